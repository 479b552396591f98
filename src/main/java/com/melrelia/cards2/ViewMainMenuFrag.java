/*
 * Renders one of the main menu's four pages from a menu JSON string handed in through the fragment
 * arguments. onCreate parses that string, reads the shared "com" block for the resource base URL
 * and language, and then builds only the model the page needs: grouped sections with subsections,
 * a flat "act" or "top" list, or calendar events grouped by date. onCreateView inflates the
 * matching layout and gives the prepared lists to an adapter, so onCreate must have run first. The
 * section page also stores its subsections and dated events in MainApplication, and the calendar
 * page reads its events from MainApplication.getCalEvents().
 */
package com.melrelia.cards2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display 4 View Pages into Main Menu
 */

public class ViewMainMenuFrag extends Fragment
{
    static final String TAG = "MelreLia ViewMainMenu";

    /**
     * API level numbers compared with Build.VERSION.SDK_INT; for example, 26 is the level of
     * Android 8.0.
     */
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
     * Bundle keys written by newInstance and read back in onCreate.
     */
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    static final String ARGUMENT_STRING_MENU = "arg_string_menu";

    /**
     * Page indices used by the switch statements in onCreate and onCreateView.
     */
    static final int ID_PAGE_ACT = 0;
    static final int ID_PAGE_SEC = 1;
    static final int ID_PAGE_TOP = 2;
    static final int ID_PAGE_CAL = 3;
    static final int PAGE_COUNT = 4;
    static final int PAGE_CURENT = 1;

    /**
     * Replaced in onCreate by the argument value; a number outside 0..3 builds no model and makes
     * onCreateView return null.
     */
    private int pageNumber = -99;

    private Context mContext;
    private Activity mActivity;
    private Resources mResources;
    private MainApplication mApplication;

    /**
     * jRes is the whole parsed menu and jCom its common block; jSec holds whichever page block the
     * current page reads.
     */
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

    private ListView secList;
    private ListView actList;
    private ListView topList;

    /**
     * Scratch lists filled in parallel from the JSON arrays of the same names, so index i in every
     * list refers to the same row; they are cleared once the row objects are built.
     */
    private List<Integer> msec = new ArrayList<Integer>();
    private List<String> nsec = new ArrayList<String>();
    private List<String> isec = new ArrayList<String>();
    private List<Integer> mkey = new ArrayList<Integer>();
    private List<String> nkey = new ArrayList<String>();
    private List<String> rkey = new ArrayList<String>();
    private List<String> ikey = new ArrayList<String>();
    private List<String> ckey = new ArrayList<String>();
    private List<String> dkey = new ArrayList<String>();

    /**
     * App entries from the "app" block, passed to the section adapter together with the groups.
     */
    private ArrayList<ItemApps> appsPodval = new ArrayList<ItemApps>();

    private List<String> lrec = new ArrayList<String>();
    private List<Integer> krec = new ArrayList<Integer>();
    private List<Integer> orec = new ArrayList<Integer>();

    /**
     * groupData holds one ItemSection per run of equal msec values, and childData at the same
     * index holds that group's subsection rows.
     */
    private ArrayList<ItemSection> groupData;
    private ArrayList<ItemSubSection> childDataItem;
    private ArrayList<ArrayList<ItemSubSection>> childData;
    private ArrayList<ItemSubSection> topData;
    private ArrayList<ItemSubSection> actData;
    private ItemSection secItem;
    private ItemSubSection subItem;

    private String strResult;
    private String url_dmenu;
    private String curLang;
    private String curTitle;
    private Intent nxtIntent;

    onClickSection startGridListener;

    /**
     * On the section page this holds the dated events, sorted; on the calendar page it is replaced
     * by the list from MainApplication.
     */
    public ArrayList<ItemCalendarEvent> ecal = new ArrayList<>();
    /**
     * calDates has one entry per distinct date, and calEvents at the same index holds the events
     * for that date.
     */
    private ArrayList<ItemCalendar> calDates = new ArrayList<>();
    private ArrayList<ArrayList<ItemCalendarEvent>> calEvents = new ArrayList<>();

    /**
     * calCurPos counts the distinct dates earlier than today and becomes the list's first visible
     * row; calDate is today as yyyy/MM/dd.
     */
    private int calCurPos;
    private String calDate;

    /**
     * Create a new instance for the given page number and main menu JSON.
     */
    static ViewMainMenuFrag newInstance(int pageNumber, String param_mainMenu)
    {
        // Arguments go into a Bundle rather than constructor fields so that Android can restore
        // them when it recreates the fragment.
        ViewMainMenuFrag f = new ViewMainMenuFrag();

        Bundle args = new Bundle();
        args.putInt(ARGUMENT_PAGE_NUMBER, pageNumber);
        args.putString(ARGUMENT_STRING_MENU,param_mainMenu);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        // The cast requires the app's Application class to be MainApplication.
        mApplication = (MainApplication)mActivity.getApplicationContext();

        mContext = mActivity.getApplicationContext();
        mResources = mContext.getResources();

        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        strResult = getArguments().getString(ARGUMENT_STRING_MENU);

        String dmenu = "";

        // A parse error is only printed: url_dmenu then stays empty and curLang stays null.
        try
        {
            jRes = new JSONObject(strResult);
            jCom = jRes.getJSONObject("com");
            dmenu = jCom.getString("dmenu");
            curLang = jCom.getString("lang");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        url_dmenu = dmenu;

        // Android versions below 26 load the resources over http instead of https.
        if (Build.VERSION.SDK_INT < ANDROID_08_0)
        {
            // replace changes every "https" in the string, not only the scheme.
            url_dmenu = url_dmenu.replace("https","http");
        }

        // Builds only the model for this page; onCreateView switches on the same number to choose
        // the matching view.
        switch (pageNumber)
        {
            case ID_PAGE_SEC:
            {
                createArraysSec();
                break;
            }
            case ID_PAGE_ACT:
            {
                createArraysAct("act");
                break;
            }
            case ID_PAGE_TOP:
            {
                createArraysAct("top");
                break;
            }
            case ID_PAGE_CAL:
            {
                createArraysCal();
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The act and top pages share one view builder and differ only in the list and section
        // name passed in.
        switch (pageNumber)
        {
            case ID_PAGE_SEC: return viewSec(inflater);
            case ID_PAGE_ACT: return viewAct(inflater, actData, "act");
            case ID_PAGE_TOP: return viewAct(inflater, topData, "top");
            case ID_PAGE_CAL: return viewCal(inflater);
        }
        return null;
    }

    // --------------------------------------------------------------------------------------------
    // Create arrays for "sec" section
    // --------------------------------------------------------------------------------------------
    private void createArraysSec()
    {
        try
        {
            jSec = jRes.getJSONObject("sec");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Clearing first stops a repeated call from appending to rows of an earlier parse; ecal is
        // cleared too, so it holds only the events from this parse.
        msec.clear();
        nsec.clear();
        isec.clear();
        mkey.clear();
        nkey.clear();
        ckey.clear();
        dkey.clear();
        ecal.clear();

        try
        {
            JSONArray msec_ja = jSec.getJSONArray("msec");
            JSONArray nsec_ja = jSec.getJSONArray("nsec");
            JSONArray isec_ja = jSec.getJSONArray("isec");
            JSONArray mkey_ja = jSec.getJSONArray("mkey");
            JSONArray nkey_ja = jSec.getJSONArray("nkey");
            JSONArray ckey_ja = jSec.getJSONArray("ckey");
            JSONArray ikey_ja = jSec.getJSONArray("ikey");

            // xkey holds day and month as "DDMM" (characters 0-1 are the day, 2-3 the month), and
            // ykey holds the year.
            JSONArray xkey_ja = jSec.getJSONArray("xkey");
            JSONArray ykey_ja = jSec.getJSONArray("ykey");

            if (mkey_ja != null)
            {
                // The loop runs to the length of mkey, so every other array needs at least as many
                // entries; a shorter one makes get throw JSONException, which skips the rest of
                // this block, including the app list.
                for (int i = 0; i < mkey_ja.length(); i++)
                {
                    msec.add(msec_ja.getInt(i));
                    nsec.add(nsec_ja.getString(i));
                    isec.add(isec_ja.getString(i));
                    mkey.add(mkey_ja.getInt(i));
                    nkey.add(nkey_ja.getString(i));
                    ckey.add(ckey_ja.getString(i));

                    String xkey = xkey_ja.getString(i);
                    String ykey = ykey_ja.getString(i);

                    String xyDate = "";
                    String weDate = "";
                    String mdDate = "";

                    // A row is dated only when xkey is non-empty and ykey is not "0"; the
                    // substring calls need xkey to be at least four characters long.
                    if (!xkey.equals("") && !ykey.equals("0"))
                    {
                        String mon = xkey.substring(2,4);
                        String day = xkey.substring(0,2);

                        String ymd = ykey + "/" + mon + "/" + day;

                        // The pattern matches the ymd string built above, and the parsed Date
                        // feeds both the weekday and the locale formats below.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                        Calendar cal = Calendar.getInstance();
                        // "E" yields the abbreviated weekday name in the default locale.
                        SimpleDateFormat sdw = new SimpleDateFormat("E");
                        Date date = null;

                        try
                        {
                            date = sdf.parse(ymd);
                            cal.setTime(date);

                            weDate = sdw.format(cal.getTime());
                        }
                        catch (ParseException e)
                        {
                            // Nothing to do, just leave weDate blank
                        }

                        // a date that does not parse leaves the row undated
                        if (date != null)
                        {
                            // The short form becomes this row's dkey text; the long form is stored
                            // on the event for the calendar headers.
                            mdDate = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
                            xyDate = DateFormat.getDateInstance(DateFormat.LONG) .format(date);

                            // tevn 1 marks events taken from the menu rows; createArraysCal
                            // reassigns mkey only for events with tevn 0. The event URI is the
                            // base URL with ikey appended.
                            ItemCalendarEvent tmevent = new ItemCalendarEvent();
                            tmevent.tevn = 1;
                            tmevent.devn = ymd;
                            tmevent.xevn = xyDate;
                            tmevent.wevn = weDate;
                            tmevent.nevn = nkey_ja.getString(i);
                            tmevent.mkey = mkey_ja.getInt(i);
                            tmevent.ievn = ikey_ja.getString(i);
                            tmevent.uevn = Uri.parse(url_dmenu + ikey_ja.getString(i));
                            ecal.add(tmevent);
                        }
                    }
                    // dkey gets an entry for every row, empty when undated, so it stays
                    // index-aligned with the other lists.
                    dkey.add(mdDate);
                }

                // Sort the events by date.
                Collections.sort(ecal, new Comparator<ItemCalendarEvent>()
                {
                    @Override
                    public int compare(ItemCalendarEvent o1, ItemCalendarEvent o2)
                    {
                        return o1.getDate().compareTo(o2.getDate());
                    }
                });

                // Apps are read only after all section rows parse; each index takes name, play,
                // icon and color, bounded by the length of the name array.
                jApp = jRes.getJSONObject("app");
                appsPodval.clear();

                if (jApp != null)
                {
                    jaName = jApp.getJSONArray("name");
                    jaPlay = jApp.getJSONArray("play");
                    jaIcon = jApp.getJSONArray("icon");
                    jaColor = jApp.getJSONArray("color");

                    for (int i = 0; i < jaName.length(); i++)
                    {
                        ItemApps tmapps = new ItemApps();

                        tmapps.name = jaName.getString(i);
                        tmapps.play = jaPlay.getString(i);
                        tmapps.icon = jaIcon.getString(i);
                        tmapps.color = jaColor.getString(i);

                        appsPodval.add(tmapps);
                    }
                }
            }
        }
        catch (JSONException jex)
        {
            jex.printStackTrace();
        }

        // Groups follow runs of adjacent equal msec values: msec [3,3,5] gives group 3 with two
        // children and group 5 with one. A value that comes back after a different one starts a
        // separate group.
        groupData = new ArrayList<>();
        childData = new ArrayList<>();

        Integer lm_sec = 0;

        for (int i = 0, m = msec.size(); i < m; i++)
        {
            Integer lp_sec = msec.get(i);
            // True for the first row, or whenever the section number differs from the previous
            // row's.
            Boolean fl_sec = i > 0 && lp_sec.equals(lm_sec) ? false : true;

            if (fl_sec)
            {
                // The previous group's children are closed before a new group opens, which keeps
                // childData aligned with groupData.
                if (i > 0) { childData.add(childDataItem); }

                secItem = new ItemSection();
                secItem.msec = msec.get(i);
                secItem.nsec = nsec.get(i);
                secItem.isec = isec.get(i);
                groupData.add(secItem);

                lm_sec = msec.get(i);
                childDataItem = new ArrayList<>();
            }

            subItem = new ItemSubSection();
            subItem.msec = msec.get(i);
            subItem.mkey = mkey.get(i);
            subItem.nkey = nkey.get(i);
            subItem.ckey = ckey.get(i);
            subItem.dkey = dkey.get(i);
            childDataItem.add(subItem);

        }
        // Closes the last group's children, which the loop never adds itself.
        childData.add(childDataItem);

        // The model now lives in groupData and childData, so the scratch rows are dropped.
        msec.clear();
        nsec.clear();
        isec.clear();
        mkey.clear();
        nkey.clear();
        ckey.clear();
        dkey.clear();

        // Stores the subsections and dated events in the application object for use outside this
        // fragment.
        mApplication.setSubSections(childData);
        mApplication.setHollydays(ecal);
    }

    // --------------------------------------------------------------------------------------------
    // Create arrays for "act" and "top" sections
    // --------------------------------------------------------------------------------------------
    private void createArraysAct(String section)
    {
        try
        {
            // When the block is missing, jSec stays null and the method returns early, leaving
            // actData or topData null; viewAct shows an empty layout in that case.
            jSec = jRes.getJSONObject(section);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Sanity check for missing section
        if (jSec == null)
            return;

        mkey.clear();
        nkey.clear();
        rkey.clear();
        ikey.clear();
        ckey.clear();

        try
        {
            // All seven arrays must be present and at least as long as mkey, or JSONException ends
            // the reading of rows.
            JSONArray mkey_ja = jSec.getJSONArray("mkey");
            JSONArray nkey_ja = jSec.getJSONArray("nkey");
            JSONArray rkey_ja = jSec.getJSONArray("rkey");
            JSONArray ikey_ja = jSec.getJSONArray("ikey");
            JSONArray ckey_ja = jSec.getJSONArray("ckey");
            JSONArray xkey_ja = jSec.getJSONArray("xkey");
            JSONArray ykey_ja = jSec.getJSONArray("ykey");

            if (mkey_ja != null)
            {
                for (int i = 0; i < mkey_ja.length(); i++)
                {
                    mkey.add(mkey_ja.getInt(i));
                    nkey.add(nkey_ja.getString(i));
                    rkey.add(rkey_ja.getString(i));
                    ikey.add(ikey_ja.getString(i));
                    ckey.add(ckey_ja.getString(i));

                    String xkey = xkey_ja.getString(i);
                    String ykey = ykey_ja.getString(i);

                    String dDate = "";

                    // a ykey shorter than a four-digit year, such as "0", leaves the row undated
                    if (xkey.length() > 0 && ykey.length() >= 4)
                    {
                        // xkey and ykey must be digits here, because parseInt throws
                        // NumberFormatException, which the JSONException handler does not catch.
                        // The month is lowered by one because GregorianCalendar counts months from
                        // 0.
                        int year = Integer.parseInt(ykey.substring(0,4));
                        int month = Integer.parseInt(xkey.substring(2,4)) - 1;
                        int day = Integer.parseInt(xkey.substring(0,2));

                        GregorianCalendar calendar = new GregorianCalendar(year,month,day);
                        // Produces a numeric date with the year, in the order and separators of
                        // the device locale.
                        dDate = DateUtils.formatDateTime(mContext, calendar.getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE 	|
                                        DateUtils.FORMAT_SHOW_YEAR 	|
                                        DateUtils.FORMAT_NUMERIC_DATE);
                    }

                    dkey.add(dDate);
                }
            }
        }
        catch (JSONException jex)
        {
            jex.printStackTrace();
        }

        // Any section name other than "act" fills topData.
        if (section.equals("act"))
        {
            if (actData != null) { actData.clear(); }
            actData = new ArrayList<>();
        }
        else
        {
            if (topData != null) { topData.clear(); }
            topData = new ArrayList<>();
        }

        for (int i = 0, m = mkey.size(); i < m; i++)
        {
            subItem = new ItemSubSection();

            subItem.mkey = mkey.get(i);
            subItem.nkey = nkey.get(i);
            subItem.rkey = rkey.get(i);
            subItem.ikey = ikey.get(i);
            subItem.ckey = ckey.get(i);
            subItem.dkey = dkey.get(i);

            if (section.equals("act"))
                actData.add(subItem);
            else
                topData.add(subItem);
        }

        mkey.clear();
        nkey.clear();
        rkey.clear();
        ikey.clear();
        ckey.clear();
    }

    // --------------------------------------------------------------------------------------------
    // Create arrays for "cal" section
    // --------------------------------------------------------------------------------------------
    private void createArraysCal()
    {
        // Uses the same yyyy/MM/dd pattern as devn, so a plain string comparison orders these
        // dates by time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        calDate = sdf.format(Calendar.getInstance().getTime());

        // Grouping merges only adjacent events with equal devn, so the list is expected to arrive
        // ordered by date.
        ecal = MainApplication.getCalEvents();

        calDates.clear();
        calEvents.clear();

        String tmpDate = "";
        ArrayList<ItemCalendarEvent> monRect = null;

        calCurPos = 0;

        // Example: devn values [A, A, B], with A before today and B after it, give calDates [A,
        // B], calEvents [[e0, e1], [e2]] and calCurPos 1.
        for (int i = 0; i < ecal.size(); i++)
        {
            if (!ecal.get(i).devn.equals(tmpDate))
            {
                // The finished group for the previous date is added when a new date starts,
                // keeping calEvents aligned with calDates.
                if (i > 0)
                    calEvents.add(monRect);

                tmpDate = ecal.get(i).devn;

                // Dates before today move the current position forward
                if (tmpDate.compareTo(calDate) < 0)
                    calCurPos ++;

                monRect = new ArrayList<ItemCalendarEvent>();

                ItemCalendar tmcal = new ItemCalendar();
                tmcal.dcal = ecal.get(i).devn;
                tmcal.xcal = ecal.get(i).xevn;
                tmcal.wcal = ecal.get(i).wevn;
                calDates.add(tmcal);
            }

            // Events with tevn 0 get a fixed mkey for each language; languages not listed keep
            // their mkey. The assignment changes the object inside ecal itself, not only the copy
            // made below.
            if (ecal.get(i).tevn == 0)
            {
                switch (curLang)
                {
                    case "de" :
                    {
                        ecal.get(i).mkey = 14;
                        break;
                    }
                    case "en" :
                    {
                        ecal.get(i).mkey = 9;
                        break;
                    }
                    case "es" :
                    {
                        ecal.get(i).mkey = 209;
                        break;
                    }
                    case "fr" :
                    {
                        ecal.get(i).mkey = 207;
                        break;
                    }
                    case "it" :
                    {
                        ecal.get(i).mkey = 285;
                        break;
                    }
                    case "pt" :
                    {
                        ecal.get(i).mkey = 228;
                        break;
                    }
                    case "ru" :
                    {
                        ecal.get(i).mkey = 693;
                        break;
                    }
                }
            }

            // Each event is copied into a new object, so the grouped lists hold separate instances
            // from ecal.
            ItemCalendarEvent tmevn = new ItemCalendarEvent();
            tmevn.tevn = ecal.get(i).tevn;
            tmevn.devn = ecal.get(i).devn;
            tmevn.wevn = ecal.get(i).wevn;
            tmevn.xevn = ecal.get(i).xevn;
            tmevn.nevn = ecal.get(i).nevn;
            tmevn.ievn = ecal.get(i).ievn;
            tmevn.uevn = ecal.get(i).uevn;
            tmevn.mkey = ecal.get(i).mkey;

            monRect.add(tmevn);
        }

        // Adds the last date's group; with an empty ecal this adds null, but viewCal uses the
        // lists only when calDates is non-empty.
        calEvents.add(monRect);
    }

    // --------------------------------------------------------------------------------------------
    // Display expandable card list with ArrayAdapter for "sec" section. Function calls ArrayAdapter.
    // --------------------------------------------------------------------------------------------
    private View viewSec(LayoutInflater inflater)
    {
        AdapterMainSectionCards secListAdapter;
        // groupData is null unless createArraysSec ran, and then the layout is returned without a
        // list adapter.
        View curView = inflater.inflate(R.layout.frag_sec,null);

        if (groupData != null)
        {
            secListAdapter = new AdapterMainSectionCards(mActivity,R.layout.frag_sec_lst,groupData,childData,appsPodval,url_dmenu);
            secList = (ListView) curView.findViewById(R.id.secListView);

            secList.setAdapter(secListAdapter);

            secList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		        {
                    // Clicking a card toggles its subsection panel and rotates the indicator; rows
                    // without that panel are ignored.
                    LinearLayout subnodes = (LinearLayout) view.findViewById(R.id.card_subsections);
                    if (subnodes == null)
                        return;

                    ImageView expander = (ImageView) view.findViewById(R.id.groupIndicator);

                    if (subnodes.getVisibility() == View.GONE)
		            {
                        subnodes.setVisibility(View.VISIBLE);
                        expander.setRotation(180);
                        // Keeps the expanded state on the group item, so it lasts beyond this row
                        // view.
                        groupData.get(position).vsec = true;
		            }
		            else
		            {
                        subnodes.setVisibility(View.GONE);
                        expander.setRotation(0);
                        groupData.get(position).vsec = false;
		            }
	           }
	        });
        }
        return curView;
    }

    public interface onClickSection {
        /**
         * Callback for opening the grid of one section, identified by its number and display name.
         */
        void startGridView(int numSec, String strSec);
    }

    // --------------------------------------------------------------------------------------------
    // Display list with ArrayAdapter for "act" and "top" sections. Function calls ArrayAdapter.
    // --------------------------------------------------------------------------------------------
    private View viewAct(LayoutInflater inflater, final ArrayList<ItemSubSection> data, String section)
    {
        final View aView = inflater.inflate(R.layout.frag_act, null);

        // data is null when the page's JSON block was missing.
        if (data != null)
        {
            AdapterMainActual actListAdapter = new AdapterMainActual(mActivity, R.layout.frag_act_lst, data, url_dmenu, section);
            actList = (ListView) aView.findViewById(R.id.listView);

            actList.setAdapter(actListAdapter);

            actList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    int sec = 0;
                    String strSec = "";

                    // This is a reference comparison against the list passed in; either branch
                    // reads the same row of data.
                    if (topData == data)
                    {
                        sec = topData.get(position).mkey;
                        strSec = topData.get(position).nkey;
                    }
                    else
                    {
                        sec = actData.get(position).mkey;
                        strSec = actData.get(position).nkey;
                    }

                    // The grid opens only when the host activity is a MainMenu2; any other host
                    // ignores the click.
                    if (mActivity instanceof MainMenu2)
                    ((MainMenu2)mActivity).startGridView(sec, strSec);
                }
            });
        }
        return aView;
    }

    // --------------------------------------------------------------------------------------------
    // Display list with ArrayAdapter for "cal" section. Function calls ArrayAdapter.
    // --------------------------------------------------------------------------------------------
    private View viewCal(LayoutInflater inflater)
    {
        AdapterMainCalender secListAdapter;
        View curView = inflater.inflate(R.layout.frag_cal,null);

        if (calDates != null && calDates.size() > 0)
        {
            // The adapter also gets today's date and the index of the first date that is not in
            // the past.
            secListAdapter = new AdapterMainCalender(mActivity,R.layout.frag_cal_lst,calDates,calEvents,url_dmenu,calCurPos,calDate);
            secList = (ListView) curView.findViewById(R.id.calListView);

            secList.setAdapter(secListAdapter);
            // Scrolls the list so the first date from today onward is at the top.
            secList.setSelection(calCurPos);

            secList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){}
            });
        }
        return curView;
    }

    @SuppressWarnings("unused")
    private View viewTop(LayoutInflater inflater)
    {
        return null;
    }
}
