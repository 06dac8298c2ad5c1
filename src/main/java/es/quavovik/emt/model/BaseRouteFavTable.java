/*
 * Describes the route_fav SQLite table and maps its rows to RouteFav objects on top of the
 * inherited BaseTable. The constructor sets the table's logical and SQL names. initColumns builds
 * one DatabaseColumn per stored field, registers each with addColumn, and then hands the status,
 * version and three date columns to the base class. The finder methods either build SQL by hand or
 * pass a Criteria to inherited fill logic, and the hand-built ones turn every cursor row into an
 * object through buildObjectFromNativeQueryCursor. The hand-built queries call getStatusColumn(),
 * while statusColumn is only assigned at the end of initColumns, so initColumns must run before
 * them.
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

/**
 * Abstract, so callers work with a concrete subclass that inherits all of this setup. Each column
 * has a pair of constants: an SQL column name written into queries and a property name given to
 * setPropertyName. Both strings are identical for every column except the key, which is "_id" in
 * SQL but "oid" as a property.
 */
public abstract class BaseRouteFavTable extends BaseTable {

	/**
	 * The logical name goes into the inherited name field, and the SQL name is what
	 * findOneWithColumn and findWithColumn format into their FROM clause.
	 */
	public final static String ROUTEFAV_TABLE_NAME = "RouteFav";
	public final static String ROUTEFAV_SQL_TABLE_NAME = "route_fav";
	
	/**
	 * "_id" is the SQL name of the key, and its column is also flagged as the Android id column in
	 * initColumns. The property side stays "oid".
	 */
	public final static String ROUTEFAV_SQL_COLUMN_OID = "_id";
	public final static String ROUTEFAV_PROPERTY_OID = "oid";
	
	public final static String ROUTEFAV_SQL_COLUMN_WALK_TIME = "walk_time";
	public final static String ROUTEFAV_PROPERTY_WALK_TIME = "walk_time";
	
	public final static String ROUTEFAV_SQL_COLUMN_WALK_TIME_LABEL = "walk_time_label";
	public final static String ROUTEFAV_PROPERTY_WALK_TIME_LABEL = "walk_time_label";
	
	public final static String ROUTEFAV_SQL_COLUMN_ROUTE_PRIORITY = "route_priority";
	public final static String ROUTEFAV_PROPERTY_ROUTE_PRIORITY = "route_priority";
	
	public final static String ROUTEFAV_SQL_COLUMN_IS_TIME_FROM = "is_time_from";
	public final static String ROUTEFAV_PROPERTY_IS_TIME_FROM = "is_time_from";
	
	public final static String ROUTEFAV_SQL_COLUMN_IS_BUS = "is_bus";
	public final static String ROUTEFAV_PROPERTY_IS_BUS = "is_bus";
	
	public final static String ROUTEFAV_SQL_COLUMN_IS_TRAIN = "is_train";
	public final static String ROUTEFAV_PROPERTY_IS_TRAIN = "is_train";
	
	public final static String ROUTEFAV_SQL_COLUMN_IS_VALENBISI = "is_valenbisi";
	public final static String ROUTEFAV_PROPERTY_IS_VALENBISI = "is_valenbisi";
	
	public final static String ROUTEFAV_SQL_COLUMN_IS_WALKING = "is_walking";
	public final static String ROUTEFAV_PROPERTY_IS_WALKING = "is_walking";
	
	public final static String ROUTEFAV_SQL_COLUMN_IS_BIKE = "is_bike";
	public final static String ROUTEFAV_PROPERTY_IS_BIKE = "is_bike";
	
	public final static String ROUTEFAV_SQL_COLUMN_FROM_LOCATION_LATITUDE = "from_location_latitude";
	public final static String ROUTEFAV_PROPERTY_FROM_LOCATION_LATITUDE = "from_location_latitude";
	
	public final static String ROUTEFAV_SQL_COLUMN_FROM_LOCATION_LONGITUDE = "from_location_longitude";
	public final static String ROUTEFAV_PROPERTY_FROM_LOCATION_LONGITUDE = "from_location_longitude";
	
	public final static String ROUTEFAV_SQL_COLUMN_TO_LOCATION_LATITUDE = "to_location_latitude";
	public final static String ROUTEFAV_PROPERTY_TO_LOCATION_LATITUDE = "to_location_latitude";
	
	public final static String ROUTEFAV_SQL_COLUMN_TO_LOCATION_LONGITUDE = "to_location_longitude";
	public final static String ROUTEFAV_PROPERTY_TO_LOCATION_LONGITUDE = "to_location_longitude";
	
	public final static String ROUTEFAV_SQL_COLUMN_FROM_OBJECT_ID = "from_object_id";
	public final static String ROUTEFAV_PROPERTY_FROM_OBJECT_ID = "from_object_id";
	
	public final static String ROUTEFAV_SQL_COLUMN_TO_OBJECT_ID = "to_object_id";
	public final static String ROUTEFAV_PROPERTY_TO_OBJECT_ID = "to_object_id";
	
	public final static String ROUTEFAV_SQL_COLUMN_FROM_OBJECT_TYPE = "from_object_type";
	public final static String ROUTEFAV_PROPERTY_FROM_OBJECT_TYPE = "from_object_type";
	
	public final static String ROUTEFAV_SQL_COLUMN_TO_OBJECT_TYPE = "to_object_type";
	public final static String ROUTEFAV_PROPERTY_TO_OBJECT_TYPE = "to_object_type";
	
	public final static String ROUTEFAV_SQL_COLUMN_FROM_NAME = "from_name";
	public final static String ROUTEFAV_PROPERTY_FROM_NAME = "from_name";
	
	public final static String ROUTEFAV_SQL_COLUMN_TO_NAME = "to_name";
	public final static String ROUTEFAV_PROPERTY_TO_NAME = "to_name";
	
	public final static String ROUTEFAV_SQL_COLUMN_REQUEST_URL = "request_url";
	public final static String ROUTEFAV_PROPERTY_REQUEST_URL = "request_url";
	
	public final static String ROUTEFAV_SQL_COLUMN_ALIAS = "alias";
	public final static String ROUTEFAV_PROPERTY_ALIAS = "alias";
	
	public final static String ROUTEFAV_SQL_COLUMN_DATE = "date";
	public final static String ROUTEFAV_PROPERTY_DATE = "date";
	
	public final static String ROUTEFAV_SQL_COLUMN_MODE_CALCULATE_ROUTE_LABEL = "mode_calculate_route_label";
	public final static String ROUTEFAV_PROPERTY_MODE_CALCULATE_ROUTE_LABEL = "mode_calculate_route_label";
	
	/**
	 * The status column is what the hand-built finders filter on. A row whose status is the single
	 * character D is left out of their results.
	 */
	public final static String ROUTEFAV_SQL_COLUMN_STATUS = "status";
	public final static String ROUTEFAV_PROPERTY_STATUS = "status";
	
	public final static String ROUTEFAV_SQL_COLUMN_USERALTA = "useralta";
	public final static String ROUTEFAV_PROPERTY_USERALTA = "useralta";
	
	public final static String ROUTEFAV_SQL_COLUMN_USERMOD = "usermod";
	public final static String ROUTEFAV_PROPERTY_USERMOD = "usermod";
	
	public final static String ROUTEFAV_SQL_COLUMN_USERBAJA = "userbaja";
	public final static String ROUTEFAV_PROPERTY_USERBAJA = "userbaja";
	
	/**
	 * The three fecha columns and sin_version below are wired into the base class at the end of
	 * initColumns as the created, modified, deleted and version columns.
	 */
	public final static String ROUTEFAV_SQL_COLUMN_FECHAALTA = "fechaalta";
	public final static String ROUTEFAV_PROPERTY_FECHAALTA = "fechaalta";
	
	public final static String ROUTEFAV_SQL_COLUMN_FECHAMOD = "fechamod";
	public final static String ROUTEFAV_PROPERTY_FECHAMOD = "fechamod";
	
	public final static String ROUTEFAV_SQL_COLUMN_FECHABAJA = "fechabaja";
	public final static String ROUTEFAV_PROPERTY_FECHABAJA = "fechabaja";
	
	public final static String ROUTEFAV_SQL_COLUMN_SIN_VERSION = "sin_version";
	public final static String ROUTEFAV_PROPERTY_SIN_VERSION = "sin_version";
	

	/**
	 * These fields are null until initColumns assigns them. Each field keeps a direct handle to
	 * the instance passed to addColumn, so callers can use one in findOneWithColumn or
	 * findWithColumn without looking it up by name.
	 */
	public DatabaseColumn columnOid;
	public DatabaseColumn columnWalkTime;
	public DatabaseColumn columnWalkTimeLabel;
	public DatabaseColumn columnRoutePriority;
	public DatabaseColumn columnIsTimeFrom;
	public DatabaseColumn columnIsBus;
	public DatabaseColumn columnIsTrain;
	public DatabaseColumn columnIsValenbisi;
	public DatabaseColumn columnIsWalking;
	public DatabaseColumn columnIsBike;
	public DatabaseColumn columnFromLocationLatitude;
	public DatabaseColumn columnFromLocationLongitude;
	public DatabaseColumn columnToLocationLatitude;
	public DatabaseColumn columnToLocationLongitude;
	public DatabaseColumn columnFromObjectId;
	public DatabaseColumn columnToObjectId;
	public DatabaseColumn columnFromObjectType;
	public DatabaseColumn columnToObjectType;
	public DatabaseColumn columnFromName;
	public DatabaseColumn columnToName;
	public DatabaseColumn columnRequestUrl;
	public DatabaseColumn columnAlias;
	public DatabaseColumn columnDate;
	public DatabaseColumn columnModeCalculateRouteLabel;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;


	/**
	 * Only the names, the display label and the sync mode are set here. Columns are not built in
	 * the constructor; that happens in initColumns.
	 */
	public BaseRouteFavTable() {
		this.name = ROUTEFAV_TABLE_NAME;
		this.sqlTableName = ROUTEFAV_SQL_TABLE_NAME;
		this.label = "Ruta favorita";

		// TableSyncModeNone is the only sync mode this class ever sets for the table.
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}

	/**
	 * Narrows the return type to RouteFav. Both cursor builders below call this to get an empty
	 * object before filling it from the current row.
	 */
	@Override
	public RouteFav createNewObject() {
		return new RouteFav();
	}



	/**
	 * Left empty because this table declares no relationships to other tables.
	 */
	@Override
	public void initRelationships() {

	}

	/**
	 * Builds and registers every column in a fixed order, ending with the assignments to the
	 * base-class fields. Each column gets an SQL name, a property name, a display label, an
	 * abstract dbType with its type string, a SQLite storage type, a key flag, an autoincrement
	 * flag and a nullability flag. Calling this again replaces every field with a fresh
	 * DatabaseColumn and calls addColumn again.
	 */
	@Override
	public void initColumns() {


		// The only primary key. It is non-null, autoincrementing, marked as the Android id column,
		// and carries the separate sync name "id" on top of its SQL and property names.
		columnOid = new DatabaseColumn();
		columnOid.setSqlName(ROUTEFAV_SQL_COLUMN_OID);
		columnOid.setPropertyName(ROUTEFAV_PROPERTY_OID);
		columnOid.setLabel("Oid");
		columnOid.setDbType(DatabaseColumnType.PKInteger);
		columnOid.setDbTypeString("PKINT");
		columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnOid.setPk(true);
		columnOid.setNullable(false);
		columnOid.setAndroidIdColumn(true);
		columnOid.setSyncName("id");
		columnOid.setAutoincrement(true);

		this.addColumn(columnOid);

		// Stored as a nullable integer. walk_time_label next to it keeps a text form, and this
		// class does not tie the two values together.
		columnWalkTime = new DatabaseColumn();
		columnWalkTime.setSqlName(ROUTEFAV_SQL_COLUMN_WALK_TIME);
		columnWalkTime.setPropertyName(ROUTEFAV_PROPERTY_WALK_TIME);
		columnWalkTime.setLabel("Maximo tiempo andando");
		columnWalkTime.setDbType(DatabaseColumnType.Integer);
		columnWalkTime.setDbTypeString("INTEGER");
		columnWalkTime.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnWalkTime.setPk(false);
		columnWalkTime.setAutoincrement(false);
		columnWalkTime.setNullable(true);
		columnWalkTime.setAutoincrement(false);

		this.addColumn(columnWalkTime);

		// A nullable VARCHAR, so a missing label reads back as SQL NULL rather than an empty
		// string.
		columnWalkTimeLabel = new DatabaseColumn();
		columnWalkTimeLabel.setSqlName(ROUTEFAV_SQL_COLUMN_WALK_TIME_LABEL);
		columnWalkTimeLabel.setPropertyName(ROUTEFAV_PROPERTY_WALK_TIME_LABEL);
		columnWalkTimeLabel.setLabel("Maximo tiempo andando label");
		columnWalkTimeLabel.setDbType(DatabaseColumnType.Varchar);
		columnWalkTimeLabel.setDbTypeString("VARCHAR");
		columnWalkTimeLabel.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnWalkTimeLabel.setPk(false);
		columnWalkTimeLabel.setAutoincrement(false);
		columnWalkTimeLabel.setNullable(true);
		columnWalkTimeLabel.setAutoincrement(false);

		this.addColumn(columnWalkTimeLabel);

		// Although the label describes a choice between two options, the column is free VARCHAR
		// text, and this class does not limit it to any set of values.
		columnRoutePriority = new DatabaseColumn();
		columnRoutePriority.setSqlName(ROUTEFAV_SQL_COLUMN_ROUTE_PRIORITY);
		columnRoutePriority.setPropertyName(ROUTEFAV_PROPERTY_ROUTE_PRIORITY);
		columnRoutePriority.setLabel("Ruta más rápida o menor tiempo caminando");
		columnRoutePriority.setDbType(DatabaseColumnType.Varchar);
		columnRoutePriority.setDbTypeString("VARCHAR");
		columnRoutePriority.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnRoutePriority.setPk(false);
		columnRoutePriority.setAutoincrement(false);
		columnRoutePriority.setNullable(true);
		columnRoutePriority.setAutoincrement(false);

		this.addColumn(columnRoutePriority);

		// From here to columnIsBike, every flag is a nullable BOOLEAN backed by the SQLite Bool
		// type. A flag can therefore be true, false or NULL, and a NULL flag does not match an
		// equality test against either true or false.
		columnIsTimeFrom = new DatabaseColumn();
		columnIsTimeFrom.setSqlName(ROUTEFAV_SQL_COLUMN_IS_TIME_FROM);
		columnIsTimeFrom.setPropertyName(ROUTEFAV_PROPERTY_IS_TIME_FROM);
		columnIsTimeFrom.setLabel("Si el tiempo es respecto a la Salida o a la Llegada");
		columnIsTimeFrom.setDbType(DatabaseColumnType.Boolean);
		columnIsTimeFrom.setDbTypeString("BOOLEAN");
		columnIsTimeFrom.setSqliteType(SqliteDatabaseColumnType.Bool);
		columnIsTimeFrom.setPk(false);
		columnIsTimeFrom.setAutoincrement(false);
		columnIsTimeFrom.setNullable(true);
		columnIsTimeFrom.setAutoincrement(false);

		this.addColumn(columnIsTimeFrom);

		// Each transport mode has its own independent flag, so one row can enable several modes at
		// once or none at all.
		columnIsBus = new DatabaseColumn();
		columnIsBus.setSqlName(ROUTEFAV_SQL_COLUMN_IS_BUS);
		columnIsBus.setPropertyName(ROUTEFAV_PROPERTY_IS_BUS);
		columnIsBus.setLabel("Ruta en bus");
		columnIsBus.setDbType(DatabaseColumnType.Boolean);
		columnIsBus.setDbTypeString("BOOLEAN");
		columnIsBus.setSqliteType(SqliteDatabaseColumnType.Bool);
		columnIsBus.setPk(false);
		columnIsBus.setAutoincrement(false);
		columnIsBus.setNullable(true);
		columnIsBus.setAutoincrement(false);

		this.addColumn(columnIsBus);

		columnIsTrain = new DatabaseColumn();
		columnIsTrain.setSqlName(ROUTEFAV_SQL_COLUMN_IS_TRAIN);
		columnIsTrain.setPropertyName(ROUTEFAV_PROPERTY_IS_TRAIN);
		columnIsTrain.setLabel("Ruta en metro");
		columnIsTrain.setDbType(DatabaseColumnType.Boolean);
		columnIsTrain.setDbTypeString("BOOLEAN");
		columnIsTrain.setSqliteType(SqliteDatabaseColumnType.Bool);
		columnIsTrain.setPk(false);
		columnIsTrain.setAutoincrement(false);
		columnIsTrain.setNullable(true);
		columnIsTrain.setAutoincrement(false);

		this.addColumn(columnIsTrain);

		columnIsValenbisi = new DatabaseColumn();
		columnIsValenbisi.setSqlName(ROUTEFAV_SQL_COLUMN_IS_VALENBISI);
		columnIsValenbisi.setPropertyName(ROUTEFAV_PROPERTY_IS_VALENBISI);
		columnIsValenbisi.setLabel("Ruta en valenbisi");
		columnIsValenbisi.setDbType(DatabaseColumnType.Boolean);
		columnIsValenbisi.setDbTypeString("BOOLEAN");
		columnIsValenbisi.setSqliteType(SqliteDatabaseColumnType.Bool);
		columnIsValenbisi.setPk(false);
		columnIsValenbisi.setAutoincrement(false);
		columnIsValenbisi.setNullable(true);
		columnIsValenbisi.setAutoincrement(false);

		this.addColumn(columnIsValenbisi);

		columnIsWalking = new DatabaseColumn();
		columnIsWalking.setSqlName(ROUTEFAV_SQL_COLUMN_IS_WALKING);
		columnIsWalking.setPropertyName(ROUTEFAV_PROPERTY_IS_WALKING);
		columnIsWalking.setLabel("Ruta a pie");
		columnIsWalking.setDbType(DatabaseColumnType.Boolean);
		columnIsWalking.setDbTypeString("BOOLEAN");
		columnIsWalking.setSqliteType(SqliteDatabaseColumnType.Bool);
		columnIsWalking.setPk(false);
		columnIsWalking.setAutoincrement(false);
		columnIsWalking.setNullable(true);
		columnIsWalking.setAutoincrement(false);

		this.addColumn(columnIsWalking);

		columnIsBike = new DatabaseColumn();
		columnIsBike.setSqlName(ROUTEFAV_SQL_COLUMN_IS_BIKE);
		columnIsBike.setPropertyName(ROUTEFAV_PROPERTY_IS_BIKE);
		columnIsBike.setLabel("Ruta en bicicleta");
		columnIsBike.setDbType(DatabaseColumnType.Boolean);
		columnIsBike.setDbTypeString("BOOLEAN");
		columnIsBike.setSqliteType(SqliteDatabaseColumnType.Bool);
		columnIsBike.setPk(false);
		columnIsBike.setAutoincrement(false);
		columnIsBike.setNullable(true);
		columnIsBike.setAutoincrement(false);

		this.addColumn(columnIsBike);

		// The start and end points are split into four nullable DOUBLE columns, latitude and
		// longitude apart, so one point can be half set. The latitude and longitude of the same
		// point share a display label.
		columnFromLocationLatitude = new DatabaseColumn();
		columnFromLocationLatitude.setSqlName(ROUTEFAV_SQL_COLUMN_FROM_LOCATION_LATITUDE);
		columnFromLocationLatitude.setPropertyName(ROUTEFAV_PROPERTY_FROM_LOCATION_LATITUDE);
		columnFromLocationLatitude.setLabel("Punto de salida/origen");
		columnFromLocationLatitude.setDbType(DatabaseColumnType.Double);
		columnFromLocationLatitude.setDbTypeString("DOUBLE");
		columnFromLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
		columnFromLocationLatitude.setPk(false);
		columnFromLocationLatitude.setAutoincrement(false);
		columnFromLocationLatitude.setNullable(true);

		this.addColumn(columnFromLocationLatitude);

		columnFromLocationLongitude = new DatabaseColumn();
		columnFromLocationLongitude.setSqlName(ROUTEFAV_SQL_COLUMN_FROM_LOCATION_LONGITUDE);
		columnFromLocationLongitude.setPropertyName(ROUTEFAV_PROPERTY_FROM_LOCATION_LONGITUDE);
		columnFromLocationLongitude.setLabel("Punto de salida/origen");
		columnFromLocationLongitude.setDbType(DatabaseColumnType.Double);
		columnFromLocationLongitude.setDbTypeString("DOUBLE");
		columnFromLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
		columnFromLocationLongitude.setPk(false);
		columnFromLocationLongitude.setAutoincrement(false);
		columnFromLocationLongitude.setNullable(true);

		this.addColumn(columnFromLocationLongitude);

		columnToLocationLatitude = new DatabaseColumn();
		columnToLocationLatitude.setSqlName(ROUTEFAV_SQL_COLUMN_TO_LOCATION_LATITUDE);
		columnToLocationLatitude.setPropertyName(ROUTEFAV_PROPERTY_TO_LOCATION_LATITUDE);
		columnToLocationLatitude.setLabel("Punto de llegada/destino");
		columnToLocationLatitude.setDbType(DatabaseColumnType.Double);
		columnToLocationLatitude.setDbTypeString("DOUBLE");
		columnToLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
		columnToLocationLatitude.setPk(false);
		columnToLocationLatitude.setAutoincrement(false);
		columnToLocationLatitude.setNullable(true);

		this.addColumn(columnToLocationLatitude);

		columnToLocationLongitude = new DatabaseColumn();
		columnToLocationLongitude.setSqlName(ROUTEFAV_SQL_COLUMN_TO_LOCATION_LONGITUDE);
		columnToLocationLongitude.setPropertyName(ROUTEFAV_PROPERTY_TO_LOCATION_LONGITUDE);
		columnToLocationLongitude.setLabel("Punto de llegada/destino");
		columnToLocationLongitude.setDbType(DatabaseColumnType.Double);
		columnToLocationLongitude.setDbTypeString("DOUBLE");
		columnToLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
		columnToLocationLongitude.setPk(false);
		columnToLocationLongitude.setAutoincrement(false);
		columnToLocationLongitude.setNullable(true);

		this.addColumn(columnToLocationLongitude);

		// The origin and destination identifiers and their type tags are stored as VARCHAR text,
		// even when an identifier looks numeric. When findWithColumn matches on one of them, the
		// query compares against the bound string value.
		columnFromObjectId = new DatabaseColumn();
		columnFromObjectId.setSqlName(ROUTEFAV_SQL_COLUMN_FROM_OBJECT_ID);
		columnFromObjectId.setPropertyName(ROUTEFAV_PROPERTY_FROM_OBJECT_ID);
		columnFromObjectId.setLabel("Parada");
		columnFromObjectId.setDbType(DatabaseColumnType.Varchar);
		columnFromObjectId.setDbTypeString("VARCHAR");
		columnFromObjectId.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnFromObjectId.setPk(false);
		columnFromObjectId.setAutoincrement(false);
		columnFromObjectId.setNullable(true);
		columnFromObjectId.setAutoincrement(false);

		this.addColumn(columnFromObjectId);

		columnToObjectId = new DatabaseColumn();
		columnToObjectId.setSqlName(ROUTEFAV_SQL_COLUMN_TO_OBJECT_ID);
		columnToObjectId.setPropertyName(ROUTEFAV_PROPERTY_TO_OBJECT_ID);
		columnToObjectId.setLabel("Parada");
		columnToObjectId.setDbType(DatabaseColumnType.Varchar);
		columnToObjectId.setDbTypeString("VARCHAR");
		columnToObjectId.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnToObjectId.setPk(false);
		columnToObjectId.setAutoincrement(false);
		columnToObjectId.setNullable(true);
		columnToObjectId.setAutoincrement(false);

		this.addColumn(columnToObjectId);

		columnFromObjectType = new DatabaseColumn();
		columnFromObjectType.setSqlName(ROUTEFAV_SQL_COLUMN_FROM_OBJECT_TYPE);
		columnFromObjectType.setPropertyName(ROUTEFAV_PROPERTY_FROM_OBJECT_TYPE);
		columnFromObjectType.setLabel("Parada");
		columnFromObjectType.setDbType(DatabaseColumnType.Varchar);
		columnFromObjectType.setDbTypeString("VARCHAR");
		columnFromObjectType.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnFromObjectType.setPk(false);
		columnFromObjectType.setAutoincrement(false);
		columnFromObjectType.setNullable(true);
		columnFromObjectType.setAutoincrement(false);

		this.addColumn(columnFromObjectType);

		columnToObjectType = new DatabaseColumn();
		columnToObjectType.setSqlName(ROUTEFAV_SQL_COLUMN_TO_OBJECT_TYPE);
		columnToObjectType.setPropertyName(ROUTEFAV_PROPERTY_TO_OBJECT_TYPE);
		columnToObjectType.setLabel("Parada");
		columnToObjectType.setDbType(DatabaseColumnType.Varchar);
		columnToObjectType.setDbTypeString("VARCHAR");
		columnToObjectType.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnToObjectType.setPk(false);
		columnToObjectType.setAutoincrement(false);
		columnToObjectType.setNullable(true);
		columnToObjectType.setAutoincrement(false);

		this.addColumn(columnToObjectType);

		// Free-text origin and destination names, separate from the identifier columns above. This
		// class does not keep the name and the identifier of a point consistent with each other.
		columnFromName = new DatabaseColumn();
		columnFromName.setSqlName(ROUTEFAV_SQL_COLUMN_FROM_NAME);
		columnFromName.setPropertyName(ROUTEFAV_PROPERTY_FROM_NAME);
		columnFromName.setLabel("nombre de origen");
		columnFromName.setDbType(DatabaseColumnType.Varchar);
		columnFromName.setDbTypeString("VARCHAR");
		columnFromName.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnFromName.setPk(false);
		columnFromName.setAutoincrement(false);
		columnFromName.setNullable(true);
		columnFromName.setAutoincrement(false);

		this.addColumn(columnFromName);

		columnToName = new DatabaseColumn();
		columnToName.setSqlName(ROUTEFAV_SQL_COLUMN_TO_NAME);
		columnToName.setPropertyName(ROUTEFAV_PROPERTY_TO_NAME);
		columnToName.setLabel("nombre de destino");
		columnToName.setDbType(DatabaseColumnType.Varchar);
		columnToName.setDbTypeString("VARCHAR");
		columnToName.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnToName.setPk(false);
		columnToName.setAutoincrement(false);
		columnToName.setNullable(true);
		columnToName.setAutoincrement(false);

		this.addColumn(columnToName);

		// Stores a full request URL as plain VARCHAR text. No length limit is set on the column.
		columnRequestUrl = new DatabaseColumn();
		columnRequestUrl.setSqlName(ROUTEFAV_SQL_COLUMN_REQUEST_URL);
		columnRequestUrl.setPropertyName(ROUTEFAV_PROPERTY_REQUEST_URL);
		columnRequestUrl.setLabel("url para hacer request de cálculo de ruta");
		columnRequestUrl.setDbType(DatabaseColumnType.Varchar);
		columnRequestUrl.setDbTypeString("VARCHAR");
		columnRequestUrl.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnRequestUrl.setPk(false);
		columnRequestUrl.setAutoincrement(false);
		columnRequestUrl.setNullable(true);
		columnRequestUrl.setAutoincrement(false);

		this.addColumn(columnRequestUrl);

		columnAlias = new DatabaseColumn();
		columnAlias.setSqlName(ROUTEFAV_SQL_COLUMN_ALIAS);
		columnAlias.setPropertyName(ROUTEFAV_PROPERTY_ALIAS);
		columnAlias.setLabel("Alias");
		columnAlias.setDbType(DatabaseColumnType.Varchar);
		columnAlias.setDbTypeString("VARCHAR");
		columnAlias.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnAlias.setPk(false);
		columnAlias.setAutoincrement(false);
		columnAlias.setNullable(true);
		columnAlias.setAutoincrement(false);

		this.addColumn(columnAlias);

		// The dbType is DateTime, but the SQLite storage type is Integer, so the date is kept as a
		// number rather than as date text.
		columnDate = new DatabaseColumn();
		columnDate.setSqlName(ROUTEFAV_SQL_COLUMN_DATE);
		columnDate.setPropertyName(ROUTEFAV_PROPERTY_DATE);
		columnDate.setLabel("Fecha y hora de petición");
		columnDate.setDbType(DatabaseColumnType.DateTime);
		columnDate.setDbTypeString("DATETIME");
		columnDate.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnDate.setPk(false);
		columnDate.setAutoincrement(false);
		columnDate.setNullable(true);
		columnDate.setAutoincrement(false);

		this.addColumn(columnDate);

		columnModeCalculateRouteLabel = new DatabaseColumn();
		columnModeCalculateRouteLabel.setSqlName(ROUTEFAV_SQL_COLUMN_MODE_CALCULATE_ROUTE_LABEL);
		columnModeCalculateRouteLabel.setPropertyName(ROUTEFAV_PROPERTY_MODE_CALCULATE_ROUTE_LABEL);
		columnModeCalculateRouteLabel.setLabel("Modos de cálculo de ruta label");
		columnModeCalculateRouteLabel.setDbType(DatabaseColumnType.Varchar);
		columnModeCalculateRouteLabel.setDbTypeString("VARCHAR");
		columnModeCalculateRouteLabel.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnModeCalculateRouteLabel.setPk(false);
		columnModeCalculateRouteLabel.setAutoincrement(false);
		columnModeCalculateRouteLabel.setNullable(true);
		columnModeCalculateRouteLabel.setAutoincrement(false);

		this.addColumn(columnModeCalculateRouteLabel);

		// Single-character status. Its type string "STATUS" is passed to setDbTypeString instead
		// of a plain SQL type name.
		columnStatus = new DatabaseColumn();
		columnStatus.setSqlName(ROUTEFAV_SQL_COLUMN_STATUS);
		columnStatus.setPropertyName(ROUTEFAV_PROPERTY_STATUS);
		columnStatus.setLabel("Estado registro");
		columnStatus.setDbType(DatabaseColumnType.Char);
		columnStatus.setDbTypeString("STATUS");
		columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		columnStatus.setPk(false);
		columnStatus.setAutoincrement(false);
		columnStatus.setNullable(true);
		columnStatus.setAutoincrement(false);

		this.addColumn(columnStatus);

		// The three user columns share the PKInteger dbType with the oid column, but setPk(false)
		// and setNullable(true) keep them as ordinary optional integers and not keys.
		columnUseralta = new DatabaseColumn();
		columnUseralta.setSqlName(ROUTEFAV_SQL_COLUMN_USERALTA);
		columnUseralta.setPropertyName(ROUTEFAV_PROPERTY_USERALTA);
		columnUseralta.setLabel("Usuario alta");
		columnUseralta.setDbType(DatabaseColumnType.PKInteger);
		columnUseralta.setDbTypeString("USER_ALTA");
		columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUseralta.setPk(false);
		columnUseralta.setAutoincrement(false);
		columnUseralta.setNullable(true);
		columnUseralta.setAutoincrement(false);

		this.addColumn(columnUseralta);

		columnUsermod = new DatabaseColumn();
		columnUsermod.setSqlName(ROUTEFAV_SQL_COLUMN_USERMOD);
		columnUsermod.setPropertyName(ROUTEFAV_PROPERTY_USERMOD);
		columnUsermod.setLabel("Usuario modificación");
		columnUsermod.setDbType(DatabaseColumnType.PKInteger);
		columnUsermod.setDbTypeString("USER_MOD");
		columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUsermod.setPk(false);
		columnUsermod.setAutoincrement(false);
		columnUsermod.setNullable(true);
		columnUsermod.setAutoincrement(false);

		this.addColumn(columnUsermod);

		columnUserbaja = new DatabaseColumn();
		columnUserbaja.setSqlName(ROUTEFAV_SQL_COLUMN_USERBAJA);
		columnUserbaja.setPropertyName(ROUTEFAV_PROPERTY_USERBAJA);
		columnUserbaja.setLabel("Usuario baja");
		columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		columnUserbaja.setDbTypeString("USER_BAJA");
		columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUserbaja.setPk(false);
		columnUserbaja.setAutoincrement(false);
		columnUserbaja.setNullable(true);
		columnUserbaja.setAutoincrement(false);

		this.addColumn(columnUserbaja);

		// The fecha columns are plain integers. Their type strings CREATION_DATE,
		// MODIFICATION_DATE and DELETION_DATE set them apart from ordinary integer columns.
		columnFechaalta = new DatabaseColumn();
		columnFechaalta.setSqlName(ROUTEFAV_SQL_COLUMN_FECHAALTA);
		columnFechaalta.setPropertyName(ROUTEFAV_PROPERTY_FECHAALTA);
		columnFechaalta.setLabel("Fecha alta");
		columnFechaalta.setDbType(DatabaseColumnType.Integer);
		columnFechaalta.setDbTypeString("CREATION_DATE");
		columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechaalta.setPk(false);
		columnFechaalta.setAutoincrement(false);
		columnFechaalta.setNullable(true);
		columnFechaalta.setAutoincrement(false);

		this.addColumn(columnFechaalta);

		columnFechamod = new DatabaseColumn();
		columnFechamod.setSqlName(ROUTEFAV_SQL_COLUMN_FECHAMOD);
		columnFechamod.setPropertyName(ROUTEFAV_PROPERTY_FECHAMOD);
		columnFechamod.setLabel("Fecha modificación");
		columnFechamod.setDbType(DatabaseColumnType.Integer);
		columnFechamod.setDbTypeString("MODIFICATION_DATE");
		columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechamod.setPk(false);
		columnFechamod.setAutoincrement(false);
		columnFechamod.setNullable(true);
		columnFechamod.setAutoincrement(false);

		this.addColumn(columnFechamod);

		columnFechabaja = new DatabaseColumn();
		columnFechabaja.setSqlName(ROUTEFAV_SQL_COLUMN_FECHABAJA);
		columnFechabaja.setPropertyName(ROUTEFAV_PROPERTY_FECHABAJA);
		columnFechabaja.setLabel("Fecha baja");
		columnFechabaja.setDbType(DatabaseColumnType.Integer);
		columnFechabaja.setDbTypeString("DELETION_DATE");
		columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechabaja.setPk(false);
		columnFechabaja.setAutoincrement(false);
		columnFechabaja.setNullable(true);
		columnFechabaja.setAutoincrement(false);

		this.addColumn(columnFechabaja);

		// An integer column whose type string is VERSION. It becomes the base class's version
		// column just below.
		columnSinVersion = new DatabaseColumn();
		columnSinVersion.setSqlName(ROUTEFAV_SQL_COLUMN_SIN_VERSION);
		columnSinVersion.setPropertyName(ROUTEFAV_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versión registro");
		columnSinVersion.setDbType(DatabaseColumnType.Integer);
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		columnSinVersion.setNullable(true);
		columnSinVersion.setAutoincrement(false);

		this.addColumn(columnSinVersion);

		// These assignments come after every column has been built and added, so each base-class
		// field points at the same instance that addColumn received. Moving them above the column
		// blocks would store null, or the columns from an earlier call, in those fields.
		super.versionColumn = columnSinVersion;
		super.createdAtColumn = columnFechaalta;
		super.modifiedAtColumn = columnFechamod;
		super.deletedAtColumn = columnFechabaja;
		super.statusColumn = columnStatus;
	}

	/**
	 * Returns null when cursorHasPrimaryKeyAndAlias rejects the current row, and otherwise creates
	 * a RouteFav and fills it from that row. The cursor must already be positioned on a row, which
	 * is why every caller calls moveToNext first.
	 */
	@Override
	public RouteFav buildObjectFromNativeQueryCursor(Cursor cursor) {
		if (!cursorHasPrimaryKeyAndAlias(cursor))
			return null;
		RouteFav obj = this.createNewObject();
		fillObjectWithNativeQueryCursor(obj, cursor);
		return obj;
	}

	/**
	 * Same flow as the method above, but both the key check and the fill use the given alias. This
	 * lets one row of a joined query be read once for each aliased table.
	 */
	@Override
	public RouteFav buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {
		if (!cursorHasPrimaryKeyAndAlias(cursor, alias))
			return null;
		RouteFav obj = this.createNewObject();
		fillObjectWithNativeQueryCursor(obj, cursor, alias);
		return obj;
	}

	/**
	 * The table, column and status names are formatted straight into the SQL, and only the value
	 * is bound as a parameter. For example, with columnWalkTime and the value 10, the query
	 * becomes SELECT * FROM route_fav WHERE walk_time = ? AND status != 'D' followed by the
	 * order-by part, with the string "10" bound. In SQL a NULL status makes the != test NULL, so
	 * rows with no status are also left out.
	 */
	public RouteFav findOneWithColumn(DatabaseColumn column, Object value) {
		String sqlQuery = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
		// The value is converted with toString, so a null value throws NullPointerException before
		// any query runs. A value of any type is bound as text.
		Cursor csr = database.executeSelect(sqlQuery, new String[]{value.toString()});
		try {
			// Only the first row in the order-by order is used, and any later matches are ignored.
			// When there is no row at all, the method returns null. It can also return null when
			// the first row fails the primary-key check.
			if (!csr.moveToNext())
				return null;
			RouteFav obj = this.buildObjectFromNativeQueryCursor(csr);
			return obj;
		} finally {
			// This finally block closes the cursor on every exit path, including the early return
			// of null. Exceptions are not wrapped here, unlike in findWithColumn.
			if (csr != null)
				csr.close();
		}
	}

	/**
	 * This uses the same filter and ordering as findOneWithColumn but collects every match. It
	 * returns an empty list when nothing matches and passes on any exception.
	 */
	public ArrayList<RouteFav> findWithColumn(DatabaseColumn column, Object value) {
		// The list is created before the query runs, so a query that finds no rows returns it
		// empty rather than null.
		ArrayList<RouteFav> objects = new ArrayList<RouteFav>();
		String sqlQuery = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
		Cursor csr = database.executeSelect(sqlQuery, new String[]{value.toString()});
		try {
			// Each row goes through buildObjectFromNativeQueryCursor, and a row it rejects is
			// added to the list as a null element rather than skipped.
			while (csr.moveToNext()) {
				RouteFav obj = this.buildObjectFromNativeQueryCursor(csr);
				objects.add(obj);
			}
		} catch (Exception e) {
			// The original exception becomes the cause of the RuntimeException, and the finally
			// block still closes the cursor before the exception leaves the method.
			throw new RuntimeException(e);
		} finally {
			if (csr != null)
				csr.close();
		}
		return objects;
	}

	/**
	 * Runs the caller's SQL exactly as given, with no bound parameters, no status filter and no
	 * ordering added. Each row still goes through buildObjectFromNativeQueryCursor, so the query
	 * must return the primary key for rows to become objects; rows that fail the key check are
	 * added as null elements. Errors are wrapped in RuntimeException, and the cursor is closed in
	 * every case.
	 */
	public ArrayList<RouteFav> findWithNativeSql(String sql) {
		ArrayList<RouteFav> objects = new ArrayList<RouteFav>();
		Cursor csr = database.executeSelect(sql);
		try {
			while (csr.moveToNext()) {
				RouteFav obj = this.buildObjectFromNativeQueryCursor(csr);
				objects.add(obj);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (csr != null)
				csr.close();
		}
		return objects;
	}

	/**
	 * Delegates to the inherited fillArrayObjectsWithCriteria, which decides how the criteria
	 * become a query. This method only supplies a fresh list to fill and returns it.
	 */
	public ArrayList<RouteFav> findWithCriteria(Criteria criteria) {
		ArrayList<RouteFav> objects = new ArrayList<RouteFav>();
		this.fillArrayObjectsWithCriteria(criteria, objects);
		return objects;
	}

	/**
	 * Returns a list that holds the criteria and this table rather than rows that are already
	 * loaded. How and when it fetches rows is decided by MDFCriteriaLazyArrayList.
	 */
	public MDFCriteriaLazyArrayList<RouteFav> findWithCriteriaLazy(Criteria criteria) {
		return new MDFCriteriaLazyArrayList<RouteFav>(criteria, this);
	}


	/**
	 * Builds a Criteria for this table with no conditions added. Whether rows with status D are
	 * left out is up to the inherited fill logic, not this method.
	 */
	public ArrayList<RouteFav> findAll() {
		ArrayList<RouteFav> objects = new ArrayList<RouteFav>();
		Criteria criteria = new Criteria(this);
		this.fillArrayObjectsWithCriteria(criteria, objects);
		return objects;
	}



	/**
	 * Loads every row that matches the criteria and returns the first one, or null when none
	 * match. All matches are built before one is chosen, so a broad criteria costs as much as
	 * findWithCriteria.
	 */
	public RouteFav findOneWithCriteria(Criteria criteria) {
		ArrayList<RouteFav> objects = new ArrayList<RouteFav>();
		this.fillArrayObjectsWithCriteria(criteria, objects);
		if (objects.size() > 0)
			return objects.get(0);
		else
			return null;
	}

}
