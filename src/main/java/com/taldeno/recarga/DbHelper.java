/*
 * Creates and upgrades the app's SQLite database, named "emt", at schema version 2. onCreate
 * builds four tables, and onUpgrade drops every one of them and calls onCreate again.
 */
package com.taldeno.recarga;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DbHelper extends SQLiteOpenHelper {
	
	DbHelper(Context context) {
	    // SQLiteOpenHelper compares this version with the stored one and calls onUpgrade when the
	    // stored version is lower.
	    super(context, "emt", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table titulos (_id integer primary key autoincrement, codT integer not null,nombre text not null,conTarifa integer not null,entorno int not null,empresa int not null,activo int not null,maxViajes int not null,usoZona int not null,usoPer int not null,permisoOperacion int not null,es_tuin int not null,perso int not null,monedero int not null,validezMonedero int not null,tvfiv int not null);");
    	db.execSQL("create table datosgenerales (_id integer primary key autoincrement, nombre text not null, valor text not null);");
    	// ofertaTitulos is created and dropped here, but no DbAdapter method reads or writes it.
    	db.execSQL("create table ofertaTitulos (_id integer primary key autoincrement, ofertaID integer not null,tituloID integer not null,opcion text not null,codTarifa int not null,precio text not null,nViajes int not null,zona int not null,precioN text not null);");
    	// Inserts that repeat an empresa and entorno pair replace the existing row instead of
    	// failing.
    	db.execSQL("create table operadores (_id integer primary key autoincrement, empresa text not null, entorno int not null, codEmp int not null,url String not null,mostrar text not null, permisoOperacion int not null,UNIQUE(empresa,entorno) ON CONFLICT REPLACE )");
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("MobilisDbAdapter", "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets the drops succeed even when a table is absent, so onCreate can always
		// rebuild the full set. Every earlier version is handled the same way and loses all data.
		db.execSQL("DROP TABLE IF EXISTS titulos");
		db.execSQL("DROP TABLE IF EXISTS datosgenerales");
		db.execSQL("DROP TABLE IF EXISTS ofertaTitulos");
		db.execSQL("DROP TABLE IF EXISTS operadores");
		onCreate(db);
	}
	
}
