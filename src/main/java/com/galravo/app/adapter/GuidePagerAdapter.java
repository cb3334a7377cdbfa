/*
 * Shows a ViewPager of full-page images, one per drawable resource id in the given list. Each page
 * is a new ImageView scaled to fit centered, added to the container when instantiated and removed
 * when destroyed.
 */
package com.galravo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

  private Context mContext;

  private List<Integer> mList;

  public GuidePagerAdapter(Context context, List<Integer> list) {
    this.mContext = context;
    this.mList = list;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    ImageView imageView = new ImageView(mContext);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imageView.setImageResource(mList.get(position));
    container.addView(imageView);
    return imageView;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    // instantiateItem returns the ImageView itself as the page key, so an identity check is
    // enough.
    return view == o;
  }
}
