/*
 * Shows a dialog with one text field, prefilled with the given text. The positive button passes
 * the text to a single static listener set beforehand, and the negative button only closes the
 * dialog.
 */
package com.alnotix.android.common.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A dialog with one text field; its positive button hands the text to the listener.
 */
public class InputDialogs {

    public interface OnInputListener {
        void onInput(String text);
    }

    /**
     * Shared by every dialog: whichever listener is current at the moment of the click gets the
     * text. Setting a new one therefore redirects dialogs already showing, and a null listener
     * drops the input.
     */
    private static OnInputListener listener;

    public static void setOnInputListener(OnInputListener onInputListener) {
        listener = onInputListener;
    }

    public static void show(Activity activity, String text, String title, String positive, String negative) {
        final EditText input = new EditText(activity);
        input.setText(text);
        new AlertDialog.Builder(activity).setTitle(title).setView(input)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onInput(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(negative, null).show();
    }
}
