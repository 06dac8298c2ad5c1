/*
 * Pairs a stop value with a seconds value, both kept as the raw strings read from one tramos
 * entry, with no numeric conversion or checks.
 */
package es.quavovik.emt.webservice.services.busrecorrido;

public class BusRecorridoTramo {
	
	private String parada;
	private String segundos;
	
	public BusRecorridoTramo(String parada, String segundos){
		this.parada = parada;
		this.segundos = segundos;
	}
	
	public String getParada() {
		return parada;
	}
	public void setParada(String parada) {
		this.parada = parada;
	}
	public String getSegundos() {
		return segundos;
	}
	public void setSegundos(String segundos) {
		this.segundos = segundos;
	}
}
