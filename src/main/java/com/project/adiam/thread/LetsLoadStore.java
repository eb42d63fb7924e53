/*
 * Requests the store list in the background and, on a SUCCESS reply, only logs the reply and each
 * category key before returning 1. A non-SUCCESS reply publishes the server's msg, and any
 * exception publishes a fixed message asking the user to check the data connection;
 * onProgressUpdate shows either one as a long toast.
 */
package com.project.adiam.thread;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.adiam.dto.Global;
import com.project.adiam.util.DataTransferManager;

import kr.ralvato.HttpRequest;

public class LetsLoadStore extends AsyncTask<String, String, Integer>{

	@Override
	protected Integer doInBackground(String... params) {
		DataTransferManager dtm = DataTransferManager.getInstance();
		
		try {
			JsonObject getStoreList = (JsonObject) dtm.requestData("store/getStoreList");
			Log.e("Qoostar", getStoreList.toString());
			if (getStoreList.get("msg").getAsString().equals("SUCCESS")) {
				JsonArray categoryKey = getStoreList.get("categoryKey").getAsJsonArray();
				for (JsonElement jsonElement : categoryKey) {
					Log.e("Qoostar", jsonElement.getAsString());
				}
				return 1;
			} else {
				publishProgress(getStoreList.get("msg").getAsString()); return -1;
			}
		} catch (Exception e) {
			Log.e("Qoostar", String.valueOf(HttpRequest._last_response));
			publishProgress("데이터 통신상태를 확인하세요");
			e.printStackTrace();
			return -1;
		}
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		// Global.ctx must already hold a usable Context whenever a message is published.
		Toast.makeText(Global.ctx, values[0], Toast.LENGTH_LONG).show();
		super.onProgressUpdate(values);
	}
	
}
