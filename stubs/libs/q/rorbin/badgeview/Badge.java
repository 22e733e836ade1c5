// Stand-in for q.rorbin.badgeview.Badge (q.rorbin:badgeview).
package q.rorbin.badgeview;

/**
 * 显示在目标View角上的数字角标
 */
public interface Badge {
    Badge setBadgeText(String text);

    Badge setBadgeTextColor(int color);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeBackgroundColor(int color);

    Badge stroke(int color, float width, boolean isDpValue);
}
