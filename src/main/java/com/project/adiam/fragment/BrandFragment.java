/*
 * Builds the brand browsing screen in code: a horizontally scrolling strip of category radio
 * buttons with arrow buttons at each side, and below it a vertical scroll area that shows the
 * selected category's brands as logo tiles, four per row. Categories come from
 * CategoryInfo.CategoryList, and tiles are matched to BrandInfo.BrandList by key. Logos come
 * through PhotoCache, and tapping a tile replaces the activity content with a BrandListFragment
 * for that category and brand. Selecting a category clears and rebuilds the whole grid. The
 * activity saved in onAttach is the Context for every view, and all sizes are design pixels scaled
 * by ViewInfo ratios.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;

import com.project.adiam.R;
import com.project.adiam.dto.BrandInfo;
import com.project.adiam.dto.CategoryInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

public class BrandFragment extends Fragment {
	/**
	 * Set in onAttach and used as the Context for every view, including those built later inside
	 * the check listener; it is null until the fragment is attached.
	 */
	private Activity activity = null;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout brand_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams brand_layout_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		brand_layout.setLayoutParams(brand_layout_p);
		brand_layout.setBackgroundColor(Color.GRAY);

		RelativeLayout brand_select_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams brand_select_bg_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (80 * ViewInfo.heightRatio));
		brand_select_bg.setLayoutParams(brand_select_bg_p);
		brand_select_bg.setBackgroundResource(R.drawable.store_category_back);
		// Id 1 anchors the scroll area's BELOW rule; the grid's row ids live inside logo, a
		// different parent.
		brand_select_bg.setId(1);
		brand_layout.addView(brand_select_bg);

		HorizontalScrollView brand_select = new HorizontalScrollView(activity);
		RelativeLayout.LayoutParams brand_select_p = new LayoutParams(
				(int) (530 * ViewInfo.widthRatio),
				(int) (80 * ViewInfo.heightRatio));
		// Centered, which leaves the bar's edges free for the two arrow images added at the end.
		brand_select_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		brand_select.setLayoutParams(brand_select_p);
		brand_select.setHorizontalScrollBarEnabled(false);
		brand_select_bg.addView(brand_select);

		final ScrollView scroll = new ScrollView(activity);
		RelativeLayout.LayoutParams brand_logo_scroll_p = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (575 * ViewInfo.heightRatio));
		brand_logo_scroll_p.addRule(RelativeLayout.BELOW, 1);
		scroll.setLayoutParams(brand_logo_scroll_p);
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setBackgroundColor(Color.WHITE);
		brand_layout.addView(scroll);

		final RelativeLayout logo = new RelativeLayout(activity);
		// ScrollView is a FrameLayout, hence FrameLayout params; the WRAP_CONTENT height lets the
		// grid grow past the 575-pixel viewport and scroll.
		FrameLayout.LayoutParams logo_p = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		logo.setLayoutParams(logo_p);
		scroll.addView(logo);

		final RadioGroup brand_select_content = new RadioGroup(activity);
		FrameLayout.LayoutParams brand_select_content_p = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		brand_select_content.setLayoutParams(brand_select_content_p);
		brand_select_content.setGravity(Gravity.CENTER_VERTICAL);
		brand_select_content.setOrientation(LinearLayout.HORIZONTAL);
		brand_select.addView(brand_select_content);
		// The listener is registered before the buttons are added, so checking the first button
		// also builds its grid.
		brand_select_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Finds the category whose key equals the checked button id, since button
						// ids are set to category keys below; an id with no match, such as -1
						// after clearing, leaves the grid as it is.
						for (final CategoryInfo.Category category : CategoryInfo.CategoryList) {
							if (category.getKey() == checkedId) {
								logo.removeAllViews();
								// one row of up to four brand logos per iteration
								for (int i = 0; i < category.getBrandKey()
										.size(); i += 4) {
									// Row r = i / 4 gets id r + 1 and sits below id r. For the
									// first row the anchor is 0, which RelativeLayout treats as no
									// rule, so that row sits at the top. With 6 brands, i = 0
									// makes row id 1 with brands 0 to 3, and i = 4 makes row id 2,
									// below row 1, with brands 4 and 5.
									LinearLayout temp = new LinearLayout(
											BrandFragment.this.activity);
									RelativeLayout.LayoutParams temp_p = new RelativeLayout.LayoutParams(
											(int) (640 * ViewInfo.widthRatio),
											(int) (150 * ViewInfo.heightRatio));
									temp_p.addRule(
											RelativeLayout.BELOW,
											i / 4);
									temp_p.topMargin = (int) (7 * ViewInfo.heightRatio);
									temp.setLayoutParams(temp_p);
									temp.setId(i / 4 + 1);
									temp.setGravity(Gravity.LEFT);
									temp.setPadding(
											(int) (9 * ViewInfo.widthRatio), 0,
											0, 0);
									temp.setOrientation(LinearLayout.HORIZONTAL);
									// Stops at the row's fourth brand or at the end of the list,
									// whichever comes first.
									for (int a = i; a < i + 4
											&& a < category.getBrandKey()
													.size(); a++) {
										RelativeLayout brand_tile = new RelativeLayout(
												BrandFragment.this.activity);
										LinearLayout.LayoutParams brand_tile_p = new LinearLayout.LayoutParams(
												(int) (150 * ViewInfo.widthRatio),
												(int) (150 * ViewInfo.heightRatio));
										brand_tile_p.rightMargin = (int) (7 * ViewInfo.widthRatio);
										brand_tile.setLayoutParams(brand_tile_p);
										brand_tile.setBackgroundResource(R.drawable.store_brand);
										brand_tile.setPadding(
												(int) (7 * ViewInfo.widthRatio),
												(int) (7 * ViewInfo.heightRatio),
												(int) (7 * ViewInfo.widthRatio),
												(int) (7 * ViewInfo.heightRatio));
										temp.addView(brand_tile);

										final ImageView brand_tile_image = new ImageView(
												BrandFragment.this.activity);
										RelativeLayout.LayoutParams brand_tile_image_p = new RelativeLayout.LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.MATCH_PARENT);
										brand_tile_image_p
												.addRule(RelativeLayout.CENTER_IN_PARENT);
										brand_tile_image.setLayoutParams(brand_tile_image_p);
										// Linear search for the brand with this key; with no
										// match, the tile keeps an empty image and gets no click
										// listener.
										for (final BrandInfo.Brand brand : BrandInfo.BrandList) {
											if (brand.getKey() == category
													.getBrandKey().get(a)) {
												final String Url = brand.getLogourl();
												// The value returned now is shown at once, and
												// onSuccess asks for the same URL again to set the
												// tile; a null result in either place sets resource
												// 0, which clears the image.
												Drawable d = PhotoCache
														.inst()
														.photo(Url,
																new Global.Response() {
																	@Override
																	public void onSuccess() {
																		// Repeats the lookup with empty callbacks and shows
																		// whatever comes back.
																		Drawable d = PhotoCache
																				.inst()
																				.photo(Url,
																						new Global.Response() {
																							@Override
																							public void onSuccess() {
																							}

																							@Override
																							public void onFail() {
																							}
																						});
																		if (d != null) {
																			brand_tile_image
																					.setImageDrawable(d);
																		} else {
																			brand_tile_image
																					.setImageResource(0);
																		}
																	}

																	@Override
																	public void onFail() {
																	}
																});

												if (d != null) {
													brand_tile_image
															.setImageDrawable(d);
												} else {
													brand_tile_image
															.setImageResource(0);
												}

												// The tap uses the captured final category and brand
												// keys; the replacement is not added to the back
												// stack.
												brand_tile.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														FragmentManager fragmentManager = getFragmentManager();
														FragmentTransaction fragmentTransaction = fragmentManager
																.beginTransaction();
														BrandListFragment storedetailfragment = new BrandListFragment(
																category.getKey(),
																brand.getKey());
														fragmentTransaction
																.replace(
																		android.R.id.content,
																		storedetailfragment);
														fragmentTransaction
																.commit();
													}
												});
												// Only the first brand with a matching key is used
												// for this tile.
												break;
											}
										}
										brand_tile.addView(brand_tile_image);
									}
									logo.addView(temp);
								}
								// Only the first category with the checked key is rendered.
								break;
							}
						}
					}
				});

		for (int i = 0; i < CategoryInfo.CategoryList.size(); i++) {
			final CategoryInfo.Category category = CategoryInfo.CategoryList
					.get(i);
			RadioButton temp = new RadioButton(activity);
			LinearLayout.LayoutParams temp_p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			temp.setLayoutParams(temp_p);
			temp.setButtonDrawable(android.R.color.transparent);
			temp.setPadding((int) (15 * ViewInfo.widthRatio), 0,
					(int) (15 * ViewInfo.widthRatio), 0);
			temp.setText(category.getName());
			// The button id is the category key, which is how the group listener maps a check back
			// to its category.
			temp.setId(category.getKey());
			temp.setTextColor(Color.parseColor("#ff8d9fae"));
			temp.setTypeface(null, Typeface.BOLD);
			// Turns the checked button's text white and resets unchecked ones to the default
			// colour, so only the selected category stands out.
			temp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						buttonView.setTextColor(Color.WHITE);
					} else {
						buttonView.setTextColor(Color.parseColor("#ff8d9fae"));
					}
				}
			});
			brand_select_content.addView(temp);
			// Checking the first button after it joins the group fires both its colour listener
			// and the group listener, which builds that category's grid; with an empty list,
			// nothing is checked and the grid stays empty.
			if (i == 0)
				temp.setChecked(true);
			// Dividers go only between buttons, so n categories get n - 1 dividers.
			if (i != CategoryInfo.CategoryList.size() - 1) {
				ImageView tmp = new ImageView(activity);
				LinearLayout.LayoutParams tmp_p = new LinearLayout.LayoutParams(
						(int) (2 * ViewInfo.widthRatio), (int) (39 * ViewInfo.heightRatio));
				tmp.setLayoutParams(tmp_p);
				tmp.setImageResource(R.drawable.store_category_line);
				brand_select_content.addView(tmp);
			}
		}
		
		ImageView brand_select_arrow1 = new ImageView(activity);
		RelativeLayout.LayoutParams brand_select_arrow1_p = new LayoutParams(
				(int) (54 * ViewInfo.widthRatio), LayoutParams.MATCH_PARENT);
		brand_select_arrow1_p.addRule(RelativeLayout.CENTER_VERTICAL);
		brand_select_arrow1.setLayoutParams(brand_select_arrow1_p);
		brand_select_arrow1
				.setBackgroundResource(R.drawable.store_category_arrow_left);
		brand_select_bg.addView(brand_select_arrow1);

		brand_select_arrow1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls by a raw 530 pixels, the strip's design width before scaling;
				// HorizontalScrollView stops at either end rather than overscrolling.
				brand_select.smoothScrollBy(-530, 0);
			}
		});

		ImageView brand_select_arrow2 = new ImageView(activity);
		RelativeLayout.LayoutParams brand_select_arrow2_p = new LayoutParams(
				(int) (54 * ViewInfo.widthRatio), LayoutParams.MATCH_PARENT);
		brand_select_arrow2_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		brand_select_arrow2_p.addRule(RelativeLayout.CENTER_VERTICAL);
		brand_select_arrow2.setLayoutParams(brand_select_arrow2_p);
		brand_select_arrow2
				.setBackgroundResource(R.drawable.store_category_arrow_right);
		brand_select_bg.addView(brand_select_arrow2);

		brand_select_arrow2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the left arrow: moves the strip right by the same 530 pixels, stopping
				// at the far end.
				brand_select.smoothScrollBy(530, 0);
			}
		});

		return brand_layout;
	}
}
