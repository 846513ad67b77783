// Part of the stand-in for ZrcListView (zrc.widget; no registry serves it): the pull-to-refresh header.
package zrc.widget;

import android.content.Context;

public class SimpleHeader extends StatusView {

    public SimpleHeader(Context context) {
        super(context);
    }
}
