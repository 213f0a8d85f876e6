/*
 * Dialog button handler that opens the settings screen's downloadAddress in an app the user picks.
 * The which argument is ignored, so every button of the dialog acts the same.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlDialogListener2 implements
        DialogInterface.OnClickListener {

    final SettingsActivity settingsActivity;

    OpenUrlDialogListener2(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null address the click does nothing.
        if (settingsActivity.downloadAddress != null) {
            Intent actionIntent = new Intent(Intent.ACTION_VIEW);
            actionIntent
                    .setData(Uri
                            .parse(settingsActivity.downloadAddress));
            // createChooser with a null title shows the system picker of apps for the VIEW intent.
            Intent it = Intent.createChooser(actionIntent, null);
            settingsActivity.startActivity(it);
        }
    }

}
