/*
 * Stand-in for IGAWorks' AdPOPcorn tracer SDK (ATBase64): hands the text's UTF-8 bytes on to
 * android.util.Base64, URL-safe and without line wrapping.
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

import android.util.Base64;

import java.nio.charset.Charset;

public class ATBase64
{
	public static String encodeString(String text)
	{
		if (text == null) return "";
		byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
