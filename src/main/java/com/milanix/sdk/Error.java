/*
 * Maps the numeric result codes used across the SDK to user-facing messages in Chinese. Zero means
 * success and every failure code is negative. Most codes come in pairs with an STR_ constant, and
 * GetErrMessage looks up the matching text. Codes without a paired string fall through to a
 * generic unknown-error text that includes the number. Codes are grouped by range: general and
 * account errors, then network and request errors from -201, then media platform errors from -301.
 */
package com.milanix.sdk;

public class Error {
	/**
	 * -1 is the generic failure and 0 the success value; the other codes are more specific
	 * failures.
	 */
	public static final int ERR_ERROR                          = -1;
	public static final int ERR_SUCCESED                       = 0;

	/**
	 * The values in this block are not in numeric order (for example -40 precedes -39), so look a
	 * code up by its name.
	 */
	public static final int ERR_NO_USR                         = -7;
	public static final int ERR_NO_PWD                         = -8;
	public static final int ERR_USR_PWD_ERR                    = -9;
	public static final int ERR_NO_INFO                        = -10;
	public static final int ERR_MSU_NOTFOUND                   = -15;
	public static final int ERR_PAU_NOTFOUND                   = -16;
	public static final int ERR_INVALID_USR                    = -40;
	public static final int ERR_INVALID_PWD                    = -39;
	public static final int ERR_OBJ_NOT_EXIST                  = -36;
	public static final int ERR_NOT_LOGIN                      = -97;
	public static final int ERR_NO_PERMIT                      = -99;
	public static final int ERR_WRITE_DB                       = -101 ;
	public static final int ERR_SEND_IDENTIFY_CODE_FAIL        = -126;
	public static final int ERR_INVALID_IDENTIFY_CODE          = -127;
	public static final int ERR_CHANNEL_HASE_BEEN_BINDED       = -123;
	public static final int ERR_NICKNAME_IS_USED               = -131;
	public static final int ERR_ATTENTION_MYSELF               = -130;
	public static final int ERR_NO_NICKNAME                    = -132;
	public static final int ERR_NO_NEED_TO_UPDATE              = -140;
	public static final int ERR_SEND_DUANXIN_FAIL              = -142;
	public static final int ERR_GET_CODE_FIRST                 = -143;
	public static final int ERR_APPLICATION_OVER_MAX_NUM       = -146;
	public static final int ERR_APPLICATION_IS_NOT_START       = -145;
	public static final int ERR_APPLICATION_IS_DELETE          = -149;
	public static final int ERR_PASSED_TIME                    = -150;
	public static final int ERR_SCHEDULE_EXPIRE_TIME           = -151;
	public static final int ERR_NO_ENOUGH_CHARGE               = -152;
	public static final int ERR_CAN_NOT_REWARG_YOURSELF        = -153;
	public static final int ERR_INVALID_MILANIX_COIN            = -154;
	public static final int ERR_OVER_MAX_NUMBER                = -157;
	public static final int ERR_EASEMOBCHAT_UNAUTHORIZED       = -158;
	public static final int ERR_EASEMOBCHAT_ERROR              = -159;

	/**
	 * Network and request codes sit in the -2xx range; ERR_INVALID_IDENTIFY (-202) is a different
	 * code from ERR_INVALID_IDENTIFY_CODE (-127) and maps to a different message.
	 */
	public static final int ERR_NETWORK                        = -201;
	public static final int ERR_CONNECT_SERVER                 = -203;
	public static final int ERR_INVALID_IDENTIFY               = -202;
	public static final int ERR_NO_APPLICATION                 = -204;
	public static final int ERR_NO_POSTS                       = -205;
	public static final int ERR_INVALID_PARAM                  = -206;
	public static final int ERR_INVALID_REPLY                  = -207;

	/**
	 * None of these three media codes has a message, so GetErrMessage returns the fallback for
	 * them, for example "未知错误 -302".
	 */
	public static final int ERR_ANDROID_VER_NOT_SUPPORT        = -301;
	public static final int ERR_MEDIACODEC_EXIST_ALREADY       = -302;
	public static final int ERR_AUDIOTRACK_EXIST_ALREADY       = -303;


	/**
	 * Package-private message texts shown to users, such as "请填写账号" (please enter the account) for
	 * ERR_NO_USR.
	 */
	static final String STR_SUCCESED                      = "成功";
	static final String STR_ERROR                         = "错误";
	static final String STR_MSU_NOTFOUND                  = "媒体服务异常";
	static final String STR_USR_PWD_ERR                   = "登录用户名或密码不正确";
	static final String STR_NO_INFO                       = "不能为空";
	static final String STR_NO_USR                        = "请填写账号";
	static final String STR_NO_PWD                        = "请填写密码";
	static final String STR_PAU_NOTFOUND                  = "设备不在线";
	static final String STR_INVALID_USR                   = "用户不存在";
	static final String STR_INVALID_PWD                   = "密码不正确";
	static final String STR_OBJ_NOT_EXIST                 = "设备不存在";
	static final String STR_NOT_LOGIN                     = "请重新登录";
	static final String STR_NO_PERMIT                     = "没有权限";
	static final String STR_WRITE_DB                      = "服务器数据异常";
	static final String STR_SEND_IDENTIFY_CODE_FAIL       = "验证码发送失败";
	static final String STR_INVALID_IDENTIFY_CODE         = "验证码错误";
	static final String STR_CHANNEL_HASE_BEEN_BINDED      = "设备已经绑定";
	static final String STR_NICKNAME_IS_USED              = "该昵称以被占用";
	static final String STR_NO_NICKNAME                   = "登录失败，没有设置昵称";
	static final String STR_ATTENTION_MYSELF              = "不能关注自己";
	static final String STR_INVALID_IDENTIFY              = "无效的验证码";
	static final String STR_NETWORK                       = "网络异常";
	static final String STR_CONNECT_SERVER                = "连接服务器失败";
	static final String STR_NO_NEED_TO_UPDATE             = "已是最新版本";

	static final String STR_NO_APPLICATION                = "没有更多活动";
	static final String STR_APPLICATION_OVER_MAX_NUM      = "您创建的随拍太多啦，先去清理一下吧";
	static final String STR_SEND_DUANXIN_FAIL             = "发送短信失败";
	static final String STR_GET_CODE_FIRST                = "请先获取验证码";
	static final String STR_APPLICATION_IS_NOT_START      = "请先开始直播";
	static final String STR_APPLICATION_IS_DELETE         = "直播已结束";
	static final String STR_PASSED_TIME                   = "请选择一个将来的时间";
	static final String STR_SCHEDULE_EXPIRE_TIME          = "请选择三天内的时间";
	static final String STR_NO_ENOUGH_CHARGE              = "没有足够的果子";
	static final String STR_CAN_NOT_REWARG_YOURSELF       = "不能打赏自己";
	static final String STR_INVALID_MILANIX_COIN           = "无效的随看币";
	static final String STR_OVER_MAX_NUMBER               = "观看的人太多啦，请稍后再试";

	static final String STR_NO_POSTS                      = "没有更多帖子";

	/**
	 * Tests the codes one by one in a chained conditional and returns the first match. All the
	 * codes are distinct, so their order does not change the result. A code with no mapping, such
	 * as ERR_INVALID_PARAM (-206), ERR_INVALID_REPLY or either EASEMOBCHAT code, yields "未知错误 "
	 * plus the number. For example, -206 gives "未知错误 -206".
	 */
	public static String GetErrMessage(int err) {
		return
			(err == ERR_SUCCESED) ? STR_SUCCESED :
			(err == ERR_ERROR) ? STR_ERROR :
			(err == ERR_NO_USR) ? STR_NO_USR :
			(err == ERR_NO_PWD) ? STR_NO_PWD :
			(err == ERR_USR_PWD_ERR) ? STR_USR_PWD_ERR :
			(err == ERR_NO_INFO) ? STR_NO_INFO :
			(err == ERR_MSU_NOTFOUND) ? STR_MSU_NOTFOUND :
			(err == ERR_PAU_NOTFOUND) ? STR_PAU_NOTFOUND :
			(err == ERR_INVALID_USR) ? STR_INVALID_USR :
			(err == ERR_INVALID_PWD) ? STR_INVALID_PWD :
			(err == ERR_OBJ_NOT_EXIST) ? STR_OBJ_NOT_EXIST :
			(err == ERR_NOT_LOGIN) ? STR_NOT_LOGIN :
			(err == ERR_NO_PERMIT) ? STR_NO_PERMIT :
			(err == ERR_WRITE_DB) ? STR_WRITE_DB :
			(err == ERR_NICKNAME_IS_USED) ? STR_NICKNAME_IS_USED :
			(err == ERR_CHANNEL_HASE_BEEN_BINDED) ? STR_CHANNEL_HASE_BEEN_BINDED :
			(err == ERR_INVALID_IDENTIFY_CODE) ? STR_INVALID_IDENTIFY_CODE :
			(err == ERR_ATTENTION_MYSELF) ? STR_ATTENTION_MYSELF :
			(err == ERR_SEND_IDENTIFY_CODE_FAIL) ? STR_SEND_IDENTIFY_CODE_FAIL :
			(err == ERR_NO_NICKNAME) ? STR_NO_NICKNAME :
			(err == ERR_INVALID_IDENTIFY ) ? STR_INVALID_IDENTIFY :
			(err == ERR_NO_NEED_TO_UPDATE) ? STR_NO_NEED_TO_UPDATE :
			(err == ERR_GET_CODE_FIRST) ? STR_GET_CODE_FIRST :
			(err == ERR_SEND_DUANXIN_FAIL) ? STR_SEND_DUANXIN_FAIL :

			(err == ERR_APPLICATION_IS_NOT_START) ? STR_APPLICATION_IS_NOT_START :
			(err == ERR_APPLICATION_OVER_MAX_NUM ) ? STR_APPLICATION_OVER_MAX_NUM :
			(err == ERR_APPLICATION_IS_DELETE ) ? STR_APPLICATION_IS_DELETE :

			(err == ERR_PASSED_TIME ) ? STR_PASSED_TIME :
			(err == ERR_SCHEDULE_EXPIRE_TIME ) ? STR_SCHEDULE_EXPIRE_TIME :

			(err == ERR_NO_ENOUGH_CHARGE ) ? STR_NO_ENOUGH_CHARGE :
			(err == ERR_CAN_NOT_REWARG_YOURSELF ) ? STR_CAN_NOT_REWARG_YOURSELF :
			(err == ERR_INVALID_MILANIX_COIN ) ? STR_INVALID_MILANIX_COIN :
			(err == ERR_OVER_MAX_NUMBER ) ? STR_OVER_MAX_NUMBER :

			(err == ERR_NETWORK) ? STR_NETWORK :
			(err == ERR_CONNECT_SERVER) ? STR_CONNECT_SERVER :
			(err == ERR_NO_APPLICATION) ? STR_NO_APPLICATION :
			(err == ERR_NO_POSTS) ? STR_NO_POSTS :
			"未知错误 " + err;
	}
}
