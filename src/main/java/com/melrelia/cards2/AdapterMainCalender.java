/*
 * Builds a calendar list in which each day group becomes a card holding that day's events as
 * clickable entries, and one extra trailing position yields an empty view. The constructor turns
 * the supplied current date into a localized long date and a short weekday name. getView puts
 * those two strings on every row's header card. The header card shows only on the row at curPos,
 * and only when that row's day differs from the current date. When curPos is that same day, the
 * row is recolored instead. Tapping an event passes its key and display name to
 * MainMenu2.startGridView, but only when the hosting context is a MainMenu2.
 */
package com.melrelia.cards2;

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
import com.melrelia.core.utils.SendRequest;
import com.melrelia.core.activities.MainMenu2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterMainCalender extends ArrayAdapter<String>{
    static final String TAG = "GE AdpMainCalender";

    private Context mContext;

    private String nPage;

    SendRequest testImage;

    private String uBase = null;

    private ArrayList<ItemCalendar> groupData;
    private ArrayList<ArrayList<ItemCalendarEvent>> childData;
    private LayoutInflater inflater;
    private int mViewResourceId;

    private String curDateLocal;
    private String curDateString;
    private String curDateWeekDay;
    private String fontPath = "Fonts/raleway-regular.ttf";
    private String messageBirthday;

    private int curPos = 0;

    private Typeface typeface;

    /**
     * curDateStr must follow the "yyyy/MM/dd" pattern parsed below, because both curDateLocal and
     * curDateWeekDay are derived from it once here and reused unchanged by every row. curPos
     * selects the single row that may show the current-date header or the highlighted colors.
     */
    public AdapterMainCalender(Context context, int viewResourceId, ArrayList<ItemCalendar> groupData, ArrayList<ArrayList<ItemCalendarEvent>> childData, String uBase, int curPos, String curDateStr) {
        super(context, viewResourceId);

        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupData = groupData;
        this.childData = childData;

        this.uBase = uBase;
        this.curPos = curPos;
        curDateString = curDateStr;

        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            date = sdf.parse(curDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The LONG date style and the "E" pattern below both follow the device's default locale,
        // so the header text changes with the language setting.
        DateFormat dt = DateFormat.getDateInstance(DateFormat.LONG);
        curDateLocal = dt.format(date);

        // "E" yields the abbreviated weekday name of the parsed date, taken through a Calendar set
        // to that date.
        dt = new SimpleDateFormat("E");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        curDateWeekDay = dt.format(cal.getTime());

        // Loaded once as a prefix for birthday events, so each getView does no resource lookup for
        // it.
        messageBirthday = mContext.getResources().getString(R.string.calender_birth);

        typeface = Typeface.createFromAsset(mContext.getAssets(), fontPath);
    }

    /**
     * Reports one more position than there are groups. getView has no layout for that last
     * position and returns an empty view.
     */
    @Override
    public int getCount() {
        return groupData.size() + 1;
    }

    /**
     * Rows below groupData.size() get a new card filled from groupData and childData at the same
     * index. The single extra position counted by getCount gets a bare empty View.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // There is a specific row layout for the column in the given position.
        if (position < groupData.size() ) {
            // A new layout is inflated on every call instead of reusing convertView, because the
            // event loop below appends children to card_events. A recycled row would keep the
            // previous day's events and show duplicates.
            convertView = inflater.inflate(R.layout.frag_cal_lst, null);
            final CardView cur_card = (CardView) convertView.findViewById(R.id.cur_card);

            // These five values are the default look. The branch below replaces them only for the
            // highlighted current-day row.
            int colorDate = mContext.getResources().getColor(R.color.cardstheme_text_color_secondary);
            int colorWeekDay = mContext.getResources().getColor(R.color.cardstheme_text_color_accent);
            int colorEvent = mContext.getResources().getColor(R.color.cardstheme_color_primary);
            int colorText = mContext.getResources().getColor(R.color.cardstheme_text_color);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.sel_menu_sec_back);

            // The three cases are: any row other than curPos hides the header card with default
            // colors. The curPos row whose dcal equals the current date also hides the header but
            // takes pressed/accent colors and the reversed background. The curPos row on any other
            // day shows the header card above it.
            if (position != curPos) {
                cur_card.setVisibility(View.GONE);
            }else if (curDateString.equals(groupData.get(position).dcal)) {
                cur_card.setVisibility(View.GONE);
                colorDate = mContext.getResources().getColor(R.color.cardstheme_text_color_pressed);
                colorWeekDay = mContext.getResources().getColor(R.color.cardstheme_text_color_pressed);
                colorEvent = mContext.getResources().getColor(R.color.cardstheme_color_accent);
                colorText = mContext.getResources().getColor(R.color.cardstheme_text_color_pressed);
                drawable = mContext.getResources().getDrawable(R.drawable.sel_menu_sec_back_reverse);
            }else{
                cur_card.setVisibility(View.VISIBLE);
            }

            TextView tcurDate = (TextView) convertView.findViewById(R.id.cur_rDate);
            TextView tcurWeekDay = (TextView) convertView.findViewById(R.id.cur_rWeekDay);
            tcurDate.setText(curDateLocal);
            tcurWeekDay.setText(curDateWeekDay);
            // The header texts always use the pressed text color, whichever branch ran above.
            tcurDate.setTextColor(mContext.getResources().getColor(R.color.cardstheme_text_color_pressed));
            tcurWeekDay.setTextColor(mContext.getResources().getColor(R.color.cardstheme_text_color_pressed));

            CardView list_card = (CardView) convertView.findViewById(R.id.list_card);
            list_card.setCardBackgroundColor(colorEvent);

            LinearLayout card_main = (LinearLayout) convertView.findViewById(R.id.card_main);

            TextView trDate = (TextView) convertView.findViewById(R.id.rDate);
            trDate.setText(groupData.get(position).xcal);
            trDate.setTextColor(colorDate);

            TextView trWeekDay = (TextView) convertView.findViewById(R.id.rWeekDay);
            trWeekDay.setText(groupData.get(position).wcal);
            trWeekDay.setTextColor(colorWeekDay);

            LinearLayout card_events = (LinearLayout) convertView.findViewById(R.id.card_events);
            card_events.setBackgroundColor(colorEvent);

            // These paddings are raw pixels and are not scaled by screen density.
            int _textPadding = 20;
            int _elemPadding = 10;

            // The four parameter objects are built once per row and shared by every event view
            // created in the loop.
            LinearLayout.LayoutParams paramsScrollCard = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsScrollCard.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams paramsScrollCard0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsScrollCard0.setMargins(_textPadding, _elemPadding, _textPadding, _elemPadding);

            LinearLayout.LayoutParams paramsScrollCard1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsScrollCard1.setMargins(_textPadding, 0, 0, 0);
            paramsScrollCard1.weight = 1.0f;
            paramsScrollCard1.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;

            // The image slot is a fixed 120 by 120 pixels and has zero weight, so the weighted
            // text beside it takes the remaining width.
            LinearLayout.LayoutParams paramsScrollCard2 = new LinearLayout.LayoutParams(120, 120);
            paramsScrollCard2.setMargins(0,0,0,0);
            paramsScrollCard2.weight = 0;
            paramsScrollCard2.gravity = Gravity.RIGHT;

            final ArrayList<SimpleDraweeView> cAnimImage = new ArrayList<>();

            // The loop runs once per event of this day, and childData must hold a list at this
            // position. A day with an empty list gets an empty events area.
            for (int i = 0; i < childData.get(position).size(); i++) {
                // Each image view gets its own drawee hierarchy; a hierarchy is not shared.
                GenericDraweeHierarchy mPhotoHierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
                LinearLayout iCard = new LinearLayout(mContext);

                String nevn = childData.get(position).get(i).nevn;
                final int curmkey = childData.get(position).get(i).mkey;
                // Events whose tevn is 0 are shown as birthdays: the loaded prefix, a space, then
                // the event name.
                if (childData.get(position).get(i).tevn == 0) nevn = messageBirthday + " " + nevn;
                // The click target receives the same text the user sees, birthday prefix included.
                final String curnkey = nevn;

                iCard.setLayoutParams(paramsScrollCard);
                iCard.setOrientation(LinearLayout.VERTICAL);
                iCard.setBackgroundDrawable(drawable);
                iCard.setClickable(true);

                // The listener captures this event's key and name, so each entry opens its own
                // grid. In a context that is not a MainMenu2, a tap does nothing.
                iCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContext instanceof MainMenu2) {
                            ((MainMenu2) mContext).startGridView(curmkey, curnkey, false);
                        }
                    }
                });

                LinearLayout row = new LinearLayout(mContext);
                row.setLayoutParams(paramsScrollCard0);
                row.setOrientation(LinearLayout.HORIZONTAL);

                TextView tev = new TextView(mContext);
                tev.setLayoutParams(paramsScrollCard1);
                tev.setTextAppearance(mContext, R.style.TextAct);

                tev.setText(nevn);
                tev.setTextColor(colorText);

                final SimpleDraweeView mPhotoView = new SimpleDraweeView(mContext);
                mPhotoView.setLayoutParams(paramsScrollCard2);

                mPhotoView.setHierarchy(mPhotoHierarchy);

                cAnimImage.add(mPhotoView);

                mPhotoView.setImageURI(childData.get(position).get(i).uevn);

                row.addView(tev);

                iCard.addView(row);

                // Dividers go only between entries. For example, three events get two 1-pixel
                // dividers, the first two events each followed by one, in the row's text color.
                if (i < childData.get(position).size() - 1) {
                    View divider = new View(mContext);
                    divider.setBackgroundColor(colorText);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

                    iCard.addView(divider);
                }


                card_events.addView(iCard);

            }

        } else {
            // The extra position from getCount ends up here and shows nothing.
            convertView = new View(mContext);
        }

        return convertView;

    }

}
