package es.quavovik.emt.requests;

/**
 * Credentials with which the app asks the API manager for its access token.
 */
public class Config {

    public static final String GRANT_TYPE_LOGIN = "password";

    public static final String USERNAME = "app";

    public static final String PASSWORD = "app";

    public static final String CLIENT_ID = "android";

}
