/*
 * Builds the GET request for the find-POI service; each constructor chains to the shorter one, so
 * every form sends "sec" and the longer forms add the street and then the number.
 */
package es.quavovik.emt.webservice.services.findpois;

import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class FindPOIRequest extends BaseRequest {

	public FindPOIRequest() {
		setId("SERVICE_FIND_POIS");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_FIND_POIS);
		addParam("sec", "findPois");
	}
	
	public FindPOIRequest(String street){
		this();
		addParam("calle", street);
	}
	
	public FindPOIRequest(String street, String number){
		this(street);
		addParam("numero", number);
	}

}
