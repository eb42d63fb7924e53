/*
 * Stand-in for IGAWorks' AdPOPcorn tracer SDK (ATLogger): writes to android.util.Log at the
 * given level (a Log.VERBOSE..Log.ASSERT value; anything else counts as an error), and shows
 * toasts only after EnableToastLog() (off by default).
 */
package com.igaworks.AdPOPcornTracerSDK.cores;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ATLogger
{
	private static volatile boolean toastLog = false;

	public static void EnableToastLog()
	{
		toastLog = true;
	}

	public static void DisableToastLog()
	{
		toastLog = false;
	}

	/**
	 * Shows message in a short toast when toast logging is on; call it on the main thread.
	 */
	public static void ToastLog(String message, Context context)
	{
		if (!toastLog || context == null) return;
		try {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			Log.w("ATLogger", "toast failed: " + e);
		}
	}

	public void Logging(String tag, String msg, int level)
	{
		String text = (msg == null) ? "null" : msg;
		if (level >= Log.VERBOSE && level <= Log.ASSERT) {
			Log.println(level, tag, text);
		} else {
			Log.e(tag, text);
		}
	}

	/**
	 * Logs msg with the first frame of trace (where the error was noticed), as an error.
	 */
	public void Logging(String tag, StackTraceElement[] trace, String msg, int level)
	{
		String where = (trace != null && trace.length > 0)
				? trace[0].getClassName() + "." + trace[0].getMethodName() + ":" + trace[0].getLineNumber() + " "
				: "";
		Logging(tag, where + msg, level);
	}
}
