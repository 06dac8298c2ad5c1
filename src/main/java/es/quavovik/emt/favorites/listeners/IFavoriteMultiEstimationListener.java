/*
 * Single-method callback that receives the MultiEstimation of a clicked favorite entry.
 */
package es.quavovik.emt.favorites.listeners;

import es.quavovik.emt.model.MultiEstimation;

public interface IFavoriteMultiEstimationListener {
    void onMultiEstimationClicked(MultiEstimation multiEstimation);
}
