/*
 * Bundles a view, its SeasonStructure and a position into one mutable holder.
 */
package structure;

import android.view.View;

public class SelectedSeasonStructure {
    public View itemView;
    public SeasonStructure season;
    public int position;
}
