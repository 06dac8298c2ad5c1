/*
 * Declares two callbacks, each handing an implementer the affected LineStop object.
 */
package es.quavovik.emt.multiestimacion.listeners;

import es.quavovik.emt.model.LineStop;

public interface IOnMultilineStopActionsListener {
    void onEditLinesRequested(LineStop lineStop);

    void onLineStopDeleted(LineStop lineStop);
}
