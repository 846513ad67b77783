package com.branefen.exhibitionIndustry.modules.dealer;

import android.view.View;
import android.widget.ListView;

import com.branefen.exhibitionIndustry.LocalBackend;

import java.util.concurrent.Callable;

/**
 * 服务商页面测试共用：等列表显示出一行
 */
public class DealerScreens {

    /**
     * 列表中第i条(不算下拉刷新的头)，等服务器的回答到了、列表排好后返回这一行
     */
    public static View row(final ListView list, final int i) throws Exception {
        return LocalBackend.await(new Callable<View>() {
            @Override
            public View call() {
                if (list.getCount() - list.getFooterViewsCount() <= list.getHeaderViewsCount() + i) {
                    return null;
                }
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
            }
        });
    }
}
