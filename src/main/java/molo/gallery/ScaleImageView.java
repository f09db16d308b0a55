/*
 * Image view that pans, pinch-zooms and double-tap-zooms its drawable through a matrix. suppMatrix
 * is the working matrix applied to the view, savedMatrix a snapshot taken at gesture start, and
 * matrixValues a scratch array that ZoomUpdateListener also uses. The bound fields give the
 * rectangle that the scaled image must cover, or be centred in when it is smaller than the view.
 * updateBounds and fitToView set these bounds, and constrainTranslation pushes the image back
 * inside them. While panning, the view tells a TouchInterceptListener whether the parent may take
 * the gesture.
 */
package molo.gallery;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView implements View.OnTouchListener {

    /**
     * These are the values for touchMode; 0 means no active gesture and is set when a pinch finger
     * lifts.
     */
    private final byte dragMode = 1;
    private final byte zoomMode = 2;
    /**
     * While this is true, every touch event is consumed without touching the matrix, so gestures
     * cannot fight a running animation.
     */
    boolean animating = false;
    /**
     * Holds Matrix.getValues output: index 0 is x scale, 2 x translation, 4 y scale, 5 y
     * translation.
     */
    float[] matrixValues = new float[9];
    private AnimatorListenerAdapter animatorListener;
    private int boundBottom;
    private int boundLeft;
    private int boundRight;
    private int boundTop;
    private ValueAnimator animator;
    private PointF lastTapPoint;
    private long lastTapTime;
    private float maxScale;
    private float minScale;
    private PointF lastTouch;
    private Matrix savedMatrix;
    Matrix suppMatrix;
    private int imageHeight;
    private int imageWidth;
    /**
     * When true, pointer-up snapping is skipped, pinches clamp translation at once and
     * ZoomUpdateListener leaves the bounds alone; fitToView clears it.
     */
    boolean layoutPending;
    private int doubleTapInterval = 250;
    private PointF pinchCenter;
    private float pinchStartDistance;
    private byte touchMode;
    private TouchInterceptListener touchListener = null;
    /**
     * Set on ACTION_DOWN when the image starts flush with a horizontal bound or at minimum scale.
     * Only then may the parent receive the swipe.
     */
    private boolean atEdge;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lastTapTime = 0L;
        this.maxScale = 2.0F;
        this.minScale = 0.5F;
        this.lastTouch = new PointF();
        this.savedMatrix = new Matrix();
        this.suppMatrix = new Matrix();
        this.animatorListener = new ZoomAnimatorListener(this);

        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(this);
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Shifts suppMatrix so the scaled image stays inside the bound rectangle. When given a touch
     * event, it also decides parent interception and, after a correction, rebases the drag.
     */
    final void constrainTranslation(MotionEvent event) {
        this.suppMatrix.getValues(this.matrixValues);
        float top = this.matrixValues[5];
        float bottom = top + this.matrixValues[4] * this.imageHeight;
        float right = this.matrixValues[2] + this.matrixValues[0] * this.imageWidth;
        float dy;
        int corrected;
        // Vertical check: boundTop 0 with the image top at 40 gives dy -40, pulling the image up
        // flush. Only one edge is corrected per axis.
        if (top > this.boundTop) {
            dy = this.boundTop - top;
            corrected = 1;
        } else if (bottom < this.boundBottom) {
            dy = this.boundBottom - bottom;
            corrected = 1;
        } else {
            dy = 0.0F;
            corrected = 0;
        }

        float dx;
        // corrected is not cleared on this axis, so a vertical correction still counts when the
        // horizontal position is fine.
        if (this.matrixValues[2] > this.boundLeft) {
            dx = this.boundLeft - this.matrixValues[2];
            corrected = 1;
        } else if (right < this.boundRight) {
            dx = this.boundRight - right;
            corrected = 1;
        } else {
            dx = 0.0F;
        }

        this.suppMatrix.postTranslate(dx, dy);

        if (event != null) {
            float touchX;
            if (this.touchListener != null) {
                // matrixValues now holds savedMatrix, the start of this drag, so the edge test
                // uses the position before this move.
                this.savedMatrix.getValues(this.matrixValues);
                touchX = event.getX();
                // when the image already touches an edge, let the parent take swipes toward that edge
                if (atEdge) {
                    if (matrixValues[2] == boundLeft) {
                        // At the left edge, a finger moving right lets the parent intercept while
                        // moving left keeps the drag, and the right edge mirrors this. Edges are
                        // matched by exact float equality.
                        if (touchX > lastTouch.x) {
                            touchListener.requestDisallowIntercept(false);
                        } else {
                            touchListener.requestDisallowIntercept(true);
                        }
                    } else if (matrixValues[2] + imageWidth * matrixValues[0] == boundRight) {
                        if (touchX < lastTouch.x) {
                            touchListener.requestDisallowIntercept(false);
                        } else {
                            touchListener.requestDisallowIntercept(true);
                        }
                    }
                } else {
                    // The image was not at an edge when the gesture started, so it keeps every
                    // drag.
                    this.touchListener.requestDisallowIntercept(true);
                }
            }
        }
        if (corrected != 0 && event != null) {
            // Rebasing on the clamped matrix makes a drag back from past an edge move the image at
            // once, instead of first undoing the overshoot.
            this.lastTouch.set(event.getX(), event.getY());
            this.savedMatrix.set(this.suppMatrix);
        }
    }

    /**
     * Refreshes imageWidth and imageHeight, on which every later scale and bound computation
     * depends.
     */
    private void loadBitmapSize() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return;
        if ((drawable instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null) {
                return;
            }
            this.imageHeight = bitmap.getHeight();
            this.imageWidth = bitmap.getWidth();
        }
        // The try block runs for every drawable, so on success the intrinsic size replaces the
        // bitmap size taken above; a ColorDrawable counts as 1 by 1. On failure the earlier size
        // stays.
        try {
            Canvas canvas;
            Bitmap bmp;
            if ((drawable instanceof ColorDrawable))
                bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            else {
                // A drawable without intrinsic size returns -1 here, and createBitmap throws
                // IllegalArgumentException, which leaves the previous size in place.
                bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            canvas = new Canvas(bmp);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            this.imageHeight = bmp.getHeight();
            this.imageWidth = bmp.getWidth();
            return;
        } catch (OutOfMemoryError | IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Example: a view height of 1000 and a scaled height of 600 give boundTop 200 and boundBottom
     * 800, centring the image. At a scaled height of 1200 the bounds become 0 and 1000, so the
     * image must cover the view.
     */
    final void updateBounds() {
        this.suppMatrix.getValues(this.matrixValues);
        int scaledHeight = Math.round(this.matrixValues[4] * this.imageHeight);
        int scaledWidth = Math.round(this.matrixValues[0] * this.imageWidth);
        if (scaledHeight >= getHeight()) {
            this.boundTop = 0;
            this.boundBottom = getHeight();
        } else {
            this.boundTop = ((getHeight() - scaledHeight) / 2);
            this.boundBottom = (this.boundTop + scaledHeight);
        }
        if (scaledWidth >= getWidth()) {
            this.boundLeft = 0;
            this.boundRight = getWidth();
            return;
        }
        this.boundLeft = ((getWidth() - scaledWidth) / 2);
        this.boundRight = (this.boundLeft + scaledWidth);
    }

    /**
     * Scales the applied matrix about the origin back to minScale, e.g. scale 1.0 with minScale
     * 0.5 posts 0.5, then recomputes the bounds and clamps so the shrunken image is centred.
     */
    public final void resetToMinScale() {
        this.suppMatrix.set(getImageMatrix());
        this.suppMatrix.getValues(this.matrixValues);
        float scale = this.minScale / this.matrixValues[0];
        this.suppMatrix.postScale(scale, scale);
        updateBounds();
        constrainTranslation(null);
        setImageMatrix((this.suppMatrix));
    }

    /**
     * Makes the whole-image fit the minimum scale and twice that the maximum. Example: a 1080x1920
     * view and a 2160x1440 image give minScale 0.5 and a scaled size of 1080x720. Vertical space
     * is larger, so the bounds become 600 and 1320, and constrainTranslation moves the image down
     * 600.
     */
    public final void fitToView(int width, int height) {
        this.layoutPending = false;

        this.boundLeft = 0;
        this.boundTop = 0;
        this.boundRight = width;
        this.boundBottom = height;

        this.suppMatrix.set(new Matrix());
        this.minScale = Math.min((float) this.boundRight / this.imageWidth, (float) this.boundBottom / this.imageHeight);
        this.maxScale = (2.0F * this.minScale);
        int scaledWidth = (int) (this.imageWidth * this.minScale);
        int scaledHeight = (int) (this.imageHeight * this.minScale);
        // center the image along the axis that has more free space
        if (this.boundRight - scaledWidth > this.boundBottom - scaledHeight) {
            this.boundLeft = ((this.boundRight - scaledWidth) / 2);
            this.boundRight -= this.boundLeft;
        } else {
            this.boundTop = ((this.boundBottom - scaledHeight) / 2);
            this.boundBottom -= this.boundTop;
        }
        this.suppMatrix.postScale(this.minScale, this.minScale);
        constrainTranslation(null);
        setImageMatrix(this.suppMatrix);
    }

    public final void setTouchListener(TouchInterceptListener listener) {
        this.touchListener = listener;
    }

    /**
     * Returns true whenever the applied x scale differs at all from minScale, using an exact float
     * comparison.
     */
    public final boolean isZoomed() {
        getImageMatrix().getValues(this.matrixValues);
        if (this.matrixValues[0] != this.minScale)
            return true;
        return false;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (this.animating) {
            return true;
        }
        int x = event.getAction();
        // Masking with 0xFF drops the pointer index, leaving the action code: 0 down, 1 up, 2
        // move, 5 pointer down, 6 pointer up.
        switch (x & 0xFF) {
            case 0:
                if (getScaleType() != ImageView.ScaleType.MATRIX) {
                    setScaleType(ImageView.ScaleType.MATRIX);
                }
                this.touchMode = 1;
                this.lastTouch.set(event.getX(), event.getY());
                this.savedMatrix.set(getImageMatrix());
                this.savedMatrix.getValues(this.matrixValues);
                // An image at minimum scale, or with its left edge on boundLeft, counts as at an
                // edge, which lets constrainTranslation hand edge swipes to the parent.
                atEdge = matrixValues[2] == this.boundLeft || matrixValues[2] + imageWidth * matrixValues[0] == this.boundRight || matrixValues[0] == this.minScale;
                break;

            case 5:
                this.touchMode = 2;
                if (this.touchListener != null) {
                    // A second finger blocks parent interception, so a pinch is not taken as a
                    // page swipe.
                    this.touchListener.requestDisallowIntercept(true);
                }
                this.pinchStartDistance = spacing(event);
                // Under 10 pixels between fingers the pinch centre and saved matrix are set on the
                // first move that spreads the fingers further.
                if (this.pinchStartDistance > 10.0F) {
                    float centerX = (event.getX(1) + event.getX(0)) / 2.0F;
                    float centerY = (event.getY(1) + event.getY(0)) / 2.0F;
                    this.pinchCenter = new PointF(centerX, centerY);
                    this.savedMatrix.set(getImageMatrix());
                }
                break;

            case 6:
                // Once a pinch finger lifts, an image left outside its bounds is animated back
                // over 300 ms, unless a layout is pending.
                if (!this.layoutPending) {

                    updateBounds();
                    this.suppMatrix.getValues(this.matrixValues);
                    float deltaX = 0.0F;
                    float deltaY = 0.0F;
                    float fromY = matrixValues[5];
                    float bottom = fromY + imageHeight * matrixValues[4];
                    float fromX = matrixValues[2];
                    float right = fromX + imageWidth * matrixValues[0];
                    // 99999 marks an axis that needs no snapping back
                    if (fromY > this.boundTop) {
                        deltaY = this.boundTop;
                        deltaX = 0.0F;
                    } else if (bottom < this.boundBottom) {
                        deltaY = this.boundBottom;
                        fromY = bottom;
                        deltaX = 0.0F;
                    } else {
                        deltaY = 99999.0F;
                        deltaX = 99999.0F;
                        fromY = 0.0F;
                    }
                    if (fromX > this.boundLeft) {
                        deltaX = this.boundLeft;
                        if (deltaY == 99999.0F) {
                            deltaY = 0.0F;
                        }
                    } else if (right < this.boundRight) {
                        deltaX = this.boundRight;
                        fromX = right;
                        if (deltaY == 99999.0F) {
                            deltaY = 0.0F;
                        }
                    } else {
                        fromX = 0.0F;
                    }


                    if ((deltaX != 99999.0F) || (deltaY != 99999.0F)) {
                        this.animator = ValueAnimator.ofInt(new int[]{0, 100});
                        this.animator.addUpdateListener(new FlingUpdateListener(this, fromX, deltaX, fromY, deltaY));
                        this.animator.addListener(this.animatorListener);
                        this.animator.setDuration(300L);
                        this.animator.start();
                        this.animating = true;
                    }
                }

                // Clearing touchMode means moves of the remaining finger do nothing until the next
                // ACTION_DOWN.
                touchMode = 0;
                break;

            case 1:
                this.suppMatrix.getValues(this.matrixValues);

                long time = System.currentTimeMillis();
                // lastTapTime starts at 0, so the first tap always sets lastTapPoint and it is
                // never null here. A second tap within 250 ms and 30 px on both axes zooms, and
                // only a non-double tap updates lastTapTime.
                if (time - this.lastTapTime < doubleTapInterval) {
                    if ((Math.abs(event.getX() - this.lastTapPoint.x) < 30.0F)
                            && (Math.abs(event.getY() - this.lastTapPoint.y) < 30.0F)) {
                        this.animating = true;
                        // a double tap zooms in, or back out once at maximum scale
                        float[] scaleRange;
                        if (this.matrixValues[0] < this.maxScale)
                            scaleRange = new float[]{this.matrixValues[0], this.maxScale};
                        else
                            scaleRange = new float[]{this.matrixValues[0], this.minScale};
                        this.animator = ValueAnimator.ofFloat(scaleRange);
                        // The animator yields absolute scales, and ZoomUpdateListener turns each
                        // one into a step about the tap point.
                        this.animator.addUpdateListener(new ZoomUpdateListener(this, event.getX(), event.getY()));
                        this.animator.addListener(this.animatorListener);
                        this.animator.setDuration(300L);
                        this.animator.start();
                    }
                } else {
                    this.lastTapTime = time;
                    this.lastTapPoint = new PointF(event.getX(), event.getY());
                }
                break;

            case 2:
                if (touchMode == dragMode) {
                    // Each move rebuilds the matrix from savedMatrix plus the total offset since
                    // lastTouch, so rounding errors do not accumulate.
                    float deltaX = event.getX() - lastTouch.x;
                    float deltaY = event.getY() - lastTouch.y;
                    this.suppMatrix.set(savedMatrix);
                    this.suppMatrix.getValues(this.matrixValues);
                    this.suppMatrix.postTranslate(deltaX, deltaY);
                    constrainTranslation(event);
                    break;
                } else if (touchMode != zoomMode)
                    break;

                float newDistance = spacing(event);
                if (newDistance > 10.0F) {
                    if (this.pinchStartDistance <= 10.0F) {
                        this.pinchStartDistance = newDistance;
                        this.pinchCenter = new PointF((event.getX(1) + event.getX(0)) / 2.0F, (event.getY(1) + event.getY(0)) / 2.0F);
                        this.savedMatrix.set(getImageMatrix());
                    }
                    // The span ratio is clamped so the result stays between min and max. For
                    // example, a saved scale of 0.5, maxScale 1.0 and a ratio of 3 would give 1.5,
                    // so the factor is cut to 2 for a final scale of 1.0.
                    float scale = newDistance / this.pinchStartDistance;
                    this.suppMatrix.set(this.savedMatrix);
                    this.suppMatrix.getValues(this.matrixValues);
                    if (this.matrixValues[0] * scale > this.maxScale)
                        scale = this.maxScale / this.matrixValues[0];
                    if (this.matrixValues[0] * scale < this.minScale)
                        scale = this.minScale / this.matrixValues[0];
                    this.suppMatrix.postScale(scale, scale, this.pinchCenter.x, this.pinchCenter.y);
                    // Otherwise any overshoot stays until the finger lifts, when the snap
                    // animation pulls the image back.
                    if (this.layoutPending) {
                        this.constrainTranslation(null);
                    }
                    break;
                }
        }
        setImageMatrix(this.suppMatrix);
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        loadBitmapSize();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        loadBitmapSize();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        loadBitmapSize();
    }
}
