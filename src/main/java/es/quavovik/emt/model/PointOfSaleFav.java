package es.quavovik.emt.model;

/**
 * Object that represents, locally, a favorite Point of Sale
 */
public class PointOfSaleFav extends BasePointOfSaleFav {
}
