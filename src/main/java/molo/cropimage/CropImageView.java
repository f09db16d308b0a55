package molo.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop surface of CropImageActivity: the picture with a crop frame of the caller's proportion.
 * A drag inside the frame moves it over the picture, a drag on a corner resizes it, and a drag
 * elsewhere pans picture and frame together (a fling goes on in CropScrollRunnable). When a move
 * or resize ends, CropZoomRunnable zooms until the frame sits in the middle at about half the
 * view's width. cropArea is the part of the bitmap under the frame; getCroppedImage cuts it out.
 */
public class CropImageView extends View
{
    /**
     * The mode is chosen on ACTION_DOWN and kept until the finger lifts; NONE between gestures.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2, PAN = 3;

    /** The view that the animation frames are posted on. */
    View host;
    Bitmap bitmap;
    final Matrix matrix = new Matrix();
    /** The frame in view coordinates. */
    final RectF cropRect = new RectF();
    /** The part of the bitmap that the frame covers, in bitmap pixels. */
    final RectF cropArea = new RectF();
    /**
     * initFrame replaces all three: minScale fits the whole picture, and maxScale is four times
     * that.
     */
    float scale = 1.0F;
    float minScale = 1.0F;
    float maxScale = 4.0F;
    /** How far the zoom animations have moved picture and frame. */
    float offsetX;
    float offsetY;
    float accumScrollX;
    float accumScrollY;
    float accumLeft;
    float accumTop;
    float accumRight;
    float accumBottom;
    float accumOffsetX;
    float accumOffsetY;
    boolean isAnimating;
    boolean hasScheduledDelay;
    /** The picture's size and edges on screen, as updateState last found them. */
    float resultWidth;
    float resultHeight;
    float edgeLeft;
    float edgeTop;
    float edgeRight;
    float edgeBottom;
    int proportionWidth;
    int proportionHeight;
    int outputWidth;
    int outputHeight;
    /**
     * Touches before this time (ms) are swallowed; 0 lets all of them through.
     */
    private long delayUntil;
    /**
     * True once initFrame has placed the frame; setCropBitmap clears it so a new picture gets a
     * new frame.
     */
    private boolean framed;
    private int touchMode = NONE;
    private int corner;
    private float lastX;
    private float lastY;
    private final CropHandleDrawable frame;
    /**
     * Smooths the picture when it is drawn scaled.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shade = new Paint();
    private final GestureDetector gestures;

    public CropImageView(Context context)
    {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Animation frames are posted on this view unless host is replaced.
        host = this;
        frame = new CropHandleDrawable(context);
        // Black at alpha 0x99, about 60% opaque.
        shade.setColor(0x99000000);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // Only a pan flings; a moved or resized frame settles through fitFrame instead.
                if (touchMode != PAN)
                    return false;
                // CropScrollRunnable moves by minus velocity times milliseconds.
                isAnimating = true;
                // Velocity is in pixels per second; dividing by 1000 gives pixels per millisecond.
                host.post(new CropScrollRunnable(CropImageView.this, 250.0F, System.currentTimeMillis(),
                        -velocityX / 1000.0F, -velocityY / 1000.0F));
                return true;
            }
        });
    }

    /**
     * Shows bmp with a frame of proportionWidth:proportionHeight (free when either is 0);
     * getCroppedImage answers outputWidth by outputHeight pixels (the frame's own size when 0).
     */
    public final void setCropBitmap(Bitmap bmp, int proportionWidth, int proportionHeight, int outputWidth, int outputHeight)
    {
        bitmap = bmp;
        this.proportionWidth = proportionWidth;
        this.proportionHeight = proportionHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        framed = false;
        initFrame();
        invalidate();
    }

    // Fits the picture in the view and puts the largest frame of the proportion, at 80%, in its
    // middle; waits for the view's size.
    private void initFrame()
    {
        // Before layout the size is 0; onSizeChanged calls again once it is known. framed keeps a
        // later resize from resetting the frame.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0 || framed)
            return;
        framed = true;
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Fit scale: a 2000x1000 picture in a 1000x1000 view gives min(0.5, 1) = 0.5.
        minScale = Math.min(getWidth() / bw, getHeight() / bh);
        maxScale = minScale * 4.0F;
        scale = minScale;
        matrix.setScale(scale, scale);
        // Centres the picture: at 0.5 it is 1000x500, shifted down by 250.
        matrix.postTranslate((getWidth() - bw * scale) / 2.0F, (getHeight() - bh * scale) / 2.0F);
        updateState();
        float w = resultWidth * 0.8F;
        float h = resultHeight * 0.8F;
        if (proportionWidth > 0 && proportionHeight > 0) {
            // Cross-multiplied to compare w/h with the proportion, and the side that is too long
            // is cut: an 800x400 box at 1:1 gives 400x400.
            if (w * proportionHeight > h * proportionWidth)
                w = h * proportionWidth / proportionHeight;
            else
                h = w * proportionHeight / proportionWidth;
        }
        float cx = (edgeLeft + edgeRight) / 2.0F;
        float cy = (edgeTop + edgeBottom) / 2.0F;
        // Centred on the picture, not on the view.
        cropRect.set(cx - w / 2.0F, cy - h / 2.0F, cx + w / 2.0F, cy + h / 2.0F);
        // getCroppedImage reads only cropArea, so it must follow every placement of the frame.
        updateCropArea();
    }

    /** Reads the picture's size and edges on screen from the matrix. */
    final void updateState()
    {
        if (bitmap == null)
            return;
        // A new rect on each call, since mapRect overwrites it.
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        edgeLeft = r.left;
        edgeTop = r.top;
        edgeRight = r.right;
        edgeBottom = r.bottom;
        resultWidth = r.width();
        resultHeight = r.height();
    }

    private void updateCropArea()
    {
        Matrix inverse = new Matrix();
        // cropArea is the frame mapped back into bitmap pixels.
        matrix.invert(inverse);
        inverse.mapRect(cropArea, cropRect);
    }

    final float getScale()
    {
        return scale;
    }

    /** Zooms the picture so that cropArea lies under the frame as cropRect now stands. */
    final void applyScale(float newScale)
    {
        scale = newScale;
        matrix.setScale(scale, scale);
        // Puts bitmap point cropArea.left at screen cropRect.left after scaling, and the same for
        // the top.
        matrix.postTranslate(cropRect.left - cropArea.left * scale, cropRect.top - cropArea.top * scale);
        updateState();
    }

    /** Moves the picture; the callers move the frame by the same amount. */
    final void applyOffset(float dx, float dy)
    {
        // postTranslate applies after the scale, so dx and dy are screen pixels.
        matrix.postTranslate(dx, dy);
        updateState();
    }

    /** Touches are ignored for delay milliseconds, once a zoom has run into its limit. */
    final void setAnimationDelay(float delay)
    {
        // The cast drops fractions of a millisecond.
        delayUntil = System.currentTimeMillis() + (long) delay;
    }

    /**
     * The part of the picture under the frame, scaled to the output size; null without a picture.
     * Safe to call off the main thread.
     */
    public final Bitmap getCroppedImage()
    {
        if (bitmap == null || bitmap.isRecycled())
            return null;
        // A copy, so clipping it to the bitmap leaves cropArea unchanged.
        RectF area = new RectF(cropArea);
        // A frame wholly outside the picture gives null.
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
            return null;
        Rect source = new Rect(Math.round(area.left), Math.round(area.top), Math.round(area.right), Math.round(area.bottom));
        // At least 1, since createBitmap refuses a zero size and rounding can give one.
        int w = outputWidth > 0 ? outputWidth : Math.max(1, source.width());
        int h = outputHeight > 0 ? outputHeight : Math.max(1, source.height());
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The source is stretched to w by h, so an output proportion unlike the frame's distorts
        // the picture.
        new Canvas(result).drawBitmap(bitmap, source, new Rect(0, 0, w, h), paint);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first moment the view's size is known.
        initFrame();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap == null || bitmap.isRecycled() || !framed)
            return;
        canvas.drawBitmap(bitmap, matrix, paint);
        // The picture outside the frame is shaded.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shade);
        // Top and bottom bands span the full width and the side bands only the frame's height, so
        // no area is shaded twice.
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shade);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shade);
        frame.setBounds(new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math.round(cropRect.bottom)));
        frame.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches are consumed but ignored during an animation or delay, so no gesture starts in
        // the middle of a zoom.
        if (bitmap == null || !framed || isAnimating || System.currentTimeMillis() < delayUntil)
            return true;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = findCorner(x, y);
                // Corners are checked first, so a corner inside the frame resizes rather than
                // moves.
                touchMode = corner >= 0 ? RESIZE : cropRect.contains(x, y) ? MOVE : PAN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE)
                    moveFrame(x - lastX, y - lastY);
                else if (touchMode == RESIZE)
                    resizeFrame(x, y);
                else if (touchMode == PAN) {
                    // A pan moves frame and picture together, so cropArea does not change.
                    cropRect.offset(x - lastX, y - lastY);
                    applyOffset(x - lastX, y - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL reach the detector here, because this case returns before the
                // shared call below.
                gestures.onTouchEvent(event);
                // A pan keeps cropArea; only moves and resizes re-read it and re-centre the frame.
                if (touchMode == MOVE || touchMode == RESIZE) {
                    updateCropArea();
                    fitFrame();
                }
                touchMode = NONE;
                return true;
            default:
                break;
        }
        gestures.onTouchEvent(event);
        // Set on DOWN and on every MOVE, so each MOVE delta is from the previous event.
        lastX = x;
        lastY = y;
        return true;
    }

    // The corner under the finger: 0 top left, 1 top right, 2 bottom left, 3 bottom right; -1 none.
    private int findCorner(float x, float y)
    {
        // The reach is at least 48 pixels whatever the handle size.
        float reach = Math.max(frame.getHandleWidth(), 48);
        float[] xs = { cropRect.left, cropRect.right, cropRect.left, cropRect.right };
        float[] ys = { cropRect.top, cropRect.top, cropRect.bottom, cropRect.bottom };
        // The first match wins; on a frame smaller than the reach, the top left corner is checked
        // first.
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) < reach && Math.abs(y - ys[i]) < reach)
                return i;
        }
        return -1;
    }

    // Moves the frame, never past the picture's edges.
    private void moveFrame(float dx, float dy)
    {
        // Clamps dx to [edgeLeft - left, edgeRight - right]: a frame at 100..300 in a picture at
        // 0..350 moves at most 50 right or 100 left.
        dx = Math.max(edgeLeft - cropRect.left, Math.min(edgeRight - cropRect.right, dx));
        dy = Math.max(edgeTop - cropRect.top, Math.min(edgeBottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    // Drags the corner to (x, y) with the opposite corner fixed, keeping the proportion and the
    // frame inside the picture.
    private void resizeFrame(float x, float y)
    {
        boolean left = corner == 0 || corner == 2;
        boolean top = corner < 2;
        float fixedX = left ? cropRect.right : cropRect.left;
        float fixedY = top ? cropRect.bottom : cropRect.top;
        // Negative once the finger crosses the fixed corner; the minimum check below then rejects
        // the step.
        float w = left ? fixedX - x : x - fixedX;
        float h = top ? fixedY - y : y - fixedY;
        if (proportionWidth > 0 && proportionHeight > 0) {
            // The side that is longer for the proportion decides, so the frame grows to reach the
            // finger.
            if (w * proportionHeight > h * proportionWidth)
                h = w * proportionHeight / proportionWidth;
            else
                w = h * proportionWidth / proportionHeight;
        }
        // Below twice the handle size the step is ignored and the frame stays as it was.
        float min = 2.0F * Math.max(frame.getHandleWidth(), frame.getHandleHeight());
        if (w < min || h < min)
            return;
        float maxW = left ? fixedX - edgeLeft : edgeRight - fixedX;
        float maxH = top ? fixedY - edgeTop : edgeBottom - fixedY;
        // One factor for both sides keeps the proportion: room for 200 with w = 400 gives k = 0.5.
        float k = Math.min(1.0F, Math.min(maxW / w, maxH / h));
        w *= k;
        h *= k;
        cropRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }

    // Starts the zoom that brings the frame to the middle at 55% of the view's width, unless it is
    // already between half and 60% of it.
    private void fitFrame()
    {
        float width = cropRect.width();
        // Between 50% and 60% of the view's width no zoom runs.
        if (width >= getWidth() * 0.5F && width <= getWidth() * 0.6F)
            return;
        // The scale that makes the frame 55% of the view's width, clamped: a 200 frame in a 1000
        // view at scale 1 gives 2.75.
        float target = Math.max(minScale, Math.min(maxScale, scale * getWidth() * 0.55F / width));
        float k = target / scale;
        // At a clamp limit no zoom runs and isAnimating stays false.
        if (k == 1.0F)
            return;
        float w = width * k;
        float h = cropRect.height() * k;
        float l = (getWidth() - w) / 2.0F;
        float t = (getHeight() - h) / 2.0F;
        float duration = 500.0F;
        isAnimating = true;
        // Rates per millisecond over 500 ms: the scale and each frame edge move to their targets
        // in a straight line.
        host.post(new CropZoomRunnable(this, System.currentTimeMillis(), scale, (target - scale) / duration,
                (l - cropRect.left) / duration, (t - cropRect.top) / duration,
                (l + w - cropRect.right) / duration, (t + h - cropRect.bottom) / duration, 0.0F, 0.0F));
    }
}
