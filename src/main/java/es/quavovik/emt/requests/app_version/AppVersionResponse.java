/*
 * Holds the Android version data and the version messages.
 */
package es.quavovik.emt.requests.app_version;

public class AppVersionResponse {

    public AppVersion android;
    public AppVersionAllTexts texts;

}
