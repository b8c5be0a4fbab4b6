/*
 * Supplies the intro walkthrough pages to a ViewPager. Each list element is an Integer from 1 to 4
 * that picks an SVG asset and an intro string for a newly inflated page. instantiateItem adds the
 * page to the container and returns the view itself as the page key. isViewFromObject compares
 * that key by identity, and destroyItem removes the page again. The image size follows the full
 * display width rather than the container.
 */
package adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caverock.androidsvg.SVGImageView;

import galneria.ir.arm.R;

import java.util.ArrayList;

import utility.AppUtils;

public class PagerAdapter<T> extends androidx.viewpager.widget.PagerAdapter {

    private final ArrayList<T> arrayList;
    private final Context context;


    public PagerAdapter(Context context, ArrayList<T> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = AppUtils.getLayoutInflater(context);

        View itemView = layoutInflater.inflate(R.layout.adapter_walk_trougth, container, false);

        SVGImageView screenShot = itemView.findViewById(R.id.imgScreenShot);
        TextView text = itemView.findViewById(R.id.text);
        // The image is 70% of the screen width wide and 30% of it high, in integer pixels. For
        // example, a 1080 px wide display gives 756 by 324.
        LinearLayout.LayoutParams imgeScreenShotParam = new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100, Resources.getSystem().getDisplayMetrics().widthPixels * 30 / 100);
        screenShot.setLayoutParams(imgeScreenShotParam);
        // Elements must be Integers. Values outside 1 to 4 leave the page with its layout
        // defaults.
        switch ((Integer) arrayList.get(position)) {
            case 1:
                screenShot.setImageAsset("svg/icon/intro_hearts.svg");
                text.setText(context.getString(R.string.intro_1_text));
                break;
            case 2:

                screenShot.setImageAsset("svg/icon/intro_progress.svg");
                text.setText(context.getString(R.string.intro_2_text));

                break;
            case 3:

                screenShot.setImageAsset("svg/icon/intro_seasons.svg");
                text.setText(context.getString(R.string.intro_3_text));

                break;
            case 4:
                // The last page uses a shorter 24% height, which is 259 px on a 1080 px wide
                // display.
                imgeScreenShotParam = new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100, Resources.getSystem().getDisplayMetrics().widthPixels * 24 / 100);
                screenShot.setLayoutParams(imgeScreenShotParam);
                screenShot.setImageAsset("svg/icon/galneria.svg");
                text.setText(context.getString(R.string.intro_4_text));
                break;
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes the root of the inflated layout is a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

}
