/*
 * getCurrent returns the most recently constructed table, or null if none was built.
 */
package es.quavovik.emt.model;

public class IncidenceLineTable extends BaseIncidenceLineTable {

	private static IncidenceLineTable CURRENT;

	public static IncidenceLineTable getCurrent() {
		return CURRENT;
	}

	public IncidenceLineTable() {
		CURRENT = this;
	}

}
