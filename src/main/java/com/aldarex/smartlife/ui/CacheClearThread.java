/*
 * Empties the app's cache folder on external storage, then signals the settings screen by sending
 * message 101 to its handler. Only entries directly inside the folder are deleted, followed by the
 * folder itself. Any exception while deleting is printed and swallowed.
 */
package com.aldarex.smartlife.ui;

import android.os.Environment;
import android.util.Log;

import com.aldarex.smartlife.util.Logger;

import java.io.File;

class CacheClearThread extends Thread {

    final SettingsActivity settingsActivity;

    CacheClearThread(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void run() {
        super.run();
        String sdDir = Environment.getExternalStorageDirectory().toString();
        sdDir += "/Android/data/com.aldarex.smartlife/cache";
        File dir = new File(sdDir);
        Logger.error("comsdsd", dir.toString());
        // Only an existing directory is cleared; the done message is sent either way.
        if (dir.isDirectory()) {
            String[] children = dir.list();

            try {
                // File.delete removes only files and empty folders, so a non-empty subfolder
                // survives, and then dir.delete returns false.
                for (int i = 0; i < children.length; i++) {
                    new File(dir.toString() + "/" + children[i].toString())
                            .delete();
                }
                dir.delete();
                Log.i("DirectoryManager deleteDirectory", "/Android/data/com.aldarex.smartlife/cache");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        settingsActivity.handler.sendEmptyMessage(101);
    }
}
