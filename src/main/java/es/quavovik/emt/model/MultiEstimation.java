/*
 * Multi-estimation favorite that can delete itself together with its child rows inside one
 * database transaction.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.FavoriteType;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;

public class MultiEstimation extends BaseMultiEstimation implements IFavorite {

    public MultiEstimation() {
        super();
    }

    /**
     * Opens a transaction, hard-deletes each linked line stop after its line rows, and stops at
     * the first failure; the parent is deleted too only when deleteParent is true and every child
     * delete succeeded. Success commits, any failure rolls everything back. Example: with two line
     * stops where a line row of the second fails, both loops break, the parent is kept, rollback
     * runs and false is returned.
     */
    public boolean deleteObjectInCascade(boolean deleteParent) {
        boolean responseDeletion = false;
        QuavoVikDatabase.getCurrent().beginTransaction();

        ArrayList<MultiEstimationLineStop> lineStopsList = getMultiestimationLineStops();
        if (!GenericUtils.isEmptyArray(lineStopsList)) {
            for (MultiEstimationLineStop lineStopsSingle : lineStopsList) {
                ArrayList<MultiEstimationLineStopLine> lineLineStopsList = lineStopsSingle.getMultiestimationLineStopLines();
                if (!GenericUtils.isEmptyArray(lineLineStopsList)) {
                    for (MultiEstimationLineStopLine lineStopLineSingle : lineLineStopsList) {
                        responseDeletion = lineStopLineSingle.hardDelete().isSuccess();
                        if (!responseDeletion) {
                            break;
                        }
                    }
                    if (!responseDeletion) {
                        break;
                    }
                }

                responseDeletion = lineStopsSingle.hardDelete().isSuccess();
                if (!responseDeletion) {
                    break;
                }
            }
        } else {
            // No children counts as success, so with deleteParent false the call just commits and
            // returns true.
            responseDeletion = true;
        }

        if (deleteParent && responseDeletion) {
            responseDeletion = this.hardDelete().isSuccess();
        }

        if (responseDeletion) {
            QuavoVikDatabase.getCurrent().commit();
        } else {
            QuavoVikDatabase.getCurrent().rollback();
        }

        return responseDeletion;
    }

    @Override
    public String getFavName() {
        return getName();
    }

    @Override
    public FavoriteType getFavType() {
        return FavoriteType.MULTIESTIMATION;
    }
}
