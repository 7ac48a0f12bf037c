/*
 * The delay-test reply that TestServerListView.showServerData receives: the servers to test, plus
 * an Extra with the explanation text and the two delay limits.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import java.util.List;

public class TestDelayServerData {
	private Extra extra;
	/**
	 * The list is kept by reference, so delays set later on its TestServerInfo entries show up
	 * here too.
	 */
	private List<TestServerInfo> data;

	public TestDelayServerData(Extra extra, List<TestServerInfo> data) {
		this.extra = extra;
		this.data = data;
	}

	public Extra getExtra() {
		return extra;
	}

	public List<TestServerInfo> getData() {
		return data;
	}

	/** The explanation text and the delay limits (ms) of an excellent and a medium line. */
	public static class Extra {
		private String explainCon;
		private int excellent;
		private int medium;

		public Extra(String explainCon, int excellent, int medium) {
			this.explainCon = explainCon;
			this.excellent = excellent;
			this.medium = medium;
		}

		public String getExplainCon() {
			return explainCon;
		}

		public int getExcellent() {
			return excellent;
		}

		public int getMedium() {
			return medium;
		}
	}
}
