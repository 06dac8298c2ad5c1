/*
 * Callbacks from a card: a tapped leg, and a switch of the alarm on or off.
 */
package es.quavovik.emt.tracking;

import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;

public interface IOnCardItemClickedListener {

    void onCardItemClicked(BaseParteItinerario itinerario);

    void onAlarmStatusChanged(boolean activated);

}
