/*
 * Appends the activity's resource string, then the suffix, to the given builder and returns that
 * same builder instance.
 */
package app.text;

import com.taldeno.recarga.MainActivity;

public abstract class ActivityStringAppender {
    public static StringBuilder appendResourceString(MainActivity activity, int resourceId, StringBuilder stringBuilder, String suffix) {
        stringBuilder.append(activity.getString(resourceId));

        stringBuilder.append(suffix);
        return stringBuilder;
    }
}
