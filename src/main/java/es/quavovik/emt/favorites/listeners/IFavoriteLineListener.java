/*
 * Single-method callback that receives the Line of a clicked favorite entry.
 */
package es.quavovik.emt.favorites.listeners;

import es.quavovik.emt.model.Line;

public interface IFavoriteLineListener {
    void onLineClicked(Line line);
}
