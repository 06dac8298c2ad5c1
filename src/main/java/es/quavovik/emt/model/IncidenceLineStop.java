/*
 * Subclass adding no members or behaviour to BaseIncidenceLineStop.
 */
package es.quavovik.emt.model;

public class IncidenceLineStop extends BaseIncidenceLineStop {

}
