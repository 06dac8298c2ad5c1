package es.quavovik.emt.model.custom.calculateroute;

import java.util.ArrayList;

/**
 * Modela un plan de ruta.
 *
 */
public class PlanRuta {


	// -- ATRIBUTOS --

	private PuntoRuta puntoOrigen;
	
	/**
	 * Either point may stay null. No constructor or setter here requires it.
	 */
	private PuntoRuta puntoDestino;

    private ArrayList<Itinerario> itinerarios;
	
	
	// -- CONSTRUCTORES --
	
	public PlanRuta() {
		super();
		
		// Created here and never replaced, so getItinerarios never returns null.
		this.itinerarios = new ArrayList<Itinerario>();
	}
	
	
	// -- INTERFAZ --
	
	/**
	 * Obtiene el punto origen del plan de ruta.
	 * 
	 * @return punto origen
	 */
	public PuntoRuta getPuntoOrigen() {
		return puntoOrigen;
	}

	/**
	 * Da el valor al punto origen del plan de ruta.
	 * 
	 * @param puntoOrigen
	 */
	public void setPuntoOrigen(PuntoRuta puntoOrigen) {
		this.puntoOrigen = puntoOrigen;
	}

	/**
	 * Obtiene el punto destino del plan de ruta.
	 * 
	 * @return punto destino
	 */
	public PuntoRuta getPuntoDestino() {
		return puntoDestino;
	}

	/**
	 * Da el valor al punto destino del plan de ruta.
	 * 
	 * @param puntoDestino
	 */
	public void setPuntoDestino(PuntoRuta puntoDestino) {
		this.puntoDestino = puntoDestino;
	}

    /**
     * Obtiene los itinerarios.
     * @return itinerarios
     */
    public ArrayList<Itinerario> getItinerarios() {
        // Returns the live list, not a copy. Callers fill the plan by adding to it, since there is
        // no setter.
        return this.itinerarios;
    }

}
