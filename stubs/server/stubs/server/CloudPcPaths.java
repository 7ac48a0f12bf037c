/*
 * Part of the stand-in for the app's web server (see StubServer): the cloud-PC SDK's web pages,
 * whose fixed hosts WebViewActivity moves under WebRoot. The sign-in page api/tech/app_login.php
 * takes the member's name ("uname") and the page asked ("url": the name, then the page with each
 * "&" sent as "-"), signs the member in with a cookie and goes on to that page. The recharge page
 * alipay.php?mod=addmoney answers as the payment stand-in does; help, notice and member pages are
 * plain pages titled with their path.
 */
package stubs.server;

import java.net.URLEncoder;

import stubs.pay.PayService;

class CloudPcPaths {
	void register(StubServer server) {
		server.on("api/tech/app_login.php", req -> {
			String member = req.get("uname"), url = req.get("url");
			StubServer.Response res = StubServer.Response.html("");
			res.status = 302;
			res.headers.put("Set-Cookie", "member=" + URLEncoder.encode(member, "UTF-8"));
			res.headers.put("Location", url.substring(url.startsWith(member) ? member.length() : 0)
					.replaceAll("-(?=[^-=?&/]+=)", "&"));
			return res;
		});
		server.on("alipay.php", req -> req.get("mod").equals("addmoney")
				? StubServer.Response.title(PayService.pay(req.get("mod")) ? "paid" : "not paid")
				: null);
		for (String page : new String[] { "alipay.php", "member.php", "help.php", "kchat/", "activity.php", "news.php" })
			server.on(page, req -> StubServer.Response.title(req.path));
	}
}
