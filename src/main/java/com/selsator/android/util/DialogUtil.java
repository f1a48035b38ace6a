/*
 * Builds, shows and returns an AlertDialog for a confirmation prompt. Icon, title and message ids
 * are applied only when positive, and the view only when non-null. Each button appears only when
 * its listener is given, labelled with the platform OK or Cancel string. The dialog is already
 * showing on return, and callers keep the reference to dismiss it.
 */
package com.selsator.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {
    public static Dialog showConfirmDialog(Context context, int iconId, int titleId, int msgId, View view, DialogInterface.OnClickListener posiButtonListener, DialogInterface.OnClickListener negButtonListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (iconId > 0) {
            builder.setIcon(iconId);
        }
        if (titleId > 0) {
            builder.setTitle(titleId);
        }
        if (msgId > 0) {
            builder.setMessage(msgId);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (posiButtonListener != null) {
            builder.setPositiveButton(android.R.string.ok, posiButtonListener);
        }
        if (negButtonListener != null) {
            builder.setNegativeButton(android.R.string.cancel, negButtonListener);
        }
        Dialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
