package com.milanix.live.customview;

import android.content.Context;

/**
 * The same dialog as the other flow's {@link com.quamevia.customview.BaseDialog}.
 */
public class BaseDialog extends com.quamevia.customview.BaseDialog
{
	public BaseDialog(Context context)
	{
		super(context);
	}
}
