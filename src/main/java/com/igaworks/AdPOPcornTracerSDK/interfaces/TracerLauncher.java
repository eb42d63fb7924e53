/*
 * Static entry point that builds one shared AdPOPcornTracer2 from the app's manifest meta-data and
 * reports named activities through it. init creates the tracer, reports an activity named "init",
 * and then calls sendCallForCS. activity can also be called on its own, because it creates the
 * tracer on first use. The app key, hash key, market info and security flag are read once and kept
 * in static fields for every later request.
 */
package com.igaworks.AdPOPcornTracerSDK.interfaces;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.igaworks.AdPOPcornTracerSDK.cores.ATRequestParameter;
import com.igaworks.AdPOPcornTracerSDK.cores.AdPOPcornTracer2;

public class TracerLauncher {

	private static AdPOPcornTracer2 tracerInstance = null;
	private static Context mPopupContext;
	private static String appkey = "";
	private static String hashkey = "";
	private static String marketInfo = "";
	private static boolean security_enable = false;
	
	public static void init(Context context) {
		Log.d("TracerLauncher", "init");
		createTracerInstance(context);
		activity("init", context);
		tracerInstance.sendCallForCS();
	}
	
	private static AdPOPcornTracer2 createTracerInstance(Context context){

		// Later calls reuse the existing tracer and only swap in the new context, so the manifest
		// values are not read again.
		if(tracerInstance != null){
			tracerInstance.setContext(context);
			return tracerInstance;
		}
		
		try {
			
			// tracer settings come from the application's manifest meta-data
			PackageManager manager = context.getPackageManager();
			Bundle bundle = manager. getApplicationInfo ( context. getPackageName (),PackageManager. GET_META_DATA).metaData;
			 	
			appkey = String.valueOf( bundle.get("tracer_app_key") );
			hashkey = String.valueOf( bundle.get("tracer_hash_key") );
			marketInfo = String.valueOf( bundle.get("tracer_market_info") );
			// The security flag stays false when the meta-data key is absent.
			if(bundle.containsKey("tracer_high_security"))
				security_enable = (Boolean) bundle.get("tracer_high_security");
			else
				security_enable = false;

			tracerInstance = new AdPOPcornTracer2( appkey, hashkey, marketInfo, security_enable, context );
			
			return tracerInstance;
			
		} catch (Exception e) {
			// Any failure while reading the meta-data is rethrown as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
	
	
	
	public static void activity(String activityName, Context context)
	{	
		AdPOPcornTracer2 tracer2 = createTracerInstance(context);
		
		tracer2.setActivityId(activityName);
		tracer2.connect();
		
		ATRequestParameter parameter = new ATRequestParameter(context);
	 	parameter.setAppKey(appkey);
	 	parameter.setMc(appkey);
	 	parameter.setActivityName(activityName);
	 	parameter.setMarketPlace(marketInfo);
	 	parameter.setSecurity_enable(security_enable);
		 	
	 	// The activity name is also used as the tracking category, with the fixed track code
	 	// "default".
	 	tracer2.tracking(activityName, "default", parameter, context);
	}
	
	public static void setPopupContext(Context context)
	{
		mPopupContext = context;
	}
	
	public static Context getPopupContext()
	{
		return mPopupContext;
	}


}
