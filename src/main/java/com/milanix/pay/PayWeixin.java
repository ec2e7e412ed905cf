/*
 * Handles WeChat app payment. getPrepayId fills a unified-order request, signs it, posts it as XML
 * and extracts prepay_id from the XML reply. pay sends a PayReq built from caller-supplied values
 * to the installed WeChat app. The most recently constructed instance is parked in a static slot,
 * so the static handleIntent can route WeChat's result intent to it once. onResp then reports the
 * outcome with a toast and clears the API reference.
 */
package com.milanix.pay;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.milanix.live.ApplicationLive;
import com.milanix.live.Utils.DigestHelper;
import com.milanix.live.Utils.HTTP;
import com.milanix.live.Utils.RandomHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PayWeixin implements IWXAPIEventHandler {
	/**
	 * Values for one payment supplied by the caller; pay copies them and adds the package value
	 * and the merchant id itself.
	 */
	public static class WeiXinPayInfo{
		public String appId;
		public String prepayId;
		public String nonceStr;
		public String timestamp;
		public String sign;
	}

	private final static String MCH_ID = "YOUR_MCH_ID";
	private final static String PREPAY_URI = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	private final String APP_ID;
	private IWXAPI mWXAPI;
	private final Context mContext;

	/**
	 * Unified-order fields. signature covers every field except detail, limit_pay and sign, in
	 * alphabetical key order. toXml writes the same fields in the same order, then sign, then
	 * detail when it is non-empty.
	 */
	class WXUnifiedOrderReq {
		String appid;
		String attach;
		String body;
		String detail;
		String device_info;
		String fee_type;
		String goods_tag;
		String limit_pay;
		String mch_id;
		String nonce_str;
		String notify_url;
		String out_trade_no;
		String product_id;
		String sign;
		String spbill_create_ip;
		String time_expire;
		String time_start;
		Integer total_fee;
		String trade_type;
	}

	/**
	 * The last instance constructed; handleIntent reads and clears it under the class lock, so
	 * each instance receives at most one callback intent.
	 */
	private static PayWeixin mInstance = null;
	public PayWeixin(Context context, String appid){
		APP_ID = appid;
		mContext = context;
		mWXAPI = WXAPIFactory.createWXAPI(context, null);
		mWXAPI.registerApp(APP_ID);

		synchronized(PayWeixin.class) {
			mInstance = this;
		}
	}

	@Override
	protected void finalize() {
		mWXAPI.unregisterApp();
		mWXAPI = null;
	}

	/**
	 * Returns false without sending when the WeChat app is not installed. Otherwise it returns
	 * sendReq's result, which only says whether the request was handed off; the payment outcome
	 * arrives later through handleIntent and onResp.
	 */
	public boolean pay(WeiXinPayInfo payInfo){
		if(!mWXAPI.isWXAppInstalled()) {
			return false;
		}

		PayReq req = new PayReq();
		req.appId = payInfo.appId;
		req.nonceStr = payInfo.nonceStr;
		req.packageValue = "Sign=WXPay";
		req.partnerId = MCH_ID;
		req.prepayId = payInfo.prepayId;
		req.timeStamp = payInfo.timestamp;
		req.sign = payInfo.sign;

		return mWXAPI.sendReq(req);
	}

	/**
	 * Takes its result from HTTP.POST in the calling thread. money goes into total_fee unchanged,
	 * which the unified-order API reads in fen for CNY. The method returns null when the POST
	 * yields null, the reply does not parse, or prepay_id is missing or empty.
	 */
	public String getPrepayId(int money) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		WXUnifiedOrderReq orderReq = new WXUnifiedOrderReq();
		orderReq.appid = APP_ID;
		orderReq.mch_id = MCH_ID;
		orderReq.device_info = "android";
		orderReq.nonce_str = DigestHelper.md5(RandomHelper.get());
		orderReq.body = "android charge";
		orderReq.attach = ApplicationLive.getInstance().uid;
		// The trade number is SCA followed by the current epoch milliseconds.
		orderReq.out_trade_no = String.format("SCA%d", System.currentTimeMillis ());
		orderReq.fee_type = "CNY";
		orderReq.total_fee = money;
		orderReq.spbill_create_ip = "127.0.0.1";
		orderReq.time_start = sdf.format(new Date(System.currentTimeMillis ()));
		// 1800000 ms is 30 minutes, so the order expires half an hour after time_start. Both times
		// are formatted in the device's default time zone.
		orderReq.time_expire = sdf.format(new Date(System.currentTimeMillis () + 1800000));
		orderReq.goods_tag = "android";
		orderReq.notify_url = "http://app1.liveapp.example/pay";
		orderReq.trade_type = "APP";
		orderReq.product_id = "android charge";
		// Signing must come after every other field is set, since signature reads all of them.
		orderReq.sign = signature(orderReq);

		String response = HTTP.POST(PayWeixin.PREPAY_URI, toXml(orderReq));
		if (response == null) {
			return null;
		}

		// The do/while(false) lets each failed check break out to the shared null return.
		do {
			Map<String, String> map = decodeXml(response);
			if (map == null) {
				break;
			}
			String prepay_id = map.get("prepay_id");
			if (prepay_id == null || prepay_id.length() <= 0) {
				break;
			}

			return prepay_id;
		} while (false);

		return null;
	}

	/**
	 * Joins key=value pairs with & in alphabetical key order, then upper-cases DigestHelper's MD5
	 * of the default-charset bytes. A null field is written as the text null, for example
	 * total_fee=null.
	 */
	private String signature(WXUnifiedOrderReq req) {
		String originalString =
				("appid=" + req.appid) +
						("&attach=" + req.attach) +
						("&body=" + req.body) +
						("&device_info=" + req.device_info) +
						("&fee_type=" + req.fee_type) +
						("&goods_tag=" + req.goods_tag) +
						("&mch_id=" + req.mch_id) +
						("&nonce_str=" + req.nonce_str) +
						("&notify_url=" + req.notify_url) +
						("&out_trade_no=" + req.out_trade_no) +
						("&product_id=" + req.product_id) +
						("&spbill_create_ip=" + req.spbill_create_ip) +
						("&time_expire=" + req.time_expire) +
						("&time_start=" + req.time_start) +
						("&total_fee=" + req.total_fee) +
						("&trade_type=" + req.trade_type);

		return DigestHelper.md5(originalString.getBytes()).toUpperCase();
	}

	/**
	 * Empty values produce no element. A null value throws NullPointerException at length(); toXml
	 * does not catch it, so it propagates out of getPrepayId.
	 */
	private void xmlWriteHelper(XmlSerializer xml, String name, String value) throws IOException{
		if (value.length() <= 0) {
			return;
		}

		xml.startTag("", name);
		xml.text(value);
		xml.endTag("", name);
	}

	private String toXml(WXUnifiedOrderReq req) {
		StringWriter sw = new StringWriter();
		XmlSerializer xml = Xml.newSerializer();
		try {
			xml.setOutput(sw);
			// Writes a standalone UTF-8 declaration, then a single root element named xml with one
			// child per field.
			xml.startDocument("UTF-8", true);

			xml.startTag("", "xml");

			xmlWriteHelper(xml, "appid", req.appid);
			xmlWriteHelper(xml, "attach", req.attach);
			xmlWriteHelper(xml, "body", req.body);
			xmlWriteHelper(xml, "device_info", req.device_info);
			xmlWriteHelper(xml, "fee_type", req.fee_type);
			xmlWriteHelper(xml, "goods_tag", req.goods_tag);
			xmlWriteHelper(xml, "mch_id", req.mch_id);
			xmlWriteHelper(xml, "nonce_str", req.nonce_str);
			xmlWriteHelper(xml, "notify_url", req.notify_url);
			xmlWriteHelper(xml, "out_trade_no", req.out_trade_no);
			xmlWriteHelper(xml, "product_id", req.product_id);
			xmlWriteHelper(xml, "spbill_create_ip", req.spbill_create_ip);
			xmlWriteHelper(xml, "time_expire", req.time_expire);
			xmlWriteHelper(xml, "time_start", req.time_start);
			xmlWriteHelper(xml, "total_fee", String.format("%d", req.total_fee));
			xmlWriteHelper(xml, "trade_type", req.trade_type);
			// sign is written after the fields it covers.
			xmlWriteHelper(xml, "sign", req.sign);

			// detail goes in a CDATA section, so its content is not escaped.
			if (req.detail != null && req.detail.length() > 0) {
				xml.startTag("", "detail");
				xml.cdsect(req.detail);
				xml.endTag("", "detail");
			}

			xml.endTag("", "xml");

			// If an IOException occurs, whatever was already written to sw is still returned.
			xml.endDocument();
		}catch(IOException ignored){
		}

		return sw.toString();
	}

	/**
	 * Flattens the reply into a map from element name to text, ignoring nesting. A repeated name
	 * keeps its last text. Any exception is logged and yields null rather than a partial map.
	 */
	private Map<String, String> decodeXml(String content) {
		Map<String, String> xml = null;

		try {
			xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String nodeName = parser.getName();
						event = parser.next();
						// the event following the start tag is examined again unless it is text
						if (XmlPullParser.TEXT != event) {
							continue;
						}
						// Whitespace between tags counts as text too. For example, if a line break
						// follows the root start tag, the key xml maps to that line break.
						xml.put(nodeName, parser.getText());
						break;

					case XmlPullParser.END_TAG:
						break;
				}

				event = parser.next();
			}
		} catch (Exception e) {
			Log.e("orion", e.toString());
			xml = null;
		}

		return xml;
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// The request is only cast; incoming requests are otherwise ignored.
		PayReq req = (PayReq)baseReq;
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// 5: pay response
		if (baseResp.getType() == 5) {
			PayResp resp = (PayResp) baseResp;
			// errCode 0 counts as success; any other code shows the SDK's errStr.
			Toast.makeText(mContext, resp.errCode == 0 ? "支付成功" : "支付未完成: " + resp.errStr, Toast.LENGTH_LONG).show();
		} else{
			Log.e("LIVEAPP", "WXPayEntryActivity.onResp type: " + baseResp.getType() + " ret: " + baseResp.errStr);
		}

		// Cleared after every response, so this instance can no longer pay; the next payment needs
		// a new PayWeixin.
		mWXAPI = null;
	}

	/**
	 * Static entry point for WeChat's result intent. It takes and clears the stored instance under
	 * the lock, then dispatches outside it. With no stored instance, the intent is dropped.
	 */
	public static void handleIntent(Intent intent) {
		PayWeixin self = null;

		synchronized(PayWeixin.class) {
			self = mInstance;
			mInstance = null;
		}

		if (self != null) {
			self.mWXAPI.handleIntent(intent, self);
		}
	}
}
