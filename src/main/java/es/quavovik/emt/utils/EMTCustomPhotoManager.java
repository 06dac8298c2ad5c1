/*
 * Gives the inherited photo manager the app's translated labels for the gallery, camera and
 * chooser options, plus a fixed gallery relative path. The constructor passes the activity, result
 * callback and saved state straight to the parent.
 */
package es.quavovik.emt.utils;

import android.app.Activity;
import android.os.Bundle;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.PhotoManager;

import es.quavovik.emt.R;

public class EMTCustomPhotoManager extends PhotoManager {
    public EMTCustomPhotoManager(Activity activity, IOnImageRetrieved imageRetriever, Bundle instanceState) {
        super(activity, imageRetriever, instanceState);
    }
    @Override
    public String getGalleryOptionString() {
        return I18nUtils.getTranslatedResource(R.string.TR_DESDE_LA_GALERIA);
    }

    @Override
    public String getCameraOptionString() {
        return I18nUtils.getTranslatedResource(R.string.TR_TOMAR_UNA_FOTO);
    }

    @Override
    public String getChooseFromString() {
        return I18nUtils.getTranslatedResource(R.string.TR_SELECCIONAR_IMAGEN);
    }

    @Override
    public String getGaleriaRelativePath() {
        // Returned as a fixed string that starts with a slash.
        return "/QuavoVik";
    }
}
