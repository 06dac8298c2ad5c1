/*
 * Static accessors over one private SharedPreferences file that holds registration data, billing
 * details, the stored key, the pending-recording flag, payment references and settings. Every
 * writer opens an editor, changes one or more keys and calls apply(), which updates memory at once
 * and writes to disk in the background. Readers fall back to defaults: "" for strings, -1 for the
 * int readers, false for the recording flag, null when billing data or the key is absent.
 * clearAllData empties the preferences and deletes the app's cache and data directories except
 * lib.
 */
package app.card2;

import app.text.AppSettings2;
import app.text.ExceptionLogger;
import app.text.LogUtils2;
import app.text.StringConcat;
import app.transit.BillingData;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public abstract class PrefsStore {
    // Pending recording
    public static void clearPendingRecording(Context ctx) {
        // Sets the same flag isRecordingPending reads, so that check returns false until another
        // writer sets it again.
        SharedPreferences.Editor ed = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        ed.putBoolean("grabacionPendiente", false);
        ed.apply();
    }

    // Full app reset: clears SharedPrefs and deletes cache/data dirs except lib/
    public static void clearAllData(Context ctx) {
        // The preferences are cleared through the editor before any directory is deleted. A
        // failure while deleting the cache is logged and the data-directory pass still runs.
        ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit().clear().apply();
        try {
            File cache = ctx.getCacheDir();
            if (cache != null && cache.isDirectory()) {
                deleteRecursively(cache);
            }
        } catch (Exception e) {
            ExceptionLogger.logException("Exception: ", e);
        }
        File cacheDir = ctx.getCacheDir();
        // The data directory is taken as the parent of the cache directory. requireNonNull throws
        // NullPointerException if there is no parent or the listing fails.
        File dataDir = new File(Objects.requireNonNull(cacheDir.getParent()));
        if (dataDir.exists()) {
            String[] children = Objects.requireNonNull(dataDir.list());
            for (String child : children) {
                // Every child except lib is deleted, including the cache directory already emptied
                // above.
                if (!child.equals("lib")) {
                    File toDelete = new File(dataDir, child);
                    deleteRecursively(toDelete);
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + child + " DELETED *******************");
                }
            }
        }
    }

    public static void saveMifareUid(Context ctx, String uid) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        ed.putString("mifareUID", uid);
        ed.apply();
    }

    /**
     * Appends a UID to a "|"-separated list; the first entry gets no leading separator. E.g. ""
     * plus X gives "X", then plus Y gives "X|Y". There is no duplicate check, so adding the same
     * UID twice stores it twice.
     */
    public static void addMifareCard(Context ctx, String uid) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        String mifareList = prefs.getString("listaTarjetasMf", "");
        if (mifareList.length() > 0) {
            mifareList = mifareList + "|" + uid;
        } else {
            mifareList = StringConcat.concat(mifareList, uid);
        }
        ed.putString("listaTarjetasMf", mifareList);
        ed.apply();
    }

    public static void saveRedsysReference(Context ctx, String ref) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        // A reference of "0" is not stored, and whatever reference was saved before stays in
        // place.
        if (!ref.equals("0")) {
            ed.putString("referenciaRedsys", ref);
        }
        ed.apply();
    }

    public static BillingData loadBillingData(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        Logger.log("Entra en leerDatosFacturacion");

        String email = prefs.getString("email", "");
        Logger.log("Valor de email: " + email);

        String nombre = prefs.getString("nombre", "");
        String direccion = prefs.getString("direccion", "");
        String poblacion = prefs.getString("poblacion", "");
        String cpostal = prefs.getString("cp", "");
        String nif = prefs.getString("nif", "");

        BillingData billing = null;
        // Billing data counts as present only when an email is stored; without one the method
        // returns null even if other fields are set.
        if (email != null && !email.equals("")) {
            billing = new BillingData(email, nombre, direccion, poblacion, cpostal, nif);
        }
        return billing;
    }

    public static String readString(Context ctx, String key) {
        return ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void resetReturnOrderPending(Context ctx) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        // Marks no return order pending by storing "0" under "ordenDevolucionPend".
        ed.putString("ordenDevolucionPend", "0");
        ed.apply();
    }

    public static String dumpPreferences(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        // Each entry becomes a line "key:value" preceded by a newline, so the result starts with
        // "\n".
        for (Map.Entry<String, ?> dev : prefs.getAll().entrySet()) {
            StringBuilder sbl = new StringBuilder();
            sbl.append(dev.getKey());
            sbl.append(":");
            sbl.append(dev.getValue().toString());
            if (dev.getKey().equals("cargafechaPago")) {
                // The payment timestamp is read as a Long and printed as dd/MM/yyyy HH:mm:ss
                // straight after its raw value. A stored 0 leaves the Calendar at the current
                // time.
                long milisegundos = (Long) dev.getValue();
                Calendar cal = Calendar.getInstance();
                if (milisegundos != 0) {
                    cal.setTimeInMillis(milisegundos);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
                sbl.append(sdf.format(cal.getTime()));
            }
            sb.append("\n");
            sb.append(sbl);
        }
        return sb.toString();
    }

    /**
     * Stores the registration id and phone, blanks the stored card UID, and records version 6,
     * which checkRegistrationData compares against.
     */
    public static void saveRegistration(Context ctx, String regId, String telefono) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        Logger.log("Saving regId on app version 6");
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("registration_id", regId);
        ed.putString("telefono", telefono);
        ed.putString("mifareUID", "");
        ed.putInt("appVersion", 6);
        ed.apply();
    }

    public static void clearToken(Context ctx) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        ed.putString("token", "");
        ed.apply();
    }

    public static boolean isRecordingPending(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        return prefs.getBoolean("grabacionPendiente", false);
    }

    /**
     * The key bytes are stored as a string produced by Logger.encodeBytes; loadKey turns it back
     * with Logger.decodeBytes.
     */
    public static void saveKey(Context ctx, byte[] clave) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        Logger.log("REGISTRO", "grabarClave - claveE: " + clave.length + " bytes");
        String claveS = Logger.encodeBytes(clave.length, clave);
        ed.putString("claveE", claveS);
        ed.apply();
    }

    public static int getMifareMode(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        // Returns -1 when saveMifareMode has never been called.
        return prefs.getInt("tratarMifare", -1);
    }

    public static void saveReturnOrderPending(Context ctx, String orderId) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        editor.putString("ordenPagoPend", orderId);
        editor.apply();
        LogUtils2.log("UtilRegistro.storeOrdenPagoPend::ordenPagoPend: ", orderId);
    }

    /**
     * Returns null when no key string is stored, and otherwise whatever Logger.decodeBytes yields.
     */
    public static byte[] loadKey(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        String claveS = prefs.getString("claveE", "");
        byte[] claveE = null;
        if (claveS != null && !claveS.equals("")) {
            claveE = Logger.decodeBytes(claveS);
        }
        if (claveE == null) {
            Logger.log("REGISTRO", "leerClaveE - claveE = null");
        } else {
            Logger.log("REGISTRO", "leerClaveE - claveE: " + claveE.length + " bytes");
        }
        return claveE;
    }

    public static void saveLanguage(Context ctx, String lang) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        ed.putString("idioma", lang);
        ed.apply();
    }

    public static void clearRedsysReference(Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        editor.remove("referenciaRedsys");
        editor.apply();
    }

    public static int readInt(Context ctx, String key) {
        SharedPreferences pref = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        return pref.getInt(key, -1);
    }

    public static void saveBillingData(Context ctx, BillingData billing) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        Logger.log("Entra en guardarDatosFacturacion");
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("email", billing.getEmail());
        ed.putString("nombre", billing.getName());
        ed.putString("direccion", billing.getAddress());
        ed.putString("poblacion", billing.getCity());
        ed.putString("cp", billing.getPostalCode());
        ed.putString("nif", billing.getNif());
        Logger.log("Valor de email: " + billing.getEmail());
        ed.apply();
    }

    /**
     * Removes the given key, clears the pending-recording flag and drops the last-card entry, all
     * in one editor, so they are applied together.
     */
    public static void clearRecordingState(Context ctx, String extra) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        editor.remove(extra);
        editor.putBoolean("grabacionPendiente", false);
        editor.remove("ultimaTarjetaGrabar");
        editor.apply();
    }

    /**
     * Returns 1 when the stored phone differs from the one given, or the stored version is not 6;
     * otherwise returns 0. With nothing stored, the version defaults to Integer.MIN_VALUE, so the
     * result is 1. E.g. phone "" stored and phone "600" given returns 1 at the first check.
     */
    public static int checkRegistrationData(Context ctx, String telefono) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);

        String registration_id = sharedPreferences.getString("registration_id", "");
        String telefonoR = sharedPreferences.getString("telefono", "");
        int registeredVersion = sharedPreferences.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = 6;
        Log.d("RECARGALIB", "comprobarDatosRegistro - telefonoR: " + telefonoR + ", registrationId: " + registration_id + ", currentVersion: " + currentVersion + ", registeredVersion: " + registeredVersion);
        if (telefonoR != null && !telefonoR.equals(telefono)) {
            return 1;
        }
        if (registration_id != null && registration_id.isEmpty()) {
            boolean ready = AppSettings2.chipNxp;
        }
        if (registeredVersion != currentVersion) {
            return 1;
        } else {
            return 0;
        }
    }

    public static void saveMifareMode(Context ctx, int tratarMifare) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        editor.putInt("tratarMifare", tratarMifare);
        editor.apply();
    }

    /**
     * Pairs with readInt, which returns -1 for a name that was never saved.
     */
    public static void saveInt(int valor, Context ctx, String name) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        editor.putInt(name, valor);
        editor.apply();
    }

    /**
     * Same write as storeString, but this one also logs the key and value.
     */
    public static void saveString(Context ctx, String extra, String data) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        Logger.log("REGISTRO", "guardarDatosRegString::" + extra + ":" + data);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(extra, data);
        ed.apply();
    }

    public static void saveDebugLevel(Context ctx, int nivel) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("debug", nivel);
        ed.apply();
    }

    public static void storeString(Context ctx, String extra, String token) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        editor.putString(extra, token);
        editor.apply();
    }

    public static void saveRedsysFlag(Context ctx, Boolean save) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        editor.putBoolean("guardarReferenciaRedsys", save);
        editor.apply();
    }

    /**
     * Stored as a long under "fechaPagoPend".
     */
    public static void savePaymentDate(Context ctx, long value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE).edit();
        editor.putLong("fechaPagoPend", value);
        editor.apply();
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. It stops and
     * returns false at the first child that cannot be deleted, leaving the rest in place. A
     * directory that cannot be listed makes requireNonNull throw.
     */
    private static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (String child : Objects.requireNonNull(fileOrDirectory.list())) {
                if (!deleteRecursively(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Context.deleteFile works on a plain file name inside the app's private files directory; a
     * name containing a path separator throws IllegalArgumentException.
     */
    public static void deleteStoredFile(Context ctx, String path) {
        ctx.deleteFile(path);
    }

    /**
     * Only ever writes true; no method here sets the acceptance back to false.
     */
    public static void saveTermsAccepted(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("emt", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("aceptacion_condiciones_uso", true);
        ed.apply();
    }
}
