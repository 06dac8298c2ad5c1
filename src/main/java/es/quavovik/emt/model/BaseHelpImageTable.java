/*
 * Describes the SQLite table help_image for the MDF layer and runs its queries, turning each row
 * into a HelpImage. The constructor sets the table's names and sync mode. initColumns builds and
 * registers every column and hands the audit columns to BaseTable. initRelationships links
 * help_image_type_id to the oid of the help image type table, reading the column field that
 * initColumns sets. The find methods either build their own SQL, leaving out rows whose status is
 * 'D', or pass a Criteria to fillArrayObjectsWithCriteria; rows become objects through
 * createNewObject and the cursor fill methods.
 */
package es.quavovik.emt.model;

import android.database.Cursor;

import com.cuatroochenta.mdf.BaseTable;
import com.cuatroochenta.mdf.CascadeType;
import com.cuatroochenta.mdf.DatabaseColumn;
import com.cuatroochenta.mdf.DatabaseColumnType;
import com.cuatroochenta.mdf.SortColumn;
import com.cuatroochenta.mdf.SqliteDatabaseColumnType;
import com.cuatroochenta.mdf.TableRelationship;
import com.cuatroochenta.mdf.TableRelationshipType;
import com.cuatroochenta.mdf.TableSyncMode;
import com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public abstract class BaseHelpImageTable extends BaseTable
{
	/**
	 * The first constant is the logical table name; the second is the SQL name that the hand-built
	 * queries put in their FROM clause.
	 */
	public static final String HELPIMAGE_TABLE_NAME = "HelpImage";
	public static final String HELPIMAGE_SQL_TABLE_NAME = "help_image";

	/**
	 * These are the object-side property names, each with a matching SQL column constant below;
	 * only oid differs, mapping to the SQL column id.
	 */
	public static final String HELPIMAGE_PROPERTY_OID = "oid";
	public static final String HELPIMAGE_PROPERTY_IMAGE = "image";
	public static final String HELPIMAGE_PROPERTY_IMAGELOCALPATH = "imageLocalPath";
	public static final String HELPIMAGE_PROPERTY_HELP_IMAGE_DESCRIPTION = "help_image_description";
	public static final String HELPIMAGE_PROPERTY_SORT_ORDER = "sort_order";
	public static final String HELPIMAGE_PROPERTY_HELP_IMAGE_TYPE_ID = "help_image_type_id";
	public static final String HELPIMAGE_PROPERTY_STATUS = "status";
	public static final String HELPIMAGE_PROPERTY_FECHAALTA = "fechaalta";
	public static final String HELPIMAGE_PROPERTY_FECHAMOD = "fechamod";
	public static final String HELPIMAGE_PROPERTY_FECHABAJA = "fechabaja";
	public static final String HELPIMAGE_PROPERTY_USERALTA = "useralta";
	public static final String HELPIMAGE_PROPERTY_USERMOD = "usermod";
	public static final String HELPIMAGE_PROPERTY_USERBAJA = "userbaja";
	public static final String HELPIMAGE_PROPERTY_SIN_VERSION = "sin_version";

	public static final String HELPIMAGE_SQL_COLUMN_OID = "id";
	public static final String HELPIMAGE_SQL_COLUMN_IMAGE = "image";
	public static final String HELPIMAGE_SQL_COLUMN_IMAGELOCALPATH = "imageLocalPath";
	public static final String HELPIMAGE_SQL_COLUMN_HELP_IMAGE_DESCRIPTION = "help_image_description";
	public static final String HELPIMAGE_SQL_COLUMN_SORT_ORDER = "sort_order";
	public static final String HELPIMAGE_SQL_COLUMN_HELP_IMAGE_TYPE_ID = "help_image_type_id";
	public static final String HELPIMAGE_SQL_COLUMN_STATUS = "status";
	public static final String HELPIMAGE_SQL_COLUMN_FECHAALTA = "fechaalta";
	public static final String HELPIMAGE_SQL_COLUMN_FECHAMOD = "fechamod";
	public static final String HELPIMAGE_SQL_COLUMN_FECHABAJA = "fechabaja";
	public static final String HELPIMAGE_SQL_COLUMN_USERALTA = "useralta";
	public static final String HELPIMAGE_SQL_COLUMN_USERMOD = "usermod";
	public static final String HELPIMAGE_SQL_COLUMN_USERBAJA = "userbaja";
	public static final String HELPIMAGE_SQL_COLUMN_SIN_VERSION = "sin_version";

	/**
	 * This is the relationship name that initRelationships passes to setName.
	 */
	public static final String HELPIMAGE_HELPIMAGETYPE_RELATIONSHIP_NAME = "helpImageType";
	
	/**
	 * These column descriptors stay null until initColumns creates them; initRelationships and the
	 * status filter in the find methods read them afterwards.
	 */
	public DatabaseColumn columnOid;
	public DatabaseColumn columnImage;
	public DatabaseColumn columnImageLocalPath;
	public DatabaseColumn columnHelpImageDescription;
	public DatabaseColumn columnSortOrder;
	public DatabaseColumn columnHelpImageTypeId;
	
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnSinVersion
	;

    /**
     * This many-to-one link to the help image type is built by initRelationships and is null until
     * that call.
     */
    protected TableRelationship helpImageTypeRelationship;

	public BaseHelpImageTable()
	{
		super();
		
		this.name = HELPIMAGE_TABLE_NAME;
		this.sqlTableName = HELPIMAGE_SQL_TABLE_NAME;
		this.label = "Imagen ayuda";
		this.syncMode = TableSyncMode.TableSyncModeNone;
		
	}

	@Override
    public HelpImage createNewObject() {
	    return new HelpImage();
	}

	@Override
	public void initRelationships()
	{
	    // Help images are the foreign-key side and help image types the primary-key side, so many
	    // images point to one type; the link uses CascadeTypeNoAction, and each call creates and
	    // registers a new relationship object.
	    helpImageTypeRelationship = new TableRelationship();
	    helpImageTypeRelationship.setForeignKeyTable(HelpImageTable.getCurrent());
	    helpImageTypeRelationship.setPrimaryKeyTable(HelpImageTypeTable.getCurrent());
	    helpImageTypeRelationship.setName(HelpImageTable.HELPIMAGE_HELPIMAGETYPE_RELATIONSHIP_NAME);
		helpImageTypeRelationship.setInverseName("helpImageType");
	    helpImageTypeRelationship.setType(TableRelationshipType.ManyToOne);
	    helpImageTypeRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
		// The cast assumes the owning database is a BaseQuavoVikDatabase; any other database
		// type throws ClassCastException here.
		helpImageTypeRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase)database).helpImageTypeTable.columnOid);
	    // columnHelpImageTypeId must already have been set by initColumns; before that, this line
	    // adds null as the foreign-key column.
	    helpImageTypeRelationship.addForeignKeyColumn(columnHelpImageTypeId);
	    this.addRelationship(helpImageTypeRelationship);
	}
	
	
    public TableRelationship getHelpImageTypeRelationship()
    {
        return helpImageTypeRelationship;
    }
	
	@Override
	public void initColumns()
	{
		// The primary key is a non-null, autoincrementing integer stored in the SQL column id,
		// while the object property is named oid.
		this.columnOid = new DatabaseColumn();
		this.columnOid.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_OID );
		this.columnOid.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_OID);
		this.columnOid.setLabel( "Oid" );
		this.columnOid.setDbType( DatabaseColumnType.PKInteger );
		this.columnOid.setDbTypeString( "PKINT" );
		this.columnOid.setSqliteType( SqliteDatabaseColumnType.Integer);
		this.columnOid.setPk( true );
		this.columnOid.setNullable( false );
		this.columnOid.setAutoincrement( true );
		
		addColumn( this.columnOid );

		// The image column is typed IMAGE but is stored in SQLite as varchar.
		this.columnImage = new DatabaseColumn();
		this.columnImage.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_IMAGE );
		this.columnImage.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_IMAGE );
		this.columnImage.setLabel( "Imagen" );
		this.columnImage.setDbType( DatabaseColumnType.Image );
		this.columnImage.setDbTypeString( "IMAGE" );
		this.columnImage.setSqliteType( SqliteDatabaseColumnType.Varchar );
		this.columnImage.setPk( false );
		this.columnImage.setAutoincrement( false );
		this.columnImage.setNullable( true );
		this.columnImage.setAutoincrement( false );
		
		addColumn( this.columnImage );
		// Automatic file download and upload during sync are both turned off for this column.
		this.columnImage.setAutoSyncDownloadFile( false );
		this.columnImage.setAutoSyncUploadFile( false );

		// This companion column holds the image's local file path; it has no label, and
		// setSync(false) marks it as not synced.
		this.columnImageLocalPath = new DatabaseColumn();
		this.columnImageLocalPath.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_IMAGELOCALPATH );
		this.columnImageLocalPath.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_IMAGELOCALPATH );
		this.columnImageLocalPath.setDbType( DatabaseColumnType.LocalFile );
		this.columnImageLocalPath.setSqliteType( SqliteDatabaseColumnType.Varchar );
		this.columnImageLocalPath.setPk( false );
		this.columnImageLocalPath.setAutoincrement( false );
		this.columnImageLocalPath.setNullable( true );
		this.columnImageLocalPath.setSync( false );

		// This pairs the image column with its local path column, and it runs before the local
		// path column is added to the table.
		this.columnImage.setLocalFileColumn(columnImageLocalPath);

		addColumn( this.columnImageLocalPath );


		this.columnHelpImageDescription = new DatabaseColumn();
		this.columnHelpImageDescription.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_HELP_IMAGE_DESCRIPTION );
		this.columnHelpImageDescription.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_HELP_IMAGE_DESCRIPTION );
		this.columnHelpImageDescription.setLabel( "Descripción de la ayuda" );
		this.columnHelpImageDescription.setDbType( DatabaseColumnType.Text );
		this.columnHelpImageDescription.setDbTypeString( "TEXT" );
		this.columnHelpImageDescription.setSqliteType( SqliteDatabaseColumnType.Text );
		this.columnHelpImageDescription.setPk( false );
		this.columnHelpImageDescription.setAutoincrement( false );
		this.columnHelpImageDescription.setNullable( true );
		this.columnHelpImageDescription.setAutoincrement( false );
		
		addColumn( this.columnHelpImageDescription );

		this.columnSortOrder = new DatabaseColumn();
		this.columnSortOrder.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_SORT_ORDER );
		this.columnSortOrder.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_SORT_ORDER );
		this.columnSortOrder.setLabel( "Orden" );
		this.columnSortOrder.setDbType( DatabaseColumnType.Integer );
		this.columnSortOrder.setDbTypeString( "INTEGER" );
		this.columnSortOrder.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnSortOrder.setPk( false );
		this.columnSortOrder.setAutoincrement( false );
		this.columnSortOrder.setNullable( true );
		this.columnSortOrder.setAutoincrement( false );
		
		addColumn( this.columnSortOrder );

		this.columnHelpImageTypeId = new DatabaseColumn();
		// This is the only column in this table tagged with database schema version 2; the other
		// columns set no schema version.
		this.columnHelpImageTypeId.setDatabaseSchemaVersion(2L);
		this.columnHelpImageTypeId.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_HELP_IMAGE_TYPE_ID );
		this.columnHelpImageTypeId.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_HELP_IMAGE_TYPE_ID );
		this.columnHelpImageTypeId.setLabel( "Tipo de imagen de ayuda" );
		// The foreign key to the help image type reuses the PKINT type, but it is nullable and not
		// a primary key, so an image may have no type.
		this.columnHelpImageTypeId.setDbType( DatabaseColumnType.PKInteger );
		this.columnHelpImageTypeId.setDbTypeString( "PKINT" );
		this.columnHelpImageTypeId.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnHelpImageTypeId.setPk( false );
		this.columnHelpImageTypeId.setAutoincrement( false );
		this.columnHelpImageTypeId.setNullable( true );
		this.columnHelpImageTypeId.setAutoincrement( false );
		
		addColumn( this.columnHelpImageTypeId );

		// Status is a nullable char column, and the hand-built find methods skip rows whose value
		// is 'D'. In SQLite a NULL status makes status != 'D' evaluate to NULL, so rows with no
		// status are also left out of those queries.
		this.columnStatus = new DatabaseColumn();
		this.columnStatus.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_STATUS );
		this.columnStatus.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_STATUS );
		this.columnStatus.setLabel( "Estado registro" );
		this.columnStatus.setDbType( DatabaseColumnType.Char );
		this.columnStatus.setDbTypeString( "STATUS" );
		this.columnStatus.setSqliteType( SqliteDatabaseColumnType.Char );
		this.columnStatus.setPk( false );
		this.columnStatus.setAutoincrement( false );
		this.columnStatus.setNullable( true );
		this.columnStatus.setAutoincrement( false );
		
		addColumn( this.columnStatus );

		// The three user columns are integer ids typed PKINT; only their type strings USER_ALTA,
		// USER_MOD and USER_BAJA tell them apart.
		this.columnUseralta = new DatabaseColumn();
		this.columnUseralta.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_USERALTA );
		this.columnUseralta.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_USERALTA );
		this.columnUseralta.setLabel( "Usuario alta" );
		this.columnUseralta.setDbType( DatabaseColumnType.PKInteger );
		this.columnUseralta.setDbTypeString( "USER_ALTA" );
		this.columnUseralta.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnUseralta.setPk( false );
		this.columnUseralta.setAutoincrement( false );
		this.columnUseralta.setNullable( true );
		this.columnUseralta.setAutoincrement( false );
		
		addColumn( this.columnUseralta );

		this.columnUsermod = new DatabaseColumn();
		this.columnUsermod.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_USERMOD );
		this.columnUsermod.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_USERMOD );
		this.columnUsermod.setLabel( "Usuario modificación" );
		this.columnUsermod.setDbType( DatabaseColumnType.PKInteger );
		this.columnUsermod.setDbTypeString( "USER_MOD" );
		this.columnUsermod.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnUsermod.setPk( false );
		this.columnUsermod.setAutoincrement( false );
		this.columnUsermod.setNullable( true );
		this.columnUsermod.setAutoincrement( false );
		
		addColumn( this.columnUsermod );

		this.columnUserbaja = new DatabaseColumn();
		this.columnUserbaja.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_USERBAJA );
		this.columnUserbaja.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_USERBAJA );
		this.columnUserbaja.setLabel( "Usuario baja" );
		this.columnUserbaja.setDbType( DatabaseColumnType.PKInteger );
		this.columnUserbaja.setDbTypeString( "USER_BAJA" );
		this.columnUserbaja.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnUserbaja.setPk( false );
		this.columnUserbaja.setAutoincrement( false );
		this.columnUserbaja.setNullable( true );
		this.columnUserbaja.setAutoincrement( false );
		
		addColumn( this.columnUserbaja );

		// The three date columns are stored as SQLite integers, told apart by the type strings
		// CREATION_DATE, MODIFICATION_DATE and DELETION_DATE.
		this.columnFechaalta = new DatabaseColumn();
		this.columnFechaalta.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_FECHAALTA );
		this.columnFechaalta.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_FECHAALTA );
		this.columnFechaalta.setLabel( "Fecha alta" );
		this.columnFechaalta.setDbType( DatabaseColumnType.Integer );
		this.columnFechaalta.setDbTypeString( "CREATION_DATE" );
		this.columnFechaalta.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnFechaalta.setPk( false );
		this.columnFechaalta.setAutoincrement( false );
		this.columnFechaalta.setNullable( true );
		this.columnFechaalta.setAutoincrement( false );
		
		addColumn( this.columnFechaalta );

		this.columnFechamod = new DatabaseColumn();
		this.columnFechamod.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_FECHAMOD );
		this.columnFechamod.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_FECHAMOD );
		this.columnFechamod.setLabel( "Fecha modificación" );
		this.columnFechamod.setDbType( DatabaseColumnType.Integer );
		this.columnFechamod.setDbTypeString( "MODIFICATION_DATE" );
		this.columnFechamod.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnFechamod.setPk( false );
		this.columnFechamod.setAutoincrement( false );
		this.columnFechamod.setNullable( true );
		this.columnFechamod.setAutoincrement( false );
		
		addColumn( this.columnFechamod );

		this.columnFechabaja = new DatabaseColumn();
		this.columnFechabaja.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_FECHABAJA );
		this.columnFechabaja.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_FECHABAJA );
		this.columnFechabaja.setLabel( "Fecha baja" );
		this.columnFechabaja.setDbType( DatabaseColumnType.Integer );
		this.columnFechabaja.setDbTypeString( "DELETION_DATE" );
		this.columnFechabaja.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnFechabaja.setPk( false );
		this.columnFechabaja.setAutoincrement( false );
		this.columnFechabaja.setNullable( true );
		this.columnFechabaja.setAutoincrement( false );
		
		addColumn( this.columnFechabaja );

		// This is the record version column, which is handed to BaseTable as versionColumn further
		// down.
		this.columnSinVersion = new DatabaseColumn();
		this.columnSinVersion.setSqlName( HelpImageTable.HELPIMAGE_SQL_COLUMN_SIN_VERSION );
		this.columnSinVersion.setPropertyName( HelpImageTable.HELPIMAGE_PROPERTY_SIN_VERSION );
		this.columnSinVersion.setLabel( "Versión registro" );
		this.columnSinVersion.setDbType( DatabaseColumnType.Integer );
		this.columnSinVersion.setDbTypeString( "VERSION" );
		this.columnSinVersion.setSqliteType( SqliteDatabaseColumnType.Integer );
		this.columnSinVersion.setPk( false );
		this.columnSinVersion.setAutoincrement( false );
		this.columnSinVersion.setNullable( true );
		this.columnSinVersion.setAutoincrement( false );
		
		addColumn( this.columnSinVersion );

		// These lines hand the audit columns to BaseTable fields, so inherited code can reach the
		// version, timestamps and status by role; getStatusColumn in the find methods reads the
		// statusColumn set here.
		this.versionColumn = columnSinVersion;

		this.createdAtColumn = columnFechaalta;

		this.modifiedAtColumn = columnFechamod;

		this.deletedAtColumn = columnFechabaja;

		this.statusColumn = columnStatus;

		// This adds sort_order, with the flag true, to the inherited sortColumns list.
		this.sortColumns.add(new SortColumn(columnSortOrder, true));

	}

	
	@Override
    public HelpImage buildObjectFromNativeQueryCursor(Cursor cursor)
    {
        // Returns null when cursorHasPrimaryKeyAndAlias rejects the cursor, so callers must expect
        // null; otherwise it fills a new HelpImage from the current cursor row.
        if (!this.cursorHasPrimaryKeyAndAlias(cursor))
        {
            return null;
        }
        
	    HelpImage help_image = this.createNewObject();
	    
	    this.fillObjectWithNativeQueryCursor(help_image, cursor);
	    
	    return help_image;
    }

    @Override
    public HelpImage buildObjectFromNativeQueryCursorAndAlias(Cursor cursor,
            String alias)
    {
        // Works the same way as the method above, but passes the alias to both the check and the
        // fill.
        if (!this.cursorHasPrimaryKeyAndAlias(cursor, alias))
        {
            return null;
        }
        
        HelpImage help_image = this.createNewObject();
        
        this.fillObjectWithNativeQueryCursor(help_image, cursor, alias);
        
        return help_image;
    }

	public HelpImage findOneWithColumn(DatabaseColumn aColumn, Object value){
		// Example: with columnSortOrder and the value 3, this builds SELECT * FROM help_image
		// WHERE sort_order = ? AND status != 'D' followed by getOrderByPart(), with the single
		// argument "3". The value is bound as its toString() text, so a null value throws
		// NullPointerException before any query runs.
		Cursor resultCursor = 
			database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
					this.sqlTableName,
					aColumn.getSqlName(),
					this.getStatusColumn().getSqlName(),
					"D",
					this.getOrderByPart()), 
					new String[] { value.toString() });
		
		try {
			// Only the first row is read, so when several rows match, the result is whichever row
			// the ORDER BY part puts first; no rows gives null. The cursor is closed in finally on
			// both paths, and exceptions are not wrapped here.
			if(resultCursor.moveToNext())
			{
				// This can also be null when the cursor does not pass the primary key check.
				BaseHelpImage help_image = this.buildObjectFromNativeQueryCursor(resultCursor);
				return (HelpImage)help_image;
			}
			else{
				return null;
			}
		} finally{
			if(resultCursor != null){
				resultCursor.close();
			}
		}
	}

	/**
	 * Filters like findOneWithColumn but returns every match. Any exception while reading rows
	 * is rethrown as a RuntimeException instead of returning a partial list.
	 */
	public ArrayList<HelpImage> findWithColumn(DatabaseColumn aColumn, Object value){
        // Uses the same SQL and binding as findOneWithColumn, so a null value throws, and rows
        // whose status is 'D' or NULL are excluded.
        ArrayList<HelpImage> help_images = new ArrayList<HelpImage>();
		Cursor resultCursor = 
			database.executeSelect(
					String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
							this.sqlTableName,
							aColumn.getSqlName(),
							this.getStatusColumn().getSqlName(),
							"D",
							this.getOrderByPart()), 
					 new String[] { value.toString() });
		
		try {
			// Each row goes through buildObjectFromNativeQueryCursor, which can return null, so
			// the list may hold null entries; no matches gives an empty list.
			while(resultCursor.moveToNext())
			{
		        HelpImage help_image = this.buildObjectFromNativeQueryCursor(resultCursor);
		        help_images.add(help_image);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally{
			if(resultCursor != null){
				resultCursor.close();
			}
		}
		
		return help_images;
	}
	
	/**
	 * The SQL runs exactly as given, with no bound parameters and no status filter. An exception
	 * while reading rows is rethrown as a RuntimeException, as in findWithColumn.
	 */
	public ArrayList<HelpImage> findWithNativeSql(String sql){
		ArrayList<HelpImage> help_images = new ArrayList<HelpImage>();
		Cursor resultCursor = 
				database.executeSelect(sql);
		try {
		// Each row is added as null unless the SQL selects the primary key in a form that
		// cursorHasPrimaryKeyAndAlias accepts.
		while(resultCursor.moveToNext())
		{
	        HelpImage help_image = this.buildObjectFromNativeQueryCursor(resultCursor);
	        help_images.add(help_image);
		}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally{
			if(resultCursor != null){
				resultCursor.close();
			}
		}
		return help_images;
	}

    public ArrayList<HelpImage> findWithCriteria( Criteria aCriteria )
    {
        // The Criteria, applied in fillArrayObjectsWithCriteria, decides matching and ordering;
        // the list is empty when nothing matches.
        ArrayList<HelpImage> help_image_list = new ArrayList<HelpImage>();
        this.fillArrayObjectsWithCriteria(aCriteria, help_image_list);
        return help_image_list;
    }

    public MDFCriteriaLazyArrayList<HelpImage> findWithCriteriaLazy(Criteria aCriteria){
    	// Wraps the criteria and this table in a lazily loading list instead of filling an
    	// ArrayList.
    	return new MDFCriteriaLazyArrayList<HelpImage>(aCriteria, this);
    }

    public ArrayList<HelpImage> findAll( )
    {
        ArrayList<HelpImage> help_image_list = new ArrayList<HelpImage>();
        // A Criteria built from the table alone adds no conditions of its own here.
        Criteria criteria = new Criteria(this);
        this.fillArrayObjectsWithCriteria(criteria, help_image_list);
        return help_image_list;
    }
	
    public HelpImage findOneWithCriteria( Criteria aCriteria )
    {
        // Loads every match before taking the first, so a broad criteria reads all matching rows;
        // returns null when the list is empty.
        ArrayList<HelpImage> help_image_list = new ArrayList<HelpImage>();
        this.fillArrayObjectsWithCriteria(aCriteria, help_image_list);
        if (help_image_list.size() > 0)
        {
            return help_image_list.get(0);
        }
        else
        {
            return null;
        }
    }
	
}
