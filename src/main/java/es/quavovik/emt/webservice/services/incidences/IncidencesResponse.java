/*
 * Carries the incidence messages read by IncidencesResponseParser, plus a flag telling whether
 * they were reloaded or skipped because the checksum was unchanged.
 */
package es.quavovik.emt.webservice.services.incidences;

import es.quavovik.emt.model.IncidenceDescription;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.LinkedList;
import java.util.List;

public class IncidencesResponse extends BaseResponse {

	boolean isUpdated = false;

	/**
	 * Starts as an empty list, so a response whose messages were never set still returns a
	 * non-null list.
	 */
	List<IncidenceDescription> mListMessages = new LinkedList<IncidenceDescription>();

	public List<IncidenceDescription> getListMessages() {
		return mListMessages;
	}

	public void setMessages(LinkedList<IncidenceDescription> messages) {
		this.mListMessages = messages;
	}

	public boolean isUpdated() {
		return isUpdated;
	}

	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
	
}
