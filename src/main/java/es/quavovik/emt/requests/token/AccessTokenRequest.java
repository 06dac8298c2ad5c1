/*
 * Requests an access token by passing the grant type, username, password and client id from
 * Config, together with the dispatcher, to a new DataWebService; the Token reaches the caller only
 * through that dispatcher.
 */
package es.quavovik.emt.requests.token;

import es.quavovik.emt.requests.Config;
import es.quavovik.emt.requests.DataStrategy;
import es.quavovik.emt.requests.DataWebService;
import es.quavovik.emt.requests.Token;
import es.quavovik.emt.webservice.base.BaseRequest;

public class AccessTokenRequest extends BaseRequest {

    public AccessTokenRequest() {
        super();
    }

    public void launch(DataStrategy.InteractDispatcherObject<Token> interactDispatcherObject) {

        DataWebService dataWebService = new DataWebService();
        dataWebService.getAccessToken(Config.GRANT_TYPE_LOGIN,
                Config.USERNAME,
                Config.PASSWORD,
                Config.CLIENT_ID,
                interactDispatcherObject);

    }

}
