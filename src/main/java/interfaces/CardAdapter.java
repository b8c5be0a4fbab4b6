package interfaces;

import androidx.cardview.widget.CardView;

/**
 * Gives card views by position, along with a shared base elevation.
 */
public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;
    CardView getCardViewAt(int position);
    int getCount();
    float getBaseElevation();
    int currentItem();
}
