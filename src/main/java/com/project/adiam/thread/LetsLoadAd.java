/*
 * Fetches the advertisement list from the server in the background, sorts each returned item into
 * one of eight lists by its status code, then publishes those lists to the shared AdInfo lists on
 * the UI thread. onPreExecute raises Global.ADisLoading, doInBackground builds local lists from
 * the JSON reply and lowers the flag in its finally block, and onPostExecute copies the local
 * lists over AdInfo's and refreshes the adapter only when the worker returned 1. The adapter
 * passed to the constructor is only notified of the change and is never handed data directly.
 */
package com.project.adiam.thread;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseExpandableListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.adiam.dto.AdInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.util.DataTransferManager;

import java.util.ArrayList;

import kr.ralvato.HttpRequest;

/**
 * String params are not read, the String progress value carries the server's failure message, and
 * the Integer result is 1 on success and -1 on any failure.
 */
public class LetsLoadAd extends AsyncTask<String, String, Integer> {
	/**
	 * Used only for notifyDataSetChanged once the AdInfo lists have been replaced.
	 */
	private BaseExpandableListAdapter adadapter;
	// Filled on the worker thread and copied into the AdInfo lists in onPostExecute.
	private ArrayList<AdInfo.AD> AdList1 = new ArrayList<AdInfo.AD>(), AdList2 = new ArrayList<AdInfo.AD>(),
			AdList3 = new ArrayList<AdInfo.AD>(), AdList4 = new ArrayList<AdInfo.AD>();
	/**
	 * Items with status 4 to 7, built exactly like the ad items but kept in separate lists.
	 */
	private ArrayList<AdInfo.AD> NewsList1 = new ArrayList<AdInfo.AD>(), NewsList2 = new ArrayList<AdInfo.AD>(),
			NewsList3 = new ArrayList<AdInfo.AD>(), NewsList4 = new ArrayList<AdInfo.AD>();

	public LetsLoadAd(BaseExpandableListAdapter _adadapter) {
		this.adadapter = _adadapter;
	}

	@Override
	protected Integer doInBackground(String... params) {
		DataTransferManager dtm = DataTransferManager.getInstance();
		try {
			// The reply is cast directly to JsonObject, so a reply of any other shape throws
			// ClassCastException, which the catch turns into -1.
			JsonObject jo2 = (JsonObject) dtm.requestData("advertisement/adList");
			// Anything other than the exact string SUCCESS in msg counts as failure, and the msg
			// text is published instead of the lists.
			if (jo2.get("msg").getAsString().equals("SUCCESS")) {
				// key lists the item ids in order, and each id names an entry in the item object,
				// so the order of every list follows this array.
				JsonArray key = jo2.getAsJsonArray("key");
				for (JsonElement je_key : key) {
					String tempkey = je_key.getAsString();
					// A key with no matching entry yields null here, and the next access throws,
					// ending the whole load with -1.
					JsonObject item = jo2.getAsJsonObject("item").getAsJsonObject(tempkey);
					// A fresh answer list is made for each item, so no two AD objects share a
					// quiz_answer list.
					ArrayList<String> temp = new ArrayList<String>();
					for (JsonElement je_answer : item.getAsJsonArray("quiz_answer")) {
						temp.add(je_answer.getAsString());
					}

					// status 0-3 go to the ad lists, 4-7 to the news lists
					if (item.get("status").getAsInt() == 0) {
						// Every field is required, because a missing one makes get return null and
						// aborts the load. reply becomes true only for 1, so 0 or 2 give false. A
						// cpilevel of "-" becomes -1; otherwise it is parsed, so "3" gives 3 and
						// any other non-number throws.
						AdList1.add(new AdInfo.AD(item.get("key").getAsInt(), item.get("thumnail").getAsString(), item
								.get("title").getAsString(), item.get("status").getAsInt(), item.get("cash")
								.getAsString(), item.get("adtype").getAsString(), item.get("adtypestring")
								.getAsString(), item.get("simpletext").getAsString(), item.get("new").getAsInt(), item
								.get("date").getAsString(), item.get("informationtext").getAsString(), item
								.get("reply").getAsInt() == 1, item.get("now").getAsInt(),
								item.get("total").getAsInt(), item.get("quiz_title").getAsString(), item.get(
										"quiz_correct")
										.getAsInt(), temp, item.get("content").getAsString(), item.get("landing")
										.getAsString(), item.get("packagename").getAsString(), item.get("cpilevel")
										.getAsString().equals("-") ? -1 : item.get("cpilevel").getAsInt(), item.get(
										"ios_link").getAsString()));
					} else if (item.get("status").getAsInt() == 1) {
						AdList2.add(new AdInfo.AD(item.get("key").getAsInt(), item.get("thumnail").getAsString(), item
								.get("title").getAsString(), item.get("status").getAsInt(), item.get("cash")
								.getAsString(), item.get("adtype").getAsString(), item.get("adtypestring")
								.getAsString(), item.get("simpletext").getAsString(), item.get("new").getAsInt(), item
								.get("date").getAsString(), item.get("informationtext").getAsString(), item
								.get("reply").getAsInt() == 1, item.get("now").getAsInt(),
								item.get("total").getAsInt(), item.get("quiz_title").getAsString(), item.get(
										"quiz_correct")
										.getAsInt(), temp, item.get("content").getAsString(), item.get("landing")
										.getAsString(), item.get("packagename").getAsString(), item.get("cpilevel")
										.getAsString().equals("-") ? -1 : item.get("cpilevel").getAsInt(), item.get(
										"ios_link").getAsString()));
					} else if (item.get("status").getAsInt() == 2) {
						AdList3.add(new AdInfo.AD(item.get("key").getAsInt(), item.get("thumnail").getAsString(), item
								.get("title").getAsString(), item.get("status").getAsInt(), item.get("cash")
								.getAsString(), item.get("adtype").getAsString(), item.get("adtypestring")
								.getAsString(), item.get("simpletext").getAsString(), item.get("new").getAsInt(), item
								.get("date").getAsString(), item.get("informationtext").getAsString(), item
								.get("reply").getAsInt() == 1, item.get("now").getAsInt(),
								item.get("total").getAsInt(), item.get("quiz_title").getAsString(), item.get(
										"quiz_correct")
										.getAsInt(), temp, item.get("content").getAsString(), item.get("landing")
										.getAsString(), item.get("packagename").getAsString(), item.get("cpilevel")
										.getAsString().equals("-") ? -1 : item.get("cpilevel").getAsInt(), item.get(
										"ios_link").getAsString()));
					} else if (item.get("status").getAsInt() == 3) {
						AdList4.add(new AdInfo.AD(item.get("key").getAsInt(), item.get("thumnail").getAsString(), item
								.get("title").getAsString(), item.get("status").getAsInt(), item.get("cash")
								.getAsString(), item.get("adtype").getAsString(), item.get("adtypestring")
								.getAsString(), item.get("simpletext").getAsString(), item.get("new").getAsInt(), item
								.get("date").getAsString(), item.get("informationtext").getAsString(), item
								.get("reply").getAsInt() == 1, item.get("now").getAsInt(),
								item.get("total").getAsInt(), item.get("quiz_title").getAsString(), item.get(
										"quiz_correct")
										.getAsInt(), temp, item.get("content").getAsString(), item.get("landing")
										.getAsString(), item.get("packagename").getAsString(), item.get("cpilevel")
										.getAsString().equals("-") ? -1 : item.get("cpilevel").getAsInt(), item.get(
										"ios_link").getAsString()));
					} else if (item.get("status").getAsInt() == 4) {
						NewsList1.add(new AdInfo.AD(item.get("key").getAsInt(), item.get("thumnail").getAsString(), item
								.get("title").getAsString(), item.get("status").getAsInt(), item.get("cash")
								.getAsString(), item.get("adtype").getAsString(), item.get("adtypestring")
								.getAsString(), item.get("simpletext").getAsString(), item.get("new").getAsInt(), item
								.get("date").getAsString(), item.get("informationtext").getAsString(), item
								.get("reply").getAsInt() == 1, item.get("now").getAsInt(),
								item.get("total").getAsInt(), item.get("quiz_title").getAsString(), item.get(
										"quiz_correct")
										.getAsInt(), temp, item.get("content").getAsString(), item.get("landing")
										.getAsString(), item.get("packagename").getAsString(), item.get("cpilevel")
										.getAsString().equals("-") ? -1 : item.get("cpilevel").getAsInt(), item.get(
										"ios_link").getAsString()));
					} else if (item.get("status").getAsInt() == 5) {
						NewsList2.add(new AdInfo.AD(item.get("key").getAsInt(), item.get("thumnail").getAsString(), item
								.get("title").getAsString(), item.get("status").getAsInt(), item.get("cash")
								.getAsString(), item.get("adtype").getAsString(), item.get("adtypestring")
								.getAsString(), item.get("simpletext").getAsString(), item.get("new").getAsInt(), item
								.get("date").getAsString(), item.get("informationtext").getAsString(), item
								.get("reply").getAsInt() == 1, item.get("now").getAsInt(),
								item.get("total").getAsInt(), item.get("quiz_title").getAsString(), item.get(
										"quiz_correct")
										.getAsInt(), temp, item.get("content").getAsString(), item.get("landing")
										.getAsString(), item.get("packagename").getAsString(), item.get("cpilevel")
										.getAsString().equals("-") ? -1 : item.get("cpilevel").getAsInt(), item.get(
										"ios_link").getAsString()));
					} else if (item.get("status").getAsInt() == 6) {
						NewsList3.add(new AdInfo.AD(item.get("key").getAsInt(), item.get("thumnail").getAsString(), item
								.get("title").getAsString(), item.get("status").getAsInt(), item.get("cash")
								.getAsString(), item.get("adtype").getAsString(), item.get("adtypestring")
								.getAsString(), item.get("simpletext").getAsString(), item.get("new").getAsInt(), item
								.get("date").getAsString(), item.get("informationtext").getAsString(), item
								.get("reply").getAsInt() == 1, item.get("now").getAsInt(),
								item.get("total").getAsInt(), item.get("quiz_title").getAsString(), item.get(
										"quiz_correct")
										.getAsInt(), temp, item.get("content").getAsString(), item.get("landing")
										.getAsString(), item.get("packagename").getAsString(), item.get("cpilevel")
										.getAsString().equals("-") ? -1 : item.get("cpilevel").getAsInt(), item.get(
										"ios_link").getAsString()));
					} else if (item.get("status").getAsInt() == 7) {
						NewsList4.add(new AdInfo.AD(item.get("key").getAsInt(), item.get("thumnail").getAsString(), item
								.get("title").getAsString(), item.get("status").getAsInt(), item.get("cash")
								.getAsString(), item.get("adtype").getAsString(), item.get("adtypestring")
								.getAsString(), item.get("simpletext").getAsString(), item.get("new").getAsInt(), item
								.get("date").getAsString(), item.get("informationtext").getAsString(), item
								.get("reply").getAsInt() == 1, item.get("now").getAsInt(),
								item.get("total").getAsInt(), item.get("quiz_title").getAsString(), item.get(
										"quiz_correct")
										.getAsInt(), temp, item.get("content").getAsString(), item.get("landing")
										.getAsString(), item.get("packagename").getAsString(), item.get("cpilevel")
										.getAsString().equals("-") ? -1 : item.get("cpilevel").getAsInt(), item.get(
										"ios_link").getAsString()));
					}
				}
				// Reached after every key has been handled; an item whose status is outside 0 to 7
				// matched no branch and was skipped without error.
				return 1;
			} else {
				// The server's msg text becomes the progress value and is delivered on the UI
				// thread.
				publishProgress(jo2.get("msg").getAsString());
				return -1;
			}
		} catch (Exception e) {
			// Logs the last raw HTTP response held by HttpRequest, so the text that failed to
			// parse or cast can be seen.
			Log.e("Qoostar_AdList", HttpRequest._last_response);
			e.printStackTrace();
			return -1;
		} finally {
			// Cleared on the worker thread in every outcome, including exceptions, and before
			// onPostExecute runs, so the flag is already false when the lists are swapped.
			Global.ADisLoading = false;
		}
	}

	@Override
	protected void onPreExecute() {
		// Raised on the UI thread before the request starts, and paired with the finally block in
		// doInBackground.
		Global.ADisLoading = true;
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) {
			// All eight lists are replaced only after a full SUCCESS reply, so a failed reply or
			// an exception part way through the loop keeps the previous contents.
			AdInfo.AdList1.clear();
			// Calling clear and then addAll keeps the same list objects, so any code holding a
			// reference to an AdInfo list sees the new contents.
			AdInfo.AdList1.addAll(AdList1);
			AdInfo.AdList2.clear();
			AdInfo.AdList2.addAll(AdList2);
			AdInfo.AdList3.clear();
			AdInfo.AdList3.addAll(AdList3);
			AdInfo.AdList4.clear();
			AdInfo.AdList4.addAll(AdList4);
			AdInfo.NewsList1.clear();
			AdInfo.NewsList1.addAll(NewsList1);
			AdInfo.NewsList2.clear();
			AdInfo.NewsList2.addAll(NewsList2);
			AdInfo.NewsList3.clear();
			AdInfo.NewsList3.addAll(NewsList3);
			AdInfo.NewsList4.clear();
			AdInfo.NewsList4.addAll(NewsList4);
			// AdCount follows only the status 1 list; for example, a reply with three status 1
			// items and five others gives 3.
			AdInfo.AdCount = AdInfo.AdList2.size();
			// Runs on the UI thread after all eight lists are replaced, so the adapter is
			// refreshed once against the complete new set.
			adadapter.notifyDataSetChanged();
		}

		super.onPostExecute(result);
	}

}
