/*
 * Static lookups and resets against the local database reached through DbAdapter. Each method
 * builds its own adapter, opens it, runs one query or reset, logs any exception through
 * ExceptionLogger and closes the adapter, so calls share no connection or state and need no order.
 * When a query throws or finds no rows, each lookup returns a default value instead of throwing.
 */
package app.card2;

import app.text.ExceptionLogger;
import app.text.IntFormatter;

import com.taldeno.recarga.DbAdapter;

import android.content.Context;
import android.database.Cursor;

public abstract class TitleRepository {

    /**
     * Returns column 5 of the operator cursor as text. The default, kept when no row comes back or
     * any step throws, is operatorCode run through IntFormatter. fieldCount is passed straight to
     * the query.
     */
    public static String getOperatorData(Context context, int operatorCode, int fieldCount) {
        String fieldValue = IntFormatter.appendInt("", operatorCode);
        DbAdapter dbAdapter = new DbAdapter(context);
        try {
            dbAdapter.open();
            Cursor cursor = dbAdapter.getOperadorByCodEmp(operatorCode, fieldCount);
            try {
                if (cursor.getCount() > 0) {
                    fieldValue = cursor.getString(5);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            ExceptionLogger.logException("Excepción obtenerDatosOperadorDB: ", e);
        }
        // Reached on both the normal and the failure path, because every exception is caught
        // above.
        dbAdapter.close();
        return fieldValue;
    }

    /**
     * Returns the adapter's esTuin value for the title, or 0 when opening or querying throws.
     */
    public static int isTuin(Context context, int titleCode) {
        DbAdapter dbAdapter = new DbAdapter(context);
        int isTuin = 0;
        try {
            dbAdapter.open();
            isTuin = dbAdapter.esTuin(titleCode);
        } catch (Exception e) {
            ExceptionLogger.logException("Excepción esTuin: ", e);
        }
        dbAdapter.close();
        Logger.log("Título " + titleCode + " es_tuin: " + isTuin);
        return isTuin;
    }

    /**
     * Field 2 is read as a string and every other index as an int turned into text. Without a row,
     * the default is the title code for field 2 and "0" for any other index, so fieldIndex 4 with
     * no match yields "0".
     */
    public static String getTitleData(Context context, int titleCode, int fieldIndex) {
        String fieldValue = fieldIndex == 2 ? IntFormatter.appendInt("", titleCode) : "0";
        Logger.log("codigoTitulo: " + titleCode + ", nCampo: " + fieldIndex);
        DbAdapter dbAdapter = new DbAdapter(context);
        try {
            dbAdapter.open();
            Cursor cursor = dbAdapter.getTitulo(titleCode);
            try {
                if (cursor.getCount() > 0) {
                    fieldValue = fieldIndex == 2 ? cursor.getString(fieldIndex) : "" + cursor.getInt(fieldIndex);
                    Logger.log("Respuesta - obtenerDatosTitulo: " + fieldValue);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            ExceptionLogger.logException("Excepción obtenerDatosTitulo: ", e);
        }
        dbAdapter.close();
        return fieldValue;
    }

    public static int getTitleCount(Context context) {
        DbAdapter dbAdapter = new DbAdapter(context);
        int titleCount = 0;
        try {
            dbAdapter.open();
            // Counts the rows of the titulos table; the result stays 0 if the adapter throws.
            titleCount = dbAdapter.countRows("titulos");
        } catch (Exception e) {
            ExceptionLogger.logException("Excepción obtenerNumTitulos: ", e);
        }
        dbAdapter.close();
        Logger.log("Número de títulos: " + titleCount);
        return titleCount;
    }

    public static void clearTable(Context context, int tableCode) {
        DbAdapter dbAdapter = new DbAdapter(context);
        try {
            dbAdapter.open();
            // Codes 1, 2 and 3 reset the titles, general data and operators tables. Any other code
            // opens and closes the adapter without changing anything.
            switch (tableCode) {
                case 1:
                    dbAdapter.resetTitulos();
                    Logger.log("Borrar tabla Datos Títulos");
                    break;
                case 2:
                    dbAdapter.resetDatosGenerales();
                    Logger.log("Borrar tabla Datos Generales");
                    break;
                case 3:
                    dbAdapter.resetOperadores();
                    Logger.log("Borrar tabla Operadores");
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException("Excepción borrarTabla: ", e);
        }
        dbAdapter.close();
    }
}
