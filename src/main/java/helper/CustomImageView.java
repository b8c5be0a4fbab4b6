/*
 * Image view that loads bitmaps from the app assets. When the theme preference equals 1 it can
 * redirect the load to a folder whose name carries a _galaxy suffix. The visibility value, read
 * from a custom attribute at inflation, decides whether that suffix applies. setImageAssets joins
 * the folder and file name and decodes the result.
 */
package helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import application.App;

import galneria.ir.arm.R;

import java.io.IOException;
import java.io.InputStream;

import utility.Utils;

@SuppressLint("AppCompatCustomView")
public class CustomImageView extends ImageView {
    private final int theme;
    private final TypedArray attributes;
    private int visibility;
    private String imagePath;


    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.MyLayout1, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
        attributes.recycle();
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.MyLayout1, 0, 0);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        init();
        attributes.recycle();
    }

    public CustomImageView(Context context) {
        super(context);
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        attributes = null;
        init();
    }

    /**
     * Returns null when the asset cannot be opened or decoded, and setImageBitmap then receives
     * null. The stream is closed in finally on both paths.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getContext().getAssets();

        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    private void setBitmap(String filePath, String fullName) {
        // Plain concatenation adds no separator, so fullName has to begin with one, as in
        // "/a.png".
        String imgPath = filePath + fullName;
        setImageBitmap(getBitmapFromAsset(imgPath));
    }

    public void init() {
        // Index 0 defaults to the field's current value, 0, which under theme 1 selects the
        // suffixed folder.
        if (this.attributes != null)
            visibility = this.attributes.getInt(0, visibility);

    }

    public void setImageAssets(String filePath, String fullName) {
        this.imagePath = filePath;
        // The else pairs with the inner if, so under theme 1 with visibility 1 the unsuffixed path
        // loads right here and the final check is skipped. Each call loads exactly one bitmap.
        if (theme == 1)
            if (visibility != 1)
                this.imagePath += "_galaxy";
            else
                setBitmap(filePath, fullName);

        // Any other theme, or any visibility other than 1, loads from imagePath, which under
        // theme 1 carries the suffix: filePath "words" with fullName "/a.png" gives
        // "words_galaxy/a.png".
        if (theme != 1 || visibility != 1)
            setBitmap(imagePath, fullName);
    }
}
