/*
 * Declares one callback through which an implementer receives a MultiEstimation.
 */
package es.quavovik.emt.multiestimacion.listeners;

import es.quavovik.emt.model.MultiEstimation;

public interface IOnMultiestimacionNameSetListener {
    void onMultiestimacionNamed(MultiEstimation multiEstimation);
}
