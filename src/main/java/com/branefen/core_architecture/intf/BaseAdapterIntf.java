/*
 * Abstract adapter base whose one extra member, updateList, hands a subclass a new ArrayList of
 * items.
 */
package com.branefen.core_architecture.intf;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类: CommonListViewBuilder 拿到新数据后通过 updateList 刷新
 */
public abstract class BaseAdapterIntf<T> extends BaseAdapter {

	public abstract void updateList(ArrayList<T> list);

}
