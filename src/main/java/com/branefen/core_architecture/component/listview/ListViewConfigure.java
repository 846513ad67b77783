/*
 * Lets a list screen supply its own HTTP request and its own way of pulling items out of the
 * response entity.
 */
package com.branefen.core_architecture.component.listview;

import com.branefen.core_architecture.component.http.BaseEntity;
import com.branefen.core_architecture.component.http.RequestResultCallBack;

import java.util.ArrayList;

public interface ListViewConfigure<T> {
	void requestHttp(RequestResultCallBack callBack, ArrayList<T> dataList, int flag);
	ArrayList<T> getDataList(BaseEntity mEntity);
}
