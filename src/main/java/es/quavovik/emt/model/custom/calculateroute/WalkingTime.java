package es.quavovik.emt.model.custom.calculateroute;

/**
 * Tiempo máximo que se quiere andar.
 * 
 *
 */
public enum WalkingTime {

	/**
	 * Constants are listed in ascending minute order. The minutes exist only in the names.
	 */
	WALKING_TIME_15_MIN,
	WALKING_TIME_20_MIN,
	WALKING_TIME_30_MIN,
	WALKING_TIME_40_MIN,
	WALKING_TIME_50_MIN
	
}
