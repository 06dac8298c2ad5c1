/*
 * Callbacks for a route-tracking session: reaching a tramo, each location update, leaving or
 * arriving at a stop, finishing with or without an error, scrolling to an itinerary part's card,
 * and cancellation.
 */
package es.quavovik.emt.tracking.manager;

import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;

public interface IOnTrackUserRouteListener {
    void onTramoReached(BaseParteItinerario currentParte, boolean showDialog, String init);
    void onRouteLocationUpdate(LatLng latLng);
    void onLeavingParada(String currentParadaName);
    void onArrivingParada(LineStop currentParadaLineStop);
    void onRouteFinished();
    void onRouteFinishedWithError(String init);
    void onScrollToCard(BaseParteItinerario currentParte);
    void onRouteCanceled();
}
