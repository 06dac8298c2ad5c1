package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

/**
 * BaseBusToStopArrivalAlarm: BaseBusToStopArrivalAlarm objects hold the values fetched and inserted in
 * the BusToStopArrivalAlarms table, corresponding to the entity with the same name at the model.
 */

public abstract class BaseBusToStopArrivalAlarm extends BaseTableObject {
	
	/**
	 * Typed view of the inherited table, so the accessors can reach the column fields and the
	 * busStop relationship without casting each time.
	 */
	private BaseBusToStopArrivalAlarmTable thisTable;
	
	/**
	 * Default constructor for BaseBusToStopArrivalAlarm class.
	 */
	public BaseBusToStopArrivalAlarm() {
		super(BusToStopArrivalAlarmTable.getCurrent());
		// This cast assumes the table handed to the superclass is a
		// BaseBusToStopArrivalAlarmTable. Any other table type fails here with a
		// ClassCastException.
		thisTable = (BaseBusToStopArrivalAlarmTable)table;
	}
	
	public Long getOid() {
		
		// Null until an oid has been set, for example on an alarm that has not been stored yet.
		MDFTableKey keyValue = (MDFTableKey)this.valuesByColumn.get(thisTable.columnOid);
		if (keyValue == null) {
			return null;
		} else {
			return (Long)keyValue.getValue();
		}
	}
	
	public MDFTableKey getOidAsMDFTableKey() {
		return (MDFTableKey)this.valuesByColumn.get(thisTable.columnOid);
	}

	public void setOid(Long oid) {
		// A null oid stores null instead of a key. An oid is always wrapped with this table.
		this.valuesByColumn.put(thisTable.columnOid, oid==null?null:new MDFTableKey(oid, thisTable));
	}

	public void setOidWithMDFTableKey(MDFTableKey oid) {
		this.valuesByColumn.put(thisTable.columnOid, oid);
	}

	/**
	 * Getter for property Transbus number (bus)
	 */
	public Integer getBusNum() {
		Integer busNum = (Integer)this.valuesByColumn.get(thisTable.columnBusNum);
		return busNum;
	}

	
	/**
	 * Setter for property Transbus number (bus)
	 */
	public void setBusNum(Integer busNum) {
		this.valuesByColumn.put(thisTable.columnBusNum, busNum);
	}

	/**
	 * Getter for column value stopId
	 */
	public Long getStopId() {
		
		MDFTableKey keyValue = (MDFTableKey)this.valuesByColumn.get(thisTable.columnStopId);
		// With no key in the column, the stop id comes from a cached LineStop if one is set. This
		// lookup never queries the database.
		if (keyValue == null) {
			// ManyToOne classes are a special case because the existence of tables relationship.
			
			// First, gets the related object:
			LineStop relatedObject = getBusStopWithoutFetch();
			if (relatedObject != null) {
				// In this case the key value is not available in the relationship attribute, so we get it from the related object:
				return relatedObject.getOid();
			} else {
				// No relationship has been set, so we return null:
				return null;
			}
		} else {
			// Object relationship already established, we can get the value directly:
			return (Long)keyValue.getValue();
		}
	}

	public MDFTableKey getStopIdAsMDFTableKey() {
		return ((MDFTableKey)this.valuesByColumn.get(thisTable.columnStopId));
	}

	/**
	 * Setter for column value stopId
	 */
	public void setStopId(Long stopId) {
		// The key is built against LineStopTable, not this table, because stopId points at a
		// LineStop row. Clearing the cached relationship stops getBusStop from handing back a stop
		// with a different oid.
		this.valuesByColumn.put(thisTable.columnStopId, stopId==null?null:new MDFTableKey(stopId, LineStopTable.getCurrent()));
		// If object relationship (availableRelationships) is different from null, we need to set it to null:
		this.setValue(thisTable.busStopRelationship, null);
	}

	/**
	 * Unlike setStopId, the key is stored exactly as given and is not rebuilt against
	 * LineStopTable. The cached relationship is still cleared.
	 */
	public void setStopIdWithMDFTableKey(MDFTableKey stopId) {
		this.valuesByColumn.put(thisTable.columnStopId, stopId);
		this.setValue(thisTable.busStopRelationship, null);
	}

	/**
	 * Getter for property time in advance in ms (timeInAdvanceInMs)
	 */
	public Long getTimeInAdvanceInMs() {
		// Held in its own column. Nothing in this class converts between it and timeInAdvance.
		Long timeInAdvanceInMs = (Long)this.valuesByColumn.get(thisTable.columnTimeInAdvanceInMs);
		return timeInAdvanceInMs;
	}

	
	/**
	 * Setter for property time in advance in ms (timeInAdvanceInMs)
	 */
	public void setTimeInAdvanceInMs(Long timeInAdvanceInMs) {
		this.valuesByColumn.put(thisTable.columnTimeInAdvanceInMs, timeInAdvanceInMs);
	}

	/**
	 * Getter for property Activada (active)
	 */
	public Boolean getActive() {
		Boolean active = (Boolean)this.valuesByColumn.get(thisTable.columnActive);
		return active;
	}

	
	/**
	 * Setter for property Activada (active)
	 */
	public void setActive(Boolean active) {
		this.valuesByColumn.put(thisTable.columnActive, active);
	}

	/**
	 * Getter for property Tiempo prev (timeInAdvance)
	 */
	public Integer getTimeInAdvance() {
		// Separate from timeInAdvanceInMs. Setting one leaves the other unchanged.
		Integer timeInAdvance = (Integer)this.valuesByColumn.get(thisTable.columnTimeInAdvance);
		return timeInAdvance;
	}

	
	/**
	 * Setter for property Tiempo prev (timeInAdvance)
	 */
	public void setTimeInAdvance(Integer timeInAdvance) {
		this.valuesByColumn.put(thisTable.columnTimeInAdvance, timeInAdvance);
	}

	/**
	 * Getter for property Estado (status)
	 */
	public String getStatus() {
		String status = (String)this.valuesByColumn.get(thisTable.columnStatus);
		return status;
	}

	
	/**
	 * Setter for property Estado (status)
	 */
	public void setStatus(String status) {
		this.valuesByColumn.put(thisTable.columnStatus, status);
	}

	/**
	 * Getter for property Usuario alta (useralta)
	 */
	public Long getUseralta() {
		Long useralta = (Long)this.valuesByColumn.get(thisTable.columnUseralta);
		return useralta;
	}

	
	/**
	 * Setter for property Usuario alta (useralta)
	 */
	public void setUseralta(Long useralta) {
		this.valuesByColumn.put(thisTable.columnUseralta, useralta);
	}

	/**
	 * Getter for property Usuario modificación (usermod)
	 */
	public Long getUsermod() {
		Long usermod = (Long)this.valuesByColumn.get(thisTable.columnUsermod);
		return usermod;
	}

	
	/**
	 * Setter for property Usuario modificación (usermod)
	 */
	public void setUsermod(Long usermod) {
		this.valuesByColumn.put(thisTable.columnUsermod, usermod);
	}

	/**
	 * Getter for property Usuario baja (userbaja)
	 */
	public Long getUserbaja() {
		Long userbaja = (Long)this.valuesByColumn.get(thisTable.columnUserbaja);
		return userbaja;
	}

	
	/**
	 * Setter for property Usuario baja (userbaja)
	 */
	public void setUserbaja(Long userbaja) {
		this.valuesByColumn.put(thisTable.columnUserbaja, userbaja);
	}

	/**
	 * Getter for property Fecha alta (fechaalta)
	 */
	public Integer getFechaalta() {
		Integer fechaalta = (Integer)this.valuesByColumn.get(thisTable.columnFechaalta);
		return fechaalta;
	}

	
	/**
	 * Setter for property Fecha alta (fechaalta)
	 */
	public void setFechaalta(Integer fechaalta) {
		this.valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
	}

	/**
	 * Getter for property Fecha modificación (fechamod)
	 */
	public Integer getFechamod() {
		Integer fechamod = (Integer)this.valuesByColumn.get(thisTable.columnFechamod);
		return fechamod;
	}

	
	/**
	 * Setter for property Fecha modificación (fechamod)
	 */
	public void setFechamod(Integer fechamod) {
		this.valuesByColumn.put(thisTable.columnFechamod, fechamod);
	}

	/**
	 * Getter for property Fecha baja (fechabaja)
	 */
	public Integer getFechabaja() {
		Integer fechabaja = (Integer)this.valuesByColumn.get(thisTable.columnFechabaja);
		return fechabaja;
	}

	
	/**
	 * Setter for property Fecha baja (fechabaja)
	 */
	public void setFechabaja(Integer fechabaja) {
		this.valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
	}

	/**
	 * Getter for property (sinVersion)
	 */
	public Integer getSinVersion() {
		Integer sinVersion = (Integer)this.valuesByColumn.get(thisTable.columnSinVersion);
		return sinVersion;
	}

	
	/**
	 * Setter for property (sinVersion)
	 */
	public void setSinVersion(Integer sinVersion) {
		this.valuesByColumn.put(thisTable.columnSinVersion, sinVersion);
	}
    /**
     * Setter for related object busStop
     */
	public void setBusStop(LineStop busStopLineStop) {
		// First, sets the key column value:
		if (busStopLineStop == null) {
			// To set the object to null, we need to set the relationship column value to null:
			this.setStopId(null);
		} else {
			// To set the relationship with an object, we need to set both.
			this.setStopId(busStopLineStop.getOid());
		}
		
		// The LineStop is stored in the relationship only after this step, because setStopId
		// clears that relationship. Storing it first would lose the object again. Changes are only
		// recorded while checkRelationshipFieldChanges is on.
		if (this.checkRelationshipFieldChanges) {
		  this.addChangedRelationshipField("busStop", busStopLineStop);
		}
		// Once the variables have been set, we add the object to the relationships availableRelationships:
		this.setValue(thisTable.busStopRelationship, busStopLineStop);
	}

	/**
     * Getter for related object busStop
     * 
     * If the related object is not found as an available relationship, it is brought from the database and added
     * if found.
	 * @return the related LineStop object, or null if the object is not found.
     */
	public LineStop getBusStop() {
		LineStop relatedObject = (LineStop)this.getValue(thisTable.busStopRelationship);

		if (relatedObject != null) {
			// fast check in case the object relationship has already been set in availableRelationships:
			Long stopId = this.getStopId();
			// A cached stop is reused only while its oid matches the key column. On a mismatch the
			// cache is dropped and the stop is looked up again.
			if (relatedObject.getOid() == null ? stopId == null : relatedObject.getOid().equals(stopId)) {
				return relatedObject; // right, it's already here
			} else {
				// In this case, an unrelated object has been set in the availableRelationships variable:
				this.setValue(thisTable.busStopRelationship, null);
			}
		}
		// we try to find the related object in the database:
		Long stopId = this.getStopId();
		// With no stop id there is nothing to look up, so no query runs.
		if (stopId == null) {
			return null;
		} else {
			// Now, we get the elements related with the associated javabean class:
			LineStopTable javaBeanTable = LineStopTable.getCurrent();
			// Getting the object with the oid:
			relatedObject = (LineStop)javaBeanTable.findOneByPk(stopId);
		}

		// Finally, we add the relatedObject to the availableRelationships list:
		this.setValue(thisTable.busStopRelationship, relatedObject);

		// If findOneByPk finds nothing, null is cached and returned. The next call then queries
		// again.
		return relatedObject;
	}
	
	/**
     * Getter for related object busStop, without making a database select in
     * case the related object does not exist. It will return null in this case
     * instead the object.
	 * @return the related LineStop object, or null if the object is not found.
     */
	public LineStop getBusStopWithoutFetch() {
		// Returns only what is already cached and never queries the database. It is null until
		// setBusStop or getBusStop has stored a stop.
		LineStop relatedObject = (LineStop)this.getValue(thisTable.busStopRelationship);
		return relatedObject;
	}
	
	/**
	 * Parcels are always rebuilt as the concrete BusToStopArrivalAlarm, so that class needs a
	 * no-argument constructor.
	 */
	public static final Parcelable.Creator<BusToStopArrivalAlarm> CREATOR = new Parcelable.Creator<BusToStopArrivalAlarm>() {
		@Override
		public BusToStopArrivalAlarm createFromParcel(Parcel p) {
			// The object is created empty and then filled by readFromParcel.
			BusToStopArrivalAlarm bean = new BusToStopArrivalAlarm();
			bean.readFromParcel(p);
			return bean;
		}
		
		@Override
		public BusToStopArrivalAlarm[] newArray(int size) {
			return new BusToStopArrivalAlarm[size];
		}
	};
}
