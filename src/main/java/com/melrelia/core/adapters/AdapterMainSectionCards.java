/*
 * Builds the sections menu. Each ItemSection becomes a card with an icon, a title and clickable
 * subsection lines, and one extra final position becomes a footer of links to related apps.
 * Tapping a subsection asks the hosting MainMenu2 to open the image grid with the subsection's
 * key, its name and the newsOnly flag. A section's list is shown when vsec is set, or when it
 * holds the subsection key saved in MainApplication; that key is cleared on the first match.
 * appIndex, derived from the package name, picks this app's own footer entry, which backs the main
 * footer link and is left out of the list of other apps.
 */
package com.melrelia.core.adapters;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrelia.cards2.MainApplication;
import com.melrelia.cards2.R;
import com.melrelia.core.activities.MainMenu2;
import com.melrelia.core.model.ItemApps;
import com.melrelia.core.model.ItemSection;
import com.melrelia.core.utils.SendRequest;

import java.util.ArrayList;
import java.util.Calendar;

public class AdapterMainSectionCards extends ArrayAdapter<String> {
  static final String TAG = "AdpMainSection";
  // Stored context
  private Context mContext;
  // LayoutInflater
  private LayoutInflater inflater;
  private ArrayList<ItemSection> sections = null;

  private ArrayList<ItemApps> appsPodval = null;

  private MainApplication mApplication = null;

  private int      mViewResourceId    ;
  boolean newsOnly;

  SendRequest testImage;
  private String uBase = null;
  private String nPage;

  int appIndex = 0;

  private String fontPath = "Fonts/raleway-regular.ttf";
  private Typeface typeface;

  /**
   * Key of the last opened subsection, loaded from the application at construction. Zero means
   * none, and after one match it is reset to zero both here and in storage.
   */
  private int savedCurMkey = 0;

  public AdapterMainSectionCards(Context ctx, int textViewResourceId, ArrayList<ItemSection> sections, ArrayList<ItemApps> appsPodval, String uBase){
    super(ctx, textViewResourceId);
    mContext = ctx;
    mApplication = ((MainApplication) mContext.getApplicationContext());
    savedCurMkey = mApplication.loadCurMkey();

    inflater      = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.sections = sections;
    this.appsPodval = appsPodval;
    this.uBase = uBase;

    typeface = Typeface.createFromAsset(mContext.getAssets(), fontPath);

    // Index of the current app in the footer list
    String txtPack = mContext.getPackageName();
    // Substrings are tested in this order and the first match wins. A package containing "cards2"
    // gives 1, and a package matching none keeps 0.
    if(txtPack.contains("humor")){
      appIndex = 0;
    }else if(txtPack.contains("cards2")){
      appIndex = 1;
    }else if(txtPack.contains("congrat")){
      appIndex = 2;
    }else if(txtPack.contains("buket")){
      appIndex = 3;
    }
  }

  /**
   * Each subsection listener reads newsOnly when it is clicked, not when its row is built, so a
   * later call here changes rows already on screen.
   */
  public void setNewsOnly(boolean isNewsOnly) {
    newsOnly = isNewsOnly;
  }

  /**
   * Shared listener for the footer's main link. Only a view with id podv_app0 opens anything,
   * namely this app's own store link, through an ACTION_VIEW intent.
   */
  public View.OnClickListener onClickPodval = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      String url = null;
      if (v.getId() == R.id.podv_app0) {
        url = appsPodval.get(appIndex).play;
      }

      if(url != null){
        Uri uri = Uri.parse(url);
        Intent  it = new Intent( Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);
      }
    }
  };

  @Override
  public int getCount(){
    // One more than the section count, because the last position is the footer.
    return sections.size()+1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent){
    // The code only ever makes the subsection list visible, so whether it is hidden otherwise
    // depends on the layout.
    boolean curState = false;
    if(position < sections.size()) {

      // A fresh card is inflated on every call and convertView is ignored, so subsection lines
      // never accumulate on a reused view.
      View vi = inflater.inflate(R.layout.frag_sec_lst, null);

      SimpleDraweeView iKey = (SimpleDraweeView) vi.findViewById(R.id.secPunct);
      // Section icons sit under a fixed "000000/" segment: base "B/" and isec "s.png" give
      // "B/000000/s.png".
      Uri uriSource = Uri.parse(uBase+"000000/"+(sections.get(position).isec));
      iKey.setImageURI(uriSource);

      TextView rDate = (TextView) vi.findViewById(R.id.rSection);
      rDate.setText(sections.get(position).nsec);

      LinearLayout cardSubSections = (LinearLayout) vi.findViewById(R.id.card_subsections);

      LinearLayout.LayoutParams subMatchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      subMatchParams.setMargins(0, 0, 0, 0);

      LinearLayout.LayoutParams subParamsShift = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      subParamsShift.setMargins(20, 20, 20, 20);

      LinearLayout.LayoutParams subParamsName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      subParamsName.setMargins(0, 0, 0, 0);
      subParamsName.weight = 1.0f;

      // A fixed 120-pixel right-hand column for ckey keeps the key column aligned whatever the
      // name's length.
      LinearLayout.LayoutParams subParamsCkey = new LinearLayout.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT);
      subParamsCkey.setMargins(0, 0, 0, 0);
      subParamsCkey.weight = 0.0f;
      subParamsCkey.gravity = Gravity.RIGHT;

      if(sections.get(position).vsec){
        curState = true;
      }

      if(position < sections.size()) {
        for (int curCountSubsection = 0; curCountSubsection < sections.get(position).getSubSections().size(); curCountSubsection++) {
          // Held in effectively final locals so that each line's listener keeps its own key and
          // name.
          int curmkey = sections.get(position).getSubSections().get(curCountSubsection).mkey;
          String curnkey = sections.get(position).getSubSections().get(curCountSubsection).nkey;
          String subName = curnkey;
          // A non-empty dkey is added in parentheses, so nkey "N" and dkey "D" display as "N (D)".
          // dkey must be non-null for equals to run.
          if (!sections.get(position).getSubSections().get(curCountSubsection).dkey.equals("")) {
            subName += " (" + sections.get(position).getSubSections().get(curCountSubsection).dkey + ")";
          }

          String curckey = sections.get(position).getSubSections().get(curCountSubsection).ckey;

          LinearLayout lineSubsection = new LinearLayout(mContext);

          lineSubsection.setLayoutParams(subMatchParams);
          lineSubsection.setOrientation(LinearLayout.VERTICAL);
          lineSubsection.setBackgroundResource(R.drawable.sel_menu_sec_back);
          lineSubsection.setClickable(true);
          lineSubsection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              if (mContext instanceof MainMenu2) {
                ((MainMenu2) mContext).startGridView(curmkey, curnkey, newsOnly);
              }
            }
          });

          LinearLayout lineDateName = new LinearLayout(mContext);
          lineDateName.setLayoutParams(subParamsShift);
          lineDateName.setOrientation(LinearLayout.HORIZONTAL);

          LinearLayout lineColumn = new LinearLayout(mContext);
          lineColumn.setLayoutParams(subMatchParams);
          lineColumn.setOrientation(LinearLayout.VERTICAL);

          TextView sectionNameView = new TextView(mContext);
          sectionNameView.setLayoutParams(subParamsName);
          sectionNameView.setTextAppearance(mContext, R.style.TextSub);
          sectionNameView.setText(subName);

          TextView ckeyTextView = new TextView(mContext);
          ckeyTextView.setLayoutParams(subParamsCkey);
          ckeyTextView.setTextAppearance(mContext, R.style.TextSubMono);
          ckeyTextView.setGravity(Gravity.RIGHT);
          ckeyTextView.setText(curckey);


          lineDateName.addView(sectionNameView);
          lineDateName.addView(ckeyTextView);
          lineSubsection.addView(lineDateName);


          // A one-pixel black divider goes under each subsection line except the last.
          if (curCountSubsection < sections.get(position).getSubSections().size() - 1) {
            View divider = new View(mContext);
            divider.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams paramsDiv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(paramsDiv);
            lineSubsection.addView(divider);
          }


          cardSubSections.addView(lineSubsection);

          // Expand the section that holds the last opened subsection once
          if (curmkey == savedCurMkey) {
            // The key is cleared before later rows are built and saved back as zero, so only the
            // first matching section expands. Adapters created later also see zero.
            savedCurMkey = 0;
            mApplication.saveCurMkey(savedCurMkey);
            curState = true;
          }
        }
      }

      // curState is true from vsec or a saved-key match.
      if(curState){
        cardSubSections.setVisibility(View.VISIBLE);
      }
      return vi;

    }else{
      // Footer branch, reached only at the extra last position.
      View vi = inflater.inflate(R.layout.frag_sec_lst_podval, null);

      LinearLayout podvActionDemo = (LinearLayout) vi.findViewById(R.id.podv_app0);
      ImageView storeIcon = (ImageView) vi.findViewById(R.id.podv_store_icon);

      podvActionDemo.setOnClickListener(onClickPodval);
      // The store icon is chosen by which of three store names appears in this app's link; with no
      // match, the layout's own icon stays. appsPodval must hold an entry at appIndex, or get
      // throws.
      if(appsPodval.get(appIndex).play.contains("appgallery")) {
        storeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.appgallery));
      }else if(appsPodval.get(appIndex).play.contains("nashstore")){
        storeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nashstore));
      }else if(appsPodval.get(appIndex).play.contains("rustore")){
        storeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rustore));
      }

      LinearLayout podvalMain = (LinearLayout) vi.findViewById(R.id.podval_main);

      // The eight values are x and y radii for the four corners, so every corner gets a 30-pixel
      // rounding.
      float[] outerRadii = new float[] {30, 30, 30, 30, 30, 30, 30, 30};

      // One pressed-state background shared by every footer item.
      GradientDrawable bkgSelector = new GradientDrawable();
      bkgSelector.setShape(GradientDrawable.RECTANGLE);
      bkgSelector.setCornerRadii(outerRadii);
      bkgSelector.setColor(mContext.getResources().getColor(R.color.cardstheme_color_secondary_dark));

      // Every app except appIndex gets an item. With four apps and appIndex 1, items for 0, 2 and
      // 3 are added in that order.
      for(int curCountApp = 0; curCountApp < appsPodval.size(); curCountApp++) {
        if(curCountApp != appIndex) {
          View vil = inflater.inflate(R.layout.frag_sec_lst_podval_item, null);

          LinearLayout podvActionItem = (LinearLayout) vil.findViewById(R.id.podv_appI);

          // Height 70dp and bottom margin 10dp, converted with the screen density: at density 2.0
          // they become 140 and 20 pixels.
          LinearLayout.LayoutParams eventParamsName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (70 * mContext.getResources().getDisplayMetrics().density));
          eventParamsName.setMargins(0, 0, 0, (int) (10 * mContext.getResources().getDisplayMetrics().density));
          podvActionItem.setLayoutParams(eventParamsName);

          SimpleDraweeView imagePodv = (SimpleDraweeView) vil.findViewById(R.id.podv_app_icon);

          TextView rSection = (TextView) vil.findViewById(R.id.podv_app_name);
          rSection.setText(appsPodval.get(curCountApp).name);

          GradientDrawable curDr = new GradientDrawable();
          curDr.setShape(GradientDrawable.RECTANGLE);
          curDr.setCornerRadii(outerRadii);
          // color must be text that Color.parseColor accepts, such as #RRGGBB; anything else
          // throws IllegalArgumentException.
          curDr.setColor(Color.parseColor(appsPodval.get(curCountApp).color));

          // The pressed state is added first because StateListDrawable uses the first matching
          // entry. The empty state set matches everything, so it must come last.
          StateListDrawable res2 = new StateListDrawable();
          res2.addState(new int[]{android.R.attr.state_pressed}, bkgSelector);
          res2.addState(new int[] {}, curDr);

          podvActionItem.setBackground(res2);

          Uri uriSource = Uri.parse(uBase + (appsPodval.get(curCountApp).icon));
          imagePodv.setImageURI(uriSource);

          // Captured per item so that each click opens that app's own link.
          final String playUrl = appsPodval.get(curCountApp).play;
          podvActionItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              if (playUrl != null) {
                Uri uri = Uri.parse(playUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(it);
              }
            }
          });

          podvalMain.addView(podvActionItem);
        }
      }

      // The year is read each time the footer is built, so the notice follows the device clock.
      int currentYear = Calendar.getInstance().get(Calendar.YEAR);

      TextView copyPodvTextView = new TextView(mContext);
      LinearLayout.LayoutParams copyParamsName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
      copyParamsName.gravity = Gravity.CENTER;
      copyParamsName.setMargins(10, 15, 0, 15);
      copyPodvTextView.setLayoutParams(copyParamsName);
      copyPodvTextView.setTextAppearance(mContext, R.style.TextSec);
      // Setting the size after the style overrides the style's size; a bare float here is taken as
      // scaled pixels.
      copyPodvTextView.setTextSize(14);
      copyPodvTextView.setText("Copyright "+currentYear+" Example Studio");

      copyPodvTextView.setGravity(Gravity.CENTER_HORIZONTAL);
      podvalMain.addView(copyPodvTextView);

      return vi;
    }
  }
}
