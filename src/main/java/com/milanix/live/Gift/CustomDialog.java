/*
 * Builds a two-button dialog. Each setter passes its value straight to an AlertDialog.Builder and
 * returns itself, so calls can be chained. create() hands back the built Dialog.
 */
package com.milanix.live.Gift;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A title, a message and two buttons.
 */
public class CustomDialog {
    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Each call builds a new dialog from the settings made so far; showing it is left to the
         * caller.
         */
        public Dialog create() {
            return mBuilder.create();
        }
    }
}
