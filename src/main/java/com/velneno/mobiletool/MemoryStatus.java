package com.velneno.mobiletool;

/**
 * Memory and file sizes for people to read.
 */
public class MemoryStatus {
	/** size in bytes as B, KB, MB or GB with at most digits decimals. */
	public static String formatSize(long size, int digits) {
		String[] units = { "B", "KB", "MB", "GB" };
		double v = size;
		int i = 0;
		while (v >= 1024 && i < units.length - 1) {
			v /= 1024;
			i++;
		}
		return new java.math.BigDecimal(v).setScale(i == 0 ? 0 : digits, java.math.RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString() + units[i];
	}
}
