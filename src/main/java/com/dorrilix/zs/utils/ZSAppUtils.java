/*
 * Builds AlertDialogs on ZSApplication's current screen and shows them at once, returning the
 * dialog already on screen so the caller can dismiss it. The resource-id overloads resolve their
 * ids to text through that screen and pass it to the String overloads, so both build the same
 * dialog. A current screen must be set before any call.
 */
package com.dorrilix.zs.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.dorrilix.app.R;
import com.dorrilix.zs.activities.ZSParentActivity;
import com.dorrilix.zs.application.ZSApplication;

/**
 * Message and confirm dialogs, shown on the current screen.
 */
public class ZSAppUtils {

    public static Dialog showDialogMessage(int title, int message, DialogInterface.OnClickListener onOkClickListener) {
        ZSParentActivity activity = ZSApplication.getZSInstance().getCurrentZSActivity();
        return showDialogMessage(activity.getString(title), activity.getString(message), onOkClickListener);
    }

    /**
     * The only button is labelled with R.string.aceptar; a null listener just closes the dialog on
     * tap.
     */
    public static Dialog showDialogMessage(String title, String message, DialogInterface.OnClickListener onOkClickListener) {
        return new AlertDialog.Builder(ZSApplication.getZSInstance().getCurrentZSActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.aceptar, onOkClickListener)
                .show();
    }

    public static Dialog showDialogConfirm(int title, int message, int positiveButton, int negativeButton, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onNoClickListener) {
        ZSParentActivity activity = ZSApplication.getZSInstance().getCurrentZSActivity();
        return showDialogConfirm(activity.getString(title), activity.getString(message), activity.getString(positiveButton), activity.getString(negativeButton), onOkClickListener, onNoClickListener);
    }

    /**
     * Either button closes the dialog as well as calling its listener.
     */
    public static Dialog showDialogConfirm(String title, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onNoClickListener) {
        return new AlertDialog.Builder(ZSApplication.getZSInstance().getCurrentZSActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, onOkClickListener)
                .setNegativeButton(negativeButton, onNoClickListener)
                .show();
    }
}
