/*
 * Stand-in for IGAWorks' AdPOPcorn tracer SDK (ATParserModel): reads the tracer's activate
 * response with org.json. "Result", "ResultCode" and "ResultMsg" are the names the CS parser in
 * AdPOPcornTracer uses; the CPE popup fields use plain key names ("IsCPE", "IsPopup",
 * "PopupTitle", "PopupMessage", "Max", "Current") and fall back to false / "" / 0 when absent.
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

import org.json.JSONException;
import org.json.JSONObject;

public class ATParserModel
{
	private final String json;

	private boolean result = false;
	private int resultCode = 0;
	private String resultMsg = "";
	private boolean isCPE = false;
	private boolean isPopup = false;
	private String popup_title = "";
	private String popup_message = "";
	private int max = 0;
	private int current = 0;

	public ATParserModel(String json)
	{
		this.json = json;
	}

	/**
	 * Fills the getters from the JSON; throws when the text is not a JSON object or has no
	 * Result.
	 */
	public void AnalyzeActivateResponse() throws JSONException
	{
		if (json == null) throw new JSONException("empty response");
		JSONObject o = new JSONObject(json);
		result = o.getBoolean("Result");
		resultCode = o.optInt("ResultCode", 0);
		resultMsg = o.optString("ResultMsg", "");
		isCPE = o.optBoolean("IsCPE", false);
		isPopup = o.optBoolean("IsPopup", false);
		popup_title = o.optString("PopupTitle", "");
		popup_message = o.optString("PopupMessage", "");
		max = o.optInt("Max", 0);
		current = o.optInt("Current", 0);
	}

	public boolean GetActivateResponseResult()
	{
		return result;
	}

	public int GetActivateResponseResultCode()
	{
		return resultCode;
	}

	public String GetActivateResponseMessage()
	{
		return resultMsg;
	}

	public boolean getIsCPE()
	{
		return isCPE;
	}

	public boolean getIsPopup()
	{
		return isPopup;
	}

	public String getPopup_title()
	{
		return popup_title;
	}

	public String getPopup_message()
	{
		return popup_message;
	}

	public int getMax()
	{
		return max;
	}

	public int getCurrent()
	{
		return current;
	}
}
