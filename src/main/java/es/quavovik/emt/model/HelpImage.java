/*
 * Help image data held in public fields that Gson can fill, with the JSON key help_image_type_id
 * mapped to typeId.
 */
package es.quavovik.emt.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HelpImage extends BaseHelpImage implements Serializable {
    public String image;
    public String name;
    public String description;
    public int order;
    @SerializedName("help_image_type_id")
    public long typeId;
}
