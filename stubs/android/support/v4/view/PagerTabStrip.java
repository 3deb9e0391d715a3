/*
 * Stand-in, not the support library's class: support-v4 r7, the one version served, has no
 * PagerTabStrip. This keeps r7's PagerTitleStrip (a ViewPager decor showing the page titles) and
 * adds the one member the app calls, setDrawFullUnderline, drawing a full-width line under the
 * strip while it is set.
 */
package android.support.v4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class PagerTabStrip extends PagerTitleStrip {
    private final Paint underlinePaint = new Paint();
    private boolean drawFullUnderline = true;

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlinePaint.setColor(0xFF33B5E5);
        setWillNotDraw(false);
    }

    public void setDrawFullUnderline(boolean drawFull) {
        drawFullUnderline = drawFull;
        invalidate();
    }

    /**
     * Only the underline; the real class also draws a current-page indicator.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawFullUnderline) {
            float thickness = getResources().getDisplayMetrics().density;
            canvas.drawRect(0, getHeight() - thickness, getWidth(), getHeight(), underlinePaint);
        }
    }
}
