/*
 * Hosts a single tab of activation records in a ViewPager. setUpView creates one
 * MyOrderListFragment for TYPE_ACTIVED, serves it through PagerAdapter and hides the tab
 * indicator, since there is only one page. The fragment reports through onNoData whether its list
 * is empty, and the activity shows or hides ivNoData to match. The top bar's left text reuses the
 * single tab title, and its right action only logs.
 */
package com.branefen.exhibitionIndustry.modules.activation.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.branefen.core_architecture.intf.BaseFragmentActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.core_architecture.util.Logger;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.ui.CommonTopBarView;
import com.viewpagerindicator.TabPageIndicator;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的工单界面
 */
public class MyOrderListActivity extends BaseFragmentActivity implements CommonTopBarView.TopBarListener,
        MyOrderListFragment.OnNoDataListener {

    private final String TAG = MyOrderListActivity.class.getSimpleName();

    @ViewInject(id = R.id.e_orderlist_tab_indicator)
    TabPageIndicator indicator;

    @ViewInject(id = R.id.e_orderlist_view_pager)
    ViewPager viewPager;

    PagerAdapter pagerAdapter;

    public final static String FRAGMENT_ARGS_CONTENT = "args_content";

    private String[] listTitles;
    /**
     * Created in setUpView and returned by PagerAdapter for every position.
     */
    private MyOrderListFragment fragment = null;

    /**
     * List type passed to MyOrderListFragment.newInstance for this screen.
     */
    public final static int TYPE_ACTIVED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.e_my_order_activity);
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#464A4B"));
    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void setUpView() {

        // listTitles must be set before the adapter and top bar are built, because getCount,
        // getPageTitle and initTopView all read it.
        listTitles = new String[]{"激活记录"};
        fragment = MyOrderListFragment.newInstance(TYPE_ACTIVED);
        ivNoData = (ImageView) findViewById(R.id.iv_order_no_data);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        indicator.setVisibility(View.GONE);
        initTopView();
        // ViewPager clamps the index to the last page, so with one title this selects page 0.
        viewPager.setCurrentItem(1);
        
        // Registers this activity as the fragment's empty-state listener; onNoData relies on
        // ivNoData, which is looked up earlier in this method.
        fragment.setListener(this);
        
    }

    private void initTopView() {
        CommonTopBarView mTopBar = findViewById(R.id.topbar);
        mTopBar.setListener(this);
        mTopBar.setLeftText(listTitles[0]);
    }

    private void goBack() {
        finish();
    }

    private void goSearch() {
        Logger.d(TAG, "jump to search");
    }

    /**
     * Shown by onNoData when the fragment reports an empty list, and hidden otherwise.
     */
    private ImageView ivNoData;
    
    @Override
    public void onLeftClick() {
        goBack();
    }
    
    @Override
    public void onRightClick() {
        goSearch();
    }

	@Override
	public void onNoData(boolean isEmpty) {
		if (isEmpty) {
			ivNoData.setVisibility(View.VISIBLE);
		} else {
			ivNoData.setVisibility(View.GONE);
		}
	}

    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle args = new Bundle();
            // The tab title is merged under FRAGMENT_ARGS_CONTENT into the arguments the existing
            // fragment already holds, and no new fragment is built; every position returns that
            // same instance, and getCount is 1.
            args.putString(FRAGMENT_ARGS_CONTENT, listTitles[position]);
            if (MyOrderListActivity.this.fragment != null)
                MyOrderListActivity.this.fragment.getArguments().putAll(args);
            fragment = MyOrderListActivity.this.fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listTitles[position];
        }

        @Override
        public int getCount() {
            return listTitles.length;
        }
    }
}
