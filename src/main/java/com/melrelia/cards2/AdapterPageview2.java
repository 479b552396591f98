/*
 * Supplies the pages of a ViewPager that shows one remote image per page; each page is inflated
 * from a layout holding a Fresco image view and an "n/total" counter. The page count comes from
 * mImg. Each page's address is built from url_base, fImg and iImg at the same index, so those
 * lists must be at least as long as mImg. As a page-change listener the adapter records the
 * selected index in iCurrent, which setStartItem can also seed, and getCurrentURL and
 * getCurrentMIMG report the entry at that index.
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

public class AdapterPageview2 extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private LayoutInflater inflater;
    private ViewPager viewPager;

    private String  url_test, url_base, url_imgs;
    private Bitmap curBitmap;
    private int imgMaxPixels;

    List<Integer> mImg = null;
    List<String> iImg = null;
    List<String> fImg = null;
    List<Float> zImg = null;

    public int iCurrent;

    public AdapterPageview2(Context context, ViewPager viewPager, String url_base,
                            List<Integer> mImg, List<String> iImg, List<String> fImg, List<Float> zImg,int imgMaxPixels){

        this.mContext = context;
        this.url_base = url_base;
        this.mImg   = mImg;
        this.iImg   = iImg;
        this.fImg   = fImg;
        this.zImg   = zImg;
        this.imgMaxPixels = imgMaxPixels;
        this.viewPager = viewPager;

        inflater = LayoutInflater.from(context);
    }

    public Object instantiateItem(ViewGroup container, int position) {

        View view =inflater.inflate(R.layout.adp_img_pager, container, false);

        final SimpleDraweeView imageLoaded = (SimpleDraweeView) view.findViewById(R.id.imageLoaded);
        final Uri uri = Uri.parse( url_base + fImg.get(position) + "/" + iImg.get(position));

        // Each page gets its own controller, but all of them share the one listener below.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                      .build();
        imageLoaded.setController(controller);

        TextView counter = (TextView)view.findViewById(R.id.counter);
        // The counter is 1-based, so position 0 of 5 pages shows "1/5".
        counter.setText(String.format("%d/%d", position+1, getCount() ));

        // The view is added at child index 0 and also returned as the page key, which is what
        // isViewFromObject and destroyItem expect.
        container.addView(view, 0);

        return view;
    }

    /**
     * This single instance serves every page's controller and keeps no per-page state.
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            if (anim != null) {
                // start animated images once loaded
                anim.start();
            }
        }
    };


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so this removal undoes its addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Only mImg sets the page count, so an empty mImg gives a pager with no pages.
        return mImg.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only the exact view that instantiateItem returned for it.
        return view.equals(object);
    }

    // OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This keeps the getters below in step with the visible page.
        iCurrent = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public String getCurrentURL(){
        // Uses the same formula as instantiateItem, so it names the image shown on page iCurrent.
        return url_base + fImg.get(iCurrent) + "/" + iImg.get(iCurrent);
    }
    public int getCurrentMIMG(){
        return mImg.get(iCurrent);
    }

    public void setStartItem(int startposition){
        // Seeds iCurrent before any selection event, for example when the pager opens at a later
        // item; the next onPageSelected overwrites it.
        iCurrent = startposition;
    }

    // Save/Reload
    @Override
    public Parcelable saveState() {
        // Returning null leaves the pager no adapter state to restore, which matches the empty
        // restoreState.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public void startUpdate(View container) {}

    @Override
    public void finishUpdate(View container) {}

}
