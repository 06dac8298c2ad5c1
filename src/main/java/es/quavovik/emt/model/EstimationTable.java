/*
 * Estimation table whose constructor records itself as the static instance that getCurrent
 * returns.
 */
package es.quavovik.emt.model;

public class EstimationTable extends BaseEstimationTable {

    private static EstimationTable current;

    public EstimationTable() {
        current = this;
    }

    public static EstimationTable getCurrent(){
        return current;
    }
}
