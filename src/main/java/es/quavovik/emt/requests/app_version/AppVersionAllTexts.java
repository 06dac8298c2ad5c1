/*
 * Groups the messages for three version situations: older than minimum, update available, and
 * application below minimum required, each an AppVersionText.
 */
package es.quavovik.emt.requests.app_version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersionAllTexts implements Serializable {

    @SerializedName("software_version_older_than_minimum")
    public AppVersionText softwareVersionOlderThanMinimum;

    @SerializedName("update_available")
    public AppVersionText updateAvailable;

    @SerializedName("application_below_minimum_required")
    public AppVersionText applicationBelowMinimumRequired;

}
