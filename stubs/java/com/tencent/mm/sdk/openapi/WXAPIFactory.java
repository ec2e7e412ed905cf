// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): the stand-in WeChat client. It answers a request as WeChat does:
// by starting the app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for a payment) with the answer,
// which the activity reads back through handleIntent. Sign-in issues a one-time code for the app id; the
// user's answers are the system properties wechat.auth ("ok" default, "cancel", "deny") and wechat.share
// ("ok" default, "cancel"). Payments are always answered unpaid. The signed-in WeChat user is the system property
// wechat.account, "unionid|nickname|headimgurl|sex|city"; a sign-in code is exchanged once for that user
// (exchangeCode, as WeChat's OAuth service does for the app's server).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXAPIFactory {
    private static final String TYPE = "_wxapi_command_type";
    private static final String CODE = "_wxapi_baseresp_errcode";
    private static final String STR = "_wxapi_baseresp_errstr";
    private static final String TRANS = "_wxapi_baseresp_transaction";
    private static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String AUTH_STATE = "_wxapi_sendauth_resp_state";

    private static final Map<String, String[]> codes = new HashMap<String, String[]>();

    /** The WeChat user a sign-in code was issued for (once), or null: what the app's server asks WeChat. */
    public static synchronized String[] exchangeCode(String code) {
        return codes.remove(code);
    }

    private static synchronized String issueCode(String appId) {
        String code = appId + "-" + UUID.randomUUID().toString().replace("-", "");
        codes.put(code, (System.getProperty("wechat.account", "o6wx0001|微信用户||1|深圳") + "||||").split("\\|", -1));
        return code;
    }

    public static IWXAPI createWXAPI(final Context context, final String appIdGiven) {
        return new IWXAPI() {
            private String appId = appIdGiven;

            @Override
            public boolean registerApp(String id) {
                appId = id;
                return true;
            }

            @Override
            public void unregisterApp() {
                appId = null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (appId == null) return false;
                Intent answer = new Intent();
                answer.putExtra(TYPE, req.getType());
                answer.putExtra(TRANS, req.transaction);
                String entry = ".wxapi.WXEntryActivity";
                if (req instanceof SendAuth.Req) {
                    String a = System.getProperty("wechat.auth", "ok");
                    if (a.equals("cancel")) {
                        answer.putExtra(CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                    } else if (a.equals("deny")) {
                        answer.putExtra(CODE, BaseResp.ErrCode.ERR_AUTH_DENIED);
                    } else {
                        answer.putExtra(CODE, BaseResp.ErrCode.ERR_OK);
                        answer.putExtra(AUTH_CODE, issueCode(appId));
                    }
                    answer.putExtra(AUTH_STATE, ((SendAuth.Req) req).state);
                } else if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                    if (r.message == null || r.message.mediaObject == null) return false;
                    boolean cancel = System.getProperty("wechat.share", "ok").equals("cancel");
                    answer.putExtra(CODE, cancel ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
                } else if (req instanceof PayReq) {
                    entry = ".wxapi.WXPayEntryActivity";
                    answer.putExtra(CODE, BaseResp.ErrCode.ERR_COMM);
                    answer.putExtra(STR, "unpaid");
                } else {
                    return false;
                }
                answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) return false;
                BaseResp resp;
                switch (intent.getIntExtra(TYPE, 0)) {
                    case 1:
                        SendAuth.Resp a = new SendAuth.Resp();
                        a.code = intent.getStringExtra(AUTH_CODE);
                        a.state = intent.getStringExtra(AUTH_STATE);
                        resp = a;
                        break;
                    case 2:
                        resp = new SendMessageToWX.Resp();
                        break;
                    case 5:
                        resp = new PayResp();
                        break;
                    default:
                        return false;
                }
                resp.errCode = intent.getIntExtra(CODE, BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra(STR);
                resp.transaction = intent.getStringExtra(TRANS);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
