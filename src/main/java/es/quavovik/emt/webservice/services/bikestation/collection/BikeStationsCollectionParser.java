package es.quavovik.emt.webservice.services.bikestation.collection;

import es.quavovik.emt.webservice.base.BaseParser;

/**
 * Never returns null: a null from the inner parser becomes an empty response marked failed, and a
 * response whose station list was not read keeps the inner parser's flag.
 */
public class BikeStationsCollectionParser extends BaseParser<BikeStationsCollectionResponse> {

    @Override
    public BikeStationsCollectionResponse parse(String response) {

        BikeStationsCollectionResponse bikeStationsCollectionResponse = new BikeStationsCollectionResponseParser().parse(response);

        // A result with its station list read is marked successful here.
        if (bikeStationsCollectionResponse != null && bikeStationsCollectionResponse.getBikeStations() != null) {
            bikeStationsCollectionResponse.setSuccess(true);
        } else if (bikeStationsCollectionResponse == null) {
            bikeStationsCollectionResponse = new BikeStationsCollectionResponse();
            bikeStationsCollectionResponse.setSuccess(false);
        }

        return bikeStationsCollectionResponse;
    }
}
