/*
 * Parses the master-data version reply into a MasterDataVersionResponse. The version string comes
 * from "data", success comes from comparing "code" with SUCCESS ignoring case, and an optional
 * errorMessage is copied across. Input that is not valid JSON is logged and gives a failed
 * response with no version set.
 */
package es.quavovik.emt.webservice.services.masterdata.version;

import com.cuatroochenta.commons.utils.LogUtils;

import es.quavovik.emt.webservice.base.BaseParser;

import org.json.JSONObject;

public class MasterDataVersionParser extends BaseParser<MasterDataVersionResponse> {

	private static final String SUCCESS = "SUCCESS";

	private static final String ERROR_MESSAGE = "errorMessage";

	@Override
	public MasterDataVersionResponse parse(String data) {
		MasterDataVersionResponse response = new MasterDataVersionResponse();

		try {
			JSONObject json = new JSONObject(data);

			// A missing "data" key gives an empty version rather than null.
			response.setVersionMasterData(json.optString("data", ""));

			String code = json.optString("code");

			if (code.equalsIgnoreCase(SUCCESS)) {
				response.setSuccess(true);
			} else {
				response.setSuccess(false);
			}

			// The message is copied even when the code is SUCCESS.
			if (json.has(ERROR_MESSAGE)) {
				response.setErrorMessage(json.optString(ERROR_MESSAGE));
			}

		} catch (Exception e) {
			LogUtils.d("MasterDataParser -> Error parsing data: " + e.getLocalizedMessage());
			response.setSuccess(false);
		}

		return response;
	}
}
