/*
 * Shows the text typed into the dialog's EditText through MessageDialog.showMessage, passing 1 as
 * the last argument when it contains "Error" and 0 otherwise.
 */
package com.taldeno.recarga;

import android.content.DialogInterface;
import android.widget.EditText;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final TranserActivity activity;
    final EditText text;

    DialogClickListener(TranserActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String assetName = this.text.getText().toString();
        // The test is case-sensitive, so lower-case "error" takes the 0 branch.
        if(assetName.contains("Error")) {
            MessageDialog.showMessage(activity, assetName, 1);
        } else {
            MessageDialog.showMessage(activity, assetName, 0);
        }
    }
}
