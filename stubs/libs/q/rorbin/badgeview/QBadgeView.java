// Stand-in for q.rorbin.badgeview.QBadgeView (q.rorbin:badgeview).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标View：bindTarget把目标View换成一个FrameLayout，里面是目标和角标；没有文字时不显示
 */
public class QBadgeView extends TextView implements Badge {
    private final GradientDrawable mBackground = new GradientDrawable();
    private final float mDensity;

    /**
     * The library's QBadgeView is a View that draws its badge itself; this stub is a TextView that
     * bindTarget places over the target in a FrameLayout, with no fill colour until
     * setBadgeBackgroundColor.
     */
    public QBadgeView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * mDensity));
        setPadding((int) (4 * mDensity), 0, (int) (4 * mDensity), 0);
        mBackground.setCornerRadius(8 * mDensity);
        setBackground(mBackground);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // 容器占目标原来的位置和大小，目标在容器里铺满（原来是wrap_content的仍然wrap_content）
        container.addView(target, new FrameLayout.LayoutParams(fill(params.width), fill(params.height)));
        container.addView(this);
        parent.addView(container, index, params);
        return this;
    }

    private static int fill(int size) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? size : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Badge setBadgeText(String text) {
        setText(text);
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        setTextColor(color);
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        requestLayout();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        mBackground.setStroke((int) (isDpValue ? width * mDensity : width), color);
        return this;
    }
}
