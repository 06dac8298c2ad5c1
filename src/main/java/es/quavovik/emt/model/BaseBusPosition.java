/*
 * Holds one bus position record as values in the inherited valuesByColumn map, keyed by the
 * DatabaseColumn objects of the table returned by BusPositionTable.getCurrent(). Each getter casts
 * the stored value to its type and each setter puts it back under the same column, so a value of
 * another type stored under a column makes the getter throw ClassCastException. The key is wrapped
 * in MDFTableKey, latitude and longitude are combined into a cached LatLng, and CREATOR rebuilds
 * BusPosition objects from a Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

@SuppressWarnings("rawtypes")
public abstract class BaseBusPosition extends BaseTableObject {
	
	/**
	 * Holds the table cast once to BaseBusPositionTable so accessors can reach its column fields.
	 * The constructor's cast throws if getCurrent() returns a table of another type.
	 */
	private BaseBusPositionTable thisTable;
	/**
	 * Cache for getLocation; each coordinate setter resets it to null.
	 */
	private LatLng location;

	public BaseBusPosition() {
		super(BusPositionTable.getCurrent());
		this.thisTable = (BaseBusPositionTable)this.table;
	}
	
	public Long getOid() {
		// The key is stored as an MDFTableKey and unwrapped here. An absent key returns null
		// rather than throwing.
		MDFTableKey pk = (MDFTableKey)this.valuesByColumn.get(thisTable.columnOid);
		if(pk == null) return null;
		return pk.getValue();
	}
	
	public MDFTableKey getOidAsMDFTableKey() {
		return (MDFTableKey)this.valuesByColumn.get(thisTable.columnOid);
	}
	
	public void setOid(Long v) {
		// A Long is wrapped in a new MDFTableKey bound to this table, while null is stored as
		// null.
		valuesByColumn.put(thisTable.columnOid, (v == null ? null : new MDFTableKey(v, thisTable)));
	}
	
	public void setOidWithMDFTableKey(MDFTableKey v) {
		valuesByColumn.put(thisTable.columnOid, v);
	}
	
	public Integer getBusNumber() {
		return (Integer)this.valuesByColumn.get(thisTable.columnBusNumber);
	}
	
	public void setBusNumber(Integer v) {
		valuesByColumn.put(thisTable.columnBusNumber, v);
	}
	
	public String getLineId() {
		return (String)this.valuesByColumn.get(thisTable.columnLineId);
	}
	
	public void setLineId(String v) {
		valuesByColumn.put(thisTable.columnLineId, v);
	}
	
	public String getRoute() {
		return (String)this.valuesByColumn.get(thisTable.columnRoute);
	}
	
	public void setRoute(String v) {
		valuesByColumn.put(thisTable.columnRoute, v);
	}
	
	public Integer getShift() {
		return (Integer)this.valuesByColumn.get(thisTable.columnShift);
	}
	
	public void setShift(Integer v) {
		valuesByColumn.put(thisTable.columnShift, v);
	}
	
	public Integer getConvoy() {
		return (Integer)this.valuesByColumn.get(thisTable.columnConvoy);
	}
	
	public void setConvoy(Integer v) {
		valuesByColumn.put(thisTable.columnConvoy, v);
	}
	
	public Boolean getDiverted() {
		return (Boolean)this.valuesByColumn.get(thisTable.columnDiverted);
	}
	
	public void setDiverted(Boolean v) {
		valuesByColumn.put(thisTable.columnDiverted, v);
	}
	
	public Integer getLastStop() {
		return (Integer)this.valuesByColumn.get(thisTable.columnLastStop);
	}
	
	public void setLastStop(Integer v) {
		valuesByColumn.put(thisTable.columnLastStop, v);
	}
	
	public Integer getNextStop() {
		return (Integer)this.valuesByColumn.get(thisTable.columnNextStop);
	}
	
	public void setNextStop(Integer v) {
		valuesByColumn.put(thisTable.columnNextStop, v);
	}
	
	public Double getLocationLatitude() {
		return (Double)this.valuesByColumn.get(thisTable.columnLocationLatitude);
	}
	
	public Double getLocationLongitude() {
		return (Double)this.valuesByColumn.get(thisTable.columnLocationLongitude);
	}
	
	/**
	 * Built on first use and cached. It stays null, and is retried on the next call, while either
	 * coordinate is missing. Setting latitude or longitude on their own also clears the cache,
	 * so the next call builds from the stored coordinates.
	 */
	public LatLng getLocation() {
		if(location == null) {
			Double latitude = getLocationLatitude();
			Double longitude = getLocationLongitude();
			if((latitude != null) && (longitude != null)) {
				location = new LatLng(latitude, longitude);
			}
		}
		return location;
	}
	
	public void setLocationLatitude(Double v) {
		valuesByColumn.put(thisTable.columnLocationLatitude, v);
		// Clearing the cache stops getLocation from returning a point built from the old latitude.
		location = null;
	}
	
	public void setLocationLongitude(Double v) {
		valuesByColumn.put(thisTable.columnLocationLongitude, v);
		location = null;
	}
	
	public void setLocation(LatLng v) {
		// A null LatLng clears both coordinates. Otherwise each coordinate goes through its own
		// setter, so (39.47, -0.37) stores 39.47 and -0.37.
		if(v == null) {
			setLocationLatitude(null);
			setLocationLongitude(null);
		} else {
			setLocationLatitude(v.latitude);
			setLocationLongitude(v.longitude);		
		}
		// The cache stays empty after setting, so the next getLocation builds a new LatLng from
		// the stored values instead of returning v itself.
		location = null;
	}
	
	public Date getDate() {
		return (Date)this.valuesByColumn.get(thisTable.columnDate);
	}
	
	public void setDate(Date v) {
		valuesByColumn.put(thisTable.columnDate, v);
	}
	
	public String getStatus() {
		return (String)this.valuesByColumn.get(thisTable.columnStatus);
	}
	
	public void setStatus(String v) {
		valuesByColumn.put(thisTable.columnStatus, v);
	}
	
	public Long getUseralta() {
		return (Long)this.valuesByColumn.get(thisTable.columnUseralta);
	}
	
	public void setUseralta(Long v) {
		valuesByColumn.put(thisTable.columnUseralta, v);
	}
	
	public Long getUsermod() {
		return (Long)this.valuesByColumn.get(thisTable.columnUsermod);
	}
	
	public void setUsermod(Long v) {
		valuesByColumn.put(thisTable.columnUsermod, v);
	}
	
	public Long getUserbaja() {
		return (Long)this.valuesByColumn.get(thisTable.columnUserbaja);
	}
	
	public void setUserbaja(Long v) {
		valuesByColumn.put(thisTable.columnUserbaja, v);
	}
	
	/**
	 * All three date columns are read and written as Integer, not as Date.
	 */
	public Integer getFechaalta() {
		return (Integer)this.valuesByColumn.get(thisTable.columnFechaalta);
	}
	
	public void setFechaalta(Integer v) {
		valuesByColumn.put(thisTable.columnFechaalta, v);
	}
	
	public Integer getFechamod() {
		return (Integer)this.valuesByColumn.get(thisTable.columnFechamod);
	}
	
	public void setFechamod(Integer v) {
		valuesByColumn.put(thisTable.columnFechamod, v);
	}
	
	public Integer getFechabaja() {
		return (Integer)this.valuesByColumn.get(thisTable.columnFechabaja);
	}
	
	public void setFechabaja(Integer v) {
		valuesByColumn.put(thisTable.columnFechabaja, v);
	}
	
	public Integer getSinVersion() {
		return (Integer)this.valuesByColumn.get(thisTable.columnSinVersion);
	}
	
	public void setSinVersion(Integer v) {
		valuesByColumn.put(thisTable.columnSinVersion, v);
	}
	
	/**
	 * Builds a plain BusPosition and lets readFromParcel fill it. newArray only allocates, leaving
	 * every slot null.
	 */
	public static final Parcelable.Creator<BusPosition> CREATOR = new Parcelable.Creator<BusPosition>() {
		@Override
		public BusPosition createFromParcel(Parcel parcel) {
			BusPosition s = new BusPosition();
			s.readFromParcel(parcel);
			return s;
		}
	
		@Override
		public BusPosition[] newArray(int size) {
			return new BusPosition[size];
		}
	};
}
