/*
 * Gson target for the app info payload: the configuration block under "appinfo" and the help
 * images under "help_images".
 */
package es.quavovik.emt.requests.app_info;

import com.google.gson.annotations.SerializedName;

import es.quavovik.emt.model.HelpImage;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInfoData implements Serializable {

    @SerializedName("appinfo")
    public AppInfoModel appInfo;

    @SerializedName("help_images")
    public ArrayList<HelpImage> helpImages;

}
