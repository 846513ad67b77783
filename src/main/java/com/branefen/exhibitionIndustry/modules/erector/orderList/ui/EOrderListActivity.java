/*
 * Shows an order list as four swipeable tabs, each an EOrderListFragment built with a different
 * integer argument and labelled from string resources. setUpView builds the titles and fragments
 * and then ties the ViewPager to the TabPageIndicator. The inner adapter hands out those prebuilt
 * fragments and copies each tab's title into its arguments. The back key runs a
 * press-twice-to-exit flow: the first press shows a toast and opens a 1.5-second window, and a
 * second press inside it goes to the home screen and kills the process.
 */
package com.branefen.exhibitionIndustry.modules.erector.orderList.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseFragmentActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;
import com.branefen.exhibitionIndustry.common.NavigatorUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Timer;
import java.util.TimerTask;

public class EOrderListActivity extends BaseFragmentActivity implements View.OnClickListener {

    //ViewPager
    private final static int PAGE_INDEX_0 = 0;
    private final static int PAGE_INDEX_1 = 1;
    private final static int PAGE_INDEX_2 = 2;
    private final static int PAGE_INDEX_3 = 3;
    //Fragment
    EOrderListFragment frag_tobe_receive;
    EOrderListFragment frag_tobe_activate;
    EOrderListFragment frag_already_activate;
    EOrderListFragment frag_no_pass;

    @ViewInject(id = R.id.e_orderlist_tab_indicator)
    TabPageIndicator indicator;
    @ViewInject(id = R.id.e_orderlist_view_pager)
    ViewPager viewPager;
    @ViewInject(id = R.id.iv_mine)
    private ImageView iv_mine;

    private String[] listTitles;
    PagerAdapter pagerAdapter;

    /**
     * True only during the 1500 ms after a first back press; the timer task clears it again on the
     * Timer's own thread.
     */
    private boolean canExit = false;
    private Timer exitTimer;

    public static final String FRAGMENT_ARGS_CONTENT = "args_content";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.e_orderlist_activity);
    }

    @Override
    protected void setUpView() {
        // The back arrow is hidden and never given this listener, so leaving this screen goes
        // through the back key and exit() instead.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        iv_mine.setOnClickListener(this);
        iv_mine.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_e_orderList_activity);

        // The order must match PAGE_INDEX_0 to PAGE_INDEX_3 in getItem, and getCount returns this
        // array's length, so the array fixes how many pages exist.
        listTitles = new String[]{
                getString(R.string.e_orderList_tab_title_tobe_receiver),
                getString(R.string.e_orderList_tab_title_tobe_activate),
                getString(R.string.e_orderList_tab_title_already_activate),
                getString(R.string.e_orderList_tab_title_no_pass)};

        // Each tab passes a different constructor argument in title order: page 0 gets 1, page 1
        // gets 2, page 2 gets 6 and page 3 gets 7.
        frag_tobe_receive = new EOrderListFragment(1);
        frag_tobe_activate = new EOrderListFragment(2);
        frag_already_activate = new EOrderListFragment(6);
        frag_no_pass = new EOrderListFragment(7);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_mine:
                NavigatorUtil.INSTANCE.startProfileActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning false without calling super stops the default back handling, so the
            // activity is not finished here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (!canExit) {
            canExit = true;
            exitTimer = new Timer();
            // After 1500 ms the task cancels this same Timer and resets the flag, so the next
            // first press creates a fresh Timer.
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitTimer.cancel();
                    canExit = false;
                }
            }, 1500);

            doToast(R.string.exit);
        } else {
            // Cancels the pending reset so the flag is not changed while the process is shutting
            // down.
            exitTimer.cancel();
            removeNotification();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Ending the process closes every activity in the app at once, not just this one.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // getCount limits positions to 0 to 3, so one case always matches and fragment is set.
            switch (position) {
                case PAGE_INDEX_0:
                    fragment = frag_tobe_receive;
                    break;
                case PAGE_INDEX_1:
                    fragment = frag_tobe_activate;
                    break;
                case PAGE_INDEX_2:
                    fragment = frag_already_activate;
                    break;
                case PAGE_INDEX_3:
                    fragment = frag_no_pass;
                    break;
            }

            Bundle args = new Bundle();
            args.putString(FRAGMENT_ARGS_CONTENT, listTitles[position]);
            if (null != fragment) {
                // Merges the title into the fragment's existing arguments, keeping keys already
                // there; this runs each time the pager requests the page.
                fragment.getArguments().putAll(args);
            }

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
