/* Stand-in for BadgeView's QBadgeView (q.rorbin, served by no registry): a red dot or count drawn over the
 * target's top-right corner. A negative number or the text "" shows a dot; the number 0 or hide() hides it. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private String text;
    private boolean shown;

    public QBadgeView(Context context) {
        super(context);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Puts the target and this badge into a FrameLayout that takes the target's place in its parent. */
    public Badge bindTarget(View target) {
        this.target = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout box = new FrameLayout(getContext());
            box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(box, index, lp);
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        return show(number < 0 ? "" : number == 0 ? null : number > 99 ? "99+" : String.valueOf(number));
    }

    @Override
    public Badge setBadgeText(String text) {
        return show(text);
    }

    @Override
    public void hide(boolean animate) {
        // animate is ignored in this stub; QBadgeView plays a dismiss animation when it is true.
        show(null);
    }

    public String getBadgeText() {
        return text;
    }

    private Badge show(String text) {
        this.text = text;
        shown = text != null;
        setVisibility(shown ? VISIBLE : GONE);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown) return;
        float r = text.isEmpty() ? 4 * getResources().getDisplayMetrics().density : paint.getTextSize() * 0.9f;
        float cx = getWidth() - r, cy = r;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
