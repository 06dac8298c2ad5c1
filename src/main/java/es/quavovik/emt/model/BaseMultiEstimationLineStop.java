/*
 * Represents one database row linking a multi estimation to a line stop, with status and audit
 * columns, and gives typed access to the values the base class keeps per column. Each foreign key
 * is held twice: as an MDFTableKey in its column and as a related object in a relationship slot.
 * Id setters empty the slot, and the object getters reload by primary key when the slot and the
 * key disagree. The child lines form a collection that is loaded lazily from the line table,
 * matched on this row's oid, the first time it is read. The Parcelable CREATOR rebuilds instances
 * from a Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public abstract class BaseMultiEstimationLineStop extends com.cuatroochenta.mdf.BaseTableObject {
	
	/**
	 * The same object as the inherited table, cast once so the generated column and relationship
	 * fields can be read without a cast at each access.
	 */
	private BaseMultiEstimationLineStopTable thisTable;
	/**
	 * Cached result of the count query; it stays null until the first
	 * getMultiestimationLineStopLinesCount call, and nothing in this class sets it back to null.
	 */
	private Integer countmultiestimation_line_stop_lines;

	public BaseMultiEstimationLineStop() {
		super(MultiEstimationLineStopTable.getCurrent());
		this.thisTable = (BaseMultiEstimationLineStopTable) table;
	}

	/**
	 * The oid column holds an MDFTableKey wrapper rather than a Long, so the raw value is
	 * unwrapped here; an unset key gives null.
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

	/**
	 * Wraps the id in a key bound to this row's own table; passing null stores a null key.
	 */
	public void setOid(Long oid) {
		valuesByColumn.put(thisTable.columnOid, oid == null ? null : new MDFTableKey(oid, thisTable));
	}

	public void setOidWithMDFTableKey(MDFTableKey oidKey) {
		valuesByColumn.put(thisTable.columnOid, oidKey);
	}

	/**
	 * Falls back to the oid of an object in the relationship slot when no key is stored. For
	 * example, a MultiEstimation that was set while its oid was null, and later saved, reports its
	 * new oid here.
	 */
	public Long getMultiEstimationId() {
		MDFTableKey key = (MDFTableKey) valuesByColumn.get(thisTable.columnMultiEstimationId);
		if (key == null) {
			MultiEstimation objectRelationship = (MultiEstimation) getValue(thisTable.multi_estimationRelationship);
			if (objectRelationship != null) {
				return objectRelationship.getOid();
			} else {
				return null;
			}
		} else {
			return key.getValue();
		}
	}

	public com.cuatroochenta.mdf.MDFTableKey getMultiEstimationIdAsMDFTableKey() {
		return (MDFTableKey) valuesByColumn.get(thisTable.columnMultiEstimationId);
	}

	/**
	 * Clearing the relationship slot after changing the key keeps getMultiEstimation from
	 * returning the object for the previous id.
	 */
	public void setMultiEstimationId(Long multi_estimation_id) {
		valuesByColumn.put(thisTable.columnMultiEstimationId,
				multi_estimation_id == null ? null : new MDFTableKey(multi_estimation_id, MultiEstimationTable.getCurrent()));
		setValue(thisTable.multi_estimationRelationship, null);
	}

	public void setMultiEstimationIdWithMDFTableKey(MDFTableKey multi_estimation_idKey) {
		valuesByColumn.put(thisTable.columnMultiEstimationId, multi_estimation_idKey);
		setValue(thisTable.multi_estimationRelationship, null);
	}

	/**
	 * Uses the same fallback as getMultiEstimationId: the stored key first, then the oid of the
	 * LineStop held in the slot.
	 */
	public Long getLineStopId() {
		MDFTableKey key = (MDFTableKey) valuesByColumn.get(thisTable.columnLineStopId);
		if (key == null) {
			LineStop objectRelationship = (LineStop) getValue(thisTable.line_stopRelationship);
			if (objectRelationship != null) {
				return objectRelationship.getOid();
			} else {
				return null;
			}
		} else {
			return key.getValue();
		}
	}

	public com.cuatroochenta.mdf.MDFTableKey getLineStopIdAsMDFTableKey() {
		return (MDFTableKey) valuesByColumn.get(thisTable.columnLineStopId);
	}

	public void setLineStopId(Long line_stop_id) {
		valuesByColumn.put(thisTable.columnLineStopId,
				line_stop_id == null ? null : new MDFTableKey(line_stop_id, LineStopTable.getCurrent()));
		setValue(thisTable.line_stopRelationship, null);
	}

	public void setLineStopIdWithMDFTableKey(MDFTableKey line_stop_idKey) {
		valuesByColumn.put(thisTable.columnLineStopId, line_stop_idKey);
		setValue(thisTable.line_stopRelationship, null);
	}

	/**
	 * The plain columns below store each value as given; every getter casts, so a value of another
	 * type put in the column fails with a ClassCastException when read.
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
	 * setLineStopId empties the slot, so the object must be stored last; swapping the order would
	 * leave the slot empty. The change is recorded only while the inherited tracking flag is on.
	 */
	public void setLineStop(LineStop objectRelationship) {
		if (objectRelationship == null) {
			setLineStopId(null);
		} else {
			setLineStopId(objectRelationship.getOid());
		}
		if (checkRelationshipFieldChanges) {
			addChangedRelationshipField("line_stop", objectRelationship);
		}
		setValue(thisTable.line_stopRelationship, objectRelationship);
	}

	/**
	 * Returns the slot object only if its oid equals the foreign key; otherwise it loads the row
	 * by primary key and caches the result. Example: a key of 7 with a cached LineStop of oid 5
	 * clears the slot and fetches row 7. A lookup that finds nothing caches null, so the next call
	 * queries again.
	 */
	public LineStop getLineStop() {
		LineStop recordRelationship = (LineStop) getValue(thisTable.line_stopRelationship);
		Long fk = getLineStopId();
		if (recordRelationship != null) {
			Long relOid = recordRelationship.getOid();
			if (relOid == null ? fk == null : relOid.equals(fk)) {
				return recordRelationship;
			} else {
				setValue(thisTable.line_stopRelationship, null);
			}
		}

		// When no key is stored, fk came from the slot object and has already matched above. So
		// this query runs only when a key is stored and the slot is empty or mismatched.
		if (fk != null) {
			LineStopTable table = LineStopTable.getCurrent();
			recordRelationship = (LineStop) table.findOneByPk(fk);
			setValue(thisTable.line_stopRelationship, recordRelationship);
			return recordRelationship;
		} else {
			return null;
		}
	}

	public LineStop getLineStopWithoutFetch() {
		return (LineStop) getValue(thisTable.line_stopRelationship);
	}

	/**
	 * Follows the same order as setLineStop: the id setter empties the slot, and the object is put
	 * back afterwards.
	 */
	public void setMultiEstimation(MultiEstimation objectRelationship) {
		if (objectRelationship == null) {
			setMultiEstimationId(null);
		} else {
			setMultiEstimationId(objectRelationship.getOid());
		}
		if (checkRelationshipFieldChanges) {
			addChangedRelationshipField("multi_estimation", objectRelationship);
		}
		setValue(thisTable.multi_estimationRelationship, objectRelationship);
	}

	/**
	 * Applies the same match-then-fetch rule as getLineStop, against the MultiEstimation table.
	 */
	public MultiEstimation getMultiEstimation() {
		MultiEstimation recordRelationship = (MultiEstimation) getValue(thisTable.multi_estimationRelationship);
		Long fk = getMultiEstimationId();
		if (recordRelationship != null) {
			Long relOid = recordRelationship.getOid();
			if (relOid == null ? fk == null : relOid.equals(fk)) {
				return recordRelationship;
			} else {
				setValue(thisTable.multi_estimationRelationship, null);
			}
		}

		if (fk != null) {
			MultiEstimationTable table = MultiEstimationTable.getCurrent();
			recordRelationship = (MultiEstimation) table.findOneByPk(fk);
			setValue(thisTable.multi_estimationRelationship, recordRelationship);
			return recordRelationship;
		} else {
			return null;
		}
	}

	public MultiEstimation getMultiEstimationWithoutFetch() {
		return (MultiEstimation) getValue(thisTable.multi_estimationRelationship);
	}

	/**
	 * Replaces the whole collection; the cached count is left unchanged.
	 */
	public void setMultiestimationLineStopLines(ArrayList<MultiEstimationLineStopLine> collectionRelationship) {
		if (checkRelationshipFieldChanges) {
			addChangedRelationshipField("multiestimation_line_stop_lines", collectionRelationship);
		}
		setValue(thisTable.multiestimation_line_stop_linesRelationship, collectionRelationship);
	}

	/**
	 * Appends to the list in the slot, creating and storing an empty list when none is there. It
	 * does not load existing rows first, so a later getMultiestimationLineStopLines returns only
	 * the items added in memory.
	 */
	public void addMultiEstimationLineStopLine(MultiEstimationLineStopLine collectionItem) {
		ArrayList collectionRelationship = getValueAsArray(thisTable.multiestimation_line_stop_linesRelationship);
		if (collectionRelationship == null) {
			collectionRelationship = new ArrayList<MultiEstimationLineStopLine>();
			setValue(thisTable.multiestimation_line_stop_linesRelationship, collectionRelationship);
		}

		collectionRelationship.add(collectionItem);
		if (checkRelationshipFieldChanges) {
			addChangedRelationshipField("multiestimation_line_stop_lines", collectionRelationship);
		}
	}

	/**
	 * Does nothing when no list has been loaded or set.
	 */
	public void removeMultiEstimationLineStopLine(MultiEstimationLineStopLine collectionItem) {
		ArrayList collectionRelationship = getValueAsArray(thisTable.multiestimation_line_stop_linesRelationship);
		if (collectionRelationship != null) {
			collectionRelationship.remove(collectionItem);
			if (checkRelationshipFieldChanges) {
				addChangedRelationshipField("multiestimation_line_stop_lines", collectionRelationship);
			}
		}
	}

	/**
	 * On the first read, loads the lines from the database if this row has an oid. Change tracking
	 * is switched off during the load so the loaded list is not recorded as a change, and the
	 * previous flag is restored afterwards. Without an oid it returns a new empty list that is not
	 * stored, so items added to that list are not kept by this object.
	 */
	public ArrayList<MultiEstimationLineStopLine> getMultiestimationLineStopLines() {
		ArrayList recordRelationship = getValueAsArray(thisTable.multiestimation_line_stop_linesRelationship);
		if (recordRelationship == null) {
			if (getOid() != null) {
				boolean wasChecking = checkRelationshipFieldChanges;
				checkRelationshipFieldChanges = false;
				recordRelationship = retrieveMultiestimation_line_stop_lines();
				setValue(thisTable.multiestimation_line_stop_linesRelationship, recordRelationship);
				checkRelationshipFieldChanges = wasChecking;
			} else {
				recordRelationship = new ArrayList<MultiEstimationLineStopLine>();
			}
		}
		return recordRelationship;
	}

	/**
	 * Runs one count query on the line table, filtered by this row's oid, and returns the cached
	 * number on every later call, even after add or remove.
	 */
	public int getMultiestimationLineStopLinesCount() {
		if (countmultiestimation_line_stop_lines == null) {
			MultiEstimationLineStopLineTable table = MultiEstimationLineStopLineTable.getCurrent();
			Criteria criteria = new Criteria(table);
			criteria.addWhereEquals(table.columnMultiEstimationLineStopId, getOid());
			countmultiestimation_line_stop_lines = table.countWithCriteria(criteria);
		}
		return countmultiestimation_line_stop_lines;
	}

	/**
	 * Returns only what is already in the slot, which may be null; it runs no query.
	 */
	public ArrayList<MultiEstimationLineStopLine> getMultiestimationLineStopLinesWithoutFetch() {
		return ((ArrayList<MultiEstimationLineStopLine>) getValueAsArray(thisTable.multiestimation_line_stop_linesRelationship));
	}

	/**
	 * Queries the line table for every row whose line-stop column equals this oid; it neither
	 * reads nor fills the slot.
	 */
	public ArrayList<MultiEstimationLineStopLine> retrieveMultiestimation_line_stop_lines() {
		return MultiEstimationLineStopLineTable.getCurrent().findWithColumn(MultiEstimationLineStopLineTable.getCurrent().columnMultiEstimationLineStopId, getOid());
	}

	/**
	 * Behaves the same as getMultiestimationLineStopLinesWithoutFetch.
	 */
	public ArrayList<MultiEstimationLineStopLine> multiestimation_line_stop_linesWithoutFetch() {
		return ((ArrayList<MultiEstimationLineStopLine>) getValueAsArray(thisTable.multiestimation_line_stop_linesRelationship));
	}

	/**
	 * Builds the concrete MultiEstimationLineStop and lets the inherited readFromParcel fill its
	 * values; newArray only allocates the typed array.
	 */
	public static final Parcelable.Creator<MultiEstimationLineStop> CREATOR = new Parcelable.Creator<MultiEstimationLineStop>() {
		public MultiEstimationLineStop createFromParcel(Parcel source) {
			MultiEstimationLineStop object = new MultiEstimationLineStop();
			object.readFromParcel(source);

			return object;
		}

		public MultiEstimationLineStop[] newArray(int size) {

			return new MultiEstimationLineStop[size];
		}
	};
}
