/*
 * Maps the incidence_description SQLite table for the MDF layer and reads IncidenceDescription
 * objects from it. The constructor sets only the table's names, label and sync mode. initColumns
 * builds and registers the twenty-six column descriptors and hands the bookkeeping ones to
 * inherited fields. initRelationships then links the table to IncidenceLine through columnOid, so
 * it needs the columns built first. The shown finders run SQL through this.database.executeSelect
 * or criteria through inherited helpers. Each row the shown finders read becomes an object via
 * createNewObject and fillObjectWithNativeQueryCursor, and the column finders skip rows whose
 * status is D.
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

/**
 * Abstract, so it is only used through a subclass; it holds the table metadata and the typed
 * finders, while row filling, criteria execution and ordering come from BaseTable.
 */
public abstract class BaseIncidenceDescriptionTable extends BaseTable {

    /**
     * The logical name goes into this.name in the constructor, while the finders' SQL uses
     * this.sqlTableName, which holds the SQL name on the next line.
     */
    public static final String INCIDENCEDESCRIPTION_TABLE_NAME = "IncidenceDescription";
    public static final String INCIDENCEDESCRIPTION_SQL_TABLE_NAME = "incidence_description";

    /**
     * One property name per column. initColumns repeats these values as string literals instead of
     * reading the constants, so renaming a property means changing both places.
     */
    public static final String INCIDENCEDESCRIPTION_PROPERTY_OID = "oid";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_COD = "cod";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_FEC = "fec";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_ACT = "act";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_NOTIFICATION = "notification";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_CLA = "cla";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_IMP = "imp";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_TIT_ES = "tit_es";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_DES_ES = "des_es";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_ENL_ES = "enl_es";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_TIT_CA = "tit_ca";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_DES_CA = "des_ca";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_ENL_CA = "enl_ca";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_TIT_EN = "tit_en";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_DES_EN = "des_en";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_ENL_EN = "enl_en";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_INI_VIG = "ini_vig";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_FIN_VIG = "fin_vig";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_STATUS = "status";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_USERALTA = "useralta";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_USERMOD = "usermod";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_USERBAJA = "userbaja";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_FECHAALTA = "fechaalta";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_FECHAMOD = "fechamod";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_FECHABAJA = "fechabaja";
    public static final String INCIDENCEDESCRIPTION_PROPERTY_SIN_VERSION = "sin_version";

    /**
     * SQL column names match the property names except for the key: property oid is stored in
     * column id. SQL written by hand must therefore use id, while property-based code uses oid.
     */
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_OID = "id";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_COD = "cod";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_FEC = "fec";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_ACT = "act";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_NOTIFICATION = "notification";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_CLA = "cla";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_IMP = "imp";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_TIT_ES = "tit_es";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_DES_ES = "des_es";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_ENL_ES = "enl_es";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_TIT_CA = "tit_ca";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_DES_CA = "des_ca";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_ENL_CA = "enl_ca";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_TIT_EN = "tit_en";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_DES_EN = "des_en";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_ENL_EN = "enl_en";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_INI_VIG = "ini_vig";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_FIN_VIG = "fin_vig";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_STATUS = "status";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_USERALTA = "useralta";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_USERMOD = "usermod";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_USERBAJA = "userbaja";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_FECHAALTA = "fechaalta";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_FECHAMOD = "fechamod";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_FECHABAJA = "fechabaja";
    public static final String INCIDENCEDESCRIPTION_SQL_COLUMN_SIN_VERSION = "sin_version";

    /**
     * initRelationships passes the same value to setName as a literal, not through this constant.
     */
    public static final String INCIDENCEDESCRIPTION_LINEINCIDENCES_RELATIONSHIP_NAME = "lineIncidences";

    /**
     * Stays null until initRelationships runs; getLineIncidencesRelationship returns whatever is
     * stored here, including that null.
     */
    protected TableRelationship lineIncidencesRelationship;

    /**
     * Column descriptors, all null until initColumns assigns them. initRelationships reads
     * columnOid, and callers that pass these to findWithColumn or build criteria with them need
     * initColumns to have run first.
     */
    public DatabaseColumn columnOid;
    public DatabaseColumn columnCod;
    public DatabaseColumn columnFec;
    public DatabaseColumn columnAct;
    public DatabaseColumn columnNotification;
    public DatabaseColumn columnCla;
    public DatabaseColumn columnImp;
    public DatabaseColumn columnTitEs;
    public DatabaseColumn columnDesEs;
    public DatabaseColumn columnEnlEs;
    public DatabaseColumn columnTitCa;
    public DatabaseColumn columnDesCa;
    public DatabaseColumn columnEnlCa;
    public DatabaseColumn columnTitEn;
    public DatabaseColumn columnDesEn;
    public DatabaseColumn columnEnlEn;
    public DatabaseColumn columnIniVig;
    public DatabaseColumn columnFinVig;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;

    /**
     * Only table-level metadata is set here. Columns and relationships are not created in the
     * constructor, so a freshly built instance has none until initColumns and initRelationships
     * are called.
     */
    public BaseIncidenceDescriptionTable() {
        super();
        this.name = INCIDENCEDESCRIPTION_TABLE_NAME;
        this.sqlTableName = INCIDENCEDESCRIPTION_SQL_TABLE_NAME;
        this.label = "Detalles de una incidencia";
        this.syncMode = TableSyncMode.TableSyncModeNone;
    }

    /**
     * Both cursor builders call this factory, so each built row starts as a new, unfilled
     * IncidenceDescription.
     */
    @Override
    public IncidenceDescription createNewObject() {
        return new IncidenceDescription();
    }

    /**
     * One description to many IncidenceLine rows, joined where IncidenceLine's mensajeId equals
     * this table's id. It reads columnOid here and columnMensajeId on the line table, so
     * initColumns must already have run on both tables. Otherwise a null column is registered. The
     * cast throws ClassCastException if this.database is not a BaseQuavoVikDatabase.
     */
    @Override
    public void initRelationships() {
        // Each call creates a new relationship object and registers it with addRelationship at the
        // end of the method.
        this.lineIncidencesRelationship = new TableRelationship();
        // The foreign-key side is the line table from IncidenceLineTable.getCurrent(), while the
        // primary-key side is IncidenceDescriptionTable.getCurrent() rather than this instance.
        this.lineIncidencesRelationship.setForeignKeyTable(IncidenceLineTable.getCurrent());
        this.lineIncidencesRelationship.setPrimaryKeyTable(IncidenceDescriptionTable.getCurrent());
        this.lineIncidencesRelationship.setName("lineIncidences");
        // The inverse name is the relationship's name as seen from the IncidenceLine side, while
        // lineIncidences is its name from this side.
        this.lineIncidencesRelationship.setInverseName("incidenceDescription");
        this.lineIncidencesRelationship.setType(TableRelationshipType.OneToMany);
        // With CascadeTypeNoAction, operations on a description are not carried over to its
        // IncidenceLine rows through this relationship.
        this.lineIncidencesRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        this.lineIncidencesRelationship.addPrimaryKeyColumn(columnOid);
        // The foreign-key column is taken from the database's incidenceLineTable field, not from
        // the getCurrent() instance set two steps above.
        this.lineIncidencesRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase) this.database).incidenceLineTable.columnMensajeId);
        this.addRelationship(lineIncidencesRelationship);
    }

    /**
     * Returns null if initRelationships has not run yet.
     */
    public TableRelationship getLineIncidencesRelationship() {
        return this.lineIncidencesRelationship;
    }

    /**
     * Each column is built, configured and passed to addColumn in the order written here. Only the
     * key is non-nullable and autoincrementing, and every other column is nullable. After all of
     * them are registered, the bookkeeping fields at the end point at the status, date and version
     * columns.
     */
    @Override
    public void initColumns() {
        // The key column has property oid but SQL name id. It is declared PKINT with SQLite
        // Integer type, marked as primary key, non-nullable and autoincrementing.
        this.columnOid = new DatabaseColumn();
        this.columnOid.setSqlName("id");
        this.columnOid.setPropertyName("oid");
        this.columnOid.setLabel("Oid");
        this.columnOid.setDbType(DatabaseColumnType.PKInteger);
        this.columnOid.setDbTypeString("PKINT");
        this.columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnOid.setPk(true);
        this.columnOid.setNullable(false);
        this.columnOid.setAutoincrement(true);
        this.addColumn(this.columnOid);

        // A plain nullable INTEGER column; act and imp below are built the same way.
        this.columnCod = new DatabaseColumn();
        this.columnCod.setSqlName("cod");
        this.columnCod.setPropertyName("cod");
        this.columnCod.setLabel("Cod");
        this.columnCod.setDbType(DatabaseColumnType.Integer);
        this.columnCod.setDbTypeString("INTEGER");
        this.columnCod.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnCod.setPk(false);
        this.columnCod.setAutoincrement(false);
        this.columnCod.setNullable(true);
        this.columnCod.setAutoincrement(false);
        this.addColumn(this.columnCod);

        // Declared DATETIME but given the SQLite Integer type, so the value is stored as an
        // integer; ini_vig and fin_vig further down use the same pairing.
        this.columnFec = new DatabaseColumn();
        this.columnFec.setSqlName("fec");
        this.columnFec.setPropertyName("fec");
        this.columnFec.setLabel("Fec");
        this.columnFec.setDbType(DatabaseColumnType.DateTime);
        this.columnFec.setDbTypeString("DATETIME");
        this.columnFec.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnFec.setPk(false);
        this.columnFec.setAutoincrement(false);
        this.columnFec.setNullable(true);
        this.columnFec.setAutoincrement(false);
        this.addColumn(this.columnFec);

        this.columnAct = new DatabaseColumn();
        this.columnAct.setSqlName("act");
        this.columnAct.setPropertyName("act");
        this.columnAct.setLabel("Act");
        this.columnAct.setDbType(DatabaseColumnType.Integer);
        this.columnAct.setDbTypeString("INTEGER");
        this.columnAct.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnAct.setPk(false);
        this.columnAct.setAutoincrement(false);
        this.columnAct.setNullable(true);
        this.columnAct.setAutoincrement(false);
        this.addColumn(this.columnAct);

        // Text columns such as notification and cla use Varchar both as declared type and as
        // SQLite type.
        this.columnNotification = new DatabaseColumn();
        this.columnNotification.setSqlName("notification");
        this.columnNotification.setPropertyName("notification");
        this.columnNotification.setLabel("Notification");
        this.columnNotification.setDbType(DatabaseColumnType.Varchar);
        this.columnNotification.setDbTypeString("VARCHAR");
        this.columnNotification.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnNotification.setPk(false);
        this.columnNotification.setAutoincrement(false);
        this.columnNotification.setNullable(true);
        this.columnNotification.setAutoincrement(false);
        this.addColumn(this.columnNotification);

        this.columnCla = new DatabaseColumn();
        this.columnCla.setSqlName("cla");
        this.columnCla.setPropertyName("cla");
        this.columnCla.setLabel("Cla");
        this.columnCla.setDbType(DatabaseColumnType.Varchar);
        this.columnCla.setDbTypeString("VARCHAR");
        this.columnCla.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnCla.setPk(false);
        this.columnCla.setAutoincrement(false);
        this.columnCla.setNullable(true);
        this.columnCla.setAutoincrement(false);
        this.addColumn(this.columnCla);

        this.columnImp = new DatabaseColumn();
        this.columnImp.setSqlName("imp");
        this.columnImp.setPropertyName("imp");
        this.columnImp.setLabel("Imp");
        this.columnImp.setDbType(DatabaseColumnType.Integer);
        this.columnImp.setDbTypeString("INTEGER");
        this.columnImp.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnImp.setPk(false);
        this.columnImp.setAutoincrement(false);
        this.columnImp.setNullable(true);
        this.columnImp.setAutoincrement(false);
        this.addColumn(this.columnImp);

        // The tit, des and enl columns come in one set per suffix, _es, _ca and _en. All nine are
        // nullable Varchar columns, each with the same property and SQL name.
        this.columnTitEs = new DatabaseColumn();
        this.columnTitEs.setSqlName("tit_es");
        this.columnTitEs.setPropertyName("tit_es");
        this.columnTitEs.setLabel("Tit_es");
        this.columnTitEs.setDbType(DatabaseColumnType.Varchar);
        this.columnTitEs.setDbTypeString("VARCHAR");
        this.columnTitEs.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnTitEs.setPk(false);
        this.columnTitEs.setAutoincrement(false);
        this.columnTitEs.setNullable(true);
        this.columnTitEs.setAutoincrement(false);
        this.addColumn(this.columnTitEs);

        this.columnDesEs = new DatabaseColumn();
        this.columnDesEs.setSqlName("des_es");
        this.columnDesEs.setPropertyName("des_es");
        this.columnDesEs.setLabel("Des_es");
        this.columnDesEs.setDbType(DatabaseColumnType.Varchar);
        this.columnDesEs.setDbTypeString("VARCHAR");
        this.columnDesEs.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnDesEs.setPk(false);
        this.columnDesEs.setAutoincrement(false);
        this.columnDesEs.setNullable(true);
        this.columnDesEs.setAutoincrement(false);
        this.addColumn(this.columnDesEs);

        this.columnEnlEs = new DatabaseColumn();
        this.columnEnlEs.setSqlName("enl_es");
        this.columnEnlEs.setPropertyName("enl_es");
        this.columnEnlEs.setLabel("Enl_es");
        this.columnEnlEs.setDbType(DatabaseColumnType.Varchar);
        this.columnEnlEs.setDbTypeString("VARCHAR");
        this.columnEnlEs.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnEnlEs.setPk(false);
        this.columnEnlEs.setAutoincrement(false);
        this.columnEnlEs.setNullable(true);
        this.columnEnlEs.setAutoincrement(false);
        this.addColumn(this.columnEnlEs);

        this.columnTitCa = new DatabaseColumn();
        this.columnTitCa.setSqlName("tit_ca");
        this.columnTitCa.setPropertyName("tit_ca");
        this.columnTitCa.setLabel("Tit_ca");
        this.columnTitCa.setDbType(DatabaseColumnType.Varchar);
        this.columnTitCa.setDbTypeString("VARCHAR");
        this.columnTitCa.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnTitCa.setPk(false);
        this.columnTitCa.setAutoincrement(false);
        this.columnTitCa.setNullable(true);
        this.columnTitCa.setAutoincrement(false);
        this.addColumn(this.columnTitCa);

        this.columnDesCa = new DatabaseColumn();
        this.columnDesCa.setSqlName("des_ca");
        this.columnDesCa.setPropertyName("des_ca");
        this.columnDesCa.setLabel("Des_ca");
        this.columnDesCa.setDbType(DatabaseColumnType.Varchar);
        this.columnDesCa.setDbTypeString("VARCHAR");
        this.columnDesCa.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnDesCa.setPk(false);
        this.columnDesCa.setAutoincrement(false);
        this.columnDesCa.setNullable(true);
        this.columnDesCa.setAutoincrement(false);
        this.addColumn(this.columnDesCa);

        this.columnEnlCa = new DatabaseColumn();
        this.columnEnlCa.setSqlName("enl_ca");
        this.columnEnlCa.setPropertyName("enl_ca");
        this.columnEnlCa.setLabel("Enl_ca");
        this.columnEnlCa.setDbType(DatabaseColumnType.Varchar);
        this.columnEnlCa.setDbTypeString("VARCHAR");
        this.columnEnlCa.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnEnlCa.setPk(false);
        this.columnEnlCa.setAutoincrement(false);
        this.columnEnlCa.setNullable(true);
        this.columnEnlCa.setAutoincrement(false);
        this.addColumn(this.columnEnlCa);

        this.columnTitEn = new DatabaseColumn();
        this.columnTitEn.setSqlName("tit_en");
        this.columnTitEn.setPropertyName("tit_en");
        this.columnTitEn.setLabel("Tit_en");
        this.columnTitEn.setDbType(DatabaseColumnType.Varchar);
        this.columnTitEn.setDbTypeString("VARCHAR");
        this.columnTitEn.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnTitEn.setPk(false);
        this.columnTitEn.setAutoincrement(false);
        this.columnTitEn.setNullable(true);
        this.columnTitEn.setAutoincrement(false);
        this.addColumn(this.columnTitEn);

        this.columnDesEn = new DatabaseColumn();
        this.columnDesEn.setSqlName("des_en");
        this.columnDesEn.setPropertyName("des_en");
        this.columnDesEn.setLabel("Des_en");
        this.columnDesEn.setDbType(DatabaseColumnType.Varchar);
        this.columnDesEn.setDbTypeString("VARCHAR");
        this.columnDesEn.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnDesEn.setPk(false);
        this.columnDesEn.setAutoincrement(false);
        this.columnDesEn.setNullable(true);
        this.columnDesEn.setAutoincrement(false);
        this.addColumn(this.columnDesEn);

        this.columnEnlEn = new DatabaseColumn();
        this.columnEnlEn.setSqlName("enl_en");
        this.columnEnlEn.setPropertyName("enl_en");
        this.columnEnlEn.setLabel("Enl_en");
        this.columnEnlEn.setDbType(DatabaseColumnType.Varchar);
        this.columnEnlEn.setDbTypeString("VARCHAR");
        this.columnEnlEn.setSqliteType(SqliteDatabaseColumnType.Varchar);
        this.columnEnlEn.setPk(false);
        this.columnEnlEn.setAutoincrement(false);
        this.columnEnlEn.setNullable(true);
        this.columnEnlEn.setAutoincrement(false);
        this.addColumn(this.columnEnlEn);

        // ini_vig and fin_vig reuse the DATETIME-over-Integer mapping shown for fec.
        this.columnIniVig = new DatabaseColumn();
        this.columnIniVig.setSqlName("ini_vig");
        this.columnIniVig.setPropertyName("ini_vig");
        this.columnIniVig.setLabel("Ini_vig");
        this.columnIniVig.setDbType(DatabaseColumnType.DateTime);
        this.columnIniVig.setDbTypeString("DATETIME");
        this.columnIniVig.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnIniVig.setPk(false);
        this.columnIniVig.setAutoincrement(false);
        this.columnIniVig.setNullable(true);
        this.columnIniVig.setAutoincrement(false);
        this.addColumn(this.columnIniVig);

        this.columnFinVig = new DatabaseColumn();
        this.columnFinVig.setSqlName("fin_vig");
        this.columnFinVig.setPropertyName("fin_vig");
        this.columnFinVig.setLabel("Fin_vig");
        this.columnFinVig.setDbType(DatabaseColumnType.DateTime);
        this.columnFinVig.setDbTypeString("DATETIME");
        this.columnFinVig.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnFinVig.setPk(false);
        this.columnFinVig.setAutoincrement(false);
        this.columnFinVig.setNullable(true);
        this.columnFinVig.setAutoincrement(false);
        this.addColumn(this.columnFinVig);

        // A Char column tagged with the type string STATUS, with a Spanish label. It becomes
        // statusColumn below, and findOneWithColumn and findWithColumn exclude rows whose status
        // column holds D.
        this.columnStatus = new DatabaseColumn();
        this.columnStatus.setSqlName("status");
        this.columnStatus.setPropertyName("status");
        this.columnStatus.setLabel("Estado registro");
        this.columnStatus.setDbType(DatabaseColumnType.Char);
        this.columnStatus.setDbTypeString("STATUS");
        this.columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        this.columnStatus.setPk(false);
        this.columnStatus.setAutoincrement(false);
        this.columnStatus.setNullable(true);
        this.columnStatus.setAutoincrement(false);
        this.addColumn(this.columnStatus);

        // The three user columns carry DatabaseColumnType.PKInteger but setPk(false), so columnOid
        // remains the only primary key. They are told apart by the type strings USER_ALTA,
        // USER_MOD and USER_BAJA.
        this.columnUseralta = new DatabaseColumn();
        this.columnUseralta.setSqlName("useralta");
        this.columnUseralta.setPropertyName("useralta");
        this.columnUseralta.setLabel("Usuario alta");
        this.columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        this.columnUseralta.setDbTypeString("USER_ALTA");
        this.columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnUseralta.setPk(false);
        this.columnUseralta.setAutoincrement(false);
        this.columnUseralta.setNullable(true);
        this.columnUseralta.setAutoincrement(false);
        this.addColumn(this.columnUseralta);

        this.columnUsermod = new DatabaseColumn();
        this.columnUsermod.setSqlName("usermod");
        this.columnUsermod.setPropertyName("usermod");
        this.columnUsermod.setLabel("Usuario modificaci\u00f3n");
        this.columnUsermod.setDbType(DatabaseColumnType.PKInteger);
        this.columnUsermod.setDbTypeString("USER_MOD");
        this.columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnUsermod.setPk(false);
        this.columnUsermod.setAutoincrement(false);
        this.columnUsermod.setNullable(true);
        this.columnUsermod.setAutoincrement(false);
        this.addColumn(this.columnUsermod);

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

        // The three date columns are plain Integer columns tagged CREATION_DATE, MODIFICATION_DATE
        // and DELETION_DATE. They become createdAtColumn, modifiedAtColumn and deletedAtColumn at
        // the end of the method.
        this.columnFechaalta = new DatabaseColumn();
        this.columnFechaalta.setSqlName("fechaalta");
        this.columnFechaalta.setPropertyName("fechaalta");
        this.columnFechaalta.setLabel("Fecha alta");
        this.columnFechaalta.setDbType(DatabaseColumnType.Integer);
        this.columnFechaalta.setDbTypeString("CREATION_DATE");
        this.columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnFechaalta.setPk(false);
        this.columnFechaalta.setAutoincrement(false);
        this.columnFechaalta.setNullable(true);
        this.columnFechaalta.setAutoincrement(false);
        this.addColumn(this.columnFechaalta);

        this.columnFechamod = new DatabaseColumn();
        this.columnFechamod.setSqlName("fechamod");
        this.columnFechamod.setPropertyName("fechamod");
        this.columnFechamod.setLabel("Fecha modificaci\u00f3n");
        this.columnFechamod.setDbType(DatabaseColumnType.Integer);
        this.columnFechamod.setDbTypeString("MODIFICATION_DATE");
        this.columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnFechamod.setPk(false);
        this.columnFechamod.setAutoincrement(false);
        this.columnFechamod.setNullable(true);
        this.columnFechamod.setAutoincrement(false);
        this.addColumn(this.columnFechamod);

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

        // Tagged VERSION and later stored in versionColumn.
        this.columnSinVersion = new DatabaseColumn();
        this.columnSinVersion.setSqlName("sin_version");
        this.columnSinVersion.setPropertyName("sin_version");
        this.columnSinVersion.setLabel("Versi\u00f3n registro");
        this.columnSinVersion.setDbType(DatabaseColumnType.Integer);
        this.columnSinVersion.setDbTypeString("VERSION");
        this.columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        this.columnSinVersion.setPk(false);
        this.columnSinVersion.setAutoincrement(false);
        this.columnSinVersion.setNullable(true);
        this.columnSinVersion.setAutoincrement(false);
        this.addColumn(this.columnSinVersion);

        // These inherited fields pass the bookkeeping columns to BaseTable. They are set only
        // after every addColumn call, so each one refers to a column already registered on this
        // table.
        this.versionColumn = this.columnSinVersion;
        this.createdAtColumn = this.columnFechaalta;
        this.modifiedAtColumn = this.columnFechamod;
        this.deletedAtColumn = this.columnFechabaja;
        this.statusColumn = this.columnStatus;
    }

    @Override
    public IncidenceDescription buildObjectFromNativeQueryCursor(Cursor cursor) {
        // The row is built only if cursorHasPrimaryKeyAndAlias accepts the cursor. Otherwise null
        // comes back, and the list finders below add that null to their results unchanged.
        if (!this.cursorHasPrimaryKeyAndAlias(cursor)) return null;

        // fillObjectWithNativeQueryCursor copies the cursor's current row into the new object. The
        // caller keeps control of moving the cursor from row to row.
        IncidenceDescription introMessage = this.createNewObject();
        this.fillObjectWithNativeQueryCursor(introMessage, cursor);
        return introMessage;
    }

    @Override
    public IncidenceDescription buildObjectFromNativeQueryCursorAndAlias(Cursor c, String alias) {
        // Works like the method above, except that the same alias is passed both to the
        // primary-key check and to the fill.
        if (!this.cursorHasPrimaryKeyAndAlias(c, alias)) return null;
        IncidenceDescription introMessage = this.createNewObject();
        this.fillObjectWithNativeQueryCursor(introMessage, c, alias);
        return introMessage;
    }

    //**************************************************************************************************
    //
    //									FIND WITH COLUMN
    //
    //**************************************************************************************************
    // <editor-fold defaultstate="collapsed" desc="Find with column">

    public IncidenceDescription findOneWithColumn(DatabaseColumn column, Object value) {
        // For columnCod and value 7, with columnStatus as the status column, the SQL is SELECT *
        // FROM incidence_description WHERE cod = ? AND status != 'D' followed by getOrderByPart(),
        // and {"7"} is bound. The column name goes into the SQL text, while the value is bound as
        // a string. Calling toString() means a null value throws NullPointerException. In SQL,
        // NULL != 'D' is not true, so rows with a NULL status are excluded as well.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
                this.sqlTableName,
                column.getSqlName(),
                this.getStatusColumn().getSqlName(),
                "D", this.getOrderByPart());
        Cursor c = null;
        // There is no catch block, so exceptions from the query reach the caller unwrapped, unlike
        // findWithColumn below.
        try {
            c = this.database.executeSelect(sql, new String[]{value.toString()});
            // The loop body returns on its first pass, so only the first row in getOrderByPart's
            // order is built. The finally block still closes the cursor on that early return. If
            // there are no rows, the loop is skipped and null is returned.
            while (c.moveToNext()) {
                return this.buildObjectFromNativeQueryCursor(c);
            }
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Runs the same query as findOneWithColumn but collects every row. An empty result gives an
     * empty list rather than null, and a null value again throws before any query runs.
     */
    public ArrayList<IncidenceDescription> findWithColumn(DatabaseColumn column, Object value) {
        ArrayList<IncidenceDescription> arrObjs = new ArrayList<IncidenceDescription>();
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
                this.sqlTableName,
                column.getSqlName(),
                this.getStatusColumn().getSqlName(),
                "D", this.getOrderByPart());
        Cursor c = null;
        try {
            c = this.database.executeSelect(sql, new String[]{value.toString()});
            while (c.moveToNext()) {
                // Each row goes through buildObjectFromNativeQueryCursor, so a row that fails its
                // primary-key check is added as a null element, and the list can hold nulls.
                arrObjs.add(this.buildObjectFromNativeQueryCursor(c));
            }
        } catch (Exception e) {
            // Any exception, checked or unchecked, is rethrown wrapped in a RuntimeException. The
            // finally block closes the cursor before the exception leaves the method.
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return arrObjs;
    }

    // </editor-fold>

    //**************************************************************************************************
    //
    //									WITH SQL
    //
    //**************************************************************************************************
    // <editor-fold defaultstate="collapsed" desc="Find with SQL">

    public ArrayList<IncidenceDescription> findWithNativeSql(String sql) {
        // The caller's SQL runs exactly as given, with no bound arguments, no status filter and no
        // added ordering, so rows with status D come back unless the SQL excludes them. Each
        // selected row must pass cursorHasPrimaryKeyAndAlias, or it is added to the list as null.
        ArrayList<IncidenceDescription> arrObjs = new ArrayList<IncidenceDescription>();
        Cursor c = null;
        try {
            c = this.database.executeSelect(sql);
            while (c.moveToNext()) {
                arrObjs.add(this.buildObjectFromNativeQueryCursor(c));
            }
        } catch (Exception e) {
            // Any failure, including one from executeSelect or the row builder, is wrapped in a
            // RuntimeException after the cursor is closed. This matches findWithColumn.
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return arrObjs;
    }

    // </editor-fold>

    //**************************************************************************************************
    //
    //									FIND WITH CRITERIA
    //
    //**************************************************************************************************
    // <editor-fold defaultstate="collapsed" desc="Find with criteria">

    public ArrayList<IncidenceDescription> findWithCriteria(Criteria criteria) {
        // The inherited fillArrayObjectsWithCriteria runs the criteria and puts the matches into
        // the list passed in. The list starts empty, so the result holds only this query's rows.
        ArrayList<IncidenceDescription> arrObjs = new ArrayList<IncidenceDescription>();
        this.fillArrayObjectsWithCriteria(criteria, arrObjs);
        return arrObjs;
    }

    //Return a lazy load arrayList
    public MDFCriteriaLazyArrayList<IncidenceDescription> findWithCriteriaLazy(Criteria criteria) {
        // No query runs here. The method only pairs the criteria with this table in an
        // MDFCriteriaLazyArrayList, and that list loads the rows.
        return new MDFCriteriaLazyArrayList<IncidenceDescription>(criteria, this);
    }

    public ArrayList<IncidenceDescription> findAll() {
        // The Criteria is built from this table with no conditions added. The result is therefore
        // whatever fillArrayObjectsWithCriteria yields for an unrestricted query on
        // incidence_description.
        Criteria criteria = new Criteria(this);
        ArrayList<IncidenceDescription> arrObjs = new ArrayList<IncidenceDescription>();
        this.fillArrayObjectsWithCriteria(criteria, arrObjs);
        return arrObjs;
    }

    public IncidenceDescription findOneWithCriteria(Criteria criteria) {
        // Every match is loaded into a list and only the first element is kept, so a criteria
        // matching many rows still builds all of them to return one. When nothing matches, null is
        // returned.
        ArrayList<IncidenceDescription> arrObjs = new ArrayList<IncidenceDescription>();
        this.fillArrayObjectsWithCriteria(criteria, arrObjs);
        return (arrObjs.size() > 0) ? arrObjs.get(0) : null;
    }

    // </editor-fold>
}
