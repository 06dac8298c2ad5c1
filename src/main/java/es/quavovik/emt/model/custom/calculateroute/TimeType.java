package es.quavovik.emt.model.custom.calculateroute;

/**
 * Tipo de hora: hora de llegada o hora de salida.
 * 
 *
 */
public enum TimeType {
	
	/**
	 * Tipo de hora de salida.
	 */
	DEPARTURE,
	
	/**
	 * Tipo de hora de llegada.
	 */
	ARRIVAL

}
