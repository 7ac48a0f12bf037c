/*
 * Checks that a WebTransfer turns a visited URL with a query into a POST and passes the loaded
 * page's title to its title listener. A stub server route echoes the request method and the "name"
 * parameter back as the page title, and the listener collects each title it is given.
 */
package com.velneno.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import stubs.shadows.ShadowHttpWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTransferTest {
	@Test
	public void visitUrlPostsTheQueryAndHandsOnThePageTitle() {
		StubServer server = StubServer.get();
		// The echo page's title is "cmd:", then the request method, then the decoded name
		// parameter.
		server.on("test/echo", req -> StubServer.Response.title("cmd:" + req.method + ":" + req.get("name")));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebTransfer wt = new WebTransfer(activity, "");
		final List<String> titles = new ArrayList<String>();
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent e) {
				titles.add(e.getPara().toString());
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		// "%20" in the query must reach the server as a space, giving the title "cmd:POST:a b".
		wt.VisitUrl(server.root() + "test/echo?name=a%20b");
		ShadowHttpWebView.finishLoads();

		assertEquals("[cmd:POST:a b]", titles.toString());
		// The web view's URL carries no query, which fits with the parameters being sent as POST
		// data.
		assertEquals(server.root() + "test/echo", wt.wv.getUrl());
	}
}
