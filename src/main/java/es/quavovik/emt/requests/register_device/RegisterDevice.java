/*
 * Registration body serialized by Gson; system is fixed to "android", and lang is read from the
 * application when the object is constructed.
 */
package es.quavovik.emt.requests.register_device;

import com.google.gson.annotations.SerializedName;

import es.quavovik.emt.EMTApplication;

import java.io.Serializable;

public class RegisterDevice implements Serializable {

    @SerializedName("uniqueid")
    String uniqueId;

    @SerializedName("fcm_token")
    String fcmToken;

    String system = "android";

    String lang = EMTApplication.getInstance().getLanguage();

}
