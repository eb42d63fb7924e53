/*
 * Fetches a list of FAQ entries from the server when the view is created and shows them in an
 * expandable list, where each entry opens to show its full text. onCreateView builds the layout in
 * code, attaches a FAQAdapter that reads the shared FAQInfo.faqlist directly, and starts a
 * LetsGetDirectQuestion task. The task first clears the shared lists and shows a loading overlay.
 * It then parses the response into local lists off the UI thread, copies them into FAQInfo.faqlist
 * and QnAInfo.qnalist, and notifies the adapter. Server messages and network failures reach the
 * user as toasts through publishProgress.
 */
package com.project.adiam.fragment;

import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static com.project.adiam.dto.ViewInfo.heightRatio;
import static com.project.adiam.dto.ViewInfo.widthRatio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.FAQInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.QnAInfo;
import com.project.adiam.util.DataTransferManager;

import java.util.ArrayList;

import kr.ralvato.HttpRequest;

public class FAQFragment extends Fragment {

	/**
	 * Set in onAttach and used as the Context for every view, inflater and toast, so it must be
	 * set before onCreateView runs; the fragment lifecycle calls onAttach first.
	 */
	private Activity activity = null;
	private RelativeLayout loading, faq_layout;
	/**
	 * Created with the fragment, and it keeps a reference to the static FAQInfo.faqlist, so
	 * anything that changes that list changes what this list shows after the next notify.
	 */
	private FAQAdapter adapter = new FAQAdapter();
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// A fresh overlay for each created view; the task adds it while loading and removes it
		// when done.
		loading = Global.DefaultLoading(activity);
		
		faq_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams faq_layout_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		faq_layout.setLayoutParams(faq_layout_p);
		faq_layout.setBackgroundColor(Color.WHITE);
		
		ExpandableListView faq_list = new ExpandableListView(activity);
		RelativeLayout.LayoutParams faq_list_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		faq_list.setLayoutParams(faq_list_p);
		faq_list.setAdapter(adapter);
		// Removing dividers and the group indicator, and using a transparent selector, leaves only
		// each row's own background visible, and taps on rows draw no highlight.
		faq_list.setClickable(false);
		faq_list.setChildDivider(null);
		faq_list.setDividerHeight(0);
		faq_list.setGroupIndicator(null);
		faq_list.setCacheColorHint(Color.TRANSPARENT);
		faq_list.setSelector(new PaintDrawable(Color.TRANSPARENT));
		faq_layout.addView(faq_list);
		
		// Every onCreateView starts a new fetch, so coming back to this screen reloads the data;
		// the empty-string argument is never read.
		new LetsGetDirectQuestion().execute("");
		
		return faq_layout;
	}
	
	private class LetsGetDirectQuestion extends AsyncTask<String, String, Integer> {

		// Filled in the background, then moved into the shared lists on the UI thread.
		private ArrayList<QnAInfo.QnA> qnas = new ArrayList<QnAInfo.QnA>();
		private ArrayList<String> faqs = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			
			// The overlay is added only if it is not already showing.
			if(!loading.isShown())
				faq_layout.addView(loading);
			
			// Emptying the shared lists and notifying before the request clears the screen, so old
			// entries are not shown while the load runs; the notify is needed because the adapter
			// reads the list directly.
			FAQInfo.faqlist.clear();
			QnAInfo.qnalist.clear();
			adapter.notifyDataSetChanged();
			
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			
			DataTransferManager dtm = DataTransferManager.getInstance();
			
			try {
				// The response is expected to carry "msg", an "item" array of objects with
				// "content" and "answer", and a "faq" array of objects with "content"; any msg
				// other than SUCCESS is shown as a toast and the task returns -1.
				JsonObject jo = (JsonObject)dtm.requestData("user/getDirectQuestion");
				if (!jo.get("msg").getAsString().equals(
						"SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				
				// A JSON null "item" or "faq" skips that section and leaves its list empty; a
				// missing key makes get return null, and the chained call then throws into the
				// catch below.
				if(!jo.get("item").isJsonNull()) {
					for(JsonElement je : jo.get("item").getAsJsonArray()) {
						JsonObject row = je.getAsJsonObject();
						
						// Only an answer value of exactly 1 becomes true; for example, 0 or 2 both
						// give false.
						qnas.add(new QnAInfo.QnA(row.get("content").getAsString(),
													row.get("answer").getAsInt() == 1));
						
					}
				}
				
				if(!jo.get("faq").isJsonNull()) {
					for(JsonElement je : jo.get("faq").getAsJsonArray()) {
						JsonObject row = je.getAsJsonObject();
						
						faqs.add(row.get("content").getAsString());
						
					}
				}
				
			} catch(Exception e) {
				// Network errors, missing keys and wrong casts all end here: the user gets a
				// generic toast, and the last raw HTTP response is logged for inspection.
				publishProgress("데이터 통신상태를 확인하세요");
				Log.e("Qoostar_getDirectQuesion", HttpRequest._last_response);
				e.printStackTrace();
				return -1;
			}
			
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// Checks getParent rather than visibility, so the overlay is removed whenever it is
			// attached.
			if(loading.getParent() != null)
				faq_layout.removeView(loading);
			
			// The shared lists are replaced only on success; on -1 they stay as onPreExecute left
			// them, which is empty.
			if(result == 1) {
				FAQInfo.faqlist.clear();
				FAQInfo.faqlist.addAll(faqs);
				QnAInfo.qnalist.clear();
				QnAInfo.qnalist.addAll(qnas);
				adapter.notifyDataSetChanged();
			}
			
			super.onPostExecute(result);
		}
		
		@Override
	    protected void onProgressUpdate(String... values) {
	        // Runs on the UI thread, which is why publishProgress is used to show toasts from
	        // doInBackground.
	        Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
	        super.onProgressUpdate(values);
	    }

	}


	/**
	 * One group per FAQ string, each group with exactly one child; groups and children both read
	 * FAQInfo.faqlist by position.
	 */
	private class FAQAdapter extends BaseExpandableListAdapter {
		/**
		 * Scratch holders reassigned on every getGroupView and getChildView call; the lasting copy
		 * of each holder lives in its row's tag.
		 */
		private parent_Views parent_views;
		private child_Views child_views;
		
		/**
		 * Refers to the same list object as FAQInfo.faqlist, so the clear and addAll calls in the
		 * task show up here without reassigning this field.
		 */
		private ArrayList<String> FAQList = FAQInfo.faqlist;
			

		@Override
		public int getGroupCount() {
			return FAQList.size();
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return FAQList.get(groupPosition);
		}
		

		@Override
		public long getGroupId(int groupPosition) {
			// The position doubles as the id; hasStableIds returns false, so the list does not
			// rely on ids surviving data changes.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			View v = convertView;
			// A row is inflated and styled only when there is no recycled view to reuse; the
			// holder stored in the tag then saves a findViewById on later reuses.
			if (v == null) {
				parent_views = new parent_Views();

				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.faqlist_parent, null);

				parent_views.adlist_parent_layout = (RelativeLayout) v
						.findViewById(R.id.faqlist_parent_layout);
				AbsListView.LayoutParams adlist_parent_layout_p = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (94 * heightRatio));
				parent_views.adlist_parent_layout
						.setLayoutParams(adlist_parent_layout_p);
				parent_views.adlist_parent_layout
						.setBackgroundResource(R.drawable.set_ask_question);

				parent_views.adlist_parent_text = (TextView) v
						.findViewById(R.id.faqlist_parent_text);
				RelativeLayout.LayoutParams adlist_parent_text_p = new RelativeLayout.LayoutParams(
						(int) (400 * widthRatio),
						LayoutParams.WRAP_CONTENT);
				// The text sits 92 scaled units from the left, is 400 units wide and limited to
				// one line with an end ellipsis, so a long question is cut off in the group row.
				adlist_parent_text_p.leftMargin = (int) (92 * widthRatio);
				adlist_parent_text_p.addRule(CENTER_VERTICAL);
				parent_views.adlist_parent_text
						.setLayoutParams(adlist_parent_text_p);
				parent_views.adlist_parent_text.setTypeface(null, Typeface.BOLD);
				parent_views.adlist_parent_text.setTextColor(Color.BLACK);
				parent_views.adlist_parent_text.setSingleLine();
				parent_views.adlist_parent_text
						.setEllipsize(TextUtils.TruncateAt.END);

				v.setTag(parent_views);
			} else {
				parent_views = (parent_Views) v.getTag();
			}

			final String faq = FAQList.get(groupPosition);

			parent_views.adlist_parent_text
					.setText(faq);

			return v;
		}
		
		class parent_Views {
			public RelativeLayout adlist_parent_layout;

			public TextView adlist_parent_text;

		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The child's data is the same string as its group's.
			return FAQList.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			// Exactly one child per group, used to show the FAQ text in full under its header.
			return 1;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
		
			View v = convertView;
		
			if (v == null) {
				child_views = new child_Views();
		
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.faqlist_child, null);
		
				child_views.adlist_child_layout = (RelativeLayout) v
						.findViewById(R.id.faqlist_child_layout);
				AbsListView.LayoutParams adlist_child_layout_p = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				child_views.adlist_child_layout
						.setLayoutParams(adlist_child_layout_p);
				child_views.adlist_child_layout.setBackgroundColor(Color.WHITE);
		
				child_views.adlist_child_title = (TextView) v
						.findViewById(R.id.faqlist_child_text);
				RelativeLayout.LayoutParams adlist_child_title_p = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				child_views.adlist_child_title
						.setLayoutParams(adlist_child_title_p);
				child_views.adlist_child_title.setTypeface(null, Typeface.BOLD);
				// Unlike the single-line group row, this text wraps with 20 scaled units of
				// padding, so the full string is visible once the group is expanded.
				child_views.adlist_child_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				child_views.adlist_child_title
						.setPadding(
								(int) (20 * widthRatio),
								(int) (20 * heightRatio),
								(int) (20 * widthRatio),
								(int) (20 * heightRatio));
		
				v.setTag(child_views);
			} else {
				child_views = (child_Views) v.getTag();
			}
			
			final String faq = FAQList.get(groupPosition);
			
			child_views.adlist_child_title
					.setText(faq);
		
			return v;
		}
		
		class child_Views {
			public RelativeLayout adlist_child_layout;
		
			public TextView adlist_child_title;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Expanded text cannot be selected, but group rows still expand and collapse when
			// tapped.
			return false;
		}
	}

}
