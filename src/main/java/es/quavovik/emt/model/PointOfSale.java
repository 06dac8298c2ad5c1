package es.quavovik.emt.model;

/**
 * Simple object that represents a Point of Sale
 */
public class PointOfSale extends BasePointOfSale {
}
