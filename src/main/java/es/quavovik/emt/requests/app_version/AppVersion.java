/*
 * Gson target for one platform's current and minimum app version, kept as strings.
 */
package es.quavovik.emt.requests.app_version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersion implements Serializable {

    @SerializedName("current_version")
    public String currentVersion;

    @SerializedName("min_version")
    public String minVersion;

}
