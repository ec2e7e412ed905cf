package com.quamevia.base;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ answer listener; subclasses override what they handle.
 */
public class BaseUiListener implements IUiListener {
	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(UiError error) {
	}

	@Override
	public void onCancel() {
	}
}
