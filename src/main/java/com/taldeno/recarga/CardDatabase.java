package com.taldeno.recarga;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.CreditCard;

/**
 * Tarjetas de crédito guardadas, en su propia base de datos. The security code is not stored.
 */
public final class CardDatabase {

    private static final String TABLA = "tarjetas";
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public CardDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, "tarjetas", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT, pan TEXT, mes TEXT, anio TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public CardDatabase open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public ArrayList<CreditCard> getCards() {
        ArrayList<CreditCard> cards = new ArrayList<>();
        try (Cursor c = db.query(TABLA, new String[]{"_id", "alias", "pan", "mes", "anio"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                cards.add(new CreditCard(c.getLong(0), c.getString(1), c.getString(2), null, c.getString(3), c.getString(4)));
            }
        }
        return cards;
    }

    public long insert(String alias, String pan, String mes, String anio) {
        ContentValues values = new ContentValues();
        values.put("alias", alias);
        values.put("pan", pan);
        values.put("mes", mes);
        values.put("anio", anio);
        return db.insert(TABLA, null, values);
    }

    public boolean delete(long id) {
        return db.delete(TABLA, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
