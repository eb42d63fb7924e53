/*
 * Handles push-messaging callbacks from the GCM library. Each incoming message becomes a
 * status-bar notification that opens EmptyActivity with the extra "from"="push", unless the
 * "PushIsOn" preference is false. A non-empty registration ID is stored under "dev_id" in the
 * default shared preferences and copied into DeviceInfo.deviceid. Errors and unregistration are
 * only logged.
 */
package com.project.adiam;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.project.adiam.activity.EmptyActivity;
import com.project.adiam.dto.DeviceInfo;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService()
    {
        super("YOUR_GCM_SENDER_ID");
    }

	@Override
	public void onError(Context context, String errorId) {
										Log.d("GCM_SweetCoupon", "에러 : "+errorId);
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		// Push counts as enabled until the preference is stored as false.
		boolean pushIsOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("PushIsOn", true);
		  

        if(pushIsOn) {
            Intent ToComIntroActivity = new Intent(getApplicationContext(), EmptyActivity.class);
            ToComIntroActivity.putExtra("from", "push");
            // CLEAR_TOP closes the activities above an EmptyActivity that is already in the task,
            // so that activity comes to the front and no new copy is stacked on top.
            ToComIntroActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationManager NM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingintent = PendingIntent.getActivity(getApplicationContext(), 0, ToComIntroActivity, 0);

            Notification notification = new Notification(R.drawable.ic_launcher, intent.getStringExtra("msg"), System.currentTimeMillis());
            notification.setLatestEventInfo(getApplicationContext(), "돈버는놀이터", intent.getStringExtra("msg"), pendingintent);
            // The notification ID is always 0, so each new message replaces the previous
            // notification.
            NM.notify(0, notification);
        }
            
        }
	 // 등록 ID 저장
	 @Override
	 public void onRegistered(Context context, String registrationId) {
										// A null or empty ID clears DeviceInfo.deviceid but leaves
										// the stored "dev_id" preference unchanged.
										boolean isReg = (registrationId != null && !registrationId.equals(""));
										if ( isReg) {
										SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

										SharedPreferences.Editor editor = pref.edit();
										editor.putString("dev_id", registrationId);
										editor.commit();
										DeviceInfo.deviceid = pref.getString("dev_id", "");
										}
										else DeviceInfo.deviceid= "";
	 }
	
	 // 등록 해제 시 처리
	 @Override
	 public void onUnregistered(Context context, String registrationId) {
												Log.d("Qoostar_GCM", "CGM Regist onUnresgistered");
	 }	
}
