/*
 * Shows the device's contacts that have a phone number in a single-choice list, lets the user
 * narrow it by typing, and, when started with isInvite false, returns the chosen number and name
 * to the caller. onCreate builds the whole view tree in code, then starts LetsLoadContact. Its
 * onPreExecute covers the screen with a loading overlay and empties the two shared lists, and
 * phoneBook reads the contacts provider off the UI thread, then refills name_list and phone_list
 * on the UI thread. The adapter reads those lists by index, the text watcher builds filtered
 * copies with SoundSearcher, and the row click handler stores the tapped row's number and name for
 * the OK button.
 */
package com.project.adiam.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;

import java.util.ArrayList;

public class PhoneBookActivity extends Activity {

	private ListView phonebook_list;
	private ContactListAdapter adapter;
	private EditText phonebook_input;
	private RelativeLayout phonebook_layout;
	private RelativeLayout loading_base;
	/**
	 * True unless the starting intent carries isInvite false; it picks the OK button's label and
	 * decides whether OK returns a result.
	 */
	private boolean isinvite = true;
	/**
	 * name_list and phone_list are parallel, so entry i of each belongs to the same contact; the
	 * adapter and the text watcher read them together, and entries are added to them only on the
	 * UI thread.
	 */
	private ArrayList<String> name_list = new ArrayList<String>();
	private ArrayList<String> phone_list = new ArrayList<String>();
	/**
	 * Number and name of the last tapped row, read back from its TextViews; they stay empty until
	 * a row is tapped, which is how the OK handler tells that nothing was chosen.
	 */
	private String phone_number = "";
	private String phone_name = "";
	/**
	 * Kept so the OK handler can put its extras on the same Intent that started this activity and
	 * hand it back as the result.
	 */
	private Intent FromOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		// Must be requested before setContentView below, since window features cannot be added
		// once content is set.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		phonebook_layout = new RelativeLayout(this);
		phonebook_layout.setBackgroundColor(Color.WHITE);
		setContentView(phonebook_layout);
		
		FromOther = getIntent();
		isinvite = FromOther.getBooleanExtra("isInvite", true);
		
		// Built over the member lists themselves, so rows appear once phoneBook fills them and
		// notifyDataSetChanged runs; getView inflates R.layout.contactlist whatever layout id is
		// passed here.
		adapter = new ContactListAdapter(PhoneBookActivity.this, android.R.layout.simple_list_item_single_choice, name_list, phone_list);
		
		loading_base = new RelativeLayout(PhoneBookActivity.this);
		RelativeLayout.LayoutParams loading_base_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		loading_base_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_base.setLayoutParams(loading_base_p);
		// The empty listener makes the full-screen overlay clickable, so it consumes taps while
		// loading instead of letting them reach the bar and list beneath it.
		loading_base.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		RelativeLayout loading_layout = new RelativeLayout(PhoneBookActivity.this);
		// Sizes are design pixels times the ratios from ViewInfo; with a widthRatio of 1.5, 150
		// becomes a 225 px square.
		RelativeLayout.LayoutParams loading_layout_p = new RelativeLayout.LayoutParams((int)(150.0f*ViewInfo.widthRatio), (int)(150.0f*ViewInfo.widthRatio));
		loading_layout_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_layout.setLayoutParams(loading_layout_p);
		loading_layout.setBackgroundResource(R.drawable.loading_back_square);
		loading_base.addView(loading_layout);
		
		ImageView loading_loading = new ImageView(PhoneBookActivity.this);
		RelativeLayout.LayoutParams loading_loading_p = new RelativeLayout.LayoutParams((int)(107.0f*ViewInfo.widthRatio), (int)(93.0f*ViewInfo.widthRatio));
		loading_loading_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_loading.setLayoutParams(loading_loading_p);
		// Posting to the view runs Global.LoadAnimation on the UI thread through the image view's
		// queue.
		loading_loading.post(new Global.LoadAnimation(loading_loading));
		loading_layout.addView(loading_loading);
	
		RelativeLayout phonebook_bar = new RelativeLayout(PhoneBookActivity.this);
		RelativeLayout.LayoutParams phonebook_bar_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(88.0f*ViewInfo.heightRatio));
		phonebook_bar.setLayoutParams(phonebook_bar_p);
		// Ids 1 and 2 on the bar and the input row let the input row and list be placed BELOW
		// them; the row ids 1 to 3 do not clash with them because the click handler searches only
		// inside a row view.
		phonebook_bar.setId(1);
		phonebook_bar.setBackgroundResource(R.drawable.ooyellowbar);
		phonebook_layout.addView(phonebook_bar);
		
		TextView phonebook_bar_text = new TextView(PhoneBookActivity.this);
		RelativeLayout.LayoutParams phonebook_bar_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phonebook_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		phonebook_bar_text.setLayoutParams(phonebook_bar_text_p);
		phonebook_bar_text.setText("친구 선택하기");
		phonebook_bar_text.setTextColor(Color.WHITE);
		phonebook_bar_text.setTypeface(null, Typeface.BOLD);
		phonebook_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0f);
		phonebook_bar.addView(phonebook_bar_text);
		
		ImageView phonebook_back = new ImageView(PhoneBookActivity.this);
		RelativeLayout.LayoutParams phonebook_back_p = new RelativeLayout.LayoutParams((int)(67.0f*ViewInfo.widthRatio), (int)(68.0f*ViewInfo.heightRatio));
		phonebook_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		phonebook_back_p.leftMargin = (int)(17.0f*ViewInfo.widthRatio);
		phonebook_back.setLayoutParams(phonebook_back_p);
		phonebook_back.setBackgroundResource(R.drawable.oobackbutton);
		phonebook_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		phonebook_bar.addView(phonebook_back);
		
		RelativeLayout phonebook_ok = new RelativeLayout(PhoneBookActivity.this);
		RelativeLayout.LayoutParams phonebook_ok_p = new RelativeLayout.LayoutParams((int)(97.0f*ViewInfo.widthRatio), (int)(67.0f*ViewInfo.heightRatio));
		phonebook_ok_p.addRule(RelativeLayout.CENTER_VERTICAL);
		phonebook_ok_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		phonebook_ok_p.rightMargin = (int)(17.0f*ViewInfo.widthRatio);
		phonebook_ok.setLayoutParams(phonebook_ok_p);
		phonebook_ok.setBackgroundResource(R.drawable.ooclosebutton);
		phonebook_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Invite mode closes without setting a result, so the caller gets RESULT_CANCELED;
				// selection mode needs a tapped row first.
				if(isinvite) {
					finish();
				} else {
					if(phone_number.equals("")) {
						Toast.makeText(PhoneBookActivity.this, "선물할 대상을 선택해주세요", Toast.LENGTH_LONG).show();
					} else {
						// The caller reads the choice from the extras phone and name.
						FromOther.putExtra("phone", phone_number);
						FromOther.putExtra("name", phone_name);
						setResult(RESULT_OK, FromOther);
						finish();
					}
				}
			}
		});
		phonebook_bar.addView(phonebook_ok);
		
		TextView phonebook_ok_text = new TextView(PhoneBookActivity.this);
		RelativeLayout.LayoutParams phonebook_ok_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phonebook_ok_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		phonebook_ok_text.setLayoutParams(phonebook_ok_text_p);
		phonebook_ok_text.setTextColor(Color.WHITE);
		phonebook_ok_text.setTypeface(null, Typeface.BOLD);
		if(isinvite) {
			phonebook_ok_text.setText("초대");
		} else {
			phonebook_ok_text.setText("확인");
		}
		phonebook_ok.addView(phonebook_ok_text);
		
		RelativeLayout phonebook_input_layout = new RelativeLayout(PhoneBookActivity.this);
		RelativeLayout.LayoutParams phonebook_input_layout_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phonebook_input_layout_p.addRule(RelativeLayout.BELOW, phonebook_bar.getId());
		phonebook_input_layout.setLayoutParams(phonebook_input_layout_p);
		phonebook_input_layout.setId(2);
		phonebook_input_layout.setPadding(0, (int)(5.0f*ViewInfo.heightRatio), 0, (int)(5.0f*ViewInfo.heightRatio));
		phonebook_input_layout.setBackgroundResource(R.drawable.popupbar);
		phonebook_layout.addView(phonebook_input_layout);
		
		phonebook_input = new EditText(PhoneBookActivity.this);
		RelativeLayout.LayoutParams phonebook_input_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		phonebook_input_p.leftMargin = (int)(14.0f*ViewInfo.widthRatio);
		phonebook_input_p.rightMargin = (int)(14.0f*ViewInfo.widthRatio);
		phonebook_input.setLayoutParams(phonebook_input_p);
		phonebook_input.setPadding((int)(21.0f*ViewInfo.widthRatio), 0, (int)(21.0f*ViewInfo.widthRatio), 0);
		phonebook_input.setBackgroundResource(R.drawable.comment_input_9);
		phonebook_input.setSingleLine();
		phonebook_input.setHint("이름을 입력하세요");
		phonebook_input_layout.addView(phonebook_input);
		
		phonebook_list = new ListView(PhoneBookActivity.this);
		RelativeLayout.LayoutParams phonebook_list_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		phonebook_list_p.addRule(RelativeLayout.BELOW, phonebook_input_layout.getId());
		phonebook_list.setLayoutParams(phonebook_list_p);
		phonebook_list.setAdapter(adapter);
		// Transparent selector and cache hint leave the row's own CheckBox as the only selection
		// mark.
		phonebook_list.setSelector(new PaintDrawable(Color.TRANSPARENT));
		phonebook_list.setCacheColorHint(Color.TRANSPARENT);
		phonebook_list.setDividerHeight(0);
		// Single choice mode lets getView ask isItemChecked for a row's state when rows are
		// recycled.
		phonebook_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		phonebook_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Clears the box of every visible row, found by the id 1 that getView gives the
				// CheckBox, then checks only the tapped one; rows off screen take their state from
				// isItemChecked when shown again.
				for(int i=0; i<parent.getChildCount(); i++) {
					((CheckBox)parent.getChildAt(i).findViewById(1)).setChecked(false);
				}
				if(v.findViewById(1) instanceof CheckBox) {
					((CheckBox)v.findViewById(1)).setChecked(true);
					// Ids 2 and 3 are the phone and name TextViews set in getView, so the stored
					// values are exactly the displayed strings.
					phone_number = ((TextView)v.findViewById(2)).getText().toString();
					phone_name = ((TextView)v.findViewById(3)).getText().toString();
				}
			}
		});
		phonebook_layout.addView(phonebook_list);
		
		TextWatcher textWatcherInput = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke rebuilds the filter from the full lists using the whole current
				// input text; an empty text matches every name because matchString returns true
				// for an empty search. The result goes into a new adapter, so the full lists stay
				// untouched, and phone_number and phone_name keep the last tapped row.
				ArrayList<String> name_temp = new ArrayList<String>();
				ArrayList<String> phone_temp = new ArrayList<String>();
				for(int i=0; i<name_list.size(); i++) {
					SoundSearcher ss = new SoundSearcher();
					if(ss.matchString(name_list.get(i), phonebook_input.getText().toString())) {
						name_temp.add(name_list.get(i));
						phone_temp.add(phone_list.get(i));	
					}
				}
				ContactListAdapter contactlistadapter = new ContactListAdapter(PhoneBookActivity.this, R.layout.contactlist, name_temp, phone_temp);
				phonebook_list.setAdapter(contactlistadapter);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		phonebook_input.addTextChangedListener(textWatcherInput);

		// Loading starts last, after the adapter and list exist, since onPreExecute adds the
		// overlay to phonebook_layout and phoneBook notifies the adapter.
		new LetsLoadContact().execute("");
	}
	
	/**
	 * Shows one contact per row from two parallel lists; the row count comes from the name list
	 * passed to super, so the phone list must hold at least as many entries.
	 */
	private class ContactListAdapter extends ArrayAdapter<String> {
		private ArrayList<String> name_list, phone_list;
		private Context ctx;
		/**
		 * Holder for the row being bound; each new row view keeps its own Views object as its tag,
		 * so this field only points at the latest one.
		 */
		private ContactListAdapter.Views views;
		
		public ContactListAdapter(Context context, int textViewResourceId, ArrayList<String> _name_list, ArrayList<String> _phone_list) {
			super(context,textViewResourceId, _name_list);
			this.name_list = _name_list;
			this.phone_list = _phone_list;
			this.ctx = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A fresh row is inflated and styled once; a recycled row already carries its styling
			// and its holder in the tag.
			if(v == null) {
				views = new ContactListAdapter.Views();
				LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.contactlist, null);
				views.contactlist_layout = (RelativeLayout)v.findViewById(R.id.contactlist_layout);
				// Row height is 100 design pixels scaled by heightRatio.
				AbsListView.LayoutParams contactlist_layout_p = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int)(100.0f*ViewInfo.heightRatio));
				views.contactlist_layout.setLayoutParams(contactlist_layout_p);
				views.contactlist_checkbox = (CheckBox)v.findViewById(R.id.contactlist_checkbox);
				RelativeLayout.LayoutParams contactlist_checkbox_p = new RelativeLayout.LayoutParams((int)(44.0f*ViewInfo.widthRatio), (int)(44.0f*ViewInfo.widthRatio));
				contactlist_checkbox_p.addRule(RelativeLayout.CENTER_VERTICAL);
				contactlist_checkbox_p.leftMargin = (int)(20.0f*ViewInfo.widthRatio);
				views.contactlist_checkbox.setLayoutParams(contactlist_checkbox_p);
				views.contactlist_checkbox.setBackgroundResource(R.drawable.checkbox);
				views.contactlist_checkbox.setButtonDrawable(android.R.color.transparent);
				// Neither focusable nor clickable, so a tap reaches the ListView's item click
				// listener instead of toggling the box by itself.
				views.contactlist_checkbox.setFocusable(false);
				views.contactlist_checkbox.setClickable(false);
				// Replacing the layout ids with 1, 2 and 3 is what lets the item click listener
				// find the checkbox, phone and name; the holder keeps the references, so later
				// binds need no lookup.
				views.contactlist_checkbox.setId(1);
				views.contactlist_name = (TextView)v.findViewById(R.id.contactlist_name);
				RelativeLayout.LayoutParams contactlist_name_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contactlist_name_p.addRule(RelativeLayout.CENTER_VERTICAL);
				contactlist_name_p.leftMargin = (int)(100.0f*ViewInfo.widthRatio);
				views.contactlist_name.setLayoutParams(contactlist_name_p);
				views.contactlist_name.setTypeface(null, Typeface.BOLD);
				views.contactlist_name.setTextColor(Color.BLACK);
				views.contactlist_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
				views.contactlist_name.setId(3);
				views.contactlist_phone = (TextView)v.findViewById(R.id.contactlist_phone);
				RelativeLayout.LayoutParams contactlist_phone_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contactlist_phone_p.addRule(RelativeLayout.CENTER_VERTICAL);
				contactlist_phone_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				contactlist_phone_p.rightMargin = (int)(20.0f*ViewInfo.widthRatio);
				views.contactlist_phone.setLayoutParams(contactlist_phone_p);
				views.contactlist_phone.setTypeface(null, Typeface.BOLD);
				views.contactlist_phone.setTextColor(Color.BLACK);
				views.contactlist_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
				views.contactlist_phone.setId(2);
				v.setTag(views);
			} else {
				views = (ContactListAdapter.Views)v.getTag();
			}
			views.contactlist_name.setText(name_list.get(position));
			views.contactlist_phone.setText(phone_list.get(position));
			// Check state comes from the ListView, not from the recycled view, so a reused row
			// never shows another contact's mark.
			views.contactlist_checkbox.setChecked(((ListView)parent).isItemChecked(position));
			return v;
		}
		
		class Views {
			RelativeLayout contactlist_layout;
			CheckBox contactlist_checkbox;
			TextView contactlist_name;
			TextView contactlist_phone;
		}
	}
	
	/**
	 * Queries every contact sorted by localized display name; phoneBook reads the name and
	 * has-phone flag by position 1 and 2, so the projection order must stay as it is.
	 */
	private Cursor getURI() {
        Uri people = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[] {
        			ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER
        };
        String[] selectionArgs = null;
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        return getContentResolver().query(people, projection, null, selectionArgs, sortOrder);
    }

    /**
     * Runs on the background thread. Each contact gets one slot. If a contact has several numbers,
     * the last one read overwrites the others; a null number is stored as "0". Contacts with no
     * phone number keep a null slot and are dropped in the final loop, which fills the two member
     * lists on the UI thread, where the adapter reads them, so they stay the same length and
     * aligned by index.
     */
    public void phoneBook() {
        Cursor cursor = getURI();
        int contactCount = cursor.getCount();
        String people_list[] = new String[contactCount];
        String phone_list[] = new String[contactCount];
        int namecount=0;
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            do {
                                
                int contactId = cursor.getInt(idIndex);
                // HAS_PHONE_NUMBER is read as the string 1 when the contact has a number; only
                // then are its phone rows looked up by contact id.
                if (cursor.getString(2).equals("1")) {
                	Cursor phones = getContentResolver().query(
                			ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +  " = " + contactId, null, null);
                    while(phones.moveToNext()){
                    	String tmp_phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                    	if(tmp_phone == null) {
                    		phone_list[namecount] = "0";
                    	} else {
                    		phone_list[namecount] = Global.getPureString(tmp_phone);
                    	}
                    }
                    phones.close();
                }
                // namecount advances once per contact, with or without a number, so both arrays
                // stay indexed by cursor position.
                people_list[namecount] = cursor.getString(1);
                namecount++;
                
                
            } while (cursor.moveToNext() || namecount > contactCount);
            
        }
        cursor.close();
        runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		for(int i=0; i<people_list.length; i++) {
        			if(phone_list[i] != null) {
        				name_list.add(people_list[i]);
        				PhoneBookActivity.this.phone_list.add(phone_list[i]);
        			}
        		}
        		adapter.notifyDataSetChanged();
        	}
        });
    }
	
	/**
	 * Substring matcher for Hangul names: a search character that is a bare initial consonant
	 * matches any syllable starting with that consonant, and any other character must match
	 * exactly.
	 */
	class SoundSearcher {
		/**
		 * The 19 initial consonants in Unicode syllable order, so index n is the initial of the
		 * syllables in block n.
		 */
		private final char[] INITIAL_SOUND = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
				'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

		private static final char HANGUL_BEGIN_UNICODE = 0xac00; // 44032
		private static final char HANGUL_LAST_UNICODE = 0xd7a3; // 55203

		/**
		 * Syllables sharing one initial take 588 consecutive code points, 21 vowels times 28
		 * finals.
		 */
		private static final char HANGUL_BASE_UNIT = '까' - '가'; // 588
		public SoundSearcher() {
		}
		
		private boolean isInitialSound(char searchar) {
			for (char c : INITIAL_SOUND) {
				if (c == searchar) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Valid only for precomposed syllables, which matchString checks with isHangul first.
		 * Example: 나 is 45208; 45208 minus 44032 is 1176, divided by 588 is 2, giving ㄴ.
		 */
		private char getInitialSound(char c) {
			int hanBegin = (c - HANGUL_BEGIN_UNICODE);
			int index = hanBegin / HANGUL_BASE_UNIT;
			return INITIAL_SOUND[index];
		}
		
		private boolean isHangul(char c) {
			return HANGUL_BEGIN_UNICODE <= c && c <= HANGUL_LAST_UNICODE;
		}
		
		/**
		 * Tries every start i from 0 to seof and compares char by char. Example: value 홍길동, search
		 * ㄱㄷ gives seof 1; at i 0 the initial of 홍 is ㅎ, so it breaks; at i 1 the initials ㄱ and ㄷ
		 * match, t reaches 2 and it returns true.
		 */
		public boolean matchString(String value, String search) {
			int t = 0;
			int seof = value.length() - search.length();
			int slen = search.length();
			if (seof < 0)
				return false; // 제시 문자열이 더 길면 false
			for (int i = 0; i <= seof; i++) {
				t = 0;
				while (t < slen) {
					if (isInitialSound(search.charAt(t)) && // 초성 검색이면
							isHangul(value.charAt(i + t))) { // 현재 글자가 한글이면
						if (getInitialSound(value.charAt(i + t)) == search.charAt(t)) {
							t++;
						} else {
							break;
						}
					} else if (value.charAt(i + t) == search.charAt(t)) { // 초성검색이 아니면 그냥 글자를 비교
						t++;
					} else {
						break;
					}
				}
				if (t == slen) // 문자열 진체가 동일하면 true
					return true;
			}
			return false; // t != slen 인 경우
		}
	}
	/**
	 * Runs phoneBook in the background with the loading overlay shown before and removed after.
	 */
	private class LetsLoadContact extends AsyncTask<String, String, Integer> {
		@Override
		protected void onPreExecute() {
			// isShown keeps the overlay from being added twice; the lists are cleared before the
			// background read so a reload starts from empty.
			if(!loading_base.isShown()) {
				phonebook_layout.addView(loading_base);
			}
			name_list.clear();
			phone_list.clear();
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			phoneBook();
			return 1;
		}
	
		@Override
		protected void onPostExecute(Integer result) {
			// doInBackground always returns 1, so the adapter is always notified once more here.
			if(loading_base.isShown()) {
				phonebook_layout.removeView(loading_base);
			}
			if(result == 1)
				adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

}
