/*
 * Builds and shows one of five pages of a main menu from a JSON string: grouped sections, new
 * sections, an "act" list, a "top" list and a calendar. onCreate reads the "com" block (base URL
 * and language) and then builds the data for this fragment's page. onCreateView turns that data
 * into a ListView with a matching adapter. The calendar page builds nothing of its own: it shows
 * the static calendarItems list, which is filled when an old-sections page builds and merges the
 * birthday events passed to newInstance. Only the old-sections build also hands its sections to
 * the application object.
 */
package com.melrelia.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melrelia.cards2.MainApplication;
import com.melrelia.cards2.R;
import com.melrelia.core.adapters.AdapterMainActual;
import com.melrelia.core.adapters.AdapterMainCalender;
import com.melrelia.core.adapters.AdapterMainSectionCards;
import com.melrelia.core.model.ItemApps;
import com.melrelia.core.model.ItemCalendar;
import com.melrelia.core.model.ItemCalendarEvent;
import com.melrelia.core.model.ItemSection;
import com.melrelia.core.model.ItemSubSection;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMainMenuFrag extends Fragment {

	static final String TAG = "MelreLia ViewMainMenu";
	static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
	static final String ARGUMENT_STRING_MENU = "arg_string_menu";

	static final int PAGE_COUNT = 5;
	static final int PAGE_CURENT = 1;
	/**
	 * Page ids run from 0 to 4, one per page, which matches PAGE_COUNT; onCreate and onCreateView
	 * both switch on them.
	 */
	static final int ID_PAGE_ACT = 0;
	static final int ID_PAGE_SEC = 1;
	static final int ID_PAGE_NEW = 2;
	static final int ID_PAGE_TOP = 3;
	static final int ID_PAGE_CAL = 4;

	onClickSection startGridListener;

	// Calendar
	private static ArrayList<ItemCalendar> calendarItems = new ArrayList<ItemCalendar>();
	public ArrayList<ItemCalendarEvent> ecal = new ArrayList<ItemCalendarEvent>();
	private ArrayList<ItemCalendar> calDates = new ArrayList<ItemCalendar>();
	private ArrayList<ArrayList<ItemCalendarEvent>> calEvents = new ArrayList<ArrayList<ItemCalendarEvent>>();
	private ArrayList<ItemCalendarEvent> eventItems = new ArrayList<ItemCalendarEvent>();
	private static String currentDate;
	/**
	 * Like calendarItems, currentDate and this position are static, so every fragment's calendar
	 * page reads the values left by the most recent old-sections build.
	 */
	private static int currentDateCalendarPosition;

	private MainApplication mApplication;

	private Activity mActivity;
	private Context mContext;

	private ListView secList;
	private ListView actList;
	private ListView topList;

	/**
	 * The value matches no page id until onCreate reads the argument, and onCreateView returns
	 * null for an unmatched id.
	 */
	private int pageNumber = -99;
	private Intent nxtIntent;
	private String strResult;
	private String url_dmenu;
	private String curLang;

	private String curTitle;
	private ItemSubSection subItem;

	private JSONObject jRes = null;
	private JSONObject jCom = null;
	private JSONObject jSec = null;
	private JSONObject jAct = null;
	private JSONObject jTop = null;

	private JSONObject jApp = null;
	private JSONArray jaName = null;
	private JSONArray jaPlay = null;
	private JSONArray jaIcon = null;
	private JSONArray jaColor = null;
	private ArrayList<ItemApps> appsPodval = new ArrayList<ItemApps>();

	private ArrayList<ItemSubSection> actData;
	private ArrayList<ItemSubSection> topData;

	// json node ids
	private List<Integer> msec = new ArrayList<Integer>();
	/**
	 * These lists are scratch buffers filled in step, one entry per JSON row at the same index.
	 * They are turned into section or item objects and then cleared.
	 */
	private List<String> nsec = new ArrayList<String>();
	private List<String> isec = new ArrayList<String>();
	private List<Integer> mkey = new ArrayList<Integer>();
	private List<String> nkey = new ArrayList<String>();
	private List<String> rkey = new ArrayList<String>();
	private List<String> ikey = new ArrayList<String>();
	private List<String> ckey = new ArrayList<String>();
	private List<String> dkey = new ArrayList<String>();
	private List<String> lrec = new ArrayList<String>();

	private List<Integer> krec = new ArrayList<Integer>();
	private List<Integer> orec = new ArrayList<Integer>();

	private ArrayList<ItemSection> sections;
	private ArrayList<ItemSection> sectionsNew;
	/**
	 * Static, so each newInstance call replaces the list for every fragment; only the old-sections
	 * build reads it.
	 */
	private static ArrayList<ItemCalendarEvent> birthDayEvents;

	static final int ANDROID_04_0 = 14;
	static final int ANDROID_04_0_4 = 15;
	static final int ANDROID_04_1 = 16;
	static final int ANDROID_04_3_1 = 18;
	static final int ANDROID_04_4 = 19;
	static final int ANDROID_04_4_4 = 20;
	static final int ANDROID_05_0 = 21;
	static final int ANDROID_05_1_1 = 22;
	static final int ANDROID_06_0 = 23;
	static final int ANDROID_07_0 = 24;
	static final int ANDROID_07_1_2 = 25;
	static final int ANDROID_08_0 = 26;
	static final int ANDROID_08_1 = 27;
	static final int ANDROID_09 = 28;
	static final int ANDROID_10 = 29;
	static final int ANDROID_11 = 30;
	static final int ANDROID_12 = 31;
	static final int ANDROID_12_1 = 32;
	static final int ANDROID_13 = 33;
	static final int ANDROID_14 = 34;

	/**
	 * The birthday events are handed over through a setter; the page number and the JSON text
	 * live in the arguments, so a fragment the system recreates still has its menu.
	 */
	static ViewMainMenuFrag newInstance(int page, String res, ArrayList<ItemCalendarEvent> items) {
		ViewMainMenuFrag pageFragment = new ViewMainMenuFrag();
		Bundle arguments = new Bundle();
		arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
		arguments.putString(ARGUMENT_STRING_MENU, res);
		pageFragment.setArguments(arguments);

		// The items go into a static field rather than the arguments, so a recreated fragment sees
		// whatever list the last newInstance call left.
		pageFragment.setBirthDayEvents(items);

		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		mContext = mActivity.getApplicationContext();
		mApplication = ((MainApplication) mActivity.getApplicationContext());

		pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
		strResult = getArguments().getString(ARGUMENT_STRING_MENU);

		// If "com" or "dmenu" is missing, url_dmenu stays empty and curLang may stay null. The
		// URLs built later are then just the item ids.
		String dmenu = "";
		try {
			jRes = new JSONObject(strResult);
			jCom = jRes.getJSONObject("com");
			dmenu = jCom.getString("dmenu");
			curLang = jCom.getString("lang");
		} catch (JSONException e) {
			// keep whatever was read so far
		}
		url_dmenu = dmenu;

		// There is no case for ID_PAGE_CAL, because the calendar page shows the static calendar
		// data that a ID_PAGE_SEC build produces.
		switch (pageNumber) {
			case ID_PAGE_SEC:
				// old sections
				sections = createArraysSec(false);
				break;
			case ID_PAGE_NEW:
				// new section
				sectionsNew = createArraysSec(true);
				break;
			case ID_PAGE_ACT:
				// make actual
				createArraysAct("act");
				break;
			case ID_PAGE_TOP:
				// make top
				createArraysAct("top");
				break;
		}

	}

	private void setBirthDayEvents(ArrayList<ItemCalendarEvent> items) {
		birthDayEvents = items;
	}

	/**
	 * Reads "secnew" when news is true, otherwise "sec", into parallel lists, and collects dated
	 * rows as calendar events. It then groups consecutive rows with the same msec into sections
	 * with subsections. For old sections it also merges birthdays, rebuilds the static calendar
	 * and passes the sections to the application.
	 */
	private ArrayList<ItemSection> createArraysSec(boolean news) {

		// ####################################### JSON DECODE
		try {
			if (news) {
				jSec = jRes.getJSONObject("secnew");
			} else {

				jSec = jRes.getJSONObject("sec");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// return empty array
		if (jSec == null) {
			return new ArrayList<ItemSection>();
		}

		// The lists are emptied first so rows from an earlier build cannot shift the indexes.
		msec.clear();
		nsec.clear();
		isec.clear();
		mkey.clear();
		nkey.clear();
		ckey.clear();
		dkey.clear();
		// Events
		eventItems.clear();

		try {
			JSONArray amsec = jSec.getJSONArray("msec");
			JSONArray ansec = jSec.getJSONArray("nsec");
			JSONArray aisec = jSec.getJSONArray("isec");
			// --------------
			JSONArray amkey = jSec.getJSONArray("mkey");
			JSONArray ankey = jSec.getJSONArray("nkey");
			JSONArray ackey = jSec.getJSONArray("ckey");
			JSONArray aikey = jSec.getJSONArray("ikey");
			JSONArray axkey = jSec.getJSONArray("xkey");
			JSONArray aykey = jSec.getJSONArray("ykey");

			if (amkey != null) {
				// The row count comes from mkey, and every other array is read at the same index.
				// A shorter array throws JSONException, which stops reading at that row.
				for (int i = 0; i < amkey.length(); i++) {
					// sek
					msec.add(amsec.getInt(i));
					nsec.add(ansec.getString(i));
					isec.add(aisec.getString(i));
					// keys in sec
					mkey.add(amkey.getInt(i));
					nkey.add(ankey.getString(i));
					ckey.add(ackey.getString(i));
					// now dkey
					String xk = axkey.getString(i);
					String yk = aykey.getString(i);
					String dx = "";

					// A row gets a date only when xkey is non-empty and ykey is not "0". The first
					// two characters of xkey are the day and the next two are the month, so
					// isoDate has the yyyy/MM/dd form.
					if (!xk.equals("") && !yk.equals("0")) {
						// make iso date - ykey = year , xkey - day-month(2)
						String isoDate = (yk + "/" + xk.substring(2,4) + "/" + xk.substring(0,2));
						// for correct sorting
						SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd");
						// for day of week
						Calendar c = Calendar.getInstance();
						// "E" formats the abbreviated weekday name in the default locale.
						SimpleDateFormat response = new SimpleDateFormat("E");
						Date myDate = null;
						String weekDay;
						try {
							myDate = sim.parse(isoDate);
							c.setTime(myDate);
							weekDay = response.format(c.getTime());
						} catch (ParseException e) {
							weekDay = "";
						}
						// a date that does not parse leaves the row undated
						if (myDate != null) {
							// short date for the key
							dx = DateFormat.getDateInstance(DateFormat.SHORT).format(myDate);

							// fill Event
							ItemCalendarEvent evt;
							evt = new ItemCalendarEvent();
							// Rows from the menu get tevn 1; the calendar build treats tevn 0 as a
							// birthday.
							evt.tevn = 1;
							evt.devn = isoDate;
							evt.xevn = DateFormat.getDateInstance(DateFormat.LONG).format(myDate);
							evt.wevn = weekDay;
							evt.nevn = ankey.getString(i);

							evt.mkey = amkey.getInt(i);
							evt.ievn = aikey.getString(i);
							// uri - with url and id
							evt.uevn = Uri.parse(url_dmenu + aikey.getString(i));

							// events
							eventItems.add(evt);
						}
					}
					// Every row adds to dkey, with "" for an undated one, so dkey stays aligned
					// with the other lists.
					dkey.add(dx);
				}
				// +++++++++++++++++++++++++++++++
				// add birthDayEvents to Events if needed
				if (!news) {
					if (birthDayEvents != null) {
						for (int i = 0; i < birthDayEvents.size(); i++) {
							// Birthday events are added by reference, so the mkey change in the
							// calendar build alters the objects held in the static birthDayEvents
							// list.
							eventItems.add(birthDayEvents.get(i));
						}
					}
				}
				// The grouping by date below only merges neighbouring entries, so it depends on
				// the order this sort leaves.
				Collections.sort(eventItems);
				// +++++++++++++++++++++++++++++++

				// read app
				jApp = jRes.getJSONObject("app");
				appsPodval.clear();

				if (jApp != null) {

					jaName = jApp.getJSONArray("name");
					jaPlay = jApp.getJSONArray("play");
					jaIcon = jApp.getJSONArray("icon");
					jaColor = jApp.getJSONArray("color");

					// The "play", "icon" and "color" arrays are read at the indexes of "name", one
					// ItemApps per name.
					for (int i = 0; i < jaName.length(); i++) {
						ItemApps ia = new ItemApps();
						// app
						ia.name = jaName.getString(i);
						ia.play = jaPlay.getString(i);
						ia.icon = jaIcon.getString(i);
						ia.color = jaColor.getString(i);
						// add to array
						appsPodval.add(ia);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sections
		ArrayList<ItemSection> secItems = new ArrayList<ItemSection>();
		// SubSections
		ArrayList<ItemSubSection> secSubItems = new ArrayList<ItemSubSection>();

		Integer cursec = null;
		ItemSection mi = null;

		// A section is stored only when the next one starts, so the last one is stored after the
		// loop; with no rows there is none.
		for (int i = 0; i < msec.size(); i++) {
			// A new section starts whenever msec changes. For example, msec [3,3,5] gives section
			// 3 with two subsections and section 5 with one. The same msec appearing again later
			// starts a second section.
			if (cursec == null || !cursec.equals(msec.get(i))) {
				// store the previous section
				if (i > 0) {
					mi.setSubSections(secSubItems);
					secItems.add(mi);
				}

				cursec = msec.get(i);
				mi = new ItemSection();
				mi.msec = msec.get(i);
				mi.nsec = nsec.get(i);
				mi.isec = isec.get(i);
				// new subsection list
				secSubItems = new ArrayList<ItemSubSection>();
			}

			ItemSubSection ms = new ItemSubSection();
			ms.msec = msec.get(i);
			ms.mkey = mkey.get(i);
			ms.nkey = nkey.get(i);
			ms.ckey = ckey.get(i);
			ms.dkey = dkey.get(i);

			secSubItems.add(ms);
		}
		if (mi != null) {
			mi.setSubSections(secSubItems);
			secItems.add(mi);
		}

		msec.clear();
		nsec.clear();
		isec.clear();
		mkey.clear();
		nkey.clear();
		ckey.clear();
		dkey.clear();

		// A lone section starts expanded, and the click handler in viewSec keeps it open.
		if (secItems.size() == 1) {
			secItems.get(0).vsec = true;
		}

		if (!news) {
			// set current date
			currentDate = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());

			// The static list is rebuilt from scratch on each old-sections build.
			calendarItems.clear();

			// This local list shadows the calEvents field; each date group gets a new one.
			ArrayList<ItemCalendarEvent> calEvents = new ArrayList<ItemCalendarEvent>();
			currentDateCalendarPosition = 0;

			ItemCalendar mci = null;

			String prDate = "";

			for (int i = 0; i < eventItems.size(); i++) {
				// Consecutive events with the same devn form one ItemCalendar. If the same date
				// appears in two separate places, it yields two entries.
				if (!eventItems.get(i).devn.equals(prDate)) {
					// store the previous date
					if (i > 0) {
						mci.setEvents(calEvents);
						calendarItems.add(mci);
					}
					// new Object
					prDate = eventItems.get(i).devn;
					// count dates before the current date
					if (prDate.compareTo(currentDate) < 0) {
						// Comparing the strings works because both use the fixed-width yyyy/MM/dd
						// form. For example, dates d1 < d2 < today < d3 give a position of 2,
						// which is the index of d3's group.
						currentDateCalendarPosition = currentDateCalendarPosition + 1;
					}

					calEvents = new ArrayList<ItemCalendarEvent>();
					mci = new ItemCalendar();

					mci.dcal = eventItems.get(i).devn;
					mci.xcal = eventItems.get(i).xevn;
					mci.wcal = eventItems.get(i).wevn;
				}

				// special for birthdays
				if (eventItems.get(i).tevn == 0) {
					// birthday events get the section key of the current language
					switch (curLang) {
						// Each language sends birthdays to its own section key; a language without
						// a case leaves mkey unchanged.
						case "de":
							eventItems.get(i).mkey = 14;
							break;
						case "en":
							eventItems.get(i).mkey = 9;
							break;
						case "es":
							eventItems.get(i).mkey = 209;
							break;
						case "fr":
							eventItems.get(i).mkey = 207;
							break;
						case "it":
							eventItems.get(i).mkey = 285;
							break;
						case "pt":
							eventItems.get(i).mkey = 228;
							break;
						case "ru":
							eventItems.get(i).mkey = 693;
							break;
					}
				}

				// The calendar stores a fresh copy of each event, so later changes to eventItems
				// entries do not reach it.
				ItemCalendarEvent mce = new ItemCalendarEvent();
				mce.tevn = eventItems.get(i).tevn;
				mce.devn = eventItems.get(i).devn;
				mce.wevn = eventItems.get(i).wevn;
				mce.xevn = eventItems.get(i).xevn;
				mce.nevn = eventItems.get(i).nevn;

				mce.ievn = eventItems.get(i).ievn;
				mce.uevn = eventItems.get(i).uevn;

				mce.mkey = eventItems.get(i).mkey;

				// add key items to array
				calEvents.add(mce);
			}
			// last from loop
			if (mci != null) {
				mci.setEvents(calEvents);
			}

			// The last group is only stored after the loop; with no events, calendarItems stays
			// empty.
			if (mci != null && mci.dcal != null) {
				calendarItems.add(mci);
			}
			// set in App
			mApplication.setSections(secItems);

		}

		// This runs for the news page too, re-sorting the static list built by the old-sections
		// page.
		Collections.sort(calendarItems);

		return secItems;
	}

	/**
	 * Reads the "act" or "top" block, named by ss, into parallel lists and builds one
	 * ItemSubSection per row into actData or topData. Each row gets a localized numeric date when
	 * it has one.
	 */
	private void createArraysAct(String ss) {

		// ####################################### JSON DECODE
		try {
			jSec = jRes.getJSONObject(ss);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jSec == null) {
			return;
		}

		mkey.clear();
		nkey.clear();
		rkey.clear();
		ikey.clear();
		ckey.clear();

		try {

			JSONArray amkey = jSec.getJSONArray("mkey");
			JSONArray ankey = jSec.getJSONArray("nkey");
			JSONArray arkey = jSec.getJSONArray("rkey");
			JSONArray aikey = jSec.getJSONArray("ikey");
			JSONArray ackey = jSec.getJSONArray("ckey");
			// dkey
			JSONArray axkey = jSec.getJSONArray("xkey");
			JSONArray aykey = jSec.getJSONArray("ykey");
			String xk, yk;

			if (amkey != null) {
				// As in createArraysSec, mkey gives the row count and every other array must have
				// at least that many entries.
				for (int i = 0; i < amkey.length(); i++) {

					mkey.add(amkey.getInt(i));
					nkey.add(ankey.getString(i));
					rkey.add(arkey.getString(i));
					ikey.add(aikey.getString(i));
					ckey.add(ackey.getString(i));

					// now dkey
					xk = axkey.getString(i);
					yk = aykey.getString(i);
					String sd = "";
					// A ykey shorter than a four-digit year, such as "0", leaves the row undated.
					if (xk.length() > 0 && yk.length() >= 4) {
						// ykey = year, xkey = day and month
						int third = Integer.parseInt(yk.substring(0, 4));
						// GregorianCalendar months start at zero, hence second - 1: an xkey month
						// of "03" becomes 2, which is March.
						int second = Integer.parseInt(xk.substring(2, 4));
						int first = Integer.parseInt(xk.substring(0, 2));
						GregorianCalendar mydate = new GregorianCalendar(third, second - 1, first);
						// numeric date with year
						int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
										| DateUtils.FORMAT_NUMERIC_DATE;
						// The flags ask for a date with year in numeric form, laid out by
						// DateUtils for the device's locale.
						sd = DateUtils.formatDateTime(mContext, mydate.getTimeInMillis(), flags);
					}
					dkey.add(sd);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The old list is cleared before it is replaced, which also empties it for anything still
		// holding it.
		if (ss.equals("act")) {
			if (actData != null) {
				actData.clear();
			}
			actData = new ArrayList<ItemSubSection>();
		} else {
			if (topData != null) {
				topData.clear();
			}
			topData = new ArrayList<ItemSubSection>();
		}

		// Uses mkey's size, with dkey read at the same index.
		for (int i = 0; i < mkey.size(); i++) {
			// ---------------
			subItem = new ItemSubSection();
			// keys in sec
			subItem.mkey = mkey.get(i);
			subItem.nkey = nkey.get(i);
			subItem.rkey = rkey.get(i);
			subItem.ikey = ikey.get(i);
			subItem.ckey = ckey.get(i);
			subItem.dkey = dkey.get(i);

			if (ss.equals("act")) {
				actData.add(subItem);
			} else {
				topData.add(subItem);
			}
		}

		mkey.clear();
		nkey.clear();
		rkey.clear();
		ikey.clear();
		ckey.clear();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v;

		// An unknown page number, including the initial -99, returns null, so the fragment has no
		// view.
		switch (pageNumber) {
			case ID_PAGE_SEC:
				v = viewSec(inflater, sections, false);
				break;

			case ID_PAGE_NEW:
				v = viewSec(inflater, sectionsNew, true);
				break;
			case ID_PAGE_ACT:
				v = viewAct(inflater, actData, "act");
				break;
			case ID_PAGE_TOP:
				v = viewAct(inflater, topData, "top");
				break;

			case ID_PAGE_CAL:
				v = viewCal(inflater);
				break;

			default:
				v = null;
				break;
		}

		return v;
	}

	private View viewSec(LayoutInflater inflater, ArrayList<ItemSection> sections, boolean onlyNews) {

		// The layout is inflated without a parent; the framework attaches the returned view.
		View v = inflater.inflate(R.layout.frag_sec, null);

		// With no sections, the bare layout is returned with no adapter or click handling.
		if (sections != null && sections.size() > 0) {

			AdapterMainSectionCards adapter;
			adapter = new AdapterMainSectionCards(mActivity, R.layout.frag_sec_lst, sections, appsPodval, url_dmenu);
			adapter.setNewsOnly(onlyNews);
			secList = (ListView) v.findViewById(R.id.secListView);

			secList.setAdapter(adapter);
			secList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					ImageView imv;
					LinearLayout subsect = null;

					imv = (ImageView) view.findViewById(R.id.groupIndicator);
					subsect = (LinearLayout) view.findViewById(R.id.card_subsections);
					if (subsect == null) {
						return;
					}

					// Tapping a card toggles its subsection block and turns the indicator 180
					// degrees while it is open. A lone section is always reopened. The state is
					// kept on the section item in vsec, so it is not lost with the row view.
					if (subsect.getVisibility() == View.GONE || sections.size() == 1) {
						subsect.setVisibility(View.VISIBLE);
						imv.setRotation(180f);
						sections.get(position).vsec = true;
					} else {
						subsect.setVisibility(View.GONE);
						imv.setRotation(0f);
						sections.get(position).vsec = false;
					}
				}
			});

		}

		return v;
	}

	private View viewAct(LayoutInflater inflater, final ArrayList<ItemSubSection> data, String type) {

		View v = inflater.inflate(R.layout.frag_act, null);

		if (data != null) {

			AdapterMainActual adapter;
			adapter = new AdapterMainActual(mActivity, R.layout.frag_act_lst, data, url_dmenu, type);

			actList = (ListView) v.findViewById(R.id.listView);
			actList.setAdapter(adapter);
			actList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					int _m = 0;
					String _nkey = "";

					// The list passed in is compared by reference with topData to decide which
					// list the position indexes.
					if (topData == data) {
						_m = topData.get(position).mkey;
						_nkey = topData.get(position).nkey;
					} else {
						_m = actData.get(position).mkey;
						_nkey = actData.get(position).nkey;
					}

					// Opening the grid only happens when the host activity is MainMenu2; any other
					// host ignores the tap.
					if (mActivity instanceof MainMenu2) {
						((MainMenu2) mActivity).startGridView(_m, _nkey, false);
					}

				}
			});

		}

		return v;
	}

	private View viewCal(LayoutInflater inflater) {

		View v = inflater.inflate(R.layout.frag_cal, null);

		// This reads the static calendar data, so the page is empty until an old-sections fragment
		// has built it.
		if (calendarItems != null && calendarItems.size() > 0) {

			AdapterMainCalender adapter;
			// add calendarItems to frag_cal_lst
			adapter = new AdapterMainCalender(mActivity, R.layout.frag_cal_lst, calendarItems, url_dmenu, currentDateCalendarPosition, currentDate);
			secList = (ListView) v.findViewById(R.id.calListView);
			secList.setAdapter(adapter);
			// set selection to current date
			secList.setSelection(currentDateCalendarPosition);
			// Taps on calendar rows do nothing here.
			secList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
		}
		return v;
	}

	/**
	 * Callback shape for opening a section's grid from its key and a title.
	 */
	public interface onClickSection {
		void startGridView(int section, String title);
	}

}
