/*
 * Contract for favorites exposing their type and display name.
 */
package es.quavovik.emt.favorites;

public interface IFavorite {

    public FavoriteType getFavType();
    public String getFavName();

}
