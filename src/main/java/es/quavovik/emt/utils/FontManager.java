/*
 * Loads four typefaces from the app's font assets when the object is built and hands them out
 * through one shared instance. Callers read the bold, light, regular and semi-bold faces after
 * getInstance.
 */
package es.quavovik.emt.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import es.quavovik.emt.EMTApplication;

public class FontManager {
    private final Typeface mBold;
    private final Typeface mLight;
    private final Typeface mRegular;
    private final Typeface mSemiBold;
    private static FontManager _INSTANCE;

    private FontManager() {
        this(EMTApplication.getInstance().getAssets());
    }

    public FontManager(AssetManager assetManager) {
        // Any construction, including a direct call to this public constructor, replaces the
        // shared instance, so later getInstance calls return the newest object.
        _INSTANCE = this;
        mBold = Typeface.createFromAsset(assetManager, "fonts/MetaOT-Bold.otf");
        mLight = Typeface.createFromAsset(assetManager, "fonts/MetaOT-Light.otf");
        // Regular maps to the Norm file and semi-bold to the Book file. A missing asset makes
        // construction fail.
        mRegular = Typeface.createFromAsset(assetManager, "fonts/MetaOT-Norm.otf");
        mSemiBold = Typeface.createFromAsset(assetManager, "fonts/MetaOT-Book.otf");
    }

    public final static FontManager getInstance() {
        if(_INSTANCE == null) {
            _INSTANCE = new FontManager();
        }
        return _INSTANCE;
    }

    /**
     * The asset manager is used only when no instance exists yet; otherwise it is ignored.
     */
    public static FontManager getInstance(AssetManager assetManager) {
        if(_INSTANCE == null) {
            _INSTANCE = new FontManager(assetManager);
        }
        return _INSTANCE;
    }

    public Typeface getBold() {
        return this.mBold;
    }

    public Typeface getLight() {
        return this.mLight;
    }

    public Typeface getRegular() {
        return this.mRegular;
    }

    public Typeface getSemiBold() {
        return this.mSemiBold;
    }
}
