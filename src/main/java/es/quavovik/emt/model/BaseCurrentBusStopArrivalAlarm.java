/*
 * Typed accessors for a bus-stop arrival alarm row, reading and writing the base class's
 * valuesByColumn map keyed by the column descriptors of BaseCurrentBusStopArrivalAlarmTable. Key
 * values are wrapped in MDFTableKey. The stop id is tied to a cached LineStop relationship: the
 * stop-id setters clear the cache, and getBusStop reloads it by primary key whenever the cached
 * object's oid no longer matches the stop id. CREATOR rebuilds instances from a Parcel through
 * readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseCurrentBusStopArrivalAlarm extends BaseTableObject{
	
	/**
	 * Typed view of this.table, kept so accessors can reach the column fields without casting each
	 * time.
	 */
	private BaseCurrentBusStopArrivalAlarmTable 	thisTable;
	
	public BaseCurrentBusStopArrivalAlarm() {
		// The table comes from CurrentBusStopArrivalAlarmTable.getCurrent(); the cast below throws
		// ClassCastException unless that table is a BaseCurrentBusStopArrivalAlarmTable.
		super(CurrentBusStopArrivalAlarmTable.getCurrent());
		this.thisTable = (BaseCurrentBusStopArrivalAlarmTable)this.table;
	}
	
	public	Long getOid(){

		// The oid is stored wrapped in MDFTableKey; this unwraps it and gives null when unset.
		MDFTableKey value = (MDFTableKey) this.valuesByColumn.get(this.thisTable.columnOid);
		return value == null ? null : value.getValue();
		
	}
	
	public	MDFTableKey getOidAsMDFTableKey(){
		
		return (MDFTableKey) this.valuesByColumn.get(this.thisTable.columnOid);
		
	}
	
	public	void setOid(Long value){
		
		// Wraps the id in a key bound to this table; a null id is stored as null rather than as an
		// empty key.
		this.valuesByColumn.put(this.thisTable.columnOid, value == null ? null : new MDFTableKey(value, this.thisTable));
	
	}
	
	public	void setOidWithMDFTableKey(MDFTableKey value){
		
		this.valuesByColumn.put(this.thisTable.columnOid, value);
	
	}
	
	public	Integer getBusNum(){
	
		return (Integer) this.valuesByColumn.get(this.thisTable.columnBusNum);
	}
	
	public	void setBusNum(Integer value){

		this.valuesByColumn.put(this.thisTable.columnBusNum, value);
	}
	
	public	Long getStopId(){

		MDFTableKey value = (MDFTableKey) this.valuesByColumn.get(this.thisTable.columnStopId);
		// With no stored stop id, the oid of any cached LineStop is used instead.
		if(value == null){
			LineStop obj = (LineStop) this.getValue(this.thisTable.busStopRelationship);
			return obj != null ? obj.getOid() : null;
		}
		return value.getValue();
		
	}
	
	public	MDFTableKey getStopIdAsMDFTableKey(){
		
		return (MDFTableKey) this.valuesByColumn.get(this.thisTable.columnStopId);
		
	}
	
	public	void setStopId(Long value){
		
		// The key is bound to LineStopTable, and the cached LineStop is cleared so that getBusStop
		// fetches the matching row.
		this.valuesByColumn.put(this.thisTable.columnStopId, value == null ? null : new MDFTableKey(value, LineStopTable.getCurrent()));
		this.setValue(this.thisTable.busStopRelationship, null);
		
	}
	
	public	void setStopIdWithMDFTableKey(MDFTableKey value){
		
		this.valuesByColumn.put(this.thisTable.columnStopId, value);
		this.setValue(this.thisTable.busStopRelationship, null);
	
	}
	
	public	Boolean	 getActive(){
	
		return (Boolean) this.valuesByColumn.get(this.thisTable.columnActive);
	}
	
	public	void setActive(Boolean value){

		this.valuesByColumn.put(this.thisTable.columnActive, value);
	}
	
	public	String	 getStatus(){
	
		return (String) this.valuesByColumn.get(this.thisTable.columnStatus);
	}
	
	public	void setStatus(String value){

		this.valuesByColumn.put(this.thisTable.columnStatus, value);
	}
	
	public	Long	 getUseralta(){
	
		return (Long) this.valuesByColumn.get(this.thisTable.columnUseralta);
	}
	
	public	void setUseralta(Long value){

		this.valuesByColumn.put(this.thisTable.columnUseralta, value);
	}
	
	public	Long	 getUsermod(){
	
		return (Long) this.valuesByColumn.get(this.thisTable.columnUsermod);
	}
	
	public	void setUsermod(Long value){

		this.valuesByColumn.put(this.thisTable.columnUsermod, value);
	}
	
	public	Long	 getUserbaja(){
	
		return (Long) this.valuesByColumn.get(this.thisTable.columnUserbaja);
	}
	
	public	void setUserbaja(Long value){

		this.valuesByColumn.put(this.thisTable.columnUserbaja, value);
	}
	
	public	Integer getFechaalta(){
	
		return (Integer) this.valuesByColumn.get(this.thisTable.columnFechaalta);
	}
	
	public	void setFechaalta(Integer value){

		this.valuesByColumn.put(this.thisTable.columnFechaalta, value);
	}
	
	public	Integer getFechamod(){
	
		return (Integer) this.valuesByColumn.get(this.thisTable.columnFechamod);
	}
	
	public	void setFechamod(Integer value){

		this.valuesByColumn.put(this.thisTable.columnFechamod, value);
	}
	
	public	Integer getFechabaja(){
	
		return (Integer) this.valuesByColumn.get(this.thisTable.columnFechabaja);
	}
	
	public	void setFechabaja(Integer value){

		this.valuesByColumn.put(this.thisTable.columnFechabaja, value);
	}
	
	public	Integer getSinVersion(){
	
		return (Integer) this.valuesByColumn.get(this.thisTable.columnSinVersion);
	}
	
	public	void setSinVersion(Integer value){

		this.valuesByColumn.put(this.thisTable.columnSinVersion, value);
	}
	
	
	public	void setBusStop(LineStop objRelation){
		
		if(objRelation == null){			
			this.setStopId(null);		
		}else{			
			this.setStopId(objRelation.getOid());
		}
		// A change is recorded only while relationship-change tracking is on.
		if(this.checkRelationshipFieldChanges){
			this.addChangedRelationshipField("busStop", objRelation);
		}
		// This must come after setStopId, which clears the cache; in the reverse order the passed
		// object would be lost.
		this.setValue(this.thisTable.busStopRelationship, objRelation);
	}
	
	public	LineStop getBusStop(){
		
		LineStop obj = (LineStop) this.getValue(this.thisTable.busStopRelationship);
		Long fkValue = this.getStopId();
		if(obj != null){
			// A cached stop whose oid differs from the stop id is dropped; for example, cached oid
			// 5 with stop id 7 clears the cache and LineStop 7 is fetched below.
			if(obj.getOid() == null ? fkValue != null : !obj.getOid().equals(fkValue)){
				this.setValue(this.thisTable.busStopRelationship, null);
				obj = null;
			}else{
				return obj;
			}
		}
		if(fkValue != null){
			LineStopTable foreignTable = LineStopTable.getCurrent();
			obj = (LineStop) foreignTable.findOneByPk(fkValue);
			// The fetched result is cached even when findOneByPk finds nothing.
			this.setValue(this.thisTable.busStopRelationship, obj);
		}
		return obj;
		
	}
	
	public	LineStop getBusStopWithoutFetch(){
		
		// Returns only the cached object, with no consistency check and no database fetch.
		return (LineStop) this.getValue(this.thisTable.busStopRelationship);
		
	}
	
	

	

	// PARCELABLE
	
	public static final Parcelable.Creator<CurrentBusStopArrivalAlarm> CREATOR = new Parcelable.Creator<CurrentBusStopArrivalAlarm>() {  
	    @Override
	    public CurrentBusStopArrivalAlarm createFromParcel(Parcel in) {  
	    	// A fresh object is created through its table-bound constructor and then filled from
	    	// the parcel.
	    	CurrentBusStopArrivalAlarm obj = new CurrentBusStopArrivalAlarm();
	    	obj.readFromParcel(in);
	    	return obj;
	    }
	  
	    @Override
	    public CurrentBusStopArrivalAlarm[] newArray(int size) {  
	        return new CurrentBusStopArrivalAlarm[size];  
	    }  
	}; 
	
}
