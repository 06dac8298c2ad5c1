/*
 * Each constructed table replaces the static instance getCurrent returns, which is null before the
 * first.
 */
package es.quavovik.emt.model;

public class IncidenceLineStopTable extends BaseIncidenceLineStopTable {

	private static IncidenceLineStopTable CURRENT;

	public static IncidenceLineStopTable getCurrent() {
		return CURRENT;
	}

	public IncidenceLineStopTable() {
		CURRENT = this;
	}

}
