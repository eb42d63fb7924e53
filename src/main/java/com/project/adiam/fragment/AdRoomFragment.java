package com.project.adiam.fragment;

import static com.project.adiam.dto.Global.DefaultPopupY;
import static com.project.adiam.dto.Global.DefaultPopupYN;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.activity.AdActivity;
import com.project.adiam.dto.AdInfo;
import com.project.adiam.dto.Global.LoadAnimation;
import com.project.adiam.dto.Global.Response;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;
import com.project.adiam.util.PhotoCache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kr.ralvato.HttpRequest;

/**
 * A support-library Fragment whose whole view tree is created in code rather than from a layout
 * file; its back buttons finish the host activity instead of popping a fragment back-stack entry.
 */
public class AdRoomFragment extends Fragment {

	/**
	 * Host activity captured in onAttach; it is the Context for every view and preference lookup
	 * here, and the back buttons finish it.
	 */
	private Activity activity = null;

	/**
	 * Chooses which AdInfo list holds the ad (0 to 3 the AdList lists, 4 to 7 the NewsList lists)
	 * and which button label and action the page uses; stays -1 until onAttach reads the
	 * arguments.
	 */
	private int requestCode = -1;
	/**
	 * Server key of the ad, matched against AD.getKey() and placed in the view-check and reply
	 * request paths.
	 */
	private int ad_key = -1;
	/**
	 * Resolved in onCreateView; the tasks and click handlers below read it without a null check.
	 */
	private AdInfo.AD ad = null;

	/**
	 * Full-screen overlay holding the animated loading image; every task attaches it in
	 * onPreExecute and detaches it in onPostExecute, with isShown() keeping it from being attached
	 * twice.
	 */
	private RelativeLayout loading_base;
	/**
	 * Root view returned from onCreateView; LetsLoadComment empties and refills it once the
	 * replies arrive.
	 */
	private RelativeLayout real_base;

	/**
	 * Default shared preferences; holds the first-visit tutorial flag and one boolean per ad
	 * package name.
	 */
	private SharedPreferences pref;

	/**
	 * Needed so the framework can recreate the fragment; the values then come back from the
	 * arguments in onAttach.
	 */
	public AdRoomFragment() {
	}

	/**
	 * Puts both values into the arguments Bundle as well as the fields, because a recreated
	 * fragment is built through the no-argument constructor and only the Bundle survives that.
	 */
	public AdRoomFragment(int _requestCode, int _ad_key) {
		this.requestCode = _requestCode;
		this.ad_key = _ad_key;
		Bundle args = new Bundle();
		args.putInt("requestCode", requestCode);
		args.putInt("ad_key", ad_key);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		// Values are read back from the arguments, so a recreated instance gets the same
		// requestCode and ad_key; getArguments() has to be non-null, which the two-argument
		// constructor ensures.
		requestCode = getArguments().getInt("requestCode");
		ad_key = getArguments().getInt("ad_key");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Labeled switch: a match leaves the whole switch through break findAd, while each case's
		// own break runs only when its list holds no ad with that key. For example requestCode 5
		// with ad_key 42 scans NewsList2 and stops at the first AD whose key is 42.
		findAd: switch (requestCode) {
		case 0: {
			for (AdInfo.AD temp : AdInfo.AdList1) {
				if (temp.getKey() == ad_key) {
					ad = temp;
					break findAd;
				}
			}
			break;
		}
		case 1: {
			for (AdInfo.AD temp : AdInfo.AdList2) {
				if (temp.getKey() == ad_key) {
					ad = temp;
					break findAd;
				}
			}
			break;
		}
		case 2: {
			for (AdInfo.AD temp : AdInfo.AdList3) {
				if (temp.getKey() == ad_key) {
					ad = temp;
					break findAd;
				}
			}
			break;
		}
		case 3: {
			for (AdInfo.AD temp : AdInfo.AdList4) {
				if (temp.getKey() == ad_key) {
					ad = temp;
					break findAd;
				}
			}
			break;
		}
		case 4: {
			for (AdInfo.AD temp : AdInfo.NewsList1) {
				if (temp.getKey() == ad_key) {
					ad = temp;
					break findAd;
				}
			}
			break;
		}
		case 5: {
			for (AdInfo.AD temp : AdInfo.NewsList2) {
				if (temp.getKey() == ad_key) {
					ad = temp;
					break findAd;
				}
			}
			break;
		}
		case 6: {
			for (AdInfo.AD temp : AdInfo.NewsList3) {
				if (temp.getKey() == ad_key) {
					ad = temp;
					break findAd;
				}
			}
			break;
		}
		case 7: {
			for (AdInfo.AD temp : AdInfo.NewsList4) {
				if (temp.getKey() == ad_key) {
					ad = temp;
					break findAd;
				}
			}
			break;
		}
		}

		// Second search for a key not found above, including any requestCode outside 0 to 7:
		// AdList4 is scanned whatever the category. The key must exist in one of the lists, since
		// the code below dereferences ad directly.
		if (ad == null) {
			findDefault: {
				for (AdInfo.AD temp : AdInfo.AdList4) {
					if (temp.getKey() == ad_key) {
						ad = temp;
						break findDefault;
					}
				}
			}
		}

		// Preferences are loaded before the install check because both that check and the tutorial
		// check below write to them.
		pref = PreferenceManager.getDefaultSharedPreferences(activity);

		// getPackageInfo throws NameNotFoundException when the package is absent, so the flag is
		// written only for an app already installed when the page is built; the empty catch leaves
		// the preference as it was, and nothing in this class sets it back to false. The
		// requestCode 0 button reads this flag to choose between the i and ai modes.
		try {
			activity.getPackageManager().getPackageInfo(ad.getPackagename(),
					PackageManager.GET_ACTIVITIES);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(ad.getPackagename(), true);
			// commit writes synchronously on the UI thread and its boolean result is ignored.
			editor.commit();
		} catch (NameNotFoundException e) {
		}

		// The overlay is built before the page and kept in a field so that every task reuses the
		// same instance; it fills its parent and sits on top of whatever it is added to.
		loading_base = new RelativeLayout(activity);
		LayoutParams loading_base_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loading_base_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_base.setLayoutParams(loading_base_p);

		loading_base.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// swallows touches while the loading overlay is shown
			}
		});

		// Sizes are design pixels multiplied by ViewInfo ratios: with a widthRatio of 1.5 the 150
		// by 150 box becomes 225 by 225 pixels. Both sides use widthRatio so the box stays square
		// on any screen shape.
		RelativeLayout loading_layout = new RelativeLayout(activity);
		LayoutParams loading_layout_p = new LayoutParams(
				(int) (150f * ViewInfo.widthRatio),
				(int) (150f * ViewInfo.widthRatio));
		loading_layout_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_layout.setLayoutParams(loading_layout_p);
		loading_layout.setBackgroundResource(R.drawable.loading_back_square);
		loading_base.addView(loading_layout);

		ImageView loading_loading = new ImageView(activity);
		LayoutParams loading_loading_p = new LayoutParams(
				(int) (107f * ViewInfo.widthRatio),
				(int) (93f * ViewInfo.widthRatio));
		loading_loading_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_loading.setLayoutParams(loading_loading_p);
		// post queues the LoadAnimation runnable on the view's message queue instead of running it
		// during view creation.
		loading_loading.post(new LoadAnimation(loading_loading));
		loading_layout.addView(loading_loading);

		// First visit only: the tutorial is added over android.R.id.content with a back-stack
		// entry so Back dismisses it, and the flag is cleared at once, so later visits skip it
		// however the tutorial was left.
		if (pref.getBoolean("first_adroom", true)) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			TutorialFragment tutorialfragment = new TutorialFragment(2, 3);
			fragmentTransaction.add(android.R.id.content, tutorialfragment)
					.addToBackStack("tutorialfragment");
			fragmentTransaction.commit();
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("first_adroom", false);
			editor.commit();
		}

		// Initial page: a white root holding a ScrollView, whose single child stacks the title
		// bar, ad summary, description and action area with RelativeLayout BELOW rules.
		real_base = new RelativeLayout(activity);
		LayoutParams real_base_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		real_base.setLayoutParams(real_base_p);
		real_base.setBackgroundColor(Color.WHITE);

		ScrollView adroom_scroll = new ScrollView(activity);
		LayoutParams adroom_scroll_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adroom_scroll.setLayoutParams(adroom_scroll_p);
		real_base.addView(adroom_scroll);

		RelativeLayout adroom_layout = new RelativeLayout(activity);
		LayoutParams adroom_layout_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		adroom_layout.setLayoutParams(adroom_layout_p);
		adroom_scroll.addView(adroom_layout);

		RelativeLayout adroom_bar = new RelativeLayout(activity);
		LayoutParams adroom_bar_p = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (88f * ViewInfo.heightRatio));
		adroom_bar.setLayoutParams(adroom_bar_p);
		// Ids 1 to 4 are anchors for the BELOW rules of the sections that follow; they only need
		// to be unique among the children of adroom_layout.
		adroom_bar.setId(1);
		adroom_bar.setBackgroundResource(R.drawable.ooyellowbar);
		adroom_layout.addView(adroom_bar);

		TextView adroom_bar_text = new TextView(activity);
		LayoutParams adroom_bar_text_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adroom_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		adroom_bar_text.setLayoutParams(adroom_bar_text_p);
		adroom_bar_text.setText("광고방");
		adroom_bar_text.setTextColor(Color.WHITE);
		adroom_bar_text.setTypeface(null, Typeface.BOLD);
		adroom_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		adroom_bar.addView(adroom_bar_text);

		ImageView adroom_back = new ImageView(activity);
		LayoutParams adroom_back_p = new LayoutParams(
				(int) (67f * ViewInfo.widthRatio),
				(int) (68f * ViewInfo.heightRatio));
		adroom_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		adroom_back_p.leftMargin = (int) (17f * ViewInfo.widthRatio);
		adroom_back.setLayoutParams(adroom_back_p);
		adroom_back.setBackgroundResource(R.drawable.oobackbutton);
		// Finishes the whole host activity rather than popping a back-stack entry.
		adroom_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		adroom_bar.addView(adroom_back);

		RelativeLayout adroom_ad_layout = new RelativeLayout(activity);
		LayoutParams adroom_ad_layout_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (130f * ViewInfo.heightRatio));
		// Placed under the title bar through its id 1.
		adroom_ad_layout_p.addRule(RelativeLayout.BELOW, 1);
		adroom_ad_layout.setLayoutParams(adroom_ad_layout_p);
		adroom_ad_layout.setBackgroundResource(R.drawable.adroom_back);
		adroom_ad_layout.setId(2);
		adroom_layout.addView(adroom_ad_layout);

		ImageView adroom_ad_thumb = new ImageView(activity);
		LayoutParams adroom_ad_thumb_p = new LayoutParams((int) (95f
				* ViewInfo.widthRatio), (int) (95f * ViewInfo.heightRatio));
		adroom_ad_thumb_p.leftMargin = (int) (51f * ViewInfo.widthRatio);
		adroom_ad_thumb_p.addRule(RelativeLayout.CENTER_VERTICAL);
		adroom_ad_thumb.setLayoutParams(adroom_ad_thumb_p);
		adroom_ad_layout.addView(adroom_ad_thumb);

		// Corner label whose image is chosen from ad.getFlag() further down; FIT_XY stretches the
		// image to the fixed box.
		ImageView adroom_ad_label = new ImageView(activity);
		LayoutParams adroom_ad_label_p = new LayoutParams(
				(int) (44f * ViewInfo.widthRatio),
				(int) (56f * ViewInfo.heightRatio));
		adroom_ad_label_p.leftMargin = (int) (19f * ViewInfo.widthRatio);
		adroom_ad_label.setLayoutParams(adroom_ad_label_p);
		adroom_ad_label.setScaleType(ScaleType.FIT_XY);
		adroom_ad_layout.addView(adroom_ad_label);

		// Fixed width with WRAP_CONTENT height so a long title wraps onto more lines; its color is
		// set again per requestCode below.
		TextView adroom_ad_title = new TextView(activity);
		LayoutParams adroom_ad_title_p = new LayoutParams(
				(int) (420f * ViewInfo.widthRatio),
				LayoutParams.WRAP_CONTENT);
		adroom_ad_title_p.topMargin = (int) (15f * ViewInfo.heightRatio);
		adroom_ad_title_p.leftMargin = (int) (192f * ViewInfo.widthRatio);
		adroom_ad_title.setLayoutParams(adroom_ad_title_p);
		adroom_ad_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		adroom_ad_title.setTypeface(null, Typeface.BOLD);
		adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
		adroom_ad_title.setId(21);
		adroom_ad_layout.addView(adroom_ad_title);

		// Badge showing ad.getCash(); its background is swapped per requestCode and it is hidden
		// when the cash string is "0".
		RelativeLayout adroom_ad_point_bg = new RelativeLayout(activity);
		LayoutParams adroom_ad_point_bg_p = new LayoutParams(
				(int) (70f * ViewInfo.widthRatio),
				(int) (70f * ViewInfo.heightRatio));
		adroom_ad_point_bg_p.topMargin = (int) (54f * ViewInfo.heightRatio);
		adroom_ad_point_bg_p.leftMargin = (int) (121f * ViewInfo.widthRatio);
		adroom_ad_point_bg.setLayoutParams(adroom_ad_point_bg_p);
		adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint);
		adroom_ad_layout.addView(adroom_ad_point_bg);

		TextView adroom_ad_point = new TextView(activity);
		LayoutParams adroom_ad_point_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adroom_ad_point_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		adroom_ad_point.setLayoutParams(adroom_ad_point_p);
		adroom_ad_point.setGravity(Gravity.CENTER);
		adroom_ad_point.setTypeface(null, Typeface.BOLD);
		adroom_ad_point.setTextColor(Color.WHITE);
		adroom_ad_point_bg.addView(adroom_ad_point);

		// Height follows the description text, which pushes the action area (id 4) further down.
		RelativeLayout adroom_desc_bg = new RelativeLayout(activity);
		LayoutParams adroom_desc_bg_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		adroom_desc_bg_p.addRule(RelativeLayout.BELOW, 2);
		adroom_desc_bg.setLayoutParams(adroom_desc_bg_p);
		adroom_desc_bg.setId(3);
		adroom_layout.addView(adroom_desc_bg);

		TextView adroom_desc = new TextView(activity);
		LayoutParams adroom_desc_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		adroom_desc.setLayoutParams(adroom_desc_p);
		adroom_desc.setPadding((int) (40f * ViewInfo.widthRatio),
				(int) (40f * ViewInfo.heightRatio),
				(int) (40f * ViewInfo.widthRatio),
				(int) (40f * ViewInfo.heightRatio));
		adroom_desc.setTypeface(null, Typeface.BOLD);
		adroom_desc.setTextColor(Color.parseColor("#ff8f8f8f"));
		adroom_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		adroom_desc_bg.addView(adroom_desc);

		// Bottom band holding the action button; id 4 is the anchor for the notice that
		// LetsLoadComment may add under it.
		RelativeLayout adroom_end = new RelativeLayout(activity);
		LayoutParams adroom_end_p = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (111f * ViewInfo.heightRatio));
		adroom_end_p.addRule(RelativeLayout.BELOW, 3);
		adroom_end.setLayoutParams(adroom_end_p);
		adroom_end.setBackgroundResource(R.drawable.adroom_endpng);
		adroom_end.setId(4);
		adroom_layout.addView(adroom_end);

		// The tappable action area; its label and click handler are chosen by requestCode below.
		RelativeLayout adroom_button = new RelativeLayout(activity);
		LayoutParams adroom_button_p = new LayoutParams(
				(int) (559f * ViewInfo.widthRatio),
				(int) (75f * ViewInfo.heightRatio));
		adroom_button_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		adroom_button.setLayoutParams(adroom_button_p);
		adroom_button.setBackgroundResource(R.drawable.button_blue_s2);
		adroom_end.addView(adroom_button);

		TextView adroom_button_text = new TextView(activity);
		LayoutParams adroom_button_text_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adroom_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		adroom_button_text.setLayoutParams(adroom_button_text_p);
		adroom_button_text.setTextColor(Color.WHITE);
		adroom_button_text.setTypeface(null, Typeface.BOLD);
		adroom_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		adroom_button.addView(adroom_button_text);

		// PhotoCache returns a drawable when one is available and null otherwise; both callbacks
		// are empty, so an image that becomes available later is not pushed into this view.
		Drawable d = PhotoCache.inst().photo(ad.getThumbnail(),
				new Response() {

					@Override
					public void onSuccess() {
					}

					@Override
					public void onFail() {
					}
				});

		// setImageResource(0) clears the image and leaves the thumbnail box blank.
		if (d != null)
			adroom_ad_thumb.setImageDrawable(d);
		else
			adroom_ad_thumb.setImageResource(0);

		// Flag 0 clears the label, 2 and 1 pick their drawables, and any other value leaves the
		// ImageView with no image, as it was created.
		if (ad.getFlag() == 0) {
			adroom_ad_label.setImageDrawable(null);
		} else if (ad.getFlag() == 2) {
			adroom_ad_label.setImageResource(R.drawable.ad_label_red);
		} else if (ad.getFlag() == 1) {
			adroom_ad_label.setImageResource(R.drawable.ad_label_new);
		}

		// Cases 2 and 3 use the grey title and the alternate point badge, the others keep the blue
		// title. Only case 0 runs an install check; every other case opens the ad's content
		// through LetsLoadZip.
		switch (requestCode) {
		case 0:
			adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
			adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint);
			adroom_button_text.setText("설치확인하고 적립금 받기!");
			adroom_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// First asks whether the app is installed now; if not, NameNotFoundException
					// jumps to the reinstall prompt. If it is, the flag written in onCreateView
					// tells whether it was already there when the page opened: flag true with
					// cpilevel 0 sends i, flag true with any other cpilevel sends ai, and flag
					// false, meaning it arrived after the page opened, sends i. LetsVerifyAd turns
					// i into the credit popup and ai into the already-installed popup.
					try {
						activity.getPackageManager().getPackageInfo(
								ad.getPackagename(), PackageManager.GET_ACTIVITIES);
						if (pref.getBoolean(ad.getPackagename(), false)) {
							if (ad.getCpilevel() == 0)
								new LetsVerifyAd().execute("i");
							else
								new LetsVerifyAd().execute("ai");
						}
						else
							new LetsVerifyAd().execute("i");
					} catch (NameNotFoundException e) {
						// Yes/no popup added to the fragment's root; the confirm button first
						// opens the ad's market URL through ACTION_VIEW, and both buttons then
						// remove the popup by its id.
						RelativeLayout popup = DefaultPopupYN(
								activity,
								"",
								"아직 설치되지 않았습니다\n재설치 하시겠습니까?",
								"확인",
								"취소",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent i = new Intent(
												Intent.ACTION_VIEW);
										Uri u = Uri.parse(ad.getMarketUrl());
										i.setData(u);
										startActivity(i);
										// Removal is skipped when no view with id 300 is found
										// under the root.
										if (((ViewGroup) getView())
												.findViewById(300) != null)
											((ViewGroup) getView())
													.removeView(((ViewGroup) getView())
															.findViewById(300));
									}
								}, new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (((ViewGroup) getView())
												.findViewById(300) != null)
											((ViewGroup) getView())
													.removeView(((ViewGroup) getView())
															.findViewById(300));
									}
								});
						// Id 300 ties this popup to the removal code in its two buttons.
						popup.setId(300);
						((ViewGroup) getView()).addView(popup);
					}
				}
			});
			break;
		case 1:
			adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
			adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint);
			adroom_button_text.setText("광고 보고 적립금 받기!");
			adroom_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Downloads or reuses the ad's content and then opens AdActivity;
					// ad.getContent() is both the download source and, URL-encoded, the cache key.
					new LetsLoadZip(activity, ad).execute(ad.getContent());
				}
			});
			break;
		case 2:
			adroom_ad_title.setTextColor(Color.parseColor("#ff565656"));
			adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint1);
			adroom_button_text.setText("광고보기!");
			adroom_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new LetsLoadZip(activity, ad).execute(ad.getContent());
				}
			});
			break;
		case 3:
			adroom_ad_title.setTextColor(Color.parseColor("#ff565656"));
			adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint1);
			adroom_button_text.setText("광고보기!");
			adroom_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new LetsLoadZip(activity, ad).execute(ad.getContent());
				}
			});
			break;
		case 4:
			adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
			adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint);
			adroom_button_text.setText("참여하기!");
			adroom_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new LetsLoadZip(activity, ad).execute(ad.getContent());
				}
			});
			break;
		case 5:
			adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
			adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint);
			adroom_button_text.setText("광고보기!");
			adroom_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new LetsLoadZip(activity, ad).execute(ad.getContent());
				}
			});
			break;
		case 6:
			adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
			adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint);
			adroom_button_text.setText("광고 보고 적립금 받기!");
			adroom_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new LetsLoadZip(activity, ad).execute(ad.getContent());
				}
			});
			break;
		case 7:
			adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
			adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint);
			adroom_button_text.setText("광고보기!");
			adroom_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new LetsLoadZip(activity, ad).execute(ad.getContent());
				}
			});
			break;
		}

		// The cash string is compared exactly, so only the text "0" hides the badge; INVISIBLE
		// keeps the badge's space in the layout.
		if (ad.getCash().equals("0")) {
			adroom_ad_point_bg.setVisibility(View.INVISIBLE);
		}
		adroom_ad_title.setText(ad.getTitle());
		adroom_ad_point.setText(ad.getCash());
		adroom_desc.setText(ad.getInformationtext());

		// Without replies the page built above is the final one; with replies LetsLoadComment
		// rebuilds the page inside a list once the server answers.
		if (ad.getReply())
			new LetsLoadComment().execute("");

		return real_base;
	}

	/**
	 * Rows shown by CommentAdapter, each a map with key, nickname, content, createtime, count,
	 * recomm and sub; the tasks replace its contents wholesale, and only on the UI thread in
	 * onPostExecute.
	 */
	private ArrayList<HashMap<String, Object>> replyList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Single adapter over replyList, reused each time the list view is rebuilt.
	 */
	private CommentAdapter adapter = new CommentAdapter();
	/**
	 * Whether the server lets this user reply to the ad; set by LetsLoadComment's view check and
	 * used to decide whether the input bar and the reply icons work.
	 */
	private boolean canReply = false;
	/**
	 * Created only in the canReply branch of LetsLoadComment; the click handlers that can run
	 * without it test it for null first.
	 */
	private EditText comment_input;

	/**
	 * Reply mode: false sends a top-level reply, true sends a nested reply under the row whose key
	 * is in reply_key.
	 */
	private boolean isRereply = false;
	/**
	 * Key of the parent row in nested mode and empty otherwise; the send button only posts when
	 * this agrees with isRereply.
	 */
	private String reply_key = "";

	/**
	 * Fetches the user's view state and the reply list for ad_key, ranks the rows, and on success
	 * rebuilds the page as a list with the ad header at the top. Returns 1 on success, including
	 * an empty reply list, and -1 after a failure message or an exception.
	 */
	public class LetsLoadComment extends AsyncTask<String, String, Integer> {

		// Filled on the worker thread and copied into replyList in onPostExecute.
		private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

		@Override
		protected void onPreExecute() {
			// isShown() is false while the overlay is detached, so it is attached at most once;
			// this task attaches it to real_base, while the other tasks use the fragment's root
			// view.
			if (!loading_base.isShown()) {
				real_base.addView(loading_base);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			DataTransferManager dtm = DataTransferManager.getInstance();

			try {
				// Each answer must carry msg SUCCESS; any other msg is shown as a toast through
				// publishProgress and ends the task with -1.
				JsonObject jo_check = (JsonObject) dtm.requestData(
						"advertisement/checkViewAd/" + ad_key);

				if (!jo_check.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo_check.get("msg").getAsString());
					return -1;
				} else {
					// item "not" disables replying and "viewing" enables it; any other value
					// leaves canReply as it was. The field is written here on the worker thread
					// and read in onPostExecute, which AsyncTask runs after this method has
					// returned.
					if (jo_check.get("item").getAsString().equals("not")) {
						canReply = false;
					} else if (jo_check.get("item").getAsString()
							.equals("viewing")) {
						canReply = true;
					}

					// Second request, made only after the view check passed: the reply list for
					// ad_key.
					JsonObject jo = (JsonObject) dtm.requestData(
							"reply/getReplyList/" + ad_key);

					if (!jo.get("msg").getAsString().equals("SUCCESS")) {
						publishProgress(jo.get("msg").getAsString());
						return -1;
					} else {

						ArrayList<HashMap<String, Object>> comment_list = new ArrayList<HashMap<String, Object>>();

						// A JSON null key array means there are no replies: the task still returns
						// 1 with rows empty, which rebuilds the page with an empty list.
						if (!jo.get("key").isJsonNull()) {

							// Each key names one entry of the item object; rows keep the server's
							// key order until the ranking below.
							for (JsonElement je : jo.getAsJsonArray("key")) {
								HashMap<String, Object> comment_row = new HashMap<String, Object>();
								String key = je.getAsString();
								JsonObject row = jo.get("item")
										.getAsJsonObject().getAsJsonObject(key);
								Log.e("Qoostar", row.toString());

								comment_row.put("key", key);
								comment_row.put("nickname", row.get("nickname")
										.getAsString());
								comment_row.put("content", row.get("content")
										.getAsString());
								comment_row.put("createtime",
										row.get("createtime").getAsString());
								comment_row.put("count", row.get("count")
										.getAsInt());
								comment_row.put("recomm", row.get("recomm")
										.getAsInt());
								// sub holds the nested replies as an object with its own key array
								// and item map; a JSON null is stored as a Java null.
								if (!row.get("sub").isJsonNull())
									comment_row.put("sub", row.get("sub")
											.getAsJsonObject());
								else
									comment_row.put("sub", null);

								comment_list.add(comment_row);
							}

							// the three most recommended replies go first
							if (comment_list.size() < 3) {
								// Ranking by repeated maximum: each pass takes the highest recomm
								// still in comment_list, and because the test is strict the
								// earliest row wins a tie. With fewer than three rows every row
								// gets picked, so the whole list comes out in descending recomm
								// order.
								for (int pick = 0; pick < comment_list.size(); pick++) {
									int max = -1;
									int position = -1;
									for (int i = 0; i < comment_list.size(); i++) {
										if ((Integer) comment_list.get(i).get(
												"recomm") > max) {
											max = (Integer) comment_list.get(i)
													.get("recomm");
											position = i;
										}
									}
									rows.add(comment_list.get(position));
									comment_list.remove(position);
								}
							} else {
								// Example: for recomm values [2, 5, 5, 1] the three passes take
								// the first 5, then the second 5, then 2, leaving [1], so rows
								// ends up ordered 5, 5, 2, 1.
								for (int pick = 0; pick < 3; pick++) {
									int max = -1;
									int position = -1;
									for (int i = 0; i < comment_list.size(); i++) {
										if ((Integer) comment_list.get(i).get(
												"recomm") > max) {
											max = (Integer) comment_list.get(i)
													.get("recomm");
											position = i;
										}
									}
									rows.add(comment_list.get(position));
									comment_list.remove(position);
								}
							}

							// Rows not picked are appended in the server's order after the top
							// three.
							for (HashMap<String, Object> tmp : comment_list)
								rows.add(tmp);

							return 1;
						} else {
							return 1;
						}
					}
				}
			} catch (Exception e) {
				// HttpRequest._last_response is logged to show what the server last sent; any
				// exception, including a missing or mistyped JSON field, lands here.
				Log.e("Qoostar_AdRoom_Load_Comment",
						HttpRequest._last_response);
				e.printStackTrace();
				publishProgress("데이터 통신상태를 확인해주세요");
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The overlay is removed whatever the result, so a failed load leaves the initial page
			// usable.
			if (loading_base.isShown()) {
				real_base.removeView(loading_base);
			}

			// On failure replyList and the page stay as they were.
			if (result == 1) {
				// replyList is changed only here on the UI thread, never from doInBackground, so
				// the adapter never reads a half-built list.
				replyList.clear();
				replyList.addAll(rows);
				// Always true when the task was started from onCreateView; when it holds, the
				// scrolling page is thrown away and rebuilt.
				if (ad.getReply()) {
					// Drops the ScrollView page and the loading overlay if it is still attached;
					// everything below is rebuilt from scratch.
					real_base.removeAllViews();

					RelativeLayout adroom_total = new RelativeLayout(activity);
					LayoutParams adroom_total_p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					adroom_total.setLayoutParams(adroom_total_p);
					real_base.addView(adroom_total);

					// The input bar exists only for users allowed to reply; it is pinned to the
					// bottom with id 100 so the list can be placed above it.
					if (canReply) {
						RelativeLayout comment_write_layout = new RelativeLayout(
								activity);
						LayoutParams comment_write_layout_p = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						comment_write_layout_p
								.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						comment_write_layout
								.setLayoutParams(comment_write_layout_p);
						comment_write_layout.setId(100);
						comment_write_layout
								.setBackgroundResource(R.drawable.comment_back_9);
						adroom_total.addView(comment_write_layout);

						comment_input = new EditText(activity);
						LayoutParams comment_input_p = new LayoutParams(
								(int) (466f * ViewInfo.widthRatio),
								LayoutParams.WRAP_CONTENT);
						comment_input_p.leftMargin = (int) (14f * ViewInfo.widthRatio);
						comment_input_p.topMargin = (int) (5f * ViewInfo.heightRatio);
						comment_input_p.bottomMargin = (int) (5f * ViewInfo.heightRatio);
						comment_input.setLayoutParams(comment_input_p);
						comment_input.setPadding(
								(int) (21f * ViewInfo.widthRatio), 0, 0, 0);
						comment_input
								.setBackgroundResource(R.drawable.comment_input_9);
						// The input grows up to four lines tall and scrolls its text beyond that.
						comment_input.setMaxLines(4);
						comment_input.setHint("댓글을 입력하세요");
						comment_write_layout.addView(comment_input);

						RelativeLayout comment_button = new RelativeLayout(
								activity);
						LayoutParams comment_button_p = new LayoutParams(
								(int) (128f * ViewInfo.widthRatio),
								(int) (65f * ViewInfo.heightRatio));
						comment_button_p
								.addRule(RelativeLayout.CENTER_VERTICAL);
						// Placed by a fixed left margin beside the 466-unit input rather than by a
						// RIGHT_OF rule.
						comment_button_p.leftMargin = (int) (494f * ViewInfo.widthRatio);
						comment_button_p.topMargin = (int) (25f * ViewInfo.heightRatio);
						comment_button.setLayoutParams(comment_button_p);
						comment_button
								.setBackgroundResource(R.drawable.comment_button);
						comment_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Send rules: blank or whitespace-only text only shows a toast. In
								// nested mode the reply is posted under reply_key; in top-level
								// mode it is posted with parent "0". A state with isRereply true
								// and an empty key, or false with a key set, sends nothing.
								if (comment_input.getText().toString().trim()
										.equals("")) {
									Toast.makeText(activity, "댓글을 입력해 주세요",
											Toast.LENGTH_LONG).show();
								} else {
									if (isRereply) {
										if (!reply_key.equals("")) {
											new LetswriteReply()
													.execute(reply_key,
															comment_input
																	.getText()
																	.toString());
										}
									} else {
										if (reply_key.equals("")) {
											new LetswriteReply().execute("0",
													comment_input.getText()
															.toString());
										}
									}
								}
							}
						});
						comment_write_layout.addView(comment_button);

						TextView comment_button_text = new TextView(activity);
						LayoutParams comment_button_text_p = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						comment_button_text_p
								.addRule(RelativeLayout.CENTER_IN_PARENT);
						comment_button_text
								.setLayoutParams(comment_button_text_p);
						comment_button_text.setText("올리기");
						comment_button_text.setTextColor(Color
								.parseColor("#ff3b3b3b"));
						comment_button_text.setTypeface(null, Typeface.BOLD);
						comment_button.addView(comment_button_text);
					}

					// The ad header becomes a list header so it scrolls with the replies; it takes
					// AbsListView.LayoutParams because its parent is now a list.
					RelativeLayout adroom_layout = new RelativeLayout(activity);
					AbsListView.LayoutParams adroom_layout_p = new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					adroom_layout.setLayoutParams(adroom_layout_p);

					ExpandableListView comment_list = new ExpandableListView(
							activity);
					LayoutParams comment_list_p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					// The list is placed above the input bar through id 100.
					comment_list_p.addRule(RelativeLayout.ABOVE, 100);
					comment_list.setLayoutParams(comment_list_p);
					// addHeaderView is called before setAdapter, which older ListView versions
					// require.
					comment_list.addHeaderView(adroom_layout);
					comment_list.setAdapter(adapter);

					// Dividers, group indicator, padding and selector are all cleared, so the row
					// backgrounds from the layouts are the only visual separation.
					comment_list.setChildDivider(null);
					comment_list.setDividerHeight(0);
					comment_list.setDivider(null);
					comment_list.setPadding(0, 0, 0, 0);

					comment_list.setGroupIndicator(null);
					comment_list.setCacheColorHint(Color.TRANSPARENT);
					comment_list.setSelector(new PaintDrawable(Color.TRANSPARENT));

					// Tapping a reply returns to top-level mode and clears the input; returning
					// false lets the list expand or collapse the group as usual.
					comment_list
							.setOnGroupClickListener(new OnGroupClickListener() {

								@Override
								public boolean onGroupClick(
										ExpandableListView parent, View v,
										int groupPosition, long id) {
									isRereply = false;
									reply_key = "";
									if (comment_input != null)
										comment_input.setText("");
									return false;

								}
							});

					adroom_total.addView(comment_list);

					// Same header as built in onCreateView, made again because removeAllViews
					// dropped the original views; sizes, ids and per-requestCode behaviour have to
					// match that copy.
					RelativeLayout adroom_bar = new RelativeLayout(activity);
					LayoutParams adroom_bar_p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) (88f * ViewInfo.heightRatio));
					adroom_bar.setLayoutParams(adroom_bar_p);
					adroom_bar.setId(1);
					adroom_bar.setBackgroundResource(R.drawable.ooyellowbar);
					adroom_layout.addView(adroom_bar);

					TextView adroom_bar_text = new TextView(activity);
					LayoutParams adroom_bar_text_p = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					adroom_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
					adroom_bar_text.setLayoutParams(adroom_bar_text_p);
					adroom_bar_text.setText("광고방");
					adroom_bar_text.setTextColor(Color.WHITE);
					adroom_bar_text.setTypeface(null, Typeface.BOLD);
					adroom_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
					adroom_bar.addView(adroom_bar_text);

					ImageView adroom_back = new ImageView(activity);
					LayoutParams adroom_back_p = new LayoutParams(
							(int) (67f * ViewInfo.widthRatio),
							(int) (68f * ViewInfo.heightRatio));
					adroom_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
					adroom_back_p.leftMargin = (int) (17f * ViewInfo.widthRatio);
					adroom_back.setLayoutParams(adroom_back_p);
					adroom_back.setBackgroundResource(R.drawable.oobackbutton);
					adroom_back.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							activity.finish();
						}
					});
					adroom_bar.addView(adroom_back);

					RelativeLayout adroom_ad_layout = new RelativeLayout(
							activity);
					LayoutParams adroom_ad_layout_p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) (130f * ViewInfo.heightRatio));
					adroom_ad_layout_p.addRule(RelativeLayout.BELOW, 1);
					adroom_ad_layout.setLayoutParams(adroom_ad_layout_p);
					adroom_ad_layout
							.setBackgroundResource(R.drawable.adroom_back);
					adroom_ad_layout.setId(2);
					adroom_layout.addView(adroom_ad_layout);

					ImageView adroom_ad_thumb = new ImageView(activity);
					LayoutParams adroom_ad_thumb_p = new LayoutParams(
							(int) (95f * ViewInfo.widthRatio),
							(int) (95f * ViewInfo.heightRatio));
					adroom_ad_thumb_p.leftMargin = (int) (51f * ViewInfo.widthRatio);
					adroom_ad_thumb_p
							.addRule(RelativeLayout.CENTER_VERTICAL);
					adroom_ad_thumb.setLayoutParams(adroom_ad_thumb_p);
					adroom_ad_layout.addView(adroom_ad_thumb);

					ImageView adroom_ad_label = new ImageView(activity);
					LayoutParams adroom_ad_label_p = new LayoutParams(
							(int) (44f * ViewInfo.widthRatio),
							(int) (56f * ViewInfo.heightRatio));
					adroom_ad_label_p.leftMargin = (int) (19f * ViewInfo.widthRatio);
					adroom_ad_label.setLayoutParams(adroom_ad_label_p);
					adroom_ad_label.setScaleType(ScaleType.FIT_XY);
					adroom_ad_layout.addView(adroom_ad_label);

					TextView adroom_ad_title = new TextView(activity);
					LayoutParams adroom_ad_title_p = new LayoutParams(
							(int) (420f * ViewInfo.widthRatio),
							LayoutParams.WRAP_CONTENT);
					adroom_ad_title_p.topMargin = (int) (15f * ViewInfo.heightRatio);
					adroom_ad_title_p.leftMargin = (int) (192f * ViewInfo.widthRatio);
					adroom_ad_title.setLayoutParams(adroom_ad_title_p);
					adroom_ad_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					adroom_ad_title.setTypeface(null, Typeface.BOLD);
					adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
					adroom_ad_title.setId(21);
					adroom_ad_layout.addView(adroom_ad_title);

					RelativeLayout adroom_ad_point_bg = new RelativeLayout(
							activity);
					LayoutParams adroom_ad_point_bg_p = new LayoutParams(
							(int) (70f * ViewInfo.widthRatio),
							(int) (70f * ViewInfo.heightRatio));
					adroom_ad_point_bg_p.topMargin = (int) (54f * ViewInfo.heightRatio);
					adroom_ad_point_bg_p.leftMargin = (int) (121f * ViewInfo.widthRatio);
					adroom_ad_point_bg.setLayoutParams(adroom_ad_point_bg_p);
					adroom_ad_point_bg.setBackgroundResource(R.drawable.adpoint);
					adroom_ad_layout.addView(adroom_ad_point_bg);

					TextView adroom_ad_point = new TextView(activity);
					LayoutParams adroom_ad_point_p = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					adroom_ad_point_p.addRule(RelativeLayout.CENTER_IN_PARENT);
					adroom_ad_point.setLayoutParams(adroom_ad_point_p);
					adroom_ad_point.setGravity(Gravity.CENTER);
					adroom_ad_point.setTypeface(null, Typeface.BOLD);
					adroom_ad_point.setTextColor(Color.WHITE);
					adroom_ad_point_bg.addView(adroom_ad_point);

					RelativeLayout adroom_desc_bg = new RelativeLayout(activity);
					LayoutParams adroom_desc_bg_p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					adroom_desc_bg_p.addRule(RelativeLayout.BELOW, 2);
					adroom_desc_bg.setLayoutParams(adroom_desc_bg_p);
					adroom_desc_bg.setId(3);
					adroom_layout.addView(adroom_desc_bg);

					TextView adroom_desc = new TextView(activity);
					LayoutParams adroom_desc_p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					adroom_desc.setLayoutParams(adroom_desc_p);
					adroom_desc.setPadding((int) (40f * ViewInfo.widthRatio),
							(int) (40f * ViewInfo.heightRatio),
							(int) (40f * ViewInfo.widthRatio),
							(int) (40f * ViewInfo.heightRatio));
					adroom_desc.setTypeface(null, Typeface.BOLD);
					adroom_desc.setTextColor(Color.parseColor("#ff8f8f8f"));
					adroom_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					adroom_desc_bg.addView(adroom_desc);

					RelativeLayout adroom_end = new RelativeLayout(activity);
					LayoutParams adroom_end_p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) (111f * ViewInfo.heightRatio));
					adroom_end_p.addRule(RelativeLayout.BELOW, 3);
					adroom_end.setLayoutParams(adroom_end_p);
					adroom_end.setBackgroundResource(R.drawable.adroom_endpng);
					adroom_end.setId(4);
					adroom_layout.addView(adroom_end);

					RelativeLayout adroom_button = new RelativeLayout(activity);
					LayoutParams adroom_button_p = new LayoutParams(
							(int) (559f * ViewInfo.widthRatio),
							(int) (75f * ViewInfo.heightRatio));
					adroom_button_p.addRule(RelativeLayout.CENTER_IN_PARENT);
					adroom_button.setLayoutParams(adroom_button_p);
					adroom_button
							.setBackgroundResource(R.drawable.button_blue_s2);
					adroom_end.addView(adroom_button);

					TextView adroom_button_text = new TextView(activity);
					LayoutParams adroom_button_text_p = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					adroom_button_text_p
							.addRule(RelativeLayout.CENTER_IN_PARENT);
					adroom_button_text.setLayoutParams(adroom_button_text_p);
					adroom_button_text.setTextColor(Color.WHITE);
					adroom_button_text.setTypeface(null, Typeface.BOLD);
					adroom_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					adroom_button.addView(adroom_button_text);

					// A second PhotoCache lookup for the rebuilt thumbnail, handled the same way:
					// a null result leaves the box blank.
					Drawable d = PhotoCache.inst().photo(ad.getThumbnail(),
							new Response() {

								@Override
								public void onSuccess() {
								}

								@Override
								public void onFail() {
								}
							});

					if (d != null)
						adroom_ad_thumb.setImageDrawable(d);
					else
						adroom_ad_thumb.setImageResource(0);

					if (ad.getFlag() == 0) {
						adroom_ad_label.setImageDrawable(null);
					} else if (ad.getFlag() == 2) {
						adroom_ad_label.setImageResource(R.drawable.ad_label_red);
					} else if (ad.getFlag() == 1) {
						adroom_ad_label.setImageResource(R.drawable.ad_label_new);
					}

					// Same mapping as in onCreateView: cases 2 and 3 grey with the alternate
					// badge, case 0 the install check, all others LetsLoadZip.
					switch (requestCode) {
					case 0:
						adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
						adroom_ad_point_bg
								.setBackgroundResource(R.drawable.adpoint);
						adroom_button_text.setText("설치확인하고 적립금 받기!");
						adroom_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Same decision as in the first build: installed with flag true
								// picks i or ai by cpilevel, installed with flag false sends i,
								// and a missing app gets the market prompt in popup 300.
								try {
									activity.getPackageManager().getPackageInfo(
											ad.getPackagename(),
											PackageManager.GET_ACTIVITIES);
									if (pref.getBoolean(ad.getPackagename(),
											false)) {
										if (ad.getCpilevel() == 0)
											new LetsVerifyAd().execute("i");
										else
											new LetsVerifyAd().execute("ai");
									} else
										new LetsVerifyAd().execute("i");
								} catch (NameNotFoundException e) {
									RelativeLayout popup = DefaultPopupYN(
											activity,
											"",
											"아직 설치되지 않았습니다\n재설치 하시겠습니까?",
											"확인",
											"취소",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent i = new Intent(
															Intent.ACTION_VIEW);
													Uri u = Uri.parse(ad
															.getMarketUrl());
													i.setData(u);
													startActivity(i);
													if (((ViewGroup) getView())
															.findViewById(300) != null)
														((ViewGroup) getView())
																.removeView(((ViewGroup) getView())
																		.findViewById(300));
												}
											},
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													if (((ViewGroup) getView())
															.findViewById(300) != null)
														((ViewGroup) getView())
																.removeView(((ViewGroup) getView())
																		.findViewById(300));
												}
											});
									popup.setId(300);
									((ViewGroup) getView()).addView(popup);
								}
							}
						});
						break;
					case 1:
						adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
						adroom_ad_point_bg
								.setBackgroundResource(R.drawable.adpoint);
						adroom_button_text.setText("광고 보고 적립금 받기!");
						adroom_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new LetsLoadZip(activity, ad)
										.execute(ad.getContent());
							}
						});
						break;
					case 2:
						adroom_ad_title.setTextColor(Color.parseColor("#ff565656"));
						adroom_ad_point_bg
								.setBackgroundResource(R.drawable.adpoint1);
						adroom_button_text.setText("광고보기!");
						adroom_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new LetsLoadZip(activity, ad)
										.execute(ad.getContent());
							}
						});
						break;
					case 3:
						adroom_ad_title.setTextColor(Color.parseColor("#ff565656"));
						adroom_ad_point_bg
								.setBackgroundResource(R.drawable.adpoint1);
						adroom_button_text.setText("광고보기!");
						adroom_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new LetsLoadZip(activity, ad)
										.execute(ad.getContent());
							}
						});
						break;
					case 4:
						adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
						adroom_ad_point_bg
								.setBackgroundResource(R.drawable.adpoint);
						adroom_button_text.setText("참여하기!");
						adroom_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new LetsLoadZip(activity, ad)
										.execute(ad.getContent());
							}
						});
						break;
					case 5:
						adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
						adroom_ad_point_bg
								.setBackgroundResource(R.drawable.adpoint);
						adroom_button_text.setText("광고보기!");
						adroom_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new LetsLoadZip(activity, ad)
										.execute(ad.getContent());
							}
						});
						break;
					case 6:
						adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
						adroom_ad_point_bg
								.setBackgroundResource(R.drawable.adpoint);
						adroom_button_text.setText("광고 보고 적립금 받기!");
						adroom_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new LetsLoadZip(activity, ad)
										.execute(ad.getContent());
							}
						});
						break;
					case 7:
						adroom_ad_title.setTextColor(Color.parseColor("#ff71d1ff"));
						adroom_ad_point_bg
								.setBackgroundResource(R.drawable.adpoint);
						adroom_button_text.setText("광고보기!");
						adroom_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new LetsLoadZip(activity, ad)
										.execute(ad.getContent());
							}
						});
						break;
					}

					if (ad.getCash().equals("0")) {
						adroom_ad_point_bg.setVisibility(View.INVISIBLE);
					}
					adroom_ad_title.setText(ad.getTitle());
					adroom_ad_point.setText(ad.getCash());
					adroom_desc.setText(ad.getInformationtext());

					// Users who cannot reply see a notice under the action area (id 4) instead of
					// an input bar.
					if (!canReply) {
						RelativeLayout comment_info_layout = new RelativeLayout(
								activity);
						LayoutParams comment_info_layout_p = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								(int) (71f * ViewInfo.heightRatio));
						comment_info_layout_p.addRule(RelativeLayout.BELOW, 4);
						comment_info_layout.setLayoutParams(comment_info_layout_p);
						comment_info_layout
								.setBackgroundResource(R.drawable.tap_end_more);
						adroom_layout.addView(comment_info_layout);

						TextView commnet_info = new TextView(activity);
						LayoutParams commnet_info_p = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						commnet_info_p.addRule(RelativeLayout.CENTER_IN_PARENT);
						commnet_info.setLayoutParams(commnet_info_p);
						commnet_info.setTextColor(Color.parseColor("#ff252525"));
						commnet_info.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								12);
						commnet_info.setTypeface(null, Typeface.BOLD);
						commnet_info.setText("* 적립 완효 후 댓글 달기가 가능합니다");
						comment_info_layout.addView(commnet_info);
					}
				}
				// Runs for every successful load so the list picks up the new rows.
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		/**
		 * Runs on the UI thread, which is why messages from doInBackground are turned into toasts
		 * here; values[0] is the single string each publishProgress call passes.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Two-level adapter over replyList: groups are the top-level replies and children the nested
	 * replies held in each row's sub JSON. Rows are inflated from reply_parent and reply_child and
	 * then sized and styled in code.
	 */
	public class CommentAdapter extends BaseExpandableListAdapter {

		/**
		 * Holders of the row bound most recently; shared by all calls, so each bind first loads
		 * them from a new holder or from the convertView tag.
		 */
		private parent_Views parent_views;
		private child_Views child_views;

		/**
		 * Caches a group row's views so a recycled row needs no findViewById calls.
		 */
		class parent_Views {
			public RelativeLayout reply_parent_layout;
			public TextView reply_parent_nickname;
			public ImageView reply_parent_report;
			public TextView reply_parent_content;
			public TextView reply_parent_createtime;
			public TextView reply_parent_recomm_count;
			public ImageView reply_parent_recomm;
			public TextView reply_parent_reply_count;
			public ImageView reply_parent_reply;
		}

		/**
		 * Same caching for a nested reply row.
		 */
		class child_Views {
			public RelativeLayout reply_child_layout;
			public TextView reply_child_nickname;
			public TextView reply_child_createtime;
			public TextView reply_child_content;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return replyList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return replyList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are list positions; with hasStableIds false the list does not rely on them
			// across data changes.
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View v = convertView;

			// A fresh row is inflated and configured once; a recycled convertView already carries
			// its holder in the tag.
			if (v == null) {
				parent_views = new parent_Views();
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent, so the layout's root params are not applied and the
				// AbsListView params set next take their place.
				v = vi.inflate(R.layout.reply_parent, null);

				parent_views.reply_parent_layout = (RelativeLayout) v
						.findViewById(R.id.reply_parent_layout);
				AbsListView.LayoutParams reply_parent_layout_p = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				parent_views.reply_parent_layout
						.setLayoutParams(reply_parent_layout_p);

				parent_views.reply_parent_nickname = (TextView) v
						.findViewById(R.id.reply_parent_nickname);
				LayoutParams reply_parent_nickname_p = new LayoutParams(
						(int) (550f * ViewInfo.widthRatio),
						LayoutParams.WRAP_CONTENT);
				reply_parent_nickname_p.leftMargin = (int) (38f * ViewInfo.widthRatio);
				reply_parent_nickname_p.topMargin = (int) (8f * ViewInfo.heightRatio);
				parent_views.reply_parent_nickname
						.setLayoutParams(reply_parent_nickname_p);
				parent_views.reply_parent_nickname.setTypeface(null,
						Typeface.BOLD);
				parent_views.reply_parent_nickname.setTextColor(Color
						.parseColor("#ff252525"));
				// Ids 1 to 6 serve the relative rules inside this row only: content sits below the
				// nickname, the time below the content, and the like count, like icon, reply count
				// and reply icon line up leftward from the right edge along the time's bottom.
				parent_views.reply_parent_nickname.setId(1);

				parent_views.reply_parent_report = (ImageView) v
						.findViewById(R.id.reply_parent_report);
				LayoutParams reply_parent_report_p = new LayoutParams(
						(int) (36f * ViewInfo.widthRatio),
						(int) (33f * ViewInfo.widthRatio));
				reply_parent_report_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				reply_parent_report_p.rightMargin = (int) (40f * ViewInfo.widthRatio);
				reply_parent_report_p.topMargin = (int) (14f * ViewInfo.heightRatio);
				parent_views.reply_parent_report
						.setLayoutParams(reply_parent_report_p);
				parent_views.reply_parent_report
						.setImageResource(R.drawable.adroom_icon_112);

				parent_views.reply_parent_content = (TextView) v
						.findViewById(R.id.reply_parent_content);
				LayoutParams reply_parent_content_p = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				reply_parent_content_p.addRule(RelativeLayout.BELOW, 1);
				reply_parent_content_p.topMargin = (int) (5f * ViewInfo.heightRatio);
				parent_views.reply_parent_content
						.setLayoutParams(reply_parent_content_p);
				parent_views.reply_parent_content.setPadding(
						(int) (38f * ViewInfo.widthRatio), 0,
						(int) (38f * ViewInfo.widthRatio), 0);
				parent_views.reply_parent_content.setTextColor(Color
						.parseColor("#ff4e4e4e"));
				parent_views.reply_parent_content.setId(2);

				parent_views.reply_parent_createtime = (TextView) v
						.findViewById(R.id.reply_parent_createtime);
				LayoutParams reply_parent_createtime_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				reply_parent_createtime_p.addRule(RelativeLayout.BELOW, 2);
				reply_parent_createtime_p.leftMargin = (int) (38f * ViewInfo.widthRatio);
				reply_parent_createtime_p.topMargin = (int) (10f * ViewInfo.heightRatio);
				reply_parent_createtime_p.bottomMargin = (int) (10f * ViewInfo.heightRatio);
				parent_views.reply_parent_createtime
						.setLayoutParams(reply_parent_createtime_p);
				parent_views.reply_parent_createtime.setTextColor(Color
						.parseColor("#ff8d9fae"));
				parent_views.reply_parent_createtime.setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 12);
				parent_views.reply_parent_createtime.setId(3);

				parent_views.reply_parent_recomm_count = (TextView) v
						.findViewById(R.id.reply_parent_recomm_count);
				LayoutParams reply_parent_recomm_count_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				reply_parent_recomm_count_p
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				reply_parent_recomm_count_p.rightMargin = (int) (38f * ViewInfo.widthRatio);
				reply_parent_recomm_count_p.bottomMargin = (int) (4f * ViewInfo.heightRatio);
				reply_parent_recomm_count_p.addRule(RelativeLayout.ALIGN_BOTTOM,
						3);
				parent_views.reply_parent_recomm_count
						.setLayoutParams(reply_parent_recomm_count_p);
				parent_views.reply_parent_recomm_count.setTextColor(Color
						.parseColor("#ff4e4e4e"));
				parent_views.reply_parent_recomm_count.setId(4);
				parent_views.reply_parent_recomm_count.setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 12);

				parent_views.reply_parent_recomm = (ImageView) v
						.findViewById(R.id.reply_parent_recomm);
				LayoutParams reply_parent_recomm_p = new LayoutParams(
						(int) (35f * ViewInfo.widthRatio),
						(int) (36f * ViewInfo.heightRatio));
				reply_parent_recomm_p.addRule(RelativeLayout.LEFT_OF, 4);
				reply_parent_recomm_p.addRule(RelativeLayout.ALIGN_BOTTOM, 3);
				reply_parent_recomm_p.rightMargin = (int) (10f * ViewInfo.widthRatio);
				// The negative margin of 3 design units drops the like icon slightly past the
				// time's bottom edge.
				reply_parent_recomm_p.bottomMargin = (int) (-3f * ViewInfo.heightRatio);
				parent_views.reply_parent_recomm
						.setLayoutParams(reply_parent_recomm_p);
				parent_views.reply_parent_recomm
						.setImageResource(R.drawable.adroom_icon_like);
				parent_views.reply_parent_recomm.setId(5);

				parent_views.reply_parent_reply_count = (TextView) v
						.findViewById(R.id.reply_parent_reply_count);
				LayoutParams reply_parent_reply_count_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				reply_parent_reply_count_p.addRule(RelativeLayout.LEFT_OF, 5);
				reply_parent_reply_count_p.addRule(RelativeLayout.ALIGN_BOTTOM,
						3);
				reply_parent_reply_count_p.rightMargin = (int) (10f * ViewInfo.widthRatio);
				reply_parent_reply_count_p.bottomMargin = (int) (4f * ViewInfo.heightRatio);
				parent_views.reply_parent_reply_count
						.setLayoutParams(reply_parent_reply_count_p);
				parent_views.reply_parent_reply_count.setTextColor(Color
						.parseColor("#ff4e4e4e"));
				parent_views.reply_parent_reply_count.setId(6);
				parent_views.reply_parent_reply_count.setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 12);

				parent_views.reply_parent_reply = (ImageView) v
						.findViewById(R.id.reply_parent_reply);
				LayoutParams reply_parent_reply_p = new LayoutParams(
						(int) (34f * ViewInfo.widthRatio),
						(int) (32f * ViewInfo.widthRatio));
				reply_parent_reply_p.addRule(RelativeLayout.LEFT_OF, 6);
				reply_parent_reply_p.addRule(RelativeLayout.ALIGN_BOTTOM, 3);
				reply_parent_reply_p.rightMargin = (int) (10f * ViewInfo.widthRatio);
				parent_views.reply_parent_reply
						.setLayoutParams(reply_parent_reply_p);
				parent_views.reply_parent_reply
						.setImageResource(R.drawable.adroom_icon_comment);

				v.setTag(parent_views);

			} else {
				parent_views = (parent_Views) v.getTag();
			}

			final HashMap<String, Object> groupitem = replyList
					.get(groupPosition);

			// Rows 0 to 2 hold the ranked top replies and get the highlighted background; with
			// fewer than three replies every row gets it.
			if (groupPosition < 3) {
				parent_views.reply_parent_layout
						.setBackgroundResource(R.drawable.adroom_best_back);
			} else {
				parent_views.reply_parent_layout
						.setBackgroundResource(R.drawable.adroom_normal_back);
			}

			parent_views.reply_parent_nickname.setText((String) groupitem
					.get("nickname"));
			parent_views.reply_parent_content.setText((String) groupitem
					.get("content"));
			parent_views.reply_parent_createtime.setText((String) groupitem
					.get("createtime"));
			// Concatenating with "" turns the Integer into text; setText with a plain int would be
			// read as a string resource id.
			parent_views.reply_parent_recomm_count.setText(""
					+ (Integer) groupitem.get("recomm"));
			parent_views.reply_parent_reply_count.setText(""
					+ (Integer) groupitem.get("count"));

			// Listeners are set on every bind, not only on inflation, so a recycled row acts on
			// its current groupitem.
			parent_views.reply_parent_recomm
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Likes the reply by its server key; the task reloads the whole list
							// afterwards.
							new LetsRecommReply().execute((String) groupitem
									.get("key"));
						}
					});

			parent_views.reply_parent_report
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirm popup with id 500; confirming removes it and reports the
							// reply by key, cancelling only removes it.
							RelativeLayout popup = DefaultPopupYN(activity,
									"신고하기", "신고하시겠습니까?", "확인", "취소",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (((ViewGroup) getView())
													.findViewById(500) != null)
												((ViewGroup) getView())
														.removeView(getView()
																.findViewById(500));

											new LetsReportReply()
													.execute((String) groupitem
															.get("key"));
										}
									}, new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (((ViewGroup) getView())
													.findViewById(500) != null)
												((ViewGroup) getView())
														.removeView(getView()
																.findViewById(500));
										}
									});

							popup.setId(500);
							((ViewGroup) getView()).addView(popup);
						}
					});

			parent_views.reply_parent_reply
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only users allowed to reply can enter nested mode: the input is
							// filled with a To prefix naming the author, the cursor moves to its
							// end, and reply_key records the parent so the send button posts under
							// it.
							if (canReply) {
								comment_input.requestFocus();
								comment_input.setText("[To "
										+ String.valueOf(groupitem
												.get("nickname")) + "] ");
								comment_input
										.setSelection(comment_input.length());

								isRereply = true;
								reply_key = (String) groupitem.get("key");
							}
						}
					});

			return v;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the row's whole sub object whatever childPosition is; getChildView does the
			// per-child lookup itself.
			return replyList.get(groupPosition).get("sub");
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// getChildView indexes sub's key array with every position below this count, so the
			// count must not exceed that array's length.
			return (Integer) replyList.get(groupPosition).get("count");
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View v = convertView;

			// Child rows follow the same inflate-once, tag-and-reuse pattern as group rows.
			if (v == null) {
				child_views = new child_Views();
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.reply_child, null);

				child_views.reply_child_layout = (RelativeLayout) v
						.findViewById(R.id.reply_child_layout);
				AbsListView.LayoutParams reply_child_layout_p = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				child_views.reply_child_layout
						.setLayoutParams(reply_child_layout_p);
				// Tapping a nested reply returns to top-level mode and clears the input, like the
				// group click handler.
				child_views.reply_child_layout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								isRereply = false;
								reply_key = "";
								if (comment_input != null)
									comment_input.setText("");
							}
						});
				child_views.reply_child_layout
						.setBackgroundResource(R.drawable.adroom_recomment_back);

				child_views.reply_child_nickname = (TextView) v
						.findViewById(R.id.reply_child_nickname);
				LayoutParams reply_child_nickname_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				reply_child_nickname_p.leftMargin = (int) (55f * ViewInfo.widthRatio);
				reply_child_nickname_p.topMargin = (int) (15f * ViewInfo.heightRatio);
				child_views.reply_child_nickname
						.setLayoutParams(reply_child_nickname_p);
				child_views.reply_child_nickname.setTextColor(Color
						.parseColor("#ff8d9fae"));
				child_views.reply_child_nickname.setTypeface(null,
						Typeface.BOLD);
				child_views.reply_child_nickname.setId(1);

				child_views.reply_child_createtime = (TextView) v
						.findViewById(R.id.reply_child_createtime);
				LayoutParams reply_child_createtime_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				reply_child_createtime_p.topMargin = (int) (15f * ViewInfo.heightRatio);
				reply_child_createtime_p.leftMargin = (int) (10f * ViewInfo.widthRatio);
				reply_child_createtime_p.addRule(RelativeLayout.RIGHT_OF, 1);
				child_views.reply_child_createtime
						.setLayoutParams(reply_child_createtime_p);
				child_views.reply_child_createtime.setTextColor(Color
						.parseColor("#ff6e6e6e"));

				child_views.reply_child_content = (TextView) v
						.findViewById(R.id.reply_child_content);
				LayoutParams reply_child_content_p = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Content starts at a fixed 60-unit top margin below the nickname line instead of
				// using a BELOW rule.
				reply_child_content_p.topMargin = (int) (60f * ViewInfo.heightRatio);
				child_views.reply_child_content
						.setLayoutParams(reply_child_content_p);
				child_views.reply_child_content
						.setPadding((int) (55f * ViewInfo.widthRatio), 0,
								(int) (55f * ViewInfo.widthRatio),
								(int) (10f * ViewInfo.heightRatio));
				child_views.reply_child_content.setTypeface(null,
						Typeface.BOLD);

				v.setTag(child_views);

			} else {
				child_views = (child_Views) v.getTag();
			}

			// sub is an object for any row whose count is above zero. For example with a sub key
			// array ["k7", "k9"], childPosition 1 reads item.k9.
			JsonObject sub_reply = (JsonObject) replyList.get(groupPosition)
					.get("sub");

			// The key array is copied on every bind; its order defines the order of the children.
			ArrayList<String> keyset = new ArrayList<String>();

			for (JsonElement je : sub_reply.getAsJsonArray("key")) {
				keyset.add(je.getAsString());
			}

			sub_reply = sub_reply.get("item").getAsJsonObject();
			sub_reply = sub_reply.get(keyset.get(childPosition))
					.getAsJsonObject();

			child_views.reply_child_nickname.setText(sub_reply.get("nickname")
					.getAsString());
			child_views.reply_child_createtime.setText(sub_reply.get(
					"createtime").getAsString());
			child_views.reply_child_content.setText(sub_reply.get("content")
					.getAsString());

			return v;
		}

		@Override
		public boolean hasStableIds() {
			// False because ids are positions, which shift when the list is replaced.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children cannot be selected through the list; their own layout click listener
			// handles taps instead.
			return false;
		}

	}

	/**
	 * Posts a reply and reloads the list. params[0] is the parent key, "0" for a top-level reply,
	 * and params[1] is the text; returns 1 on success and -1 otherwise.
	 */
	private class LetswriteReply extends AsyncTask<String, String, Integer> {

		// Filled on the worker thread and copied into replyList in onPostExecute.
		private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

		@Override
		protected void onPreExecute() {
			// The overlay is added to the fragment's root view returned by getView() rather than
			// to real_base.
			if (!loading_base.isShown()) {
				((ViewGroup) getView()).addView(loading_base);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			DataTransferManager dtm = DataTransferManager.getInstance();

			try {
				// ad_key and the parent key form the request path, while the text goes in a
				// separate msg parameter.
				JsonObject jo1 = (JsonObject) dtm.requestData("reply/writeReply/"
						+ ad_key + "/" + params[0], new String[][] { {
						"msg", params[1] } });

				if (!jo1.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo1.get("msg").getAsString());
					return -1;
				} else {

					JsonObject jo = (JsonObject) dtm.requestData(
							"reply/getReplyList/" + ad_key);

					if (!jo.get("msg").getAsString().equals("SUCCESS")) {
						publishProgress(jo.get("msg").getAsString());
						return -1;
					} else {
						ArrayList<HashMap<String, Object>> comment_list = new ArrayList<HashMap<String, Object>>();

						// An empty list after a successful write counts as failure here, so the
						// input text and reply mode are kept.
						if (!jo.get("key").isJsonNull()) {
							for (JsonElement je : jo.getAsJsonArray("key")) {
								HashMap<String, Object> comment_row = new HashMap<String, Object>();
								String key = je.getAsString();
								JsonObject row = jo.get("item")
										.getAsJsonObject().getAsJsonObject(key);

								comment_row.put("key", key);
								comment_row.put("nickname", row.get("nickname")
										.getAsString());
								comment_row.put("content", row.get("content")
										.getAsString());
								comment_row.put("createtime",
										row.get("createtime").getAsString());
								comment_row.put("count", row.get("count")
										.getAsInt());
								comment_row.put("recomm", row.get("recomm")
										.getAsInt());
								if (!row.get("sub").isJsonNull())
									comment_row.put("sub", row.get("sub")
											.getAsJsonObject());
								else
									comment_row.put("sub", null);

								comment_list.add(comment_row);
							}

							// Same ranking as in LetsLoadComment: up to three rows with the
							// highest recomm first, ties going to the earlier row, then the rest
							// in server order.
							if (comment_list.size() < 3) {
								for (int pick = 0; pick < comment_list.size(); pick++) {
									int max = -1;
									int position = -1;
									for (int i = 0; i < comment_list.size(); i++) {
										if ((Integer) comment_list.get(i).get(
												"recomm") > max) {
											max = (Integer) comment_list.get(i)
													.get("recomm");
											position = i;
										}
									}
									rows.add(comment_list.get(position));
									comment_list.remove(position);
								}
							} else {
								for (int pick = 0; pick < 3; pick++) {
									int max = -1;
									int position = -1;
									for (int i = 0; i < comment_list.size(); i++) {
										if ((Integer) comment_list.get(i).get(
												"recomm") > max) {
											max = (Integer) comment_list.get(i)
													.get("recomm");
											position = i;
										}
									}
									rows.add(comment_list.get(position));
									comment_list.remove(position);
								}
							}

							for (HashMap<String, Object> tmp : comment_list)
								rows.add(tmp);

						} else {
							return -1;
						}
					}
				}
			} catch (Exception e) {
				// Any exception shows a connection toast and returns -1, leaving replyList
				// untouched.
				publishProgress("데이터 통신상태를 확인해주세요");
				Log.e("Qoostar_writeReply", HttpRequest._last_response);
				e.printStackTrace();
				return -1;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loading_base.isShown()) {
				((ViewGroup) getView()).removeView(loading_base);
			}
			// Success swaps in the new rows and resets reply mode, so the next send starts as a
			// top-level reply.
			if (result == 1) {
				replyList.clear();
				replyList.addAll(rows);
				adapter.notifyDataSetChanged();
				comment_input.setText("");
				isRereply = false;
				reply_key = "";
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Sends a like for the reply key in params[0] and reloads the list; a non-SUCCESS msg from
	 * either request is shown as a toast and returns -1.
	 */
	private class LetsRecommReply extends AsyncTask<String, String, Integer> {

		// Filled on the worker thread and copied into replyList in onPostExecute.
		private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

		@Override
		protected void onPreExecute() {
			if (!loading_base.isShown()) {
				((ViewGroup) getView()).addView(loading_base);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			DataTransferManager dtm = DataTransferManager.getInstance();

			try {
				// The like request path carries only the reply key, not ad_key.
				JsonObject jo1 = (JsonObject) dtm.requestData(
						"reply/doRecommReply/" + params[0]);

				if (!jo1.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo1.get("msg").getAsString());
					return -1;
				} else {

					JsonObject jo = (JsonObject) dtm.requestData(
							"reply/getReplyList/" + ad_key);

					if (!jo.get("msg").getAsString().equals("SUCCESS")) {
						publishProgress(jo.get("msg").getAsString());
						return -1;
					} else {
						ArrayList<HashMap<String, Object>> comment_list = new ArrayList<HashMap<String, Object>>();

						// As in LetswriteReply, an empty list after a successful like returns -1
						// and leaves replyList unchanged.
						if (!jo.get("key").isJsonNull()) {
							for (JsonElement je : jo.getAsJsonArray("key")) {
								HashMap<String, Object> comment_row = new HashMap<String, Object>();
								String key = je.getAsString();
								JsonObject row = jo.get("item")
										.getAsJsonObject().getAsJsonObject(key);

								comment_row.put("key", key);
								comment_row.put("nickname", row.get("nickname")
										.getAsString());
								comment_row.put("content", row.get("content")
										.getAsString());
								comment_row.put("createtime",
										row.get("createtime").getAsString());
								comment_row.put("count", row.get("count")
										.getAsInt());
								comment_row.put("recomm", row.get("recomm")
										.getAsInt());
								if (!row.get("sub").isJsonNull())
									comment_row.put("sub", row.get("sub")
											.getAsJsonObject());
								else
									comment_row.put("sub", null);

								comment_list.add(comment_row);
							}

							// Same top-three ranking as in the other reply tasks.
							if (comment_list.size() < 3) {
								for (int pick = 0; pick < comment_list.size(); pick++) {
									int max = -1;
									int position = -1;
									for (int i = 0; i < comment_list.size(); i++) {
										if ((Integer) comment_list.get(i).get(
												"recomm") > max) {
											max = (Integer) comment_list.get(i)
													.get("recomm");
											position = i;
										}
									}
									rows.add(comment_list.get(position));
									comment_list.remove(position);
								}
							} else {
								for (int pick = 0; pick < 3; pick++) {
									int max = -1;
									int position = -1;
									for (int i = 0; i < comment_list.size(); i++) {
										if ((Integer) comment_list.get(i).get(
												"recomm") > max) {
											max = (Integer) comment_list.get(i)
													.get("recomm");
											position = i;
										}
									}
									rows.add(comment_list.get(position));
									comment_list.remove(position);
								}
							}

							for (HashMap<String, Object> tmp : comment_list)
								rows.add(tmp);

						} else {
							return -1;
						}
					}
				}
			} catch (Exception e) {
				Log.e("Qoostar_RecommReply", HttpRequest._last_response);
				e.printStackTrace();
				publishProgress("데이터 통신상태를 확인해주세요");
				return -1;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loading_base.isShown()) {
				((ViewGroup) getView()).removeView(loading_base);
			}
			// Only a full success replaces the rows, so counts shown before a failed request stay
			// as they were.
			if (result == 1) {
				replyList.clear();
				replyList.addAll(rows);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Reports the reply key in params[0], reloads the list, and returns 1 for a new report, 2 when
	 * the report answer's value field is "duplication", or -1 on failure.
	 */
	private class LetsReportReply extends AsyncTask<String, String, Integer> {

		// Filled on the worker thread and copied into replyList in onPostExecute.
		private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

		@Override
		protected void onPreExecute() {
			if (!loading_base.isShown()) {
				((ViewGroup) getView()).addView(loading_base);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			DataTransferManager dtm = DataTransferManager.getInstance();

			try {
				JsonObject jo1 = (JsonObject) dtm.requestData(
						"reply/doReportReply/" + params[0]);

				if (!jo1.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo1.get("msg").getAsString());
					return -1;
				} else {

					JsonObject jo = (JsonObject) dtm.requestData(
							"reply/getReplyList/" + ad_key);

					if (!jo.get("msg").getAsString().equals("SUCCESS")) {
						publishProgress(jo.get("msg").getAsString());
						return -1;
					} else {
						ArrayList<HashMap<String, Object>> comment_list = new ArrayList<HashMap<String, Object>>();

						if (!jo.get("key").isJsonNull()) {
							for (JsonElement je : jo.getAsJsonArray("key")) {
								HashMap<String, Object> comment_row = new HashMap<String, Object>();
								String key = je.getAsString();
								JsonObject row = jo.get("item")
										.getAsJsonObject().getAsJsonObject(key);

								comment_row.put("key", key);
								comment_row.put("nickname", row.get("nickname")
										.getAsString());
								comment_row.put("content", row.get("content")
										.getAsString());
								comment_row.put("createtime",
										row.get("createtime").getAsString());
								comment_row.put("count", row.get("count")
										.getAsInt());
								comment_row.put("recomm", row.get("recomm")
										.getAsInt());
								if (!row.get("sub").isJsonNull())
									comment_row.put("sub", row.get("sub")
											.getAsJsonObject());
								else
									comment_row.put("sub", null);

								comment_list.add(comment_row);
							}

							if (comment_list.size() < 3) {
								for (int pick = 0; pick < comment_list.size(); pick++) {
									int max = -1;
									int position = -1;
									for (int i = 0; i < comment_list.size(); i++) {
										if ((Integer) comment_list.get(i).get(
												"recomm") > max) {
											max = (Integer) comment_list.get(i)
													.get("recomm");
											position = i;
										}
									}
									rows.add(comment_list.get(position));
									comment_list.remove(position);
								}
							} else {
								for (int pick = 0; pick < 3; pick++) {
									int max = -1;
									int position = -1;
									for (int i = 0; i < comment_list.size(); i++) {
										if ((Integer) comment_list.get(i).get(
												"recomm") > max) {
											max = (Integer) comment_list.get(i)
													.get("recomm");
											position = i;
										}
									}
									rows.add(comment_list.get(position));
									comment_list.remove(position);
								}
							}

							for (HashMap<String, Object> tmp : comment_list)
								rows.add(tmp);

						} else {
							return -1;
						}
					}
				}

				// Read from the report answer jo1, not from the list, and only after the list was
				// parsed, so a failed reload returns -1 before this check.
				if (jo1.get("value").getAsString().equals("duplication")) {
					return 2;
				} else {
					return 1;
				}
			} catch (Exception e) {
				Log.e("Qoostar_RecommReply", HttpRequest._last_response);
				e.printStackTrace();
				publishProgress("데이터 통신을 확인해 주세요");
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loading_base.isShown()) {
				((ViewGroup) getView()).removeView(loading_base);
			}
			// Both 1 and 2 refresh the list; only the toast differs.
			if (result == 1) {
				Toast.makeText(activity, "신고되었습니다", Toast.LENGTH_LONG).show();
				replyList.clear();
				replyList.addAll(rows);
				adapter.notifyDataSetChanged();
			} else if (result == 2) {
				Toast.makeText(activity, "이미 신고하였습니다", Toast.LENGTH_LONG).show();
				replyList.clear();
				replyList.addAll(rows);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Makes the ad's content files available in app storage, downloading a zip on first use and
	 * reusing the unpacked files afterwards, then opens AdActivity with the ad's data.
	 */
	private class LetsLoadZip extends AsyncTask<String, String, Integer> {
		private Context context = null;
		/**
		 * Held separately from the fragment's own ad field; every caller here passes that same
		 * field.
		 */
		private AdInfo.AD ad;

		private LetsLoadZip(Context _context, AdInfo.AD _ad) {
			context = _context;
			ad = _ad;
		}

		@Override
		protected void onPreExecute() {
			if (!loading_base.isShown())
				((ViewGroup) getView()).addView(loading_base);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(activity);

			try {
				// The path is filesDir/<encoded content>/data. URL-encoding turns the content
				// string into one path segment, e.g. a/b becomes a%2Fb, and the same encoded
				// string is the preference key for this cache.
				String filepath = context.getFilesDir().getAbsolutePath()
						+ File.separatorChar
						+ URLEncoder.encode(ad.getContent(), "UTF-8")
						+ File.separatorChar + "data";

				// An empty preference value means this content has no completed download yet,
				// because the value is written only after the files have been listed.
				if (pref.getString(URLEncoder.encode(ad.getContent(), "UTF-8"),
						"").equals("")) {
					// The block holds ad's monitor, which ad.notify() in the finally clause
					// requires; notify wakes one thread waiting on ad, if any, whether the
					// download succeeded or not.
					synchronized (ad) {
						try {
							// downloadZip is given the target directory and the source from
							// params[0].
							HttpRequest.downloadZip(filepath, params[0]);

							ArrayList<String> tmp = new ArrayList<String>();
							File[] files = new File(filepath).listFiles();
							for (File file : files) {
								String temp_path = file.getPath();
								tmp.add(temp_path);
							}
							// Full paths are sorted as strings, which fixes the file order: a file
							// named 10.jpg comes before 2.jpg.
							Collections.sort(tmp);

							ad.setFile(tmp);

							SharedPreferences.Editor editor = pref.edit();
							// The stored value is the source, but only whether it is empty is
							// tested above.
							editor.putString(
									URLEncoder.encode(ad.getContent(), "UTF-8"),
									params[0]);
							editor.commit();

							return 1;
						} catch (Exception e) {
							e.printStackTrace();
							publishProgress("데이터 통신상태를 확인해 주세요");
							return -1;
						} finally {
							ad.notify();
						}
					}
				} else {
					// Cached case: lists the directory left by the earlier download, so those
					// files must still exist there.
					ArrayList<String> tmp = new ArrayList<String>();
					File[] files = new File(filepath).listFiles();
					for (File file : files) {
						String temp_path = file.getPath();
						tmp.add(temp_path);
					}
					Collections.sort(tmp);

					ad.setFile(tmp);
					return 1;
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform supports, so encode does not throw here
				// in practice.
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loading_base.isShown())
				((ViewGroup) getView()).removeView(loading_base);

			// The intent copies the ad fields AdActivity reads by name; the host activity finishes
			// right after, so Back does not return to this page.
			if (result == 1) {
				Intent GotoAdActivity = new Intent(activity, AdActivity.class);
				GotoAdActivity.putExtra("key", ad.getKey());
				GotoAdActivity.putExtra("quiz_title", ad.getQuiztitle());
				GotoAdActivity.putExtra("quiz_correct", ad.getQuizcorrect());
				GotoAdActivity.putStringArrayListExtra("quiz_answer",
						ad.getQuizanswer());
				// data carries the sorted file paths set in doInBackground.
				GotoAdActivity.putStringArrayListExtra("data", ad.getFile());
				GotoAdActivity.putExtra("cash", ad.getCash());
				GotoAdActivity.putExtra("landing", ad.getLanding());
				GotoAdActivity.putExtra("packagename", ad.getPackagename());
				GotoAdActivity.putExtra("adtype", ad.getAdtype());
				GotoAdActivity.putExtra("market_url", ad.getMarketUrl());

				startActivity(GotoAdActivity);
				activity.finish();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Tells the server the ad was viewed in mode params[0], i for a credit or ai for an app
	 * already installed, refreshes the LoginInfo statics, and returns 1 for i, 2 for ai, or -1 on
	 * failure.
	 */
	private class LetsVerifyAd extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			if (!loading_base.isShown()) {
				((ViewGroup) getView()).addView(loading_base);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			DataTransferManager dtm = DataTransferManager.getInstance();

			try {
				// ad.getKey() and the mode form the request path.
				JsonObject jo = (JsonObject) dtm.requestData(
						"advertisement/viewAd/" + ad.getKey() + "/" + params[0]);

				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				} else {
					// A failed user info refresh shows a toast but does not change the return
					// value, so the credit popup still appears.
					JsonObject jo2 = (JsonObject) dtm.requestData(
							"user/getUserInfo");

					if (!jo2.get("msg").getAsString().equals("SUCCESS")) {
						publishProgress(jo2.get("msg").getAsString());
					} else {
						LoginInfo.userkey = jo2.get("userkey").getAsInt();
						LoginInfo.isLogin = true;
						LoginInfo.email = jo2.get("email").getAsString();
						LoginInfo.username = jo2.get("nickname").getAsString();
						LoginInfo.phone = jo2.get("phone").getAsString();
						LoginInfo.cash_total = jo2.get("totalpoint")
								.getAsString();
						LoginInfo.cash_now = jo2.get("availpoint")
								.getAsString();
						// JSON nulls become Java nulls for these two collections; every other
						// field must be present, or the catch below returns -1.
						LoginInfo.viewadkey = jo2.get("viewadkey")
								.isJsonNull() ? null : jo2.get("viewadkey")
								.getAsJsonArray();
						LoginInfo.viewad = jo2.get("viewad").isJsonNull() ? null
								: jo2.get("viewad").getAsJsonObject();

						LoginInfo.rank = jo2.get("rank").getAsString();
					}

					// Any mode other than i or ai returns -1 even after a successful request.
					if (params[0].equals("i"))
						return 1;
					else if (params[0].equals("ai"))
						return 2;
					else
						return -1;
				}
			} catch (Exception e) {
				// Exceptions are logged only; no toast is shown.
				Log.e("Qoostar_ViewAd_CPI", HttpRequest._last_response);
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loading_base.isShown()) {
				((ViewGroup) getView()).removeView(loading_base);
			}

			if (result == 1) {
				// An empty landing string leaves nowhere to go, so a single-button popup (id 500)
				// only reports the credited amount; otherwise a yes/no popup (id 600) also offers
				// the landing page.
				if (ad.getLanding().equals("")) {
					RelativeLayout popup = DefaultPopupY(activity, "",
							ad.getCash() + "원이 적립되었습니다", "확인",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (((ViewGroup) getView())
											.findViewById(500) != null)
										((ViewGroup) getView())
												.removeView(((ViewGroup) getView())
														.findViewById(500));
								}
							});
					popup.setId(500);
					((ViewGroup) getView()).addView(popup);
				} else {
					RelativeLayout popup = DefaultPopupYN(activity, "",
							ad.getCash() + "원이 적립되었습니다\n연결페이지로 이동하시겠습니까?", "확인", "취소",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens the landing URL in whatever app handles ACTION_VIEW
									// for it.
									Intent i = new Intent(Intent.ACTION_VIEW);
									Uri u = Uri.parse(ad.getLanding());
									i.setData(u);
									startActivity(i);
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (((ViewGroup) getView())
											.findViewById(600) != null)
										((ViewGroup) getView())
												.removeView(((ViewGroup) getView())
														.findViewById(600));
								}
							});
					popup.setId(600);
					((ViewGroup) getView()).addView(popup);
				}
			} else if (result == 2) {
				// Mode ai: the app was already present when the page opened, so a single-button
				// popup (id 700) says it is already installed.
				RelativeLayout popup = DefaultPopupY(activity, "",
						"앱이 이미 설치되어 있습니다", "확인",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (((ViewGroup) getView()).findViewById(700) != null)
									((ViewGroup) getView())
											.removeView(((ViewGroup) getView())
													.findViewById(700));
							}
						});
				popup.setId(700);
				((ViewGroup) getView()).addView(popup);
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

	}

}
