/*
 * Holds one incidence description row as values keyed by the incidence description table's column
 * descriptors, with typed getters and setters over the inherited valuesByColumn map. The
 * constructor binds the object to IncidenceDescriptionTable.getCurrent() and keeps that table cast
 * to its base type for column lookups. The lineIncidences relationship is loaded lazily from
 * IncidenceLineTable by matching its mensaje id column to this object's oid. Changes to it are
 * recorded only while checkRelationshipFieldChanges is true.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;
import java.util.Date;

public abstract class BaseIncidenceDescription extends BaseTableObject{
			
	private BaseIncidenceDescriptionTable thisTable;
	
	/**
	 * Rebuilding from a Parcel creates an empty IncidenceDescription through the no-arg
	 * constructor, then lets readFromParcel fill its values.
	 */
	public static final Parcelable.Creator<IncidenceDescription> CREATOR = new Parcelable.Creator<IncidenceDescription>() {
        @Override
        public IncidenceDescription createFromParcel(Parcel in) {
        	IncidenceDescription object = new IncidenceDescription();
            object.readFromParcel(in);
            return object;
        }
        
        @Override
        public IncidenceDescription[] newArray(int size) {
            return new IncidenceDescription[size];
        }
    };
    
	public BaseIncidenceDescription(){
		super(IncidenceDescriptionTable.getCurrent());
		// The cast requires this.table, set by the super call, to be a
		// BaseIncidenceDescriptionTable. Every accessor below reads its columns through thisTable.
		this.thisTable = (BaseIncidenceDescriptionTable) this.table;
	}

	
	/**
	 * The key is stored wrapped in an MDFTableKey; this unwraps it and returns null when no key is
	 * set.
	 */
	public Long getOid(){
		MDFTableKey mtk  = (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
		return mtk==null?null:mtk.getValue();
	}
	
	public MDFTableKey getOidAsMDFTableKey(){
		return (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
	}
	
	/**
	 * A non-null oid is wrapped in an MDFTableKey tied to this table. Null is stored as null, so
	 * getOid then returns null.
	 */
	public void setOid(Long oid){
		this.valuesByColumn.put(thisTable.columnOid, oid==null?null:new MDFTableKey(oid,thisTable));
	}

	public void setOidWithMDFTableKey(MDFTableKey oid){
		this.valuesByColumn.put(thisTable.columnOid, oid);
	}
	
	/**
	 * Getters cast the stored value directly, so a value of another type put under the same column
	 * throws ClassCastException here; an absent value returns null.
	 */
	public Integer getCod(){
		return (Integer)valuesByColumn.get(thisTable.columnCod);
	}
	
	public void setCod(Integer cod){
		this.valuesByColumn.put(thisTable.columnCod, cod);
	}
	
	public Date getFec(){
		return (Date)valuesByColumn.get(thisTable.columnFec);
	}
	
	public void setFec(Date fec){
		this.valuesByColumn.put(thisTable.columnFec, fec);
	}
	
	public Integer getAct(){
		return (Integer)valuesByColumn.get(thisTable.columnAct);
	}
	
	public void setAct(Integer act){
		this.valuesByColumn.put(thisTable.columnAct, act);
	}
	
	public String getNotification(){
		return (String)valuesByColumn.get(thisTable.columnNotification);
	}
	
	public void setNotification(String notification){
		this.valuesByColumn.put(thisTable.columnNotification, notification);
	}
	
	public String getCla(){
		return (String)valuesByColumn.get(thisTable.columnCla);
	}
	
	public void setCla(String cla){
		this.valuesByColumn.put(thisTable.columnCla, cla);
	}
	
	public Integer getImp(){
		return (Integer)valuesByColumn.get(thisTable.columnImp);
	}
	
	public void setImp(Integer imp){
		this.valuesByColumn.put(thisTable.columnImp, imp);
	}
	
	public String getTitEs(){
		return (String)valuesByColumn.get(thisTable.columnTitEs);
	}
	
	public void setTitEs(String titEs){
		this.valuesByColumn.put(thisTable.columnTitEs, titEs);
	}
	
	public String getDesEs(){
		return (String)valuesByColumn.get(thisTable.columnDesEs);
	}
	
	public void setDesEs(String desEs){
		this.valuesByColumn.put(thisTable.columnDesEs, desEs);
	}
	
	public String getEnlEs(){
		return (String)valuesByColumn.get(thisTable.columnEnlEs);
	}
	
	public void setEnlEs(String enlEs){
		this.valuesByColumn.put(thisTable.columnEnlEs, enlEs);
	}
	
	public String getTitCa(){
		return (String)valuesByColumn.get(thisTable.columnTitCa);
	}
	
	public void setTitCa(String titCa){
		this.valuesByColumn.put(thisTable.columnTitCa, titCa);
	}
	
	public String getDesCa(){
		return (String)valuesByColumn.get(thisTable.columnDesCa);
	}
	
	public void setDesCa(String desCa){
		this.valuesByColumn.put(thisTable.columnDesCa, desCa);
	}
	
	public String getEnlCa(){
		return (String)valuesByColumn.get(thisTable.columnEnlCa);
	}
	
	public void setEnlCa(String enlCa){
		this.valuesByColumn.put(thisTable.columnEnlCa, enlCa);
	}
	
	public String getTitEn(){
		return (String)valuesByColumn.get(thisTable.columnTitEn);
	}
	
	public void setTitEn(String titEn){
		this.valuesByColumn.put(thisTable.columnTitEn, titEn);
	}
	
	public String getDesEn(){
		return (String)valuesByColumn.get(thisTable.columnDesEn);
	}
	
	public void setDesEn(String desEn){
		this.valuesByColumn.put(thisTable.columnDesEn, desEn);
	}
	
	public String getEnlEn(){
		return (String)valuesByColumn.get(thisTable.columnEnlEn);
	}
	
	public void setEnlEn(String enlEn){
		this.valuesByColumn.put(thisTable.columnEnlEn, enlEn);
	}
	
	public Date getIniVig(){
		return (Date)valuesByColumn.get(thisTable.columnIniVig);
	}
	
	public void setIniVig(Date iniVig){
		this.valuesByColumn.put(thisTable.columnIniVig, iniVig);
	}
	
	public Date getFinVig(){
		return (Date)valuesByColumn.get(thisTable.columnFinVig);
	}
	
	public void setFinVig(Date finVig){
		this.valuesByColumn.put(thisTable.columnFinVig, finVig);
	}
	
	public String getStatus(){
		return (String)valuesByColumn.get(thisTable.columnStatus);
	}
	
	public void setStatus(String status){
		this.valuesByColumn.put(thisTable.columnStatus, status);
	}
	
	public Long getUseralta(){
		return (Long)valuesByColumn.get(thisTable.columnUseralta);
	}
	
	public void setUseralta(Long useralta){
		this.valuesByColumn.put(thisTable.columnUseralta, useralta);
	}

	public Long getUsermod(){
		return (Long)valuesByColumn.get(thisTable.columnUsermod);
	}
	
	public void setUsermod(Long usermod){
		this.valuesByColumn.put(thisTable.columnUsermod, usermod);
	}

	public Long getUserbaja(){
		return (Long)valuesByColumn.get(thisTable.columnUserbaja);
	}
	
	public void setUserbaja(Long userbaja){
		this.valuesByColumn.put(thisTable.columnUserbaja, userbaja);
	}
	
	/**
	 * Unlike fec and the two validity fields, which are Date, these three date values are held as
	 * Integer.
	 */
	public Integer getFechaalta(){
		return (Integer)valuesByColumn.get(thisTable.columnFechaalta);
	}
	
	public void setFechaalta(Integer fechaalta){
		this.valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
	}
	
	public Integer getFechamod(){
		return (Integer)valuesByColumn.get(thisTable.columnFechamod);
	}
	
	public void setFechamod(Integer fechamod){
		this.valuesByColumn.put(thisTable.columnFechamod, fechamod);
	}
	
	public Integer getFechabaja(){
		return (Integer)valuesByColumn.get(thisTable.columnFechabaja);
	}
	
	public void setFechabaja(Integer fechabaja){
		this.valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
	}

	public Integer getSinVersion(){
		return (Integer)valuesByColumn.get(thisTable.columnSinVersion);
	}
	
	public void setSinVersion(Integer sinVersion){
		this.valuesByColumn.put(thisTable.columnSinVersion, sinVersion);
	}

	
	/**
	 * Replaces the whole list. The change is recorded before the value is set, and only while
	 * checkRelationshipFieldChanges is on.
	 */
	public void setLineIncidences(ArrayList<IncidenceLine> lineIncidences) {
		if (checkRelationshipFieldChanges)
			this.addChangedRelationshipField("lineIncidences", lineIncidences);
		setValue(thisTable.lineIncidencesRelationship, lineIncidences);
	}
	 
	/**
	 * Works on the list already held and does not call retrieveLineIncidences. When no list is
	 * held, a new list containing just this line is stored.
	 */
	public void addIncidenceLine(IncidenceLine incidenceLine) {
		ArrayList<IncidenceLine> lineIncidences = getValueAsArray(thisTable.lineIncidencesRelationship);
		if (lineIncidences==null){
			lineIncidences = new ArrayList<IncidenceLine>();
			setValue(thisTable.lineIncidencesRelationship, lineIncidences);			
		}
		lineIncidences.add(incidenceLine);
		if (checkRelationshipFieldChanges)
			this.addChangedRelationshipField("lineIncidences", lineIncidences);
	}
	
	/**
	 * Does nothing when no list is held. ArrayList.remove uses equals and drops only the first
	 * equal element.
	 */
	public void removeIncidenceLine(IncidenceLine incidenceLine) {
		ArrayList<IncidenceLine> lineIncidences = getValueAsArray(thisTable.lineIncidencesRelationship);
		if (lineIncidences!=null){
			lineIncidences.remove(incidenceLine);
			if (checkRelationshipFieldChanges)
				this.addChangedRelationshipField("lineIncidences", lineIncidences);
		}
	}

	/**
	 * Cached count, assigned only in getLineIncidencesCount and never cleared in this class, so
	 * later adds and removes do not change what it returns.
	 */
	private Integer countlineIncidences;
	
	public ArrayList<IncidenceLine> getLineIncidences() {
		ArrayList<IncidenceLine> lineIncidences = getValueAsArray(thisTable.lineIncidencesRelationship);
		// Loads from the database only when no list is held and the object has an oid. Change
		// tracking is switched off around the load so that filling the field is not recorded as a
		// change, then restored to its previous value.
		if (lineIncidences==null){
			if (getOid()!=null){
				boolean oldCheckField = this.checkRelationshipFieldChanges;
				this.checkRelationshipFieldChanges=false;
				lineIncidences = retrieveLineIncidences();
				setValue(thisTable.lineIncidencesRelationship, lineIncidences);
				this.checkRelationshipFieldChanges=oldCheckField;
			}else{
				// Without an oid, a fresh empty list is returned but not stored, so items added to
				// it do not reach this object.
				lineIncidences = new ArrayList<IncidenceLine>();
			}
		}
		return lineIncidences;
	}
	
	public int getLineIncidencesCount() {
		// The count comes from a criteria query on the mensaje id column, separate from any list
		// held in memory.
		if (countlineIncidences==null){
			IncidenceLineTable foreignTable = IncidenceLineTable.getCurrent();
			Criteria criteria = new Criteria(foreignTable);
			criteria.addWhereEquals(foreignTable.columnMensajeId,getOid());
			countlineIncidences = foreignTable.countWithCriteria(criteria);
		}
		return countlineIncidences;		
	}

	public ArrayList<IncidenceLine> getLineIncidencesWithoutFetch() {
		return getValueAsArray(thisTable.lineIncidencesRelationship);
	}
	
	/**
	 * Queries on every call and does not store the result; getLineIncidences is the method that
	 * stores it.
	 */
	public ArrayList<IncidenceLine> retrieveLineIncidences() {
		IncidenceLineTable foreignTable = IncidenceLineTable.getCurrent();
 		return foreignTable.findWithColumn(IncidenceLineTable.getCurrent().columnMensajeId,getOid());
	}
	
	/**
	 * Returns the same held list as getLineIncidencesWithoutFetch, possibly null.
	 */
	public ArrayList<IncidenceLine> lineIncidencesWithoutFetch() {
		return getValueAsArray(thisTable.lineIncidencesRelationship);
	}
}
