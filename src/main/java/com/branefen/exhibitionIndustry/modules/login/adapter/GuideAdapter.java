package com.branefen.exhibitionIndustry.modules.login.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页ViewPager的适配器, 每页是一个给定的View
 */
public class GuideAdapter extends PagerAdapter {

    /**
     * The list is kept as given, not copied. It must not change without notifying the adapter.
     */
    private List<View> views;

    public GuideAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own View, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The same View instance is added each time, so it must have no other parent when its page
        // is created.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
