package com.melrelia.cards2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrelia.core.utils.SendRequest;
import com.melrelia.core.activities.MainMenu2;

import java.util.ArrayList;
import java.util.Calendar;

public class AdapterMainSectionCards extends ArrayAdapter<String>{
    static final String TAG = "AdpMainSection";

    private Context mContext;
    private MainApplication mApplication;

    SendRequest testImage;

    private String uBase = null;

    private ArrayList<ItemSection> groupData;
    private ArrayList<ArrayList<ItemSubSection>> childData;
    private LayoutInflater inflater;
    private int mViewResourceId;
    private String nPage;
    private String fontPath = "Fonts/raleway-regular.ttf";
    private Typeface typeface;
    private int savedCurMkey = 0;

    private ArrayList<ItemApps> appsPodval;

    /**
     * appsPodval feeds the footer. uBase is the prefix for both section header images and footer
     * app icons.
     */
    public AdapterMainSectionCards(Context context, int viewResourceId, ArrayList<ItemSection> groupData, ArrayList<ArrayList<ItemSubSection>> childData, ArrayList<ItemApps> appsPodval, String uBase) {
        super(context, viewResourceId);

        mContext = context;
        mApplication = (MainApplication)mContext.getApplicationContext();

        // The saved key is read only here. Later saves by other code are not seen by an adapter
        // that already exists.
        savedCurMkey = mApplication.loadCurMkey();

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupData = groupData;
        this.childData = childData;
        this.appsPodval = appsPodval;

        this.uBase = uBase;

        typeface = Typeface.createFromAsset(mContext.getAssets(), fontPath);
    }

    @Override
    public int getCount() {
        // The extra position beyond the section count is the footer row.
        return groupData.size() + 1;
    }

    /**
     * Only the view with id podv_app0 maps to a link, the url_play string. Any other id leaves
     * LinkUrl null and the tap is ignored.
     */
    public View.OnClickListener onClickPodval = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String LinkUrl = null;
            switch (v.getId()) {
                case R.id.podv_app0:
                    LinkUrl = mContext.getResources().getString(R.string.url_play);
                    break;
            }

            if (LinkUrl != null) {
                Uri uriUrl = Uri.parse(LinkUrl);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                mContext.startActivity(launchBrowser);
            }
        }
    };


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // There is a specific row layout for the column in the given position.
        if (position < groupData.size() ) {
            // A new layout is inflated per call because subsection views are appended to
            // card_subsections. A recycled convertView would collect duplicate entries.
            convertView = inflater.inflate(R.layout.frag_sec_lst, null);

            SimpleDraweeView punctImage = (SimpleDraweeView)convertView.findViewById(R.id.secPunct);
            // The header image address is uBase, then the fixed folder "000000/", then the
            // section's isec value.
            punctImage.setImageURI(Uri.parse(uBase + "000000/" + groupData.get(position).isec));

            TextView tHeader = (TextView)convertView.findViewById(R.id.rSection);
            tHeader.setText(groupData.get(position).nsec);

            LinearLayout card_subsections = (LinearLayout) convertView.findViewById(R.id.card_subsections);

            LinearLayout.LayoutParams params_card_subsections = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_card_subsections.setMargins(0, 0, 0, 0);

            LinearLayout.LayoutParams params_card_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_card_row.setMargins(20, 20, 20, 20);

            LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_left.setMargins(0, 0, 0, 0);
            params_left.weight = 1.0f;

            // The right column is a fixed 120 pixels with zero weight. The left text has weight 1
            // and fills the rest of the row.
            LinearLayout.LayoutParams params_right = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_right.setMargins(0, 0, 0, 0);
            params_right.weight = 0;
            params_right.gravity = Gravity.RIGHT;

            // vsec is the section's own expanded flag. The loop may switch it to true when the
            // saved key is found.
            boolean vsec = groupData.get(position).vsec;
            // When childData has fewer lists than groupData, sections past its end show a header
            // and no subsections.
            if (position < childData.size()) {
                for (int i = 0; i < childData.get(position).size(); i++) {

                    final int curmkey = childData.get(position).get(i).mkey;
                    final String curnkey = childData.get(position).get(i).nkey;
                    String nkey = curnkey;
                    // A non-empty dkey is shown in parentheses: nkey "A" with dkey "B" displays "A
                    // (B)". The click still passes the bare nkey.
                    if (!childData.get(position).get(i).dkey.equals("")) {
                        nkey = nkey + " (" + childData.get(position).get(i).dkey + ")";
                    }

                    // ckey goes in the right column and is styled with a monospace text
                    // appearance.
                    String ckey = childData.get(position).get(i).ckey;

                    LinearLayout card_subsection = new LinearLayout(mContext);
                    card_subsection.setLayoutParams(params_card_subsections);
                    card_subsection.setOrientation(LinearLayout.VERTICAL);
                    card_subsection.setBackgroundResource(R.drawable.sel_menu_sec_back);
                    card_subsection.setClickable(true);

                    card_subsection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mContext instanceof MainMenu2) {
                                ((MainMenu2) mContext).startGridView(curmkey, curnkey, false);
                            }
                        }
                    });

                    LinearLayout row = new LinearLayout(mContext);
                    row.setLayoutParams(params_card_row);
                    row.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout row_left = new LinearLayout(mContext);
                    row_left.setLayoutParams(params_card_subsections);
                    row_left.setOrientation(LinearLayout.VERTICAL);

                    TextView textLeft = new TextView(mContext);
                    textLeft.setLayoutParams(params_left);
                    textLeft.setTextAppearance(mContext, R.style.TextSub);

                    textLeft.setText(nkey);

                    TextView textRight = new TextView(mContext);
                    textRight.setLayoutParams(params_right);
                    textRight.setTextAppearance(mContext, R.style.TextSubMono);
                    textRight.setGravity(Gravity.RIGHT);

                    textRight.setText(ckey);

                    row.addView(textLeft);
                    row.addView(textRight);

                    card_subsection.addView(row);

                    // A black 1-pixel divider separates consecutive entries. The last entry gets
                    // none.
                    if (i < childData.get(position).size() - 1) {
                        View divider = new View(mContext);
                        divider.setBackgroundColor(Color.BLACK);
                        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

                        card_subsection.addView(divider);
                    }
                    card_subsections.addView(card_subsection);

                    // When the saved key matches, it is reset to 0 locally and in MainApplication.
                    // Later getView calls, including re-renders of this same row, then no longer
                    // force the section open.
                    if (curmkey == savedCurMkey) {
                        savedCurMkey = 0;
                        mApplication.saveCurMkey(0);
                        vsec = true;
                    }
                }
            }

            // Only the visible state is set here. A section that is not forced open keeps whatever
            // visibility the inflated layout gives card_subsections.
            if (vsec) card_subsections.setVisibility(View.VISIBLE);

        }else{
            // This footer branch runs only for the extra position reported by getCount.
            convertView = inflater.inflate(R.layout.frag_sec_lst_podval, null);

            LinearLayout podApp0 = (LinearLayout) convertView.findViewById(R.id.podv_app0);
            podApp0.setOnClickListener(onClickPodval);

            String appPackage = mContext.getPackageName();

            // This pressed-state background is built once and shared by every app item below.
            // Eight radii of 30 pixels give each of the four corners an equal x and y radius.
            GradientDrawable defBtnBackground = new GradientDrawable();
            defBtnBackground.setShape(GradientDrawable.RECTANGLE);
            defBtnBackground.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
            defBtnBackground.setColor(mContext.getResources().getColor(R.color.cardstheme_color_secondary_dark));

            LinearLayout podval_main = (LinearLayout) convertView.findViewById(R.id.podval_main);

            for (int i = 0; i < appsPodval.size(); i++) {

                // An entry is skipped when its play link contains this app's package name, so the
                // footer does not advertise the running app.
                if (!appsPodval.get(i).play.contains(appPackage)) {

                    View itemView = inflater.inflate(R.layout.frag_sec_lst_podval_item, null);

                    LinearLayout podv_appI = (LinearLayout) itemView.findViewById(R.id.podv_appI);

                    // 70 and 10 are dp values converted to pixels. At density 2.0 the item is 140
                    // pixels tall with a 20 pixel bottom margin.
                    LinearLayout.LayoutParams podv_appI_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (70 * mContext.getResources().getDisplayMetrics().density));
                    podv_appI_params.setMargins(0, 0, 0, (int) (10 * mContext.getResources().getDisplayMetrics().density));
                    podv_appI.setLayoutParams(podv_appI_params);

                    SimpleDraweeView podv_app_icon = (SimpleDraweeView) itemView.findViewById(R.id.podv_app_icon);

                    TextView podv_app_name = (TextView) itemView.findViewById(R.id.podv_app_name);
                    podv_app_name.setText(appsPodval.get(i).name);

                    GradientDrawable defBtnBackground1 = new GradientDrawable();
                    defBtnBackground1.setShape(GradientDrawable.RECTANGLE);
                    defBtnBackground1.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
                    // Color.parseColor throws IllegalArgumentException when the entry's color text
                    // is not a color format it recognizes.
                    defBtnBackground1.setColor(Color.parseColor(appsPodval.get(i).color));

                    // States are matched in the order they were added. Pressed must come first,
                    // because the empty state set matches every state and would otherwise always
                    // win.
                    StateListDrawable sld = new StateListDrawable();
                    sld.addState(new int[]{android.R.attr.state_pressed}, defBtnBackground); // pressed
                    sld.addState(new int[] {}, defBtnBackground1); // default

                    podv_appI.setBackground(sld);
                    podv_app_icon.setImageURI(Uri.parse(uBase + appsPodval.get(i).icon));

                    // Each item's listener captures its own link, so taps open the link of the
                    // item that was pressed.
                    final String playUrl = appsPodval.get(i).play;
                    podv_appI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String LinkUrl = playUrl;

                            if (LinkUrl != null) {
                                Uri uriUrl = Uri.parse(LinkUrl);
                                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                                mContext.startActivity(launchBrowser);
                            }

                        }
                    });

                    podval_main.addView(podv_appI);

                }

            }

            // The year is read from the device clock each time the footer is built.
            String yearCopyright = "Copyright " + Calendar.getInstance().get(Calendar.YEAR) + " Example Studio";

            TextView podv_app_copyright = new TextView(mContext);
            LinearLayout.LayoutParams ppodv_app_copyright = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
            ppodv_app_copyright.gravity = Gravity.CENTER;
            ppodv_app_copyright.setMargins(10, 15, 0, 15);

            podv_app_copyright.setLayoutParams(ppodv_app_copyright);
            podv_app_copyright.setTextAppearance(mContext, R.style.TextSec);
            // This size, in scaled pixels, is applied after the text appearance and overrides any
            // size the style sets.
            podv_app_copyright.setTextSize(14);
            podv_app_copyright.setText(yearCopyright);
            podv_app_copyright.setGravity(Gravity.CENTER_HORIZONTAL);

            podval_main.addView(podv_app_copyright);
        }

        return convertView;

    }

}
