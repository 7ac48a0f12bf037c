package com.lornelia.cloudpcsdk.cloudpc.bean;

/** A server of the delay test: its delay is filled in by the test, in ms. */
public class TestServerInfo {
	private String id;
	private String title;
	private boolean is_default;
	private String delay;

	public TestServerInfo(String id, String title, boolean is_default) {
		this.id = id;
		this.title = title;
		this.is_default = is_default;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean is_default() {
		return is_default;
	}

	public void setIs_default(boolean is_default) {
		this.is_default = is_default;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}
}
