/*
 * Typed row object for the metro_line table: every property is read from and written to the
 * inherited valuesByColumn map. The map is keyed by the DatabaseColumn fields that the table
 * object fills in its initColumns. The constructor binds the instance to the table returned by
 * MetroLineTable.getCurrent() and keeps a typed reference to it, so every accessor depends on
 * those column fields already being set. The primary key is held as an MDFTableKey rather than a
 * raw Long, and CREATOR rebuilds MetroLine instances from a Parcel through the inherited
 * readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseMetroLine extends BaseTableObject {
	
	private BaseMetroLineTable thisTable;
	
    public BaseMetroLine() {
        super(MetroLineTable.getCurrent());
        // The cast works only while MetroLineTable.getCurrent() returns a BaseMetroLineTable; any
        // other table type throws ClassCastException here.
        thisTable = (BaseMetroLineTable) table;
    }

    
    public Long getOid() {
    	// The key is stored wrapped, and unwrapping it gives the raw id; an unset key yields null
    	// instead of throwing.
    	MDFTableKey key = (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid); 
    	return key == null ? null : key.getValue();
    }
    
    public MDFTableKey getOidAsMDFTableKey() {
    	return (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
    }
    
    public void setOid(Long oid) {
    	// A null id stores null under the key column, which clears it. Any other id is wrapped
    	// together with this table, e.g. setOid(7L) stores an MDFTableKey whose getValue() returns
    	// 7.
    	this.valuesByColumn.put(thisTable.columnOid, oid==null ? null : new MDFTableKey(oid, thisTable));
    }
    
    public void setOidWithMDFTableKey(MDFTableKey key) {
    	this.valuesByColumn.put(thisTable.columnOid, key);
    }
    

    public String getMetroLineId() {
        return (String) this.valuesByColumn.get(thisTable.columnMetroLineId); 
    }
    
    public void setMetroLineId(String metro_line_id) {
        this.valuesByColumn.put(thisTable.columnMetroLineId, metro_line_id);
    }
    

    public String getType() {
        // Each getter casts the stored value to the column's Java type, so a value of another type
        // put under that column fails with ClassCastException on read. An unset column returns
        // null.
        return (String) this.valuesByColumn.get(thisTable.columnType); 
    }
    
    public void setType(String type) {
        this.valuesByColumn.put(thisTable.columnType, type);
    }
    

    public String getName() {
        return (String) this.valuesByColumn.get(thisTable.columnName); 
    }
    
    public void setName(String name) {
        this.valuesByColumn.put(thisTable.columnName, name);
    }
    

    public String getColor() {
        return (String) this.valuesByColumn.get(thisTable.columnColor); 
    }
    
    public void setColor(String color) {
        this.valuesByColumn.put(thisTable.columnColor, color);
    }
    

    public String getStatus() {
        return (String) this.valuesByColumn.get(thisTable.columnStatus); 
    }
    
    public void setStatus(String status) {
        this.valuesByColumn.put(thisTable.columnStatus, status);
    }
    

    public Long getUseralta() {
        return (Long) this.valuesByColumn.get(thisTable.columnUseralta); 
    }
    
    public void setUseralta(Long useralta) {
        this.valuesByColumn.put(thisTable.columnUseralta, useralta);
    }
    

    public Long getUsermod() {
        return (Long) this.valuesByColumn.get(thisTable.columnUsermod); 
    }
    
    public void setUsermod(Long usermod) {
        this.valuesByColumn.put(thisTable.columnUsermod, usermod);
    }
    

    public Long getUserbaja() {
        return (Long) this.valuesByColumn.get(thisTable.columnUserbaja); 
    }
    
    public void setUserbaja(Long userbaja) {
        this.valuesByColumn.put(thisTable.columnUserbaja, userbaja);
    }
    

    public Integer getFechaalta() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechaalta); 
    }
    
    public void setFechaalta(Integer fechaalta) {
        this.valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
    }
    

    public Integer getFechamod() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechamod); 
    }
    
    public void setFechamod(Integer fechamod) {
        this.valuesByColumn.put(thisTable.columnFechamod, fechamod);
    }
    

    public Integer getFechabaja() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechabaja); 
    }
    
    public void setFechabaja(Integer fechabaja) {
        this.valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
    }
    

    public Integer getSinVersion() {
        return (Integer) this.valuesByColumn.get(thisTable.columnSinVersion); 
    }
    
    public void setSinVersion(Integer sin_version) {
        this.valuesByColumn.put(thisTable.columnSinVersion, sin_version);
    }
    
    
    
    /**
     * Each parcel is read into a fresh MetroLine, whose constructor binds the table before
     * readFromParcel fills the values. newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<MetroLine> CREATOR = new Parcelable.Creator<MetroLine>() {
	    public MetroLine createFromParcel(Parcel in) {
	    	MetroLine res = new MetroLine();
	    	res.readFromParcel(in);
	        return res;
	    }
	
	    public MetroLine[] newArray(int size) {
	        return new MetroLine[size];
	    }
    };

}
