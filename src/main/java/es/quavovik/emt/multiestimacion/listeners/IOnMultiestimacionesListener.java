/*
 * Declares one callback that hands an implementer a MultiEstimation for deletion.
 */
package es.quavovik.emt.multiestimacion.listeners;

import es.quavovik.emt.model.MultiEstimation;

public interface IOnMultiestimacionesListener {
    void onDeleteMultiestimacion(MultiEstimation multiEstimation);
}
