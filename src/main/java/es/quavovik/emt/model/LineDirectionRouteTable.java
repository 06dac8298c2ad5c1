/*
 * Constructing a table makes it the static instance getCurrent returns, which is null before that.
 */
package es.quavovik.emt.model;

public class LineDirectionRouteTable extends BaseLineDirectionRouteTable {

	private static LineDirectionRouteTable CURRENT;

	public static LineDirectionRouteTable getCurrent() {
		return CURRENT;
	}

	public LineDirectionRouteTable() {
		CURRENT = this;
	}

}
