/*
 * Supplies grid cells for thumbnails stored as parallel lists, where one position indexes the id,
 * name, folder and float lists together. For each cell, getView reuses or inflates the cell layout
 * and forces its frame to the fixed cell height. It then builds the thumbnail address from the
 * base URL, the item's folder, a thumbnail segment read from resources and the file name. A marker
 * is shown when the name ends in gif.
 */
package com.melrelia.core.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrelia.cards2.R;

import java.util.List;

public class AdapterImageGrid extends BaseAdapter {
    static final String TAG = "GE AdapterImageGrid";
    private String url_base;
    private LayoutInflater inflater;
    private String fldThumb;
    private Context mContext;
    private String curImage;
    private int gridCellHeight;

    List<Integer> mImg = null;
    List<String> iImg = null;
    List<String> fImg = null;
    List<Float> zImg = null;

    /**
     * The lists are kept by reference. The name and folder lists must be at least as long as the
     * id list, because getCount uses the id list's size while getView indexes the other lists.
     */
    public AdapterImageGrid(Context c, String url_base, List<Integer> idImg, List<String> nImg,  List<String> fImg,  List<Float> zImg, int gridCellHeight){
        mContext = c;
        inflater      = LayoutInflater.from(c);
        this.url_base = url_base;
        this.mImg = idImg;
        this.iImg = nImg;
        this.fImg = fImg;
        this.zImg = zImg;
        this.gridCellHeight = gridCellHeight;
        // Read once here so that every getView call reuses the same thumbnail segment.
        fldThumb = mContext.getResources().getString(R.string.fld_thumb);
    }

    public int getCount() {
        // The cell count follows the id list only.
        return mImg.size();
  }

  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return 0;
  }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // A recycled view is used as it is, so every property set below must be set again on
            // each call, including the marker's visibility in both branches.
            vi = inflater.inflate(R.layout.adp_grid_image, parent, false);
        }
        SimpleDraweeView img = (SimpleDraweeView) vi.findViewById(R.id.image);
        FrameLayout frameImage = (FrameLayout) vi.findViewById(R.id.imageFrame);

        // The cast holds because the frame's params are of AbsListView type only when the frame is
        // the cell's root inside the grid.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) frameImage.getLayoutParams();
        params.height = gridCellHeight;
        frameImage.setLayoutParams(params);
        // No slash is added between the thumbnail segment and the name: base "B/", folder "12",
        // segment "T" and name "a.gif" give "B/12/Ta.gif".
        Uri uriImage = Uri.parse(url_base+(fImg.get(position)+"/"+fldThumb+(iImg.get(position))));
        img.setImageURI(uriImage);


        ImageView ivAnim = (ImageView) vi.findViewById(R.id.imageAnim);
        // Mark animated images
        if(iImg.get(position).endsWith("gif")) {
            ivAnim.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so the cell lays out the same
            // way either way.
            ivAnim.setVisibility(View.INVISIBLE);
        }

        return vi;
    }

    class ViewHolder {
        SimpleDraweeView imageView;
    }

}
