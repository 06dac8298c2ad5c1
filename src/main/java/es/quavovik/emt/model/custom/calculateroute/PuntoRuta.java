package es.quavovik.emt.model.custom.calculateroute;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.utils.GenericUtils;

/**
 * Modela un punto de ruta.
 *
 */
public class PuntoRuta {

	// -- ATRIBUTOS --
	
	private Double latitud;
	private Double longitud;
	private String nombre;
	private String numeroCalle;
	private Integer tipoPunto;
	private String idParada;
	
	/**
	 * When set, this takes precedence over latitud/longitud in getSafeLocationAsLatLng.
	 */
	private Location location;
	
	/**
	 * Representación del punto de ruta como cadena.
	 */
	private String stringRepresentation;
	
	
	// -- INTERFAZ --
	
	/**
	 * Obtiene la latitud.
	 * 
	 * @return latitud
	 */
	public Double getLatitud() {
		return latitud;
	}

	/**
	 * Da el valor a la latitud.
	 * @param latitud
	 */
	public void setLatitud(Double latitud) {
		this.latitud = latitud;
	}

	/**
	 * Obtiene la longitud.
	 * @return longitud
	 */
	public Double getLongitud() {
		return longitud;
	}

	/**
	 * Da el valor a la longitud.
	 * @param longitud
	 */
	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}

	/**
	 * Obtiene el nombre.
	 * @return nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * Da el valor al nombre.
	 * @param nombre
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Obtiene el número de calle.
	 * @return número de calle
	 */
	public String getNumeroCalle() {
		return numeroCalle;
	}

	/**
	 * Da el valor al número de calle.
	 * @param numeroCalle
	 */
	public void setNumeroCalle(String numeroCalle) {
		this.numeroCalle = numeroCalle;
	}

	/**
	 * Obtiene el tipo de punto de ruta.
	 * @return tipo de punto
	 */
	public Integer getTipoPunto() {
		return tipoPunto;
	}

	/**
	 * Da el valor al tipo de punto ruta.
	 * @param tipoPunto
	 */
	public void setTipoPunto(Integer tipoPunto) {
		this.tipoPunto = tipoPunto;
	}

	/**
	 * Obtiene la localización del punto de ruta.
	 * @return location
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * Da el valor a location
	 * @param location
	 */
	public void setLocation(Location location) {
		this.location = location;
	}
	
	/**
	 * Obtiene la representación en cadena del punto.
	 * @return representación
	 */
	public String getStringRepresentation() {
		return stringRepresentation;
	}

	/**
	 * Da el valor a la representación en cadena del punto.
	 * @param stringRepresentation
	 */
	public void setStringRepresentation(String stringRepresentation) {
		this.stringRepresentation = stringRepresentation;
	}

	/**
	 * Obtiene el id de parada.
	 * 
	 * @return id de parada
	 */
	public String getIdParada() {
		return idParada;
	}

	/**
	 * Da el valor del id de parada.
	 * 
	 * @param idParada
	 */
	public void setIdParada(String idParada) {
		this.idParada = idParada;
	}
	
	/**
	 * Obtiene la latitud y longitud del punto de ruta representado como un LatLng,
	 * o null si no hay localización ni coordenadas.
	 * 
	 * @return latitud y longitud representadas por LatLng
	 */
	public LatLng getSafeLocationAsLatLng() {
		LatLng latLng = null;
		
		// Location wins. The separate coordinates are used only when no Location is set.
		if( this.getLocation() == null ) {
			// Both values are needed. If either one is null, the result is null.
			if( this.getLatitud() != null && this.getLongitud() != null ) {
				// Unboxing is done only after the null checks above, so it cannot throw here.
				latLng = new LatLng( this.getLatitud().doubleValue(), this.getLongitud().doubleValue() );
			}
		} else {
			latLng = GenericUtils.convertLocationToLatLng( this.getLocation() );
		}

		return latLng;
	}

}
