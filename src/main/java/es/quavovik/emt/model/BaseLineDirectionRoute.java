package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

/**
 * Entity base for one row of line_direction_route. Every property lives in the inherited
 * valuesByColumn map, keyed by the table's DatabaseColumn fields. Getters cast to the column's
 * Java type and return null for columns never set.
 */
public abstract class BaseLineDirectionRoute extends BaseTableObject {

    private BaseLineDirectionRouteTable thisTable;

    public BaseLineDirectionRoute() {
        super(LineDirectionRouteTable.getCurrent());
        // Keeps a typed reference to the inherited table so accessors can reach its column fields.
        // The constructor always binds to LineDirectionRouteTable.getCurrent(), and initColumns
        // must have run before any getter or setter is used.
        thisTable = (BaseLineDirectionRouteTable) table;
    }

    
    /**
     * @return the oid
     */
    public Long getOid() {
        
        // The oid column stores an MDFTableKey wrapper rather than a raw Long. It is unwrapped
        // here, and null is returned when no key has been set.
        MDFTableKey mdfTablekey = (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
        
        if(mdfTablekey == null)
        	return null;
        else
        	return (Long) mdfTablekey.getValue();
    }
    
    /**
     * @return the oid
     */
    public MDFTableKey getOidAsMDFTableKey() {
        return (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
    }

    /**
     * @param oid the oid to set
     */
    public void setOid(Long oid) {

        if(oid == null) {
            valuesByColumn.put(thisTable.columnOid, null);
        } else {
            // Wraps the raw id together with this table, so getOid and getOidAsMDFTableKey both
            // read it back.
            valuesByColumn.put(thisTable.columnOid, new MDFTableKey(oid, thisTable));
        }

    }

    /**
     * @param oid the oid to set
     */
    public void setOidWithMDFTableKey(MDFTableKey oid) {
        valuesByColumn.put(thisTable.columnOid, oid);
    }
    /**
     * @return the lineId
     */
    public String getLineId() {
        return (String) this.valuesByColumn.get(thisTable.columnLineId);
    }

    /**
     * @param lineId the lineId to set
     */
    public void setLineId(String lineId) {
        valuesByColumn.put(thisTable.columnLineId, lineId);
    }

    /**
     * @return the lineId
     */
    public MDFTableKey getLineIdAsMDFTableKey() {
        return (MDFTableKey) this.valuesByColumn.get(thisTable.columnLineId);
    }


    /**
     * @param lineId the lineId to set
     */
    public void setLineIdWithMDFTableKey(MDFTableKey lineId) {
        valuesByColumn.put(thisTable.columnLineId, lineId);
        // Drops any Line object held under the relationship, so it no longer stands beside a key
        // it may not match.
        this.setValue(thisTable.lineRelationship, null);
    }
    /**
     * @return the publicId
     */
    public String getPublicId() {
        return (String) this.valuesByColumn.get(thisTable.columnPublicId);
    }

    /**
     * @param publicId the publicId to set
     */
    public void setPublicId(String publicId) {
        valuesByColumn.put(thisTable.columnPublicId, publicId);
    }
    /**
     * @return the direction
     */
    public String getDirection() {
        return (String) this.valuesByColumn.get(thisTable.columnDirection);
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(String direction) {
        valuesByColumn.put(thisTable.columnDirection, direction);
    }
    /**
     * @return the routeId
     */
    public String getRouteId() {
        return (String) this.valuesByColumn.get(thisTable.columnRouteId);
    }

    /**
     * @param routeId the routeId to set
     */
    public void setRouteId(String routeId) {
        valuesByColumn.put(thisTable.columnRouteId, routeId);
    }
    /**
     * @return the denomination
     */
    public String getDenomination() {
        return (String) this.valuesByColumn.get(thisTable.columnDenomination);
    }

    /**
     * @param denomination the denomination to set
     */
    public void setDenomination(String denomination) {
        valuesByColumn.put(thisTable.columnDenomination, denomination);
    }
    /**
     * @return the status
     */
    public String getStatus() {
        return (String) this.valuesByColumn.get(thisTable.columnStatus);
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        valuesByColumn.put(thisTable.columnStatus, status);
    }
    /**
     * @return the useralta
     */
    public Long getUseralta() {
        return (Long) this.valuesByColumn.get(thisTable.columnUseralta);
    }

    /**
     * @param useralta the useralta to set
     */
    public void setUseralta(Long useralta) {
        valuesByColumn.put(thisTable.columnUseralta, useralta);
    }
    /**
     * @return the usermod
     */
    public Long getUsermod() {
        return (Long) this.valuesByColumn.get(thisTable.columnUsermod);
    }

    /**
     * @param usermod the usermod to set
     */
    public void setUsermod(Long usermod) {
        valuesByColumn.put(thisTable.columnUsermod, usermod);
    }
    /**
     * @return the userbaja
     */
    public Long getUserbaja() {
        return (Long) this.valuesByColumn.get(thisTable.columnUserbaja);
    }

    /**
     * @param userbaja the userbaja to set
     */
    public void setUserbaja(Long userbaja) {
        valuesByColumn.put(thisTable.columnUserbaja, userbaja);
    }
    /**
     * @return the fechaalta
     */
    public Integer getFechaalta() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechaalta);
    }

    /**
     * @param fechaalta the fechaalta to set
     */
    public void setFechaalta(Integer fechaalta) {
        valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
    }
    /**
     * @return the fechamod
     */
    public Integer getFechamod() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechamod);
    }

    /**
     * @param fechamod the fechamod to set
     */
    public void setFechamod(Integer fechamod) {
        valuesByColumn.put(thisTable.columnFechamod, fechamod);
    }
    /**
     * @return the fechabaja
     */
    public Integer getFechabaja() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechabaja);
    }

    /**
     * @param fechabaja the fechabaja to set
     */
    public void setFechabaja(Integer fechabaja) {
        valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
    }
    /**
     * @return the sinVersion
     */
    public Integer getSinVersion() {
        return (Integer) this.valuesByColumn.get(thisTable.columnSinVersion);
    }

    /**
     * @param sinVersion the sinVersion to set
     */
    public void setSinVersion(Integer sinVersion) {
        valuesByColumn.put(thisTable.columnSinVersion, sinVersion);
    }


    /**
     * Copies lineId and publicId from the given Line before storing it under the relationship. A
     * null line clears lineId only; publicId keeps its previous value.
     */
    public void setLine(Line line) {
        if(line == null) {
            setLineId(null);
        } else {
            setLineId(line.getLineId());
            setPublicId(line.getPublicId());
        }

        // The relationship change is recorded only while checkRelationshipFieldChanges is on.
        if(checkRelationshipFieldChanges) {
            addChangedRelationshipField("line", line);
        }

        this.setValue(thisTable.lineRelationship, line);
    }

    /**
     * Always queries by the stored lineId rather than returning what setLine stored. A matching
     * Line gets its sublines loaded when hasSublines() is true. Otherwise (findOneWithColumn gives
     * an empty Line then) the same id is looked up in the SubLine table and converted with toLine().
     */
    public Line getLine() {
        LineTable lineTable = LineTable.getCurrent();
        SubLineTable subLineTable = SubLineTable.getCurrent();

        Line line = lineTable.findOneWithColumn(lineTable.columnLineId, getLineId());
        if(line != null && line.getLineId() != null) {
            if(line.hasSublines()) {
                line.setSubLines(subLineTable.findWithColumn(subLineTable.columnParentLineId, line.getLineId()));
            }

            return line;
        } else {
            SubLine subline = subLineTable.findOneWithColumn(subLineTable.columnLineId, getLineId());
            return subline.toLine();
        }
    }



    /**
     * Builds an empty LineDirectionRoute and lets readFromParcel fill it, so the parcel layout is
     * whatever readFromParcel reads.
     */
    public static final Parcelable.Creator<LineDirectionRoute> CREATOR = new Parcelable.Creator<LineDirectionRoute>() {
        @Override
        public LineDirectionRoute createFromParcel(Parcel in) {
            LineDirectionRoute instance = new LineDirectionRoute();
            instance.readFromParcel(in);
            return instance;
        }

        @Override
        public LineDirectionRoute[] newArray(int size) {
            return new LineDirectionRoute[size];
        }
    };
}
