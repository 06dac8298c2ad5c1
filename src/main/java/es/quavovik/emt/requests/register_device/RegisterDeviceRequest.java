/*
 * Builds a registration body from the device's Android ID and the application's Firebase token,
 * then sends it through a new DataWebService; the reply reaches the caller only through the given
 * dispatcher.
 */
package es.quavovik.emt.requests.register_device;

import android.content.ContentResolver;
import android.provider.Settings;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.requests.DataStrategy;
import es.quavovik.emt.requests.DataWebService;
import es.quavovik.emt.webservice.base.BaseRequest;

public class RegisterDeviceRequest extends BaseRequest {

    public RegisterDeviceRequest() {
        super();
    }

    public void launch(ContentResolver contentResolver, DataStrategy.InteractDispatcherObject<RegisterDeviceResponse> interactDispatcherObject) {

        RegisterDevice registerDevice = new RegisterDevice();
        // The ContentResolver is used only to read ANDROID_ID; a null ID or token is passed on
        // without any check.
        registerDevice.uniqueId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        registerDevice.fcmToken = EMTApplication.getInstance().getFirebaseToken();

        DataWebService dataWebService = new DataWebService();
        dataWebService.registerDevice(registerDevice, interactDispatcherObject);

    }

}
