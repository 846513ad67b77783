// Part of the stand-in for ZrcListView (zrc.widget; no registry serves it): the load-more footer.
package zrc.widget;

import android.content.Context;

public class SimpleFooter extends StatusView {

    public SimpleFooter(Context context) {
        super(context);
    }
}
