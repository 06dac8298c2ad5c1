package es.quavovik.emt.webservice.services.bikestation.collection;

import es.quavovik.emt.webservice.base.BaseParser;

/**
 * Never returns null: a null from the inner parser becomes an empty response marked failed.
 */
public class BikeStationsCollectionParser extends BaseParser<BikeStationsCollectionResponse> {

    @Override
    public BikeStationsCollectionResponse parse(String response) {

        BikeStationsCollectionResponse bikeStationsCollectionResponse = new BikeStationsCollectionResponseParser().parse(response);

        // Any non-null result is marked successful here.
        if (bikeStationsCollectionResponse != null) {
            bikeStationsCollectionResponse.setSuccess(true);
        } else {
            bikeStationsCollectionResponse = new BikeStationsCollectionResponse();
            bikeStationsCollectionResponse.setSuccess(false);
        }

        return bikeStationsCollectionResponse;
    }
}
