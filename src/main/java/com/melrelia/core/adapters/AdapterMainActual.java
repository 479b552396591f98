/*
 * Builds one row per ItemSubSection, showing a remote thumbnail from the base URL plus the item's
 * ikey, the nkey name, and a second text chosen by page mode. In mode "act" the second text is
 * dkey in the accent colour. In any other mode it is ckey in the layout's default colour.
 */
package com.melrelia.core.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrelia.cards2.R;
import com.melrelia.core.model.ItemSubSection;
import com.melrelia.core.utils.SendRequest;

import java.util.ArrayList;

public class AdapterMainActual extends ArrayAdapter<String> {
  // Stored context
  private Context mContext;
  // LayoutInflater
  private LayoutInflater inflater;

  private ArrayList<ItemSubSection> articles ;


  private int      mViewResourceId    ;

  SendRequest testImage;
  private String uBase = null;
  private String nPage;

  private String fontPath = "Fonts/Roboto-Regular.ttf";
  private Typeface typeface;

  /**
   * The super call gets the layout id but no data list, so row count and row content come only
   * from the articles list held here.
   */
  public AdapterMainActual(Context ctx, int textViewResourceId, ArrayList<ItemSubSection> articles, String uBase, String nPage){
    super(ctx, textViewResourceId);
    mContext      = ctx;
    inflater      = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.uBase = uBase;
    this.articles = articles;
    this.mViewResourceId  = textViewResourceId;
    this.nPage = nPage;

    // The font asset is loaded once and shared by every row.
    typeface = Typeface.createFromAsset(mContext.getAssets(), fontPath);
  }

  public int getCount(){
    return articles.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent){
      // A new row is inflated on every call and convertView is ignored, so nothing carries over
      // from a previous row.
      View vi = inflater.inflate(mViewResourceId, null);

      SimpleDraweeView thumbnailThis;
      thumbnailThis = (SimpleDraweeView) vi.findViewById(R.id.iKey);
      // The key is appended directly to the base: base "B/" and ikey "k.png" give "B/k.png".
      Uri uriThis = Uri.parse(uBase+(articles.get(position).ikey));
      thumbnailThis.setImageURI(uriThis);
      TextView tvName = (TextView) vi.findViewById(R.id.nKey);
      tvName.setTypeface(typeface);
      tvName.setText(articles.get(position).nkey);

      TextView generalText = (TextView) vi.findViewById(R.id.dKey);
      generalText.setTypeface(typeface);
      // nPage must be non-null here, or the equals call throws.
      if(nPage.equals("act")){
          generalText.setText(articles.get(position).dkey);
          generalText.setTextColor(mContext.getResources().getColor(R.color.cardstheme_text_color_accent));
      }else{
          generalText.setText(articles.get(position).ckey);
      }

    return vi;
  }
}
