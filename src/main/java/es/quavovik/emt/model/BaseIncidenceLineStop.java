/*
 * Base persistence model for a stop incidence, the row that ties an incidence line to a line stop
 * through two foreign-key columns. Values live in the inherited valuesByColumn map, keyed by the
 * columns of the table given to the constructor. Each key column is paired with a cached related
 * object. Setting a key clears the object, setting an object rewrites the key, and each getter
 * returns the cached object only while its id still matches the key, otherwise loading it by
 * primary key.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseIncidenceLineStop extends BaseTableObject {

	/**
	 * Same object as the inherited table, cast so the generated columns and relationships can be
	 * reached directly.
	 */
	private BaseIncidenceLineStopTable thisTable;


	/**
	 * Builds the concrete IncidenceLineStop subclass and fills it from the parcel.
	 */
	public static final Parcelable.Creator<IncidenceLineStop> CREATOR = new Parcelable.Creator<IncidenceLineStop>() {
		public IncidenceLineStop createFromParcel(Parcel in) {
			IncidenceLineStop obj = new IncidenceLineStop();	obj.readFromParcel(in);
			return obj;
		}
		public IncidenceLineStop[] newArray(int size) {
			return new IncidenceLineStop[size];
		}
	};

	public BaseIncidenceLineStop() {
		super(IncidenceLineStopTable.getCurrent());
		thisTable = (BaseIncidenceLineStopTable) this.table;
	}

	/**
	 * Returns the Long inside the stored key, or null when the key is absent.
	 */
	public Long getOid() {
		MDFTableKey value = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
		if (value == null) return null;
		return (Long) value.getValue();
	}
	
	public MDFTableKey getOidAsMDFTableKey() {
		return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
	}

	/**
	 * The key is bound to this row's own table, and null is stored as null.
	 */
	public void setOid(Long value) {
		valuesByColumn.put(thisTable.columnOid, value==null?null:new MDFTableKey(value, thisTable));
	}
	
	public void setOidWithMDFTableKey(MDFTableKey value) {
		valuesByColumn.put(thisTable.columnOid, value);
	}

	public Integer getCod() { return (Integer) valuesByColumn.get(thisTable.columnCod); }

	public void setCod(Integer value) { valuesByColumn.put(thisTable.columnCod,value); }
	
	/**
	 * Falls back to the cached incidence line's oid when the column is empty, for example when it
	 * was linked before that line was saved.
	 */
	public Long getIncidenceLineId() {
		MDFTableKey value = (MDFTableKey) valuesByColumn.get(thisTable.columnIncidenceLineId);
		if (value == null) {
			IncidenceLine rel = (IncidenceLine) getValue(thisTable.lineIncidenceRelationship);
			return rel!=null ? rel.getOid() : null;
		}
		return (Long) value.getValue();
	}
	
	public MDFTableKey getIncidenceLineIdAsMDFTableKey() {
		return (MDFTableKey) valuesByColumn.get(thisTable.columnIncidenceLineId);
	}

	/**
	 * The key is bound to the incidence-line table, and the cached line is cleared so the next
	 * getLineIncidence reloads it.
	 */
	public void setIncidenceLineId(Long value) {
		valuesByColumn.put(thisTable.columnIncidenceLineId, value==null?null:new MDFTableKey(value, IncidenceLineTable.getCurrent()));
		setValue(thisTable.lineIncidenceRelationship, null);
	}
	
	public void setIncidenceLineIdWithMDFTableKey(MDFTableKey value) {
		valuesByColumn.put(thisTable.columnIncidenceLineId, value);
		setValue(thisTable.lineIncidenceRelationship, null);
	}

	/**
	 * Same fallback as the incidence-line id, but read from the cached line stop.
	 */
	public Long getLineStopId() {
		MDFTableKey value = (MDFTableKey) valuesByColumn.get(thisTable.columnLineStopId);
		if (value == null) {
			LineStop rel = (LineStop) getValue(thisTable.lineStopRelationship);
			return rel!=null ? rel.getOid() : null;
		}
		return (Long) value.getValue();
	}
	
	public MDFTableKey getLineStopIdAsMDFTableKey() {
		return (MDFTableKey) valuesByColumn.get(thisTable.columnLineStopId);
	}

	/**
	 * Clearing the cached stop keeps it from going stale against the new key.
	 */
	public void setLineStopId(Long value) {
		valuesByColumn.put(thisTable.columnLineStopId, value==null?null:new MDFTableKey(value, LineStopTable.getCurrent()));
		setValue(thisTable.lineStopRelationship, null);
	}
	
	public void setLineStopIdWithMDFTableKey(MDFTableKey value) {
		valuesByColumn.put(thisTable.columnLineStopId, value);
		setValue(thisTable.lineStopRelationship, null);
	}

	public String getEst() { return (String) valuesByColumn.get(thisTable.columnEst); }

	public void setEst(String value) { valuesByColumn.put(thisTable.columnEst,value); }

	public Integer getSus() { return (Integer) valuesByColumn.get(thisTable.columnSus); }

	public void setSus(Integer value) { valuesByColumn.put(thisTable.columnSus,value); }

	public String getStatus() { return (String) valuesByColumn.get(thisTable.columnStatus); }

	public void setStatus(String value) { valuesByColumn.put(thisTable.columnStatus,value); }

	public Long getUseralta() { return (Long) valuesByColumn.get(thisTable.columnUseralta); }

	public void setUseralta(Long value) { valuesByColumn.put(thisTable.columnUseralta,value); }

	public Long getUsermod() { return (Long) valuesByColumn.get(thisTable.columnUsermod); }

	public void setUsermod(Long value) { valuesByColumn.put(thisTable.columnUsermod,value); }

	public Long getUserbaja() { return (Long) valuesByColumn.get(thisTable.columnUserbaja); }

	public void setUserbaja(Long value) { valuesByColumn.put(thisTable.columnUserbaja,value); }

	public Integer getFechaalta() { return (Integer) valuesByColumn.get(thisTable.columnFechaalta); }

	public void setFechaalta(Integer value) { valuesByColumn.put(thisTable.columnFechaalta,value); }

	public Integer getFechamod() { return (Integer) valuesByColumn.get(thisTable.columnFechamod); }

	public void setFechamod(Integer value) { valuesByColumn.put(thisTable.columnFechamod,value); }

	public Integer getFechabaja() { return (Integer) valuesByColumn.get(thisTable.columnFechabaja); }

	public void setFechabaja(Integer value) { valuesByColumn.put(thisTable.columnFechabaja,value); }

	public Integer getSinVersion() { return (Integer) valuesByColumn.get(thisTable.columnSinVersion); }

	public void setSinVersion(Integer value) { valuesByColumn.put(thisTable.columnSinVersion,value); }

	/**
	 * The key must be set before the object is cached, because setIncidenceLineId clears the
	 * relationship.
	 */
	public void setLineIncidence(IncidenceLine o) {
		if (o==null)
			setIncidenceLineId(null);
		else
			setIncidenceLineId(o.getOid());
		if (this.checkRelationshipFieldChanges) addChangedRelationshipField("lineIncidence", o);
		setValue(thisTable.lineIncidenceRelationship, o);
	}

	public IncidenceLine getLineIncidence() {
		IncidenceLine relVal = (IncidenceLine) getValue(thisTable.lineIncidenceRelationship);
		Long fkVal = getIncidenceLineId();
		if (relVal!=null) {
			if (relVal.getOid()==null ? fkVal==null : relVal.getOid().equals(fkVal))
				return relVal;
			setValue(thisTable.lineIncidenceRelationship, null);
		}
		if (fkVal!=null) {
			relVal = (IncidenceLine) IncidenceLineTable.getCurrent().findOneByPk(fkVal);
			setValue(thisTable.lineIncidenceRelationship, relVal);
			return relVal;
		}
		return null;
	}

	public IncidenceLine getLineIncidenceWithoutFetch() {
		return (IncidenceLine) getValue(thisTable.lineIncidenceRelationship);
	}


	/**
	 * Same order rule as setLineIncidence: the key is written first, then the object is cached.
	 */
	public void setLineStop(LineStop o) {
		if (o==null)
			setLineStopId(null);
		else
			setLineStopId(o.getOid());
		if (this.checkRelationshipFieldChanges) addChangedRelationshipField("lineStop", o);
		setValue(thisTable.lineStopRelationship, o);
	}

	/**
	 * Follows the same check-then-load steps as getLineIncidence, using the line-stop table.
	 */
	public LineStop getLineStop() {
		LineStop relVal = (LineStop) getValue(thisTable.lineStopRelationship);
		Long fkVal = getLineStopId();
		if (relVal!=null) {
			if (relVal.getOid()==null ? fkVal==null : relVal.getOid().equals(fkVal))
				return relVal;
			setValue(thisTable.lineStopRelationship, null);
		}
		if (fkVal!=null) {
			relVal = (LineStop) LineStopTable.getCurrent().findOneByPk(fkVal);
			setValue(thisTable.lineStopRelationship, relVal);
			return relVal;
		}
		return null;
	}

	/**
	 * Returns the cached stop or null and never queries.
	 */
	public LineStop getLineStopWithoutFetch() {
		return (LineStop) getValue(thisTable.lineStopRelationship);
	}

}
