/*
 * Pager adapter over a fixed list of already inflated views, sharing the list object the caller
 * passed in.
 */
package com.zalronia.shakequickly.view.activity;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter{

    private List<View> mViewList;

    public GuidePagerAdapter(List<View> viewList){
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough
        // here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view must be detached before the pager shows it again, since a view can have only
        // one parent.
        container.removeView(mViewList.get(position));
    }
}
