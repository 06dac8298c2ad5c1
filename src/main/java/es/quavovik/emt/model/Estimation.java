package es.quavovik.emt.model;

/**
 * The model for BaseEstimation rows; its table is EstimationTable. The line id is kept in memory
 * only, it has no column.
 */
public class Estimation extends BaseEstimation {

	private String lineId;

	public Estimation()	{
		super();
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

}
