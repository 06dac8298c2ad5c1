/*
 * Holds process-wide mutable settings, flags and counters as public static fields with starting
 * values; any code in the process reads and writes them directly, and no synchronization is shown
 * around them.
 */
package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract with only static members, so it serves as a shared holder and cannot be instantiated
 * directly.
 */
public abstract class AppSettings2 {
    public static int simulacionTpv = 0;
    public static int errorCount = 0;
    public static int counter = 0;
    public static int offset = 0;
    public static int index = 0;
    public static int maxSize = 700;
    public static int pageSize = 2000;
    public static int position = 0;
    public static int activacionNfc = 0;
    public static int simulacion = 0;
    public static int menuDebug = 0;
    public static int version = 1;
    public static boolean chipNxp = false;
    public static boolean debugMode = false;
    public static boolean enabledFlagK = false;
    public static boolean redsysInApp = true;
    public static boolean pendingFlag = false;
    public static boolean processingFlag = false;
    public static boolean finishedFlag = false;
    public static boolean cancelledFlag = false;
    public static boolean autoRetry = true;
    public static int enviarPruebas = 1;
    public static boolean grabacionSector = true;
    public static int maxRetries = 5;
    public static int presenceDelay = 250;
    public static boolean readerTypeChangeAllowed = true;
    public static int leerNfcA = 0;
    public static int idDispositivo = 0;
    public static boolean modoOscuro = false;
    public static boolean grabacionSectorHabilitada = true;
    public static int codigoVersion = 5;
    /**
     * Both timeouts are in milliseconds: 300000 ms is 5 minutes and 600000 ms is 10 minutes.
     */
    public static long shortTimeoutMs = 300000;
    public static long longTimeoutMs = 600000;
    public static String lastValue = "";
    public static String label = "";
    /**
     * Raw list that starts empty, so the compiler does not check the type of its elements.
     */
    public static List sectoresOmitidos = new ArrayList();
}
