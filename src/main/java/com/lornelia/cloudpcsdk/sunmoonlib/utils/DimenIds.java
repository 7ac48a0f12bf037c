package com.lornelia.cloudpcsdk.sunmoonlib.utils;

import com.lornelia.cloudpcsdk.R;

/** Dimen resource ids by pixel size; only the size the code uses is filled. */
public class DimenIds {
	public static final int[] ids = new int[321];

	static {
		ids[320] = R.dimen.dl_px320;
	}
}
