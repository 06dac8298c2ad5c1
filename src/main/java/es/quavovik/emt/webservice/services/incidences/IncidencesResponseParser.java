/*
 * Parses the incidences JSON reply into an IncidencesResponse of IncidenceDescription objects.
 * parseResponse first compares the reply's checksum with the one cached in EMTApplicationCache,
 * then stops on an error code, and otherwise builds one description per "men" entry.
 * extractMessageFrom adds per-language texts to each description. extractAffectedRangeFrom adds
 * IncidenceLine children, and extractAffectedStopsFrom gives each of those IncidenceLineStop
 * children. New lines and stops take ids from their tables and are linked both ways to their
 * parent.
 */
package es.quavovik.emt.webservice.services.incidences;

import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.commons.webservice.BaseServiceHandler;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.model.IncidenceDescription;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.IncidenceLineStop;
import es.quavovik.emt.model.IncidenceLineStopTable;
import es.quavovik.emt.model.IncidenceLineTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.utils.StaticResources;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IncidencesResponseParser extends BaseServiceHandler {

	/**
	 * Empty or null data returns success false and isUpdated false.
	 */
	public IncidencesResponse parseResponse(String data) {
		// Any exception below, such as malformed JSON or an unparsable date, is caught and leaves
		// success false, an empty message list and isUpdated false, because the setters at the end
		// are never reached.
		IncidencesResponse response = new IncidencesResponse();

		try {
			if (!StringUtils.isEmpty(data)) {
				JSONObject dataObjectItem = new JSONObject(data);

				// Messages are only reloaded when the checksum differs from the last one received
				boolean updated = true;
				if (dataObjectItem.has("chk")) {
					String checksum = dataObjectItem.optString("chk");
					if (!StringUtils.isEmpty(checksum)) {
						try {
							// Example: a cached "AB12" and a received "ab12" match when case is
							// ignored, so updated becomes false and "men" is skipped; with no
							// cached checksum every reply counts as updated.
							if (!StringUtils.isEmpty(EMTApplicationCache.getInstance().getLastIncidencesWsReturnedChecksum())
									&& StringUtils.getStringNullSafe(checksum).equalsIgnoreCase(StringUtils.getStringNullSafe(EMTApplicationCache.getInstance().getLastIncidencesWsReturnedChecksum()))){
										updated = false;
							}
							// The new checksum is cached before the error check and before message
							// parsing, so it is kept even when the reply is an error or parsing
							// later fails.
							EMTApplicationCache.getInstance().setLastIncidencesWsReturnedChecksum(checksum);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// An error code, compared ignoring case, takes precedence over any messages in the
				// reply and returns at once with an empty list.
				if (dataObjectItem.has("code") && StringUtils.getStringNullSafe(dataObjectItem.optString("code")).equalsIgnoreCase("error")){
					if (dataObjectItem.has("errorMessage")){
						response.setErrorMessage(dataObjectItem.optString("errorMessage"));
					}
					response.setUpdated(false);
					response.setSuccess(false);
					response.setMessages(new LinkedList<IncidenceDescription>());
					return response;
				}

				LinkedList<IncidenceDescription> listIncidencesMessages = new LinkedList<IncidenceDescription>();

				// When updated is false the list stays empty but success is still true, so only
				// isUpdated tells "no change" apart from "no incidences".
				if (updated && dataObjectItem.has("men")){

					JSONArray jsonMessages = dataObjectItem.getJSONArray("men");
					for (int j = 0; j < jsonMessages.length(); j++){
						JSONObject item = jsonMessages.getJSONObject(j);
						IncidenceDescription incidence = new IncidenceDescription();

						// isNull is true both for a missing key and for JSON null, so either case
						// leaves the field at its default.
						if (!item.isNull("not")){
							incidence.setNotification(item.getString("not"));
						}

						if (!item.isNull("cla")){
							incidence.setCla(item.getString("cla"));
						}

						if (!item.isNull("cod")){
							incidence.setCod(item.getInt("cod"));
						}

						if (!item.isNull("act")){
							incidence.setAct(item.getInt("act"));
						}

						if (!item.isNull("imp")){
							incidence.setImp(item.getInt("imp"));
						}

						if (!item.isNull("ini_vig")){
							// A date string that StaticResources.DATE_FORMAT_WS rejects throws,
							// which fails the whole response.
							incidence.setIniVig(StaticResources.DATE_FORMAT_WS.parse(item.getString("ini_vig")));
						}

						if (!item.isNull("fin_vig")){
							incidence.setFinVig(StaticResources.DATE_FORMAT_WS.parse(item.getString("fin_vig")));
						}

						// Each helper returns without changes when its array is missing, null, not
						// an array or empty.
						extractMessageFrom(item, incidence);

						extractAffectedRangeFrom(item, incidence);

						listIncidencesMessages.add(incidence);
					}
					
					
				}

				response.setUpdated(updated);
				response.setMessages(listIncidencesMessages);

			}
			

			// Reached only when there was no early return and no exception, so success is true for
			// any non-empty data here and false for null or empty data.
			response.setSuccess(!StringUtils.isEmpty(data));
		} catch (Exception e) {
			e.printStackTrace();
			response.setSuccess(false);
		}
		
		return response;
	}
	
	private void extractAffectedRangeFrom(JSONObject json, IncidenceDescription message){
		if (json == null) {
			return;
		}

		if (json.isNull("alc")){
			return;
		}

		JSONArray incidenceOtherRegisters = json.optJSONArray("alc");
		
		if (incidenceOtherRegisters == null || incidenceOtherRegisters.length() == 0) {
			return;
		}
		
		for (int k = 0; k < incidenceOtherRegisters.length(); k++) {
			JSONObject element = incidenceOtherRegisters.optJSONObject(k);
			IncidenceLine incidenceLine = new IncidenceLine();
			// Each affected line gets a fresh id from IncidenceLineTable and points back to its
			// description, which also lists it.
			incidenceLine.setOid(IncidenceLineTable.getCurrent().getNewId());
			incidenceLine.setIncidenceDescription(message);
			message.addIncidenceLine(incidenceLine);
			
			if (!element.isNull("lin")){
				// The "lin" value is matched against LineTable's public id column, and the row
				// found is stored on the incidence line.
				incidenceLine.setLine(LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, element.optString("lin")));
			}
			
			if (!element.isNull("cod")){
				incidenceLine.setCod(element.optInt("cod"));
			}
			
			if (!element.isNull("act")){
				incidenceLine.setAct(element.optInt("act"));
			}

			if (!element.isNull("est")){
				incidenceLine.setEst(element.optString("est"));
			}
			
			extractAffectedStopsFrom(element, incidenceLine);
		}
	}
	
	private void extractAffectedStopsFrom(JSONObject json, IncidenceLine incidenceLine){
		if (json == null) {
			return;
		}

		if (json.isNull("par")){
			return;
		}

		JSONArray stopsOtherRegisters = json.optJSONArray("par");
		
		if (stopsOtherRegisters == null || stopsOtherRegisters.length() == 0) {
			return;
		}
		
		for (int k = 0; k < stopsOtherRegisters.length(); k++) {
			JSONObject element = stopsOtherRegisters.optJSONObject(k);
			IncidenceLineStop incidenceLineStop = new IncidenceLineStop();
			// Each stop gets a fresh id from IncidenceLineStopTable and is linked both ways with
			// its incidence line.
			incidenceLineStop.setOid(IncidenceLineStopTable.getCurrent().getNewId());
			incidenceLineStop.setLineIncidence(incidenceLine);
			incidenceLine.addIncidenceLineStop(incidenceLineStop);
			
			if (!element.isNull("cod")){
				incidenceLineStop.setLineStopId(element.optLong("cod"));
			}
			
			if (!element.isNull("est")){
				incidenceLineStop.setEst(element.optString("est"));
			}
			
			if (!element.isNull("sus")){
				incidenceLineStop.setSus(element.optInt("sus"));
			}
		}
	}
	
	private void extractMessageFrom(JSONObject json, IncidenceDescription message){
		if (json == null) {
			return;
		}

		if (json.isNull("txt")){
			return;
		}
		
		JSONArray messageRelativeRegisters = json.optJSONArray("txt");
		
		if (messageRelativeRegisters == null || messageRelativeRegisters.length() == 0) {
			return;
		}
		
		String app_language = EMTApplication.getCurrent().getLanguage().replace("ca", "va");
		
		for (int k = 0; k < messageRelativeRegisters.length(); k++) {
			JSONObject element = messageRelativeRegisters.optJSONObject(k);
			String languageCode = "";
			
			if (!element.isNull("len")){
				// A "va" code is mapped to "ca", so such an entry fills setTitCa, setDesCa and
				// setEnlCa.
				languageCode = element.optString("len").replace("va", "ca");
			}
			
			// Only "es", "ca" and "en" are kept, ignoring case; an entry with another code or no
			// "len" is dropped, and a later entry for the same language overwrites an earlier one.
			if (!element.isNull("tit")){
				if (languageCode.equalsIgnoreCase("es")){
					message.setTitEs(element.optString("tit"));
				} else if (languageCode.equalsIgnoreCase("ca")){
					message.setTitCa(element.optString("tit"));
				} else if (languageCode.equalsIgnoreCase("en")){
					message.setTitEn(element.optString("tit"));
				}
			}
			
			if (!element.isNull("des")){
				if (languageCode.equalsIgnoreCase("es")){
					message.setDesEs(element.optString("des"));
				} else if (languageCode.equalsIgnoreCase("ca")){
					message.setDesCa(element.optString("des"));
				} else if (languageCode.equalsIgnoreCase("en")){
					message.setDesEn(element.optString("des"));
				}
			}
			
			if (!element.isNull("enl")){
				if (languageCode.equalsIgnoreCase("es")){
					message.setEnlEs(element.optString("enl"));
				} else if (languageCode.equalsIgnoreCase("ca")){
					message.setEnlCa(element.optString("enl"));
				} else if (languageCode.equalsIgnoreCase("en")){
					message.setEnlEn(element.optString("enl"));
				}
			}
		}	
	}
	
}
