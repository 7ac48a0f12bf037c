/*
 * Plain data holder pairing an integer success code with a message string, read and written only
 * through its getters and setters.
 */
package com.velneno.bean;

/**
 * 公共数据model
 *
 */
public class CommonInfo {
	private int success;
	private String Message;

	/**
	 * 返回消息
	 */
	public String getMessage() {
		return Message;
	}

	public int getSuccess() {
		return success;
	}

	/**
	 * 返回消息
	 */
	public void setMessage(String message) {
		Message = message;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

}
