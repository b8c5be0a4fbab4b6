/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView of the Android-Image-Cropper library
 * (not served by any registry). The app's code uses its Guidelines enum and CropResult
 * (activity/DashboardActivity, fragment/dashboardPages/ProfileFragment and GapFilmFragment);
 * CropImageActivity shows it. Written from those callers, not from the library's code.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap scaled to fit, dimmed outside a crop window that the user moves (drag inside),
 * resizes (drag an edge or a corner) and, with multi-touch, scales with two fingers. The crop
 * window starts at the image less 10% on each side.
 */
public class CropImageView extends View {

    /** When the grid of thirds is drawn inside the crop window. */
    public enum Guidelines {
        OFF,
        /** Only while the crop window is being touched. */
        ON_TOUCH,
        ON
    }

    /** The outcome of a crop: the Uri of the saved image, or the error that stopped it. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image's file Uri; null after an error. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private static final float INITIAL_PADDING_RATIO = 0.1f;
    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;
    private static final int MOVE = 16;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final float touchRadius;
    private final float minCropSize;

    private Bitmap bitmap;
    /** Where the bitmap is drawn, in view coordinates. */
    private final RectF imageRect = new RectF();
    /** The crop window in bitmap pixels, so it survives a change of the view's size. */
    private final RectF cropInBitmap = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean multiTouchEnabled;

    private int dragEdges = EDGE_NONE;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private boolean touching;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minCropSize = 40 * density;
        dimPaint.setColor(Color.parseColor("#B0000000"));
        borderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        guidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(1 * density);
    }

    void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    /** Shows bitmap with a fresh crop window. */
    void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            float padX = bitmap.getWidth() * INITIAL_PADDING_RATIO;
            float padY = bitmap.getHeight() * INITIAL_PADDING_RATIO;
            cropInBitmap.set(padX, padY, bitmap.getWidth() - padX, bitmap.getHeight() - padY);
        }
        updateImageRect();
        invalidate();
    }

    Bitmap getImageBitmap() {
        return bitmap;
    }

    /** The crop window in bitmap pixels, clipped to the bitmap. */
    Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropInBitmap.left));
        int top = Math.max(0, Math.round(cropInBitmap.top));
        int right = Math.min(bitmap.getWidth(), Math.round(cropInBitmap.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(cropInBitmap.bottom));
        return new Rect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    /** A new bitmap of the pixels inside the crop window. */
    Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        if (rect == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    private float scale() {
        return bitmap == null ? 1f : imageRect.width() / bitmap.getWidth();
    }

    /** The crop window in view coordinates. */
    private RectF cropInView() {
        float scale = scale();
        return new RectF(imageRect.left + cropInBitmap.left * scale, imageRect.top + cropInBitmap.top * scale,
                imageRect.left + cropInBitmap.right * scale, imageRect.top + cropInBitmap.bottom * scale);
    }

    private void setCropInView(RectF rect) {
        float scale = scale();
        cropInBitmap.set((rect.left - imageRect.left) / scale, (rect.top - imageRect.top) / scale,
                (rect.right - imageRect.left) / scale, (rect.bottom - imageRect.top) / scale);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
    }

    /** Fits the bitmap into the view, centred, keeping its aspect ratio. */
    private void updateImageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availableWidth - width) / 2;
        float top = getPaddingTop() + (availableHeight - height) / 2;
        imageRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateImageRect();
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        RectF crop = cropInView();
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(imageRect, Path.Direction.CW);
        dimPath.addRect(crop, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(crop, borderPaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, guidelinePaint);
                canvas.drawLine(crop.left, y, crop.right, y, guidelinePaint);
            }
        }
    }

    /** Which edges a touch at (x, y) grabs: corners grab two, inside the window moves it. */
    private int edgesAt(float x, float y) {
        RectF crop = cropInView();
        int edges = EDGE_NONE;
        boolean withinY = y > crop.top - touchRadius && y < crop.bottom + touchRadius;
        boolean withinX = x > crop.left - touchRadius && x < crop.right + touchRadius;
        if (withinY && Math.abs(x - crop.left) < touchRadius) {
            edges |= EDGE_LEFT;
        } else if (withinY && Math.abs(x - crop.right) < touchRadius) {
            edges |= EDGE_RIGHT;
        }
        if (withinX && Math.abs(y - crop.top) < touchRadius) {
            edges |= EDGE_TOP;
        } else if (withinX && Math.abs(y - crop.bottom) < touchRadius) {
            edges |= EDGE_BOTTOM;
        }
        if (edges == EDGE_NONE && crop.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = edgesAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                touching = dragEdges != EDGE_NONE;
                invalidate();
                return touching;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (multiTouchEnabled && event.getPointerCount() == 2) {
                    lastSpan = span(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (multiTouchEnabled && event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        scaleCrop(span / lastSpan);
                    }
                    lastSpan = span;
                } else if (dragEdges != EDGE_NONE) {
                    dragBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpan = 0;
                // The remaining finger goes on from where it is, without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEdges = EDGE_NONE;
                touching = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Moves the grabbed edges (or the whole window) by (dx, dy), keeping it inside the image. */
    private void dragBy(float dx, float dy) {
        RectF crop = cropInView();
        if (dragEdges == MOVE) {
            dx = Math.max(imageRect.left - crop.left, Math.min(imageRect.right - crop.right, dx));
            dy = Math.max(imageRect.top - crop.top, Math.min(imageRect.bottom - crop.bottom, dy));
            crop.offset(dx, dy);
        } else {
            float min = Math.min(minCropSize, Math.min(imageRect.width(), imageRect.height()));
            if ((dragEdges & EDGE_LEFT) != 0) {
                crop.left = Math.max(imageRect.left, Math.min(crop.right - min, crop.left + dx));
            }
            if ((dragEdges & EDGE_RIGHT) != 0) {
                crop.right = Math.min(imageRect.right, Math.max(crop.left + min, crop.right + dx));
            }
            if ((dragEdges & EDGE_TOP) != 0) {
                crop.top = Math.max(imageRect.top, Math.min(crop.bottom - min, crop.top + dy));
            }
            if ((dragEdges & EDGE_BOTTOM) != 0) {
                crop.bottom = Math.min(imageRect.bottom, Math.max(crop.top + min, crop.bottom + dy));
            }
        }
        setCropInView(crop);
    }

    /** Scales the window about its centre by factor, within the image and the minimum size. */
    private void scaleCrop(float factor) {
        RectF crop = cropInView();
        float min = Math.min(minCropSize, Math.min(imageRect.width(), imageRect.height()));
        float width = Math.max(min, Math.min(imageRect.width(), crop.width() * factor));
        float height = Math.max(min, Math.min(imageRect.height(), crop.height() * factor));
        float left = Math.max(imageRect.left, Math.min(imageRect.right - width, crop.centerX() - width / 2));
        float top = Math.max(imageRect.top, Math.min(imageRect.bottom - height, crop.centerY() - height / 2));
        setCropInView(new RectF(left, top, left + width, top + height));
    }
}
