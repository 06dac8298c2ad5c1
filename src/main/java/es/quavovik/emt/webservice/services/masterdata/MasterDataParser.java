/*
 * Parses the master-data JSON and rewrites the local tables from it. Each section found under
 * "data" (app info, help images, then help image types) first truncates its table and then saves
 * the new rows. Success comes from the top-level "code". Any exception is logged and gives a
 * failed response, but tables already truncated or saved by then stay as they are.
 */
package es.quavovik.emt.webservice.services.masterdata;

import com.cuatroochenta.commons.utils.LogUtils;

import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.HelpImage;
import es.quavovik.emt.model.HelpImageTable;
import es.quavovik.emt.model.HelpImageType;
import es.quavovik.emt.model.HelpImageTypeTable;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.webservice.base.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterDataParser extends BaseParser<MasterDataResponse> {

	/**
	 * Compared ignoring case, so "success" also counts.
	 */
	private static final String SUCCESS = "SUCCESS";

	@Override
	public MasterDataResponse parse(String data) {
		MasterDataResponse response = new MasterDataResponse();

		try {
			JSONObject json = new JSONObject(data);

			// Null when "data" is missing or is not an object. In that case every section is
			// skipped, but the code is still read.
			JSONObject jsonData = json.optJSONObject("data");

			if (jsonData != null) {

				// AppInfo
				if (jsonData.has("appinfo")) {
					AppInfoTable.getCurrent().truncate();
					AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();
					// When the lookup finds no record, a new AppInfo is filled instead.
					if (appInfo == null) {
						appInfo = new AppInfo();
					}
					appInfo.linkIfExists();
					// If "appinfo" is not an object this is null, and the next line throws. The
					// exception is caught and the response is marked failed.
					JSONObject jsonAppInfo = jsonData.optJSONObject("appinfo");
					appInfo.setName(jsonAppInfo.optString("name", ""));
					// optInt without a fallback gives 0 when the key is missing, as it also does
					// for max_alarms_user and max_history_notifications.
					appInfo.setRealtimeMapUpdateFrequencyAndroid(jsonAppInfo.optInt("realtime_map_update_frequency_android"));
					appInfo.setShareAppText(jsonAppInfo.optString("share_app_text", ""));
					appInfo.setOfficeAddress(jsonAppInfo.optString("office_address", ""));
					appInfo.setOfficePhone(jsonAppInfo.optString("office_phone", ""));
					appInfo.setOfficeEmail(jsonAppInfo.optString("office_email", ""));
					appInfo.setOfficeWeb(jsonAppInfo.optString("office_web", ""));
					appInfo.setOfficeTimetable(jsonAppInfo.optString("office_timetable", ""));
					appInfo.setLegalInfo(jsonAppInfo.optString("legal_info", ""));
					appInfo.setAppUrl(jsonAppInfo.optString("app_url", ""));
					appInfo.setAppQrUrl(jsonAppInfo.optString("app_qr_url", ""));
					appInfo.setFaresAndTitlesUrl(jsonAppInfo.optString("fares_and_titles_url", ""));
					// Missing keys fall back to fixed values, for example 3000 ms for the update
					// frequency and 60 for both proximity radii.
					appInfo.setTrackRouteUpdateLocationFrequency(jsonAppInfo.optLong("track_route_update_location_frequency", 3000L));
					appInfo.setTrackRouteProximityRadio(jsonAppInfo.optInt("track_route_proximity_radio", 60));
					appInfo.setTrackRouteProximityBusStopsRadio(jsonAppInfo.optInt("track_route_proximity_bus_stops_radio", 60));
					appInfo.setTrackRouteUpdateLocationDistance(jsonAppInfo.optInt("track_route_update_location_distance", 30));
					appInfo.setTrackRouteCancelTimeOffset(jsonAppInfo.optInt("track_route_cancel_time_offset", (int)StaticResources.MAX_TRACKING_DELAY));
					// optString without a fallback returns "" for a missing key.
					appInfo.setContactFormAddress(jsonAppInfo.optString("contact_form_address"));
					appInfo.setRealTimeMaxLinesSelection(jsonAppInfo.optInt("real_time_max_lines_selection", 2));
					appInfo.setAppValenciaUrlAndroid(jsonAppInfo.optString("app_valencia_url_android", ""));
					appInfo.setMaxAlarmsUser(jsonAppInfo.optInt("max_alarms_user"));
					appInfo.setMaxHistoryNotifications(jsonAppInfo.optInt("max_history_notifications"));
					appInfo.setMaxMultiestimationLineStops(jsonAppInfo.optInt("max_multiestimation_line_stops", 3));
					appInfo.setUrlEstimationService(jsonAppInfo.optString("url_estimation_service"));
					appInfo.save();
				}

				// HelpImage
				if (jsonData.has("help_images")) {
					HelpImageTable.getCurrent().truncate();
					// getJSONArray throws if the value is not an array, which ends the parse as a
					// failure with the table already truncated.
					JSONArray jsonHelpImagesArray = jsonData.getJSONArray("help_images");
					if (jsonHelpImagesArray != null) {
						for (int i = 0; i < jsonHelpImagesArray.length(); i++) {
							// An element that is not an object throws on the cast. Images saved
							// before it remain stored.
							JSONObject jsonHelpImage = (JSONObject) jsonHelpImagesArray.get(i);
							saveHelpImage(jsonHelpImage);
						}
					}
				}

				// HelpImageType
				if (jsonData.has("help_image_types")) {
					HelpImageTypeTable.getCurrent().truncate();
					JSONArray jsonHelpImageTypesArray = jsonData.getJSONArray("help_image_types");
					if (jsonHelpImageTypesArray != null) {
						for (int i = 0; i < jsonHelpImageTypesArray.length(); i++) {
							JSONObject jsonHelpImageType = (JSONObject) jsonHelpImageTypesArray.get(i);
							saveHelpImageType(jsonHelpImageType);
						}
					}
				}
			}

			// A missing code gives "", which is treated as failure.
			String code = json.optString("code");

			if (code.equalsIgnoreCase(SUCCESS)) {
				response.setSuccess(true);
			} else {
				response.setSuccess(false);
			}

		} catch (Exception e) {
			LogUtils.d("MasterDataParser -> Error parsing data: " + e.getLocalizedMessage());
			response.setSuccess(false);
		}

		return response;
	}

	private void saveHelpImage(JSONObject jsonHelpImage) {
		HelpImage helpImage = new HelpImage();
		helpImage.setImage(jsonHelpImage.optString("image"));
		helpImage.setHelpImageDescription(jsonHelpImage.optString("help_image_description"));
		// Images without sort_order sort at 100, and a missing type id becomes -1.
		helpImage.setSortOrder(jsonHelpImage.optInt("sort_order", 100));
		helpImage.setHelpImageTypeId(jsonHelpImage.optLong("help_image_type_id", -1));
		helpImage.save();
	}

	private void saveHelpImageType(JSONObject jsonHelpImageType) {
		HelpImageType helpImageType = new HelpImageType();
		// A missing id is stored as -1.
		helpImageType.setOid(jsonHelpImageType.optLong("id", -1));
		helpImageType.setTypeDescription(jsonHelpImageType.optString("type_description"));
		helpImageType.linkIfExists();
		helpImageType.save();
	}
}
