package es.quavovik.emt.model.custom.calculateroute;

/**
 * Tipo de ruta: más rápida o con menor tiempo andando.
 * 
 *
 */
public enum RouteType {
	
	/**
	 * Tipo de ruta menor tiempo.
	 */
	MAS_RAPIDA,
	
	/**
	 * Tipo de ruta con menor tiempo andando.
	 */
	MENOR_TIEMPO_ANDANDO
	
}
