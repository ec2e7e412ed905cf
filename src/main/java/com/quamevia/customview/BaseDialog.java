package com.quamevia.customview;

import android.content.Context;
import android.app.Dialog;

import com.quamevia.ui.R;

/**
 * A dialog without a title bar on a transparent background: its layout draws the whole box.
 */
public class BaseDialog extends Dialog
{
	public BaseDialog(Context context)
	{
		super(context, R.style.BaseDialog);
	}
}
