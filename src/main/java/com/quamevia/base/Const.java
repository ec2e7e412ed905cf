package com.quamevia.base;

import com.tencent.tauth.Tencent;

/**
 * App ids of the sign-in and share services. mTencent is created by MyApplication.
 */
public class Const {
	public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WX_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static Tencent mTencent;
}
