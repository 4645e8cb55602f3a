package com.elvanix.akashgangacourier;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted and centred, zooms it with a pinch from 1x (the fitted
 * size) up to the factor given to setMaxZoom, and pans the zoomed image with a drag.
 */
public class TouchImageView extends ImageView {

    /**
     * NONE, DRAG and ZOOM are the touch modes. Moves only pan in DRAG.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private int mode = NONE;
    private final PointF last = new PointF();

    /**
     * A minimum of 1 keeps the image from shrinking below its fitted size.
     */
    private final float minScale = 1f;
    private float maxScale = 3f;
    /** Current zoom relative to the fitted size. */
    private float saveScale = 1f;

    private int viewWidth, viewHeight;
    /** Size of the image at zoom 1, fitted into the view. */
    private float fitWidth, fitHeight;

    /**
     * This is the only constructor, so the view is built in code. Layout inflation needs a
     * (Context, AttributeSet) constructor.
     */
    public TouchImageView(Context context) {
        super(context);
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setClickable(true);
        // MATRIX makes the view draw through the matrix below instead of its own scaling.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    /** Largest zoom factor a pinch can reach, relative to the fitted size. */
    public void setMaxZoom(float x) {
        // Takes effect on the next pinch. The current zoom is not clamped to the new limit.
        maxScale = x;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new image resets the zoom and is fitted again.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A size change, such as a rotation, refits the image and loses the zoom.
        fitImage();
    }

    /** Scales the image to fit the view, centres it and resets the zoom to 1. */
    private void fitImage() {
        // ImageView's own constructor may set a drawable before this class's fields exist.
        if (matrix == null) {
            return;
        }
        saveScale = 1f;
        matrix.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float imageWidth = drawable.getIntrinsicWidth();
            float imageHeight = drawable.getIntrinsicHeight();
            // Example: a 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so it
            // fits to 1080x540 and is shifted down (1920 - 540) / 2 = 690.
            float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
            fitWidth = scale * imageWidth;
            fitHeight = scale * imageHeight;
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - fitWidth) / 2f, (viewHeight - fitHeight) / 2f);
        } else {
            // With no image, or no size yet, the fitted size is 0, so fixTranslation simply
            // centres.
            fitWidth = 0;
            fitHeight = 0;
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first, so onScaleBegin can switch to ZOOM before the move below
        // would pan.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(x, y);
                mode = DRAG;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - last.x, y - last.y);
                    fixTranslation();
                    setImageMatrix(matrix);
                    last.set(x, y);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Lifting one finger of a pinch ends the gesture. Panning resumes only on a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** Keeps the image on screen: centred on a side where it is smaller than the view, else edge to edge. */
    private void fixTranslation() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The content size comes from the fitted size times the zoom, not from the matrix scale.
        float fixX = getFixTranslation(values[Matrix.MTRANS_X], viewWidth, fitWidth * saveScale);
        float fixY = getFixTranslation(values[Matrix.MTRANS_Y], viewHeight, fitHeight * saveScale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        // Example: a view of 1080 with content 540 pins trans at 270 (centred). With content 2160,
        // trans must stay between -1080 and 0.
        if (contentSize <= viewSize) {
            minTrans = (viewSize - contentSize) / 2f;
            maxTrans = minTrans;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        // Returns the shift that brings trans back into range, or 0 when it is already in range.
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > maxTrans) {
            return maxTrans - trans;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            saveScale *= scaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                // The factor is recomputed so the zoom lands exactly on the limit. Example: at 2.8
                // with a factor of 1.2, 3.36 clamps to 3, and the factor becomes 3 / 2.8, about
                // 1.071.
                scaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                scaleFactor = minScale / origScale;
            }
            // Scales about the pinch focus point, then pulls the image back into bounds.
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            setImageMatrix(matrix);
            return true;
        }
    }
}
