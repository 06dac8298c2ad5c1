/*
 * Appends the activity's string for resId to the builder and returns the builder's full text.
 */
package app.text;

import com.taldeno.recarga.TranserActivity;

public abstract class ResourceAppender {
    public static String appendResource(TranserActivity activity, int resId, StringBuilder sb) {
        sb.append(activity.getString(resId));
        return sb.toString();
    }
}
