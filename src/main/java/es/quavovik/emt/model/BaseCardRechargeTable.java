/*
 * Describes the CardRecharge table for the mdf persistence layer and offers typed lookups that
 * return CardRecharge objects. The constructor sets the table's logical and SQL names, label and
 * sync mode. initColumns builds fifteen DatabaseColumn descriptors, registers each with addColumn,
 * and then points the base table's version, created, modified, deleted and status slots at the
 * audit columns. The finders run SQL through this.database, turn each cursor row into an object
 * with buildObjectFromNativeQueryCursor, and close the cursor in a finally block. The two
 * column-based finders skip rows whose status is 'D'. The criteria finders hand the work to the
 * base class's fillArrayObjectsWithCriteria.
 */
package es.quavovik.emt.model;

import android.database.Cursor;

import com.cuatroochenta.mdf.BaseTable;
import com.cuatroochenta.mdf.DatabaseColumn;
import com.cuatroochenta.mdf.DatabaseColumnType;
import com.cuatroochenta.mdf.SqliteDatabaseColumnType;
import com.cuatroochenta.mdf.TableSyncMode;
import com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public abstract class BaseCardRechargeTable extends BaseTable {
	
	/**
	 * Logical table name; the constructor assigns the same literal to name, so a change here must
	 * be repeated there.
	 */
	public static final String CARDRECHARGE_TABLE_NAME = "CardRecharge";
	
	/**
	 * SQL column names as stored in the card_recharge table; only the primary key differs from its
	 * property name, being _id.
	 */
	public static final String CARDRECHARGE_SQL_COLUMN_OID = "_id";
	public static final String CARDRECHARGE_SQL_COLUMN_ORDERNUMBER = "orderNumber";
	public static final String CARDRECHARGE_SQL_COLUMN_CARDNUMBER = "cardNumber";
	public static final String CARDRECHARGE_SQL_COLUMN_RECHARGETYPE = "rechargeType";
	public static final String CARDRECHARGE_SQL_COLUMN_AMOUNT = "amount";
	public static final String CARDRECHARGE_SQL_COLUMN_DATE = "date";
	public static final String CARDRECHARGE_SQL_COLUMN_OPERATION_DESCRIPTION = "operation_description";
	public static final String CARDRECHARGE_SQL_COLUMN_STATUS = "status";
	public static final String CARDRECHARGE_SQL_COLUMN_USERALTA = "useralta";
	public static final String CARDRECHARGE_SQL_COLUMN_USERMOD = "usermod";
	public static final String CARDRECHARGE_SQL_COLUMN_USERBAJA = "userbaja";
	public static final String CARDRECHARGE_SQL_COLUMN_FECHAALTA = "fechaalta";
	public static final String CARDRECHARGE_SQL_COLUMN_FECHAMOD = "fechamod";
	public static final String CARDRECHARGE_SQL_COLUMN_FECHABAJA = "fechabaja";
	public static final String CARDRECHARGE_SQL_COLUMN_SIN_VERSION = "sin_version";

	/**
	 * Property names for the object side, equal to the SQL names except oid.
	 */
	public static final String CARDRECHARGE_PROPERTY_OID = "oid";
	public static final String CARDRECHARGE_PROPERTY_ORDERNUMBER = "orderNumber";
	public static final String CARDRECHARGE_PROPERTY_CARDNUMBER = "cardNumber";
	public static final String CARDRECHARGE_PROPERTY_RECHARGETYPE = "rechargeType";
	public static final String CARDRECHARGE_PROPERTY_AMOUNT = "amount";
	public static final String CARDRECHARGE_PROPERTY_DATE = "date";
	public static final String CARDRECHARGE_PROPERTY_OPERATION_DESCRIPTION = "operation_description";
	public static final String CARDRECHARGE_PROPERTY_STATUS = "status";
	public static final String CARDRECHARGE_PROPERTY_USERALTA = "useralta";
	public static final String CARDRECHARGE_PROPERTY_USERMOD = "usermod";
	public static final String CARDRECHARGE_PROPERTY_USERBAJA = "userbaja";
	public static final String CARDRECHARGE_PROPERTY_FECHAALTA = "fechaalta";
	public static final String CARDRECHARGE_PROPERTY_FECHAMOD = "fechamod";
	public static final String CARDRECHARGE_PROPERTY_FECHABAJA = "fechabaja";
	public static final String CARDRECHARGE_PROPERTY_SIN_VERSION = "sin_version";

	/**
	 * Physical table name, distinct from the logical CardRecharge; the constructor sets
	 * sqlTableName to the same literal, and the column finders put sqlTableName into their SQL.
	 */
	public static final String CARDRECHARGE_SQL_TABLE_NAME = "card_recharge";
	
	
	/**
	 * Column descriptors, null until initColumns creates them; callers pass these instances to
	 * findOneWithColumn and findWithColumn to choose the filtered column.
	 */
	public DatabaseColumn columnOid;
	public DatabaseColumn columnOrderNumber;
	public DatabaseColumn columnCardNumber;
	public DatabaseColumn columnRechargeType;
	public DatabaseColumn columnAmount;
	public DatabaseColumn columnDate;
	public DatabaseColumn columnOperationDescription;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;
	

		    
	/**
	 * Only identity and metadata are set here; the column descriptors are created later by
	 * initColumns, not by the constructor.
	 */
	public BaseCardRechargeTable() {
		super();
		this.name = "CardRecharge";
		this.sqlTableName = "card_recharge";
		this.label = "Recarga de tarjeta";
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}
	
	
	@Override
	public CardRecharge createNewObject(){
		return new CardRecharge();
	}
	
	@Override
	public void initColumns()
	{
		
		// Creating 'oid' column
		this.columnOid = new DatabaseColumn();
		// The primary key is the only non-nullable, autoincrementing column; its sync name id
		// differs from both its SQL name _id and its property name oid.
		this.columnOid.setSqlName("_id");
		this.columnOid.setPropertyName("oid");
		this.columnOid.setLabel("Oid");
		this.columnOid.setDbType(DatabaseColumnType.PKInteger);
		this.columnOid.setDbTypeString("PKINT");
		this.columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnOid.setPk(true);
		this.columnOid.setNullable(false);
		this.columnOid.setAndroidIdColumn(true);
		this.columnOid.setSyncName("id");
		this.columnOid.setAutoincrement(true);
		this.addColumn(this.columnOid);
		
		// Creating 'orderNumber' column
		this.columnOrderNumber = new DatabaseColumn();
		this.columnOrderNumber.setSqlName("orderNumber");
		this.columnOrderNumber.setPropertyName("orderNumber");
		this.columnOrderNumber.setLabel("Número de identificador");
		this.columnOrderNumber.setDbType(DatabaseColumnType.Varchar);
		this.columnOrderNumber.setDbTypeString("VARCHAR");
		this.columnOrderNumber.setSqliteType(SqliteDatabaseColumnType.Varchar);
		this.columnOrderNumber.setPk(false);
		this.columnOrderNumber.setAutoincrement(false);
		this.columnOrderNumber.setNullable(true);
		this.columnOrderNumber.setAutoincrement(false);
		this.addColumn(this.columnOrderNumber);
		
		// Creating 'cardNumber' column
		this.columnCardNumber = new DatabaseColumn();
		this.columnCardNumber.setSqlName("cardNumber");
		this.columnCardNumber.setPropertyName("cardNumber");
		this.columnCardNumber.setLabel("Número de tarjeta");
		this.columnCardNumber.setDbType(DatabaseColumnType.Varchar);
		this.columnCardNumber.setDbTypeString("VARCHAR");
		this.columnCardNumber.setSqliteType(SqliteDatabaseColumnType.Varchar);
		this.columnCardNumber.setPk(false);
		this.columnCardNumber.setAutoincrement(false);
		this.columnCardNumber.setNullable(true);
		this.columnCardNumber.setAutoincrement(false);
		this.addColumn(this.columnCardNumber);
		
		// Creating 'rechargeType' column
		this.columnRechargeType = new DatabaseColumn();
		this.columnRechargeType.setSqlName("rechargeType");
		this.columnRechargeType.setPropertyName("rechargeType");
		this.columnRechargeType.setLabel("Tipo de recarga");
		this.columnRechargeType.setDbType(DatabaseColumnType.Varchar);
		this.columnRechargeType.setDbTypeString("VARCHAR");
		this.columnRechargeType.setSqliteType(SqliteDatabaseColumnType.Varchar);
		this.columnRechargeType.setPk(false);
		this.columnRechargeType.setAutoincrement(false);
		this.columnRechargeType.setNullable(true);
		this.columnRechargeType.setAutoincrement(false);
		this.addColumn(this.columnRechargeType);
		
		// Creating 'amount' column
		this.columnAmount = new DatabaseColumn();
		this.columnAmount.setSqlName("amount");
		this.columnAmount.setPropertyName("amount");
		this.columnAmount.setLabel("Cantidad");
		// Amount is declared FLOAT, so fractional values are kept.
		this.columnAmount.setDbType(DatabaseColumnType.Float);
		this.columnAmount.setDbTypeString("FLOAT");
		this.columnAmount.setSqliteType(SqliteDatabaseColumnType.Float);
		this.columnAmount.setPk(false);
		this.columnAmount.setAutoincrement(false);
		this.columnAmount.setNullable(true);
		this.columnAmount.setAutoincrement(false);
		this.addColumn(this.columnAmount);
		
		// Creating 'date' column
		this.columnDate = new DatabaseColumn();
		this.columnDate.setSqlName("date");
		this.columnDate.setPropertyName("date");
		this.columnDate.setLabel("Fecha y hora de la recarga");
		// Declared as DATETIME, but the SQLite type is Integer, so the recharge time is stored as
		// an integer.
		this.columnDate.setDbType(DatabaseColumnType.DateTime);
		this.columnDate.setDbTypeString("DATETIME");
		this.columnDate.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnDate.setPk(false);
		this.columnDate.setAutoincrement(false);
		this.columnDate.setNullable(true);
		this.columnDate.setAutoincrement(false);
		this.addColumn(this.columnDate);
		
		// Creating 'operation_description' column
		this.columnOperationDescription = new DatabaseColumn();
		this.columnOperationDescription.setSqlName("operation_description");
		this.columnOperationDescription.setPropertyName("operation_description");
		this.columnOperationDescription.setLabel("Descripción recarga");
		this.columnOperationDescription.setDbType(DatabaseColumnType.Varchar);
		this.columnOperationDescription.setDbTypeString("VARCHAR");
		this.columnOperationDescription.setSqliteType(SqliteDatabaseColumnType.Varchar);
		this.columnOperationDescription.setPk(false);
		this.columnOperationDescription.setAutoincrement(false);
		this.columnOperationDescription.setNullable(true);
		this.columnOperationDescription.setAutoincrement(false);
		this.addColumn(this.columnOperationDescription);
		
		// Creating 'status' column
		this.columnStatus = new DatabaseColumn();
		this.columnStatus.setSqlName("status");
		this.columnStatus.setPropertyName("status");
		this.columnStatus.setLabel("Estado registro");
		// The type string is STATUS rather than CHAR; this column becomes statusColumn below, and
		// the column finders compare it against 'D'.
		this.columnStatus.setDbType(DatabaseColumnType.Char);
		this.columnStatus.setDbTypeString("STATUS");
		this.columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		this.columnStatus.setPk(false);
		this.columnStatus.setAutoincrement(false);
		this.columnStatus.setNullable(true);
		this.columnStatus.setAutoincrement(false);
		this.addColumn(this.columnStatus);
		
		// Creating 'useralta' column
		this.columnUseralta = new DatabaseColumn();
		this.columnUseralta.setSqlName("useralta");
		this.columnUseralta.setPropertyName("useralta");
		this.columnUseralta.setLabel("Usuario alta");
		// The user audit columns reuse the PKInteger type but are not keys (setPk(false)) and are
		// stored as SQLite integers; the type string marks each one's role.
		this.columnUseralta.setDbType(DatabaseColumnType.PKInteger);
		this.columnUseralta.setDbTypeString("USER_ALTA");
		this.columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUseralta.setPk(false);
		this.columnUseralta.setAutoincrement(false);
		this.columnUseralta.setNullable(true);
		this.columnUseralta.setAutoincrement(false);
		this.addColumn(this.columnUseralta);
		
		// Creating 'usermod' column
		this.columnUsermod = new DatabaseColumn();
		this.columnUsermod.setSqlName("usermod");
		this.columnUsermod.setPropertyName("usermod");
		this.columnUsermod.setLabel("Usuario modificación");
		this.columnUsermod.setDbType(DatabaseColumnType.PKInteger);
		this.columnUsermod.setDbTypeString("USER_MOD");
		this.columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUsermod.setPk(false);
		this.columnUsermod.setAutoincrement(false);
		this.columnUsermod.setNullable(true);
		this.columnUsermod.setAutoincrement(false);
		this.addColumn(this.columnUsermod);
		
		// Creating 'userbaja' column
		this.columnUserbaja = new DatabaseColumn();
		this.columnUserbaja.setSqlName("userbaja");
		this.columnUserbaja.setPropertyName("userbaja");
		this.columnUserbaja.setLabel("Usuario baja");
		this.columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		this.columnUserbaja.setDbTypeString("USER_BAJA");
		this.columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUserbaja.setPk(false);
		this.columnUserbaja.setAutoincrement(false);
		this.columnUserbaja.setNullable(true);
		this.columnUserbaja.setAutoincrement(false);
		this.addColumn(this.columnUserbaja);
		
		// Creating 'fechaalta' column
		this.columnFechaalta = new DatabaseColumn();
		this.columnFechaalta.setSqlName("fechaalta");
		this.columnFechaalta.setPropertyName("fechaalta");
		this.columnFechaalta.setLabel("Fecha alta");
		// Creation, modification and deletion dates are plain integers tagged by type string, and
		// are wired to the base table's timestamp slots at the end.
		this.columnFechaalta.setDbType(DatabaseColumnType.Integer);
		this.columnFechaalta.setDbTypeString("CREATION_DATE");
		this.columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechaalta.setPk(false);
		this.columnFechaalta.setAutoincrement(false);
		this.columnFechaalta.setNullable(true);
		this.columnFechaalta.setAutoincrement(false);
		this.addColumn(this.columnFechaalta);
		
		// Creating 'fechamod' column
		this.columnFechamod = new DatabaseColumn();
		this.columnFechamod.setSqlName("fechamod");
		this.columnFechamod.setPropertyName("fechamod");
		this.columnFechamod.setLabel("Fecha modificación");
		this.columnFechamod.setDbType(DatabaseColumnType.Integer);
		this.columnFechamod.setDbTypeString("MODIFICATION_DATE");
		this.columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechamod.setPk(false);
		this.columnFechamod.setAutoincrement(false);
		this.columnFechamod.setNullable(true);
		this.columnFechamod.setAutoincrement(false);
		this.addColumn(this.columnFechamod);
		
		// Creating 'fechabaja' column
		this.columnFechabaja = new DatabaseColumn();
		this.columnFechabaja.setSqlName("fechabaja");
		this.columnFechabaja.setPropertyName("fechabaja");
		this.columnFechabaja.setLabel("Fecha baja");
		this.columnFechabaja.setDbType(DatabaseColumnType.Integer);
		this.columnFechabaja.setDbTypeString("DELETION_DATE");
		this.columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechabaja.setPk(false);
		this.columnFechabaja.setAutoincrement(false);
		this.columnFechabaja.setNullable(true);
		this.columnFechabaja.setAutoincrement(false);
		this.addColumn(this.columnFechabaja);
		
		// Creating 'sin_version' column
		this.columnSinVersion = new DatabaseColumn();
		this.columnSinVersion.setSqlName("sin_version");
		this.columnSinVersion.setPropertyName("sin_version");
		this.columnSinVersion.setLabel("Versión registro");
		// The record version column, tagged VERSION, becomes versionColumn below.
		this.columnSinVersion.setDbType(DatabaseColumnType.Integer);
		this.columnSinVersion.setDbTypeString("VERSION");
		this.columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnSinVersion.setPk(false);
		this.columnSinVersion.setAutoincrement(false);
		this.columnSinVersion.setNullable(true);
		this.columnSinVersion.setAutoincrement(false);
		this.addColumn(this.columnSinVersion);
		
		// These assignments must follow the column creation above; run earlier, they would store
		// null because the fields are not yet set.
		this.versionColumn = this.columnSinVersion;
		this.createdAtColumn = this.columnFechaalta;
		this.modifiedAtColumn = this.columnFechamod;
		this.deletedAtColumn = this.columnFechabaja;
		this.statusColumn = this.columnStatus;
	}
	/**
	 * No relationships are registered for this table, so the body is empty.
	 */
	@Override
	public void initRelationships()
	{
		
	}
	
	
	
	
	

	@Override
	public CardRecharge buildObjectFromNativeQueryCursor(Cursor cursor) {

		// Returns null instead of a half-filled object when the cursor lacks the primary key;
		// findWithColumn and findWithNativeSql add the result without checking, so their lists can
		// hold null entries.
		if(!this.cursorHasPrimaryKeyAndAlias(cursor)){
			return null;
		}
		CardRecharge obj = this.createNewObject();
		this.fillObjectWithNativeQueryCursor(obj, cursor);
		return obj;
	
	}
	
	@Override
	public CardRecharge buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {

		// Same as the method above, but both the key check and the field reads use the given
		// alias.
		if(!this.cursorHasPrimaryKeyAndAlias(cursor, alias)){
			return null;
		}
		CardRecharge obj = this.createNewObject();
		this.fillObjectWithNativeQueryCursor(obj, cursor, alias);
		return obj;
			
	}
	
	public	CardRecharge findOneWithColumn(DatabaseColumn column, Object value){
	
		// For column cardNumber and value "123" this builds SELECT * FROM card_recharge WHERE
		// cardNumber = ? AND status != 'D' followed by getOrderByPart(), binding "123". Under SQL
		// rules, rows whose status is NULL also fail the != test and are left out. A null value
		// throws NullPointerException at value.toString().
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
		Cursor cursor = this.database.executeSelect(sql, new String[]{ value.toString()});
		try{
			// The loop returns on the first row, so only the first match in the order set by
			// getOrderByPart is built; the finally block still closes the cursor.
			while(cursor.moveToNext()){
				return this.buildObjectFromNativeQueryCursor(cursor);
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}
	
	public	ArrayList<CardRecharge> findWithColumn(DatabaseColumn column, Object value){
		
		ArrayList<CardRecharge> array = new ArrayList<CardRecharge>();
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
		Cursor cursor = this.database.executeSelect(sql,new String[]{value.toString()});
		try{
			// Unlike findOneWithColumn, every matching row is built and added in cursor order.
			while(cursor.moveToNext()){
				CardRecharge obj = this.buildObjectFromNativeQueryCursor(cursor);
				array.add(obj);
			}
		}catch(Exception e){
			// Any exception, including one raised while building an object, is rethrown unchecked,
			// after the finally block has closed the cursor.
			throw new RuntimeException(e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return array;
	}
	
	public	ArrayList<CardRecharge> findWithNativeSql(String nativeSql){

		ArrayList<CardRecharge> array = new ArrayList<CardRecharge>();
		// The SQL runs exactly as given, with no bound arguments and no status filter, so rows
		// with status 'D' come back unless the caller's SQL leaves them out.
		Cursor cursor = this.database.executeSelect(nativeSql);
		try{
			while(cursor.moveToNext()){
				CardRecharge obj = this.buildObjectFromNativeQueryCursor(cursor);
				array.add(obj);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return array;
	}
	
	public	ArrayList<CardRecharge> findWithCriteria(Criteria criteria){
		
		ArrayList<CardRecharge> array = new ArrayList<CardRecharge>();
		// The base class runs the criteria and fills the supplied list; no cursor is handled here.
		this.fillArrayObjectsWithCriteria(criteria, array);
		return array;
		
	}
	
	public	MDFCriteriaLazyArrayList<CardRecharge> findWithCriteriaLazy(Criteria criteria){
		
		// No query runs here; the returned list only holds the criteria and this table.
		return new MDFCriteriaLazyArrayList<CardRecharge>(criteria, this);
		
	}
	
	public	ArrayList<CardRecharge> findAll(){
		
		ArrayList<CardRecharge> array = new ArrayList<CardRecharge>();
		// A Criteria with no conditions added, loaded the same way as findWithCriteria.
		Criteria criteria = new Criteria(this);
		this.fillArrayObjectsWithCriteria(criteria, array);
		return array;
		
	}
	
	public	CardRecharge findOneWithCriteria(Criteria criteria){
		
		ArrayList<CardRecharge> list = new ArrayList<CardRecharge>();
		this.fillArrayObjectsWithCriteria(criteria, list);
		// All matches are loaded first and then only the first is kept; an empty result gives
		// null.
		if(list.size() > 0){
			return list.get(0);
		}
		return null;
		
	}

	
	
	
}
