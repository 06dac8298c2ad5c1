/*
 * Carries the five data versions. Each is 0 until VersionParser sets it, and the parser marks
 * success only after reading all five, so on a successful response every value came from the
 * reply.
 */
package es.quavovik.emt.webservice.services.version;

import es.quavovik.emt.webservice.base.BaseResponse;

/**
 * Data versions; each one is compared with the version stored for its service.
 */
public class VersionResponse extends BaseResponse {

	/**
	 * Stored as long, since the parser reads each version with Long.parseLong.
	 */
	private long versionLineas;
	private long versionParadas;
	private long versionPuntosVenta;
	private long versionMetro;
	private long versionValenbisi;

	public long getVersionLineas() {
		return versionLineas;
	}

	public void setVersionLineas(long versionLineas) {
		this.versionLineas = versionLineas;
	}

	public long getVersionParadas() {
		return versionParadas;
	}

	public void setVersionParadas(long versionParadas) {
		this.versionParadas = versionParadas;
	}

	public long getVersionPuntosVenta() {
		return versionPuntosVenta;
	}

	public void setVersionPuntosVenta(long versionPuntosVenta) {
		this.versionPuntosVenta = versionPuntosVenta;
	}

	public long getVersionMetro() {
		return versionMetro;
	}

	public void setVersionMetro(long versionMetro) {
		this.versionMetro = versionMetro;
	}

	public long getVersionValenbisi() {
		return versionValenbisi;
	}

	public void setVersionValenbisi(long versionValenbisi) {
		this.versionValenbisi = versionValenbisi;
	}
}
