/*
 * Reports tracking events to a remote mobile service over HTTP or HTTPS and reacts to its JSON
 * reply with popups, retries and a stored backlog. connect builds a signed query string from the
 * shared static ATParameter, Base64-encodes it into a URL and starts a daemon HttpThread or
 * HttpsThread. The thread posts either the body or the exception to threadHandler, which routes it
 * to callbackActivateAdPOPcorn, callbackActivateAdPOPcornForCS or requestErrorHandler. Activity
 * ids whose request failed three times, or whose reply carried code 4700 or 4900, are kept in the
 * "TracerForCS" shared preferences. sendCallForCS later sends all those ids in one report, and the
 * preferences are cleared once that report's reply has Result true.
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.AdPOPcornTracerSDK.interfaces.TracerLauncher;
import com.oddm.android.utils.OddmUserToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be constructed on a thread that has a Looper, because threadHandler is created with
 * Handler() during construction and binds to that thread's looper; every network callback, popup
 * and retry then runs on that thread.
 */
public class AdPOPcornTracer {
	
	private static final String ADPOPCORNHTTP_TAG = "ADPOPCORNHTTP_TAG";

	/**
	 * Values for Message.what posted by the worker threads and read by threadHandler;
	 * GET_ERROR_DES also doubles as the request type passed when a response is null.
	 */
	private static final int GET_ERROR_DES = 0;
	private static final int GET_SUCCESS_DES = 1;
	private static final int SEND_TO_CS_MESSAGE = 2;

	/**
	 * Failures whose request type equals this value never lead to a retry popup or a backlog entry
	 * in requestErrorHandler.
	 */
	static final int TRACKING_DES = 3;

	/**
	 * Each URL ends with "querystring=" and the Base64 text of the parameters is appended
	 * directly; the HTTPS variant of each pair is chosen when security_enable is true.
	 */
	private static final String CALL_CS_SERVICE_URL_FOR_HTTPS = "https://live.adbrix.igaworks.com/adpopcorn/2/system/monitoring/monitoringservice.svc/WriteMonitoringLogEncoded?querystring=";
	private static final String CALL_CS_SERVICE_URL = "http://live.adbrix.igaworks.com/adpopcorn/2/system/monitoring/monitoringservice.svc/WriteMonitoringLogEncoded?querystring=";

	private static final String CALL_MOBILE_SERVICE_URL_FOR_HTTPS = "https://live.adbrix.igaworks.com/AdPOPcorn/2/Api/Mobile/mobileservice.svc/MobileTracerEncode?querystring=";
	private static final String CALL_MOBILE_SERVICE_URL = "http://live.adbrix.igaworks.com/AdPOPcorn/2/Api/Mobile/mobileservice.svc/MobileTracerEncode?querystring=";

	protected Context context;
	private static ATLogger adv_Log = new ATLogger();
	
	private static ATGetPUID adv_getPUID = new ATGetPUID();

	/**
	 * Static, so every instance reads and writes the same app key, vendor, hash key, security flag
	 * and activity id.
	 */
	private static ATParameter param = new ATParameter();
	
	protected ATLogger logger = new ATLogger();

	/**
	 * Hostname verifier that logs the host and delegates to the platform's default verification
	 */
	static final HostnameVerifier LOG_AND_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			Log.d("HostnameVerifier", "String : " + hostname);
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	/**
	 * constructor for AdPOPcornTracer
	 * 
	 * @param appkey    : your appkey
	 * @param hashkey  	: your hashkey
	 */
	public AdPOPcornTracer(String appkey, String hashkey, String vendor, boolean security_enable, Context ctx) {

		// The setters below write into the static param, so the keys from the most recently
		// constructed tracer apply to requests made by every instance.
		this.context = ctx;

		param.setAppkey(appkey);
		param.setVendor(vendor);
		param.setHashKey(hashkey);
		param.setSecurity_enable(security_enable);
	}
	
	/**
	 * JSON keys read by AnalyzeActivateResponseForCS.
	 */
	private final String RESULT = "Result";
	private final String RESULTCODE = "ResultCode";
	private final String MESSAGE = "ResultMsg";

	/**
	 * Counts failed requests for this instance only; requestErrorHandler sets it back to 0 on the
	 * third failure, and init_RETRY_COUNT resets it on demand.
	 */
	private int RETRY_COUNT = 0;
	
	private SharedPreferences tracerPref = null;
	private SharedPreferences.Editor tracerPrefEditor;
	
	/**
	 * Filled by AnalyzeActivateResponseForCS and logged by callbackActivateAdPOPcornForCS.
	 */
	private boolean result;
	private int resultCode;
	private String message;
	
	/**
	 * Listener for AdPOPCorn Service response
	 */
	Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For GET_ERROR_DES, arg1 holds the type of the request that failed and obj holds the
			// exception.
			switch (msg.what) {
			case GET_ERROR_DES:
				ToastLog("connection error");
				requestErrorHandler((Exception)msg.obj, msg.arg1);
				break;
			case GET_SUCCESS_DES:
				ToastLog("connection success " + msg);
				callbackActivateAdPOPcorn((String) msg.obj);
				break;
			case SEND_TO_CS_MESSAGE:
				ToastLog("connection success " + msg);
				callbackActivateAdPOPcornForCS((String) msg.obj);
				break;
			}
		}
		
	};
	
	/**
	 * Parse server response (JSON)
	 * 
	 * @param String
	 * @return ATParserModel
	 */
	private ATParserModel ParsingActivateJSON(String responseString) throws Exception, JSONException {
		ATParserModel activity_Json = new ATParserModel(responseString);
		activity_Json.AnalyzeActivateResponse();
		return activity_Json;
	}

	/**
	 * Handle service response (Activate)
	 * 
	 * @param httpResponse
	 */
	private void callbackActivateAdPOPcorn(String httpResponse) {
		try {
			// A null body counts as a failure of type GET_ERROR_DES, which is not TRACKING_DES, so
			// it advances the retry count.
			if (httpResponse == null){
				adv_Log.Logging("[TRACER]", "callbackActivateAdPOPcorn >> httpResposne = null ", Log.DEBUG);
				requestErrorHandler(null, GET_ERROR_DES);	
			}
			else {
				ToastLog("activate AdPOPCorn Serivce");

				ATParserModel parseResult = ParsingActivateJSON(httpResponse);
				adv_Log.Logging("[TRACER]", "JSON STRING " + httpResponse, Log.DEBUG);
				String result = String.valueOf(parseResult.GetActivateResponseResult());
				String resultCode = String.valueOf(parseResult.GetActivateResponseResultCode());
			
				// A false result with code 4700 or 4900 queues the activity id for the CS report
				// without any retry popup; any other false code ends after the toast logging
				// below.
				if(result.equalsIgnoreCase("false")){
					if(parseResult.GetActivateResponseResultCode() == 4700 || parseResult.GetActivateResponseResultCode() == 4900){
						adv_Log.Logging("[TRACER]", "Result Code : " + parseResult.GetActivateResponseResultCode(), Log.DEBUG);
						String activityId = param.getActivityId();	
						tracerPref  = context.getSharedPreferences("TracerForCS",Context.MODE_PRIVATE);
						// The contains check keeps each activity id queued once; the id is stored
						// as both key and value.
						if(!tracerPref.contains(activityId)){
							tracerPrefEditor = tracerPref.edit();
							tracerPrefEditor.putString(activityId, activityId);
							tracerPrefEditor.commit();			
						}
					}
				}else{
					// Only a true result reaches ConnectResult, which decides whether a popup
					// appears.
					ConnectResult(parseResult.GetActivateResponseResult(),
							parseResult.GetActivateResponseMessage(), parseResult
							.GetActivateResponseResultCode(), parseResult.getIsCPE(),
							parseResult.getIsPopup(), parseResult.getPopup_title(),
							parseResult.getPopup_message(), parseResult.getMax(), parseResult.getCurrent());					
				}
				ToastLog("RESULT : " + result);
				ToastLog("RESULT CODE : " + resultCode);
				ToastLog("MESSAGE : " + parseResult.GetActivateResponseMessage());
			}				
		} catch (Exception e) {
			// Parse or JSON failures end here and are only logged; they do not call
			// requestErrorHandler, so they neither retry nor queue the activity.
			ToastLog("deactivate AdPOPcorn Service");
			e.printStackTrace();
		
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(ADPOPCORNHTTP_TAG, Trace, e.getMessage(), 0);
		}
	}

	/**
	 * Call the service (Activate)	 
	 */
	public void connect() {

		ToastLog("call adPopcorn service");
		String requestUrl = "";

		try {

			// Each call to getRequestParam recomputes the token, the id and the HMAC; this method
			// calls it again for the URL and for the log line.
			if (this.getRequestParam() == null)
		
				throw new Exception("requestUrl Error");

			else {
				if(param.isSecurity_enable()){
					requestUrl = CALL_MOBILE_SERVICE_URL_FOR_HTTPS +  ATBase64.encodeString(this.getRequestParam());
					
					// The thread is a daemon, so it does not hold up VM shutdown; its result
					// returns only through threadHandler, never to this method.
					HttpsThread thread = new HttpsThread(requestUrl, GET_SUCCESS_DES);
					thread.setDaemon(true);
					thread.start();				
				}
				else{
					requestUrl = CALL_MOBILE_SERVICE_URL +  ATBase64.encodeString(this.getRequestParam());

					HttpThread thread = new HttpThread(requestUrl, GET_SUCCESS_DES);
					thread.setDaemon(true);
					thread.start();
				}
				logger.Logging( "[TRACER]" ,"  " ,Log.DEBUG);
				logger.Logging( "[TRACER]" ,"TRACER Ver. " + ATUpdateLog.VERSION ,Log.DEBUG);
				logger.Logging( "[TRACER]" ,"TRACER connect url " + requestUrl ,Log.DEBUG);
				logger.Logging( "[TRACER]" ,"TRACER connect param " + this.getRequestParam() ,Log.DEBUG);
			}
		} catch (Exception e) {
			ToastLog("ERROR : CONNECTION URL");
			
			e.printStackTrace();

			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(ADPOPCORNHTTP_TAG, Trace, e.getMessage(), 0);
		}
	}
	
	/**
	 * Performs a GET through Apache HttpClient; the body is posted with what = requestType
	 * whatever the status code is.
	 */
	class HttpThread extends Thread {
		private String url = "";
		private int requestType = GET_SUCCESS_DES;	
		
		public HttpThread(String url_, int requestType){
			this.url = url_;
			this.requestType = requestType;
		}
		
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(this.url);

				HttpParams params = httpClient.getParams();
				// Sets 3000 ms for both the connection timeout and the socket read timeout.
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);
							
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();			
				String httpResponseString = EntityUtils.toString(httpEntity);

				Message message = new Message();
				message.what = requestType;
				message.obj = httpResponseString;
				threadHandler.sendMessage(message);					
			}catch (Exception e) {
				// CS report failures are only logged, so they never show a retry popup or write to
				// the backlog; every other failure goes to requestErrorHandler as GET_ERROR_DES.
				if (requestType == SEND_TO_CS_MESSAGE) {
					e.printStackTrace();
					StackTraceElement[] Trace = new Throwable().getStackTrace();
					adv_Log.Logging( ADPOPCORNHTTP_TAG ,Trace , e.getMessage() , 0);
				} else {
					Message message = new Message();
					message.what = GET_ERROR_DES;
					message.arg1 = requestType;
					message.obj = e;
					threadHandler.sendMessage(message);
				}				
			}
    	}
	}
	
	/**
	 * Performs a GET through HttpsURLConnection; a non-200 status leaves resultJson empty, and
	 * that empty string is still posted with what = requestType.
	 */
	class HttpsThread extends Thread {
		private String urls = "";
		private int requestType = GET_SUCCESS_DES;	
		
		public HttpsThread(String url_, int requestType){
			this.urls = url_;
			this.requestType = requestType;
		}
		
		public void run() {
			StringBuilder resultJson = new StringBuilder();
			try {
				URL url = new URL(this.urls);
				// Replaces the process-wide default SSL socket factory before each request, so it
				// affects every later HttpsURLConnection in the app.
				installDefaultSocketFactory();
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setHostnameVerifier(LOG_AND_VERIFY);
				HttpURLConnection conn = https;
				
				if (conn != null) {
			    	// Only a 3000 ms connect timeout is set here.
			    	conn.setConnectTimeout(3000);
			    	conn.setUseCaches(false);
				    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {	                        	
		    			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						// Each line read is joined back with '\n', so a non-empty body always ends
						// with a newline.
						for (;;) {
							String line = br.readLine();
							if (line == null)
								break;
							resultJson.append(line + '\n');
						}
						br.close();
		    		}
				    conn.disconnect();
													
					Message message = new Message();
					message.what = requestType;
					message.obj = resultJson.toString();
					
					threadHandler.sendMessage(message);					
			    }
			}catch (Exception e) {
				if (requestType == SEND_TO_CS_MESSAGE) {
					e.printStackTrace();
					StackTraceElement[] Trace = new Throwable().getStackTrace();
					adv_Log.Logging( ADPOPCORNHTTP_TAG ,Trace , e.getMessage() , 0);
				} else {
					Message message = new Message();
					message.what = GET_ERROR_DES;
					message.arg1 = requestType;
					message.obj = e;
					threadHandler.sendMessage(message);
				}				
			}
    	}
	}
	
	/**
	 * Setting the measuring parameter
	 * 
	 * @return String
	 */
	public String getRequestParam(){		
		
		// The user token and the id returned by getAESPuid are fetched anew on each call, using
		// this.context.
		String pudid = OddmUserToken.getInstance(this.context).getUserToken();
		String puid = adv_getPUID.getAESPuid(this.context);
		
		String appkey = param.getAppKey();
		String vendor = param.getVendor();
		
		// A null token becomes "", so both the signed input and the query carry an empty pudid
		// rather than the text "null".
		if (pudid == null) pudid = "";
		
		String signedValue = "";
		String key = param.getHashKey();
		String activityId = param.getActivityId();
		String model = "";
		String platform = "android";
		
		// model stays "" when Build.MODEL is null or empty.
		if (android.os.Build.MODEL != null && !android.os.Build.MODEL.equalsIgnoreCase("")){
			model = android.os.Build.MODEL;	
		}
		
		// The signed input is puid + appkey + vendor + pudid concatenated with no separator; if
		// signing throws, signedValue stays "" and the request is still built.
		try{
			signedValue = calcHmac(key, puid + appkey + vendor + pudid);		
		}catch(Exception e){
			e.printStackTrace();
		} 
		
		String urlFormat2 = "puid=%s&appKey=%s&vendor=%s" +
							"&pudid=%s&signedValue=%s&version=%s"	+	
							"&activityId=%s&ptype=%s&model=%s";

		// Yields, for example, "puid=P&appKey=K&vendor=V&pudid=&signedValue=<32
		// hex>&version=<ver>&activityId=A&ptype=android&model=M", which connect then
		// Base64-encodes.
		String requestUrl = String.format(urlFormat2,
								puid, appkey, vendor,
								pudid, signedValue, ATUpdateLog.VERSION,
								activityId,	platform, model);
		
		if (requestUrl == null) requestUrl = null;

		return requestUrl;
	}
	
	/**
	 * Set Log showing or hiding
	 * 
	 * @param boolean log
	 */
	public void setLog(boolean isLog) {
		// ATLogger's toast switch is static, so this setting applies to every tracer instance.
		if (isLog) {
			ATLogger.EnableToastLog();
		} else {
			ATLogger.DisableToastLog();
		}
	}

	/**
	 * Log trace(if set setLog(true) then show toast messages)
	 * 
	 * @param String message
	 */
	private void ToastLog(String message) {
		ATLogger.ToastLog(message, this.context);
	}

	/**
	 * Connection-complete handler(Pop-up controller)
	 * 
	 * @param boolean isSuccess, String message, int resultCode, boolean isCPE, boolean isPopup, 
	                  String popupTitle,String popupMessage, int max, int current
	 */
	public void ConnectResult(boolean isSuccess, String message, int resultCode, 
			boolean isCPE, boolean isPopup, String popupTitle, String popupMessage, int max, int current){
		
		// Only replies marked CPE can show a popup, and makePopup then checks isPopup and the
		// texts.
		if(isCPE){
			makePopup(isPopup, popupTitle, popupMessage, max, current);
		}
	}
	
	/**
	 * Calculating the signature value of parameters
	 * 
	 * @param key
	 * @param src
	 * @return String
	 */
	private String calcHmac(String key, String src) throws Exception {
		String s = "";
		// A null or empty key logs an error and returns "", which leaves signedValue empty.
		if((key == null || key.equalsIgnoreCase(""))){
			Log.d("[TRACER]", "SECRET KEY ERROR");			
		}else{
		
		    // Uses the platform default charset for both the key and the input; HmacMD5 gives 16
		    // bytes, which byteToString renders as 32 hex characters.
		    SecretKeySpec sk = new SecretKeySpec(key.getBytes(), "HmacMD5" );
		    Mac mac = Mac.getInstance("HmacMD5");
		    mac.init( sk );
		    byte[] result = mac.doFinal( src.getBytes() );
		    s = byteToString(result);
		}
	    return s;
	}

	private String byteToString(byte b[])
	{
	    StringBuffer s = new StringBuffer();
	    for (int i = 0; i < b.length; i++)
	    {
	        // Maps the signed byte to 0..255 and pads to two lowercase hex digits; for example, -1
	        // gives 255 and "ff", and 10 gives "0a".
	        int d = b[i];
	        d += (d >= 0) ? 0 : 256;
	        if (d < 16) {
	        	s.append("0");
	        }
	        s.append(Integer.toString(d, 16));
	    }
	    return s.toString();
	}

	/*
	 * Retry pupup for network error
	 * */
	private void showRetryPopup(String button, final boolean retry){
		// Prefers the popup context held by TracerLauncher and falls back to this tracer's context
		// when that is null.
		Context mContext = TracerLauncher.getPopupContext();
		if(mContext == null) mContext = this.context;		

		try {
			ATConstant atc = new ATConstant();
			AlertDialog.Builder cpe_popup = new AlertDialog.Builder(mContext);
			cpe_popup.setTitle(atc.network_error_title).setMessage(atc.network_error_message);
			cpe_popup.setPositiveButton(button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					dialog.dismiss();
					
					// retry to connect
					if(retry){
						connect();
					}
					
				}
			});
			cpe_popup.show();
		} catch (Exception e) {
			// Any failure while building or showing the dialog is reported as a short toast
			// instead.
			Toast.makeText(mContext, "Exception\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Retry to connect to the server when service called failed
	 * 
	 */
	private void requestErrorHandler(Exception e, int requestType) {
	
		// The logged trace is taken here, so it shows this handler's call path, not the worker
		// thread's.
		if(e != null){
			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging( "ADPOPCORNHTTP_TAG" ,Trace , e.toString() , 0);
		}
	
		// Failures of TRACKING_DES requests, and failures while the activity id is "init", skip
		// both the retry popup and the backlog.
		if(requestType != TRACKING_DES){
			
			if(!param.getActivityId().equalsIgnoreCase("init")){
				
				Log.d("AdPOPcornTracer", "requestErrorHandler >> RETRY_COUNT : \t" + RETRY_COUNT);
				RETRY_COUNT ++;
				
				// Trace: failures 1 and 2 show a popup whose button reconnects; failure 3 shows a
				// popup whose button only closes it, queues the activity id and resets the count
				// to 0, so a fourth failure starts a new cycle.
				if(RETRY_COUNT < 3){ // show retry popup
					
					ATConstant atc = new ATConstant();
					showRetryPopup(atc.retry, true);
					
				}else if(RETRY_COUNT == 3){ // show retry popup and store the activity
					
					ATConstant atc = new ATConstant();
					showRetryPopup(atc.confirm, false);
					
					String activityId = param.getActivityId();
					tracerPref  = context.getSharedPreferences("TracerForCS",Context.MODE_PRIVATE);
					if(!tracerPref.contains(activityId)){
						tracerPrefEditor = tracerPref.edit();
						tracerPrefEditor.putString(activityId, activityId);
						tracerPrefEditor.commit();		
					}	
					RETRY_COUNT = 0;
					
				}					
			}				
		}
	}
	
	/**
	 * Setting the activity
	 * 
	 * @param int act
	 */
	public void setActivity(int act) {
		// Stored as a decimal string; for example, 5 becomes "5".
		param.setActivity(Integer.toString(act));
	}
	
	/**
	 * Setting the activityId (User Define)
	 * 
	 * @param String activityId
	 */
	public void setActivityId(String activityId) {
		param.setActivityId(activityId);
	}

	/**
	 * Setting the completeId (User Define)
	 * 
	 * @param int completeId
	 */
	public void setCompleteId(int completeId) {
		param.setCompleteId(completeId);
	}	

	/**
	 * Pop-up controller
	 * 
	 * @param boolean isPopup, String title, String message, int limit, int current
	 */
	public void makePopup(boolean isPopup, String title, String message, int limit, int current){
		Context mContext = TracerLauncher.getPopupContext();
		if(mContext == null) mContext = this.context;		
		
		if(isPopup){
			try {
				ATConstant atc = new ATConstant();
				AlertDialog.Builder cpe_popup = new android.app.AlertDialog.Builder(mContext);
				cpe_popup.setTitle(title).setMessage(message);

				// show a progress bar when more than one step is needed
				if(limit > 1){
					LinearLayout layout = new LinearLayout(mContext);
					layout.setPadding(15, 0, 15, 0);
					layout.setOrientation(LinearLayout.VERTICAL);				
					ProgressBar pBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
					pBar.setMax(limit);
					pBar.setProgress(current);
					TextView tv2 = new TextView(mContext);
					tv2.setText(atc.process + (current*100/limit) + " %"+ atc.complete);
					tv2.setGravity(Gravity.RIGHT);				
					layout.addView(pBar);
					layout.addView(tv2);	

					cpe_popup.setView(layout);
				}

				cpe_popup.setPositiveButton(atc.confirm, new DialogInterface.OnClickListener() {			
					public void onClick(DialogInterface dialog, int which) {							
						dialog.dismiss();
					}
				});

				// The dialog is built in every case but shown only when both title and message are
				// non-null and non-empty.
				if(!(title == null || message == null ||
						title.equals("") || message.equals(""))){
					cpe_popup.show();
				}
				
			} catch (Exception e) {
				Toast.makeText(mContext, "Exception\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Installs an SSL socket factory backed by the platform's default trust managers
	private static void installDefaultSocketFactory() {
		try {
			// Passing null key and trust managers makes TLS use the platform defaults.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getRETRY_COUNT() {
		return RETRY_COUNT;
	}

	public void init_RETRY_COUNT() {
		this.RETRY_COUNT = 0;
	}

	/**
	 * Parse server response (JSON)
	 * 
	 * @param String ActivateResponse CS
	 * @return boolean
	 */
	public boolean AnalyzeActivateResponseForCS(String activateResponse) throws JSONException{
		// Fields are set in the order Result, ResultCode, ResultMsg; if a later key is missing,
		// the JSONException is logged and rethrown, leaving the earlier fields updated and the
		// rest unchanged.
		boolean result = false;

		try{
			JSONObject jsonObject = new JSONObject(activateResponse);
			this.result = jsonObject.getBoolean(RESULT);				
			this.resultCode = jsonObject.getInt(RESULTCODE);
			this.message = jsonObject.getString(MESSAGE);
		}catch (JSONException e) {
			e.printStackTrace();			
		    adv_Log.Logging(
		    		ADPOPCORNHTTP_TAG, 
		    		new Throwable().getStackTrace(), 
		    		"JSONException", 
		    		0);
			throw e;
		} 

		// Returns true only when the reply's Result is true.
		if(this.result) result = true;
		
		return result;
	}
	
	/**
	 * Handle service response for CS(Activate)
	 * 
	 * @param httpResponse
	 */
	private void callbackActivateAdPOPcornForCS(String httpResponse){
		if(httpResponse != null){
			try {
				ToastLog("activate AdPOPCorn Serivce For CS");
				boolean result = AnalyzeActivateResponseForCS(httpResponse);				
				logger.Logging("[callbackActivateAdPOPcornForCS]","result :" + result,Log.DEBUG);
				logger.Logging("[callbackActivateAdPOPcornForCS]","resultCode :" + resultCode,Log.DEBUG);
				logger.Logging("[callbackActivateAdPOPcornForCS]","message :" + message,Log.DEBUG);
				
				// A true result removes every queued activity id from TracerForCS.
				if(result){
					tracerPref  = context.getSharedPreferences("TracerForCS",Context.MODE_PRIVATE);
					SharedPreferences.Editor tracerPrefEditor = tracerPref.edit();
					tracerPrefEditor.clear();
					tracerPrefEditor.commit();
				}						
			} catch (Exception e) {
				ToastLog("deactivate AdPOPcorn Service");

				e.printStackTrace();

				StackTraceElement[] Trace = new Throwable().getStackTrace();
				adv_Log.Logging(ADPOPCORNHTTP_TAG, Trace, e.getMessage(), 0);
			}
		}
	}
	

	/**
	 * Call the service for CS (Activate)	 
	 */
	public void connectForCS(String csMessage) {

		ToastLog("call adPopcorn service");
		String requestUrl = "";
		
		try {
			// A null message is logged through the catch below and no thread is started.
			if (csMessage == null){
				throw new Exception("requestUrl Error");
			}
			else{
				if(param.isSecurity_enable()){
					// Both branches use SEND_TO_CS_MESSAGE, so the reply goes to
					// callbackActivateAdPOPcornForCS and failures are only logged.
					requestUrl = CALL_CS_SERVICE_URL_FOR_HTTPS +  ATBase64.encodeString(csMessage);
					
					HttpsThread thread = new HttpsThread(requestUrl, SEND_TO_CS_MESSAGE);
					thread.setDaemon(true);
					thread.start();					
				}else{
					requestUrl = CALL_CS_SERVICE_URL +  ATBase64.encodeString(csMessage);

					HttpThread thread = new HttpThread(requestUrl, SEND_TO_CS_MESSAGE);
					thread.setDaemon(true);
					thread.start();					
				}
				
				logger.Logging( "[CS_CALL_TRACER]" ,"  " ,Log.DEBUG);
				logger.Logging( "[CS_CALL_TRACER]" ,"TRACER Ver. " + ATUpdateLog.VERSION ,Log.DEBUG);
				logger.Logging( "[CS_CALL_TRACER]" ,"TRACER requestUrl " + requestUrl ,Log.DEBUG);
				logger.Logging( "[CS_CALL_TRACER]" ,"TRACER connect csMessage " + csMessage ,Log.DEBUG);
			}
		} catch (Exception e) {
			ToastLog("ERROR : CONNECTION URL");
			
			e.printStackTrace();

			StackTraceElement[] Trace = new Throwable().getStackTrace();
			adv_Log.Logging(ADPOPCORNHTTP_TAG, Trace, e.getMessage(), 0);
		}
	}
	
	/**
	 * Setting the measuring parameter for CS
	 * 
	 * @return String
	 */
	public String getRequestParamForCS(Iterator<?> itForRetry){		
		
		String pudid = OddmUserToken.getInstance(this.context).getUserToken();
		String puid = adv_getPUID.getAESPuid(this.context);
		
		String appkey = param.getAppKey();
		String vendor = param.getVendor();
		
		if (pudid == null) pudid = "";
		String signedValue = "";
		String key = param.getHashKey();
		// The report always carries "cs" as its activity id; the queued ids travel in
		// csactivityname.
		String activityId = "cs";
		String model = "";
		String platform = "android";
		StringBuilder CSactivityName = new StringBuilder();
		
		if (android.os.Build.MODEL != null && !android.os.Build.MODEL.equalsIgnoreCase("")){
			model = android.os.Build.MODEL;	
		}
		
		try{
			signedValue = calcHmac(key, puid + appkey + vendor + pudid);		
		}catch(Exception e){
			e.printStackTrace();
		} 
		
		// join the stored activity ids, each followed by ';'
		while(itForRetry.hasNext()){
			CSactivityName.append((String) itForRetry.next() + ";");
		}
		
		String urlFormat = "category=CS"
				+ "&sourcename=%s"
				+ "&servicename=TracerSDK"
				+ "&methodname=CSReport"
				+ "&message={\"puid\":\"%s\","
				+ "\"appKey\":\"%s\","
				+ "\"vendor\":\"%s\","
				+ "\"pudid\":\"%s\","
				+ "\"signedValue\":\"%s\","
				+ "\"version\":\"%s\","
				+ "\"activityId\":\"%s\","
				+ "\"ptype\":\"%s\","
				+ "\"model\":\"%s\","
				+ "\"csactivityname\":\"%s\"}";
				
		// puid fills two slots: sourcename and the puid field inside the JSON message.
		String requestUrl = String.format(urlFormat, 
												puid,
												puid, appkey, vendor, pudid,
												signedValue, ATUpdateLog.VERSION, activityId,
												platform, model, CSactivityName);
		logger.Logging("[getRequestParamForCS]", "requestUrl " + requestUrl, Log.DEBUG);
		
		if (requestUrl == null) requestUrl = null;

		return requestUrl;
	}
	
	/**
	 * Returns true as soon as a report is started for a non-empty backlog, before any reply
	 * arrives; false means nothing was queued and nothing was sent.
	 */
	public boolean sendCallForCS(){
		boolean result = false;		
		
		SharedPreferences tracerPref  = context.getSharedPreferences("TracerForCS", Context.MODE_PRIVATE);
		Map<String, ?> mapForRetry = tracerPref.getAll();
		Collection<?> col = mapForRetry.values();
		
		if(col.size() != 0){			
			Iterator<?> itForRetry = col.iterator();
			// The loop body runs once, but that single getRequestParamForCS call drains the
			// iterator, so one report covers every queued id.
			while(itForRetry.hasNext()){				
				String CSMessage = getRequestParamForCS(itForRetry);
				connectForCS(CSMessage);				
				break;
			}
			result = true;
		}
		
		return result;
	}

}
