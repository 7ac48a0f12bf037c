/*
 * Result of the session user-info request: a success flag and a data block. The data block holds
 * the online-time title and value, a money-display flag, the money used, the points used as an
 * int, and a balance string. Every field is set by a constructor; only the balance has a setter.
 */
package com.lornelia.gamestream.core.io.sessionapp;

/** The session's usage: online time, money and points used, and the bean balance. */
public class SessionUserInfoRes {
	private boolean success;
	private Data data;

	public SessionUserInfoRes(boolean success, Data data) {
		this.success = success;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public Data getData() {
		return data;
	}

	public static class OnlineTime {
		private final String title, value;

		public OnlineTime(String title, String value) {
			this.title = title;
			this.value = value;
		}

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}
	}

	public static class Data {
		private OnlineTime onlinetime;
		/**
		 * An int flag, not a boolean; the shown code does not interpret its values.
		 */
		private int isShowUsedMoney;
		private String usedMoney;
		private int usedIntegral;
		private String yundouAmount;

		public Data(OnlineTime onlinetime, int isShowUsedMoney, String usedMoney, int usedIntegral, String yundouAmount) {
			this.onlinetime = onlinetime;
			this.isShowUsedMoney = isShowUsedMoney;
			this.usedMoney = usedMoney;
			this.usedIntegral = usedIntegral;
			this.yundouAmount = yundouAmount;
		}

		public OnlineTime getOnlinetime() {
			return onlinetime;
		}

		public int getIsShowUsedMoney() {
			return isShowUsedMoney;
		}

		public String getUsedMoney() {
			return usedMoney;
		}

		public int getUsedIntegral() {
			return usedIntegral;
		}

		public String getYundouAmount() {
			return yundouAmount;
		}

		/**
		 * The only mutable field, so the balance can be updated in place.
		 */
		public void setYundouAmount(String yundouAmount) {
			this.yundouAmount = yundouAmount;
		}
	}
}
