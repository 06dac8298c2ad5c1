package es.quavovik.emt.requests;

import java.io.Serializable;

/**
 * Token answer of the API manager. Field names are the JSON keys.
 */
public class Token implements Serializable {

    private String access_token;

    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

}
