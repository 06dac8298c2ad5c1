/*
 * Describes a GET request for the current location of one test device; the device identifier is
 * formatted into the last segment of the URL path, and no parameters are added.
 */
package es.quavovik.emt.webservice.services.mocklocations;

import es.quavovik.emt.webservice.base.BaseRequest;

/**
 * Web service to fetch mock locations
 *
 */
public class MockLocationsRequest extends BaseRequest {

    public MockLocationsRequest(String testDevice) {
        super();

        setId("SERVICE_MOCK_LOCATIONS");
        setMethod("GET");
        setUrl(String.format("http://mocks.example/webservice.php/current-user-location/%s", testDevice));
    }

}
