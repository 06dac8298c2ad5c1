/*
 * Estimation row type whose construction defers entirely to BaseEstimation.
 */
package es.quavovik.emt.model;

public class EstimationLine extends BaseEstimation {

	public EstimationLine()	{
		super();
	}

}
