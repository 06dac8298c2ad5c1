/*
 * Holds one line-stop row as a map from this table's column objects to values, and exposes typed
 * getters and setters over that map. It also exposes six one-to-many relationships, to incidence,
 * alarm, favourite and multi-estimation rows. Each relationship list is loaded lazily: its getter
 * queries the destination table by this row's oid only when no list is held yet, then stores the
 * result so later calls reuse it. Relationship setters, add and remove methods record the change
 * with the inherited tracker while checkRelationshipFieldChanges is on. The map point and
 * per-relationship counts are cached in fields, and the Parcelable creator rebuilds a LineStop
 * from a parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public abstract class BaseLineStop extends BaseTableObject{
	
	// Table pointer
	private BaseLineStopTable thisTable;

	// Constructor
	public BaseLineStop () {
		// The current LineStopTable instance is handed to the base class, which stores it in the
		// inherited table field read on the next line; the cast there only succeeds if that
		// instance is a BaseLineStopTable.
		super(LineStopTable.getCurrent());
		this.thisTable = (BaseLineStopTable) table;
	}
	
	// Col.Getters / Setters
	public Long getOid () {
		// The oid column holds an MDFTableKey wrapper rather than a raw Long; this unwraps it and
		// yields null when no key is stored. The relationship getters below use a null oid to
		// decide not to query the database.
		MDFTableKey tempKey = (MDFTableKey) valuesByColumn.get(this.thisTable.columnOid);
		if(tempKey == null){
			return null;
		}
		return (Long) tempKey.getValue();
	}
	
	/**
	 * Returns the stored key object itself, for callers that need the table-bound key rather than
	 * its numeric value; null when no oid is set.
	 */
	public MDFTableKey getOidAsMDFTableKey () {
		return (MDFTableKey) valuesByColumn.get(this.thisTable.columnOid);
	}

	public void setOid (Long oid) {
		// A null oid is stored as a null entry instead of being wrapped, so getOid then returns
		// null; a non-null value is bound to this table in a new key, e.g. setOid(42L) stores a
		// key whose value is 42.
		if (oid == null) {
			this.valuesByColumn.put(this.thisTable.columnOid, null);
		} else {
			this.valuesByColumn.put(this.thisTable.columnOid, new MDFTableKey(oid, this.thisTable));
		}
	}
	
	public void setOidWithMDFTableKey (MDFTableKey oid) {
		// The key is stored as given, with no check that it was built for this table.
		this.valuesByColumn.put(this.thisTable.columnOid, oid);
	}

	public String getLineStopId () {
		// The plain column accessors below read and write the value map directly; each getter
		// casts to the column's Java type and returns null when nothing is stored for that column.
		return (String) valuesByColumn.get(this.thisTable.columnLineStopId);
	}

	public void setLineStopId (String lineStopId) {
		this.valuesByColumn.put(this.thisTable.columnLineStopId, lineStopId);
	}

	public String getImportationId () {
		return (String) valuesByColumn.get(this.thisTable.columnImportationId);
	}

	public void setImportationId (String importationId) {
		this.valuesByColumn.put(this.thisTable.columnImportationId, importationId);
	}

	public String getDenominacion () {
		return (String) valuesByColumn.get(this.thisTable.columnDenominacion);
	}

	public void setDenominacion (String denominacion) {
		this.valuesByColumn.put(this.thisTable.columnDenominacion, denominacion);
	}

	public String getDenominacionCa () {
		return (String) valuesByColumn.get(this.thisTable.columnDenominacionCa);
	}

	public void setDenominacionCa (String denominacionCa) {
		this.valuesByColumn.put(this.thisTable.columnDenominacionCa, denominacionCa);
	}

	public Double getLocationLatitude () {
		return (Double) valuesByColumn.get(this.thisTable.columnLocationLatitude);
	}

	public Double getLocationLongitude () {
		return (Double) valuesByColumn.get(this.thisTable.columnLocationLongitude);
	}
	
	/**
	 * Point built lazily from the two coordinate columns; every coordinate setter resets it to
	 * null so the next getLocation rebuilds it from the current values.
	 */
	private LatLng location;
	public LatLng getLocation () {
		// Built only when both coordinates are present: with latitude 40.0 and longitude -3.5 it
		// caches LatLng(40.0, -3.5). With either one missing it returns null and caches nothing,
		// so the next call tries again.
		if (location == null) {
	        Double locationLatitudeValue = this.getLocationLatitude();
	        Double locationLongitudeValue = this.getLocationLongitude();
	        if (locationLatitudeValue != null && locationLongitudeValue != null) {
	            location = new LatLng(locationLatitudeValue, locationLongitudeValue);
	        }
		}
		return location;
	}

	public void setLocationLatitude (Double locationLatitude) {
		this.valuesByColumn.put(this.thisTable.columnLocationLatitude, locationLatitude);
		// Clearing the cached point keeps getLocation in step with the column after a change to
		// only one coordinate.
		this.location = null;
	}

	public void setLocationLongitude (Double locationLongitude) {
		this.valuesByColumn.put(this.thisTable.columnLocationLongitude, locationLongitude);
		this.location = null;
	}
	
	public void setLocation (LatLng location) {
		// A null location clears both columns; otherwise the point is split into its latitude and
		// longitude. Each of the two setter calls clears the cached point, and it is cleared once
		// more after both columns are written.
		if (location == null){
			this.setLocationLatitude(null);
			this.setLocationLongitude(null);
		} else {
			this.setLocationLatitude(location.latitude);
			this.setLocationLongitude(location.longitude);
		}
		this.location = null;
	}

	public String getType () {
		return (String) valuesByColumn.get(this.thisTable.columnType);
	}

	public void setType (String type) {
		this.valuesByColumn.put(this.thisTable.columnType, type);
	}

	public String getDirection () {
		return (String) valuesByColumn.get(this.thisTable.columnDirection);
	}

	public void setDirection (String direction) {
		this.valuesByColumn.put(this.thisTable.columnDirection, direction);
	}

	public Boolean getActive () {
		// Boolean columns return the boxed value, so an unset column yields null rather than
		// false; unboxing the result without a null check throws.
		return (Boolean) valuesByColumn.get(this.thisTable.columnActive);
	}

	public void setActive (Boolean active) {
		this.valuesByColumn.put(this.thisTable.columnActive, active);
	}

	public Boolean getDiversion () {
		return (Boolean) valuesByColumn.get(this.thisTable.columnDiversion);
	}

	public void setDiversion (Boolean diversion) {
		this.valuesByColumn.put(this.thisTable.columnDiversion, diversion);
	}

	public String getStatus () {
		return (String) valuesByColumn.get(this.thisTable.columnStatus);
	}

	public void setStatus (String status) {
		this.valuesByColumn.put(this.thisTable.columnStatus, status);
	}

	public Long getUseralta () {
		// The user columns hold Long values and the following date-like columns hold Integer
		// values; no conversion is applied on read or write.
		return (Long) valuesByColumn.get(this.thisTable.columnUseralta);
	}

	public void setUseralta (Long useralta) {
		this.valuesByColumn.put(this.thisTable.columnUseralta, useralta);
	}

	public Long getUsermod () {
		return (Long) valuesByColumn.get(this.thisTable.columnUsermod);
	}

	public void setUsermod (Long usermod) {
		this.valuesByColumn.put(this.thisTable.columnUsermod, usermod);
	}

	public Long getUserbaja () {
		return (Long) valuesByColumn.get(this.thisTable.columnUserbaja);
	}

	public void setUserbaja (Long userbaja) {
		this.valuesByColumn.put(this.thisTable.columnUserbaja, userbaja);
	}

	public Integer getFechaalta () {
		return (Integer) valuesByColumn.get(this.thisTable.columnFechaalta);
	}

	public void setFechaalta (Integer fechaalta) {
		this.valuesByColumn.put(this.thisTable.columnFechaalta, fechaalta);
	}

	public Integer getFechamod () {
		return (Integer) valuesByColumn.get(this.thisTable.columnFechamod);
	}

	public void setFechamod (Integer fechamod) {
		this.valuesByColumn.put(this.thisTable.columnFechamod, fechamod);
	}

	public Integer getFechabaja () {
		return (Integer) valuesByColumn.get(this.thisTable.columnFechabaja);
	}

	public void setFechabaja (Integer fechabaja) {
		this.valuesByColumn.put(this.thisTable.columnFechabaja, fechabaja);
	}

	public Integer getSinVersion () {
		return (Integer) valuesByColumn.get(this.thisTable.columnSinVersion);
	}

	public void setSinVersion (Integer sinVersion) {
		this.valuesByColumn.put(this.thisTable.columnSinVersion, sinVersion);
	}


	// Rel.Getters / Setters
	public void setStopIncidences (ArrayList<IncidenceLineStop> stopIncidences) {
		// The change is recorded before the list is stored, and only while change tracking is on.
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("stopIncidences", stopIncidences);
		}
		this.setValue(this.thisTable.stopIncidencesRelationship, stopIncidences);
	}

	public void addIncidenceLineStop (IncidenceLineStop stopIncidences) {
		// When no list is held yet, a new empty list is stored first and the item is appended to
		// it. Existing database rows are not fetched here, so a later getStopIncidences returns
		// this list instead of querying.
		@SuppressWarnings("unchecked")
		ArrayList<IncidenceLineStop> relField = (ArrayList<IncidenceLineStop>) this.getValueAsArray(this.thisTable.stopIncidencesRelationship);
		if (relField == null){
			relField = new ArrayList<IncidenceLineStop>();
			this.setValue(this.thisTable.stopIncidencesRelationship, relField);
		}
		relField.add(stopIncidences);
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("stopIncidences", relField);
		}
	}

	public void removeIncidenceLineStop (IncidenceLineStop stopIncidences) {
		@SuppressWarnings("unchecked")
		ArrayList<IncidenceLineStop> relField = (ArrayList<IncidenceLineStop>) this.getValueAsArray(this.thisTable.stopIncidencesRelationship);
		// Does nothing when no list is held; otherwise ArrayList.remove drops the first element
		// equal to the argument, and the whole list is recorded as the changed value.
		if(relField != null){
			relField.remove(stopIncidences);
			if(checkRelationshipFieldChanges){
				this.addChangedRelationshipField("stopIncidences", relField);
			}
		}
	}
	public ArrayList<IncidenceLineStop> getStopIncidences () {
		// A held list is returned as is. A saved row (non-null oid) queries the incidence table
		// and keeps the result. An unsaved row gets a fresh empty list that is not stored, so
		// items added to that returned list are not kept on this object.
		@SuppressWarnings("unchecked")
		ArrayList<IncidenceLineStop> relField = (ArrayList<IncidenceLineStop>) this.getValueAsArray(this.thisTable.stopIncidencesRelationship);
		if (relField == null) {
			if (this.getOid() != null){
				// Tracking is switched off around the fetch so that loading existing rows is not
				// recorded as a change, then the previous setting is restored.
				boolean oldCheckChanges = checkRelationshipFieldChanges;
				checkRelationshipFieldChanges = false;
				relField = retrieveStopIncidences();
				this.setValue(this.thisTable.stopIncidencesRelationship, relField);
				checkRelationshipFieldChanges = oldCheckChanges;
			} else {
				relField = new ArrayList<IncidenceLineStop>();
			}
		}
		return relField;
	}
	
	/**
	 * Count of matching incidence rows, filled by the first call and returned by every later one;
	 * the add and remove methods in this class do not reset it.
	 */
	private Integer countstopIncidences;
	public int getStopIncidencesCount () {
		// Counts rows whose line-stop id column equals this row's oid with a single count query,
		// without loading the rows.
		if(this.countstopIncidences == null){
			IncidenceLineStopTable destinationTable = (IncidenceLineStopTable) IncidenceLineStopTable.getCurrent();
			Criteria relCriteria = new Criteria(destinationTable);
			relCriteria.addWhereEquals(destinationTable.columnLineStopId, this.getOid());
			this.countstopIncidences = (Integer) destinationTable.countWithCriteria(relCriteria);
		}
		return countstopIncidences.intValue();
	}
	public ArrayList<IncidenceLineStop> getStopIncidencesWithoutFetch () {
		// Returns the held list or null and never queries, so a null result means the relationship
		// has been neither loaded nor set.
		@SuppressWarnings("unchecked")
		ArrayList<IncidenceLineStop> relField = (ArrayList<IncidenceLineStop>) this.getValueAsArray(this.thisTable.stopIncidencesRelationship);
		return relField;
	}

	public ArrayList<IncidenceLineStop> retrieveStopIncidences () {
		// Queries the incidence table by its line-stop id column on every call; the held list is
		// neither read nor updated.
		IncidenceLineStopTable destinationTable = (IncidenceLineStopTable) IncidenceLineStopTable.getCurrent();
		return destinationTable.findWithColumn(destinationTable.columnLineStopId, this.getOid());
	}

	public ArrayList<IncidenceLineStop> stopIncidencesWithoutFetch () {
		// Same result as getStopIncidencesWithoutFetch: the held list or null.
		@SuppressWarnings("unchecked")
		ArrayList<IncidenceLineStop> relField = (ArrayList<IncidenceLineStop>) this.getValueAsArray(this.thisTable.stopIncidencesRelationship);
		return relField;
	}

	// Rel.Getters / Setters
	public void setBusStopAlarms (ArrayList<BusToStopArrivalAlarm> busStopAlarms) {
		// The three alarm relationships that follow repeat the incidence pattern, but match this
		// row's oid against each destination table's stop id column rather than a line-stop id
		// column.
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("busStopAlarms", busStopAlarms);
		}
		this.setValue(this.thisTable.busStopAlarmsRelationship, busStopAlarms);
	}

	public void addBusToStopArrivalAlarm (BusToStopArrivalAlarm busStopAlarms) {
		@SuppressWarnings("unchecked")
		ArrayList<BusToStopArrivalAlarm> relField = (ArrayList<BusToStopArrivalAlarm>) this.getValueAsArray(this.thisTable.busStopAlarmsRelationship);
		if (relField == null){
			relField = new ArrayList<BusToStopArrivalAlarm>();
			this.setValue(this.thisTable.busStopAlarmsRelationship, relField);
		}
		relField.add(busStopAlarms);
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("busStopAlarms", relField);
		}
	}

	public void removeBusToStopArrivalAlarm (BusToStopArrivalAlarm busStopAlarms) {
		@SuppressWarnings("unchecked")
		ArrayList<BusToStopArrivalAlarm> relField = (ArrayList<BusToStopArrivalAlarm>) this.getValueAsArray(this.thisTable.busStopAlarmsRelationship);
		if(relField != null){
			// Removal goes by equals on the held list only; the matching database row is not
			// touched here.
			relField.remove(busStopAlarms);
			if(checkRelationshipFieldChanges){
				this.addChangedRelationshipField("busStopAlarms", relField);
			}
		}
	}
	public ArrayList<BusToStopArrivalAlarm> getBusStopAlarms () {
		// Lazy load as in getStopIncidences: a saved row fetches alarms whose stop id equals its
		// oid and stores them, while an unsaved row gets an unstored empty list.
		@SuppressWarnings("unchecked")
		ArrayList<BusToStopArrivalAlarm> relField = (ArrayList<BusToStopArrivalAlarm>) this.getValueAsArray(this.thisTable.busStopAlarmsRelationship);
		if (relField == null) {
			if (this.getOid() != null){
				boolean oldCheckChanges = checkRelationshipFieldChanges;
				checkRelationshipFieldChanges = false;
				relField = retrieveBusStopAlarms();
				this.setValue(this.thisTable.busStopAlarmsRelationship, relField);
				checkRelationshipFieldChanges = oldCheckChanges;
			} else {
				relField = new ArrayList<BusToStopArrivalAlarm>();
			}
		}
		return relField;
	}
	
	/**
	 * Cached after the first count query and not reset by the add or remove methods.
	 */
	private Integer countbusStopAlarms;
	public int getBusStopAlarmsCount () {
		if(this.countbusStopAlarms == null){
			BusToStopArrivalAlarmTable destinationTable = (BusToStopArrivalAlarmTable) BusToStopArrivalAlarmTable.getCurrent();
			Criteria relCriteria = new Criteria(destinationTable);
			relCriteria.addWhereEquals(destinationTable.columnStopId, this.getOid());
			this.countbusStopAlarms = (Integer) destinationTable.countWithCriteria(relCriteria);
		}
		return countbusStopAlarms.intValue();
	}
	public ArrayList<BusToStopArrivalAlarm> getBusStopAlarmsWithoutFetch () {
		@SuppressWarnings("unchecked")
		ArrayList<BusToStopArrivalAlarm> relField = (ArrayList<BusToStopArrivalAlarm>) this.getValueAsArray(this.thisTable.busStopAlarmsRelationship);
		return relField;
	}

	public ArrayList<BusToStopArrivalAlarm> retrieveBusStopAlarms () {
		// Fresh query on every call; the held list is left unchanged.
		BusToStopArrivalAlarmTable destinationTable = (BusToStopArrivalAlarmTable) BusToStopArrivalAlarmTable.getCurrent();
		return destinationTable.findWithColumn(destinationTable.columnStopId, this.getOid());
	}

	public ArrayList<BusToStopArrivalAlarm> busStopAlarmsWithoutFetch () {
		// Same result as getBusStopAlarmsWithoutFetch.
		@SuppressWarnings("unchecked")
		ArrayList<BusToStopArrivalAlarm> relField = (ArrayList<BusToStopArrivalAlarm>) this.getValueAsArray(this.thisTable.busStopAlarmsRelationship);
		return relField;
	}

	// Rel.Getters / Setters
	public void setArrivalAlarms (ArrayList<CurrentBusStopArrivalAlarm> arrivalAlarms) {
		// Replacing the whole list records it under the key arrivalAlarms, the same key used by
		// the add and remove methods below.
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("arrivalAlarms", arrivalAlarms);
		}
		this.setValue(this.thisTable.arrivalAlarmsRelationship, arrivalAlarms);
	}

	public void addCurrentBusStopArrivalAlarm (CurrentBusStopArrivalAlarm arrivalAlarms) {
		@SuppressWarnings("unchecked")
		ArrayList<CurrentBusStopArrivalAlarm> relField = (ArrayList<CurrentBusStopArrivalAlarm>) this.getValueAsArray(this.thisTable.arrivalAlarmsRelationship);
		if (relField == null){
			relField = new ArrayList<CurrentBusStopArrivalAlarm>();
			this.setValue(this.thisTable.arrivalAlarmsRelationship, relField);
		}
		relField.add(arrivalAlarms);
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("arrivalAlarms", relField);
		}
	}

	public void removeCurrentBusStopArrivalAlarm (CurrentBusStopArrivalAlarm arrivalAlarms) {
		@SuppressWarnings("unchecked")
		ArrayList<CurrentBusStopArrivalAlarm> relField = (ArrayList<CurrentBusStopArrivalAlarm>) this.getValueAsArray(this.thisTable.arrivalAlarmsRelationship);
		if(relField != null){
			relField.remove(arrivalAlarms);
			if(checkRelationshipFieldChanges){
				this.addChangedRelationshipField("arrivalAlarms", relField);
			}
		}
	}
	public ArrayList<CurrentBusStopArrivalAlarm> getArrivalAlarms () {
		@SuppressWarnings("unchecked")
		ArrayList<CurrentBusStopArrivalAlarm> relField = (ArrayList<CurrentBusStopArrivalAlarm>) this.getValueAsArray(this.thisTable.arrivalAlarmsRelationship);
		if (relField == null) {
			if (this.getOid() != null){
				// Change tracking is suspended only during the fetch and restored afterwards, even
				// if it was already off.
				boolean oldCheckChanges = checkRelationshipFieldChanges;
				checkRelationshipFieldChanges = false;
				relField = retrieveArrivalAlarms();
				this.setValue(this.thisTable.arrivalAlarmsRelationship, relField);
				checkRelationshipFieldChanges = oldCheckChanges;
			} else {
				relField = new ArrayList<CurrentBusStopArrivalAlarm>();
			}
		}
		return relField;
	}
	
	/**
	 * Cached count of current arrival alarms for this stop; computed once from the stop id column.
	 */
	private Integer countarrivalAlarms;
	public int getArrivalAlarmsCount () {
		if(this.countarrivalAlarms == null){
			CurrentBusStopArrivalAlarmTable destinationTable = (CurrentBusStopArrivalAlarmTable) CurrentBusStopArrivalAlarmTable.getCurrent();
			Criteria relCriteria = new Criteria(destinationTable);
			relCriteria.addWhereEquals(destinationTable.columnStopId, this.getOid());
			this.countarrivalAlarms = (Integer) destinationTable.countWithCriteria(relCriteria);
		}
		return countarrivalAlarms.intValue();
	}
	public ArrayList<CurrentBusStopArrivalAlarm> getArrivalAlarmsWithoutFetch () {
		@SuppressWarnings("unchecked")
		ArrayList<CurrentBusStopArrivalAlarm> relField = (ArrayList<CurrentBusStopArrivalAlarm>) this.getValueAsArray(this.thisTable.arrivalAlarmsRelationship);
		return relField;
	}

	public ArrayList<CurrentBusStopArrivalAlarm> retrieveArrivalAlarms () {
		CurrentBusStopArrivalAlarmTable destinationTable = (CurrentBusStopArrivalAlarmTable) CurrentBusStopArrivalAlarmTable.getCurrent();
		// Matches on the stop id column, like the other two alarm relationships.
		return destinationTable.findWithColumn(destinationTable.columnStopId, this.getOid());
	}

	public ArrayList<CurrentBusStopArrivalAlarm> arrivalAlarmsWithoutFetch () {
		@SuppressWarnings("unchecked")
		ArrayList<CurrentBusStopArrivalAlarm> relField = (ArrayList<CurrentBusStopArrivalAlarm>) this.getValueAsArray(this.thisTable.arrivalAlarmsRelationship);
		return relField;
	}

	// Rel.Getters / Setters
	public void setLineToStopAlarms (ArrayList<LineArrivalToStopAlarm> lineToStopAlarms) {
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("lineToStopAlarms", lineToStopAlarms);
		}
		this.setValue(this.thisTable.lineToStopAlarmsRelationship, lineToStopAlarms);
	}

	public void addLineArrivalToStopAlarm (LineArrivalToStopAlarm lineToStopAlarms) {
		@SuppressWarnings("unchecked")
		ArrayList<LineArrivalToStopAlarm> relField = (ArrayList<LineArrivalToStopAlarm>) this.getValueAsArray(this.thisTable.lineToStopAlarmsRelationship);
		if (relField == null){
			relField = new ArrayList<LineArrivalToStopAlarm>();
			this.setValue(this.thisTable.lineToStopAlarmsRelationship, relField);
		}
		relField.add(lineToStopAlarms);
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("lineToStopAlarms", relField);
		}
	}

	public void removeLineArrivalToStopAlarm (LineArrivalToStopAlarm lineToStopAlarms) {
		@SuppressWarnings("unchecked")
		ArrayList<LineArrivalToStopAlarm> relField = (ArrayList<LineArrivalToStopAlarm>) this.getValueAsArray(this.thisTable.lineToStopAlarmsRelationship);
		if(relField != null){
			relField.remove(lineToStopAlarms);
			if(checkRelationshipFieldChanges){
				this.addChangedRelationshipField("lineToStopAlarms", relField);
			}
		}
	}
	public ArrayList<LineArrivalToStopAlarm> getLineToStopAlarms () {
		@SuppressWarnings("unchecked")
		ArrayList<LineArrivalToStopAlarm> relField = (ArrayList<LineArrivalToStopAlarm>) this.getValueAsArray(this.thisTable.lineToStopAlarmsRelationship);
		if (relField == null) {
			// The query only runs for a saved row; for a null oid the empty list returned is a new
			// one on every call.
			if (this.getOid() != null){
				boolean oldCheckChanges = checkRelationshipFieldChanges;
				checkRelationshipFieldChanges = false;
				relField = retrieveLineToStopAlarms();
				this.setValue(this.thisTable.lineToStopAlarmsRelationship, relField);
				checkRelationshipFieldChanges = oldCheckChanges;
			} else {
				relField = new ArrayList<LineArrivalToStopAlarm>();
			}
		}
		return relField;
	}
	
	private Integer countlineToStopAlarms;
	/**
	 * Counted once by stop id and then reused; later additions to the held list are not reflected.
	 */
	public int getLineToStopAlarmsCount () {
		if(this.countlineToStopAlarms == null){
			LineArrivalToStopAlarmTable destinationTable = (LineArrivalToStopAlarmTable) LineArrivalToStopAlarmTable.getCurrent();
			Criteria relCriteria = new Criteria(destinationTable);
			relCriteria.addWhereEquals(destinationTable.columnStopId, this.getOid());
			this.countlineToStopAlarms = (Integer) destinationTable.countWithCriteria(relCriteria);
		}
		return countlineToStopAlarms.intValue();
	}
	public ArrayList<LineArrivalToStopAlarm> getLineToStopAlarmsWithoutFetch () {
		@SuppressWarnings("unchecked")
		ArrayList<LineArrivalToStopAlarm> relField = (ArrayList<LineArrivalToStopAlarm>) this.getValueAsArray(this.thisTable.lineToStopAlarmsRelationship);
		return relField;
	}

	public ArrayList<LineArrivalToStopAlarm> retrieveLineToStopAlarms () {
		LineArrivalToStopAlarmTable destinationTable = (LineArrivalToStopAlarmTable) LineArrivalToStopAlarmTable.getCurrent();
		// Returns whatever findWithColumn yields for this oid, without storing it.
		return destinationTable.findWithColumn(destinationTable.columnStopId, this.getOid());
	}

	public ArrayList<LineArrivalToStopAlarm> lineToStopAlarmsWithoutFetch () {
		@SuppressWarnings("unchecked")
		ArrayList<LineArrivalToStopAlarm> relField = (ArrayList<LineArrivalToStopAlarm>) this.getValueAsArray(this.thisTable.lineToStopAlarmsRelationship);
		return relField;
	}

	// Rel.Getters / Setters
	public void setLineStopFavs (ArrayList<LineStopFav> line_stop_favs) {
		// Changes to the favourites relationship are recorded under the key line_stop_favs, the
		// same key used by addLineStopFav and removeLineStopFav.
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("line_stop_favs", line_stop_favs);
		}
		this.setValue(this.thisTable.line_stop_favsRelationship, line_stop_favs);
	}

	public void addLineStopFav (LineStopFav line_stop_favs) {
		@SuppressWarnings("unchecked")
		ArrayList<LineStopFav> relField = (ArrayList<LineStopFav>) this.getValueAsArray(this.thisTable.line_stop_favsRelationship);
		// Creating the list here also stores it, so later favourites are appended to the same
		// object.
		if (relField == null){
			relField = new ArrayList<LineStopFav>();
			this.setValue(this.thisTable.line_stop_favsRelationship, relField);
		}
		relField.add(line_stop_favs);
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("line_stop_favs", relField);
		}
	}

	public void removeLineStopFav (LineStopFav line_stop_favs) {
		@SuppressWarnings("unchecked")
		ArrayList<LineStopFav> relField = (ArrayList<LineStopFav>) this.getValueAsArray(this.thisTable.line_stop_favsRelationship);
		if(relField != null){
			relField.remove(line_stop_favs);
			if(checkRelationshipFieldChanges){
				this.addChangedRelationshipField("line_stop_favs", relField);
			}
		}
	}
	public ArrayList<LineStopFav> getLineStopFavs () {
		// Lazy load keyed on the favourites table's line-stop id column; the fetched list is
		// stored for reuse.
		@SuppressWarnings("unchecked")
		ArrayList<LineStopFav> relField = (ArrayList<LineStopFav>) this.getValueAsArray(this.thisTable.line_stop_favsRelationship);
		if (relField == null) {
			if (this.getOid() != null){
				boolean oldCheckChanges = checkRelationshipFieldChanges;
				checkRelationshipFieldChanges = false;
				relField = retrieveLine_stop_favs();
				this.setValue(this.thisTable.line_stop_favsRelationship, relField);
				checkRelationshipFieldChanges = oldCheckChanges;
			} else {
				relField = new ArrayList<LineStopFav>();
			}
		}
		return relField;
	}
	
	private Integer countline_stop_favs;
	/**
	 * Counts favourites whose line-stop id equals this oid; cached after the first call.
	 */
	public int getLineStopFavsCount () {
		if(this.countline_stop_favs == null){
			LineStopFavTable destinationTable = (LineStopFavTable) LineStopFavTable.getCurrent();
			Criteria relCriteria = new Criteria(destinationTable);
			relCriteria.addWhereEquals(destinationTable.columnLineStopId, this.getOid());
			this.countline_stop_favs = (Integer) destinationTable.countWithCriteria(relCriteria);
		}
		return countline_stop_favs.intValue();
	}
	public ArrayList<LineStopFav> getLineStopFavsWithoutFetch () {
		@SuppressWarnings("unchecked")
		ArrayList<LineStopFav> relField = (ArrayList<LineStopFav>) this.getValueAsArray(this.thisTable.line_stop_favsRelationship);
		return relField;
	}

	public ArrayList<LineStopFav> retrieveLine_stop_favs () {
		// Queries by line-stop id on every call, bypassing the held list.
		LineStopFavTable destinationTable = (LineStopFavTable) LineStopFavTable.getCurrent();
		return destinationTable.findWithColumn(destinationTable.columnLineStopId, this.getOid());
	}

	public ArrayList<LineStopFav> line_stop_favsWithoutFetch () {
		@SuppressWarnings("unchecked")
		ArrayList<LineStopFav> relField = (ArrayList<LineStopFav>) this.getValueAsArray(this.thisTable.line_stop_favsRelationship);
		return relField;
	}

	// Rel.Getters / Setters
	public void setMultiestimationLineStops (ArrayList<MultiEstimationLineStop> multiestimation_line_stops) {
		// The multi-estimation relationship records changes under the key
		// multiestimation_line_stops, shared with its add and remove methods.
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("multiestimation_line_stops", multiestimation_line_stops);
		}
		this.setValue(this.thisTable.multiestimation_line_stopsRelationship, multiestimation_line_stops);
	}

	public void addMultiEstimationLineStop (MultiEstimationLineStop multiestimation_line_stops) {
		@SuppressWarnings("unchecked")
		ArrayList<MultiEstimationLineStop> relField = (ArrayList<MultiEstimationLineStop>) this.getValueAsArray(this.thisTable.multiestimation_line_stopsRelationship);
		// When nothing is held, a new list is stored before the item is appended, so the
		// relationship is treated as loaded from then on.
		if (relField == null){
			relField = new ArrayList<MultiEstimationLineStop>();
			this.setValue(this.thisTable.multiestimation_line_stopsRelationship, relField);
		}
		relField.add(multiestimation_line_stops);
		if(checkRelationshipFieldChanges){
			this.addChangedRelationshipField("multiestimation_line_stops", relField);
		}
	}

	public void removeMultiEstimationLineStop (MultiEstimationLineStop multiestimation_line_stops) {
		@SuppressWarnings("unchecked")
		ArrayList<MultiEstimationLineStop> relField = (ArrayList<MultiEstimationLineStop>) this.getValueAsArray(this.thisTable.multiestimation_line_stopsRelationship);
		if(relField != null){
			relField.remove(multiestimation_line_stops);
			if(checkRelationshipFieldChanges){
				this.addChangedRelationshipField("multiestimation_line_stops", relField);
			}
		}
	}
	public ArrayList<MultiEstimationLineStop> getMultiestimationLineStops () {
		// Lazy load keyed on the multi-estimation table's line-stop id column, with change
		// tracking suspended during the fetch.
		@SuppressWarnings("unchecked")
		ArrayList<MultiEstimationLineStop> relField = (ArrayList<MultiEstimationLineStop>) this.getValueAsArray(this.thisTable.multiestimation_line_stopsRelationship);
		if (relField == null) {
			if (this.getOid() != null){
				boolean oldCheckChanges = checkRelationshipFieldChanges;
				checkRelationshipFieldChanges = false;
				relField = retrieveMultiestimation_line_stops();
				this.setValue(this.thisTable.multiestimation_line_stopsRelationship, relField);
				checkRelationshipFieldChanges = oldCheckChanges;
			} else {
				relField = new ArrayList<MultiEstimationLineStop>();
			}
		}
		return relField;
	}
	
	private Integer countmultiestimation_line_stops;
	/**
	 * Cached after one count query by line-stop id; not reset by this class.
	 */
	public int getMultiestimationLineStopsCount () {
		if(this.countmultiestimation_line_stops == null){
			MultiEstimationLineStopTable destinationTable = (MultiEstimationLineStopTable) MultiEstimationLineStopTable.getCurrent();
			Criteria relCriteria = new Criteria(destinationTable);
			relCriteria.addWhereEquals(destinationTable.columnLineStopId, this.getOid());
			this.countmultiestimation_line_stops = (Integer) destinationTable.countWithCriteria(relCriteria);
		}
		return countmultiestimation_line_stops.intValue();
	}
	public ArrayList<MultiEstimationLineStop> getMultiestimationLineStopsWithoutFetch () {
		@SuppressWarnings("unchecked")
		ArrayList<MultiEstimationLineStop> relField = (ArrayList<MultiEstimationLineStop>) this.getValueAsArray(this.thisTable.multiestimation_line_stopsRelationship);
		return relField;
	}

	public ArrayList<MultiEstimationLineStop> retrieveMultiestimation_line_stops () {
		// Fresh query by line-stop id on every call, leaving the held list unchanged.
		MultiEstimationLineStopTable destinationTable = (MultiEstimationLineStopTable) MultiEstimationLineStopTable.getCurrent();
		return destinationTable.findWithColumn(destinationTable.columnLineStopId, this.getOid());
	}

	public ArrayList<MultiEstimationLineStop> multiestimation_line_stopsWithoutFetch () {
		// Same result as getMultiestimationLineStopsWithoutFetch: the held list or null.
		@SuppressWarnings("unchecked")
		ArrayList<MultiEstimationLineStop> relField = (ArrayList<MultiEstimationLineStop>) this.getValueAsArray(this.thisTable.multiestimation_line_stopsRelationship);
		return relField;
	}

	/**
	 * Creator used by Android parcel handling: it constructs an empty LineStop, whose constructor
	 * binds it to the current table, and then fills it through readFromParcel, so the row's values
	 * come entirely from the parcel.
	 */
	public static final Parcelable.Creator<LineStop> CREATOR = new Parcelable.Creator<LineStop>() {
		
		@Override
		public LineStop createFromParcel(Parcel source) {
			LineStop lineStop = new LineStop();
			lineStop.readFromParcel(source);
			return lineStop;
		}
		
		@Override
		public LineStop[] newArray(int size) {
			// Returns an array of the requested size filled with nulls, as Parcelable.Creator
			// expects.
			return new LineStop[size];
		}
	};
}
