/*
 * Shows modal error alerts. Both throwError overloads style the builder through buildDialog, set
 * the message from either a string or a resource id, and show the dialog at once.
 * throwErrorFromThread wraps the same call in a Looper so that it can run on a thread that has no
 * message loop.
 */
package com.galvador.mhdroid.networking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.galvador.mhdroid.main.R;

/**
 * Klasa uogólniająca tworzenie alertów.
 */
public final class ErrorHelper {

    /**
     * Shared by every dialog this class builds. The OK button only cancels the alert, and because
     * buildDialog sets setCancelable(false), that button is the way to close it.
     */
    private static DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Prywatny konstruktor
     */
    private ErrorHelper() {
    }

    public static void throwError(Context context, String msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        buildDialog(adb);
        adb.setMessage(msg);
        adb.create().show();
    }

    public static void throwError(Context context, int msgId) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        buildDialog(adb);
        adb.setMessage(msgId);
        adb.create().show();
    }


    public static void throwErrorFromThread(Context context, String msg) {
        // Looper.prepare gives the calling thread the message queue the dialog needs. Looper.loop
        // then blocks this thread, so the method does not return while the loop runs.
        Looper.prepare();
        throwError(context, msg);
        Looper.loop();
    }

    private static void buildDialog(AlertDialog.Builder adb) {
        adb.setCancelable(false);
        adb.setIcon(android.R.drawable.stat_notify_error);
        adb.setTitle(R.string.dlg_alert);
        adb.setPositiveButton(R.string.button_OK, cancelListener);
    }
}
