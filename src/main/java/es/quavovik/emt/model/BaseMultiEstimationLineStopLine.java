/*
 * Represents one line entry under a multi estimation line stop, with typed access to its
 * per-column values: its own oid, the parent key, a string line id, status and audit columns. The
 * parent is held both as an MDFTableKey column and as an object in a relationship slot. Setting
 * the key empties the slot, and getMultiEstimationLineStop reloads the parent by primary key when
 * the slot is empty or holds an object with a different oid. The CREATOR rebuilds instances from a
 * Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseMultiEstimationLineStopLine extends com.cuatroochenta.mdf.BaseTableObject {
	
	/**
	 * The inherited table, cast once to the generated type so its column fields can be read
	 * directly.
	 */
	private BaseMultiEstimationLineStopLineTable thisTable;

	public BaseMultiEstimationLineStopLine() {
		super(MultiEstimationLineStopLineTable.getCurrent());
		this.thisTable = (BaseMultiEstimationLineStopLineTable) table;
	}

	/**
	 * Unwraps the stored MDFTableKey; an unset oid gives null.
	 */
	public Long getOid() {
		MDFTableKey key = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
		if (key == null) {
			return null;
		} else {
			return key.getValue();
		}
	}

	public MDFTableKey getOidAsMDFTableKey() {
		return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
	}

	public void setOid(Long oid) {
		valuesByColumn.put(thisTable.columnOid, oid == null ? null : new MDFTableKey(oid, thisTable));
	}

	public void setOidWithMDFTableKey(MDFTableKey oidKey) {
		valuesByColumn.put(thisTable.columnOid, oidKey);
	}

	/**
	 * Uses the stored key when present, otherwise the oid of a parent object in the slot. For
	 * example, a parent set while it had no oid reports its oid here once it has one.
	 */
	public Long getMultiEstimationLineStopId() {
		MDFTableKey key = (MDFTableKey) valuesByColumn.get(thisTable.columnMultiEstimationLineStopId);
		if (key == null) {
			MultiEstimationLineStop objectRelationship = (MultiEstimationLineStop) getValue(thisTable.multi_estimation_line_stopRelationship);
			if (objectRelationship != null) {
				return objectRelationship.getOid();
			} else {
				return null;
			}
		} else {
			return key.getValue();
		}
	}

	public com.cuatroochenta.mdf.MDFTableKey getMultiEstimationLineStopIdAsMDFTableKey() {
		return (MDFTableKey) valuesByColumn.get(thisTable.columnMultiEstimationLineStopId);
	}

	/**
	 * Empties the parent slot after writing the key, so a cached parent for a different id is not
	 * returned later.
	 */
	public void setMultiEstimationLineStopId(Long multi_estimation_line_stop_id) {
		valuesByColumn.put(thisTable.columnMultiEstimationLineStopId,
				multi_estimation_line_stop_id == null ? null : new MDFTableKey(multi_estimation_line_stop_id, MultiEstimationLineStopTable.getCurrent()));
		setValue(thisTable.multi_estimation_line_stopRelationship, null);
	}

	public void setMultiEstimationLineStopIdWithMDFTableKey(MDFTableKey multi_estimation_line_stop_idKey) {
		valuesByColumn.put(thisTable.columnMultiEstimationLineStopId, multi_estimation_line_stop_idKey);
		setValue(thisTable.multi_estimation_line_stopRelationship, null);
	}

	/**
	 * The line id is kept as a plain string rather than a key, so no relationship object is kept
	 * for it.
	 */
	public String getLineId() {
		return (String) valuesByColumn.get(thisTable.columnLineId);
	}

	public void setLineId(String line_id) {
		valuesByColumn.put(thisTable.columnLineId, line_id);
	}

	/**
	 * Status and audit columns are stored without conversion; each getter casts the stored object
	 * to its declared type.
	 */
	public String getStatus() {
		return (String) valuesByColumn.get(thisTable.columnStatus);
	}

	public void setStatus(String status) {
		valuesByColumn.put(thisTable.columnStatus, status);
	}

	public Long getUseralta() {
		return (Long) valuesByColumn.get(thisTable.columnUseralta);
	}

	public void setUseralta(Long useralta) {
		valuesByColumn.put(thisTable.columnUseralta, useralta);
	}

	public Long getUsermod() {
		return (Long) valuesByColumn.get(thisTable.columnUsermod);
	}

	public void setUsermod(Long usermod) {
		valuesByColumn.put(thisTable.columnUsermod, usermod);
	}

	public Long getUserbaja() {
		return (Long) valuesByColumn.get(thisTable.columnUserbaja);
	}

	public void setUserbaja(Long userbaja) {
		valuesByColumn.put(thisTable.columnUserbaja, userbaja);
	}

	public Integer getFechaalta() {
		return (Integer) valuesByColumn.get(thisTable.columnFechaalta);
	}

	public void setFechaalta(Integer fechaalta) {
		valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
	}

	public Integer getFechamod() {
		return (Integer) valuesByColumn.get(thisTable.columnFechamod);
	}

	public void setFechamod(Integer fechamod) {
		valuesByColumn.put(thisTable.columnFechamod, fechamod);
	}

	public Integer getFechabaja() {
		return (Integer) valuesByColumn.get(thisTable.columnFechabaja);
	}

	public void setFechabaja(Integer fechabaja) {
		valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
	}

	public Integer getSinVersion() {
		return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
	}

	public void setSinVersion(Integer sin_version) {
		valuesByColumn.put(thisTable.columnSinVersion, sin_version);
	}

	/**
	 * The id setter clears the slot, so the object is stored after it; reversing the two steps
	 * would drop the object.
	 */
	public void setMultiEstimationLineStop(MultiEstimationLineStop objectRelationship) {
		if (objectRelationship == null) {
			setMultiEstimationLineStopId(null);
		} else {
			setMultiEstimationLineStopId(objectRelationship.getOid());
		}
		if (checkRelationshipFieldChanges) {
			addChangedRelationshipField("multi_estimation_line_stop", objectRelationship);
		}
		setValue(thisTable.multi_estimation_line_stopRelationship, objectRelationship);
	}

	/**
	 * Keeps the cached parent only if its oid equals the foreign key; otherwise it fetches by key
	 * and caches what is found. A missing row caches null, so it is looked up again on the next
	 * call. Example: a key of 12 with a cached parent of oid 9 clears the slot and loads row 12.
	 */
	public MultiEstimationLineStop getMultiEstimationLineStop() {
		MultiEstimationLineStop recordRelationship = (MultiEstimationLineStop) getValue(thisTable.multi_estimation_line_stopRelationship);
		Long fk = getMultiEstimationLineStopId();
		if (recordRelationship != null) {
			Long relOid = recordRelationship.getOid();
			if (relOid == null ? fk == null : relOid.equals(fk)) {
				return recordRelationship;
			} else {
				setValue(thisTable.multi_estimation_line_stopRelationship, null);
			}
		}

		if (fk != null) {
			MultiEstimationLineStopTable table = MultiEstimationLineStopTable.getCurrent();
			recordRelationship = (MultiEstimationLineStop) table.findOneByPk(fk);
			setValue(thisTable.multi_estimation_line_stopRelationship, recordRelationship);
			return recordRelationship;
		} else {
			return null;
		}
	}

	/**
	 * Reads only the slot and never queries.
	 */
	public MultiEstimationLineStop getMultiEstimationLineStopWithoutFetch() {
		return (MultiEstimationLineStop) getValue(thisTable.multi_estimation_line_stopRelationship);
	}

	/**
	 * Creates the concrete MultiEstimationLineStopLine and fills it with the inherited
	 * readFromParcel; newArray only allocates the typed array.
	 */
	public static final Parcelable.Creator<MultiEstimationLineStopLine> CREATOR = new Parcelable.Creator<MultiEstimationLineStopLine>() {
		public MultiEstimationLineStopLine createFromParcel(Parcel source) {
			MultiEstimationLineStopLine object = new MultiEstimationLineStopLine();
			object.readFromParcel(source);

			return object;
		}

		public MultiEstimationLineStopLine[] newArray(int size) {

			return new MultiEstimationLineStopLine[size];
		}
	};
}
