/*
 * Supplies the pages of a ViewPager: each page is inflated from a layout, shows an image that
 * Fresco loads from a URL built as base + folder + "/" + file for that position, and shows a
 * "n/total" counter. The lists mImg, fImg and iImg are read by position in parallel, and only mImg
 * sets the page count. iCurrent records the chosen page, either through onPageSelected or
 * setStartItem, and getCurrentURL and getCurrentMIMG read that page's data. One shared listener
 * starts animated images once Fresco has set them.
 */
package com.melrelia.core.adapters;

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
import com.melrelia.cards2.R;

import java.util.List;

public class AdapterPageview extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private Context mContext;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	/**
	 * Index of the current page, read by getCurrentURL and getCurrentMIMG; it must be a valid
	 * index into mImg, and also into fImg and iImg for the URL.
	 */
	public int iCurrent;
	private String url_base;
	private String url_imgs;
	private String url_test;
	private boolean newsOnly;

	/**
	 * The lists are parallel by position, so index i in each one describes page i.
	 */
	List<Integer> mImg = null;
	List<String> iImg = null;
	List<String> fImg = null;
	List<Float> zImg = null;
	private Bitmap curBitmap;

	public AdapterPageview(Context context, ViewPager pager, String base, List<Integer> mImg, List<String> iImg, List<String> fImg, List<Float> zImg) {
		mContext = context;
		url_base = base;
		this.mImg = mImg;
		this.iImg = iImg;
		this.fImg = fImg;
		this.zImg = zImg;
		viewPager = pager;
		inflater = LayoutInflater.from(mContext);
	}

	public void setNewsOnly(boolean isnews) {
		newsOnly = isnews;
	}

	public Object instantiateItem(ViewGroup container, final int position) {
		View viewLayout = inflater.inflate(R.layout.adp_img_pager, container, false);

		SimpleDraweeView imgDisplay = (SimpleDraweeView) viewLayout.findViewById(R.id.imageLoaded);
		// Pages past the end of fImg or iImg still appear, because the count comes from mImg, but
		// they get no image, only the counter.
		if (position < fImg.size() && position < iImg.size()) {
			// For example, base "b/", folder "f" and file "x.png" give the URL "b/f/x.png".
			Uri uri = Uri.parse(url_base + fImg.get(position) + "/" + iImg.get(position));
			DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
					.setControllerListener(controllerListener).build();
			imgDisplay.setController(controller);
		}
		TextView myTxt = (TextView)viewLayout.findViewById(R.id.counter);
		// The counter is 1-based, so position 0 of 5 pages shows "1/5".
		myTxt.setText(String.format("%d/%d", (position+1), getCount()));

		container.addView(viewLayout, 0);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mImg.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself as the page key, so the key matches
		// when it is that same view.
		return view.equals(object);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * iCurrent follows swipes only if this adapter is added as the pager's page-change listener;
	 * the constructor stores the pager but does not add it.
	 */
	public void onPageSelected(int pos) {
		iCurrent = pos;

	}

	/**
	 * Shared by every page's controller; Fresco passes a non-null Animatable only for animated
	 * images, so still images are left as they are.
	 */
	ControllerListener controllerListener =
			new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
					if (animatable != null) {
						animatable.start();
					}
				}
			};

	/**
	 * Builds the same URL form as instantiateItem, for the page at iCurrent.
	 */
	public String getCurrentURL() {
		return url_base + fImg.get(iCurrent) + "/" + iImg.get(iCurrent);
	}

	public int getCurrentMIMG() {
		return mImg.get(iCurrent);
	}

	/**
	 * Sets only the index used by the getters; it does not move the pager.
	 */
	public void setStartItem(int st) {
		iCurrent = st;
	}

	@Override public void finishUpdate(View v) {}
	/**
	 * Returning null means the pager has no adapter state to save or restore.
	 */
	@Override public Parcelable saveState() {return null;}
	@Override public void restoreState(Parcelable p, ClassLoader cl) {}
	@Override public void startUpdate(View v) {}
}
