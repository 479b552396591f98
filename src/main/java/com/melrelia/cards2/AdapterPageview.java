/*
 * Pages a gallery of images inside a ViewPager and records which page is selected, so callers can
 * ask for the current image's URL or its mImg value. Each page is inflated on demand, loads its
 * image through a Fresco controller that starts animated images once they are set, and shows a
 * "position/total" counter. The page count comes from mImg. fImg and iImg supply the folder and
 * file name for each position. setStartItem lets the caller fix the index before any selection is
 * reported.
 */
package com.melrelia.cards2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

public class AdapterPageview extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context context;

    List<Integer> mImg = null;
    List<String> iImg = null;
    List<String> fImg = null;
    List<Float> zImg = null;

    private Bitmap curBitmap;

    private ViewPager viewPager;

    private LayoutInflater inflater;

    private String url_base;
    private String url_imgs;
    private String url_test;

    public int iCurrent;

    /**
     * When the final image is an animated one, such as a GIF, it starts playing as soon as it is
     * set. Still images have no Animatable and are left alone.
     */
    ControllerListener controllerListener =
            new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable final ImageInfo imageInfo,
                        @Nullable Animatable animatable) {
                    if (animatable != null) {
                        animatable.start();
                    }
                }
            };

    public AdapterPageview(Context context, ViewPager viewPager, String url_base, List<Integer> mImg, List<String> iImg, List<String> fImg, List<Float> zImg) {
        this.context = context;
        this.url_base = url_base;
        this.mImg = mImg;
        this.iImg = iImg;
        this.fImg = fImg;
        this.zImg = zImg;
        this.viewPager = viewPager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The page count follows mImg only. Positions that fImg or iImg do not cover still produce
        // a page, with a counter but no image.
        return mImg.size();
    }

    @Override
    public void finishUpdate(View container) {}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view returned by instantiateItem is also the page key, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with their key, because instantiateItem returns the view
        // itself.
        return view.equals(object);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // iCurrent drives getCurrentURL and getCurrentMIMG, so both follow the last page the
        // ViewPager reported.
        iCurrent = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public String getCurrentURL(){
        // This builds the same address pattern that instantiateItem uses: url_base + folder + "/"
        // + file name.
        return url_base + fImg.get(iCurrent) + "/" + iImg.get(iCurrent);
    }

    public int getCurrentMIMG(){
        return mImg.get(iCurrent);
    }

    public void setStartItem(int position){
        iCurrent = position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.adp_img_pager, container, false);
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageLoaded);

        Uri uri;

        // The image is loaded only when both fImg and iImg have an entry at this position.
        if ((position < fImg.size()) && (position < iImg.size())) {
            String url_send = url_base + fImg.get(position) + "/" + iImg.get(position);
            uri = Uri.parse(url_send);

            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(controllerListener)
                    .build();
            imageView.setController(draweeController);
        }

        TextView textView = (TextView)itemView.findViewById(R.id.counter);
        // The counter is 1-based: position 0 of 5 pages shows "1/5".
        textView.setText(String.format("%d/%d", position + 1, getCount()));

        // Inserting at index 0 puts each new page first among the container's children.
        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public void restoreState(Parcelable adapterState, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no state of its own.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
