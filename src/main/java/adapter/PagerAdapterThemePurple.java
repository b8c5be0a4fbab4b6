/*
 * Supplies the same four walkthrough pages as PagerAdapter, using the alternate page layout and
 * bitmap drawables frame1 to frame4 instead of SVG assets. Integer elements 1 to 4 pick the image,
 * and the intro strings are the same. Each page view is inflated, added to the container and
 * returned as its own key, then removed in destroyItem.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import galneria.ir.arm.R;

import java.util.ArrayList;

public class PagerAdapterThemePurple<T> extends androidx.viewpager.widget.PagerAdapter {

    private final ArrayList<T> arrayList;
    private final Context context;


    public PagerAdapterThemePurple(Context context, ArrayList<T> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflater comes straight from the context's system service.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.adapter_walk_trougth2, container, false);

        ImageView screenShot = itemView.findViewById(R.id.imgScreenShot);
        TextView text = itemView.findViewById(R.id.text);

        // Values other than 1 to 4 leave the layout's default image and text.
        switch ((Integer) arrayList.get(position)) {
            case 1:
                screenShot.setImageResource(R.drawable.frame1);
                text.setText(context.getString(R.string.intro_1_text));
                break;
            case 2:

                screenShot.setImageResource(R.drawable.frame2);
                text.setText(context.getString(R.string.intro_2_text));


                break;
            case 3:

                screenShot.setImageResource(R.drawable.frame3);
                text.setText(context.getString(R.string.intro_3_text));


                break;
            case 4:
                screenShot.setImageResource(R.drawable.frame4);
                text.setText(context.getString(R.string.intro_4_text));


                break;
        }
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes adapter_walk_trougth2 has a RelativeLayout root.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }


}
