/*
 * Part of the stand-in for the app's web server (see StubServer): the search center's hot keywords,
 * hot news, ads, web search and result page (data/search/hotkeys.txt, hotnews.txt); the coin
 * exchange (data/search/exchange.txt gives a new user's coins, prices and tips; each user's coins
 * and bound accounts are kept here); the task report; and the SOAP services (*.asmx) WebService
 * calls: sign-in, password change, recovery and profile from the accounts of AccountPaths, the
 * weather from WeatherPaths, the version from the update check's data/weather/version.txt, the
 * time; each phone's reported system info and last active time kept.
 */
package stubs.server;

import static stubs.server.StubServer.Response.json;
import static stubs.server.StubServer.Response.xml;
import static stubs.server.StubServer.quote;

import com.miraria.data.UserInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SearchPaths {
	/** Each user's exchange state: coins, Alipay account, WeChat account. */
	private static final Map<String, String[]> wallets = new HashMap<String, String[]>();
	/** The system info each phone reported last (UpdateSystemInfo), by MobileNum. */
	public static final Map<String, String> systemInfos = new HashMap<String, String>();
	/** When each phone said last that it is active (UpdateActiveStatus), by MobileNum. */
	private static final Map<String, Long> activeTimes = new HashMap<String, Long>();
	private final AccountPaths accounts;

	SearchPaths(AccountPaths accounts) {
		this.accounts = accounts;
	}

	private static synchronized String[] wallet(Map<String, String> data, String user) {
		if (!wallets.containsKey(user))
			wallets.put(user, new String[] { data.get("coins"), "", "" });
		return wallets.get(user);
	}

	void register(final StubServer server) {
		server.on("api/search/HotKeys.aspx", req -> {
			StringBuilder sb = new StringBuilder("[");
			List<String> keys = server.lines("search/hotkeys.txt");
			for (int i = 0; i < keys.size() && i < Integer.parseInt(req.get("count")); i++)
				sb.append(i > 0 ? "," : "").append("{\"Title\":").append(quote(keys.get(i))).append('}');
			return json(sb.append(']').toString());
		});
		server.on("api/search/HotNews.aspx", req -> {
			StringBuilder sb = new StringBuilder("[");
			List<String> news = server.lines("search/hotnews.txt");
			for (int i = 0; i < news.size() && i < Integer.parseInt(req.get("count")); i++) {
				String[] f = news.get(i).split("\\|");
				sb.append(i > 0 ? "," : "").append("{\"Sname\":").append(quote(f[0])).append(",\"SurlStr\":").append(quote(f[1]))
						.append('}');
			}
			return json(sb.append(']').toString());
		});
		server.on("api/search/Ads.aspx", req -> json("[]"));
		server.on("api/search/Search.aspx", req -> {
			StringBuilder sb = new StringBuilder("[");
			for (String key : server.lines("search/hotkeys.txt"))
				if (key.contains(req.get("w")))
					sb.append(sb.length() > 1 ? "," : "").append("{\"Title\":").append(quote(key)).append('}');
			return json(sb.append(']').toString());
		});
		server.on("tools/geturl.aspx", req -> StubServer.Response.html("<html><head><title>" + req.get("w")
				+ "</title></head><body>Results for " + req.get("w") + "</body></html>"));

		server.on("api/makemoney/GetNewExchangeInfos.aspx", req -> {
			String user = req.get("UserName");
			if (!UserInfo.getFingerPrint(user).equals(req.get("FingerPrint")))
				return json("{\"success\":0,\"Message\":\"Bad request signature\"}");
			Map<String, String> data = exchangeData(server);
			String[] w = wallet(data, user);
			return json("{\"CurrentCoins\":" + w[0] + ",\"AlipayAccount\":" + quote(w[1]) + ",\"WeChatAccount\":" + quote(w[2])
					+ ",\"WechatNickName\":" + quote(w[2]) + ",\"PriceInfoList\":" + prices(data.get("prices"))
					+ ",\"MagicCoinsPriceInfoList\":" + prices(data.get("coinprices")) + ",\"AlipayExchangeTips\":"
					+ quote(data.get("alipaytips")) + ",\"WechatExchangeTips\":" + quote(data.get("wechattips"))
					+ ",\"MagicCoinsExchangeTips\":" + quote(data.get("coinstips")) + "}");
		});
		server.on("api/makemoney/ExchangeNew.aspx", req -> {
			String user = req.get("UserName"), coins = req.get("Coins"), pay = req.get("PayCode");
			if (!UserInfo.getFingerPrint(user + coins + pay).equals(req.get("FingerPrint")))
				return json("{\"success\":0,\"Message\":\"Bad request signature\"}");
			synchronized (SearchPaths.class) {
				String[] w = wallet(exchangeData(server), user);
				if (pay.equals("Alipay") && w[1].isEmpty() || pay.equals("Wechat") && w[2].isEmpty())
					return json("{\"success\":0,\"Message\":\"No account is bound for this payout.\"}");
				if (Double.parseDouble(w[0]) < Double.parseDouble(coins))
					return json("{\"success\":0,\"Message\":\"Too few coins.\"}");
				w[0] = String.valueOf(Double.parseDouble(w[0]) - Double.parseDouble(coins));
			}
			return json("{\"success\":1,\"Message\":\"Exchanged " + coins + " coins.\"}");
		});
		server.on("api/makemoney/BindAlipay.aspx", req -> {
			String user = req.get("UserName");
			synchronized (SearchPaths.class) {
				wallet(exchangeData(server), user)[1] = req.get("Account");
			}
			return json("{\"success\":1,\"Message\":\"\"}");
		});
		server.on("api/makemoney/FinishTask.aspx", req -> json("{\"success\":1,\"Message\":\"\"}"));

		for (String service : new String[] { "TimeService.asmx", "UpdateService.asmx", "UserService.asmx",
				"WeatherService.asmx" })
			server.on(service, req -> soap(server, req.body));
	}

	private static Map<String, String> exchangeData(StubServer server) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		for (String line : server.lines("search/exchange.txt"))
			data.put(line.substring(0, line.indexOf('|')), line.substring(line.indexOf('|') + 1));
		return data;
	}

	private static String prices(String list) {
		StringBuilder sb = new StringBuilder("[");
		for (String p : list.split(","))
			sb.append(sb.length() > 1 ? "," : "").append("{\"Money\":").append(quote(p)).append('}');
		return sb.append(']').toString();
	}

	/** Reads the call in the envelope's Body and answers it, or with a SOAP fault. */
	private StubServer.Response soap(StubServer server, byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element call = first(first(envelope));
		String method = call.getLocalName(), ns = call.getNamespaceURI();
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				p.put(n.getLocalName(), n.getTextContent());
		String answer = null;
		if (method.equals("GetServerTimeWithMobileNum"))
			answer = String.valueOf(System.currentTimeMillis());
		else if (method.equals("UserSingleLogin"))
			answer = accounts.signedIn(p.get("UserName"), p.get("Password")) == null ? "0" : "1";
		else if (method.equals("UpdatePasswordByBase64"))
			answer = accounts.updatePassword(p.get("userName"), p.get("oldPassWord"), p.get("passWord"));
		else if (method.equals("FindPassword"))
			answer = accounts.findPassword(p.get("email"));
		else if (method.equals("UpdateInfomationByBase64"))
			answer = accounts.updateInfo(p.get("UserName"), p.get("Password"), p.get("NickName"), p.get("Sex"),
					p.get("Birthday"), p.get("Introduce"));
		else if (method.equals("GetWeatherWithDeviceInfo")) {
			String days = WeatherPaths.weather(server, p.get("cityName"));
			answer = days == null ? "nodata" : days;
		} else if (method.equals("GetAndroidVersion"))
			answer = server.lines("weather/version.txt").get(0).split("\\^")[1];
		else if (method.equals("UpdateSystemInfo"))
			synchronized (SearchPaths.class) {
				systemInfos.put(p.get("MobileNum"), p.get("SystemInfo"));
				answer = "1";
			}
		else if (method.equals("UpdateActiveStatus"))
			synchronized (SearchPaths.class) {
				activeTimes.put(p.get("MobileNum"), System.currentTimeMillis());
				answer = "1";
			}
		String inner = answer == null
				? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method " + method
						+ "</faultstring></soap:Fault>"
				: "<" + method + "Response xmlns=\"" + ns + "\"><" + method + "Result>" + answer + "</" + method
						+ "Result></" + method + "Response>";
		StubServer.Response r = xml("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + inner
				+ "</soap:Body></soap:Envelope>");
		if (answer == null)
			r.status = 500;
		return r;
	}

	private static Element first(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}
}
