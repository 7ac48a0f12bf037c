/*
 * Read-only holder of an exchange reply: the getters return the fields as filled, and nothing here
 * sets them, so they are filled by reflection, as a JSON reader matching these capitalised names
 * does.
 */
package com.velneno.mobilecircle.entity;

import java.util.List;

/** The user's coins, bound payout accounts and the exchange price lists, as the server sends them. */
public class NewExchangeInfo {
	/**
	 * A double, so fractional coin counts are kept; stays 0 when never filled.
	 */
	private double CurrentCoins;
	private String AlipayAccount, WeChatAccount, WechatNickName, WeChatHeadUrl, WeChatName;
	private String MagicCoinsExchangeTips, AlipayExchangeTips, WechatExchangeTips;
	/**
	 * Either list stays null, not empty, when never filled, so check before iterating.
	 */
	private List<PriceInfo> PriceInfoList, MagicCoinsPriceInfoList;

	public static class PriceInfo {
		/**
		 * Kept as text, so any arithmetic needs parsing first.
		 */
		private String Money;

		public String getMoney() {
			return Money;
		}
	}

	public double getCurrentCoins() {
		return CurrentCoins;
	}

	public String getAlipayAccount() {
		return AlipayAccount;
	}

	public String getWeChatAccount() {
		return WeChatAccount;
	}

	public String getWechatNickName() {
		return WechatNickName;
	}

	public String getWeChatHeadUrl() {
		return WeChatHeadUrl;
	}

	public String getWeChatName() {
		return WeChatName;
	}

	public String getMagicCoinsExchangeTips() {
		return MagicCoinsExchangeTips;
	}

	public String getAlipayExchangeTips() {
		return AlipayExchangeTips;
	}

	public String getWechatExchangeTips() {
		return WechatExchangeTips;
	}

	public List<PriceInfo> getPriceInfoList() {
		return PriceInfoList;
	}

	public List<PriceInfo> getMagicCoinsPriceInfoList() {
		return MagicCoinsPriceInfoList;
	}
}
