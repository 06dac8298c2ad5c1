/*
 * Builds the GET request for the incidences service with a WSSE header, and sends the last
 * checksum held in EMTApplicationCache as "chk" when one is stored.
 */
package es.quavovik.emt.webservice.services.incidences;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.webservice.ServicesResources;
import es.quavovik.emt.webservice.base.BaseRequest;

public class IncidencesRequest extends BaseRequest {

	public IncidencesRequest() {
		super();
		setId("SERVICE_INCIDENCES");
		setMethod("GET");
		setUrl(ServicesResources.Path.SERVICE_INCIDENCES);
		addWSSEHeader();

		// With no cached checksum, the "chk" parameter is left out; IncidencesResponseParser
		// stores the checksum each reply returns.
		if (!StringUtils.isEmpty(EMTApplicationCache.getInstance().getLastIncidencesWsReturnedChecksum())) {
			try {
				addParam("chk", EMTApplicationCache.getInstance().getLastIncidencesWsReturnedChecksum());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
