/*
 * Handles access to the SQLite database that DbHelper opens, covering the titulos, datosgenerales
 * and operadores tables. open() must run first, because it creates the helper and the writable
 * handle that every other method uses, and close() releases it. The reset methods drop a table and
 * recreate it empty. The dump methods render every row as pipe-separated text. Query methods build
 * where clauses from integer filters and return cursors already moved to their first row; callers
 * read these cursors by column index and must close them.
 */
package com.taldeno.recarga;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import app.card2.AppLog;
import app.text.IntFormatter;
import app.text.IntLogger;
import app.text.LogUtils2;
import app.text.StartBuilder;
import app.text.StringConcat;

public final class DbAdapter {
	private static final String TAG_DATOS_GENERALES = "datosgenerales";
	private static final String TAG_OPERADORES = "operadores";
	
	/**
	 * Assigned only in open(); close() calls through it.
	 */
	private DbHelper DbHelper;
	private SQLiteDatabase db;
	private final Context context;
	
    public DbAdapter(Context ctx)
    {
        this.context = ctx;
    }
	
    /**
     * DROP TABLE here has no IF EXISTS, so the table must already exist or execSQL throws
     * SQLException. All rows are lost.
     */
    public final void resetDatosGenerales(){
        db.execSQL("DROP TABLE " + TAG_DATOS_GENERALES);
    	db.execSQL("create table datosgenerales (_id integer primary key autoincrement, nombre text not null, valor text not null);");
    }
    
    public final void resetOperadores(){
        db.execSQL("DROP TABLE " + TAG_OPERADORES);
    	// UNIQUE(empresa,entorno) ON CONFLICT REPLACE means inserting an operator with an existing
    	// empresa and entorno deletes the old row and stores the new one under a new _id.
    	db.execSQL("create table operadores (_id integer primary key autoincrement, empresa text not null, entorno int not null, codEmp int not null,url String not null,mostrar text not null, permisoOperacion int not null,UNIQUE(empresa,entorno) ON CONFLICT REPLACE )");
    }
	
    public final void resetTitulos(){
        db.execSQL("DROP TABLE titulos");
    	// Queries refer to maxviajes and TVFIV while this schema declares maxViajes and tvfiv.
    	// SQLite column names are case-insensitive, so both forms match.
    	db.execSQL("create table titulos (_id integer primary key autoincrement, codT integer not null,nombre text not null,conTarifa integer not null,entorno int not null,empresa int not null,activo int not null,maxViajes int not null,usoZona int not null,usoPer int not null,permisoOperacion int not null,es_tuin int not null,perso int not null,monedero int not null,validezMonedero int not null,tvfiv int not null);");
    }
    
    public final void close() {
        DbHelper.close();
    }
    
    /**
     * Each row becomes "id|nombre|valor" followed by a newline, and an empty table yields "".
     */
    public final String dumpDatosGenerales() {
    	StringBuilder sb = new StringBuilder();
    	Cursor g  = db.query(TAG_DATOS_GENERALES, new String[] {
    			"_id",
    			"nombre",
    			"valor"},
    			null, null, null, null, null);
    	int rowsDatoG  = g.getCount();
    	g.moveToFirst();
    	// The loop is bounded by getCount rather than by moveToNext's result; with zero rows it
    	// never reads the cursor.
    	for(int i = 0; i < rowsDatoG; i++) {
    		int id=g.getInt(0);
    		String nombre=g.getString(1);
    		String valor=g.getString(2);
    		StringBuilder ss=new StringBuilder();
    		ss.append("").append(id).append("|").append(nombre).append("|").append(valor).append("\n");
    		sb.append(ss.toString());
    		g.moveToNext();
    	}
    	g.close();
    	return sb.toString();
    }
    
    public final String dumpOperadores() {
		StringBuilder sb=new StringBuilder();
    	
    	Cursor g  = db.query(TAG_OPERADORES, new String[] {
    			"_id",
    			"empresa",
    			"entorno",
    			"codEmp",
    			"url",
    			"mostrar",
    			"permisoOperacion"},
    			null, null, null, null, null);
    	int rowsOperadores = g.getCount();
    	g.moveToFirst();
    	for(int i = 0; i < rowsOperadores; i++) {
    		int id=g.getInt(0);
    		String nombre=g.getString(1);
    		int entorno=g.getInt(2);
    		int codigo=g.getInt(3);
    		String url=g.getString(4);
    		String mostrar=g.getString(5);
    		int operacion=g.getInt(6);
    		StringBuilder ss=new StringBuilder();
    		// Field order here follows the query's column list: id, empresa, entorno, codEmp, url,
    		// mostrar, permisoOperacion.
    		ss.append("").append(id).append("|").append(nombre).append("|").append(entorno).append("|").append(codigo).append("|").append(url).append("|").append(mostrar).append("|").append(operacion).append("\n");
    		sb.append(ss.toString());
    		g.moveToNext();
    	}
    	g.close();
    	return sb.toString();
    }
    
    public final String dumpTitulos() {
    	StringBuilder sb=new StringBuilder();
    	
    	Cursor t = db.query("titulos", new String[] {
    			"_id",
    			"codT",
    			"nombre",
    			"conTarifa",
    			"entorno",
    			"empresa",
    			"activo",
    			"maxviajes",
    			"usoZona",
    			"usoPer",
    			"permisoOperacion",
    			"es_tuin",
    			"perso",
    			"monedero",
    			"validezMonedero",
    			"TVFIV"},
    			
    			null, null, null, null, null);
    	int rowsTitulos = t.getCount();
    	t.moveToFirst();
    	for(int i = 0; i < rowsTitulos; i++){
    		int id=t.getInt(0);
    		int codigo=t.getInt(1);
    		String nombre=t.getString(2);
    		int contarifa=t.getInt(3);
    		int entorno=t.getInt(4);
    		int empresa=t.getInt(5);
    		int activo=t.getInt(6);
    		int maxviajes=t.getInt(7);
    		int usozona=t.getInt(8);
    		int usoper=t.getInt(9);
    		int operacion=t.getInt(10);
    		int tuin=t.getInt(11);
    		int perso=t.getInt(12);
    		int monedero=t.getInt(13);
    		int meses=t.getInt(14);
    		int tvfiv=t.getInt(15);
    		StringBuilder ss=new StringBuilder();
    		ss.append("").append(id).append("|").append(codigo).append("|").append(nombre).append("|").append(contarifa).append("|").append(entorno).append("|").append(empresa).append("|").append(activo).append("|").append(maxviajes).append("|").append(usozona).append("|").append(usoper).append("|").append(operacion).append("|").append(tuin).append("|").append(perso).append("|").append(monedero).append("|").append(meses).append("|").append(tvfiv).append("\n");
    		sb.append(ss.toString());
    		t.moveToNext();
    	}
    	t.close();
    	return sb.toString();
    }
    
    /**
     * Obtiene los codigos de todos los titulos TUIN introducidos
     * @return ArrayList<Integer> - IDs de los titulos TUIN.
     */
    public final ArrayList<Integer> getTuinCodes(){
    	// Holds the codT of the current row while the loop runs.
    	int key=0;
    	
    	Cursor meTuin  = db.query("titulos", new String[] {
    			"codT",
    			"nombre"},
    			null, null, null, null, null);
    	int rowsEsTuin = meTuin.getCount();
    	ArrayList<Integer> c=new ArrayList<Integer>();
    	meTuin.moveToFirst();
    	for(int i = 0; i < rowsEsTuin; i++){
    		key=meTuin.getInt(0);
    		String nombre = meTuin.getString(1);
    		
    		// Case-sensitive substring test on the stored name, not on the es_tuin column. It is
    		// the same test insertTitulo uses to set es_tuin, and duplicate codT values are all
    		// added.
    		if(nombre.contains("TUIN")){
    			c.add(key);
    		}
    		meTuin.moveToNext();
    	}
    	meTuin.close();
    	return c;
    }
    
    /**
     * Each call builds a new helper. getWritableDatabase runs DbHelper.onCreate or onUpgrade when
     * the stored schema version requires it.
     */
    public final void open(){
        DbHelper = new DbHelper(context);
		db = DbHelper.getWritableDatabase();
    }
	
    /**
     * Parameter personalizado is stored in column perso, and es_tuin is computed from the name
     * rather than passed in. SQLiteDatabase.insert returns -1 on failure instead of throwing, and
     * that value is not checked here.
     */
    final void insertTitulo(int codigo, String nombre, int contarifa, int entorno, int empresa, int activo, int maxviajes, int usozona, int usopersonal, int permiopera, int personalizado, int monedero, int validezmone, int tvfiv) {
        
    	ContentValues initialValues = new ContentValues();
        initialValues.put("codT", codigo);
        initialValues.put("nombre", nombre);
        initialValues.put("conTarifa", contarifa);
        initialValues.put("entorno", entorno);
        initialValues.put("empresa", empresa);
        initialValues.put("activo", activo);
        initialValues.put("maxviajes", maxviajes);
        initialValues.put("usoZona", usozona);
        initialValues.put("usoPer", usopersonal);
        initialValues.put("permisoOperacion", permiopera);
        initialValues.put("es_tuin", nombre.contains("TUIN")?1:0);//1 si el nombre del titulo contiene TUIN.
        initialValues.put("perso", personalizado);
        initialValues.put("monedero", monedero);
        initialValues.put("validezMonedero", validezmone);
        initialValues.put("TVFIV", tvfiv);
        
        db.insert("titulos", null, initialValues);
    }
	
	/**
	 * The table name is concatenated into the SQL. count(*) always returns exactly one row, so
	 * moveToFirst succeeds, and an empty table yields 0.
	 */
	public final int countRows(String DATABASE_TABLE){
		int rowCount = 0;
		Cursor cursor = db.rawQuery("SELECT count(*) FROM " + DATABASE_TABLE, null);
		if(cursor != null){
			cursor.moveToFirst();
			rowCount = cursor.getInt(0);
			cursor.close();
		}
		return rowCount;
	}
	
    /**
     * Distinct query on codT built by IntFormatter.appendInt. When no title matches, the cursor is
     * empty, moveToFirst returns false and callers must check it.
     */
    public final Cursor getTitulo(int codigo) 
    {
        Cursor titulos = db.query(true, "titulos", new String[] {
        		"_id",
        		"codT",
        		"nombre",
        		"conTarifa",
        		"entorno",
        		"empresa",
        		"activo",
        		"maxviajes",
        		"usoZona",
        		"usoPer",
        		"permisoOperacion",
        		"es_tuin",
        		"perso",
        		"monedero",
        		"validezMonedero",
        		"TVFIV"}, IntFormatter.appendInt("codT=", codigo), null,
                null, null, null, null);
        if (titulos != null) {
        	titulos.moveToFirst();
        }
        return titulos;
    }
    
    public final Cursor getOperadoresByEntorno(int entorno){
    	Cursor operador;
    	// entorno 2 skips the filter and returns operators of every entorno; any other value
    	// returns only its own.
    	if(entorno==2){
	        // Column order here is empresa, codEmp, entorno, unlike the table order, and callers
	        // read by these positions.
	        operador = db.query(true, TAG_OPERADORES, new String[] {
	        		"_id",
	        		"empresa",
	        		"codEmp",
	        		"entorno",
	        		"url",
	        		"mostrar",
	        		"permisoOperacion"}, null, null,
	                null, null, null, null);
    	}
    	else{
	        operador = db.query(true, TAG_OPERADORES, new String[] {
	        		"_id",
	        		"empresa",
	        		"codEmp",
	        		"entorno",
	        		"url",
	        		"mostrar",
	        		"permisoOperacion"}, IntFormatter.appendInt("entorno=", entorno), null,
	                null, null, null, null);
    	}
        if (operador != null) {
        	operador.moveToFirst();
        }
        return operador;
    }
    
    final void insertDatoGeneral(String nombre, String valor) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("nombre", nombre);
        initialValues.put("valor", valor);
        
    	db.insert(TAG_DATOS_GENERALES, null, initialValues);
    }
    
    final void insertOperador(String nombre, int entorno, int codigoEmp, String url, String mostrar, int operacion) 
    {
    	 ContentValues initialValues = new ContentValues();
         initialValues.put("empresa", nombre);
         initialValues.put("entorno", entorno);
         initialValues.put("codEmp", codigoEmp);
         initialValues.put("url", url);
         initialValues.put("mostrar", mostrar);
         initialValues.put("permisoOperacion", operacion);
         db.insert(TAG_OPERADORES, null, initialValues);
    }
    
    /**
     * Returns active titles of one entorno and empresa whose permisoOperacion has bit 2 set. For
     * example, 5 (binary 101) gives (5>>2)&1 = 1 and is kept, while 3 (binary 011) gives 0 and is
     * dropped.
     */
    public final Cursor getTitulosDisponibles(int entorno, int empresa, int kind){
    	
    	Cursor titulos;
    	String whereClause;

        whereClause = "activo=1 AND entorno=" + entorno + " AND empresa=" + empresa + " AND ((permisoOperacion>>2) & 1)=" + 1;
            		
        // kind 0 keeps only perso=0. kind 1 or 2 also admits titles whose perso equals kind. Any
        // other kind adds no perso filter.
        switch(kind)
        {
        case 0:
        	whereClause=StringConcat.concat(whereClause, " AND (perso=0)");
        	break;
        case 1:
        case 2:
        	whereClause = whereClause + " AND (perso=0 OR " + "perso=" + kind + ")";
        	break;
        }
        
    	LogUtils2.log("fetchTituloDisp - whereClause: ", whereClause);
    	// Column 2 of the returned cursor is nombre.
    	titulos = db.query(true, "titulos", new String[] {
                		"_id",
                		"codT",
                		"nombre",
                		"entorno",
                		"activo",
                		"empresa",
                		"permisoOperacion"}, 
                		whereClause,
                		null, null, null, null, null);	
        
        
        if(titulos != null){
        	titulos.moveToFirst();
        }
        return titulos;
    }
    
    /**
     * Devuelve un cursor con los titulos disponibles del entorno y la empresa cuyo codigo esta en codigos.
     * No comprueba si el cursor esta vacio.
     *
     * @return Cursor con los titulos disponibles.
     */
    public final Cursor getTitulosDisponiblesEn(int entorno, int empresa, int kind, int[] codigos){
    	
    	Cursor titulos;        
    	String whereClause;

        // Unlike getTitulosDisponibles, this tests bit 1 of permisoOperacion: a value of 2 (binary
        // 010) gives (2>>1)&1 = 1 and is kept.
        whereClause = "activo=1 AND entorno=" + entorno + " AND empresa=" + empresa + " AND ((permisoOperacion>>1) & 1)=" + 1;
            		
        switch(kind)
        {
        case 0:
        	whereClause=StringConcat.concat(whereClause, " AND (perso=0)");
        	break;
        case 1:
        case 2:
        	whereClause = whereClause + " AND (perso=0 OR " + "perso=" + kind + ")";
        	break;
        }
        // Arrays.toString of {10, 20} is "[10, 20]", which the two replace calls turn into the SQL
        // list "(10, 20)".
        whereClause = StartBuilder.startBuilder(whereClause, " AND codT IN ").append(Arrays.toString(codigos).replace("[", "(").replace("]", ")")).toString();
        
    	LogUtils2.log("fetchTituloDisp - whereClause: ", whereClause);
    	titulos = db.query(true, "titulos", new String[] {
                		"_id",
                		"codT",
                		"nombre",
                		"entorno",
                		"activo",
                		"empresa",
                		"permisoOperacion"}, 
                		whereClause,
                		null, null, null, null, null);	
        
        
        if (titulos != null){
        	titulos.moveToFirst();
        }
        
        return titulos;
    }
    
    /**
     * Same base filter as getTitulosDisponibles, including bit 2, plus a rule on codigo that
     * depends on error.
     */
    public final Cursor getTitulosExcluyendo(int entorno, int empresa, int kind, int codigo, int error){
    	
    	Cursor titulos;
    	String whereClause;

        whereClause = "activo=1 AND entorno=" + entorno + " AND empresa=" + empresa + " AND ((permisoOperacion>>2) & 1)=" + 1;
            		
        switch(kind)
        {
        case 0:
        	whereClause=StringConcat.concat(whereClause, " AND (perso=0)");
        	break;
        case 1:
        case 2:
        	whereClause = whereClause + " AND (perso=0 OR " + "perso=" + kind + ")";
        	break;
        }
        
        //Con error==0 se excluye el titulo indicado.
        if(error==0){
			whereClause = whereClause + " AND (codT!=" + codigo + ")";
		}
		else{
			// With a nonzero error, only codes 1568 and 1824 restrict the result to that same
			// title; any other code adds no codT condition.
			if(codigo==1568 || codigo==1824){
				//solo es valido el propio titulo.
				whereClause = whereClause + " AND (codT=" + codigo + ")";
			}
		}
        
    	LogUtils2.log("fetchTituloDisp - whereClause: ", whereClause);
    	titulos = db.query(true, "titulos", new String[] {
                		"_id",
                		"codT",
                		"nombre",
                		"entorno",
                		"activo",
                		"empresa",
                		"permisoOperacion"}, 
                		whereClause,
                		null, null, null, null, null);	
        
        
        if (titulos != null){
        	titulos.moveToFirst();
        }
        
        return titulos;
    }
    
    /**
     * Applies the getTitulosExcluyendo filters and then also restricts codT to the codigos list.
     */
    public final Cursor getTitulosExcluyendoEn(int entorno, int empresa, int kind, int codigo, int error, int[] codigos){
    	
    	Cursor titulos;
    	String whereClause;
    	String whereClause2;

        whereClause = "activo=1 AND entorno=" + entorno + " AND empresa=" + empresa + " AND ((permisoOperacion>>2) & 1)=" + 1;
            		
        switch(kind)
        {
        case 0:
        	whereClause=StringConcat.concat(whereClause, " AND (perso=0)");
        	break;
        case 1:
        case 2:
        	whereClause = whereClause + " AND (perso=0 OR " + "perso=" + kind + ")";
        	break;
        }
        
        //Con error==0 se excluye el titulo indicado.
        if(error==0){
			whereClause = whereClause + " AND (codT!=" + codigo + ")";
		}
        else{
        	if(codigo==1568 || codigo==1824){
        		//solo vale el propio titulo.
        		whereClause = whereClause + " AND (codT=" + codigo + ")";
        	}
        }
        
        // The query uses whereClause2, which is whereClause with the IN list appended. Both the
        // log line and db.query read it.
        whereClause2 = StartBuilder.startBuilder(whereClause, " AND codT IN ").append(Arrays.toString(codigos).replace("[", "(").replace("]", ")")).toString();
              
    	LogUtils2.log("fetchTituloDisp - whereClause: ", whereClause2);
    	titulos = db.query(true, "titulos", new String[] {
                		"_id",
                		"codT",
                		"nombre",
                		"entorno",
                		"activo",
                		"empresa",
                		"permisoOperacion"}, 
                		whereClause2,
                		null, null, null, null, null);	
        
        
        if (titulos != null){
        	titulos.moveToFirst();
        }
        
        return titulos;
    }
    
    /**
     * The key is bound as a parameter rather than concatenated. A null clave becomes the literal
     * "null" through String.valueOf. The key must exist: with no matching row the cursor is empty
     * and getString throws CursorIndexOutOfBoundsException. The "" default is returned only if the
     * cursor is null.
     */
    public final String getDatoGeneral(String clave) {    	
    	String valor = "";
    	
    	Cursor dato;
    	dato = db.query(true, TAG_DATOS_GENERALES, new String[] {
    			"_id",
    			"nombre",
    			"valor"}, "nombre=?", 
    			new String[] {String.valueOf(clave)}, null, null, null, null);
        if (dato != null) {
        	dato.moveToFirst();
        	valor = dato.getString(2);
        	dato.close();
        }
        return valor;
    }
    
    public final Cursor getOperadorByCodEmp(int codigo, int entorno) {    	 
    	Cursor operador; 
    	
    	// permisoOperacion is not selected here, so the cursor has six columns, with codEmp at
    	// index 2 and entorno at index 3.
    	operador = db.query(true, TAG_OPERADORES, new String[] {
    			"_id",
    			"empresa",
    			"codEmp",
    			"entorno",
    			"url",
    			"mostrar"}, 
    			"codEmp="+ codigo + " AND " + "entorno=" + entorno, null,
                null, null, null, null);
        if (operador != null) {
        	operador.moveToFirst();
        }
        return operador; 
    }
    
    /**
	* Devuelve el campo es_tuin del titulo con el codigo indicado.
	* @param codigo
     * @return int
     */
    public final int esTuin(int codigo) {
    	AppLog.log("mobilisDBAdapter::esTuin");
    	
    	// Read from the stored es_tuin of the first matching row. As in getDatoGeneral, a code
    	// with no row makes getInt throw.
    	int tuin=0;
       	Cursor t;
       	
       	String whereClause = "codT=" + codigo;
       	
    	t = db.query(true, "titulos", new String[] {"es_tuin"}, whereClause, null, null, null, null, null);


    	if (t != null){
        	t.moveToFirst();
        	tuin = t.getInt(0);
        	t.close();
        }
    	IntLogger.logInt("mobilisDBAdapter::esTuin:es_tuin: ", tuin);
    	
    	return tuin;
    }
    
}
