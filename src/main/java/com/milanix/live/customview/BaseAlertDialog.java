/*
 * Wraps a BaseDialog in one of two fixed layouts: a confirm/cancel pair or a single confirm
 * button. Each constructor inflates its layout and sets only the texts that are non-null, so a
 * null text keeps the layout's default. It then wires each button to run the caller's listener and
 * then dismiss the dialog. Nothing appears until show() is called.
 */
package com.milanix.live.customview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamevia.ui.R;

public class BaseAlertDialog {


    private BaseDialog mDialog;

    /**
     * Two-button form built on dialog_alert2. A null listener means the button only dismisses.
     */
    public BaseAlertDialog(Context context, String title, String positiveText,
                       View.OnClickListener onPositiveClickListener,
                       String negativeText, View.OnClickListener onNegativeClickListener) {

        mDialog = new BaseDialog(context);
        mDialog.setContentView(R.layout.dialog_alert2);

        if (title != null) {
            TextView msg = (TextView) mDialog.findViewById(R.id.dialog_alert2_tv_title);
            msg.setText(title);
        }

        TextView positiveButton = (TextView) mDialog.findViewById(R.id.dialog_alert2_confirm);
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }

        // The anonymous listener captures the constructor parameters, which are effectively final.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(v);
                }
                // Dismissal runs after the caller's listener, so the dialog is still open while
                // that listener runs.
                mDialog.dismiss();
            }
        });

        TextView negativeButton = (TextView) mDialog.findViewById(R.id.dialog_alert2_cancel);
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * One-button form built on dialog_alert1. Here text labels the confirm button; it is not a
     * message body.
     */
    public BaseAlertDialog(Context context, String title, String text,
                           View.OnClickListener onClickListener ) {

        mDialog = new BaseDialog(context);
        mDialog.setContentView(R.layout.dialog_alert1);

        if (title != null) {
            TextView msg = (TextView) mDialog.findViewById(R.id.dialog_alert1_tv_title);
            msg.setText(title);
        }

        TextView confirmButton = (TextView) mDialog.findViewById(R.id.dialog_alert1_confirm);
        if (text != null) {
            confirmButton.setText(text);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                mDialog.dismiss();
            }
        });

    }


    /**
     * Neither constructor displays anything; callers must call this after construction.
     */
    public void show(){
        mDialog.show();
    }
}
