package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** AlertDialog builder with the calls the module's screens chain. */
public final class MessageDialog {

    private final AlertDialog.Builder builder;

    public MessageDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public MessageDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MessageDialog setIcon(int icon) {
        builder.setIcon(icon);
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public MessageDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public MessageDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
