/*
 * Wrapper whose data field holds the parsed app info payload.
 */
package es.quavovik.emt.requests.app_info;

public class AppInfoResponse {

    public AppInfoData data;

}
