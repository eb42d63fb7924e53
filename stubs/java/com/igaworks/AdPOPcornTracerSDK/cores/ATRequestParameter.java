/*
 * Stand-in for IGAWorks' AdPOPcorn tracer SDK (ATRequestParameter): holds the values of one
 * tracking request and writes the ones that were set as a "k=v&k=v" string, in the order they
 * were first set, with no trailing '&'. The security flag only picks HTTPS and is not sent.
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ATRequestParameter
{
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private boolean security_enable = false;

	public ATRequestParameter(Context context)
	{
		// Nothing is read from the context; every value comes from the setters.
	}

	public void setAppKey(String appKey)
	{
		values.put("appkey", appKey);
	}

	public void setMc(String mc)
	{
		values.put("mc", mc);
	}

	public void setActivityName(String activityName)
	{
		values.put("activityname", activityName);
	}

	public void setMarketPlace(String marketPlace)
	{
		values.put("marketplace", marketPlace);
	}

	public boolean isSecurity_enable()
	{
		return security_enable;
	}

	public void setSecurity_enable(boolean security_enable)
	{
		this.security_enable = security_enable;
	}

	/**
	 * The values set so far as "k=v&k=v"; a null value is written as an empty string.
	 */
	public String getTrackingParameter()
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet())
		{
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return sb.toString();
	}
}
