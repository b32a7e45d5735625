/* Stand-in for BadgeView's Badge (q.rorbin, served by no registry): a badge bound to a target view. */
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);

    void hide(boolean animate);
}
