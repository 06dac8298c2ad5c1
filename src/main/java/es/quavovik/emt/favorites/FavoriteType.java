/*
 * Kinds of favorite; the alias dialog handles seven of these nine.
 */
package es.quavovik.emt.favorites;

public enum FavoriteType
{
    CARD,
    LINE_STOP,
    LINE,
    ROUTE,
    METRO_STATION,
    BIKE_STATION,
    POI,
    MULTIESTIMATION,
    LOCATION
}
