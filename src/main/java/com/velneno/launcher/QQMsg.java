package com.velneno.launcher;

/**
 * A chat message: friend is "sender_receiver" (or the sender), time is epoch milliseconds as text,
 * type 1 a file the user sent from this device; msgSendSuccess 1 sending, 2 failed, else sent.
 */
public class QQMsg {
	private String content = "", friend = "", time = "", nickName = "", sound_id = "";
	private int type, msgSendSuccess;

	public QQMsg(String friend, String nickName, String content, String time, int type, int msgSendSuccess) {
		this.friend = friend;
		this.nickName = nickName;
		this.content = content;
		this.time = time;
		this.type = type;
		this.msgSendSuccess = msgSendSuccess;
	}

	public String getContent() {
		return content;
	}

	public String getFriend() {
		return friend;
	}

	public String getTime() {
		return time;
	}

	public String getNickName() {
		return nickName;
	}

	public int getType() {
		return type;
	}

	public int getMsgSendSuccess() {
		return msgSendSuccess;
	}

	public String getSound_id() {
		return sound_id;
	}

	public void setSound_id(String sound_id) {
		this.sound_id = sound_id;
	}
}
