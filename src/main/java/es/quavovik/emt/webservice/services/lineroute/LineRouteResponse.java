/*
 * Plain holder for one line's route. A parser sets the segments and the two bounds, and the line
 * is set apart from them. All four fields stay null until set, and the getters return the stored
 * references.
 */
package es.quavovik.emt.webservice.services.lineroute;

import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.custom.LineSegment;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.List;

/**
 * Segments and bounds of one line; the line is copied from the request by BaseService.getSync.
 */
public class LineRouteResponse extends BaseResponse {

	private List<LineSegment> lineSegments;
	/**
	 * The two bounds are kept as separate points. Nothing here orders them or checks that both are
	 * present.
	 */
	private LatLng firstBound;
	private LatLng secondBound;
	private Line line;

	public List<LineSegment> getLineSegments() {
		return lineSegments;
	}

	public void setLineSegments(List<LineSegment> lineSegments) {
		this.lineSegments = lineSegments;
	}

	public LatLng getFirstBound() {
		return firstBound;
	}

	public void setFirstBound(LatLng firstBound) {
		this.firstBound = firstBound;
	}

	public LatLng getSecondBound() {
		return secondBound;
	}

	public void setSecondBound(LatLng secondBound) {
		this.secondBound = secondBound;
	}

	public Line getLine() {
		return line;
	}

	public void setLine(Line line) {
		this.line = line;
	}
}
