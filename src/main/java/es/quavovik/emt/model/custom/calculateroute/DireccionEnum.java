/*
 * Eight compass directions: four cardinal and four intercardinal.
 */
package es.quavovik.emt.model.custom.calculateroute;

public enum DireccionEnum {
    
    ESTE,
    NORTE,
    SUR,
    OESTE,
    NOROESTE,
    SUROESTE,
    NORESTE,
    SURESTE
}
