/*
 * Help image table that can count images by type; getCurrent returns the last constructed table.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.criteria.Criteria;

public class HelpImageTable extends BaseHelpImageTable {

    private static HelpImageTable current;

    public HelpImageTable() {
        current = this;
    }

    public static HelpImageTable getCurrent(){
        return current;
    }

    /**
     * Passing -1 counts every image; any other id counts only the images whose type column equals
     * it.
     */
    public int countByType(long helpImageTypeId) {
        if (helpImageTypeId != -1) {
            Criteria criteria = new Criteria(current);
            criteria.addWhereEquals(columnHelpImageTypeId, helpImageTypeId);
            return this.countWithCriteria(criteria);
        } else {
            return this.countAll();
        }
    }
}
