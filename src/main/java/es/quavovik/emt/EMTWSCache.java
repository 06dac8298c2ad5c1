/*
 * Keeps web service responses and service version numbers. Responses live in one serialized
 * HashMap of strings in ResponseCache.dat under the app cache directory. Each item write loads the
 * whole map, changes one entry and writes the whole map back. Version numbers go through the
 * inherited key/value methods, under two key prefixes joined to the service name: one for the
 * current version and one for the last known version.
 */
package es.quavovik.emt;

import android.content.Context;

import com.cuatroochenta.commons.BaseApplicationCache;
import com.cuatroochenta.commons.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Chache para los WS
 * 
 */
public class EMTWSCache extends BaseApplicationCache {
	
	public static final String PREFIX_KEY_CURRENT_VERSION = "SERVICE_CURRENT_VERSION_";
	public static final String PREFIX_KEY_LAST_VERSION = "SERVICE_VERSION_";

	private static EMTWSCache _instance;
	
	private EMTWSCache(Context context) {
		super(context);
	}
	
	public static EMTWSCache getInstance() {
		if (_instance == null)
			_instance = new EMTWSCache(EMTApplication.getCurrent());
		return _instance;
	}

    /**
     * Starts from an empty map when nothing could be loaded, so a missing or unreadable file is
     * replaced by a map holding only this entry.
     */
    public void saveCacheResponseItem(String key, String value) {
        HashMap<String, String> cache = loadCacheResult();
        if (cache == null) {
            cache = new HashMap<String, String>();
        }
        cache.put(key, value);
        saveCacheResult(cache);
    }

    public String getCacheResponseItem(String key) {
        HashMap<String, String> cache = loadCacheResult();
        if(cache != null && cache.containsKey(key))
            return cache.get(key);
        else
            return null;
    }

    /**
     * Any failure while writing is swallowed, so callers cannot tell that the map was not saved.
     */
    public void saveCacheResult(HashMap<String, String> object) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(EMTApplication.getCurrent().getCacheDir().getAbsolutePath() + "/ResponseCache.dat");
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(object);
            os.close();
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception e) { }
            }
        }
    }

	@SuppressWarnings("unchecked")
    public HashMap<String, String> loadCacheResult() {
		HashMap<String, String> object = new HashMap<String, String>();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(EMTApplication.getCurrent().getCacheDir().getAbsolutePath() + "/ResponseCache.dat");
            ObjectInputStream is = new ObjectInputStream(fis);
            object = (HashMap<String, String>) is.readObject();
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception e) { }
            }
        }
        return object;
    }

    public void clearCacheResult() {
        File file = new File(EMTApplication.getCurrent().getCacheDir().getAbsolutePath() + "/ResponseCache.dat");
        if (file != null && file.exists()) {
        	LogUtils.d("CACHE RESPONSE CLEAR: "+String.valueOf(file.delete()));
        }
    }

	/**
	 * A missing key gives Long.MIN_VALUE, so any stored version compares greater; e.g. a first
	 * stored 3 is newer than it.
	 */
	public long getLastVersion(String name) {
		if(getLong(PREFIX_KEY_LAST_VERSION + name) != null)
			return getLong(PREFIX_KEY_LAST_VERSION + name);
		else
			return Long.MIN_VALUE;
	}

	public void setLastVersion(String name, long lastVersion ) {
		saveLong(PREFIX_KEY_LAST_VERSION + name, lastVersion);
	}

	public long getVersion(String name) {
		if(getLong(PREFIX_KEY_CURRENT_VERSION + name) != null)
			return getLong(PREFIX_KEY_CURRENT_VERSION + name);
		else
			return Long.MIN_VALUE;
	}

	public void setVersion(String name, long version) {
		saveLong(PREFIX_KEY_CURRENT_VERSION + name, version);
	}
}
