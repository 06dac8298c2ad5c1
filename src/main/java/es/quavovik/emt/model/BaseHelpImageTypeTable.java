/*
 * Describes the help_image_type SQLite table for the mdf layer and reads its rows into
 * HelpImageType objects. The constructor sets only names, label, schema version and sync mode.
 * initColumns builds the ten column descriptors and points the inherited version, date and status
 * fields at them. initRelationships then links columnOid to the help image type id column of the
 * help image table, so columns must be built before relationships. The find methods either run SQL
 * through database.executeSelect and map each cursor row with buildObjectFromNativeQueryCursor, or
 * hand a Criteria to the inherited fillArrayObjectsWithCriteria.
 */
package es.quavovik.emt.model;

import android.database.Cursor;

import com.cuatroochenta.mdf.BaseTable;
import com.cuatroochenta.mdf.CascadeType;
import com.cuatroochenta.mdf.DatabaseColumn;
import com.cuatroochenta.mdf.DatabaseColumnType;
import com.cuatroochenta.mdf.SqliteDatabaseColumnType;
import com.cuatroochenta.mdf.TableRelationship;
import com.cuatroochenta.mdf.TableRelationshipType;
import com.cuatroochenta.mdf.TableSyncMode;
import com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public abstract class BaseHelpImageTypeTable extends BaseTable {
	
	/**
	 * The SQL name is what the find methods format into their queries; the TABLE_NAME constant is
	 * the logical name assigned to the inherited name field.
	 */
	public static final String HELPIMAGETYPE_SQL_TABLE_NAME = "help_image_type";
	public static final String HELPIMAGETYPE_TABLE_NAME = "HelpImageType";
	
	/**
	 * Each column has a SQL name and a property name, and here they match except for the key,
	 * whose SQL column is id while its property is oid.
	 */
	public static final String HELPIMAGETYPE_SQL_COLUMN_OID = "id";
	public static final String HELPIMAGETYPE_PROPERTY_OID = "oid";
	public static final String HELPIMAGETYPE_SQL_COLUMN_TYPE_DESCRIPTION= "type_description";
	public static final String HELPIMAGETYPE_PROPERTY_TYPE_DESCRIPTION= "type_description";
	public static final String HELPIMAGETYPE_SQL_COLUMN_STATUS= "status";
	public static final String HELPIMAGETYPE_PROPERTY_STATUS= "status";
	public static final String HELPIMAGETYPE_SQL_COLUMN_USERALTA= "useralta";
	public static final String HELPIMAGETYPE_PROPERTY_USERALTA= "useralta";
	public static final String HELPIMAGETYPE_SQL_COLUMN_USERMOD= "usermod";
	public static final String HELPIMAGETYPE_PROPERTY_USERMOD= "usermod";
	public static final String HELPIMAGETYPE_SQL_COLUMN_USERBAJA= "userbaja";
	public static final String HELPIMAGETYPE_PROPERTY_USERBAJA= "userbaja";
	public static final String HELPIMAGETYPE_SQL_COLUMN_FECHAALTA= "fechaalta";
	public static final String HELPIMAGETYPE_PROPERTY_FECHAALTA= "fechaalta";
	public static final String HELPIMAGETYPE_SQL_COLUMN_FECHAMOD= "fechamod";
	public static final String HELPIMAGETYPE_PROPERTY_FECHAMOD= "fechamod";
	public static final String HELPIMAGETYPE_SQL_COLUMN_FECHABAJA= "fechabaja";
	public static final String HELPIMAGETYPE_PROPERTY_FECHABAJA= "fechabaja";
	public static final String HELPIMAGETYPE_SQL_COLUMN_SIN_VERSION= "sin_version";
	public static final String HELPIMAGETYPE_PROPERTY_SIN_VERSION= "sin_version";

	/**
	 * initRelationships sets this as the relationship's name; its inverse on the help image side
	 * is named helpImageType.
	 */
	public static final String HELPIMAGETYPE_HELPIMAGES_RELATIONSHIP_NAME = "helpImages";

	/**
	 * These descriptors stay null until initColumns runs; initRelationships reads columnOid, so
	 * calling it first would add a null key column to the relationship.
	 */
	public DatabaseColumn columnOid;
	public DatabaseColumn columnTypeDescription;	
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;

	/**
	 * Assigned only in initRelationships, so getHelpImagesRelationship returns null before that
	 * call.
	 */
	protected TableRelationship helpImagesRelationship;		
	
	/**
	 * Builds no columns or relationships; initColumns and initRelationships do that later. The
	 * schema version is fixed at 2 and the sync mode is none.
	 */
	public BaseHelpImageTypeTable(){
		super();
		setDatabaseSchemaVersion(2L);
		this.name=HELPIMAGETYPE_TABLE_NAME;
		this.sqlTableName = HELPIMAGETYPE_SQL_TABLE_NAME;
		this.label="Tipo imagen ayuda";
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}
	
	/**
	 * Factory used by both build methods, which cast its result back to HelpImageType.
	 */
	@Override
	public HelpImageType createNewObject(){
		return new HelpImageType();
	}

	/**
	 * Builds a one-to-many link from one help image type row, keyed by columnOid, to the help
	 * image rows whose help image type id column holds that oid, with the cascade set to no
	 * action. Both tables come from their getCurrent() accessors.
	 */
	@Override
	public void initRelationships() {
		helpImagesRelationship = new TableRelationship();
		helpImagesRelationship.setForeignKeyTable(HelpImageTable.getCurrent());
		helpImagesRelationship.setPrimaryKeyTable(HelpImageTypeTable.getCurrent());
		helpImagesRelationship.setName(HELPIMAGETYPE_HELPIMAGES_RELATIONSHIP_NAME);
		helpImagesRelationship.setInverseName("helpImageType");
		helpImagesRelationship.setType(TableRelationshipType.OneToMany);
		helpImagesRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
		helpImagesRelationship.addPrimaryKeyColumn(this.columnOid);
		// The cast requires this table to belong to a BaseQuavoVikDatabase whose helpImageTable
		// already has its columns built.
		helpImagesRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase)database).helpImageTable.columnHelpImageTypeId);
		this.addRelationship(helpImagesRelationship);
	}

	/**
	 * @return La relacion helpImages
	 */	
	public TableRelationship getHelpImagesRelationship(){
		return this.helpImagesRelationship;
	}
	

	/**
	 * Columns are added in this order: key, description, status, three user columns, three date
	 * columns, version. The key is the only non-nullable, autoincrementing primary key column;
	 * every other column allows null.
	 */
	@Override
	public void initColumns() {
		
		this.columnOid = new DatabaseColumn();
		this.columnOid.setSqlName(HELPIMAGETYPE_SQL_COLUMN_OID);
		this.columnOid.setPropertyName(HELPIMAGETYPE_PROPERTY_OID);
		this.columnOid.setLabel("Oid");
		this.columnOid.setDbType(DatabaseColumnType.PKInteger);
		this.columnOid.setDbTypeString("PKINT");
		this.columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnOid.setPk(true);
		this.columnOid.setNullable(false);
		this.columnOid.setAutoincrement(true);
		this.addColumn(columnOid);
		
		this.columnTypeDescription = new DatabaseColumn();
		this.columnTypeDescription.setSqlName(HELPIMAGETYPE_SQL_COLUMN_TYPE_DESCRIPTION);
		this.columnTypeDescription.setPropertyName(HELPIMAGETYPE_PROPERTY_TYPE_DESCRIPTION);
		this.columnTypeDescription.setLabel("Descripción tipo");
		this.columnTypeDescription.setDbType(DatabaseColumnType.Varchar);
		this.columnTypeDescription.setDbTypeString("VARCHAR");
		this.columnTypeDescription.setSqliteType(SqliteDatabaseColumnType.Varchar);
		this.columnTypeDescription.setPk(false);
		this.columnTypeDescription.setAutoincrement(false);
		this.columnTypeDescription.setNullable(true);
		this.columnTypeDescription.setAutoincrement(false);
		this.addColumn(columnTypeDescription);
		
		// Status is stored as a SQLite char, with STATUS as its type string.
		this.columnStatus = new DatabaseColumn();
		this.columnStatus.setSqlName(HELPIMAGETYPE_SQL_COLUMN_STATUS);
		this.columnStatus.setPropertyName(HELPIMAGETYPE_PROPERTY_STATUS);
		this.columnStatus.setLabel("Estado registro");
		this.columnStatus.setDbType(DatabaseColumnType.Char);
		this.columnStatus.setDbTypeString("STATUS");
		this.columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		this.columnStatus.setPk(false);
		this.columnStatus.setAutoincrement(false);
		this.columnStatus.setNullable(true);
		this.columnStatus.setAutoincrement(false);
		this.addColumn(columnStatus);
		
		// The three user columns are stored as SQLite integers, tagged USER_ALTA, USER_MOD and
		// USER_BAJA.
		this.columnUseralta = new DatabaseColumn();
		this.columnUseralta.setSqlName(HELPIMAGETYPE_SQL_COLUMN_USERALTA);
		this.columnUseralta.setPropertyName(HELPIMAGETYPE_PROPERTY_USERALTA);
		this.columnUseralta.setLabel("Usuario alta");
		this.columnUseralta.setDbType(DatabaseColumnType.PKInteger);
		this.columnUseralta.setDbTypeString("USER_ALTA");
		this.columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUseralta.setPk(false);
		this.columnUseralta.setAutoincrement(false);
		this.columnUseralta.setNullable(true);
		this.columnUseralta.setAutoincrement(false);
		this.addColumn(columnUseralta);
		
		this.columnUsermod = new DatabaseColumn();
		this.columnUsermod.setSqlName(HELPIMAGETYPE_SQL_COLUMN_USERMOD);
		this.columnUsermod.setPropertyName(HELPIMAGETYPE_PROPERTY_USERMOD);
		this.columnUsermod.setLabel("Usuario modificación");
		this.columnUsermod.setDbType(DatabaseColumnType.PKInteger);
		this.columnUsermod.setDbTypeString("USER_MOD");
		this.columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUsermod.setPk(false);
		this.columnUsermod.setAutoincrement(false);
		this.columnUsermod.setNullable(true);
		this.columnUsermod.setAutoincrement(false);
		this.addColumn(columnUsermod);
		
		this.columnUserbaja = new DatabaseColumn();
		this.columnUserbaja.setSqlName(HELPIMAGETYPE_SQL_COLUMN_USERBAJA);
		this.columnUserbaja.setPropertyName(HELPIMAGETYPE_PROPERTY_USERBAJA);
		this.columnUserbaja.setLabel("Usuario baja");
		this.columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		this.columnUserbaja.setDbTypeString("USER_BAJA");
		this.columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUserbaja.setPk(false);
		this.columnUserbaja.setAutoincrement(false);
		this.columnUserbaja.setNullable(true);
		this.columnUserbaja.setAutoincrement(false);
		this.addColumn(columnUserbaja);
		
		// The three date columns are stored as SQLite integers, with type strings CREATION_DATE,
		// MODIFICATION_DATE and DELETION_DATE.
		this.columnFechaalta = new DatabaseColumn();
		this.columnFechaalta.setSqlName(HELPIMAGETYPE_SQL_COLUMN_FECHAALTA);
		this.columnFechaalta.setPropertyName(HELPIMAGETYPE_PROPERTY_FECHAALTA);
		this.columnFechaalta.setLabel("Fecha alta");
		this.columnFechaalta.setDbType(DatabaseColumnType.Integer);
		this.columnFechaalta.setDbTypeString("CREATION_DATE");
		this.columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechaalta.setPk(false);
		this.columnFechaalta.setAutoincrement(false);
		this.columnFechaalta.setNullable(true);
		this.columnFechaalta.setAutoincrement(false);
		this.addColumn(columnFechaalta);
		
		this.columnFechamod = new DatabaseColumn();
		this.columnFechamod.setSqlName(HELPIMAGETYPE_SQL_COLUMN_FECHAMOD);
		this.columnFechamod.setPropertyName(HELPIMAGETYPE_PROPERTY_FECHAMOD);
		this.columnFechamod.setLabel("Fecha modificación");
		this.columnFechamod.setDbType(DatabaseColumnType.Integer);
		this.columnFechamod.setDbTypeString("MODIFICATION_DATE");
		this.columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechamod.setPk(false);
		this.columnFechamod.setAutoincrement(false);
		this.columnFechamod.setNullable(true);
		this.columnFechamod.setAutoincrement(false);
		this.addColumn(columnFechamod);
		
		this.columnFechabaja = new DatabaseColumn();
		this.columnFechabaja.setSqlName(HELPIMAGETYPE_SQL_COLUMN_FECHABAJA);
		this.columnFechabaja.setPropertyName(HELPIMAGETYPE_PROPERTY_FECHABAJA);
		this.columnFechabaja.setLabel("Fecha baja");
		this.columnFechabaja.setDbType(DatabaseColumnType.Integer);
		this.columnFechabaja.setDbTypeString("DELETION_DATE");
		this.columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechabaja.setPk(false);
		this.columnFechabaja.setAutoincrement(false);
		this.columnFechabaja.setNullable(true);
		this.columnFechabaja.setAutoincrement(false);
		this.addColumn(columnFechabaja);
		
		this.columnSinVersion = new DatabaseColumn();
		this.columnSinVersion.setSqlName(HELPIMAGETYPE_SQL_COLUMN_SIN_VERSION);
		this.columnSinVersion.setPropertyName(HELPIMAGETYPE_PROPERTY_SIN_VERSION);
		this.columnSinVersion.setLabel("Versión registro");
		this.columnSinVersion.setDbType(DatabaseColumnType.Integer);
		this.columnSinVersion.setDbTypeString("VERSION");
		this.columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnSinVersion.setPk(false);
		this.columnSinVersion.setAutoincrement(false);
		this.columnSinVersion.setNullable(true);
		this.columnSinVersion.setAutoincrement(false);
		this.addColumn(columnSinVersion);

		// These inherited fields are pointed at the version, creation, modification, deletion and
		// status columns. They are set last, after every column exists.
		this.versionColumn = this.columnSinVersion;
		this.createdAtColumn = this.columnFechaalta;
		this.modifiedAtColumn = this.columnFechamod;
		this.deletedAtColumn = this.columnFechabaja;
		this.statusColumn = this.columnStatus;
	}
	
	/**
	 * Returns null instead of an object when cursorHasPrimaryKeyAndAlias rejects the current row,
	 * so callers iterating a cursor must expect null results.
	 */
	@Override
	public HelpImageType buildObjectFromNativeQueryCursor(Cursor cursor){
		if(!cursorHasPrimaryKeyAndAlias(cursor))return null;
		HelpImageType object =(HelpImageType)createNewObject();
		fillObjectWithNativeQueryCursor(object,cursor);
		return object;
	}

	/**
	 * Works like the method above, but checks and reads the cursor's columns under the given
	 * alias.
	 */
	@Override
	public HelpImageType buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias){
		if(!cursorHasPrimaryKeyAndAlias(cursor, alias))return null;
		HelpImageType object =(HelpImageType)createNewObject();
		fillObjectWithNativeQueryCursor(object,cursor,alias);
		return object;
	}
	
	/**
	 * Returns the first matching row not marked 'D', or null if none matches. A null _value throws
	 * NullPointerException from toString before any query runs. Example: with
	 * columnTypeDescription, the value "Bus" and getStatusColumn() returning columnStatus, the SQL
	 * is SELECT * FROM help_image_type WHERE type_description = ? AND status != 'D', followed by
	 * getOrderByPart(), with "Bus" bound to the placeholder.
	 */
	public HelpImageType findOneWithColumn(DatabaseColumn _column, Object _value) {
		// Only the value is bound as a parameter; the table and column names are formatted into
		// the string. In SQL a NULL status makes status != 'D' unknown, so rows with a null status
		// are left out too, even though the column is nullable.
		Cursor cursor = this.database.executeSelect(
				String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", 
						sqlTableName,
						_column.getSqlName(),
						getStatusColumn().getSqlName(),
						"D",
						this.getOrderByPart()
						),
				new String[]{ _value.toString() });				
		try {
			// Only the first row is read, so getOrderByPart decides which match is returned.
			// Unlike findWithColumn, an exception here propagates unwrapped.
			if(cursor.moveToNext()){
				return buildObjectFromNativeQueryCursor(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * An exception while reading rows is rethrown wrapped in a RuntimeException. An exception from
	 * executeSelect itself happens outside the try and propagates.
	 */
	public ArrayList<HelpImageType> findWithColumn(DatabaseColumn _column, Object _value) {
		ArrayList<HelpImageType> result = new ArrayList<HelpImageType>();
		Cursor cursor = this.database.executeSelect(
				String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", 
						sqlTableName,
						_column.getSqlName(),
						getStatusColumn().getSqlName(),
						"D",
						this.getOrderByPart()
						),
				new String[]{ _value.toString() });				
		try {
			// Each row goes through buildObjectFromNativeQueryCursor, so a row it rejects adds a
			// null element to the list rather than being skipped.
			while(cursor.moveToNext()){
				result.add(buildObjectFromNativeQueryCursor(cursor));
			}

		} catch (Exception e){
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Runs the SQL exactly as given, with no parameters and no status filter. An exception while
	 * iterating is rethrown wrapped in a RuntimeException; one from executeSelect propagates.
	 */
	public ArrayList<HelpImageType> findWithNativeSql(String nativeSql){
		ArrayList<HelpImageType> result = new ArrayList<HelpImageType>();
		// Because no status filter is added, rows marked 'D' come back unless nativeSql excludes
		// them itself.
		Cursor cursor = this.database.executeSelect(nativeSql);
		try {
			while(cursor.moveToNext()){
				result.add(buildObjectFromNativeQueryCursor(cursor));
			}
		} catch (Exception e){
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Matching is left to the inherited fillArrayObjectsWithCriteria, which fills the given list
	 * in place.
	 */
	public ArrayList<HelpImageType> findWithCriteria(Criteria criteria){
		ArrayList<HelpImageType> result = new ArrayList<HelpImageType>();
		fillArrayObjectsWithCriteria(criteria,result);
		return result;	
	}
			
	/**
	 * Returns at once without filling a list here; the criteria and this table are handed to
	 * MDFCriteriaLazyArrayList.
	 */
	public MDFCriteriaLazyArrayList<HelpImageType> findWithCriteriaLazy(Criteria criteria) {
		return new MDFCriteriaLazyArrayList<HelpImageType>(criteria, this);
	}

	public ArrayList<HelpImageType> findAll(){
		ArrayList<HelpImageType> result = new ArrayList<HelpImageType>();
		// A Criteria with no conditions added, so the result is whatever
		// fillArrayObjectsWithCriteria yields for an unrestricted query on this table.
		Criteria criteria = new Criteria(this);		
		fillArrayObjectsWithCriteria(criteria,result);
		return result;	
	}
	
	/**
	 * Every match is loaded into the list and only element 0 is kept, so a criteria matching many
	 * rows still loads them all. Null means no match.
	 */
	public HelpImageType findOneWithCriteria(Criteria criteria){
		ArrayList<HelpImageType> results = new ArrayList<HelpImageType>();
		fillArrayObjectsWithCriteria(criteria,results);
		if (results.size() > 0){
			return results.get(0);
		} else {
			return null;
		}
	}
}
