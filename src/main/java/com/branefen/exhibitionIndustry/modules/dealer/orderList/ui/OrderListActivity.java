/*
 * Shows four order-list tabs in a ViewPager, with a TabPageIndicator drawing the tab strip. Each
 * tab is an OrderListFragment built once in setUpView with its own constructor number: 0, 2, 6 or
 * 3. The listTitles array sets both the tab count and the tab labels. When the pager asks for a
 * page, getItem also copies that page's title into the fragment's arguments under
 * FRAGMENT_ARGS_CONTENT. The back icon finishes the activity.
 */
package com.branefen.exhibitionIndustry.modules.dealer.orderList.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core_architecture.intf.BaseFragmentActivity;
import com.branefen.core_architecture.util.Annotation.ViewInject;
import com.branefen.exhibitionIndustry.R;
import com.viewpagerindicator.TabPageIndicator;

public class  OrderListActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Key under which getItem stores the tab title in each fragment's arguments.
	 */
	public static final String FRAGMENT_ARGS_CONTENT = "args_content";
	private static final int PAGE_INDEX_0 = 0;//待分派Frag
	private static final int PAGE_INDEX_1 = 1;//未激活Frag
	private static final int PAGE_INDEX_2 = 2;//已激活Frag
	private static final int PAGE_INDEX_3 = 3;//逾期未激活Frag

	@ViewInject(id = R.id.iv_mine)
	private ImageView iv_mine;

	@ViewInject(id = R.id.e_orderlist_tab_indicator)
	TabPageIndicator indicator;

	@ViewInject(id = R.id.e_orderlist_view_pager)
	ViewPager viewPager;

	PagerAdapter pagerAdapter;
	OrderListFragment frag_tobe_receive;
	OrderListFragment frag_tobe_activate;
	OrderListFragment frag_already_activate;
	OrderListFragment frag_over_time;

	private String[] listTitles;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.e_orderlist_activity);
	}

	@Override
	protected void setUpView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_d_orderList_activity);

		// The order of these titles must match the PAGE_INDEX mapping in getItem, because index i
		// gets both listTitles[i] and that page's fragment.
		listTitles = new String[] { "待分派", "未激活", "已激活", "逾期未激活" };

		// The constructor numbers go to the fragments exactly as written; the second tab gets 2
		// and the third gets 6, so the numbers do not follow the tab positions.
		frag_tobe_receive = new OrderListFragment(0);
		frag_tobe_activate = new OrderListFragment(2);
		frag_already_activate = new OrderListFragment(6);
		frag_over_time = new OrderListFragment(3);

		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The adapter is set on the pager before the indicator is attached, because the indicator
		// builds its tabs from the pager's adapter.
		indicator.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {

			Fragment fragment = null;
			switch (i) {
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
				fragment = frag_over_time;
				break;
			}
			Bundle args = new Bundle();
			args.putString(FRAGMENT_ARGS_CONTENT, listTitles[i]);
			// An index outside 0 to 3 leaves fragment null, and then no arguments are written.
			if (null != fragment) {
				// The title is merged into the fragment's existing arguments instead of replacing
				// them, so anything the constructor stored there is kept.
				fragment.getArguments().putAll(args);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count is the number of titles, so adding a tab needs both a title and a
			// matching case in getItem.
			return listTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return listTitles[position];
		}

	}

}
