/*
 * Base persistence model for one line incidence: a row of the incidence-line table whose columns
 * live in the inherited valuesByColumn map, keyed by the column objects of the table passed to the
 * constructor. Scalar columns are plain map entries, while key columns hold an MDFTableKey
 * wrapping a Long. A related description, a line and a list of stop incidences are cached through
 * getValue/setValue and loaded on demand through the table singletons. Each relationship setter
 * writes the foreign key first and then caches the object, and records the change only while
 * checkRelationshipFieldChanges is set.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public abstract class BaseIncidenceLine extends BaseTableObject {

	/**
	 * Same object as the inherited table, cast once so the generated column and relationship
	 * fields can be reached without casting on every access.
	 */
	private BaseIncidenceLineTable thisTable;

	/**
	 * Cached result of getStopIncidencesCount; once computed it is returned as is, and the add and
	 * remove methods here do not update it.
	 */
	private Integer countstopIncidences;

	/**
	 * Builds the concrete IncidenceLine subclass and fills it from the parcel through
	 * readFromParcel.
	 */
	public static final Parcelable.Creator<IncidenceLine> CREATOR = new Parcelable.Creator<IncidenceLine>() {
		public IncidenceLine createFromParcel(Parcel in) {
			IncidenceLine obj = new IncidenceLine();	obj.readFromParcel(in);
			return obj;
		}
		public IncidenceLine[] newArray(int size) {
			return new IncidenceLine[size];
		}
	};

	/**
	 * The cast relies on IncidenceLineTable.getCurrent() returning a BaseIncidenceLineTable.
	 */
	public BaseIncidenceLine() {
		super(IncidenceLineTable.getCurrent());
		thisTable = (BaseIncidenceLineTable) this.table;
	}

	/**
	 * Unwraps the stored MDFTableKey; returns null when no key has been set.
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
	 * Wraps the id in a key bound to this table; a null id stores null rather than an empty key.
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
	 * When the column is empty, the id is read from the cached description object, so a
	 * description attached before it had an id reports that id once it gets one.
	 */
	public Long getMensajeId() {
		MDFTableKey value = (MDFTableKey) valuesByColumn.get(thisTable.columnMensajeId);
		if (value == null) {
			IncidenceDescription rel = (IncidenceDescription) getValue(thisTable.incidenceDescriptionRelationship);
			return rel!=null ? rel.getOid() : null;
		}
		return (Long) value.getValue();
	}
	
	public MDFTableKey getMensajeIdAsMDFTableKey() {
		return (MDFTableKey) valuesByColumn.get(thisTable.columnMensajeId);
	}

	/**
	 * Clearing the cached description forces getIncidenceDescription to reload it for the new id.
	 */
	public void setMensajeId(Long value) {
		valuesByColumn.put(thisTable.columnMensajeId, value==null?null:new MDFTableKey(value, IncidenceDescriptionTable.getCurrent()));
		setValue(thisTable.incidenceDescriptionRelationship, null);
	}
	
	public void setMensajeIdWithMDFTableKey(MDFTableKey value) {
		valuesByColumn.put(thisTable.columnMensajeId, value);
		setValue(thisTable.incidenceDescriptionRelationship, null);
	}

	public String getLineId() { return (String) valuesByColumn.get(thisTable.columnLineId); }

	public void setLineId(String value) { valuesByColumn.put(thisTable.columnLineId,value); }

	public Integer getAct() { return (Integer) valuesByColumn.get(thisTable.columnAct); }

	public void setAct(Integer value) { valuesByColumn.put(thisTable.columnAct,value); }

	public String getEst() { return (String) valuesByColumn.get(thisTable.columnEst); }

	public void setEst(String value) { valuesByColumn.put(thisTable.columnEst,value); }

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
	 * The order matters: setMensajeId clears the cached relationship, so the object has to be
	 * cached after it or it would be lost.
	 */
	public void setIncidenceDescription(IncidenceDescription o) {
		if (o==null)
			setMensajeId(null);
		else
			setMensajeId(o.getOid());
		if (this.checkRelationshipFieldChanges) addChangedRelationshipField("incidenceDescription", o);
		setValue(thisTable.incidenceDescriptionRelationship, o);
	}

	/**
	 * A cached object is returned only if its id matches the key. For example, a cached
	 * description with id 5 and a key of 7 is dropped, and description 7 is loaded by primary key
	 * and cached. A cached description with a null id and an empty column gives fkVal null through
	 * the fallback in getMensajeId, so it matches and is returned.
	 */
	public IncidenceDescription getIncidenceDescription() {
		IncidenceDescription relVal = (IncidenceDescription) getValue(thisTable.incidenceDescriptionRelationship);
		Long fkVal = getMensajeId();
		if (relVal!=null) {
			if (relVal.getOid()==null ? fkVal==null : relVal.getOid().equals(fkVal))
				return relVal;
			setValue(thisTable.incidenceDescriptionRelationship, null);
		}
		if (fkVal!=null) {
			relVal = (IncidenceDescription) IncidenceDescriptionTable.getCurrent().findOneByPk(fkVal);
			setValue(thisTable.incidenceDescriptionRelationship, relVal);
			return relVal;
		}
		return null;
	}

	public IncidenceDescription getIncidenceDescriptionWithoutFetch() {
		return (IncidenceDescription) getValue(thisTable.incidenceDescriptionRelationship);
	}

	/**
	 * The line is linked through its reference id, not its oid.
	 */
	public void setLine(Line o) {
		if (o==null)
			setLineId(null);
		else
			setLineId(o.getReferenceId());
		if (this.checkRelationshipFieldChanges) addChangedRelationshipField("line", o);
		setValue(thisTable.lineRelationship, o);
	}

	/**
	 * Ignores the cached relationship and always queries the line table by getLineId(), so it
	 * returns null when no line has that reference id. Sublines are loaded by the found line's own
	 * id only when hasSublines() says it has any. The result is not cached.
	 */
	public Line getLine() {
		Line thisLine = null;

		LineTable lineTable = LineTable.getCurrent();
		SubLineTable subLineTable = SubLineTable.getCurrent();

		//La línea
		thisLine = lineTable.findOneWithColumn(lineTable.columnReferenceId, this.getLineId());

		//Las sublíneas
		if(thisLine!=null && thisLine.getLineId()!=null) {
			if(thisLine.hasSublines()){
				thisLine.setSubLines(subLineTable.findWithColumn(subLineTable.columnParentLineId, thisLine.getLineId()));
			}
		}
		return thisLine;
	}

	public Line getLineWithoutFetch() {
		return (Line) getValue(thisTable.lineRelationship);
	}

	public void setStopIncidences(ArrayList<IncidenceLineStop> coll) {
		if (this.checkRelationshipFieldChanges) addChangedRelationshipField("stopIncidences", coll);
		setValue(thisTable.stopIncidencesRelationship, coll);
	}

	/**
	 * Creates and stores the list when none is cached, so later calls add to the same list; the
	 * change is recorded after the element is added.
	 */
	@SuppressWarnings("unchecked")
	public void addIncidenceLineStop(IncidenceLineStop obj) {
		ArrayList<IncidenceLineStop> coll = getValueAsArray(thisTable.stopIncidencesRelationship);
		if (coll == null) {
			coll = new ArrayList<IncidenceLineStop>();
			setValue(thisTable.stopIncidencesRelationship, coll);
		}
		coll.add(obj);
		if (this.checkRelationshipFieldChanges) addChangedRelationshipField("stopIncidences", coll);
	}

	/**
	 * Does nothing when no list has been cached or loaded yet.
	 */
	@SuppressWarnings("unchecked")
	public void removeIncidenceLineStop(IncidenceLineStop obj) {
		ArrayList<IncidenceLineStop> coll = getValueAsArray(thisTable.stopIncidencesRelationship);
		if (coll != null) {
			coll.remove(obj);
			if (this.checkRelationshipFieldChanges) addChangedRelationshipField("stopIncidences", coll);
		}
	}

	/**
	 * Loads the stop incidences on first use and caches them. Change tracking is switched off
	 * while the loaded list is stored, so the load is not recorded as an edit, and the earlier
	 * flag is then restored. A row without an oid gets a new empty list that is not stored, so
	 * adding to it is not kept; use addIncidenceLineStop instead.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<IncidenceLineStop> getStopIncidences() {
		ArrayList<IncidenceLineStop> relVal = getValueAsArray(thisTable.stopIncidencesRelationship);
		if (relVal == null) {
			if (getOid()!=null) {
				boolean oldFlag = checkRelationshipFieldChanges;
				checkRelationshipFieldChanges = false;
				relVal = retrieveStopIncidences();
				setValue(thisTable.stopIncidencesRelationship, relVal);
				checkRelationshipFieldChanges = oldFlag;
			}
			else
				relVal = new ArrayList<IncidenceLineStop>();
		}
		return relVal;
	}

	/**
	 * Counts the rows whose incidence-line id equals this oid with a query; the cached list is not
	 * consulted.
	 */
	public int getStopIncidencesCount() {
		if (countstopIncidences==null) {
			IncidenceLineStopTable rTable = IncidenceLineStopTable.getCurrent();
			Criteria c = new Criteria(rTable);
			c.addWhereEquals(rTable.columnIncidenceLineId, getOid());
			countstopIncidences = rTable.countWithCriteria(c);
		}
		return countstopIncidences;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<IncidenceLineStop> getStopIncidencesWithoutFetch() {
		return getValueAsArray(thisTable.stopIncidencesRelationship);
	}

	/**
	 * Always queries the stop-incidence table by this oid, bypassing the cache.
	 */
	public ArrayList<IncidenceLineStop> retrieveStopIncidences() {
		return IncidenceLineStopTable.getCurrent().findWithColumn(IncidenceLineStopTable.getCurrent().columnIncidenceLineId, getOid());
	}

	/**
	 * Returns the cached list, or null if none is cached, without querying.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<IncidenceLineStop> stopIncidencesWithoutFetch() {
		return getValueAsArray(thisTable.stopIncidencesRelationship);
	}
}
