/*
 * Sets up the whole app when the process starts, then serves as a shared access point for the
 * database, image loader, language, tokens and the current activity. onCreate runs a fixed
 * sequence: logging, environment and install-time markers, settings loaded from an asset XML, the
 * local SQLite database, the image disk cache, translations, Parse push, language, AppCenter crash
 * reporting and analytics. Settings must load first because Parse, AppCenter and analytics read
 * their keys from AppSettings. Persistent values such as language, tokens, flags and the
 * last-synced version go through EMTApplicationCache. The instance itself keeps per-process state:
 * the database, image loader, current activity, a Handler and session flags.
 */
package es.quavovik.emt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.cuatroochenta.commons.BaseApplication;
import com.cuatroochenta.commons.IApplicationContextListener;
import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.settings.SettingsManager;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.mdf.ImageLoaderFileNameGenerator;
import com.cuatroochenta.mdf.MDFFileManager;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import es.quavovik.emt.analytics.AnalyticsManager;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.incidences.PeriodicallyIncidenceUpdateTask;
import es.quavovik.emt.model.QuavoVikDatabase;
import es.quavovik.emt.model.QuavoVikDatabaseSingleton;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.utils.InfoAlertManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * @description Singleton clase principal de la APP. Se instancia cuando se lanza la APP.
 *              Extiende la clase {@link BaseApplication}
 */
public class EMTApplication extends BaseApplication implements IApplicationContextListener {

    /**
     * Session-only flag kept in memory; applicationStarted resets it to false and it is never
     * persisted.
     */
    private boolean mAskedThisSessionForLocationPermission = false;
    /**
     * Relative suffixes joined to a base directory: the database path to both the internal and
     * external files dirs, the MDF cache to the internal files dir, and images, PDF and logs to
     * external storage under Android/data/<package>.
     */
    private static final String APP_DATABASE_FILE_PATH = "/database/quavovik.sqlite";
    private static final String APP_IMAGES_FILE_PATH = "/images/";
    private static final String APP_LOGS_FILE_PATH = "/logs/";

    private static final String APP_PDF_FILE_PATH = "/pdf/";
    private static final String APP_MDF_CACHE_FILE_PATH = "/mdf_files/";

    /**
     * Raw resource id handed to the base class through getRawTranslationsId when it loads
     * translations.
     */
    private static int RESOURCE_ID = R.raw.translations;

    private QuavoVikDatabase database;
    private ImageLoader imageLoader;
    /**
     * Created during field initialisation, which Android performs on the main thread, so runnables
     * posted through getHandler run on the UI thread.
     */
    private Handler mHandler = new Handler();


    /**
     * Set by activities through setCurrentActivity; while it is null, checkLocationPermission does
     * nothing.
     */
    private EMTBaseActivity mCurrentActivity;

    private AnalyticsManager analyticsManager;
    /**
     * getAllLineStopsArray returns this same list object, so every caller reads and mutates one
     * shared list.
     */
    private ArrayList<LineStop> mLineStopsArray = new ArrayList<>();

    @Override
    public void onCreate() {

        super.onCreate();
        // Registers this instance before any init step, so later steps and callers can reach the
        // application.
        setCurrentApplication(this);

        LogUtils.LOG_ENABLED = true;

        LogUtils.LOG_TAG = getString(R.string.app_name);

        String productionEnvironment = "PROD";
        if (!StringUtils.isEmpty(productionEnvironment)) {
            // Rewritten on every launch, so the cached environment key always holds the production
            // marker after startup.
            EMTApplicationCache.getInstance().saveString("BAS_KEY_CURRENT_ENVIRONMENT", productionEnvironment);
        }

        // Stored only when no install time exists yet, so later launches keep the first-launch
        // timestamp.
        if (!EMTApplicationCache.getInstance().isInstallAppTimeSet()) {
            EMTApplicationCache.getInstance().setInstallAppTime(System.currentTimeMillis());
        }

        // Must run before the Parse, AppCenter and analytics steps, since they read their keys
        // from AppSettings.
        initAppSettings();

        initDatabase();

        initImageLoader();

        initTranslations();

        initParse();

        initLanguage();

        initAppCenter();

        initAnalytics();

        EMTApplicationCache.getInstance().initMapSelectedFilters();
        EMTApplicationCache.getInstance().initTopics();
    }

    private void initAppCenter() {
        // Only the crash-reporting module is started, using the key read from the loaded settings.
        AppCenter.start(this, AppSettings.getInstance().getCOEMTAppCenterAndroidKey(),
                Crashes.class);
    }

    private void initParse() {
        ///// BEGIN ---------------------------------- CONFIGURACION PARSE

        if (!AppSettings.getInstance().isProductionMode()) {

            //Muestra la URL de PARSE para comprobacion (solo muestra en modo PRE)
            LogUtils.d("Parse Push Url: " + AppSettings.getInstance().getCOEMTPushUrl());
        }
        // Parse must be initialised before updateParseLanguage and getCurrentInstallation below
        // can use the installation.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(AppSettings.getInstance().getCOEMTPushApplicationKey())
                .server(AppSettings.getInstance().getCOEMTPushUrl())
                .clientKey(AppSettings.getInstance().getCOEMTPushClientKey()).build());

        // Runs before initLanguage, so this first write uses getLanguage's fallback; initLanguage
        // then calls setCurrentLanguage, which writes the language again.
        updateParseLanguage();

        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();

        if (installation != null) {
            // The callback logs the installation ids even when saving failed; an error is only
            // printed.
            installation.saveInBackground(new SaveCallback() {

                @Override
                public void done(ParseException e) {

                    LogUtils.d("PARSE ObjectId " + installation.getObjectId());
                    LogUtils.d("PARSE Installation Id " + installation.getInstallationId());
                    LogUtils.d("PARSE Device token " + installation.getString("deviceToken"));

                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        }
        ///// END ---------------------------------- CONFIGURACION PARSE
    }


    public void initImageLoader() {

        // The custom directory must be set before getCacheDir below, so the returned dir is the
        // mdf_files folder under internal storage.
        MDFFileManager.cacheType = MDFFileManager.MDFFileManagerCacheType.CUSTOM_DIR;
        MDFFileManager.setCustomCacheDir(getMDFCacheFile().getAbsolutePath());

        // One generator is shared by MDFFileManager and the disc cache, so both derive the same
        // file names for the same image.
        ImageLoaderFileNameGenerator generator = new ImageLoaderFileNameGenerator();
        File cacheFile = MDFFileManager.getInstance().getCacheDir();
        MDFFileManager.getInstance().setFileNameGenerator(generator);
        UnlimitedDiscCache discCache = new UnlimitedDiscCache(cacheFile, generator);

        imageLoader = ImageLoader.getInstance();

        // RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_POWER_OF_2 decodes at 1/2,
        // 1/4 and similar power-of-two fractions of the full size.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Weak references let the garbage collector reclaim cached bitmaps; the disc cache has no
        // size limit, and up to 5 threads load images at once.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new WeakMemoryCache())
                .discCache(discCache)
                .threadPoolSize(5)
                .defaultDisplayImageOptions(displayImageOptions)
                .build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // getImageLoader caller.
        imageLoader.init(config);
    }

    public void deleteMDFFiles() {
        File mdfFile = getMDFCacheFile();
        if (mdfFile.exists()) {
            File[] mdfFiles = mdfFile.listFiles();
            if (mdfFiles != null) {
                for (File file : mdfFiles) {
                    // Matches any plain file whose name contains ".php" anywhere, for example
                    // "x.php?id=3". Subdirectories are skipped, and the result of delete is not
                    // checked.
                    if (file.isFile() && file.getName().contains(".php")) {
                        file.delete();
                    }
                }
            }
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    private void initDatabase() {

        // Reuses the shared database instance when one exists and creates a new one only when the
        // singleton returns null.
        database = QuavoVikDatabaseSingleton.getInstance();
        if (database == null) {
            database = new QuavoVikDatabase();
        }

        // While the cached flag is unset, any file at the internal path is deleted before it is
        // opened, so openOrCreateWithPath starts a new one. This runs before the external copy
        // below.
        if (!isDatabaseCreated()) {
            getAppDatabaseFile().delete();
            setIsDatabaseCreated(true);
        }

        // Runs after the flag-based delete, so a file copied from external storage replaces
        // whatever sits at the internal path.
        checkPreviousDatabaseExternalExistence();

        database.openOrCreateWithPath(getAppDatabaseFile());
        // Culture is fixed to Spanish here, whatever UI language initLanguage picks later.
        database.setCulture("es");
    }

    private void checkPreviousDatabaseExternalExistence() {

        try {
            File filesDir = getApplicationContext()
                    .getExternalFilesDir(null);// Returns null if DEVICE without SDCARD DATABASE
            // When filesDir is null this line throws, and the outer catch logs it, so startup goes
            // on without any copy.
            File fileDatabase = new File(filesDir.getAbsoluteFile() + APP_DATABASE_FILE_PATH);
            LogUtils.d("EMT Valencia Checking database file:" + fileDatabase.getAbsolutePath());
            // copy deletes the external file after a successful copy, so an external database is
            // brought over only once.
            if (fileDatabase.exists()) {

                LogUtils.d("EMT Valencia", " External database exists, copy to internal storage");
                try {
                    copy(fileDatabase, getAppDatabaseFile());
                } catch (IOException e) {
                    LogUtils.d("EMT Valencia", " Copy failed");
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            LogUtils.d("EMT Valencia", " Check database failed");
            e.printStackTrace();
        }
    }

    /**
     * Copies src to dst in 1024-byte chunks and then deletes src. The nested finally blocks close
     * the output and then the input even if a write fails. Any IOException leaves before the
     * delete, so src is removed only after a complete copy.
     */
    public static void copy(File src, File dst) throws IOException {
        LogUtils.d("EMT Valencia", " Copying database");
        // Sometimes the destination file or subdirectory do not exists
        if (!dst.exists()) {
            // Creates the missing parent folders, for example the database folder under the
            // internal files dir, so opening the output stream does not fail.
            File destFile = new File(dst.getParent());
            destFile.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try
        {
            OutputStream out = new FileOutputStream(dst);
            try
            {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    out.write(buf, 0, len);
                }
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
        // Deletion is reached only after both streams have closed without an exception.
        src.delete();
    }

    public void setCurrentActivity(EMTBaseActivity currentActivity) {
        mCurrentActivity = currentActivity;
    }


    public EMTBaseActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void manageDataSyncSuccess(boolean isOnCreate) {
        // Stores the current versionName as the version of the last successful sync.
        setAppVersionAfterLastSyncSucceed();
    }


    /* ------------------------------ APP VERSION -------------------*/
    private void setAppVersionAfterLastSyncSucceed() {
        try {
            // versionName comes from the installed package; if lookup fails, the error is only
            // printed and the stored value stays as it was.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String version = packageInfo.versionName;
            EMTApplicationCache.getInstance().setAppVersionLastSync(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /* ------------------------------ APP SETTINGS ---------------------- */

    private void initAppSettings() {
        try {
            // Any failure to open or parse the asset is only printed, and startup goes on with
            // whatever AppSettings already holds.
            SettingsManager.getInstance().configureCacheWithFile(AppSettings.getInstance(),
                    getAssets().open("settings/settings.xml"),
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getAnalyticsGaCode() {
        return AppSettings.getInstance().getCOEMTAnalyticsId();
    }


    private void initAnalytics() {
        analyticsManager =
                new AnalyticsManager(this);
    }

    /**
     * Only builds the path under external storage; the folder is not created here, and the same
     * applies to the PDF and logs folders.
     */
    public File getImagesDir() {
        String packageName = getPackageName();
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                +"/Android/data/"+packageName+APP_IMAGES_FILE_PATH);
    }

    public File getPDFDir() {
        String packageName = getPackageName();
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                +"/Android/data/"+packageName+APP_PDF_FILE_PATH);
    }

    public File getLogsDir() {
        String packageName = getPackageName();
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Like the images and PDF folders, this path is built on external storage.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                +"/Android/data/"+packageName+APP_LOGS_FILE_PATH);
    }

    private boolean isInitialDataLoaded() {
        return EMTApplicationCache.getInstance().isInitialDataLoaded();
    }

    private void setIsInitialDataLoaded(boolean isInitialDataLoaded) {
        EMTApplicationCache.getInstance().setIsInitialDataLoaded(isInitialDataLoaded);
    }


    /**
     * Casts the base class's INSTANCE field, while getCurrent below goes through
     * BaseApplication.getCurrent; both return the type EMTApplication.
     */
    public static EMTApplication getInstance() {
        return (EMTApplication) INSTANCE;
    }


    private boolean isDatabaseCreated() {
        return EMTApplicationCache.getInstance().isDatabaseCreated();
    }

    private void setIsDatabaseCreated(boolean isDatabaseCreated) {
        EMTApplicationCache.getInstance().setIsDatabaseCreated(isDatabaseCreated);
    }

    private File getAppDatabaseFile() {
        File filesDir = getApplicationContext().getFilesDir();
        // Builds a new File and logs its path on every call; nothing is cached.
        File fileDatabase = new File(filesDir.getAbsoluteFile() + APP_DATABASE_FILE_PATH);
        LogUtils.d("EMT Valencia Retrieving database file:" + fileDatabase.getAbsolutePath());
        return fileDatabase;
    }

    private File getMDFCacheFile() {
        File filesDir = getApplicationContext().getFilesDir();
        // Same pattern as the database path, giving the mdf_files folder that initImageLoader sets
        // as the cache dir and deleteMDFFiles clears.
        File fileDatabase = new File(filesDir.getAbsoluteFile() + APP_MDF_CACHE_FILE_PATH);
        LogUtils.d("EMT Valencia Retrieving MDFCache file:" + fileDatabase.getAbsolutePath());
        return fileDatabase;
    }

    public static EMTApplication getCurrent() {
        return (EMTApplication) BaseApplication.getCurrent();
    }


    public QuavoVikDatabase getAppDatabase() {
        return database;
    }

    /* ------------------------------ APP INITIALIZATION ---------------------- */

    @Override
    public void init() {

        super.init();
    }

    private void initLanguage() {

        // Uses the stored language if there is one, and otherwise the device language.
        String selectedLanguage = StringUtils.getStringNullSafe(EMTApplicationCache.getInstance().getLanguage());

        if (StringUtils.isEmpty(selectedLanguage)) {
            selectedLanguage = getCurrentDeviceLanguage();

        }

        //Solo permitimos Español, Ingles, Catalan y Valencia
        if (selectedLanguage.equalsIgnoreCase("es") ||
                selectedLanguage.equalsIgnoreCase("ca") ||
                selectedLanguage.equalsIgnoreCase("en")) {

            // Mapping: es, ca or en are kept; gl or eu become "es"; anything else becomes "en".
            // For example, device "fr" gives "en" and device "EU" gives "es".
            setCurrentLanguage(selectedLanguage);
        }
        else {
            if (selectedLanguage.equalsIgnoreCase("gl") || selectedLanguage.equalsIgnoreCase("eu")) {
                setCurrentLanguage("es");
            }
            else {
                setCurrentLanguage("en");
            }
        }
    }

    @Override
    public void setCurrentLanguage(String language) {
        // The base class is updated first, then the cache, then the Parse installation, so all
        // three hold the same code.
        super.setCurrentLanguage(language);

        EMTApplicationCache.getInstance().setLanguage(language);
        updateParseLanguage();
    }

    @Override
    protected int getRawTranslationsId() {
        return RESOURCE_ID;
    }

    private void updateParseLanguage() {

        try {
            //PARA EL PUSH
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            if (installation != null) {
                // Uses getLanguage, which turns any code other than es, ca or en into "es" before
                // it is sent. Exceptions are caught, so a failed Parse setup does not stop startup
                // or a language change.
                installation.put("LANGUAGE", getLanguage());
                installation.saveInBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four context-listener callbacks are empty.
     */
    @Override
    public void onApplicationContextLoadError() {

    }

    @Override
    public void onApplicationContextLoadFinished() {

    }

    @Override
    public void onApplicationContextSaveError() {

    }

    @Override
    public void onApplicationContextSaveFinished() {

    }


    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public String getApplicationVersion() {

        PackageManager manager = getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            // Returns null when the package lookup fails, so callers must handle a missing
            // version.
            return null;
        }
    }


    @Override
    public void applicationStarted() {
        super.applicationStarted();

        // Each application start clears the session permission flag, which lets the location
        // prompt be shown again once per session.
        setAskedAlreadyForLocationPermission(false);
    }

    @Override
    public void applicationStopped() {
        super.applicationStopped();
        // Stops the periodic incidence refresh when the application stops.
        PeriodicallyIncidenceUpdateTask.stop();
    }


    public void initAppData(Context context) {
    }


    public String getDeviceModel() {
        // Device model string reported by the OS build properties.
        return Build.MODEL;
    }

    public String getDeviceVersion() {
        // RELEASE is the user-visible version number of the OS.
        return Build.VERSION.RELEASE;
    }

    public String getDeviceName() {
        // Always returns null.
        return null;
    }


    public Class getSessionMainActivityClass() {
        // Activity class that the session logic treats as the main screen.
        return MainActivity.class;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }


    @Override
    public String getLanguage(){
        String language =  super.getLanguage();
        if (language == null){
           // A null language falls back to the device language before the check below.
           language = getCurrentDeviceLanguage();
        }

        //Solo estan habilitados ES, CA y EN
        if (!language.equalsIgnoreCase("es")
                && !language.equalsIgnoreCase("ca")
                && !language.equalsIgnoreCase("en")
        ){

            // Any other code falls back to "es"; for example, "de" gives "es". initLanguage, by
            // contrast, maps unknown codes to "en" before storing them.
            return "es";
        }

        return language;
    }


    /**
     * Manages the notification received and shows its text in a dialog
     * @param activity activity on which we are at this moment
     * @param intent intent carrying the notification data
     */
    public void manageNotificationInOnCreate(Activity activity, Intent intent) {
        // Notifications are ignored while the splash screen is showing.
        if (!(activity instanceof SplashActivity)) {

            if (intent != null && intent.hasExtra("NOTIFICATION_TYPE")) {

                // A missing extra yields Integer.MIN_VALUE, which matches no case, so nothing is
                // shown; only type 0 (a text notification) has a handler.
                int type = intent.getIntExtra("NOTIFICATION_TYPE", Integer.MIN_VALUE);
                switch (type) {
                    // Text notification
                    case 0:
                        String title = intent.getStringExtra("NOTIFICATION_TYPE_TEXT_DATA_TITLE");
                        String body = intent.getStringExtra("NOTIFICATION_TYPE_TEXT_DATA_BODY");
                        // Title or body is null if its extra is absent; the dialog's button uses
                        // the translated "accept" label.
                        InfoAlertManager.showInfoDialogWithTitle(activity, title, body,
                                I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                        break;
                }


            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files are loadable during init.
        MultiDex.install(this);
    }

    /****** ALL LINE STOPS ARRAY METHODS *******/

    public ArrayList<LineStop> getAllLineStopsArray(){
        // Returns the live field itself; no copy is made.
        return mLineStopsArray;
    }


    /* -- PERMISOS -- */

    public boolean isAskedAlreadyForLocationPermission() {
        return mAskedThisSessionForLocationPermission;
    }

    public void setAskedAlreadyForLocationPermission(boolean askedAlreadyForLocationPermission) {
        // Every call writes false to KEY_FIRST_TIME_APP_LAUNCH, whatever the argument.
        EMTApplicationCache.getInstance().saveBoolean("KEY_FIRST_TIME_APP_LAUNCH", false);
        mAskedThisSessionForLocationPermission = askedAlreadyForLocationPermission;
    }



    /* -- TOKENS -- */

    public void setAccessToken(String accessToken) {
        // Tokens are stored and read only through EMTApplicationCache; this class keeps no copy.
        EMTApplicationCache.getInstance().setAccessToken(accessToken);
    }

    public String getAccessToken() {
        return EMTApplicationCache.getInstance().getAccessToken();
    }

    public void setRefreshToken(String refreshToken) {
        EMTApplicationCache.getInstance().setRefreshToken(refreshToken);
    }

    public String getRefreshToken() {
        return EMTApplicationCache.getInstance().getRefreshToken();
    }

    public void setFirebaseToken(String firebaseToken) {
        EMTApplicationCache.getInstance().setFirebaseToken(firebaseToken);
    }

    public String getFirebaseToken() {
        return EMTApplicationCache.getInstance().getFirebaseToken();
    }



    /** -- ON BOARDING -- */

    private boolean hasOnboardingBeenShown = false;

    /**
     * Held in memory only, so it reads false again after the process restarts.
     */
    public boolean hasOnboardingBeenShown() {
        return hasOnboardingBeenShown;
    }

    public void setOnBoardingHasBeenShown(boolean onBoardingHasBeenShown) {
        this.hasOnboardingBeenShown = onBoardingHasBeenShown;
    }


    /** -- CHECK LOCATION PERMISSIONS -- */
    public void checkLocationPermission(Runnable grantedRunnable, Runnable deniedRunnable) {
        // With no current activity the call does nothing, and neither runnable runs.
        if (mCurrentActivity != null) {
            mCurrentActivity.checkLocationPermission(grantedRunnable, deniedRunnable);
        }
    }


}
