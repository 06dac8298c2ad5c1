/*
 * Gson target that echoes the registered device, plus the info, created and updated strings; every
 * field is package-private.
 */
package es.quavovik.emt.requests.register_device;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceResponse {

    @SerializedName("uniqueid")
    String uniqueId;

    @SerializedName("fcm_token")
    String fcmToken;

    String system;

    String lang;

    String info;

    String created;

    String updated;

}
