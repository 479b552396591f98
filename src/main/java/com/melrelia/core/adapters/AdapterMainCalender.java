/*
 * Renders a calendar list in which each ItemCalendar becomes a card showing its date, its weekday
 * and a stack of clickable event lines built in code. One position, chosen by the caller, can also
 * show a header card with the current date in the device locale's format. If that day's dcal
 * equals the current date string, the header is hidden and the day card switches to reversed
 * accent colours instead. getCount reports one position more than the list, and getView answers
 * that extra position with a blank view. Tapping an event asks the hosting MainMenu2 activity to
 * open the image grid for that event's key.
 */
package com.melrelia.core.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrelia.cards2.R;
import com.melrelia.core.activities.MainMenu2;
import com.melrelia.core.model.ItemCalendar;
import com.melrelia.core.utils.SendRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterMainCalender extends ArrayAdapter<String> {
    static final String TAG = "GE AdpMainCalender";
    // Stored context
    private Context mContext;
    // LayoutInflater
    private LayoutInflater inflater;
    private ArrayList<ItemCalendar> sectionsCalendar = null;

    private int      mViewResourceId    ;

    SendRequest testImage;
    private String uBase = null;
    private String nPage;
    /**
     * Current date in yyyy/MM/dd text. It is compared as a string with each day's dcal, so both
     * must use exactly the same format.
     */
    private String curDateString;
    /**
     * Both derived strings are computed once in the constructor: the long localized date and the
     * short weekday name of curDateString, shown in the header card.
     */
    private String curDateLocal;
    private String curDateWeekDay;
    private String textBirthday;

    /**
     * Row that may carry the header card. A value outside 0 to size-1 means no row shows it.
     */
    private int currentPosition = 0;

    private String fontPath = "Fonts/raleway-regular.ttf";
    private Typeface typeface;

    public AdapterMainCalender(Context ctx, int textViewResourceId, ArrayList<ItemCalendar> sections, String uBase, int currentPosition, String curDateString){
        super(ctx, textViewResourceId);
        mContext      = ctx;
        inflater      = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.sectionsCalendar = sections;
        this.uBase = uBase;
        this.currentPosition = currentPosition;
        this.curDateString = curDateString;

        // curDateString is parsed with this fixed pattern and the default locale, so its
        // separators and field order must match.
        SimpleDateFormat formRU = new SimpleDateFormat("yyyy/MM/dd");
        Date dateCurrent = null;
        try {
            dateCurrent = formRU.parse(curDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // LONG gives the device locale's spelled-out date, which is used for the header's date
        // line.
        DateFormat formatLocal = DateFormat.getDateInstance(DateFormat.LONG);
        curDateLocal = formatLocal.format(dateCurrent);
        // Pattern E gives the abbreviated weekday name in the default locale.
        SimpleDateFormat formatDay = new SimpleDateFormat("E");
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateCurrent);
        curDateWeekDay = formatDay.format(cal.getTime());
        // The birthday prefix is read once and placed before the names of type-0 events.
        textBirthday = mContext.getResources().getString(R.string.calender_birth);
        typeface = Typeface.createFromAsset(mContext.getAssets(), fontPath);
    }

    public int getCount() {
        // The extra position past the list is answered in getView with an empty row.
        return sectionsCalendar.size()+1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Positions below the list size are real days. The single extra position from getCount
        // falls to the else branch.
        if(position < sectionsCalendar.size()){
            int textColorFirst;
            int textColorSecond;
            int bkgColor;
            int textColorEvent;
            Drawable selectorBkg;

            // A fresh row is inflated on every call and convertView is not used, so the event
            // lines added below never pile up on a reused view.
            View vi = inflater.inflate(R.layout.frag_cal_lst, null);

            CardView cardViewCur = (CardView) vi.findViewById(R.id.cur_card);
            // Default colours and selector for an ordinary day. The current-position branch may
            // replace them before any view is styled, so they must be set up first.
            textColorFirst = mContext.getResources().getColor(R.color.cardstheme_text_color_secondary);
            textColorSecond = mContext.getResources().getColor(R.color.cardstheme_text_color_accent);
            bkgColor = mContext.getResources().getColor(R.color.cardstheme_color_primary);
            textColorEvent = mContext.getResources().getColor(R.color.cardstheme_text_color);
            selectorBkg = mContext.getResources().getDrawable(R.drawable.sel_menu_sec_back);
            // There are three cases. A row other than currentPosition hides the header. The
            // current row whose dcal equals curDateString hides the header and takes the reversed
            // palette. The current row with any other date shows the header above its card.
            if(position != currentPosition) {
                cardViewCur.setVisibility(View.GONE);
            }else{
                if(curDateString.equals(sectionsCalendar.get(position).dcal)) {
                    cardViewCur.setVisibility(View.GONE);
                    textColorFirst = mContext.getResources().getColor(R.color.cardstheme_text_color_pressed);
                    textColorSecond = mContext.getResources().getColor(R.color.cardstheme_text_color_pressed);
                    bkgColor = mContext.getResources().getColor(R.color.cardstheme_color_accent);
                    textColorEvent = mContext.getResources().getColor(R.color.cardstheme_text_color_pressed);
                    selectorBkg = mContext.getResources().getDrawable(R.drawable.sel_menu_sec_back_reverse);
                }else{
                    cardViewCur.setVisibility(View.VISIBLE);
                }
            }

            TextView rDate = (TextView) vi.findViewById(R.id.cur_rDate);
            TextView rWeekDay = (TextView) vi.findViewById(R.id.cur_rWeekDay);
            rDate.setText(curDateLocal);
            rWeekDay.setText(curDateWeekDay);
            // The header lines always use the pressed text colour, whichever palette the day card
            // uses.
            rDate.setTextColor(mContext.getResources().getColor(R.color.cardstheme_text_color_pressed));
            rWeekDay.setTextColor(mContext.getResources().getColor(R.color.cardstheme_text_color_pressed));

            CardView cardViewMain = (CardView) vi.findViewById(R.id.list_card);
            // bkgColor goes on both the card and its event container so that they match in either
            // palette.
            cardViewMain.setCardBackgroundColor(bkgColor);
            LinearLayout cardMain = (LinearLayout) vi.findViewById(R.id.card_main);
            rDate = (TextView) vi.findViewById(R.id.rDate);
            rDate.setText(sectionsCalendar.get(position).xcal);
            rDate.setTextColor(textColorFirst);
            rWeekDay = (TextView) vi.findViewById(R.id.rWeekDay);
            rWeekDay.setText(sectionsCalendar.get(position).wcal);
            rWeekDay.setTextColor(textColorSecond);

            LinearLayout cardEvents = (LinearLayout) vi.findViewById(R.id.card_events);

            cardEvents.setBackgroundColor(bkgColor);

            // These params objects are built once per row and shared by every event line of that
            // row.
            LinearLayout.LayoutParams eventMatchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            eventMatchParams.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams eventParamsShift = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels and are not scaled by screen density.
            eventParamsShift.setMargins(20, 10, 20, 10);

            LinearLayout.LayoutParams eventParamsName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            eventParamsName.setMargins(20, 0, 0, 0);
            eventParamsName.weight = 1.0f;
            eventParamsName.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

            // A fixed 120 by 120 pixel box for each event icon.
            LinearLayout.LayoutParams eventParamsSquare = new LinearLayout.LayoutParams(120, 120);
            eventParamsSquare.setMargins(0, 0, 0, 0);
            eventParamsSquare.weight = 0.0f;
            eventParamsSquare.gravity = Gravity.RIGHT;

            ArrayList<SimpleDraweeView> codeImageView = new ArrayList<SimpleDraweeView>();
            // One line per event of this day, added in list order.
            for(int curCountEvent = 0; curCountEvent < sectionsCalendar.get(position).getEvents().size(); curCountEvent++){
                // Each icon gets its own hierarchy; a hierarchy is not shared between views.
                GenericDraweeHierarchy eventHierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build();
                LinearLayout lineEvent = new LinearLayout(mContext);

                String curnkey = sectionsCalendar.get(position).getEvent(curCountEvent).nevn;
                // Type 0 marks a birthday, so an event named "X" is shown as the birthday text, a
                // space, then "X".
                if(sectionsCalendar.get(position).getEvent(curCountEvent).tevn == 0){
                    curnkey = textBirthday+" "+curnkey;
                }
                // Held in effectively final locals so that the click listener captures this
                // event's key and label rather than a later loop value.
                int curmkey = sectionsCalendar.get(position).getEvent(curCountEvent).mkey;
                String eventName = curnkey;

                lineEvent.setLayoutParams(eventMatchParams);
                lineEvent.setOrientation(LinearLayout.VERTICAL);
                lineEvent.setBackgroundDrawable(selectorBkg);
                lineEvent.setClickable(true);
                lineEvent.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View v) {
                        // The guarded cast makes the line do nothing when the adapter's context is
                        // not that activity.
                        if(mContext instanceof MainMenu2) {
                            ((MainMenu2) mContext).startGridView(curmkey, eventName, false); // Image Grid
                        }
                    }
                });

                LinearLayout lineDateName = new LinearLayout(mContext);
                lineDateName.setLayoutParams(eventParamsShift);
                lineDateName.setOrientation(LinearLayout.HORIZONTAL);

                TextView sectionNameView = new TextView(mContext);
                sectionNameView.setLayoutParams(eventParamsName);
                // The style is applied first so that the following setTextColor overrides the
                // style's colour with the palette colour.
                sectionNameView.setTextAppearance(mContext, R.style.TextAct);
                sectionNameView.setText(curnkey);
                sectionNameView.setTextColor(textColorEvent);

                SimpleDraweeView codeDraweeView = new SimpleDraweeView(mContext);
                codeDraweeView.setLayoutParams(eventParamsSquare);
                codeDraweeView.setHierarchy(eventHierarchy);
                // uevn is passed as a string URI, without the base URL in front.
                codeDraweeView.setImageURI(sectionsCalendar.get(position).getEvent(curCountEvent).uevn);

                codeImageView.add(codeDraweeView);

                lineDateName.addView(sectionNameView);
                lineEvent.addView(lineDateName);

                // A one-pixel divider goes under every event line except the last: with three
                // events, the first two get one.
                if(curCountEvent < sectionsCalendar.get(position).getEvents().size() - 1) {
                    View divider = new View(mContext);
                    divider.setBackgroundColor(textColorEvent);
                    ViewGroup.LayoutParams paramsDiv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    divider.setLayoutParams(paramsDiv);
                    lineEvent.addView(divider);
                }

                // The finished line joins the card's event container, below any earlier events.
                cardEvents.addView(lineEvent);
            }

            return vi;
        }else{
            // The trailing position is an empty row; a ListView takes no null view.
            return new View(mContext);
        }
    }
}
