// Stand-in for the Sina Weibo SDK (not served): the Weibo client's share service. A message sent is posted as a
// status of the client's account (WeiboService), and the answer comes back to the sending activity as a
// new intent, as from the client. The user's answer is the system property weibo.share: "ok" (default),
// "cancel" or "fail".
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.net.WeiboService;

public class WeiboShareSDK {
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String ERR_CODE = "_weibo_resp_errcode";
    private static final String ERR_MSG = "_weibo_resp_errstr";
    private static final String TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = true;
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                resp.errMsg = intent.getStringExtra(ERR_MSG);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResponse(resp);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!registered) return false;
                int code = WBConstants.ErrorCode.ERR_OK;
                String msg = null;
                String answer = System.getProperty("weibo.share", "ok");
                if (answer.equals("cancel")) {
                    code = WBConstants.ErrorCode.ERR_CANCEL;
                } else if (answer.equals("fail")) {
                    code = WBConstants.ErrorCode.ERR_FAIL;
                    msg = "share failed";
                } else if (request instanceof SendMultiMessageToWeiboRequest) {
                    SendMultiMessageToWeiboRequest r = (SendMultiMessageToWeiboRequest) request;
                    try {
                        WeiboService s = WeiboService.get();
                        String token = s.authorize(appKey).getString("access_token");
                        WeiboParameters p = new WeiboParameters(appKey);
                        p.put("access_token", token);
                        // Only the text object is posted; imageObject and mediaObject are ignored,
                        // whereas the Weibo client shares the picture and media as well.
                        p.put("status", r.multiMessage.textObject == null ? "" : r.multiMessage.textObject.text);
                        s.request("https://api.weibo.com/2/statuses/update.json", p);
                    } catch (WeiboException e) {
                        code = WBConstants.ErrorCode.ERR_FAIL;
                        msg = e.getMessage();
                    }
                }
                Intent back = new Intent(activity, activity.getClass());
                back.setAction(ACTION_SDK_REQ_ACTIVITY);
                back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                back.putExtra(ERR_CODE, code);
                back.putExtra(ERR_MSG, msg);
                back.putExtra(TRANSACTION, request.transaction);
                activity.startActivity(back);
                return true;
            }
        };
    }
}
