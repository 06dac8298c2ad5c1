/*
 * Single-method callback that receives the POIFav of a clicked favorite place.
 */
package es.quavovik.emt.favorites.listeners;

import es.quavovik.emt.model.POIFav;

public interface IFavoritePOIListener {
    void onFavoritePOIClicked(POIFav poiFav);
}
