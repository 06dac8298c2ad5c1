/*
 * Wraps the stored application settings with getters that substitute a fixed default when a value
 * is missing, for some also when it is zero or negative, and that turn minute values into
 * milliseconds.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.utils.StaticResources;

public class AppInfo extends BaseAppInfo {
    
	public static final double DISTANCE_TO_PARADA = 60.0d;
	
	public static final double DISTANCE_TO_GOAL = 60.0d;
	
	/** Default maximum alarm count */
	private static final int MAX_ALARMS_DEFAULT = 2;
	
	/** Maximum line stops count to use on multiestimations */
	public static final int MAX_LINE_STOPS_ON_MULTIESTIMATIONS = 3;
	
	/**
	 * Reads the first stored settings row through the table rather than this object's own value,
	 * and falls back to 3000 when that is null.
	 */
	public Long getSafeTrackRouteUpdateLocationFrequency() {
		if(AppInfoTable.getCurrent().getApplicationAppInfo().getTrackRouteUpdateLocationFrequency() != null) {
			return AppInfoTable.getCurrent().getApplicationAppInfo().getTrackRouteUpdateLocationFrequency();
		}
		
		return 3000L;
	}
	
	public double getSafeDistanceToGoal() {
		// A radius of 0 or below also falls back, so 0 gives 60.0.
		if(getTrackRouteProximityRadio() != null && getTrackRouteProximityRadio() > 0) {
			return getTrackRouteProximityRadio();
		} 
		return DISTANCE_TO_GOAL;
	}
	
	public double getSafeDistanceToParada() {
		if(getTrackRouteProximityBusStopsRadio() != null && getTrackRouteProximityBusStopsRadio() > 0) {
			return getTrackRouteProximityBusStopsRadio();
		} 
		return DISTANCE_TO_PARADA;
	}
	
	public double getSafeBusStopDestinationOffset() {
		if(getTrackRouteBusStopDestinationOffset() != null && getTrackRouteBusStopDestinationOffset() > 0) {
			return getTrackRouteBusStopDestinationOffset();
		} 
		return 0;
	}
	
	public double getSafeDestinationOffset() {
		if(getTrackRouteDestinationOffset() != null && getTrackRouteDestinationOffset() > 0) {
			return getTrackRouteDestinationOffset();
		} 
		return 0;
	}
	
	/**
	 * A stored 5 gives 5 * 60000 = 300000; the product is computed in int before widening to long,
	 * so it stays correct up to 35791.
	 */
	public long getSafeMaxTimeToCancelOffset() {
		if (getTrackRouteCancelTimeOffset() != null) {
			return getTrackRouteCancelTimeOffset() * 60000;
		}
		return StaticResources.MAX_TRACKING_DELAY;
	}
	
	public int getSafeTrackRouteUpdateLocationDistance() {
		if (getTrackRouteUpdateLocationDistance() != null) {
			return getTrackRouteUpdateLocationDistance();
		}
		return 30; // Value set as default
	}
	
	public int getSafeMaxRealTimeLineStops() {
		if (getRealTimeMaxLinesSelection() != null && getRealTimeMaxLinesSelection() > 0) {
			return getRealTimeMaxLinesSelection();
		}
		return MAX_ALARMS_DEFAULT;
	}
	
	public long getSafeIncidencesUpdateFrequency() {
		if (getIncidencesUpdateFrequency() != null) {
			return getIncidencesUpdateFrequency() * 60000;
		}
		return StaticResources.TIME_BETWEEN_INCIDENCES_REQUESTS_IN_MS;
	}
	
	/**
	 * Unlike getSafeMaxRealTimeLineStops, a stored 0 or negative value is returned as is; only
	 * null gives 2.
	 */
	public Integer getSafeMaxAlarmsUser() {
		if (getMaxAlarmsUser() != null) {
			return getMaxAlarmsUser();
		}
		return MAX_ALARMS_DEFAULT; // Default value is 2
	}
	
	/**
	 * Only null falls back to 3.
	 */
	public int getSafeMaxLineStopsOnMultiestimation() {
		if (getMaxMultiestimationLineStops() != null) {
			return getMaxMultiestimationLineStops();
		} 
		return MAX_LINE_STOPS_ON_MULTIESTIMATIONS;
	}

}
