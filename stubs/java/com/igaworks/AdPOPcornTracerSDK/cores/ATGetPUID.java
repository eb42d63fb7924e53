/*
 * Stand-in for IGAWorks' AdPOPcorn tracer SDK (ATGetPUID): gives a plain device id
 * (Settings.Secure.ANDROID_ID, or "" when there is none). Nothing is encrypted.
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

import android.content.Context;
import android.provider.Settings;

public class ATGetPUID
{
	public String getAESPuid(Context context)
	{
		if (context == null) return "";
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return (id == null) ? "" : id;
	}
}
