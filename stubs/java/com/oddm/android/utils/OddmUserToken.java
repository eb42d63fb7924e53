/*
 * Stand-in for oddm's user token helper (com.oddm.android.utils.OddmUserToken): there is no
 * oddm user token here, so getUserToken() gives null (AdPOPcornTracer turns that into "").
 */
package com.oddm.android.utils;

import android.content.Context;

public class OddmUserToken
{
	private static OddmUserToken instance;

	private OddmUserToken()
	{
	}

	public static synchronized OddmUserToken getInstance(Context context)
	{
		if (instance == null) instance = new OddmUserToken();
		return instance;
	}

	public String getUserToken()
	{
		return null;
	}
}
