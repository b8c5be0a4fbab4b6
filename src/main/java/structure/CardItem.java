/*
 * Immutable holder for a card's title, body text and whether it is a review card; all three are
 * fixed at construction.
 */
package structure;

public class CardItem {
    private final String mTitleResource;
    private final String mTextResource;
    private final boolean isReview;

    public CardItem(String title, String text, boolean isReview) {
        mTitleResource = title;
        mTextResource = text;
        this.isReview = isReview;
    }

    public String getText() {
        return mTextResource;
    }

    public String getTitle() {
        return mTitleResource;
    }

    public boolean isReview() {
        return isReview;
    }
}
