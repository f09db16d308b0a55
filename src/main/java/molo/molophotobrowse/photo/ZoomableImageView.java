/*
 * Shows one photo through an image matrix that supports fitting, pinch zoom, double-tap zoom and
 * bounded dragging. The first draw after a new drawable computes a fit scale, centres the image,
 * and derives the limit edges that zoomTo pulls the image back against. Each touch event refreshes
 * the cached image edges from the matrix, then pans or scales it. Double-tap zoom runs through
 * ZoomAnimationRunnable on the view's handler, and canZoom blocks gestures until ResetZoomRunnable
 * runs. The listener is told of every move and of drags that hit a horizontal edge.
 */
package molo.molophotobrowse.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import molo.gui.utils.RecyclingImageView;

public final class ZoomableImageView extends RecyclingImageView {
    /**
     * Receives a call on each move and whenever a drag cannot go further sideways; it may be null.
     */
    private SelectionCallback listener;
    /**
     * Copy of the last ACTION_UP, compared with the next down to detect a double tap.
     */
    private MotionEvent lastUpEvent;
    private int screenHeight;
    private int screenWidth;
    /**
     * Zoom ceiling. minScale is replaced by the fitted scale on first layout.
     */
    private float maxScale = 5F;
    private float minScale = 0.5F;
    /**
     * Set when a pointer lifts mid-gesture, so the remaining finger neither pans nor pinches until
     * a fresh down.
     */
    private boolean blocked = false;
    /**
     * -1 means there is no previous drag point, so the first move after a down pans by zero.
     */
    private float lastX = -1F;
    private float lastY = -1F;
    private Matrix matrix;
    /**
     * True after a new image; the next onDraw fits and centres it and recomputes the limits.
     */
    private boolean needsLayout = true;
    private int drawableWidth;
    private int drawableHeight;
    private float centerX;
    private float centerY;
    /**
     * Displayed image size and edges in view pixels, refreshed by updateBounds.
     */
    private int scaledWidth;
    private int scaledHeight;
    private float imageLeft;
    private float imageRight;
    private float imageTop;
    private float imageBottom;
    /**
     * Edges the image is pulled back to when zoomTo would leave a gap; set on layout from the
     * fitted image and the screen.
     */
    private int limitLeft;
    private int limitRight;
    private int limitTop;
    private int limitBottom;
    private float[] matrixValues = new float[9];
    /**
     * False while a double-tap zoom runs and for 300 ms after it ends; blocks pan, pinch and
     * double tap.
     */
    boolean canZoom = true;
    /**
     * Scale that fits the image to the screen; double tap toggles between it and twice it.
     */
    private float fitScale = 0F;
    private float startScale = 0F;

    public ZoomableImageView(Context context) {
        super(context);
        matrix = new Matrix();
        matrixValues = new float[9];
        // Fitting, centring and clamping all use the screen size, not the view size.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
    }

    /**
     * Most milliseconds between an up and the next down for the pair to count as a double tap.
     */
    private int doubleTapTimeout = 200;
    /**
     * Copy of the last down; ZoomAnimationRunnable recycles it when its animation ends.
     */
    MotionEvent downEvent;
    /**
     * Finger spacing at the first two-finger move; 0 means it is not yet recorded.
     */
    private float startDistance = 0F;
    private boolean animating = false;

    private void translate(float x, float y) {
        matrix.postTranslate(x, y);
        setImageMatrix(matrix);
    }

    /**
     * Runs animation steps and the delayed reset on the thread that created the view.
     */
    Handler handler = new Handler();

    private void animateZoom(float scale, float centerX, float centerY) {
        // Spreads the change evenly over 200 ms, matching the runnable's fixed duration.
        float delta = (scale - getScale()) / 200F;
        float from = getScale();
        long start = System.currentTimeMillis();
        handler.post(new ZoomAnimationRunnable(this, start, from, delta, centerX, centerY));
    }

    /**
     * Translation comes from the view's image matrix and scale from the field matrix; edges are
     * truncated to whole pixels.
     */
    private void updateBounds() {
        float[] imageMatrixValues = new float[9];
        this.getImageMatrix().getValues(imageMatrixValues);
        scaledWidth = (int) (getScale() * (float) drawableWidth);
        scaledHeight = (int) (getScale() * (float) drawableHeight);
        imageLeft = (int) imageMatrixValues[2];
        imageRight = imageLeft + (float) scaledWidth;
        imageTop = (int) imageMatrixValues[5];
        imageBottom = imageTop + (float) scaledHeight;
    }

    /**
     * Clamps the scale to minScale..maxScale, then shifts the image back to the limit edges if
     * scaling around the given center would open a gap inside them. Marks the view as animating
     * until resetZoom.
     */
    final void zoomTo(float scale, float centerX, float centerY) {
        animating = true;
        updateBounds();
        float newScale;
        if (scale > maxScale) {
            newScale = maxScale;
        } else if (scale < minScale) {
            newScale = minScale;
        } else {
            newScale = scale;
        }
        // Ratio applied to the current matrix; for example, current 0.8 and requested 1.6 give 2.
        float factor = newScale / getScale();

        // projected image edges around the scaling pivot after scaling
        double newX1 = Math.ceil(scaledWidth * factor);
        // Fraction of the image width left of the pivot, used to project where the left
        // edge lands after scaling.
        double half_ua1 = (centerX - imageLeft) / scaledWidth;
        // x1 is where the left edge would land: the pivot minus the new width times the share left
        // of the pivot. With left 100, width 800, pivot 500 and factor 0.8, x1 = 500 - 320 = 180.
        int x1 = (int) Math.ceil(centerX - (int) (newX1 * half_ua1));
        double newX2 = Math.ceil(scaledWidth * factor);
        // For the right edge the share is negative, so x2 is the pivot plus the new width times
        // the share to the right of the pivot.
        double half_ua2 = (centerX - imageRight) / scaledWidth;
        int x2 = (int) Math.ceil(centerX - (int) (newX2 * half_ua2));
        // y1 and y2 repeat the projection for the top and bottom edges.
        double newY1 = Math.ceil(scaledHeight * factor);
        double half_ua3 = (centerY - imageTop) / scaledHeight;
        int y1 = (int) Math.ceil(centerY - (int) (newY1 * half_ua3));
        double newY2 = Math.ceil(scaledHeight * factor);
        double half_ua4 = (centerY - imageBottom) / scaledHeight;
        int y2 = (int) Math.ceil(centerY - (int) (newY2 * half_ua4));
        int dx = 0;
        int dy = 0;
        // A gap on the left moves the current left edge onto limitLeft and makes it the pivot, so
        // scaling keeps it there. In the example dx is 0 and the pivot becomes 100. Left is
        // checked before right, so only one side is corrected.
        if (x1 > limitLeft) {
            dx = (int) ((float) limitLeft - imageLeft);
            centerX = (float) limitLeft;
        } else if (x2 < limitRight) {
            dx = (int) ((float) limitRight - imageRight);
            centerX = (float) limitRight;
        }

        if (y1 > limitTop) {
            dy = (int) ((float) limitTop - imageTop);
            centerY = limitTop;
        } else if (y2 < limitBottom) {
            dy = (int) ((float) limitBottom - imageBottom);
            centerY = limitBottom;
        }

        // The pan has to come before postScale so that the moved edge is the pivot it scales
        // about.
        translate((float) dx, (float) dy);
        matrix.postScale(factor, factor, centerX, centerY);
        setImageMatrix(matrix);
    }

    public final void setListener(SelectionCallback l) {
        listener = l;
    }

    /**
     * Posted by ZoomAnimationRunnable 300 ms after a double-tap zoom ends, to set canZoom again.
     */
    Runnable resetTask = new ResetZoomRunnable(this);

    /**
     * This class only scales the matrix uniformly and translates it, so the x scale entry is the
     * scale.
     */
    private float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final void resetZoom() {
        // Returns to the fitted scale about the screen centre; the edge correction in zoomTo may
        // shift the image back within its limits.
        zoomTo(fitScale, screenWidth / 2, screenHeight / 2);
        animating = false;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Runs once per new image, and only once its size is known.
        if (needsLayout && (drawableWidth != 0 || drawableHeight != 0)) {
            float widthScale;
            float heightScale;
            widthScale = (float) screenWidth / (float) drawableWidth;
            heightScale = (float) screenHeight / (float) drawableHeight;

            // Landscape images fill the screen width. Others get 80% of the height-fitted scale,
            // or 80% of the width-fitted scale if fitting the height would overflow the width. For
            // example, a 1000x2000 image on a 1080x1920 screen: height scale 0.96 gives 960 wide,
            // under 1080, so fitScale is 0.768.
            if (drawableWidth > drawableHeight) {
                fitScale = widthScale;
            } else {
                if ((float) drawableWidth * heightScale > (float) screenWidth) {
                    fitScale = widthScale * 0.8F;
                } else {
                    fitScale = heightScale * 0.8F;
                }
            }

            matrix.postScale(fitScale, fitScale, 0, 0);
            // minScale becomes the fitted scale, so zooming out stops at the fitted size.
            minScale = getScale();

            int screenHeight2 = screenHeight;
            int screenWidth2 = screenWidth;
            updateBounds();
            int heightDelta = screenHeight2 - scaledHeight;
            int widthDelta = screenWidth2 - scaledWidth;
            // Half the spare space on each axis centres the image: widthRoom holds the vertical
            // shift and heightRoom the horizontal one. In the example, 768x1536 on 1080x1920
            // shifts 156 across and 192 down.
            float widthRoom = heightDelta > 0 ? (float) heightDelta / 2F : 0F;
            float heightRoom = widthDelta > 0 ? (float) widthDelta / 2F : 0F;
            matrix.postTranslate(heightRoom, widthRoom);
            setImageMatrix(matrix);
            updateBounds();

            // Landscape images are held horizontally to their centred span. Vertically they are
            // held to the screen if taller than it, else to their centred span. Other images
            // mirror this with the axes swapped.
            if (drawableWidth >= drawableHeight) {
                limitLeft = (screenWidth - scaledWidth) / 2;
                limitRight = limitLeft + scaledWidth;

                if (scaledHeight > screenHeight) {
                    limitTop = 0;
                } else {
                    limitTop = (screenHeight - scaledHeight) / 2;
                }

                if (scaledHeight > screenHeight) {
                    limitBottom = screenHeight;
                } else {
                    limitBottom = scaledHeight + (screenHeight - scaledHeight) / 2;
                }
            } else {
                if (scaledWidth > screenWidth) {
                    limitLeft = 0;
                } else {
                    limitLeft = (screenWidth - scaledWidth) / 2;
                }

                if (scaledWidth > screenWidth) {
                    limitRight = screenWidth;
                } else {
                    limitRight = (screenWidth - scaledWidth) / 2 + scaledWidth;
                }

                limitTop = (screenHeight - scaledHeight) / 2;
                limitBottom = limitTop + scaledHeight;
            }

            centerX = imageLeft + (imageRight - imageLeft) / 2F;
            centerY = imageTop + (imageBottom - imageTop) / 2F;

            needsLayout = false;
        }

        super.onDraw(canvas);
    }
    /**
     * Set to the x of the last down and cleared on up.
     */
    float touchX = 0;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Refreshed first so every branch sees the current matrix.
        updateBounds();
        if (enabled) {

            int pCount, action = event.getAction();
            switch (action) {
                // a finger of a multi-touch gesture was lifted: block moves until the next down
                case MotionEvent.ACTION_POINTER_UP | 0x0100:
                // The label above is this action with pointer index 1 in the bits above the action
                // code, since getAction is not masked. A third or later finger lifting is not
                // matched.
                case MotionEvent.ACTION_POINTER_UP:
                    blocked = true;
                    break;
                case MotionEvent.ACTION_DOWN:
                    startDistance = 0F;
                    // The pinch base is the scale at the first finger down, before a second finger
                    // arrives.
                    startScale = getScale();
                    touchX = event.getX();

                    if (lastUpEvent != null && downEvent != null) {
                        boolean not_old = event.getEventTime() - lastUpEvent.getEventTime() <= doubleTapTimeout;
                        int dtx = (int) lastUpEvent.getX() - (int) event.getX();
                        int dty = (int) lastUpEvent.getY() - (int) event.getY();
                        // A double tap is this down within 200 ms of the last up and less than 100
                        // px from it, since 100 squared is 10000.
                        boolean is_double_tap = not_old && (dtx * dtx) + (dty * dty) < 10000;

                        if (is_double_tap && canZoom) {
                            float stop;
                            // Above fit goes back to fit, exactly fit zooms to twice fit, and
                            // below fit returns to fit; for example, fitScale 0.768 toggles
                            // between 0.768 and 1.536.
                            if (getScale() >= fitScale) {
                                if (getScale() > fitScale) {
                                    stop = fitScale;
                                } else {
                                    stop = fitScale * 2F;
                                }
                            } else {
                                stop = fitScale;
                            }

                            animateZoom(stop, screenWidth / 2, screenHeight / 2);
                            canZoom = false;
                        }
                    }

                    // A copy is kept because the framework reuses event objects; it is recycled
                    // when a zoom animation finishes.
                    downEvent = MotionEvent.obtain(event);
                    lastX = -1F;
                    lastY = -1F;
                    blocked = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The listener is told of every move, whether or not the image changes.
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                    pCount = event.getPointerCount();
                    if (pCount == 2 && !blocked && canZoom) {
                        float distanceX = event.getX(0) - event.getX(1);
                        float distanceY = event.getY(0) - event.getY(1);
                        float distance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);

                        float factorY = event.getY(0);
                        float factorX = event.getX(0);
                        float delX = event.getX(1);
                        float delY = event.getY(1);
                        centerX = (factorX + delX) / 2F;
                        centerY = (factorY + delY) / 2F;

                        // The first two-finger move only records the baseline. Later moves scale
                        // by the spacing ratio times startScale; for example, 200 px growing to
                        // 300 px from 0.768 gives 1.152.
                        if (startDistance == 0) {
                            startDistance = distance;
                        } else {
                            float scale = distance / startDistance;
                            // Wide images pivot on the finger midpoint horizontally and on the
                            // screen centre vertically; other images do the reverse.
                            if (scaledWidth > scaledHeight) {
                                scale *= startScale;
                                zoomTo(scale, centerX, screenHeight / 2);
                            } else {
                                scale *= startScale;
                                zoomTo(scale, screenWidth / 2, centerY);
                            }
                        }
                    } else if (pCount == 1 && !blocked && canZoom) {
                        float dx;
                        float dy;
                        float touchX = event.getX();
                        float touchY = event.getY();

                        if (lastX == -1F && lastY == -1F) {
                            lastX = touchX;
                            lastY = touchY;
                        }

                        dx = touchX - lastX;
                        dy = touchY - lastY;
                        // The horizontal pan starts as the finger delta. Vertical pan happens only
                        // when the image is at least the screen's height.
                        float x_offset = dx;
                        float y_offset = 0F;
                        updateBounds();

                        int imageWidth = scaledWidth;
                        int imageHeight = scaledHeight;

                        // Wide images are clamped horizontally to limitLeft and limitRight, others
                        // to 0 and screenWidth. Vertical moves are clamped to the screen top and
                        // bottom in both cases.
                        if (imageWidth > imageHeight) {
                            if (imageWidth >= screenWidth) {
                                // Already on the edge, the pan is zeroed and notifyEdgeReached
                                // fires. Otherwise an overshoot is cut to end exactly at the edge;
                                // for example, left -30 with limit 0 and a drag of +50 moves only
                                // 30.
                                if (x_offset > 0F) {
                                    if (imageLeft == (float) limitLeft) {
                                        x_offset = 0F;
                                        notifyEdgeReached();
                                    } else {
                                        if (imageLeft + x_offset > (float) limitLeft) {
                                            x_offset = (float) limitLeft - imageLeft;
                                            if (x_offset == 0F) {
                                                notifyEdgeReached();
                                            }
                                        }
                                    }
                                } else {
                                    if (imageRight == (float) limitRight) {
                                        x_offset = 0F;
                                        notifyEdgeReached();
                                    } else {
                                        if (imageRight + x_offset < (float) limitRight) {
                                            x_offset = (float) limitRight - imageRight;
                                            if (x_offset == 0F) {
                                                notifyEdgeReached();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Narrower than the screen: no horizontal pan, and every
                                // one-finger move reports an edge.
                                notifyEdgeReached();
                                x_offset = 0F;
                            }

                            if (imageHeight >= screenHeight) {
                                // Dragging up stops the bottom at the screen bottom; dragging down
                                // stops the top at 0.
                                if (!(dy > 0F)) {
                                    if (imageBottom != (float) screenHeight) {
                                        if (imageBottom + dy < (float) screenHeight) {
                                            y_offset = (float) screenHeight - imageBottom;
                                        } else {
                                            y_offset = dy;
                                        }
                                    }
                                } else {
                                    if (imageTop != 0F) {
                                        if (imageTop + dy > 0F) {
                                            y_offset = 0F - imageTop;
                                        } else {
                                            y_offset = dy;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (imageWidth >= screenWidth) {
                                if (x_offset > 0F) {
                                    if (imageLeft == 0F) {
                                        x_offset = 0F;
                                        notifyEdgeReached();
                                    } else {
                                        if (imageLeft + x_offset > 0F) {
                                            x_offset = 0F - imageLeft;
                                            if (x_offset == 0F) {
                                                notifyEdgeReached();
                                            }
                                        }
                                    }
                                } else {
                                    if (imageRight == (float) screenWidth) {
                                        x_offset = 0F;
                                        notifyEdgeReached();
                                    } else {
                                        if (imageRight + x_offset < (float) screenWidth) {
                                            x_offset = (float) screenWidth - imageRight;
                                            if (x_offset == 0F) {
                                                notifyEdgeReached();
                                            }
                                        }
                                    }
                                }
                            } else {
                                notifyEdgeReached();
                                x_offset = 0F;
                            }

                            if (imageHeight >= screenHeight) {
                                if (!(dy > 0F)) {
                                    if (imageBottom != (float) limitBottom) {
                                        if (imageBottom + dy < (float) screenHeight) {
                                            y_offset = (float) screenHeight - imageBottom;
                                        } else {
                                            y_offset = dy;
                                        }
                                    }
                                } else {
                                    if (imageTop != (float) limitTop) {
                                        if (imageTop + dy > 0F) {
                                            y_offset = 0F - imageTop;
                                        } else {
                                            y_offset = dy;
                                        }
                                    }
                                }
                            }
                        }

                        // Both offsets are applied together, and the last point is updated only on
                        // a one-finger move.
                        translate(x_offset, y_offset);
                        lastX = touchX;
                        lastY = touchY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchX = 0;
                    // Kept for the double-tap test on the next down.
                    lastUpEvent = MotionEvent.obtain(event);
                    break;
                default:
                    break;
            }
        }
        // Returning true on down asks for the rest of the gesture, including when nothing was
        // handled.
        return true;
    }

    private boolean enabled = true;

    /**
     * Lets the listener know that a horizontal drag could not move the image any further.
     */
    private void notifyEdgeReached() {
        if (listener != null) {
            listener.onEdgeReached();
        }
    }

    @Override
    public final void setImageBitmap(final Bitmap b) {
        // A new bitmap discards pan and zoom and makes the next draw refit; the drawable size is
        // not changed here.
        if (b != null) {
            matrix = new Matrix();
            matrixValues = new float[9];
            needsLayout = true;
        }
        super.setImageBitmap(b);
    }

    @Override
    public final void setImageDrawable(final Drawable d) {
        // The size comes from the drawable's minimum dimensions; a null drawable leaves size and
        // matrix as they were.
        if (d != null) {
            drawableWidth = d.getMinimumWidth();
            drawableHeight = d.getMinimumHeight();
            matrix = new Matrix();
            matrixValues = new float[9];
            needsLayout = true;
        }
        super.setImageDrawable(d);
    }
}
