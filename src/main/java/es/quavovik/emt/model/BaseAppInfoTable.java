/*
 * Maps AppInfo objects onto the SQLite table app_info and reads them back. Paired string constants
 * give each value's object property name and its SQL column name. initColumns builds one
 * DatabaseColumn per pair and registers it with addColumn. The finder methods run SELECT
 * statements through the inherited database and turn each cursor row into an AppInfo via
 * buildObjectFromNativeQueryCursor. initColumns also hands five of those columns to the inherited
 * versionColumn, createdAtColumn, modifiedAtColumn, deletedAtColumn and statusColumn fields, and
 * this class assigns every column field only there.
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
 * Abstract, so the language requires a subclass before a table object can be created. On top of
 * BaseTable it supplies the schema, the AppInfo factory and finders typed to AppInfo.
 */
public abstract class BaseAppInfoTable extends BaseTable{
	
	/**
	 * Logical table name, which the constructor stores in name. APPINFO_SQL_TABLE_NAME further
	 * down is the physical SQLite name, and the two differ in spelling ("AppInfo" versus
	 * "app_info"), so neither can stand in for the other.
	 */
	public static final String APPINFO_TABLE_NAME = "AppInfo";
	/**
	 * Property names identify each value on the AppInfo object side. Each of the 45 declared here
	 * is passed to setPropertyName in initColumns for exactly one column, together with its
	 * APPINFO_SQL_COLUMN_ counterpart.
	 */
	public static final String APPINFO_PROPERTY_NAME = "name";
	/**
	 * The only property whose SQL column name differs from it: the property is oid, while
	 * APPINFO_SQL_COLUMN_OID is id. Raw SQL against this table, such as the text given to
	 * findWithNativeSql, must therefore say id.
	 */
	public static final String APPINFO_PROPERTY_OID = "oid";
	public static final String APPINFO_PROPERTY_INCIDENCES_UPDATE_FREQUENCY = "incidences_update_frequency";
	public static final String APPINFO_PROPERTY_REALTIME_MAP_UPDATE_FREQUENCY_ANDROID = "realtime_map_update_frequency_android";
	public static final String APPINFO_PROPERTY_PARSE_SERVER_URL = "parse_server_url";
	public static final String APPINFO_PROPERTY_PARSE_REST_API_KEY = "parse_rest_api_key";
	public static final String APPINFO_PROPERTY_MAX_ALARMS_USER = "max_alarms_user";
	public static final String APPINFO_PROPERTY_PARSE_MASTER_API_KEY = "parse_master_api_key";
	public static final String APPINFO_PROPERTY_PARSE_APPLICATION_KEY = "parse_application_key";
	public static final String APPINFO_PROPERTY_PARSE_MESSAGE_TITLE = "parse_message_title";
	public static final String APPINFO_PROPERTY_SHARE_APP_TEXT = "share_app_text";
	public static final String APPINFO_PROPERTY_OFFICE_ADDRESS = "office_address";
	public static final String APPINFO_PROPERTY_OFFICE_PHONE = "office_phone";
	public static final String APPINFO_PROPERTY_OFFICE_EMAIL = "office_email";
	public static final String APPINFO_PROPERTY_OFFICE_WEB = "office_web";
	public static final String APPINFO_PROPERTY_OFFICE_TIMETABLE = "office_timetable";
	public static final String APPINFO_PROPERTY_APP_URL = "app_url";
	public static final String APPINFO_PROPERTY_LEGAL_INFO = "legal_info";
	public static final String APPINFO_PROPERTY_MD5_CONTENTS = "md5_contents";
	public static final String APPINFO_PROPERTY_MOCK_CONTROL_JSON = "mock_control_json";
	public static final String APPINFO_PROPERTY_TRACK_ROUTE_UPDATE_LOCATION_FREQUENCY = "track_route_update_location_frequency";
	public static final String APPINFO_PROPERTY_TRACK_ROUTE_CANCEL_TIME_OFFSET = "track_route_cancel_time_offset";
	public static final String APPINFO_PROPERTY_CONTACT_FORM_ADDRESS = "contact_form_address";
	public static final String APPINFO_PROPERTY_TRACK_ROUTE_PROXIMITY_BUS_STOPS_RADIO = "track_route_proximity_bus_stops_radio";
	public static final String APPINFO_PROPERTY_TRACK_ROUTE_UPDATE_LOCATION_DISTANCE = "track_route_update_location_distance";
	public static final String APPINFO_PROPERTY_REALTIME_MAP_UPDATE_FREQUENCY_IOS = "realtime_map_update_frequency_ios";
	public static final String APPINFO_PROPERTY_REAL_TIME_MAX_LINES_SELECTION = "real_time_max_lines_selection";
	public static final String APPINFO_PROPERTY_TRACK_ROUTE_PROXIMITY_RADIO = "track_route_proximity_radio";
	public static final String APPINFO_PROPERTY_TRACK_ROUTE_BUS_STOP_DESTINATION_OFFSET = "track_route_bus_stop_destination_offset";
	public static final String APPINFO_PROPERTY_APP_VALENCIA_URL_IOS = "app_valencia_url_ios";
	public static final String APPINFO_PROPERTY_FARES_AND_TITLES_URL = "fares_and_titles_url";
	public static final String APPINFO_PROPERTY_TRACK_ROUTE_DESTINATION_OFFSET = "track_route_destination_offset";
	public static final String APPINFO_PROPERTY_APP_VALENCIA_URL_ANDROID = "app_valencia_url_android";
	public static final String APPINFO_PROPERTY_MAX_MULTIESTIMATION_LINE_STOPS = "max_multiestimation_line_stops";
	public static final String APPINFO_PROPERTY_MAX_HISTORY_NOTIFICATIONS = "max_history_notifications";
	public static final String APPINFO_PROPERTY_APP_QR_URL = "app_qr_url";
	public static final String APPINFO_PROPERTY_URL_ESTIMATION_SERVICE = "url_estimation_service";
	public static final String APPINFO_PROPERTY_STATUS = "status";
	public static final String APPINFO_PROPERTY_USERALTA = "useralta";
	public static final String APPINFO_PROPERTY_USERMOD = "usermod";
	public static final String APPINFO_PROPERTY_USERBAJA = "userbaja";
	public static final String APPINFO_PROPERTY_FECHAALTA = "fechaalta";
	public static final String APPINFO_PROPERTY_FECHAMOD = "fechamod";
	public static final String APPINFO_PROPERTY_FECHABAJA = "fechabaja";
	public static final String APPINFO_PROPERTY_SIN_VERSION = "sin_version";
	/**
	 * SQL column names as they appear in app_info. These are what findOneWithColumn and
	 * findWithColumn place into the WHERE clause through column.getSqlName(). Apart from OID,
	 * every value equals its property counterpart, so renaming only one side changes the mapping
	 * for that column alone.
	 */
	public static final String APPINFO_SQL_COLUMN_MAX_MULTIESTIMATION_LINE_STOPS = "max_multiestimation_line_stops";
	public static final String APPINFO_SQL_COLUMN_MAX_HISTORY_NOTIFICATIONS = "max_history_notifications";
	public static final String APPINFO_SQL_COLUMN_APP_QR_URL = "app_qr_url";
	public static final String APPINFO_SQL_COLUMN_OFFICE_WEB = "office_web";
	public static final String APPINFO_SQL_COLUMN_URL_ESTIMATION_SERVICE = "url_estimation_service";
	public static final String APPINFO_SQL_COLUMN_STATUS = "status";
	public static final String APPINFO_SQL_COLUMN_USERALTA = "useralta";
	public static final String APPINFO_SQL_COLUMN_USERMOD = "usermod";
	public static final String APPINFO_SQL_COLUMN_USERBAJA = "userbaja";
	public static final String APPINFO_SQL_COLUMN_FECHAALTA = "fechaalta";
	public static final String APPINFO_SQL_COLUMN_FECHAMOD = "fechamod";
	public static final String APPINFO_SQL_COLUMN_FECHABAJA = "fechabaja";
	public static final String APPINFO_SQL_COLUMN_SIN_VERSION = "sin_version";
	/**
	 * Physical table name. The constructor stores it in sqlTableName, and both column finders
	 * format it into their FROM clause.
	 */
	public static final String APPINFO_SQL_TABLE_NAME = "app_info";
	public static final String APPINFO_SQL_COLUMN_OID = "id";
	public static final String APPINFO_SQL_COLUMN_NAME = "name";
	public static final String APPINFO_SQL_COLUMN_INCIDENCES_UPDATE_FREQUENCY = "incidences_update_frequency";
	public static final String APPINFO_SQL_COLUMN_REALTIME_MAP_UPDATE_FREQUENCY_ANDROID = "realtime_map_update_frequency_android";
	public static final String APPINFO_SQL_COLUMN_PARSE_SERVER_URL = "parse_server_url";
	public static final String APPINFO_SQL_COLUMN_PARSE_REST_API_KEY = "parse_rest_api_key";
	public static final String APPINFO_SQL_COLUMN_MAX_ALARMS_USER = "max_alarms_user";
	public static final String APPINFO_SQL_COLUMN_PARSE_MASTER_API_KEY = "parse_master_api_key";
	public static final String APPINFO_SQL_COLUMN_PARSE_APPLICATION_KEY = "parse_application_key";
	public static final String APPINFO_SQL_COLUMN_PARSE_MESSAGE_TITLE = "parse_message_title";
	public static final String APPINFO_SQL_COLUMN_SHARE_APP_TEXT = "share_app_text";
	public static final String APPINFO_SQL_COLUMN_OFFICE_ADDRESS = "office_address";
	public static final String APPINFO_SQL_COLUMN_OFFICE_PHONE = "office_phone";
	public static final String APPINFO_SQL_COLUMN_OFFICE_EMAIL = "office_email";
	public static final String APPINFO_SQL_COLUMN_OFFICE_TIMETABLE = "office_timetable";
	public static final String APPINFO_SQL_COLUMN_APP_URL = "app_url";
	public static final String APPINFO_SQL_COLUMN_LEGAL_INFO = "legal_info";
	public static final String APPINFO_SQL_COLUMN_MD5_CONTENTS = "md5_contents";
	public static final String APPINFO_SQL_COLUMN_MOCK_CONTROL_JSON = "mock_control_json";
	public static final String APPINFO_SQL_COLUMN_TRACK_ROUTE_UPDATE_LOCATION_FREQUENCY = "track_route_update_location_frequency";
	public static final String APPINFO_SQL_COLUMN_TRACK_ROUTE_CANCEL_TIME_OFFSET = "track_route_cancel_time_offset";
	public static final String APPINFO_SQL_COLUMN_CONTACT_FORM_ADDRESS = "contact_form_address";
	public static final String APPINFO_SQL_COLUMN_TRACK_ROUTE_PROXIMITY_BUS_STOPS_RADIO = "track_route_proximity_bus_stops_radio";
	public static final String APPINFO_SQL_COLUMN_TRACK_ROUTE_UPDATE_LOCATION_DISTANCE = "track_route_update_location_distance";
	public static final String APPINFO_SQL_COLUMN_REALTIME_MAP_UPDATE_FREQUENCY_IOS = "realtime_map_update_frequency_ios";
	public static final String APPINFO_SQL_COLUMN_REAL_TIME_MAX_LINES_SELECTION = "real_time_max_lines_selection";
	public static final String APPINFO_SQL_COLUMN_TRACK_ROUTE_PROXIMITY_RADIO = "track_route_proximity_radio";
	public static final String APPINFO_SQL_COLUMN_TRACK_ROUTE_BUS_STOP_DESTINATION_OFFSET = "track_route_bus_stop_destination_offset";
	public static final String APPINFO_SQL_COLUMN_APP_VALENCIA_URL_IOS = "app_valencia_url_ios";
	public static final String APPINFO_SQL_COLUMN_FARES_AND_TITLES_URL = "fares_and_titles_url";
	public static final String APPINFO_SQL_COLUMN_TRACK_ROUTE_DESTINATION_OFFSET = "track_route_destination_offset";
	public static final String APPINFO_SQL_COLUMN_APP_VALENCIA_URL_ANDROID = "app_valencia_url_android";
	
	/**
	 * One DatabaseColumn per table column, public so callers can pass them to findOneWithColumn or
	 * findWithColumn. Each stays null until initColumns assigns it. They cannot be final, because
	 * the assignment happens in that method and not in a constructor.
	 */
	public DatabaseColumn columnOid;
	public DatabaseColumn columnName;
	public DatabaseColumn columnIncidencesUpdateFrequency;
	public DatabaseColumn columnRealtimeMapUpdateFrequencyAndroid;
	public DatabaseColumn columnParseServerUrl;
	public DatabaseColumn columnParseRestApiKey;
	public DatabaseColumn columnMaxAlarmsUser;
	public DatabaseColumn columnParseMasterApiKey;
	public DatabaseColumn columnParseApplicationKey;
	public DatabaseColumn columnParseMessageTitle;
	public DatabaseColumn columnShareAppText;
	public DatabaseColumn columnOfficeAddress;
	public DatabaseColumn columnOfficePhone;
	public DatabaseColumn columnOfficeEmail;
	public DatabaseColumn columnOfficeTimetable;
	public DatabaseColumn columnAppUrl;
	public DatabaseColumn columnLegalInfo;
	public DatabaseColumn columnMd5Contents;
	public DatabaseColumn columnMockControlJson;
	public DatabaseColumn columnTrackRouteUpdateLocationFrequency;
	public DatabaseColumn columnTrackRouteCancelTimeOffset;
	public DatabaseColumn columnContactFormAddress;
	public DatabaseColumn columnTrackRouteProximityBusStopsRadio;
	public DatabaseColumn columnTrackRouteUpdateLocationDistance;
	public DatabaseColumn columnRealtimeMapUpdateFrequencyIos;
	public DatabaseColumn columnRealTimeMaxLinesSelection;
	public DatabaseColumn columnTrackRouteProximityRadio;
	public DatabaseColumn columnTrackRouteBusStopDestinationOffset;
	public DatabaseColumn columnAppValenciaUrlIos;
	public DatabaseColumn columnFaresAndTitlesUrl;
	public DatabaseColumn columnTrackRouteDestinationOffset;
	public DatabaseColumn columnAppValenciaUrlAndroid;
	public DatabaseColumn columnMaxMultiestimationLineStops;
	public DatabaseColumn columnMaxHistoryNotifications;
	public DatabaseColumn columnAppQrUrl;
	public DatabaseColumn columnOfficeWeb;
	public DatabaseColumn columnUrlEstimationService;
	/**
	 * The last eight fields, columnStatus through columnSinVersion, hold the columns typed STATUS,
	 * USER_ALTA, USER_MOD, USER_BAJA, CREATION_DATE, MODIFICATION_DATE, DELETION_DATE and VERSION.
	 * Five of them are also copied into the inherited special-column fields at the end of
	 * initColumns.
	 */
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;

	
	/**
	 * Sets the inherited table metadata. Whatever BaseTable's constructor assigns, these four
	 * assignments run after it and so take effect.
	 */
	public BaseAppInfoTable() {
		super();
		this.name = APPINFO_TABLE_NAME;
		this.sqlTableName = APPINFO_SQL_TABLE_NAME;
		// Human-readable table label, written in the same language as the per-column labels set in
		// initColumns.
		this.label = "Configuración aplicación";
		// This table selects TableSyncModeNone from TableSyncMode. Nothing in this class reads
		// syncMode back.
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}

	/**
	 * Factory used by both cursor builders below. The covariant return type lets the finders fill
	 * and return AppInfo objects without casts. Each call yields a fresh object, which
	 * fillObjectWithNativeQueryCursor then populates.
	 */
	@Override	
	public AppInfo createNewObject() {
		return new AppInfo();
	}
	
	/**
	 * Builds and registers all 45 column descriptors. Every block follows the same sequence:
	 * create the column, set the SQL and property names, the label, the logical type and its
	 * string form, the SQLite storage type, then the key, autoincrement and nullable flags, and
	 * finally addColumn. The registration order here differs from the field declaration order
	 * above.
	 */
	@Override
	public void initColumns() {

		// The primary key, and the only column in this method with setPk(true), setNullable(false)
		// and setAutoincrement(true). Every other column is nullable and not a key.
		columnOid = new DatabaseColumn();
		columnOid.setSqlName(APPINFO_SQL_COLUMN_OID);
		columnOid.setPropertyName(APPINFO_PROPERTY_OID);
		columnOid.setLabel("Oid");
		columnOid.setDbType(DatabaseColumnType.PKInteger);
		columnOid.setDbTypeString("PKINT");
		columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnOid.setPk(true);
		columnOid.setNullable(false);
		columnOid.setAutoincrement(true);
		addColumn(columnOid);

		// A plain text column in which the logical type Varchar, the string VARCHAR and the SQLite
		// type Varchar all agree. Further down, the Url, Html, Long and STATUS columns are cases
		// where the three settings do not agree.
		columnName = new DatabaseColumn();
		columnName.setSqlName(APPINFO_SQL_COLUMN_NAME);
		columnName.setPropertyName(APPINFO_PROPERTY_NAME);
		columnName.setLabel("Nombre");
		columnName.setDbType(DatabaseColumnType.Varchar);
		columnName.setDbTypeString("VARCHAR");
		columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnName.setPk(false);
		columnName.setAutoincrement(false);
		columnName.setNullable(true);
		columnName.setAutoincrement(false);
		addColumn(columnName);

		// Its label gives the unit as seconds. This column and its iOS sibling below are both
		// stored as INTEGER, so one row keeps a separate value for each platform.
		columnRealtimeMapUpdateFrequencyAndroid = new DatabaseColumn();
		columnRealtimeMapUpdateFrequencyAndroid.setSqlName(APPINFO_SQL_COLUMN_REALTIME_MAP_UPDATE_FREQUENCY_ANDROID);
		columnRealtimeMapUpdateFrequencyAndroid.setPropertyName(APPINFO_PROPERTY_REALTIME_MAP_UPDATE_FREQUENCY_ANDROID);
		columnRealtimeMapUpdateFrequencyAndroid.setLabel("Frecuencia de actualización buses tiempo real Android (segundos)");
		columnRealtimeMapUpdateFrequencyAndroid.setDbType(DatabaseColumnType.Integer);
		columnRealtimeMapUpdateFrequencyAndroid.setDbTypeString("INTEGER");
		columnRealtimeMapUpdateFrequencyAndroid.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnRealtimeMapUpdateFrequencyAndroid.setPk(false);
		columnRealtimeMapUpdateFrequencyAndroid.setAutoincrement(false);
		columnRealtimeMapUpdateFrequencyAndroid.setNullable(true);
		columnRealtimeMapUpdateFrequencyAndroid.setAutoincrement(false);
		addColumn(columnRealtimeMapUpdateFrequencyAndroid);

		// Same shape as the Android column. This class reads neither value, so the choice between
		// them is left to whoever reads AppInfo.
		columnRealtimeMapUpdateFrequencyIos = new DatabaseColumn();
		columnRealtimeMapUpdateFrequencyIos.setSqlName(APPINFO_SQL_COLUMN_REALTIME_MAP_UPDATE_FREQUENCY_IOS);
		columnRealtimeMapUpdateFrequencyIos.setPropertyName(APPINFO_PROPERTY_REALTIME_MAP_UPDATE_FREQUENCY_IOS);
		columnRealtimeMapUpdateFrequencyIos.setLabel("Frecuencia de actualización buses tiempo real iOS (segundos)");
		columnRealtimeMapUpdateFrequencyIos.setDbType(DatabaseColumnType.Integer);
		columnRealtimeMapUpdateFrequencyIos.setDbTypeString("INTEGER");
		columnRealtimeMapUpdateFrequencyIos.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnRealtimeMapUpdateFrequencyIos.setPk(false);
		columnRealtimeMapUpdateFrequencyIos.setAutoincrement(false);
		columnRealtimeMapUpdateFrequencyIos.setNullable(true);
		columnRealtimeMapUpdateFrequencyIos.setAutoincrement(false);
		addColumn(columnRealtimeMapUpdateFrequencyIos);

		// The server URL and the three key columns that follow are all nullable VARCHAR, so the
		// schema allows a row that lacks any of them.
		columnParseServerUrl = new DatabaseColumn();
		columnParseServerUrl.setSqlName(APPINFO_SQL_COLUMN_PARSE_SERVER_URL);
		columnParseServerUrl.setPropertyName(APPINFO_PROPERTY_PARSE_SERVER_URL);
		columnParseServerUrl.setLabel("Servidor Parse");
		columnParseServerUrl.setDbType(DatabaseColumnType.Varchar);
		columnParseServerUrl.setDbTypeString("VARCHAR");
		columnParseServerUrl.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnParseServerUrl.setPk(false);
		columnParseServerUrl.setAutoincrement(false);
		columnParseServerUrl.setNullable(true);
		columnParseServerUrl.setAutoincrement(false);
		addColumn(columnParseServerUrl);

		columnParseRestApiKey = new DatabaseColumn();
		columnParseRestApiKey.setSqlName(APPINFO_SQL_COLUMN_PARSE_REST_API_KEY);
		columnParseRestApiKey.setPropertyName(APPINFO_PROPERTY_PARSE_REST_API_KEY);
		columnParseRestApiKey.setLabel("Parse REST API Key");
		columnParseRestApiKey.setDbType(DatabaseColumnType.Varchar);
		columnParseRestApiKey.setDbTypeString("VARCHAR");
		columnParseRestApiKey.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnParseRestApiKey.setPk(false);
		columnParseRestApiKey.setAutoincrement(false);
		columnParseRestApiKey.setNullable(true);
		columnParseRestApiKey.setAutoincrement(false);
		addColumn(columnParseRestApiKey);

		columnParseMasterApiKey = new DatabaseColumn();
		columnParseMasterApiKey.setSqlName(APPINFO_SQL_COLUMN_PARSE_MASTER_API_KEY);
		columnParseMasterApiKey.setPropertyName(APPINFO_PROPERTY_PARSE_MASTER_API_KEY);
		columnParseMasterApiKey.setLabel("Parse Master API Key");
		columnParseMasterApiKey.setDbType(DatabaseColumnType.Varchar);
		columnParseMasterApiKey.setDbTypeString("VARCHAR");
		columnParseMasterApiKey.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnParseMasterApiKey.setPk(false);
		columnParseMasterApiKey.setAutoincrement(false);
		columnParseMasterApiKey.setNullable(true);
		columnParseMasterApiKey.setAutoincrement(false);
		addColumn(columnParseMasterApiKey);

		columnParseApplicationKey = new DatabaseColumn();
		columnParseApplicationKey.setSqlName(APPINFO_SQL_COLUMN_PARSE_APPLICATION_KEY);
		columnParseApplicationKey.setPropertyName(APPINFO_PROPERTY_PARSE_APPLICATION_KEY);
		columnParseApplicationKey.setLabel("Parse Application Key");
		columnParseApplicationKey.setDbType(DatabaseColumnType.Varchar);
		columnParseApplicationKey.setDbTypeString("VARCHAR");
		columnParseApplicationKey.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnParseApplicationKey.setPk(false);
		columnParseApplicationKey.setAutoincrement(false);
		columnParseApplicationKey.setNullable(true);
		columnParseApplicationKey.setAutoincrement(false);
		addColumn(columnParseApplicationKey);

		// VARCHAR here, while the share text below is TEXT. SQLite gives both declared types text
		// affinity, so the difference lies only in the DatabaseColumnType and
		// SqliteDatabaseColumnType values set here.
		columnParseMessageTitle = new DatabaseColumn();
		columnParseMessageTitle.setSqlName(APPINFO_SQL_COLUMN_PARSE_MESSAGE_TITLE);
		columnParseMessageTitle.setPropertyName(APPINFO_PROPERTY_PARSE_MESSAGE_TITLE);
		columnParseMessageTitle.setLabel("Título del mensaje de notificación");
		columnParseMessageTitle.setDbType(DatabaseColumnType.Varchar);
		columnParseMessageTitle.setDbTypeString("VARCHAR");
		columnParseMessageTitle.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnParseMessageTitle.setPk(false);
		columnParseMessageTitle.setAutoincrement(false);
		columnParseMessageTitle.setNullable(true);
		columnParseMessageTitle.setAutoincrement(false);
		addColumn(columnParseMessageTitle);

		// Logical type Text maps to the SQLite Text storage type rather than Varchar, as does the
		// mock control JSON column below.
		columnShareAppText = new DatabaseColumn();
		columnShareAppText.setSqlName(APPINFO_SQL_COLUMN_SHARE_APP_TEXT);
		columnShareAppText.setPropertyName(APPINFO_PROPERTY_SHARE_APP_TEXT);
		columnShareAppText.setLabel("Texto compartir app");
		columnShareAppText.setDbType(DatabaseColumnType.Text);
		columnShareAppText.setDbTypeString("TEXT");
		columnShareAppText.setSqliteType(SqliteDatabaseColumnType.Text);
		columnShareAppText.setPk(false);
		columnShareAppText.setAutoincrement(false);
		columnShareAppText.setNullable(true);
		columnShareAppText.setAutoincrement(false);
		addColumn(columnShareAppText);

		// The office address, phone, email and web columns are all VARCHAR. The phone number is
		// kept as text rather than an integer, so a leading zero or a plus sign is preserved.
		columnOfficeAddress = new DatabaseColumn();
		columnOfficeAddress.setSqlName(APPINFO_SQL_COLUMN_OFFICE_ADDRESS);
		columnOfficeAddress.setPropertyName(APPINFO_PROPERTY_OFFICE_ADDRESS);
		columnOfficeAddress.setLabel("Dirección de la oficina");
		columnOfficeAddress.setDbType(DatabaseColumnType.Varchar);
		columnOfficeAddress.setDbTypeString("VARCHAR");
		columnOfficeAddress.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnOfficeAddress.setPk(false);
		columnOfficeAddress.setAutoincrement(false);
		columnOfficeAddress.setNullable(true);
		columnOfficeAddress.setAutoincrement(false);
		addColumn(columnOfficeAddress);

		columnOfficePhone = new DatabaseColumn();
		columnOfficePhone.setSqlName(APPINFO_SQL_COLUMN_OFFICE_PHONE);
		columnOfficePhone.setPropertyName(APPINFO_PROPERTY_OFFICE_PHONE);
		columnOfficePhone.setLabel("Número de teléfono de contacto");
		columnOfficePhone.setDbType(DatabaseColumnType.Varchar);
		columnOfficePhone.setDbTypeString("VARCHAR");
		columnOfficePhone.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnOfficePhone.setPk(false);
		columnOfficePhone.setAutoincrement(false);
		columnOfficePhone.setNullable(true);
		columnOfficePhone.setAutoincrement(false);
		addColumn(columnOfficePhone);

		columnOfficeEmail = new DatabaseColumn();
		columnOfficeEmail.setSqlName(APPINFO_SQL_COLUMN_OFFICE_EMAIL);
		columnOfficeEmail.setPropertyName(APPINFO_PROPERTY_OFFICE_EMAIL);
		columnOfficeEmail.setLabel("Email de contacto");
		columnOfficeEmail.setDbType(DatabaseColumnType.Varchar);
		columnOfficeEmail.setDbTypeString("VARCHAR");
		columnOfficeEmail.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnOfficeEmail.setPk(false);
		columnOfficeEmail.setAutoincrement(false);
		columnOfficeEmail.setNullable(true);
		columnOfficeEmail.setAutoincrement(false);
		addColumn(columnOfficeEmail);

		columnOfficeWeb = new DatabaseColumn();
		columnOfficeWeb.setSqlName(APPINFO_SQL_COLUMN_OFFICE_WEB);
		columnOfficeWeb.setPropertyName(APPINFO_PROPERTY_OFFICE_WEB);
		columnOfficeWeb.setLabel("Dirección de la página web");
		columnOfficeWeb.setDbType(DatabaseColumnType.Varchar);
		columnOfficeWeb.setDbTypeString("VARCHAR");
		columnOfficeWeb.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnOfficeWeb.setPk(false);
		columnOfficeWeb.setAutoincrement(false);
		columnOfficeWeb.setNullable(true);
		columnOfficeWeb.setAutoincrement(false);
		addColumn(columnOfficeWeb);

		columnOfficeTimetable = new DatabaseColumn();
		columnOfficeTimetable.setSqlName(APPINFO_SQL_COLUMN_OFFICE_TIMETABLE);
		columnOfficeTimetable.setPropertyName(APPINFO_PROPERTY_OFFICE_TIMETABLE);
		columnOfficeTimetable.setLabel("Dirección a la página web de los horarios");
		columnOfficeTimetable.setDbType(DatabaseColumnType.Varchar);
		columnOfficeTimetable.setDbTypeString("VARCHAR");
		columnOfficeTimetable.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnOfficeTimetable.setPk(false);
		columnOfficeTimetable.setAutoincrement(false);
		columnOfficeTimetable.setNullable(true);
		columnOfficeTimetable.setAutoincrement(false);
		addColumn(columnOfficeTimetable);

		// The logical type Html has no SQLite type of its own, so it is stored as
		// SqliteDatabaseColumnType.Text. The HTML distinction is carried only by
		// DatabaseColumnType.Html and the string HTML.
		columnLegalInfo = new DatabaseColumn();
		columnLegalInfo.setSqlName(APPINFO_SQL_COLUMN_LEGAL_INFO);
		columnLegalInfo.setPropertyName(APPINFO_PROPERTY_LEGAL_INFO);
		columnLegalInfo.setLabel("Información legal");
		columnLegalInfo.setDbType(DatabaseColumnType.Html);
		columnLegalInfo.setDbTypeString("HTML");
		columnLegalInfo.setSqliteType(SqliteDatabaseColumnType.Text);
		columnLegalInfo.setPk(false);
		columnLegalInfo.setAutoincrement(false);
		columnLegalInfo.setNullable(true);
		columnLegalInfo.setAutoincrement(false);
		addColumn(columnLegalInfo);

		// The Url logical type is stored as SQLite Varchar. The same applies to all seven Url
		// columns in this method: the QR base, the fares link, the app URL, the contact form, both
		// platform app links and the estimation service.
		columnAppQrUrl = new DatabaseColumn();
		columnAppQrUrl.setSqlName(APPINFO_SQL_COLUMN_APP_QR_URL);
		columnAppQrUrl.setPropertyName(APPINFO_PROPERTY_APP_QR_URL);
		columnAppQrUrl.setLabel("Dirección base de los qr");
		columnAppQrUrl.setDbType(DatabaseColumnType.Url);
		columnAppQrUrl.setDbTypeString("URL");
		columnAppQrUrl.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnAppQrUrl.setPk(false);
		columnAppQrUrl.setAutoincrement(false);
		columnAppQrUrl.setNullable(true);
		columnAppQrUrl.setAutoincrement(false);
		addColumn(columnAppQrUrl);

		columnFaresAndTitlesUrl = new DatabaseColumn();
		columnFaresAndTitlesUrl.setSqlName(APPINFO_SQL_COLUMN_FARES_AND_TITLES_URL);
		columnFaresAndTitlesUrl.setPropertyName(APPINFO_PROPERTY_FARES_AND_TITLES_URL);
		columnFaresAndTitlesUrl.setLabel("Enlace a tarifas y títulos");
		columnFaresAndTitlesUrl.setDbType(DatabaseColumnType.Url);
		columnFaresAndTitlesUrl.setDbTypeString("URL");
		columnFaresAndTitlesUrl.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnFaresAndTitlesUrl.setPk(false);
		columnFaresAndTitlesUrl.setAutoincrement(false);
		columnFaresAndTitlesUrl.setNullable(true);
		columnFaresAndTitlesUrl.setAutoincrement(false);
		addColumn(columnFaresAndTitlesUrl);

		columnAppUrl = new DatabaseColumn();
		columnAppUrl.setSqlName(APPINFO_SQL_COLUMN_APP_URL);
		columnAppUrl.setPropertyName(APPINFO_PROPERTY_APP_URL);
		columnAppUrl.setLabel("Url app");
		columnAppUrl.setDbType(DatabaseColumnType.Url);
		columnAppUrl.setDbTypeString("URL");
		columnAppUrl.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnAppUrl.setPk(false);
		columnAppUrl.setAutoincrement(false);
		columnAppUrl.setNullable(true);
		columnAppUrl.setAutoincrement(false);
		addColumn(columnAppUrl);

		// Holds the MD5 value as VARCHAR text. Nothing in this class computes or compares it.
		columnMd5Contents = new DatabaseColumn();
		columnMd5Contents.setSqlName(APPINFO_SQL_COLUMN_MD5_CONTENTS);
		columnMd5Contents.setPropertyName(APPINFO_PROPERTY_MD5_CONTENTS);
		columnMd5Contents.setLabel("MD5 mensaje control");
		columnMd5Contents.setDbType(DatabaseColumnType.Varchar);
		columnMd5Contents.setDbTypeString("VARCHAR");
		columnMd5Contents.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnMd5Contents.setPk(false);
		columnMd5Contents.setAutoincrement(false);
		columnMd5Contents.setNullable(true);
		columnMd5Contents.setAutoincrement(false);
		addColumn(columnMd5Contents);

		// JSON kept as an unparsed TEXT string. This class never parses it.
		columnMockControlJson = new DatabaseColumn();
		columnMockControlJson.setSqlName(APPINFO_SQL_COLUMN_MOCK_CONTROL_JSON);
		columnMockControlJson.setPropertyName(APPINFO_PROPERTY_MOCK_CONTROL_JSON);
		columnMockControlJson.setLabel("Mock control JSON");
		columnMockControlJson.setDbType(DatabaseColumnType.Text);
		columnMockControlJson.setDbTypeString("TEXT");
		columnMockControlJson.setSqliteType(SqliteDatabaseColumnType.Text);
		columnMockControlJson.setPk(false);
		columnMockControlJson.setAutoincrement(false);
		columnMockControlJson.setNullable(true);
		columnMockControlJson.setAutoincrement(false);
		addColumn(columnMockControlJson);

		// The only column with logical type Long. SQLite has no separate long type, so it is
		// stored as Integer, which SQLite sizes up to eight bytes. The label gives milliseconds,
		// so a stored 5000 would mean five seconds.
		columnTrackRouteUpdateLocationFrequency = new DatabaseColumn();
		columnTrackRouteUpdateLocationFrequency.setSqlName(APPINFO_SQL_COLUMN_TRACK_ROUTE_UPDATE_LOCATION_FREQUENCY);
		columnTrackRouteUpdateLocationFrequency.setPropertyName(APPINFO_PROPERTY_TRACK_ROUTE_UPDATE_LOCATION_FREQUENCY);
		columnTrackRouteUpdateLocationFrequency.setLabel("Frecuencia de actualización posición de usuario por tiempo en seguimiento ruta (milisegundos)");
		columnTrackRouteUpdateLocationFrequency.setDbType(DatabaseColumnType.Long);
		columnTrackRouteUpdateLocationFrequency.setDbTypeString("LONG");
		columnTrackRouteUpdateLocationFrequency.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnTrackRouteUpdateLocationFrequency.setPk(false);
		columnTrackRouteUpdateLocationFrequency.setAutoincrement(false);
		columnTrackRouteUpdateLocationFrequency.setNullable(true);
		columnTrackRouteUpdateLocationFrequency.setAutoincrement(false);
		addColumn(columnTrackRouteUpdateLocationFrequency);

		// This proximity radius, the bus-stop radius and the location distance after it are
		// INTEGER columns whose labels give the unit as metres.
		columnTrackRouteProximityRadio = new DatabaseColumn();
		columnTrackRouteProximityRadio.setSqlName(APPINFO_SQL_COLUMN_TRACK_ROUTE_PROXIMITY_RADIO);
		columnTrackRouteProximityRadio.setPropertyName(APPINFO_PROPERTY_TRACK_ROUTE_PROXIMITY_RADIO);
		columnTrackRouteProximityRadio.setLabel("Distancia mínima a los puntos de destino de tramos para detectar cambios (metros)");
		columnTrackRouteProximityRadio.setDbType(DatabaseColumnType.Integer);
		columnTrackRouteProximityRadio.setDbTypeString("INTEGER");
		columnTrackRouteProximityRadio.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnTrackRouteProximityRadio.setPk(false);
		columnTrackRouteProximityRadio.setAutoincrement(false);
		columnTrackRouteProximityRadio.setNullable(true);
		columnTrackRouteProximityRadio.setAutoincrement(false);
		addColumn(columnTrackRouteProximityRadio);

		columnTrackRouteProximityBusStopsRadio = new DatabaseColumn();
		columnTrackRouteProximityBusStopsRadio.setSqlName(APPINFO_SQL_COLUMN_TRACK_ROUTE_PROXIMITY_BUS_STOPS_RADIO);
		columnTrackRouteProximityBusStopsRadio.setPropertyName(APPINFO_PROPERTY_TRACK_ROUTE_PROXIMITY_BUS_STOPS_RADIO);
		columnTrackRouteProximityBusStopsRadio.setLabel("Distancia mínima a paradas para detectar llegadas/salidas (metros)");
		columnTrackRouteProximityBusStopsRadio.setDbType(DatabaseColumnType.Integer);
		columnTrackRouteProximityBusStopsRadio.setDbTypeString("INTEGER");
		columnTrackRouteProximityBusStopsRadio.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnTrackRouteProximityBusStopsRadio.setPk(false);
		columnTrackRouteProximityBusStopsRadio.setAutoincrement(false);
		columnTrackRouteProximityBusStopsRadio.setNullable(true);
		columnTrackRouteProximityBusStopsRadio.setAutoincrement(false);
		addColumn(columnTrackRouteProximityBusStopsRadio);

		columnTrackRouteUpdateLocationDistance = new DatabaseColumn();
		columnTrackRouteUpdateLocationDistance.setSqlName(APPINFO_SQL_COLUMN_TRACK_ROUTE_UPDATE_LOCATION_DISTANCE);
		columnTrackRouteUpdateLocationDistance.setPropertyName(APPINFO_PROPERTY_TRACK_ROUTE_UPDATE_LOCATION_DISTANCE);
		columnTrackRouteUpdateLocationDistance.setLabel("Distancia mínima de variación de posición de usuario en seguimiento ruta (metros)");
		columnTrackRouteUpdateLocationDistance.setDbType(DatabaseColumnType.Integer);
		columnTrackRouteUpdateLocationDistance.setDbTypeString("INTEGER");
		columnTrackRouteUpdateLocationDistance.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnTrackRouteUpdateLocationDistance.setPk(false);
		columnTrackRouteUpdateLocationDistance.setAutoincrement(false);
		columnTrackRouteUpdateLocationDistance.setNullable(true);
		columnTrackRouteUpdateLocationDistance.setAutoincrement(false);
		addColumn(columnTrackRouteUpdateLocationDistance);

		// Its label gives minutes, unlike the milliseconds of the location frequency and the
		// seconds of the realtime map columns. Code that combines them must convert units: 10 here
		// equals 600000 in the units of the location frequency.
		columnTrackRouteCancelTimeOffset = new DatabaseColumn();
		columnTrackRouteCancelTimeOffset.setSqlName(APPINFO_SQL_COLUMN_TRACK_ROUTE_CANCEL_TIME_OFFSET);
		columnTrackRouteCancelTimeOffset.setPropertyName(APPINFO_PROPERTY_TRACK_ROUTE_CANCEL_TIME_OFFSET);
		columnTrackRouteCancelTimeOffset
				.setLabel("Tiempo adicional a la duración de la ruta que se permite antes de cancelarla automáticamente (minutos)");
		columnTrackRouteCancelTimeOffset.setDbType(DatabaseColumnType.Integer);
		columnTrackRouteCancelTimeOffset.setDbTypeString("INTEGER");
		columnTrackRouteCancelTimeOffset.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnTrackRouteCancelTimeOffset.setPk(false);
		columnTrackRouteCancelTimeOffset.setAutoincrement(false);
		columnTrackRouteCancelTimeOffset.setNullable(true);
		columnTrackRouteCancelTimeOffset.setAutoincrement(false);
		addColumn(columnTrackRouteCancelTimeOffset);

		columnContactFormAddress = new DatabaseColumn();
		columnContactFormAddress.setSqlName(APPINFO_SQL_COLUMN_CONTACT_FORM_ADDRESS);
		columnContactFormAddress.setPropertyName(APPINFO_PROPERTY_CONTACT_FORM_ADDRESS);
		columnContactFormAddress.setLabel("Dirección de la página de formulario de contacto de la web de Transurbia");
		columnContactFormAddress.setDbType(DatabaseColumnType.Url);
		columnContactFormAddress.setDbTypeString("URL");
		columnContactFormAddress.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnContactFormAddress.setPk(false);
		columnContactFormAddress.setAutoincrement(false);
		columnContactFormAddress.setNullable(true);
		columnContactFormAddress.setAutoincrement(false);
		addColumn(columnContactFormAddress);

		columnRealTimeMaxLinesSelection = new DatabaseColumn();
		columnRealTimeMaxLinesSelection.setSqlName(APPINFO_SQL_COLUMN_REAL_TIME_MAX_LINES_SELECTION);
		columnRealTimeMaxLinesSelection.setPropertyName(APPINFO_PROPERTY_REAL_TIME_MAX_LINES_SELECTION);
		columnRealTimeMaxLinesSelection.setLabel("Máximo número de líneas seleccionables para bus en tiempo real");
		columnRealTimeMaxLinesSelection.setDbType(DatabaseColumnType.Integer);
		columnRealTimeMaxLinesSelection.setDbTypeString("INTEGER");
		columnRealTimeMaxLinesSelection.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnRealTimeMaxLinesSelection.setPk(false);
		columnRealTimeMaxLinesSelection.setAutoincrement(false);
		columnRealTimeMaxLinesSelection.setNullable(true);
		columnRealTimeMaxLinesSelection.setAutoincrement(false);
		addColumn(columnRealTimeMaxLinesSelection);

		// The Android and iOS app links are two separate Url columns. Both are nullable, so a row
		// may carry a link for only one platform.
		columnAppValenciaUrlAndroid = new DatabaseColumn();
		columnAppValenciaUrlAndroid.setSqlName(APPINFO_SQL_COLUMN_APP_VALENCIA_URL_ANDROID);
		columnAppValenciaUrlAndroid.setPropertyName(APPINFO_PROPERTY_APP_VALENCIA_URL_ANDROID);
		columnAppValenciaUrlAndroid.setLabel("Enlace a la app del ayuntamiento de VLC (Android)");
		columnAppValenciaUrlAndroid.setDbType(DatabaseColumnType.Url);
		columnAppValenciaUrlAndroid.setDbTypeString("URL");
		columnAppValenciaUrlAndroid.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnAppValenciaUrlAndroid.setPk(false);
		columnAppValenciaUrlAndroid.setAutoincrement(false);
		columnAppValenciaUrlAndroid.setNullable(true);
		columnAppValenciaUrlAndroid.setAutoincrement(false);
		addColumn(columnAppValenciaUrlAndroid);

		columnAppValenciaUrlIos = new DatabaseColumn();
		columnAppValenciaUrlIos.setSqlName(APPINFO_SQL_COLUMN_APP_VALENCIA_URL_IOS);
		columnAppValenciaUrlIos.setPropertyName(APPINFO_PROPERTY_APP_VALENCIA_URL_IOS);
		columnAppValenciaUrlIos.setLabel("Enlace a la app del ayuntamiento de VLC (iOS)");
		columnAppValenciaUrlIos.setDbType(DatabaseColumnType.Url);
		columnAppValenciaUrlIos.setDbTypeString("URL");
		columnAppValenciaUrlIos.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnAppValenciaUrlIos.setPk(false);
		columnAppValenciaUrlIos.setAutoincrement(false);
		columnAppValenciaUrlIos.setNullable(true);
		columnAppValenciaUrlIos.setAutoincrement(false);
		addColumn(columnAppValenciaUrlIos);

		// Its label gives minutes for this refresh interval, whereas the realtime map columns
		// above use seconds.
		columnIncidencesUpdateFrequency = new DatabaseColumn();
		columnIncidencesUpdateFrequency.setSqlName(APPINFO_SQL_COLUMN_INCIDENCES_UPDATE_FREQUENCY);
		columnIncidencesUpdateFrequency.setPropertyName(APPINFO_PROPERTY_INCIDENCES_UPDATE_FREQUENCY);
		columnIncidencesUpdateFrequency.setLabel("Frecuencia de actualización de las incidencias (minutos)");
		columnIncidencesUpdateFrequency.setDbType(DatabaseColumnType.Integer);
		columnIncidencesUpdateFrequency.setDbTypeString("INTEGER");
		columnIncidencesUpdateFrequency.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnIncidencesUpdateFrequency.setPk(false);
		columnIncidencesUpdateFrequency.setAutoincrement(false);
		columnIncidencesUpdateFrequency.setNullable(true);
		columnIncidencesUpdateFrequency.setAutoincrement(false);
		addColumn(columnIncidencesUpdateFrequency);

		// Neither this offset nor the next one gives a unit in its label. Both are plain nullable
		// integers.
		columnTrackRouteBusStopDestinationOffset = new DatabaseColumn();
		columnTrackRouteBusStopDestinationOffset.setSqlName(APPINFO_SQL_COLUMN_TRACK_ROUTE_BUS_STOP_DESTINATION_OFFSET);
		columnTrackRouteBusStopDestinationOffset.setPropertyName(APPINFO_PROPERTY_TRACK_ROUTE_BUS_STOP_DESTINATION_OFFSET);
		columnTrackRouteBusStopDestinationOffset.setLabel("Offset de area de acción para última parada");
		columnTrackRouteBusStopDestinationOffset.setDbType(DatabaseColumnType.Integer);
		columnTrackRouteBusStopDestinationOffset.setDbTypeString("INTEGER");
		columnTrackRouteBusStopDestinationOffset.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnTrackRouteBusStopDestinationOffset.setPk(false);
		columnTrackRouteBusStopDestinationOffset.setAutoincrement(false);
		columnTrackRouteBusStopDestinationOffset.setNullable(true);
		columnTrackRouteBusStopDestinationOffset.setAutoincrement(false);
		addColumn(columnTrackRouteBusStopDestinationOffset);

		columnTrackRouteDestinationOffset = new DatabaseColumn();
		columnTrackRouteDestinationOffset.setSqlName(APPINFO_SQL_COLUMN_TRACK_ROUTE_DESTINATION_OFFSET);
		columnTrackRouteDestinationOffset.setPropertyName(APPINFO_PROPERTY_TRACK_ROUTE_DESTINATION_OFFSET);
		columnTrackRouteDestinationOffset.setLabel("Offset de area de acción para el último tramo de la ruta");
		columnTrackRouteDestinationOffset.setDbType(DatabaseColumnType.Integer);
		columnTrackRouteDestinationOffset.setDbTypeString("INTEGER");
		columnTrackRouteDestinationOffset.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnTrackRouteDestinationOffset.setPk(false);
		columnTrackRouteDestinationOffset.setAutoincrement(false);
		columnTrackRouteDestinationOffset.setNullable(true);
		columnTrackRouteDestinationOffset.setAutoincrement(false);
		addColumn(columnTrackRouteDestinationOffset);

		// Limits such as this one are plain nullable integers. The schema sets no default and no
		// range, so an unset limit is NULL in the table.
		columnMaxAlarmsUser = new DatabaseColumn();
		columnMaxAlarmsUser.setSqlName(APPINFO_SQL_COLUMN_MAX_ALARMS_USER);
		columnMaxAlarmsUser.setPropertyName(APPINFO_PROPERTY_MAX_ALARMS_USER);
		columnMaxAlarmsUser.setLabel("Máximo número de alarmas");
		columnMaxAlarmsUser.setDbType(DatabaseColumnType.Integer);
		columnMaxAlarmsUser.setDbTypeString("INTEGER");
		columnMaxAlarmsUser.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnMaxAlarmsUser.setPk(false);
		columnMaxAlarmsUser.setAutoincrement(false);
		columnMaxAlarmsUser.setNullable(true);
		columnMaxAlarmsUser.setAutoincrement(false);
		addColumn(columnMaxAlarmsUser);

		// Its label measures this limit in days of notification history.
		columnMaxHistoryNotifications = new DatabaseColumn();
		columnMaxHistoryNotifications.setSqlName(APPINFO_SQL_COLUMN_MAX_HISTORY_NOTIFICATIONS);
		columnMaxHistoryNotifications.setPropertyName(APPINFO_PROPERTY_MAX_HISTORY_NOTIFICATIONS);
		columnMaxHistoryNotifications.setLabel("Número máximo de días del historial de notificaciones");
		columnMaxHistoryNotifications.setDbType(DatabaseColumnType.Integer);
		columnMaxHistoryNotifications.setDbTypeString("INTEGER");
		columnMaxHistoryNotifications.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnMaxHistoryNotifications.setPk(false);
		columnMaxHistoryNotifications.setAutoincrement(false);
		columnMaxHistoryNotifications.setNullable(true);
		columnMaxHistoryNotifications.setAutoincrement(false);
		addColumn(columnMaxHistoryNotifications);

		// The lowercase l makes 2l a long literal. This column is tagged with schema version 2.
		// The only other tagged column is the estimation service URL with version 3; every other
		// column is left untagged.
		columnMaxMultiestimationLineStops = new DatabaseColumn();
		columnMaxMultiestimationLineStops.setDatabaseSchemaVersion(2l);
		columnMaxMultiestimationLineStops.setSqlName(APPINFO_SQL_COLUMN_MAX_MULTIESTIMATION_LINE_STOPS);
		columnMaxMultiestimationLineStops.setPropertyName(APPINFO_PROPERTY_MAX_MULTIESTIMATION_LINE_STOPS);
		columnMaxMultiestimationLineStops.setLabel("Número máximo de paradas en multiestimaciones");
		columnMaxMultiestimationLineStops.setDbType(DatabaseColumnType.Integer);
		columnMaxMultiestimationLineStops.setDbTypeString("INTEGER");
		columnMaxMultiestimationLineStops.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnMaxMultiestimationLineStops.setPk(false);
		columnMaxMultiestimationLineStops.setAutoincrement(false);
		columnMaxMultiestimationLineStops.setNullable(true);
		columnMaxMultiestimationLineStops.setAutoincrement(false);
		addColumn(columnMaxMultiestimationLineStops);

		// Tagged with schema version 3, the highest version set anywhere in this method.
		columnUrlEstimationService = new DatabaseColumn();
		columnUrlEstimationService.setDatabaseSchemaVersion(3l);
		columnUrlEstimationService.setSqlName(APPINFO_SQL_COLUMN_URL_ESTIMATION_SERVICE);
		columnUrlEstimationService.setPropertyName(APPINFO_PROPERTY_URL_ESTIMATION_SERVICE);
		columnUrlEstimationService.setLabel("Url servicio de estimaciones");
		columnUrlEstimationService.setDbType(DatabaseColumnType.Url);
		columnUrlEstimationService.setDbTypeString("URL");
		columnUrlEstimationService.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnUrlEstimationService.setPk(false);
		columnUrlEstimationService.setAutoincrement(false);
		columnUrlEstimationService.setNullable(true);
		columnUrlEstimationService.setAutoincrement(false);
		addColumn(columnUrlEstimationService);

		// Status is stored as SQLite Char with the type string STATUS. Both column finders skip
		// rows whose value here is 'D'.
		this.columnStatus = new DatabaseColumn();
		this.columnStatus.setSqlName(BaseAppInfoTable.APPINFO_SQL_COLUMN_STATUS);
		this.columnStatus.setPropertyName(BaseAppInfoTable.APPINFO_PROPERTY_STATUS);
		this.columnStatus.setLabel("Estado registro");
		this.columnStatus.setDbType(DatabaseColumnType.Char);
		this.columnStatus.setDbTypeString("STATUS");
		this.columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		this.columnStatus.setPk(false);
		this.columnStatus.setAutoincrement(false);
		this.columnStatus.setNullable(true);
		this.columnStatus.setAutoincrement(false);
		addColumn(this.columnStatus);

		// The columns useralta, usermod and userbaja reuse the PKInteger logical type but keep
		// setPk(false), so id remains the only key. Their type strings USER_ALTA, USER_MOD and
		// USER_BAJA are what tell them apart.
		this.columnUseralta = new DatabaseColumn();
		this.columnUseralta.setSqlName(BaseAppInfoTable.APPINFO_SQL_COLUMN_USERALTA);
		this.columnUseralta.setPropertyName(BaseAppInfoTable.APPINFO_PROPERTY_USERALTA);
		this.columnUseralta.setLabel("Usuario alta");
		this.columnUseralta.setDbType(DatabaseColumnType.PKInteger);
		this.columnUseralta.setDbTypeString("USER_ALTA");
		this.columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUseralta.setPk(false);
		this.columnUseralta.setAutoincrement(false);
		this.columnUseralta.setNullable(true);
		this.columnUseralta.setAutoincrement(false);
		addColumn(this.columnUseralta);

		this.columnUsermod = new DatabaseColumn();
		this.columnUsermod.setSqlName(BaseAppInfoTable.APPINFO_SQL_COLUMN_USERMOD);
		this.columnUsermod.setPropertyName(BaseAppInfoTable.APPINFO_PROPERTY_USERMOD);
		this.columnUsermod.setLabel("Usuario modificación");
		this.columnUsermod.setDbType(DatabaseColumnType.PKInteger);
		this.columnUsermod.setDbTypeString("USER_MOD");
		this.columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUsermod.setPk(false);
		this.columnUsermod.setAutoincrement(false);
		this.columnUsermod.setNullable(true);
		this.columnUsermod.setAutoincrement(false);
		addColumn(this.columnUsermod);

		this.columnUserbaja = new DatabaseColumn();
		this.columnUserbaja.setSqlName(BaseAppInfoTable.APPINFO_SQL_COLUMN_USERBAJA);
		this.columnUserbaja.setPropertyName(BaseAppInfoTable.APPINFO_PROPERTY_USERBAJA);
		this.columnUserbaja.setLabel("Usuario baja");
		this.columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		this.columnUserbaja.setDbTypeString("USER_BAJA");
		this.columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnUserbaja.setPk(false);
		this.columnUserbaja.setAutoincrement(false);
		this.columnUserbaja.setNullable(true);
		this.columnUserbaja.setAutoincrement(false);
		addColumn(this.columnUserbaja);

		// The columns fechaalta, fechamod and fechabaja are stored as SQLite Integer with the type
		// strings CREATION_DATE, MODIFICATION_DATE and DELETION_DATE. This class does not fix how
		// a value is encoded into that integer.
		this.columnFechaalta = new DatabaseColumn();
		this.columnFechaalta.setSqlName(BaseAppInfoTable.APPINFO_SQL_COLUMN_FECHAALTA);
		this.columnFechaalta.setPropertyName(BaseAppInfoTable.APPINFO_PROPERTY_FECHAALTA);
		this.columnFechaalta.setLabel("Fecha alta");
		this.columnFechaalta.setDbType(DatabaseColumnType.Integer);
		this.columnFechaalta.setDbTypeString("CREATION_DATE");
		this.columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechaalta.setPk(false);
		this.columnFechaalta.setAutoincrement(false);
		this.columnFechaalta.setNullable(true);
		this.columnFechaalta.setAutoincrement(false);
		addColumn(this.columnFechaalta);

		this.columnFechamod = new DatabaseColumn();
		this.columnFechamod.setSqlName(BaseAppInfoTable.APPINFO_SQL_COLUMN_FECHAMOD);
		this.columnFechamod.setPropertyName(BaseAppInfoTable.APPINFO_PROPERTY_FECHAMOD);
		this.columnFechamod.setLabel("Fecha modificación");
		this.columnFechamod.setDbType(DatabaseColumnType.Integer);
		this.columnFechamod.setDbTypeString("MODIFICATION_DATE");
		this.columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechamod.setPk(false);
		this.columnFechamod.setAutoincrement(false);
		this.columnFechamod.setNullable(true);
		this.columnFechamod.setAutoincrement(false);
		addColumn(this.columnFechamod);

		this.columnFechabaja = new DatabaseColumn();
		this.columnFechabaja.setSqlName(BaseAppInfoTable.APPINFO_SQL_COLUMN_FECHABAJA);
		this.columnFechabaja.setPropertyName(BaseAppInfoTable.APPINFO_PROPERTY_FECHABAJA);
		this.columnFechabaja.setLabel("Fecha baja");
		this.columnFechabaja.setDbType(DatabaseColumnType.Integer);
		this.columnFechabaja.setDbTypeString("DELETION_DATE");
		this.columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnFechabaja.setPk(false);
		this.columnFechabaja.setAutoincrement(false);
		this.columnFechabaja.setNullable(true);
		this.columnFechabaja.setAutoincrement(false);
		addColumn(this.columnFechabaja);

		// Column typed VERSION, with integer storage. The line after the last addColumn makes it
		// the table's versionColumn.
		this.columnSinVersion = new DatabaseColumn();
		this.columnSinVersion.setSqlName(BaseAppInfoTable.APPINFO_SQL_COLUMN_SIN_VERSION);
		this.columnSinVersion.setPropertyName(BaseAppInfoTable.APPINFO_PROPERTY_SIN_VERSION);
		this.columnSinVersion.setLabel("Versión registro");
		this.columnSinVersion.setDbType(DatabaseColumnType.Integer);
		this.columnSinVersion.setDbTypeString("VERSION");
		this.columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		this.columnSinVersion.setPk(false);
		this.columnSinVersion.setAutoincrement(false);
		this.columnSinVersion.setNullable(true);
		this.columnSinVersion.setAutoincrement(false);
		addColumn(this.columnSinVersion);

		// These run after every addColumn call, so each special-column field points at an already
		// registered column. Moved above the blocks, they would copy null, because the right-hand
		// fields are assigned only in those blocks.
		this.versionColumn = this.columnSinVersion;
		this.createdAtColumn = this.columnFechaalta;
		this.modifiedAtColumn = this.columnFechamod;
		this.deletedAtColumn = this.columnFechabaja;
		this.statusColumn = this.columnStatus;
	}

	/**
	 * Left empty: this table declares no relationships to other tables.
	 */
	@Override
	public void initRelationships() {
	}

	/**
	 * Turns the current cursor row into an AppInfo. Nothing here advances the cursor; the finders
	 * position it with moveToNext before each call.
	 */
	@Override
	public AppInfo buildObjectFromNativeQueryCursor(Cursor cursor) {
		// When the check fails, the method returns null rather than an empty object, so callers
		// that collect results can end up with null entries.
		if (!cursorHasPrimaryKeyAndAlias(cursor)) {
			return null;
		}
		AppInfo object = createNewObject();
		fillObjectWithNativeQueryCursor(object, cursor);
		return object;
	}

	@Override
	public AppInfo buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {
		if (!cursorHasPrimaryKeyAndAlias(cursor, alias)) {
			return null;
		}
		AppInfo object = createNewObject();
		fillObjectWithNativeQueryCursor(object, cursor, alias);
		return object;
	}

	/**
	 * Returns the first matching row, or null when none match. For columnName and the value "x",
	 * the query reads SELECT * FROM app_info WHERE name = ? AND status != 'D', followed by
	 * whatever getOrderByPart() returns, with "x" bound to the placeholder. That ordering part
	 * decides which row counts as first.
	 */
	public AppInfo findOneWithColumn(DatabaseColumn column, Object value) {
		// value is bound as a string through toString(), so a null value throws
		// NullPointerException before the query runs, and an Integer 5 is bound as "5". The column
		// and status names are formatted into the SQL text, not bound. A row whose status is NULL
		// also fails status != 'D' under SQL's three-valued logic and is left out.
		Cursor cursor = database.executeSelect(
				String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(),
						getStatusColumn().getSqlName(), "D", getOrderByPart()),
				new String[] { value.toString() });
		// The loop returns on its first pass, so at most one row is read. The finally block still
		// closes the cursor on that early return and on an empty result. Exceptions here propagate
		// unwrapped, unlike in findWithColumn.
		try {
			while (cursor.moveToNext()) {
				AppInfo object = buildObjectFromNativeQueryCursor(cursor);
				return object;
			}
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Collects every matching row into a new list, using the same query text, binding and status
	 * filter as findOneWithColumn. No match gives an empty list, never null. Because
	 * buildObjectFromNativeQueryCursor can return null, the list may hold null entries.
	 */
	public ArrayList<AppInfo> findWithColumn(DatabaseColumn column, Object value) {
		ArrayList<AppInfo> objects = new ArrayList<AppInfo>();
		Cursor cursor = database.executeSelect(
				String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(),
						getStatusColumn().getSqlName(), "D", getOrderByPart()),
				new String[] { value.toString() });
		try {
			while (cursor.moveToNext()) {
				AppInfo object = buildObjectFromNativeQueryCursor(cursor);
				objects.add(object);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return objects;
	}

	/**
	 * Runs caller-supplied SQL as given, with no bound arguments and no status filter, so rows of
	 * every status come back unless the SQL excludes them. Each row goes through
	 * buildObjectFromNativeQueryCursor, so a row failing its key check adds null to the list.
	 */
	public ArrayList<AppInfo> findWithNativeSql(String sql) {
		ArrayList<AppInfo> objects = new ArrayList<AppInfo>();
		Cursor cursor = database.executeSelect(sql);
		try {
			while (cursor.moveToNext()) {
				AppInfo object = buildObjectFromNativeQueryCursor(cursor);
				objects.add(object);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return objects;
	}

	/**
	 * Recover entities from DB using filter criteria
	 * 
	 * @param criteria
	 * @return ArrayList<AppInfo>
	 */
	public ArrayList<AppInfo> findWithCriteria(Criteria criteria) {
		// Delegates the query to the inherited fillArrayObjectsWithCriteria, which fills this new
		// list in place. The list is returned even when nothing was added.
		ArrayList<AppInfo> objects = new ArrayList<AppInfo>();
		fillArrayObjectsWithCriteria(criteria, objects);
		return objects;
	}

	
	/**
	 * Recover entities from DB using filter criteria
	 * 
	 * @param criteria
	 * @return MDFCriteriaLazyArrayList
	 */
	public MDFCriteriaLazyArrayList<AppInfo> findWithCriteriaLazy(Criteria criteria) {
		// Returns at once without running a query here. The MDFCriteriaLazyArrayList receives the
		// criteria and this table, and when rows are fetched is up to that class.
		return new MDFCriteriaLazyArrayList<AppInfo>(criteria, this);
	}
	/**
	 * Recover all entities from DB
	 * 
	 * @return ArrayList<AppInfo>
	 */
	public ArrayList<AppInfo> findAll() {
		ArrayList<AppInfo> objects = new ArrayList<AppInfo>();
		// A fresh Criteria on this table, with nothing added to it, serves as the filter. Whether
		// deleted or status-marked rows are included depends on Criteria and
		// fillArrayObjectsWithCriteria, not on this method.
		fillArrayObjectsWithCriteria(new Criteria(this), objects);
		return objects;
	}

	/**
	 * Loads every row the criteria match into a list and returns the first, or null when the list
	 * is empty. Unlike findOneWithColumn, it builds all matches before choosing, so a broad
	 * criteria loads many objects just to return one.
	 */
	public AppInfo findOneWithCriteria(Criteria criteria) {
		ArrayList<AppInfo> objects = new ArrayList<AppInfo>();
		fillArrayObjectsWithCriteria(criteria, objects);
		// Element 0 is whichever row fillArrayObjectsWithCriteria placed first. With no ordering
		// in the criteria, which matching row is returned is not fixed by this method.
		if (objects.size() > 0) {
			return objects.get(0);
		} else {
			return null;
		}
	}

}
