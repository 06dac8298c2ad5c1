/*
 * Holds one row of the line table as column values in the inherited valuesByColumn map, with typed
 * getters and setters keyed by the BaseLineTable columns. Two one-to-many relations, incidences
 * and line routes, are kept as lists through setValue and getValueAsArray. Their getters load them
 * from the child tables on first use and cache them, while add and remove edit only the cached
 * list and report it as changed when checkRelationshipFieldChanges is on. Child counts are queried
 * once and kept in fields. getMinutes reads a matching Estimation row, and CREATOR rebuilds a Line
 * from a Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public abstract class BaseLine extends BaseTableObject {

    /**
     * Typed view of the inherited table, set once in the constructor so each accessor can reach
     * the column objects without casting.
     */
    private BaseLineTable thisTable;

    /**
     * Looks up one Estimation whose columnLineStopId equals this row's line id and returns its
     * minutes; returns null when no estimation matches, so callers must handle a missing value.
     */
    public String getMinutes() {

        EstimationTable estimationTable = EstimationTable.getCurrent();
        Estimation estimation = estimationTable.findOneWithColumn(estimationTable.columnLineStopId,
                this.getLineId());

        if (estimation != null) {

            return estimation.getMinutes();
        }

        return null;
    }

    public BaseLine() {
        // Binds the object to the current LineTable; the next line downcasts the inherited table
        // to it, so the table returned by LineTable.getCurrent() must be a BaseLineTable.
        super(LineTable.getCurrent());
        thisTable = (BaseLineTable) table;
    }
    
    /**
     * The primary key is stored wrapped in an MDFTableKey; this unwraps it and returns null when
     * no key has been set.
     */
    public Long getOid() {
        MDFTableKey oid = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
        if (oid == null) {
            return null;
        }
        return oid.getValue();
    }

    public MDFTableKey getOidAsMDFTableKey() {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
    }
    
    /**
     * A null value clears the key; otherwise the number is wrapped in an MDFTableKey tied to this
     * table, the form getOid and getOidAsMDFTableKey read back.
     */
    public void setOid(Long pkValue) {
        valuesByColumn.put(thisTable.columnOid, (pkValue == null ? null : new MDFTableKey(pkValue, thisTable)));
    }

    public void setOidWithMDFTableKey(MDFTableKey pkTableKey) {
        valuesByColumn.put(thisTable.columnOid, pkTableKey);
    }
    
    public String getLineId() {
        return (String) valuesByColumn.get(thisTable.columnLineId);
    }
    
    public void setLineId(String value) {
        valuesByColumn.put(thisTable.columnLineId, value);
    }
    
    public String getPublicId() {
        return (String) valuesByColumn.get(thisTable.columnPublicId);
    }
    
    public void setPublicId(String value) {
        valuesByColumn.put(thisTable.columnPublicId, value);
    }
    
    public String getReferenceId() {
        return (String) valuesByColumn.get(thisTable.columnReferenceId);
    }
    
    public void setReferenceId(String value) {
        valuesByColumn.put(thisTable.columnReferenceId, value);
    }
    
    public String getName() {
        return (String) valuesByColumn.get(thisTable.columnName);
    }
    
    public void setName(String value) {
        valuesByColumn.put(thisTable.columnName, value);
    }
    
    public String getTypeLine() {
        return (String) valuesByColumn.get(thisTable.columnTypeLine);
    }
    
    public void setTypeLine(String value) {
        valuesByColumn.put(thisTable.columnTypeLine, value);
    }
    
    public String getTypeIcon() {
        return (String) valuesByColumn.get(thisTable.columnTypeIcon);
    }
    
    public void setTypeIcon(String value) {
        valuesByColumn.put(thisTable.columnTypeIcon, value);
    }
    
    public String getRoute() {
        return (String) valuesByColumn.get(thisTable.columnRoute);
    }
    
    public void setRoute(String value) {
        valuesByColumn.put(thisTable.columnRoute, value);
    }
    
    public String getDirection() {
        return (String) valuesByColumn.get(thisTable.columnDirection);
    }
    
    public void setDirection(String value) {
        valuesByColumn.put(thisTable.columnDirection, value);
    }
    
    public String getStatus() {
        return (String) valuesByColumn.get(thisTable.columnStatus);
    }
    
    public void setStatus(String value) {
        valuesByColumn.put(thisTable.columnStatus, value);
    }
    
    public Long getUseralta() {
        return (Long) valuesByColumn.get(thisTable.columnUseralta);
    }
    
    public void setUseralta(Long value) {
        valuesByColumn.put(thisTable.columnUseralta, value);
    }
    
    public Long getUsermod() {
        return (Long) valuesByColumn.get(thisTable.columnUsermod);
    }
    
    public void setUsermod(Long value) {
        valuesByColumn.put(thisTable.columnUsermod, value);
    }
    
    public Long getUserbaja() {
        return (Long) valuesByColumn.get(thisTable.columnUserbaja);
    }
    
    public void setUserbaja(Long value) {
        valuesByColumn.put(thisTable.columnUserbaja, value);
    }
    
    public Integer getFechaalta() {
        return (Integer) valuesByColumn.get(thisTable.columnFechaalta);
    }
    
    public void setFechaalta(Integer value) {
        valuesByColumn.put(thisTable.columnFechaalta, value);
    }
    
    public Integer getFechamod() {
        return (Integer) valuesByColumn.get(thisTable.columnFechamod);
    }
    
    public void setFechamod(Integer value) {
        valuesByColumn.put(thisTable.columnFechamod, value);
    }
    
    public Integer getFechabaja() {
        return (Integer) valuesByColumn.get(thisTable.columnFechabaja);
    }
    
    public void setFechabaja(Integer value) {
        valuesByColumn.put(thisTable.columnFechabaja, value);
    }
    
    public Integer getSinVersion() {
        return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
    }
    
    public void setSinVersion(Integer value) {
        valuesByColumn.put(thisTable.columnSinVersion, value);
    }

    /**
     * Returns false only when the value map itself is missing; when the map exists but the column
     * was never set, the cast yields null, so callers unboxing to boolean must guard against null.
     */
    public Boolean hasSublines() {

        if (valuesByColumn == null) {
            return false;
        }

        return (Boolean) valuesByColumn.get(thisTable.columnHasSublines);
    }

    public void setHasSublines(Boolean hasSublines) {
        valuesByColumn.put(thisTable.columnHasSublines, hasSublines);
    }
    
    //-----------------------------------------------------------------
    // IncidenceLine - Relationship Manager
    //-----------------------------------------------------------------
    
    private Integer countincidences;

    /**
     * Replaces the cached incidence list; the change is recorded before the value is stored, and
     * only while checkRelationshipFieldChanges is on.
     */
    public void setIncidences(ArrayList<IncidenceLine> incidences) {

        if (checkRelationshipFieldChanges) {
            addChangedRelationshipField("incidences", incidences);
        }

        setValue(thisTable.incidencesRelationship, incidences);
    }

    /**
     * Adds to the cached list only; if none is cached yet, a new list holding just this item is
     * stored, without first loading existing incidences from the database. Storing the new list
     * before adding keeps the cached instance and the edited one the same.
     */
    public void addIncidenceLine(IncidenceLine incidenceLine) {

        ArrayList<IncidenceLine> incidences =
                (ArrayList<IncidenceLine>) getValueAsArray(thisTable.incidencesRelationship);

        if (incidences == null) {
            incidences = new ArrayList<IncidenceLine>();
            setValue(thisTable.incidencesRelationship, incidences);
        }

        incidences.add(incidenceLine);

        if (checkRelationshipFieldChanges) {
            addChangedRelationshipField("incidences", incidences);
        }
    }

    /**
     * Does nothing when no list is cached, so removing before getIncidences has loaded the
     * relation has no effect.
     */
    public void removeIncidenceLine(IncidenceLine incidenceLine) {

        ArrayList<IncidenceLine> incidences =
                (ArrayList<IncidenceLine>) getValueAsArray(thisTable.incidencesRelationship);

        if (incidences != null) {

            incidences.remove(incidenceLine);

            if (checkRelationshipFieldChanges) {
                addChangedRelationshipField("incidences", incidences);
            }
        }
    }

    /**
     * Lazily loads the relation: with a cached list it returns that; with a key it fetches the
     * rows from IncidenceLineTable and caches them; without a key it returns a fresh empty list
     * that is not cached, so items added to it are not kept on this object.
     */
    public ArrayList<IncidenceLine> getIncidences() {

        ArrayList<IncidenceLine> incidences =
                (ArrayList<IncidenceLine>) getValueAsArray(thisTable.incidencesRelationship);

        if (incidences == null) {

            if (getOid() != null) {

                // Change tracking is switched off while the fetched list is stored so loading is
                // not reported as an edit, then restored to its earlier value.
                boolean checkAux = checkRelationshipFieldChanges;

                checkRelationshipFieldChanges = false;
                incidences = retrieveIncidences();
                setValue(thisTable.incidencesRelationship, incidences);
                checkRelationshipFieldChanges = checkAux;

            } else {
                incidences = new ArrayList<IncidenceLine>();
            }
        }

        return incidences;
    }

    /**
     * Counts IncidenceLine rows whose columnLineId equals this row's primary key and caches the
     * number in countincidences; nothing in this class resets that cache, so later add or remove
     * calls do not change the returned count.
     */
    public int getIncidencesCount() {

        if (countincidences == null) {
            IncidenceLineTable childTable = IncidenceLineTable.getCurrent();
            Criteria criteria = new Criteria(childTable);
            criteria.addWhereEquals(childTable.columnLineId, getOid());
            countincidences = (childTable.countWithCriteria(criteria));
        }

        return countincidences;
    }

    /**
     * Returns the cached list or null, without querying the database; incidencesWithoutFetch below
     * does the same.
     */
    public ArrayList<IncidenceLine> getIncidencesWithoutFetch() {
        return (ArrayList<IncidenceLine>) getValueAsArray(thisTable.incidencesRelationship);
    }

    /**
     * Always queries IncidenceLineTable, ignoring any cached list, and matches on the primary key,
     * as getIncidencesCount does.
     */
    public ArrayList<IncidenceLine> retrieveIncidences() {
        IncidenceLineTable childTable = IncidenceLineTable.getCurrent();
        return childTable.findWithColumn(childTable.columnLineId, getOid());
    }

    public ArrayList<IncidenceLine> incidencesWithoutFetch() {
        return (ArrayList<IncidenceLine>) getValueAsArray(thisTable.incidencesRelationship);
    }

    // -----------------------------------------------------------------
    // LineDirectionRoute - Relationship Manager
    // -----------------------------------------------------------------

    private Integer countlineRoutes;

    /**
     * Same contract as setIncidences, for the line-route relation.
     */
    public void setLineRoutes(ArrayList<LineDirectionRoute> lineRoutes) {

        if (checkRelationshipFieldChanges) {
            addChangedRelationshipField("lineRoutes", lineRoutes);
        }

        setValue(thisTable.lineRoutesRelationship, lineRoutes);
    }

    /**
     * As with addIncidenceLine, an empty cache gets a new list holding only this route; stored
     * routes are not loaded first.
     */
    public void addLineDirectionRoute(LineDirectionRoute lineDirectionRoute) {

        ArrayList<LineDirectionRoute> lineRoutes =
                (ArrayList<LineDirectionRoute>) getValueAsArray(thisTable.lineRoutesRelationship);

        if (lineRoutes == null) {
            lineRoutes = new ArrayList<LineDirectionRoute>();
            setValue(thisTable.lineRoutesRelationship, lineRoutes);
        }

        lineRoutes.add(lineDirectionRoute);

        if (checkRelationshipFieldChanges) {
            addChangedRelationshipField("lineRoutes", lineRoutes);
        }
    }

    public void removeLineDirectionRoute(LineDirectionRoute lineDirectionRoute) {

        ArrayList<LineDirectionRoute> lineRoutes =
                (ArrayList<LineDirectionRoute>) getValueAsArray(thisTable.lineRoutesRelationship);

        if (lineRoutes != null) {

            lineRoutes.remove(lineDirectionRoute);

            if (checkRelationshipFieldChanges) {
                addChangedRelationshipField("lineRoutes", lineRoutes);
            }
        }
    }

    /**
     * Same lazy load as getIncidences, but while the fetch runs only when getOid is set, the child
     * rows are matched on this row's line id rather than its primary key.
     */
    public ArrayList<LineDirectionRoute> getLineRoutes() {

        ArrayList<LineDirectionRoute> lineRoutes =
                (ArrayList<LineDirectionRoute>) getValueAsArray(thisTable.lineRoutesRelationship);

        if (lineRoutes == null) {

            if (getOid() != null) {

                boolean checkAux = checkRelationshipFieldChanges;

                checkRelationshipFieldChanges = false;
                lineRoutes = retrieveLineRoutes();
                setValue(thisTable.lineRoutesRelationship, lineRoutes);
                checkRelationshipFieldChanges = checkAux;

            } else {
                lineRoutes = new ArrayList<LineDirectionRoute>();
            }
        }

        return lineRoutes;
    }

    /**
     * Counts LineDirectionRoute rows with columnLineId equal to getLineId and keeps the result in
     * countlineRoutes for the life of the object.
     */
    public int getLineRoutesCount() {

        if (countlineRoutes == null) {
            LineDirectionRouteTable childTable = LineDirectionRouteTable.getCurrent();
            Criteria criteria = new Criteria(childTable);
            criteria.addWhereEquals(childTable.columnLineId, getLineId());
            countlineRoutes = (childTable.countWithCriteria(criteria));
        }

        return countlineRoutes;
    }

    public ArrayList<LineDirectionRoute> getLineRoutesWithoutFetch() {
        return (ArrayList<LineDirectionRoute>) getValueAsArray(thisTable.lineRoutesRelationship);
    }

    public ArrayList<LineDirectionRoute> retrieveLineRoutes() {
        LineDirectionRouteTable childTable = LineDirectionRouteTable.getCurrent();
        return childTable.findWithColumn(childTable.columnLineId, getLineId());
    }

    public ArrayList<LineDirectionRoute> lineRoutesWithoutFetch() {
        return (ArrayList<LineDirectionRoute>) getValueAsArray(thisTable.lineRoutesRelationship);
    }
    
    //-------------------------------------------Parcelable--------------------------------------------
    
    public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
        
        @Override
        public Line createFromParcel(Parcel in) {
            // Builds the concrete Line subclass, since this class is abstract, then fills its
            // values from the parcel through the inherited readFromParcel.
            Line data = new Line();
            data.readFromParcel(in);
            return data;
        }
        
        @Override
        public Line[] newArray(int size) {
            // Lets the Parcelable machinery allocate a typed array of the given size, filled with
            // nulls.
            return new Line[size];
        }
    };

}
