/*
 * Stand-in for the live server that com.eldaro.videoclientsdk.netclient talks to: HTTP on 127.0.0.1,
 * each request an XML command (<nvr command="Name"><arg>value</arg>...<userInfo>session</userInfo></nvr>)
 * POSTed to /fcgi-bin/webapp.exe, each reply <nvr><return>code</return> values or <item>s </nvr>.
 * State is held in memory, seeded from stubs/data/xml-server.xml (system property standin.xmlseed):
 * users, lives (on air, coming, recorded) with their video source, comments, follows, lookers,
 * praise, subscribe messages, and the phones (maker and model) that can't broadcast; a phone whose support
 * is asked for (UserMobileModel) is recorded. Uploaded pictures are served at GET /pic/NAME. The publish
 * address of a started live points at the RTMP receiver named by the system property standin.rtmp (host:port);
 * a record plays from vod/ID there (the player stand-in gives such sources a length).
 * Unknown commands get -1.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlServer implements Runnable {
	private final ServerSocket server;
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>(), lives = new LinkedHashMap<>();
	/** f:user = users followed, s:liveid = subscribers, a:liveid = users who liked, l:liveid = lookers. */
	private final Map<String, Set<String>> sets = new HashMap<>();
	/** looker records (time, given praise, praise seen) by liveid/user; the owner's under liveid/. */
	private final Map<String, Map<String, String>> lookers = new HashMap<>();
	private final List<Map<String, String>> comments = new ArrayList<>(), messages = new ArrayList<>(), reports = new ArrayList<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	/** phones ("maker model") that can't broadcast, from the seed; those whose support was asked for */
	private final Set<String> unsupported = new HashSet<>(), supportAsked = new LinkedHashSet<>();
	/** what anonymous callers (no session) may ask */
	private static final Set<String> OPEN = Set.of("GetOnLiveShow", "GetIncommingLiveShow", "ListTopRanking", "SearchUserByNickname",
			"GetUserInfo", "ListFans", "ListAttentionFriend", "GetApplicationVideoSource", "GetLiveShowAddress", "ListApplicationComment",
			"ShareApplicationToApp", "GetLiveShowWeiboInfo", "IsMobileSupported");
	private int nextLive = 1;
	private long lastComment = 0;

	private XmlServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static XmlServer start(int port) {
		try {
			XmlServer s = new XmlServer(port);
			s.seed(new File(System.getProperty("standin.xmlseed", "stubs/data/xml-server.xml")));
			Thread t = new Thread(s, "XmlServer");
			t.setDaemon(true);
			t.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The phones ("maker model") whose users asked for broadcast support (UserMobileModel). */
	public synchronized Set<String> supportAsked() {
		return new LinkedHashSet<>(supportAsked);
	}

	public void close() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
	}

	private void seed(File file) throws Exception {
		NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getChildNodes();
		for (int i = 0; i < all.getLength(); i++) {
			if (!(all.item(i) instanceof Element))
				continue;
			Element e = (Element) all.item(i);
			Map<String, String> r = new HashMap<>();
			for (int a = 0; a < e.getAttributes().getLength(); a++)
				r.put(e.getAttributes().item(a).getNodeName(), e.getAttributes().item(a).getNodeValue());
			String name = e.getTagName();
			if (name.equals("user")) {
				r.putIfAbsent("nickname", "");
				users.put(r.get("name"), r);
				if (r.containsKey("png"))
					pictures.put("u" + r.get("name"), Base64.getDecoder().decode(r.remove("png")));
			} else if (name.equals("live")) {
				lives.put(r.get("id"), r);
				nextLive = Math.max(nextLive, Integer.parseInt(r.get("id")) + 1);
			} else if (name.equals("comment"))
				comments.add(r);
			else if (name.equals("message"))
				messages.add(r);
			else if (name.equals("follow"))
				set("f:" + r.get("user")).add(r.get("target"));
			else if (name.equals("looker"))
				looker(r.get("live"), r.get("user"));
			else if (name.equals("unsupported"))
				unsupported.add(r.get("manufacture") + " " + r.get("model"));
		}
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				s.setSoTimeout(30000);
				Thread t = new Thread(() -> serve(s));
				t.setDaemon(true);
				t.start();
			} catch (IOException ignored) {
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			String request = line(in), header;
			int length = 0;
			// Only a Content-Length body is read. A chunked request body, which an HTTP/1.1 server
			// must accept, leaves length at 0, so the command fails to parse and is answered with
			// -206.
			while (!(header = line(in)).isEmpty())
				if (header.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(header.substring(15).trim());
			byte[] body = new byte[length];
			in.readFully(body);
			String[] parts = request.split(" ");
			byte[] reply;
			String type = "text/xml; charset=utf-8";
			if (parts[0].equals("GET") && parts.length > 1 && parts[1].startsWith("/pic/")) {
				synchronized (this) {
					reply = pictures.get(parts[1].substring(5));
				}
				type = "image/png";
			} else
				reply = answer(body).getBytes(StandardCharsets.UTF_8);
			OutputStream out = socket.getOutputStream();
			out.write(((reply == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
					+ (reply == null ? 0 : reply.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			if (reply != null)
				out.write(reply);
			out.flush();
		} catch (Exception ignored) {
		}
	}

	private static String line(DataInputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0)
				throw new IOException("closed");
			if (c != '\r')
				b.write(c);
		}
		return b.toString("UTF-8");
	}

	private String answer(byte[] body) {
		String command;
		Map<String, String> a = new HashMap<>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			command = root.getAttribute("command");
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					a.put(((Element) n).getTagName(), n.getTextContent().trim());
		} catch (Exception e) {
			return reply(-206, new StringBuilder());
		}
		StringBuilder x = new StringBuilder();
		synchronized (this) {
			return reply(execute(command, a, x), x);
		}
	}

	private static String reply(int code, StringBuilder values) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<nvr>\r\n<return>" + code + "</return>\r\n" + values + "</nvr>\r\n";
	}

	private static void put(StringBuilder x, Object... tagsAndValues) {
		for (int i = 0; i < tagsAndValues.length; i += 2)
			x.append('<').append(tagsAndValues[i]).append('>')
					.append(String.valueOf(tagsAndValues[i + 1] == null ? "" : tagsAndValues[i + 1]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(tagsAndValues[i]).append(">\r\n");
	}

	private static void item(StringBuilder x, Object... tagsAndValues) {
		x.append("<item>\r\n");
		put(x, tagsAndValues);
		x.append("</item>\r\n");
	}

	private Set<String> set(String key) {
		return sets.computeIfAbsent(key, k -> new LinkedHashSet<>());
	}

	private Map<String, String> looker(String live, String user) {
		set("l:" + live).add(user);
		return lookers.computeIfAbsent(live + "/" + user, k -> new HashMap<>(Map.of("time", now(), "given", "0", "seen", "0")));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String picture(String key) {
		return key == null || !pictures.containsKey(key) ? "" : "http://127.0.0.1:" + port() + "/pic/" + key;
	}

	private static int num(Map<String, String> r, String key) {
		String v = r.get(key);
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	private static void add(Map<String, String> r, String key, int n) {
		r.put(key, String.valueOf(num(r, key) + n));
	}

	private int fans(String user) {
		int n = 0;
		for (String u : users.keySet())
			n += set("f:" + u).contains(user) ? 1 : 0;
		return n;
	}

	private String rtmp(String path) {
		return path.contains("://") ? path : "rtmp://" + System.getProperty("standin.rtmp", "127.0.0.1:1935") + "/" + path;
	}

	private void liveItem(StringBuilder x, Map<String, String> l, String me) {
		Map<String, String> u = users.get(l.get("user"));
		String id = l.get("id");
		item(x, "username", l.get("user"), "nickname", u.get("nickname"), "headpicture", picture("u" + l.get("user")),
				"livetitle", l.get("title"), "livepicture", picture("l" + id), "liveid", id, "time", l.get("time"),
				"sharenumber", num(l, "share"), "commentnumber", num(l, "comments"), "praisenumber", num(l, "praise") + set("a:" + id).size(),
				"onlooknumber", set("l:" + id).size(), "weiboid", l.getOrDefault("weiboid", "0"), "city", l.getOrDefault("city", ""),
				"issubscribe", set("s:" + id).contains(me), "subscribenumber", set("s:" + id).size(),
				"isattentionuser", set("f:" + me).contains(l.get("user")));
	}

	private void userItem(StringBuilder x, String name, String me, boolean liveUser) {
		Map<String, String> u = users.get(name);
		String followed = set("f:" + me).contains(name) ? "1" : "0", picture = picture("u" + name);
		if (liveUser)
			item(x, "nickname", u.get("nickname"), "headpicture", picture, "attentionnumber", set("f:" + name).size(),
					"fansnumber", fans(name), "shootvalue", num(u, "shootvalue"), "isattention", followed, "username", name);
		else
			item(x, "userName", name, "nickName", u.get("nickname"), "status", followed, "gender", u.getOrDefault("gender", ""),
					"headPictureUrl", picture, "shootvalue", num(u, "shootvalue"), "attentionnumber", set("f:" + name).size(), "fansnumber", fans(name));
	}

	private int startLive(String me, String title, StringBuilder x, boolean rtmpAddress) {
		String id = String.valueOf(nextLive++);
		Map<String, String> l = new HashMap<>(Map.of("id", id, "user", me, "title", title, "status", "on", "time", now(), "liveurl", "live/" + id));
		lives.put(id, l);
		for (String u : users.keySet())
			if (set("f:" + u).contains(me))
				messages.add(Map.of("user", u, "live", id, "content", users.get(me).get("nickname") + "正在直播：" + title));
		if (rtmpAddress)
			put(x, "rtmpaddress", rtmp(l.get("liveurl")));
		put(x, "liveid", id, "shareurl", "http://127.0.0.1:" + port() + "/live/" + id);
		return 0;
	}

	private int execute(String c, Map<String, String> a, StringBuilder x) {
		String me = sessions.get(a.getOrDefault("userInfo", "")), id = a.getOrDefault("liveid", a.get("applicationID"));
		Map<String, String> live = id == null ? null : lives.get(id), user = me == null ? null : users.get(me);
		if (c.equals("WeiXinLogin")) { // the code is exchanged with WeChat (stand-in) for its user
			String[] wx = com.tencent.mm.sdk.openapi.WXAPIFactory.exchangeCode(a.getOrDefault("code", ""));
			if (wx == null)
				return -127;
			put(x, "unionid", wx[0], "openid", wx[0], "nickname", wx[1], "headimgurl", wx[2], "sex", wx[3], "city", wx[4]);
			return 0;
		}
		if (c.equals("RegistUser")) {
			Map<String, String> u = users.get(a.get("userName"));
			if (u != null)
				return u.get("password").equals(a.get("password")) ? 0 : -40;
			users.put(a.get("userName"), new HashMap<>(Map.of("name", a.get("userName"), "password", a.get("password"), "nickname", "", "newuser", "true")));
			return 0;
		}
		if (c.equals("Login")) {
			Map<String, String> u = users.get(a.get("userName"));
			if (u == null)
				return -7;
			if (!u.get("password").equals(a.get("password")))
				return -9;
			String session = UUID.randomUUID().toString();
			sessions.put(session, a.get("userName"));
			put(x, "identity", session);
			return u.get("nickname").isEmpty() ? -132 : 0;
		}
		if (user == null && !OPEN.contains(c))
			return -97;
		if (id != null && live == null)
			return -36;
		switch (c) {
		case "SetUserInfo":
			if (!user.get("password").equals(a.get("password")))
				return -9;
		case "SetUserNickname": // SetUserInfo checks the password, then the same
			for (Map<String, String> u : users.values())
				if (u != user && u.get("nickname").equals(a.get("nickname")))
					return -131;
			user.put("nickname", a.get("nickname"));
			return 0;
		case "IsNewUser":
			put(x, "isnewuser", user.getOrDefault("newuser", "false"));
			return 0;
		case "SetNoNewUser":
			user.put("newuser", "false");
			return 0;
		case "GetUserInfo":
			for (Map<String, String> u : users.values())
				if (u.get("true".equals(a.get("isNickName")) ? "nickname" : "name").equals(a.get("userName"))) {
					String name = u.get("name");
					put(x, "nickname", u.get("nickname"), "userName", name, "fansNum", fans(name), "attentionNum", set("f:" + name).size(),
							"status", set("f:" + me).contains(name) ? 1 : 0, "headPictureUrl", picture("u" + name),
							"gender", u.getOrDefault("gender", ""), "shootvalue", num(u, "shootvalue"));
					return 0;
				}
			return -7;
		case "SetHeadPicture":
			pictures.put("u" + me, Base64.getDecoder().decode(a.get("picture")));
			return 0;
		case "GetOnLiveShow":
		case "GetIncommingLiveShow":
			for (Map<String, String> l : lives.values())
				if (l.get("status").equals(c.equals("GetOnLiveShow") ? "on" : "coming"))
					liveItem(x, l, me);
			return 0;
		case "ListTopRanking":
			List<String> ranked = new ArrayList<>(users.keySet());
			ranked.sort((p, q) -> num(users.get(q), "shootvalue") - num(users.get(p), "shootvalue"));
			for (String name : ranked.subList(0, Math.min(20, ranked.size())))
				userItem(x, name, me, true);
			return 0;
		case "SearchUserByNickname":
			for (Map<String, String> u : users.values())
				if (!u.get("nickname").isEmpty() && u.get("nickname").contains(a.getOrDefault("key", "")))
					userItem(x, u.get("name"), me, true);
			return 0;
		case "ListMyRecord":
			for (Map<String, String> l : lives.values())
				if (l.get("user").equals(me) && l.get("status").equals("record"))
					item(x, "time", l.get("time"), "livepicture", picture("l" + l.get("id")), "livetitle", l.get("title"), "liveid", l.get("id"));
			return 0;
		case "StartRtmpLiveShow":
		case "StartLiveShow":
			return startLive(me, a.get("livetitle"), x, c.equals("StartRtmpLiveShow"));
		case "OrderLiveShow":
			String ordered = String.valueOf(nextLive++);
			lives.put(ordered, new HashMap<>(Map.of("id", ordered, "user", me, "title", a.get("title"), "status", "coming",
					"time", a.get("startTime"), "liveurl", "live/" + ordered)));
			if (!a.getOrDefault("pic", "").isEmpty())
				pictures.put("l" + ordered, Base64.getDecoder().decode(a.get("pic")));
			return 0;
		case "IsMobileSupported":
			put(x, "issupport", !unsupported.contains(a.get("manufacture") + " " + a.get("model")));
			return 0;
		case "UserMobileModel":
			supportAsked.add(a.get("manufacture") + " " + a.get("model"));
			return 0;
		case "GetSubscribeMessage":
			for (Map<String, String> m : new ArrayList<>(messages))
				if (m.get("user").equals(me)) {
					Map<String, String> l = lives.get(m.get("live")), owner = users.get(l.get("user"));
					item(x, "content", m.get("content"), "liveid", l.get("id"), "headpicture", picture("u" + l.get("user")),
							"nickname", owner.get("nickname"), "username", l.get("user"), "livetitle", l.get("title"));
					messages.remove(m);
				}
			return 0;
		case "AttentionFriend":
		case "DelAttentionFriend":
		case "ListFans":
		case "ListAttentionFriend":
			String other = a.get("userName");
			if (!users.containsKey(other))
				return -7;
			if (c.equals("AttentionFriend") && other.equals(me))
				return -130;
			if (!c.startsWith("List")) {
				if (c.equals("AttentionFriend"))
					set("f:" + me).add(other);
				else
					set("f:" + me).remove(other);
				return 0;
			}
			for (String name : users.keySet())
				if (c.equals("ListFans") ? set("f:" + name).contains(other) : set("f:" + other).contains(name))
					userItem(x, name, me, false);
			return 0;
		}
		if (live == null)
			return -1;
		boolean mine = live.get("user").equals(me), on = live.get("status").equals("on");
		switch (c) {
		case "StopRtmpLiveShow":
		case "StopLiveShow":
			if (!mine)
				return -99;
			if (!on)
				return -149;
			live.put("status", "true".equals(a.get("isrecord")) ? "record" : "over");
			if ("true".equals(a.get("isrecord")))
				live.put("liveurl", "vod/" + id);
			return 0;
		case "SetLiveShowAddress":
			if (!mine)
				return -99;
			live.put("city", a.get("city"));
			live.put("address", a.get("detail"));
			return 0;
		case "GetLiveShowAddress":
			put(x, "city", live.getOrDefault("city", ""));
			return 0;
		case "GetApplicationVideoSource":
			if (!on && !live.get("status").equals("record"))
				return -16;
			put(x, "type", "rtmp", "ID", id, "status", on ? 1 : 2, "liveurl", rtmp(live.get("liveurl")));
			return 0;
		case "OnlookOver":
			set("l:" + id).remove(me);
			lookers.remove(id + "/" + me);
			return 0;
		case "GetOnLookers":
			if (!on)
				return -149;
			boolean owner = "true".equals(a.get("isowner"));
			if (!owner)
				looker(id, me);
			else
				lookers.computeIfAbsent(id + "/", k -> new HashMap<>(Map.of("time", live.get("time"), "given", "0", "seen", "0")));
			int praise = num(live, "praise");
			for (String name : owner ? concat(set("l:" + id), me) : set("l:" + id)) {
				Map<String, String> r = lookers.get(id + "/" + (owner && name.equals(me) ? "" : name));
				int count = name.equals(me) ? praise - num(r, "seen") : num(r, "given");
				if (name.equals(me))
					r.put("seen", String.valueOf(praise));
				item(x, "username", name, "nickname", users.get(name).get("nickname"), "time", r.get("time"), "headpictureurl", picture("u" + name),
						"insanenumber", count, "isattentionuser", set("f:" + me).contains(name));
			}
			return 0;
		case "InsanePraise":
			if (!on)
				return -149;
			int n = Integer.parseInt(a.get("number"));
			add(live, "praise", n);
			if (lookers.containsKey(id + "/" + me))
				add(lookers.get(id + "/" + me), "given", n);
			return 0;
		case "ReportLiveShow":
			reports.add(Map.of("live", id, "user", me, "content", a.getOrDefault("content", "")));
			return 0;
		case "AttentionApplication":
			set("a:" + id).add(me);
			return 0;
		case "CommentApplication":
			if (!on && !live.get("status").equals("coming"))
				return -149;
			lastComment = Math.max(System.currentTimeMillis(), lastComment + 1);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(lastComment));
			comments.add(Map.of("live", id, "user", me, "to", a.getOrDefault("toUser", ""), "time", time, "content", a.getOrDefault("content", "")));
			add(live, "comments", 1);
			return 0;
		case "ListApplicationComment":
			int size = Integer.parseInt(a.getOrDefault("pageSize", "100"));
			for (Map<String, String> m : comments)
				if (m.get("live").equals(id) && m.get("time").compareTo(a.getOrDefault("time", "")) > 0 && size-- > 0) {
					Map<String, String> from = users.get(m.get("user")), to = users.getOrDefault(m.get("to"), Map.of());
					item(x, "userName", m.get("user"), "time", m.get("time"), "content", m.get("content"), "toUserName", m.get("to"),
							"nickname", from.get("nickname"), "toNickName", to.getOrDefault("nickname", ""),
							"headPictureUrl", picture("u" + m.get("user")), "gender", from.getOrDefault("gender", ""));
				}
			return 0;
		case "ShareApplicationToApp":
			add(live, "share", 1);
			put(x, "liveUrl", "http://127.0.0.1:" + port() + "/live/" + id, "desc", users.get(live.get("user")).get("nickname"),
					"title", live.get("title"), "pictureurl", picture("l" + id));
			return 0;
		case "LiveShowBindWeibo":
			if (!mine)
				return -99;
			live.put("weiboid", a.get("weiboid"));
			return 0;
		case "GetLiveShowWeiboInfo":
			put(x, "weiboid", live.getOrDefault("weiboid", ""));
			return 0;
		}
		return -1;
	}

	private static List<String> concat(Set<String> set, String last) {
		List<String> l = new ArrayList<>(set);
		l.remove(last);
		l.add(last);
		return l;
	}
}
