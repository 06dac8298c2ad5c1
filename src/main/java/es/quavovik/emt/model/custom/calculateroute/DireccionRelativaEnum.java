/*
 * Five turn choices relative to the heading, including slight turns.
 */
package es.quavovik.emt.model.custom.calculateroute;

public enum DireccionRelativaEnum {
    
    IZQUIERDA,
    DERECHA,
    CONTINUE,
    LIGERAMENTE_IZQUIERDA,
    LIGERAMENTE_DERECHA
}
