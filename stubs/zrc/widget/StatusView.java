// Part of the stand-in for ZrcListView (zrc.widget; no registry serves it), written from this
// project's callers: the status line of the list's header and footer, with the "circle" that shows
// while a refresh or a load is running.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

class StatusView extends TextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean busy;

    StatusView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    void setState(String text, boolean busy) {
        this.busy = busy;
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (busy) {
            float radius = getHeight() / 6f;
            canvas.drawCircle(getPaddingLeft() + radius, getHeight() / 2f, radius, circlePaint);
        }
    }
}
