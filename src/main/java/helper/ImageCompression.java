package helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;

import application.App;

import interfaces.OnCompressionCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs compressImage off the main thread and hands the output path, or null, to the listener on
 * the main thread.
 */
public class ImageCompression extends AsyncTask<String, Void, String>
{

    private static final float maxHeight = 640.0f;
    private static final float maxWidth = 640.0f;
    private final OnCompressionCompleteListener listener;

    public ImageCompression(OnCompressionCompleteListener listener)
    {
        this.listener = listener;
    }

    /**
     * For example, a 4000x3000 source with a 640x480 target gives ratios 6 and 6. Then 12,000,000
     * / 36 = 333,333, which is within the cap of 614,400, so the result is 6.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth)
        {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        // The sample size keeps growing until the decoded pixel count fits in twice the target
        // area.
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
        {
            inSampleSize++;
        }

        return inSampleSize;
    }

    @Override
    protected String doInBackground(String... strings)
    {
        // Missing input produces a null path for the listener.
        if (strings.length == 0 || strings[0] == null)
            return null;

        return compressImage(strings[0]);
    }

    @Override
    protected void onPostExecute(String imagePath)
    {
        if (listener != null)
        {
            listener.onCompressed(imagePath);
        }
    }

    public String compressImage(String imageUri)
    {
        String filePath = imageUri;
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only outWidth and outHeight are filled; no pixels are decoded.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        //max Height and width values of the compressed image is taken as 640x640

        float imgRatio = (float) actualWidth / (float) actualHeight;

        //width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth)
        {
            // For example, a 3000x4000 portrait source gives 640/4000 = 0.16, so the target
            // becomes 480x640.
            if (imgRatio < 1)
            {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > 1)
            {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else
            {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

        //setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

        //inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;
        options.inDither = false;

        //this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try
        {
            //load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception)
        {
            exception.printStackTrace();
            return null;

        }
        try
        {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError exception)
        {
            exception.printStackTrace();
            return null;
        }

        // After the sampled decode, options.outWidth and outHeight hold the decoded size, so these
        // ratios map that bitmap onto the target size.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centred, and the scale is applied around the same centre, so it
        // fills scaledBitmap.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


        // The source bitmap is no longer needed once drawn; only scaledBitmap is used afterwards.
        bmp.recycle();


        ExifInterface exif;
        try
        {
            exif = new ExifInterface(filePath);

            // EXIF orientations 6, 3 and 8 mean rotations of 90, 180 and 270 degrees. Any other
            // value, including the default 0, leaves the matrix at identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6)
            {
                matrix.postRotate(90);
            } else if (orientation == 3)
            {
                matrix.postRotate(180);
            } else if (orientation == 8)
            {
                matrix.postRotate(270);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        String filename = getFilename();
        try (FileOutputStream out = new FileOutputStream(filename))
        {
            // The file is written as JPEG at quality 80. A write failure is logged, and null is
            // returned.
            if (!scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out))
                return null;
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        return filename;

    }

    public String getFilename()
    {
        // The result of mkdirs is not checked before the path is used.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + App.applicationContext.getPackageName() + "/Files/Compressed");
        if (!file.exists())
        {
            file.mkdirs();
        }
        // File names come from a millisecond timestamp, so names are distinct only per
        // millisecond.
        String uri = "IMG_" + System.currentTimeMillis() + ".jpg";
        return (file.getAbsolutePath() + "/" + uri);
    }

}
