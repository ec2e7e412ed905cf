/*
 * Wraps a BaseDialog as a simple alert built from one of two layouts: a two-button form with
 * confirm and cancel views, or a one-button form with only a confirm view. Each constructor sets
 * the layout, fills in each text that is not null and otherwise keeps the layout's own text. It
 * wires every button so the caller's listener runs first and the dialog then dismisses itself.
 * show() displays the dialog.
 */
package com.quamevia.customview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quamevia.ui.R;

/**
 * @brief 提示框，此Dialog内容没有自定义内容可供选用，除标题另设外，只有有确定、取消这两个按钮
 */
public class BaseAlertDialog
{
	private BaseDialog mDialog;

	/**
	 * A null title, button text or listener keeps the layout's default or skips the callback, and
	 * the dialog still closes on either button.
	 */
	public BaseAlertDialog(Context context, String title, String positiveText, final View.OnClickListener onPositiveClickListener, String negativeText, final View.OnClickListener onNegativeClickListener)
	{
		mDialog = new BaseDialog(context);
		mDialog.setContentView(R.layout.dialog_alert2);
		if (title != null)
		{
			TextView tvTitle = (TextView) mDialog.findViewById(R.id.dialog_alert2_tv_title);
			tvTitle.setText(title);
		}
		TextView tvConfirm = (TextView) mDialog.findViewById(R.id.dialog_alert2_confirm);
		if (positiveText != null)
			tvConfirm.setText(positiveText);
		tvConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onPositiveClickListener != null)
					onPositiveClickListener.onClick(v);
				mDialog.dismiss();
			}
		});
		TextView tvCancel = (TextView) mDialog.findViewById(R.id.dialog_alert2_cancel);
		if (negativeText != null)
			tvCancel.setText(negativeText);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onNegativeClickListener != null)
					onNegativeClickListener.onClick(v);
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Uses dialog_alert1, whose only button is the confirm view, and text labels that button.
	 */
	public BaseAlertDialog(Context context, String title, String text, final View.OnClickListener onClickListener)
	{
		mDialog = new BaseDialog(context);
		mDialog.setContentView(R.layout.dialog_alert1);
		if (title != null)
		{
			TextView tvTitle = (TextView) mDialog.findViewById(R.id.dialog_alert1_tv_title);
			tvTitle.setText(title);
		}
		TextView tvConfirm = (TextView) mDialog.findViewById(R.id.dialog_alert1_confirm);
		if (text != null)
			tvConfirm.setText(text);
		tvConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onClickListener != null)
					onClickListener.onClick(v);
				mDialog.dismiss();
			}
		});
	}

	public void show()
	{
		mDialog.show();
	}
}
