/*
 * Turns a JSON route reply into a LineRouteResponse: each element of "features" becomes a
 * LineSegment, and the optional "bbox" array gives two corner points. A failure while reading the
 * features marks the response unsuccessful, while a bad or missing bbox is only printed and leaves
 * the bounds unset.
 */
package es.quavovik.emt.webservice.services.lineroute;

import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.model.custom.LineSegment;
import es.quavovik.emt.webservice.base.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineRouteParser extends BaseParser<LineRouteResponse> {
	
	@Override
	public LineRouteResponse parse(String result) {
		LineRouteResponse response = new LineRouteResponse();
		
		try {
			JSONObject jsonResponse = new JSONObject(result);
			JSONArray arrayLineRoute = jsonResponse.getJSONArray("features");
			List<LineSegment> lineSegments = new ArrayList<>();
			for (int i=0; i<arrayLineRoute.length(); i++) {
				lineSegments.add(new LineSegment(arrayLineRoute.getJSONObject(i)));
			}
			response.setLineSegments(lineSegments);
			
			try {
				// The bbox array lists longitude before latitude, so indexes 1,0 and 3,2 are
				// swapped into LatLng's latitude-first order.
				JSONArray array = jsonResponse.getJSONArray("bbox");
				response.setFirstBound(new LatLng(array.getDouble(1), array.getDouble(0)));
				response.setSecondBound(new LatLng(array.getDouble(3), array.getDouble(2)));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			response.setSuccess(true);
			
		} catch (Exception ex) {
			response.setSuccess(false);
			ex.printStackTrace();
		}
		
		return response;
	}
	
}
