package com.velneno.favorstyle.weather;

import com.velneno.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the last server reply in a file of the app's folder, under the key as its name. A reply
 * older than the shortest refresh period (30 minutes) counts as gone, so the next fetch asks the
 * server again.
 */
public class ConfigCache {
	static final long EXPIRE = 30 * 60 * 1000L;

	public static String getUrlCache(String key) {
		File file = new File(Setting.CurrentAppPath + key);
		if (!file.exists() || System.currentTimeMillis() - file.lastModified() > EXPIRE)
			return null;
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static void setUrlCache(String data, String key) {
		File file = new File(Setting.CurrentAppPath + key);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
		}
		file.setLastModified(System.currentTimeMillis());
	}
}
