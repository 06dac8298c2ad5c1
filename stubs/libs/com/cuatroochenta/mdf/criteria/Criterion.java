// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf.criteria;

import com.cuatroochenta.mdf.DatabaseColumn;

import java.util.ArrayList;

/**
 * Conditions joined by one operator, added to a Criteria as a single parenthesised condition.
 */
public class Criterion {
    private CriterionOperator operator = CriterionOperator.AND;
    final ArrayList<String> operands = new ArrayList<>();
    final ArrayList<String> args = new ArrayList<>();

    public void setOperator(CriterionOperator operator) {
        this.operator = operator;
    }

    public void addOperandLikeIgnoreCaseIgnoringAccents(DatabaseColumn column, String pattern) {
        operands.add(Criteria.foldAccents(column.getSqlColumnNameWithTableName()) + " LIKE ?");
        args.add(Criteria.stripAccents(pattern));
    }

    String getSql() {
        return "(" + String.join(" " + operator.name() + " ", operands) + ")";
    }
}
