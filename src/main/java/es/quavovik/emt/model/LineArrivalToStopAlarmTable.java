/*
 * Each constructed table becomes the static instance getCurrent returns, which is null before any
 * exists.
 */
package es.quavovik.emt.model;

public class LineArrivalToStopAlarmTable extends
		BaseLineArrivalToStopAlarmTable {

	private static LineArrivalToStopAlarmTable CURRENT;

	public static LineArrivalToStopAlarmTable getCurrent() {
		return CURRENT;
	}

	public LineArrivalToStopAlarmTable() {
		CURRENT = this;
	}

}
