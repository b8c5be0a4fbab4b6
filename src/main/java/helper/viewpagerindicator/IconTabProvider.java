package helper.viewpagerindicator;

/**
 * Implemented by a pager adapter whose tabs in a {@link PagerSlidingTabStrip} show icons instead
 * of titles.
 */
public interface IconTabProvider {

    /**
     * @return the drawable resource of the icon of the tab at position
     */
    int getPageIconResId(int position);
}
