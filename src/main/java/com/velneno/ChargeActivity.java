package com.velneno;

/** The account being registered, as registration hands it on for payment. */
public class ChargeActivity {
	public static String userName = "", nickName = "", email = "", sex = "", passWord = "";
}
