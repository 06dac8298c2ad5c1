/*
 * Row linking a line id to a mensajeId; it adds nothing to its base.
 */
package es.quavovik.emt.model;

public class IncidenceLine extends BaseIncidenceLine {

}
