package es.quavovik.emt.utils;

import android.app.Activity;

/**
 * Name under which the screens close the keyboard; the work is GenericUtils.forceKeyboardClose.
 */
public class KeyboardUtils {

    public static void hideSoftKeyboard(Activity activity) {
        GenericUtils.forceKeyboardClose(activity);
    }
}
