/*
 * Sends tracking requests for a category and track code on a background thread. The request
 * parameters from ATRequestParameter are joined with the category and track code, Base64-encoded
 * through ATBase64, and appended to a fixed endpoint query. The parameter's security flag picks
 * both the HTTPS or plain HTTP endpoint and the matching thread class. Construction, the logger
 * and the context field come from AdPOPcornTracer.
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

import android.content.Context;
import android.util.Log;


public class AdPOPcornTracer2 extends AdPOPcornTracer
{
	private final String TRACKING_REQUEST_URL 			= "http://live.adbrix.igaworks.com/adpopcorn/2/api/media/mediaservice.svc/Tracking?q=";
	private final String TRACKING_REQUEST_URL_FOR_HTTPS = "https://live.adbrix.igaworks.com/adpopcorn/2/api/media/mediaservice.svc/Tracking?q=";
	
	public AdPOPcornTracer2(String app_key, String hash_key, String vendor, boolean security_enable, Context context)
	{
		super(app_key, hash_key, vendor, security_enable, context);
	}
	
	public void tracking(String category, String track_code, ATRequestParameter parameter, Context context)
	{
		String url = "";
		
		if( parameter.isSecurity_enable() ) {
			url = TRACKING_REQUEST_URL_FOR_HTTPS;
		} else {
			url = TRACKING_REQUEST_URL;
		}
		
		String param = parameter.getTrackingParameter() + "&category=" + category + "&track_code=" + track_code;
		String log = "category=" + category + " track_code=" + track_code;
		// The whole query string, including category and track_code, is Base64-encoded before it
		// is appended to the endpoint.
		url = url + ATBase64.encodeString(param);
		
		if( parameter.isSecurity_enable() )
		{
			// The request runs on its own thread, so tracking returns before the request
			// completes, and the log lines below are written right away.
			Thread thread = new HttpsThread(url, TRACKING_DES);
			thread.start();
		}
		else
		{
			Thread thread = new HttpThread(url, TRACKING_DES);
			thread.start();
		}
		
		logger.Logging("[TRACER]", "  ", Log.VERBOSE);
		logger.Logging("[TRACER]", "TRACKING START!!", Log.VERBOSE);
		logger.Logging("[TRACER]", "tracking check, log = " + log, Log.VERBOSE);
		logger.Logging("[TRACER]", "tracking url = " + url, Log.VERBOSE);
		logger.Logging("[TRACER]", "tracking param = " + param, Log.VERBOSE);
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
