/*
 * Shows a layout holding three star images and turns on one, two or three of them according to
 * score / 3, with all the work done in the constructor. It first resets all three stars to off, so
 * a reused layout shows no leftover state. With integer division, score 90 gives 30 and one star,
 * 150 gives 50 and two stars, and 198 or more gives at least 66 and three stars.
 */
package helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import galneria.ir.arm.R;

public class StarProgressHelper {

    public StarProgressHelper(final LinearLayout layout, final int score) {

        layout.setVisibility(View.VISIBLE);

        ((ImageView) layout.findViewById(R.id.star1)).setImageResource(R.drawable.star_off);
        ((ImageView) layout.findViewById(R.id.star2)).setImageResource(R.drawable.star_off);
        ((ImageView) layout.findViewById(R.id.star3)).setImageResource(R.drawable.star_off);

        // Integer division truncates: score 98 gives 32 (one star), 99 gives 33 (two stars).
        int avgScore = score / 3;

        // Any value below 33, including a negative score, still lights one star, so at least one
        // star is always on.
        if (avgScore < 33) {
            ((ImageView) layout.findViewById(R.id.star1)).setImageResource(R.drawable.star_on);
            return;
        } else if (avgScore >= 33 && avgScore < 66) {
            ((ImageView) layout.findViewById(R.id.star1)).setImageResource(R.drawable.star_on);
            ((ImageView) layout.findViewById(R.id.star2)).setImageResource(R.drawable.star_on);
            return;
        } else if (avgScore < 66) {
            return;
        }

        ((ImageView) layout.findViewById(R.id.star1)).setImageResource(R.drawable.star_on);
        ((ImageView) layout.findViewById(R.id.star2)).setImageResource(R.drawable.star_on);
        ((ImageView) layout.findViewById(R.id.star3)).setImageResource(R.drawable.star_on);
    }

}
