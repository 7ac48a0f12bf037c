package com.miraria.mobiletool;

import com.ixrinix.CommonConfig;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES with the app's key (CommonConfig.sDesKEY), for values stored in the settings. */
public class DesUtil {
	/** The value DES-encrypted and in Base64, or "" when it can't be. */
	public static String encodeDESValue(String value) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(CommonConfig.sDesKEY.getBytes("UTF-8"))));
			return Base64.encode(cipher.doFinal(value.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}
}
