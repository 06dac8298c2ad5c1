/*
 * Gson target for the app info version number, null when the key is absent.
 */
package es.quavovik.emt.requests.app_info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInfoVersionResponse implements Serializable {

    @SerializedName("app_info_version")
    public Long appInfoVersion;

}
