// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

import java.io.File;

/**
 * Where the files that the model's URLs name are kept on the device.
 */
public class MDFFileManager {

    public enum MDFFileManagerCacheType {
        CUSTOM_DIR
    }

    public static MDFFileManagerCacheType cacheType = MDFFileManagerCacheType.CUSTOM_DIR;
    private static String customCacheDir;
    private static MDFFileManager instance;

    private ImageLoaderFileNameGenerator fileNameGenerator = new ImageLoaderFileNameGenerator();

    public static void setCustomCacheDir(String dir) {
        customCacheDir = dir;
    }

    public static synchronized MDFFileManager getInstance() {
        if (instance == null) {
            instance = new MDFFileManager();
        }
        return instance;
    }

    public File getCacheDir() {
        File dir = new File(customCacheDir);
        dir.mkdirs();
        return dir;
    }

    public void setFileNameGenerator(ImageLoaderFileNameGenerator fileNameGenerator) {
        this.fileNameGenerator = fileNameGenerator;
    }

    public File getFileForMDFUrl(String url) {
        return new File(getCacheDir(), fileNameGenerator.generate(url));
    }
}
