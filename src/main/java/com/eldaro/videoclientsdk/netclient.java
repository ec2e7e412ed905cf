/*
 * Every public request funnels into callAt, which builds the XML body through put, sends one HTTP
 * POST over a fresh socket and returns the raw reply; codeAt and outs add reading of the server's
 * code and of named reply values on top of it. Methods without ip/port parameters use the address
 * last stored by Login, RegistUser or SetUserNameAndPassword, so one of those normally runs first.
 * Login sets the session token that callAt appends to each request, and any reply carrying -97
 * clears the logged-in flag. OpenLive and CloseLive share the live socket and receiver fields, a
 * path apart from the request calls.
 */
package com.eldaro.videoclientsdk;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the live server. Every call POSTs an XML command named after the method and carrying its
 * arguments (<nvr command="Name"><arg>value</arg>...<userInfo>session</userInfo></nvr>, byte[] and
 * pictures in Base64) to /fcgi-bin/webapp.exe, in the request form CUHttpClient builds, and hands back
 * the reply: the server's <return> code for the direct calls, the whole reply XML in
 * RetParam._strParam (return 0) for the others; -203 when the server can't be reached.
 * It keeps the server address, the session and the logged-in state (a -132 login,
 * no nickname yet, is logged in too). The Java system property quamevia.server ("host" or
 * "host:port") points every call at another server.
 */
public class netclient {
	/**
	 * Default server for call() and code(); set by SetUserNameAndPassword (and so by Login) and by
	 * RegistUser, never by the methods taking their own ip and port.
	 */
	private String _ip = "";
	private int _port;
	/**
	 * Session token sent as <userInfo> in every request; cleared at the start of Login and then
	 * taken from the reply's identity element.
	 */
	private String _identity = "";
	/**
	 * Written only by Login and by callAt when a reply carries -97.
	 */
	private boolean _isLogin = false;
	/**
	 * Live-stream connection opened by OpenLive and closed by CloseLive together with _receiver.
	 */
	private Socket _liveSocket = null;
	private StreamReceiver _receiver = null;

	/**
	 * With quamevia.server unset or empty, ip is kept; otherwise the text before the first colon
	 * wins, so "srv:8080" and "srv" both give "srv".
	 */
	static String host(String ip) {
		String s = System.getProperty("quamevia.server", "");
		return s.isEmpty() ? ip : s.split(":")[0];
	}

	/**
	 * The property's port is used only when it has a colon: "srv:8080" gives 8080, while "srv" or
	 * an unset property keeps the caller's port. The text after the first colon must parse as an
	 * int, or Integer.parseInt throws NumberFormatException.
	 */
	static int port(int port) {
		String s = System.getProperty("quamevia.server", "");
		return s.indexOf(':') < 0 ? port : Integer.parseInt(s.substring(s.indexOf(':') + 1));
	}

	/**
	 * Appends one element and its CRLF. A Bitmap becomes lossless PNG bytes, a byte[] unwrapped
	 * Base64, a List one <item> per element (recursively, so items may be pictures), null an empty
	 * element, anything else its String.valueOf text; e.g. tag pageSize with 20 gives
	 * <pageSize>20</pageSize>, a boolean gives true or false.
	 */
	private static void put(StringBuilder x, String tag, Object v) {
		x.append('<').append(tag).append('>');
		if (v instanceof Bitmap) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			((Bitmap) v).compress(Bitmap.CompressFormat.PNG, 100, png);
			// Reassigning v lets the byte[] branch below do the Base64 step for pictures too.
			v = png.toByteArray();
		}
		// In the text branch & is escaped first, so the &lt; and &gt; added after it are not
		// escaped again; a value a<b goes out as a&lt;b.
		if (v instanceof byte[])
			x.append(Base64.encodeToString((byte[]) v, Base64.NO_WRAP));
		else if (v instanceof List)
			for (Object o : (List<?>) v)
				put(x, "item", o);
		else if (v != null)
			x.append(String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		x.append("</").append(tag).append(">\r\n");
	}

	/**
	 * Reads args as tag/value pairs (an odd count runs past the array end), appends the session
	 * last, POSTs the body and collects the whole reply. Returns 0 whenever a reply with a
	 * header/body break arrives, whatever the server's code; -207 when that break is missing; -203
	 * on any I/O failure, timeouts included.
	 */
	private int callAt(String ip, int port, String command, RetParam retParam, Object... args) {
		// The command name goes into the attribute as is, without the escaping put gives element
		// values.
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<nvr command=\"" + command + "\">\r\n");
		for (int i = 0; i < args.length; i += 2)
			put(x, (String) args[i], args[i + 1]);
		// Always the last element, after the caller's arguments; empty until Login gets an
		// identity.
		put(x, "userInfo", _identity);
		// Content-Length below counts these UTF-8 bytes, not chars: a character that takes three
		// bytes adds 3, not 1.
		byte[] body = x.append("</nvr>\r\n").toString().getBytes(StandardCharsets.UTF_8);
		String h = host(ip);
		int p = port(port);
		// A new connection per request; try-with-resources closes it on every path, the early -207
		// included.
		try (Socket s = new Socket()) {
			// 5 s to connect, then 30 s per read; a stalled server ends in SocketTimeoutException,
			// an IOException, and so in -203.
			s.connect(new InetSocketAddress(h, p), 5000);
			s.setSoTimeout(30000);
			OutputStream out = s.getOutputStream();
			// The request line uses the absolute URL form, with the same host and port repeated in
			// the HOST header.
			out.write(String.format("POST http://%s:%d/fcgi-bin/webapp.exe HTTP/1.1\r\nHOST: %s:%d\r\nContent-Length: %d\r\n"
					+ "Content-Type: application/x-www-form-urlencoded\r\n\r\n", h, p, h, p, body.length).getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.flush();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream in = s.getInputStream();
			byte[] b = new byte[8192];
			// Reading stops only at end of stream, so the call finishes only once the server
			// closes the connection or a read times out.
			for (int n; (n = in.read(b)) > 0; )
				reply.write(b, 0, n);
			// Headers and body are decoded together as UTF-8 and split at the first blank line, so
			// a reply with an HTTP error status still hands its body back with 0.
			String r = reply.toString("UTF-8");
			int at = r.indexOf("\r\n\r\n");
			if (at < 0)
				return -207;
			retParam._strParam = r.substring(at + 4);
			// the server no longer knows this session: the next call logs in again
			if (retParam._strParam.contains("<return>-97</return>"))
				_isLogin = false;
			// 0 means only that a reply arrived; the server's <return> is read later by codeAt,
			// outs or whoever called call().
			return 0;
		} catch (IOException e) {
			return -203;
		}
	}

	/**
	 * callAt against the stored default server.
	 */
	private int call(String command, RetParam retParam, Object... args) {
		return callAt(_ip, _port, command, retParam, args);
	}

	/**
	 * Turns a reply into the server's <return> code: a transport code passes through unchanged,
	 * and a body XMLParse can't read gives -207. The reply text itself is dropped.
	 */
	private int codeAt(String ip, int port, String command, Object... args) {
		RetParam r = new RetParam();
		int ret = callAt(ip, port, command, r, args);
		if (ret != 0)
			return ret;
		try {
			return new XMLParse(r._strParam).GetCode();
		} catch (Exception e) {
			return -207;
		}
	}

	private int code(String command, Object... args) {
		return codeAt(_ip, _port, command, args);
	}

	/**
	 * Points later call() and code() requests at ip:port; the session and login flag stay as they
	 * are.
	 */
	public void SetUserNameAndPassword(String sUserName, String sPassword, String ip, int port) {
		_ip = ip;
		_port = port;
	}

	/**
	 * Logs in at ip:port, which also becomes the default server. Session and flag are cleared
	 * before the request, so the Login request carries an empty userInfo and a failed login leaves
	 * the client logged out. Returns the transport code, -207 for an unreadable reply, or the
	 * server's code.
	 */
	public int Login(String ip, Integer port, String MobileNum, String Password) {
		SetUserNameAndPassword(MobileNum, Password, ip, port);
		_isLogin = false;
		_identity = "";
		RetParam r = new RetParam();
		int ret = call("Login", r, "userName", MobileNum, "password", Password);
		if (ret != 0)
			return ret;
		try {
			XMLParse x = new XMLParse(r._strParam);
			ret = x.GetCode();
			RetParam id = new RetParam();
			// A reply without an identity element leaves the session empty, even when the code is
			// 0.
			if (x.GetValue("identity", id))
				_identity = id._strParam;
		} catch (Exception e) {
			return -207;
		}
		// E.g. a reply code of -132 sets the flag and is still returned, so the caller sees -132
		// while IsLogin() is true.
		_isLogin = ret == 0 || ret == -132;
		return ret;
	}

	/**
	 * True after Login returned 0 or -132, until a later reply carries -97 or Login runs again.
	 */
	public boolean IsLogin() {
		return _isLogin;
	}

	/**
	 * Also replaces the default server for later call() and code() requests; returns the server's
	 * code.
	 */
	public int RegistUser(String ip, int port, String MobileNum, String Password, int IdentifyCode) {
		_ip = ip;
		_port = port;
		return code("RegistUser", "userName", MobileNum, "password", Password, "identifyCode", IdentifyCode);
	}

	/**
	 * Asks CUHttpClient.OpenStream, at this server or the property's, for the media host, port and
	 * a stream id, connects there, sends the id as one CRLF-ended line and returns the Open result
	 * of a new StreamReceiver on that socket. A nonzero OpenStream code is returned as is; a port
	 * that isn't an int, or an I/O error, gives -203.
	 */
	public int OpenLive(String strCuIP, int iCuPort, String channel, String stream, String options, DataCallBack cb) {
		RetParam h = new RetParam(), p = new RetParam(), key = new RetParam(), id = new RetParam();
		try {
			int ret = new CUHttpClient(host(strCuIP), port(iCuPort), _identity).OpenStream(channel, stream, h, p, key, id);
			if (ret != 0)
				return ret;
			// Host and port text are trimmed first; this Socket constructor connects at once.
			_liveSocket = new Socket(h._strParam.trim(), Integer.parseInt(p._strParam.trim()));
			// Written before the receiver is opened, so the id line is the first data the media
			// server gets on this socket.
			_liveSocket.getOutputStream().write((id._strParam.trim() + "\r\n").getBytes(StandardCharsets.UTF_8));
			_receiver = new StreamReceiver(cb);
			return _receiver.Open(_liveSocket);
		} catch (IOException | NumberFormatException e) {
			return -203;
		}
	}

	/**
	 * Closes the receiver before the socket, swallows a close failure and clears both fields, so a
	 * second call, or one before OpenLive, does nothing.
	 */
	public void CloseLive(String channel, String stream, String options) {
		if (_receiver != null)
			_receiver.Close();
		try {
			if (_liveSocket != null)
				_liveSocket.close();
		} catch (IOException e) {
		}
		_receiver = null;
		_liveSocket = null;
	}

	/**
	 * Shared reply reader for call() results: returns ret when it is nonzero, else the server's
	 * code, and only when that code is 0 copies each named element into the RetParam after it
	 * (tag, holder pairs). A tag missing from the reply leaves its holder as it was. A parse
	 * failure gives -207 after a good transport, otherwise the transport code.
	 */
	private int outs(int ret, RetParam r, Object... tagsAndOuts) {
		try {
			XMLParse x = new XMLParse(r._strParam);
			// The assignment in the condition makes ret the server's code from here on; a reply
			// code of -5, say, skips the loop and is returned.
			if (ret == 0 && (ret = x.GetCode()) == 0)
				for (int i = 0; i < tagsAndOuts.length; i += 2)
					x.GetValue((String) tagsAndOuts[i], (RetParam) tagsAndOuts[i + 1]);
			return ret;
		} catch (Exception e) {
			return ret == 0 ? -207 : ret;
		}
	}

	/**
	 * On code 0, Channel and Title receive the reply's channel and title element text.
	 */
	public int BindChannel(String AUID, String identifyCode, RetParam Channel, RetParam Title) {
		RetParam r = new RetParam();
		return outs(call("BindChannel", r, "AUID", AUID, "identifyCode", identifyCode), r, "channel", Channel, "title", Title);
	}

	/**
	 * picture receives the reply's picture element text as it stands; nothing is decoded here.
	 */
	public int GetLiveHeadPicture(String channel, RetParam picture) {
		RetParam r = new RetParam();
		return outs(call("GetLiveHeadPicture", r, "channel", channel), r, "picture", picture);
	}

	/**
	 * Returns 0 with the reply XML in xmlStreamInfo; the server's own code stays inside that XML.
	 */
	public int ListStream(String strChannel, RetParam xmlStreamInfo) {
		return call("ListStream", xmlStreamInfo, "channel", strChannel);
	}

	/**
	 * Runs at ip:port without changing the default server, session or login flag. After a 0 code,
	 * each declared field of WXUserInfo whose name matches a reply element is set to that
	 * element's text, so those fields must be String-typed and accessible, or the reflective set
	 * throws and the result is -207.
	 */
	public int WeiXinLogin(String sCode, String appID, String Key, String ip, int port, VideoClientSDK.WXUserInfo userInfo) {
		RetParam r = new RetParam();
		int ret = outs(callAt(ip, port, "WeiXinLogin", r, "code", sCode, "appID", appID, "key", Key), r);
		if (ret == 0)
			try {
				XMLParse x = new XMLParse(r._strParam);
				RetParam v = new RetParam();
				// getDeclaredFields also lists private and static fields; a name with no matching
				// element leaves its field unchanged.
				for (Field f : VideoClientSDK.WXUserInfo.class.getDeclaredFields())
					if (x.GetValue(f.getName(), v))
						f.set(userInfo, v._strParam);
			} catch (Exception e) {
				return -207;
			}
		return ret;
	}

	/**
	 * Tag/value pairs of the device fields; passed as the whole varargs array, they spread into
	 * callAt's pairs.
	 */
	private static Object[] mobile(VideoClientSDK.MobileInfo m) {
		return new Object[] {"model", m.model, "title", m.title, "manufacture", m.manufacture, "osversion", m.osversion,
				"username", m.username, "contact", m.contact, "cpuinfo", m.cpuinfo};
	}

	/**
	 * This and UserMobileModel send the same seven elements under different command names and
	 * return the raw reply.
	 */
	public int IsMobileSupported(VideoClientSDK.MobileInfo mobileinfo, RetParam retParam) { return call("IsMobileSupported", retParam, mobile(mobileinfo)); }
	public int UserMobileModel(VideoClientSDK.MobileInfo mobileinfo, RetParam retParam) { return call("UserMobileModel", retParam, mobile(mobileinfo)); }
	/**
	 * The server's code is discarded, so a failed cancel goes unreported.
	 */
	public void CancelUploadRecord() { code("CancelUploadRecord"); }
	public void CancelUploadTrailer() { code("CancelUploadTrailer"); }
	public int AttentionApplication(String applicationID, RetParam retParam) { return call("AttentionApplication", retParam, "applicationID", applicationID); }
	public int AttentionFriend(String userName, RetParam retParam, String nickName) { return call("AttentionFriend", retParam, "userName", userName, "nickName", nickName); }
	/**
	 * Methods taking ip and port send this one request there and leave the default server
	 * untouched.
	 */
	public int CommentApplication(String ip, int port, String applicationID, String toUser, String content) { return codeAt(ip, port, "CommentApplication", "applicationID", applicationID, "toUser", toUser, "content", content); }
	public int DelAttentionFriend(String userName, RetParam retParam, String nickName) { return call("DelAttentionFriend", retParam, "userName", userName, "nickName", nickName); }
	public int GetApplicationVideoSource(String applicationID, RetParam retParam) { return call("GetApplicationVideoSource", retParam, "applicationID", applicationID); }
	public int GetIncommingLiveShow(RetParam retParam) { return call("GetIncommingLiveShow", retParam); }
	public int GetLiveShowAddress(String liveid, RetParam retParam) { return call("GetLiveShowAddress", retParam, "liveid", liveid); }
	public int GetLiveShowWeiboInfo(String liveid, RetParam retParam) { return call("GetLiveShowWeiboInfo", retParam, "liveid", liveid); }
	public int GetOnLiveShow(RetParam retParam) { return call("GetOnLiveShow", retParam); }
	public int GetOnLookers(String liveid, String isowner, RetParam retParam) { return call("GetOnLookers", retParam, "liveid", liveid, "isowner", isowner); }
	public int GetSubscribeMessage(RetParam retParam) { return call("GetSubscribeMessage", retParam); }
	/**
	 * isNickName goes out as the text true or false.
	 */
	public int GetUserInfo(String userName, RetParam retParam, boolean isNickName) { return call("GetUserInfo", retParam, "userName", userName, "isNickName", isNickName); }
	public int InsanePraise(String liveid, String number, RetParam retParam) { return call("InsanePraise", retParam, "liveid", liveid, "number", number); }
	public int IsNewUser(RetParam retParam) { return call("IsNewUser", retParam); }
	public int ListApplicationComment(String ip, int port, String applicationID, String time, int pageSize, RetParam retParam) { return callAt(ip, port, "ListApplicationComment", retParam, "applicationID", applicationID, "time", time, "pageSize", pageSize); }
	public int ListAttentionFriend(String userName, RetParam retParam) { return call("ListAttentionFriend", retParam, "userName", userName); }
	public int ListFans(String userName, RetParam retParam) { return call("ListFans", retParam, "userName", userName); }
	public int ListMyRecord(RetParam retParam) { return call("ListMyRecord", retParam); }
	public int ListTopRanking(RetParam retParam) { return call("ListTopRanking", retParam); }
	public int LiveShowBindWeibo(String liveid, String weiboid, RetParam retParam) { return call("LiveShowBindWeibo", retParam, "liveid", liveid, "weiboid", weiboid); }
	public int OnlookOver(String liveid, RetParam retParam) { return call("OnlookOver", retParam, "liveid", liveid); }
	/**
	 * pic is sent as Base64 text inside the element; a null pic sends an empty element.
	 */
	public int OrderLiveShow(String title, String startTime, byte[] pic, RetParam retParam) { return call("OrderLiveShow", retParam, "title", title, "startTime", startTime, "pic", pic); }
	public int ReportLiveShow(String liveid, String content, RetParam retParam) { return call("ReportLiveShow", retParam, "liveid", liveid, "content", content); }
	public int SearchUserByNickname(RetParam retParam, String key) { return call("SearchUserByNickname", retParam, "key", key); }
	public int SetHeadPicture(byte[] picture, RetParam retParam) { return call("SetHeadPicture", retParam, "picture", picture); }
	public int SetLiveShowAddress(String liveid, String city, String detail, RetParam retParam) { return call("SetLiveShowAddress", retParam, "liveid", liveid, "city", city, "detail", detail); }
	public int SetNoNewUser(RetParam retParam) { return call("SetNoNewUser", retParam); }
	/**
	 * Returns only the server's code; the six-argument SetUserInfo sends the same command with
	 * other elements.
	 */
	public int SetUserInfo(String userName, String password, String nickname) { return code("SetUserInfo", "userName", userName, "password", password, "nickname", nickname); }
	public int ShareApplicationToApp(String applicationID, RetParam retParam) { return call("ShareApplicationToApp", retParam, "applicationID", applicationID); }
	public int StartLiveShow(String livetitle, String mobileid, RetParam retParam) { return call("StartLiveShow", retParam, "livetitle", livetitle, "mobileid", mobileid); }
	public int StartRtmpLiveShow(String livetitle, RetParam retParam) { return call("StartRtmpLiveShow", retParam, "livetitle", livetitle); }
	public int StopLiveShow(String liveid, String isrecord, RetParam retParam) { return call("StopLiveShow", retParam, "liveid", liveid, "isrecord", isrecord); }
	public int StopRtmpLiveShow(String liveid, String isrecord, RetParam retParam) { return call("StopRtmpLiveShow", retParam, "liveid", liveid, "isrecord", isrecord); }
	public int AddApplicationNotice(String ip, int port, String applicationID, String content, RetParam retParam) { return callAt(ip, port, "AddApplicationNotice", retParam, "applicationID", applicationID, "content", content); }
	public int AddEncoder(String strEncoderID, String strEncoderIdentify, RetParam retParam) { return call("AddEncoder", retParam, "strEncoderID", strEncoderID, "strEncoderIdentify", strEncoderIdentify); }
	public int AddMobileVideo(String ID, String appID, RetParam retParam) { return call("AddMobileVideo", retParam, "ID", ID, "appID", appID); }
	public int AttentionLive(String name) { return code("AttentionLive", "name", name); }
	public int CancelPraisePosts(String postsID, RetParam retParam) { return call("CancelPraisePosts", retParam, "postsID", postsID); }
	public int CancelSubscribeLiveShow(String liveid, RetParam retParam) { return call("CancelSubscribeLiveShow", retParam, "liveid", liveid); }
	public int CommentApplicationNotice(String ip, int port, String applicationID, String content, RetParam retParam) { return callAt(ip, port, "CommentApplicationNotice", retParam, "applicationID", applicationID, "content", content); }
	public int CommentLive(String ip, int port, String channel, String toUser, String content) { return codeAt(ip, port, "CommentLive", "channel", channel, "toUser", toUser, "content", content); }
	/**
	 * Eleven elements plus userInfo; pic goes as Base64, the rest as escaped text.
	 */
	public int CreateApplication(String title, String desc, String startTime, String endTime, String address, String longitude, String latitude, String tag, String privacy, String isSuipai, byte[] pic, RetParam retParam) { return call("CreateApplication", retParam, "title", title, "desc", desc, "startTime", startTime, "endTime", endTime, "address", address, "longitude", longitude, "latitude", latitude, "tag", tag, "privacy", privacy, "isSuipai", isSuipai, "pic", pic); }
	public int CreatePosts(String circleID, String content, RetParam retParam) { return call("CreatePosts", retParam, "circleID", circleID, "content", content); }
	public int DelAttentionApplication(String applicationID, RetParam retParam) { return call("DelAttentionApplication", retParam, "applicationID", applicationID); }
	public int DelAttentionLive(String name) { return code("DelAttentionLive", "name", name); }
	public int DelBindChannel(String Channel) { return code("DelBindChannel", "Channel", Channel); }
	public int DelBindEncoder(String Encoder) { return code("DelBindEncoder", "Encoder", Encoder); }
	public int DelShareLive(String name) { return code("DelShareLive", "name", name); }
	public int DestroyApplication(String applicationID, RetParam retParam) { return call("DestroyApplication", retParam, "applicationID", applicationID); }
	public int FinishApplication(String applicationID, RetParam retParam) { return call("FinishApplication", retParam, "applicationID", applicationID); }
	public int ForwardPosts(String content, String postsID, RetParam retParam) { return call("ForwardPosts", retParam, "content", content, "postsID", postsID); }
	public int GetApplicationInfoByID(String applicationID, RetParam retParam) { return call("GetApplicationInfoByID", retParam, "applicationID", applicationID); }
	public int GetApplicationMediaServer(String applicationID, RetParam retParam) { return call("GetApplicationMediaServer", retParam, "applicationID", applicationID); }
	public int GetApplicationNotice(String ip, int port, String applicationID, RetParam retParam) { return callAt(ip, port, "GetApplicationNotice", retParam, "applicationID", applicationID); }
	public int GetApplicationNoticeComment(String ip, int port, String applicationID, RetParam retParam) { return callAt(ip, port, "GetApplicationNoticeComment", retParam, "applicationID", applicationID); }
	public int GetApplicationTag(RetParam retParam) { return call("GetApplicationTag", retParam); }
	public int GetIdentifyCode(String ip, int port, String MobileNum) { return codeAt(ip, port, "GetIdentifyCode", "MobileNum", MobileNum); }
	public int GetMessage(String type, String time, RetParam retParam) { return call("GetMessage", retParam, "type", type, "time", time); }
	public int GetMyImpromptuApplication(RetParam retParam) { return call("GetMyImpromptuApplication", retParam); }
	/**
	 * Doubles go out through String.valueOf, e.g. 116.5 as 116.5 and small values in exponent form
	 * such as 1.0E-5.
	 */
	public int GetNearApplication(int pagesize, int start, double lon, double lat, String address, RetParam retParam) { return call("GetNearApplication", retParam, "pagesize", pagesize, "start", start, "lon", lon, "lat", lat, "address", address); }
	public int GetNearPerson(int pagesize, int start, double lon, double lat, String address, RetParam retParam) { return call("GetNearPerson", retParam, "pagesize", pagesize, "start", start, "lon", lon, "lat", lat, "address", address); }
	public int GetPopularizeApplicationByTag(int pagesize, String strTag, RetParam retParam) { return call("GetPopularizeApplicationByTag", retParam, "pagesize", pagesize, "strTag", strTag); }
	/**
	 * This overload sends no arguments and keeps only the server's code.
	 */
	public int GetUserInfo() { return code("GetUserInfo"); }
	public int GetWeiboToken(RetParam retParam) { return call("GetWeiboToken", retParam); }
	public int GuessYouLikeApplication(int pagesize, int start, RetParam retParam) { return call("GuessYouLikeApplication", retParam, "pagesize", pagesize, "start", start); }
	public int HaveReadMessage(String messageID, RetParam retParam) { return call("HaveReadMessage", retParam, "messageID", messageID); }
	public int IsIPCamaraNeedUpdate(String strCuIP, int iCuPort, String channel) { return codeAt(strCuIP, iCuPort, "IsIPCamaraNeedUpdate", "channel", channel); }
	public int ListApplicationByTag(int start, int pageSize, String strTag, String nickName, RetParam retParam) { return call("ListApplicationByTag", retParam, "start", start, "pageSize", pageSize, "strTag", strTag, "nickName", nickName); }
	public int ListApplicationLatest(int start, int pageSize, String nickName, RetParam retParam) { return call("ListApplicationLatest", retParam, "start", start, "pageSize", pageSize, "nickName", nickName); }
	public int ListApplicationTag(RetParam retParam) { return call("ListApplicationTag", retParam); }
	public int ListCircleMember(String circleID, RetParam retParam) { return call("ListCircleMember", retParam, "circleID", circleID); }
	public int ListMyAttentionApplication(int start, int pageSize, String nickName, RetParam retParam) { return call("ListMyAttentionApplication", retParam, "start", start, "pageSize", pageSize, "nickName", nickName); }
	public int ListMyAttentionLive(int iStart, int iPagesize, RetParam retParam) { return call("ListMyAttentionLive", retParam, "iStart", iStart, "iPagesize", iPagesize); }
	public int ListMyAttentionUserOldPosts(String circleID, String time, int pageSize, RetParam retParam) { return call("ListMyAttentionUserOldPosts", retParam, "circleID", circleID, "time", time, "pageSize", pageSize); }
	public int ListMyAttentionUserPosts(String circleID, String time, int pageSize, RetParam retParam) { return call("ListMyAttentionUserPosts", retParam, "circleID", circleID, "time", time, "pageSize", pageSize); }
	public int ListMyCircle(RetParam retParam) { return call("ListMyCircle", retParam); }
	public int ListMyEncoder(int iStart, int iPagesize, RetParam retParam) { return call("ListMyEncoder", retParam, "iStart", iStart, "iPagesize", iPagesize); }
	public int ListMyLive(int iStart, int iPagesize, RetParam retParam) { return call("ListMyLive", retParam, "iStart", iStart, "iPagesize", iPagesize); }
	/**
	 * Same as the three-argument ListMyLive plus a nickname element.
	 */
	public int ListMyLive(int iStart, int iPagesize, RetParam retParam, String nickname) { return call("ListMyLive", retParam, "iStart", iStart, "iPagesize", iPagesize, "nickname", nickname); }
	public int ListOldPosts(String circleID, String time, String author, int pageSize, RetParam retParam) { return call("ListOldPosts", retParam, "circleID", circleID, "time", time, "author", author, "pageSize", pageSize); }
	public int ListPosts(String circleID, String time, String author, String postsID, int pageSize, RetParam retParam) { return call("ListPosts", retParam, "circleID", circleID, "time", time, "author", author, "postsID", postsID, "pageSize", pageSize); }
	public int ListRePosts(String postID, String time, int pageSize, RetParam retParam) { return call("ListRePosts", retParam, "postID", postID, "time", time, "pageSize", pageSize); }
	public int ListRecommendApplication(int start, int pageSize, String nickName, RetParam retParam) { return call("ListRecommendApplication", retParam, "start", start, "pageSize", pageSize, "nickName", nickName); }
	/**
	 * port must not be null: it is unboxed to int for callAt.
	 */
	public int ListRecommendLive(String ip, Integer port, int iStart, int iPagesize, RetParam retParam) { return callAt(ip, port, "ListRecommendLive", retParam, "iStart", iStart, "iPagesize", iPagesize); }
	public int ListSearchApplicationByKey(int start, int pageSize, String strTag, String nickName, RetParam retParam) { return call("ListSearchApplicationByKey", retParam, "start", start, "pageSize", pageSize, "strTag", strTag, "nickName", nickName); }
	public int ListUserApplication(String nickName, RetParam retParam) { return call("ListUserApplication", retParam, "nickName", nickName); }
	public int ModifyApplicationAddress(String applicationID, String address, String longitude, String latitude, RetParam retParam) { return call("ModifyApplicationAddress", retParam, "applicationID", applicationID, "address", address, "longitude", longitude, "latitude", latitude); }
	public int ModifyApplicationDesc(String applicationID, String desc, RetParam retParam) { return call("ModifyApplicationDesc", retParam, "applicationID", applicationID, "desc", desc); }
	public int ModifyApplicationPicture(String applicationID, byte[] pic, RetParam retParam) { return call("ModifyApplicationPicture", retParam, "applicationID", applicationID, "pic", pic); }
	public int ModifyApplicationTime(String applicationID, String startTime, String endTime, RetParam retParam) { return call("ModifyApplicationTime", retParam, "applicationID", applicationID, "startTime", startTime, "endTime", endTime); }
	public int ModifyApplicationTitle(String applicationID, String title, RetParam retParam) { return call("ModifyApplicationTitle", retParam, "applicationID", applicationID, "title", title); }
	public int ModifyChannel(String Channel, String Title, String desc) { return code("ModifyChannel", "Channel", Channel, "Title", Title, "desc", desc); }
	/**
	 * Each Bitmap becomes an <item> of PNG Base64 inside <picDatas>; an empty list sends an empty
	 * element.
	 */
	public int PostsImages(String postsID, ArrayList<Bitmap> picDatas, RetParam retParam) { return call("PostsImages", retParam, "postsID", postsID, "picDatas", picDatas); }
	public int PraisePosts(String postsID, RetParam retParam) { return call("PraisePosts", retParam, "postsID", postsID); }
	public int RePosts(String postsID, String content, RetParam retParam) { return call("RePosts", retParam, "postsID", postsID, "content", content); }
	public int SetApplicationPrivacy(String applicationID, String privacy, RetParam retParam) { return call("SetApplicationPrivacy", retParam, "applicationID", applicationID, "privacy", privacy); }
	public int SetApplicationTag(String applicationID, String tag, RetParam retParam) { return call("SetApplicationTag", retParam, "applicationID", applicationID, "tag", tag); }
	public int SetApplicationVideoSource(String applicationID, String ID, String type, String status, RetParam retParam) { return call("SetApplicationVideoSource", retParam, "applicationID", applicationID, "ID", ID, "type", type, "status", status); }
	public int SetGender(String gender, RetParam retParam) { return call("SetGender", retParam, "gender", gender); }
	/**
	 * picture is a String, so it goes out as escaped text, unlike SetHeadPicture's Base64 byte[].
	 */
	public int SetLiveHeadPicture(String channel, String picture) { return code("SetLiveHeadPicture", "channel", channel, "picture", picture); }
	public int SetUserInfo(String userInfo, String nickname, String headPicture, String desc, String addr, String gender) { return code("SetUserInfo", "userInfo", userInfo, "nickname", nickname, "headPicture", headPicture, "desc", desc, "addr", addr, "gender", gender); }
	public int SetUserNickname(RetParam retParam, String nickname) { return call("SetUserNickname", retParam, "nickname", nickname); }
	public int SetWeiboToken(RetParam retParam, String uid, String accesstoken, String expiresin) { return call("SetWeiboToken", retParam, "uid", uid, "accesstoken", accesstoken, "expiresin", expiresin); }
	public int ShareLive(String name, String strDscr, String strfriendName, String strgroupName, String sIsPublic) { return code("ShareLive", "name", name, "strDscr", strDscr, "strfriendName", strfriendName, "strgroupName", strgroupName, "sIsPublic", sIsPublic); }
	public int ShareLiveApp(String strCuIP, int iCuPort, String channel, String stream, String time, RetParam retParam) { return callAt(strCuIP, iCuPort, "ShareLiveApp", retParam, "channel", channel, "stream", stream, "time", time); }
	/**
	 * Each name in list becomes an <item> element inside <list>.
	 */
	public int ShareLiveToUser(String strCuIP, int iCuPort, String name, List<String> list, RetParam retParam, String mApplicationID) { return callAt(strCuIP, iCuPort, "ShareLiveToUser", retParam, "name", name, "list", list, "applicationID", mApplicationID); }
	public int StartApplicationRecord(String ip, int port, String appId) { return codeAt(ip, port, "StartApplicationRecord", "appId", appId); }
	public int StopApplicationRecord(String ip, int port, String appId) { return codeAt(ip, port, "StopApplicationRecord", "appId", appId); }
	public int SubscribeGoods(String appID, String mobileNum, String goodsNum, String message, RetParam retParam) { return call("SubscribeGoods", retParam, "appID", appID, "mobileNum", mobileNum, "goodsNum", goodsNum, "message", message); }
	public int SubscribeLiveShow(String liveid, RetParam retParam) { return call("SubscribeLiveShow", retParam, "liveid", liveid); }
	public int TestReportMobileInfo(String model, String mobiletitle, String manufacture, String osversion, String cpu, RetParam retParam) { return call("TestReportMobileInfo", retParam, "model", model, "mobiletitle", mobiletitle, "manufacture", manufacture, "osversion", osversion, "cpu", cpu); }
	public int UpdateIPCamara(String strCuIP, int iCuPort, String channel) { return codeAt(strCuIP, iCuPort, "UpdateIPCamara", "channel", channel); }
	/**
	 * ip, port and path travel as elements of a request to the default server; they are not the
	 * request's own address.
	 */
	public int UploadRecord(String applicationID, String ip, String port, String path, RetParam retParam, MessageCallBack cb) { return call("UploadRecord", retParam, "applicationID", applicationID, "ip", ip, "port", port, "path", path); }
	public int UploadTrailer(String applicationID, String ip, String port, String path, RetParam retParam, MessageCallBack cb) { return call("UploadTrailer", retParam, "applicationID", applicationID, "ip", ip, "port", port, "path", path); }
}
