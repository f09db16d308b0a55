/*
 * Shows one image that fits itself to the screen on first draw and can then be dragged,
 * pinch-zoomed and double-tap-zoomed, all by editing one shared Matrix. setImageBitmap or
 * setImageDrawable records the image size (swapped when the display was landscape at
 * construction), creates a fresh matrix and flags a layout. onDraw then applies the fit scale,
 * centres the image and fixes the bound rectangle that later moves are clamped to. onTouchEvent
 * refreshes the image edges with updateBounds on every event, sends two-finger moves to zoomAt and
 * one-finger moves to clamped translations, and reports edge hits through the GestureCallback. A
 * double tap starts an animated zoom and blocks further scaling through canScale until
 * ZoomRunnable sets it back.
 */
package molo.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import molo.gui.utils.RecyclingImageView;

/***
 * Drag / Pinch Zoom / Double tap
 */
public class OScaleImageView extends RecyclingImageView {
	float lastTouchX;
	private float touchDownX = -1;// 按下的位置
	private float touchDownY = -1;// 按下的位置
	private int screenWidth;
	private int screenHeight;
	private Matrix matrix;
	/**
	 * Scratch array that getScale fills on each call; only the scale entry is read.
	 */
	private float[] matrixValues = new float[9];
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Pivot that zoomAt predicts the new edges around: the image centre after layout, then the
	 * finger midpoint during a pinch.
	 */
	private float centerX, centerY;
	private float maxScale = 5F;
	/**
	 * Replaced by the fit scale on layout, so pinching can never shrink the image below its fitted
	 * size.
	 */
	private float minScale = .5F;
	private float startScale = 0;
	private float startSpan = 0;
	/**
	 * Scale that fits the image on screen; a double tap toggles between it and twice its value.
	 */
	private float fitScale = 0;
	private float imageLeft, imageRight, imageTop, imageBottom;
	/**
	 * Rectangle, in view pixels, that image edges are clamped to while zooming and dragging wide
	 * images; set once per layout in onDraw.
	 */
	private int boundLeft, boundRight, boundTop, boundBottom;
	private int scaledWidth, scaledHeight;
	private boolean needsLayout = true;
	/**
	 * Set when one of two fingers lifts and cleared on the next ACTION_DOWN, so the finger still
	 * down cannot drag or pinch.
	 */
	private boolean ignoreMove = false;
	private GestureCallback gestureListener;
	/**
	 * Cleared by a double tap and set again only by ZoomRunnable.
	 */
	boolean canScale = true;
	/**
	 * Milliseconds allowed between the last ACTION_UP and a new ACTION_DOWN for a double tap.
	 */
	private int doubleTapTimeout = 200;
	private MotionEvent lastUpEvent;
	MotionEvent lastDownEvent;
	private boolean scaling = false;
	private boolean touchEnabled = true;
	private int margin = 0;
	/**
	 * True when the display was wider than tall at construction; image width and height are then
	 * swapped and setMargin takes its height from the width.
	 */
	private boolean rotated = false;
	Runnable pendingRunnable = new ZoomRunnable(this);
	Handler handler = new Handler();

	/**
	 * Screen size is read once here; later rotations do not update it.
	 */
	public OScaleImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (screenWidth > screenHeight) {
			rotated = true;
		}
		Log.d("debug", "mScreenWitdh:" + screenWidth + " mScreenHeight:" + screenHeight);
	}

	/**
	 * Calls onGestureEnd whenever a one-finger drag cannot move the image any further
	 * horizontally.
	 */
	private void notifyBoundaryReached() {
		if (gestureListener != null)
			gestureListener.onGestureEnd();
	}

	/**
	 * 变换Matrx
	 */
	private void translateImage(float x, float y) {
		if (matrix != null) {
			matrix.postTranslate(x, y);
			setImageMatrix(matrix);
		}
	}

	/**
	 * Returns the matrix x scale, or 1 before any image has been set.
	 */
	private float getScale() {
		if (matrix != null && matrixValues != null) {
			matrix.getValues(matrixValues);
			return matrixValues[Matrix.MSCALE_X];
		}
		return 1;
	}

	/**
	 * The per-millisecond step is the scale difference over 200, matching ZoomTask's 200 ms
	 * duration, so start plus 200 steps lands on the target.
	 */
	private void animateZoom(float scale, float cx, float cy) {
		// ZoomStepRunnable also posts pendingRunnable at the end, which lets scaling resume.
		handler.post(new ZoomStepRunnable(this, System.currentTimeMillis(), getScale(), (scale - getScale()) / 200, cx, cy));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Runs once per new image; a zero-by-zero size keeps needsLayout set until a real size
		// arrives.
		if (needsLayout && !(bitmapWidth == 0 && bitmapHeight == 0)) {
			float scale = (float) screenWidth / bitmapWidth;
			float vscale = (float) screenHeight / bitmapHeight;
			// Example: screen 1080x1920, bitmap 1000x2000 gives scale 1.08 and vscale 0.96;
			// 1000*0.96=960 fits the width, so fitScale is 0.96*0.8=0.768. Wide images simply fill
			// the screen width.
			if (bitmapWidth <= bitmapHeight) {
				if (bitmapWidth * vscale > screenWidth) {
					fitScale = scale * 0.8F;
				} else {
					fitScale = vscale * 0.8F;
				}
			} else {
				fitScale = scale;

			}

			if (matrix != null) {
				matrix.postScale(fitScale, fitScale, 0, 0);
			}

			// The matrix is fresh from setImageBitmap, so its scale here equals fitScale.
			minScale = getScale();
			int screenWidth = this.screenWidth;
			int screenHeight = this.screenHeight;
			updateBounds();
			float deltaX = 0;
			float deltaY = 0;
			// Centres the fitted image: a 768x1536 image on 1080x1920 moves by (156, 192).
			float widthDiff = (screenWidth - scaledWidth);
			float heightDiff = (screenHeight - scaledHeight);
			if (widthDiff > 0) {
				deltaX = widthDiff / 2;
			}
			if (heightDiff > 0) {
				deltaY = heightDiff / 2;
			}
			if (matrix != null) {
				matrix.postTranslate(deltaX, deltaY);
				setImageMatrix(matrix);
			}
			updateBounds();
			// Tall images may only pan inside the screen width when wider than it; wide images get
			// the same treatment vertically.
			if (bitmapWidth < bitmapHeight) {
				boundLeft = (scaledWidth > screenWidth) ? 0 : (screenWidth - scaledWidth) / 2;
				boundRight = (scaledWidth > screenWidth) ? screenWidth : boundLeft + scaledWidth;
				boundTop = (screenHeight - scaledHeight) / 2;
				boundBottom = boundTop + scaledHeight;
			} else {
				boundLeft = (screenWidth - scaledWidth) / 2;
				boundRight = boundLeft + scaledWidth;
				boundTop = (scaledHeight > screenHeight) ? 0 : (screenHeight  - scaledHeight) / 2;
				boundBottom = (scaledHeight > screenHeight) ? screenHeight : boundTop + scaledHeight;
			}
			centerX = imageLeft + (imageRight - imageLeft) / 2;
			centerY = imageTop + (imageBottom - imageTop) / 2;
			needsLayout = false;
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Refreshes image edges and scaled size from the current matrix before any gesture logic
		// reads them.
		updateBounds();

		if (touchEnabled) {
			float dx;
			float dy;
			boolean doubleTap = false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// A zero span tells the first two-finger move to record the starting distance;
				// startScale is the scale the pinch multiplies.
				startSpan = 0;
				startScale = getScale();
				lastTouchX = event.getX();
				if (lastUpEvent != null && lastDownEvent != null) {
					// Example: taps 150 ms apart and 60 px apart give 3600 < 10000, so a double
					// tap within 100 px.
					if (event.getEventTime() - lastUpEvent.getEventTime() <= doubleTapTimeout) {
						int deltaX = (int) lastUpEvent.getX() - (int) event.getX();
						int deltaY = (int) lastUpEvent.getY() - (int) event.getY();
						if (((deltaX * deltaX) + (deltaY * deltaY)) < 10000) {
							doubleTap = true;
						}
					}
					if (doubleTap && canScale) {
						// back to the fit scale when zoomed, otherwise zoom in to twice the fit scale
						if (getScale() < fitScale || getScale() > fitScale)
							animateZoom(fitScale, screenWidth / 2, screenHeight / 2);
						else {
							animateZoom(fitScale * 2, screenWidth / 2, screenHeight / 2);
						}
						canScale = false;
					}
				}
				// Kept as a copy because the framework reuses the event object it passes in.
				lastDownEvent = MotionEvent.obtain(event);
				touchDownX = -1;
				touchDownY = -1;
				ignoreMove = false;
				break;
			case MotionEvent.ACTION_UP:
				lastTouchX = 0;
				lastUpEvent = MotionEvent.obtain(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (gestureListener != null) {
					gestureListener.onGestureStart();
				}
				// Pinch: scale follows the ratio of finger distance to the first distance, e.g.
				// span 200 to 300 with startScale 1 gives 1.5.
				if (event.getPointerCount() == 2 && !ignoreMove && canScale) {
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					float span = (float) Math.sqrt(x * x + y * y);
					float cx = (event.getX(0) + event.getX(1)) / 2;
					float cy = (event.getY(0) + event.getY(1)) / 2;
					centerX = cx;
					centerY = cy;
					if (startSpan == 0) {
						startSpan = span;
					} else {
						float scale = startScale * (span / startSpan);
						// Tall or square images pivot on the screen's horizontal centre and the
						// fingers' y; wide images on the fingers' x and the vertical centre.
						if (scaledWidth <= scaledHeight)
							zoomAt(scale, screenWidth / 2, cy);
						else
							zoomAt(scale, cx, screenHeight / 2);
					}
				} else if (event.getPointerCount() == 1 && !ignoreMove && canScale) {
					float moveY = 0.0f;

					float currentX = event.getX();
					float currentY = event.getY();

					// The first move after a down only takes the reference point, so dx and dy
					// start at 0.
					if (touchDownX == -1 && touchDownY == -1) {
						touchDownX = currentX;
						touchDownY = currentY;
					}
					// The reference is updated after each move, so dx and dy are the step since
					// the previous move, not since the down.
					dx = currentX - touchDownX;
					dy = currentY - touchDownY;

					updateBounds();
					// Wide images are clamped horizontally to boundLeft and boundRight; tall
					// images use the screen edges 0 and screenWidth.
					if (scaledWidth > scaledHeight) {
						if (scaledWidth >= screenWidth) {
							if (dx > 0) {
								// Shortens a step that would overshoot the bound so the edge lands
								// exactly on it, and reports when no movement is left.
								if (imageLeft == boundLeft) {
									notifyBoundaryReached();
									dx = 0;
								} else if (imageLeft + dx > boundLeft) {
									dx = boundLeft - imageLeft;
									if (dx == 0) {
										notifyBoundaryReached();
									}
								}
							} else {
								if (imageRight == boundRight) {
									notifyBoundaryReached();
									dx = 0;
								} else if (imageRight + dx < boundRight) {
									dx = (float) (boundRight - imageRight);

									if (dx == 0) {
										notifyBoundaryReached();
									}
								}
							}
						} else {
							// An image narrower than the screen never moves sideways, and every
							// such move is reported as a boundary hit.
							dx = 0;
							notifyBoundaryReached();
						}
						// vertical movement only while the image is taller than the screen
						if (scaledHeight >= screenHeight) {
							if (dy > 0) {
								if (imageTop != 0) {
									if (imageTop + dy > 0) {
										moveY = 0 - imageTop;
									} else {
										moveY = dy;
									}
								}
							} else {
								if (imageBottom != screenHeight) {
									if (imageBottom + dy < screenHeight) {
										moveY = screenHeight - imageBottom;
									} else {
										moveY = dy;
									}
								}
							}
						}
					} else {
						// Tall images: the same clamping, but against the screen edges rather than
						// the stored bounds.
						if (scaledWidth >= screenWidth) {
							if (dx > 0) {
								if (imageLeft == 0) {

									notifyBoundaryReached();
									dx = 0;
								} else if (imageLeft + dx > 0) {
									dx = 0 - imageLeft;
									if (dx == 0) {
										notifyBoundaryReached();
									}
								}
							} else {
								if (imageRight == screenWidth) {
									notifyBoundaryReached();
									dx = 0;
								} else if (imageRight + dx < screenWidth) {
									dx = (float) (screenWidth - imageRight);

									if (dx == 0) {
										notifyBoundaryReached();
									}
								}
							}
						} else {
							dx = 0;
							notifyBoundaryReached();
						}
						if (scaledHeight >= screenHeight) {
							if (dy > 0) {
								if (imageTop != boundTop) {
									if (imageTop + dy > 0) {
										moveY = 0 - imageTop;
									} else {
										moveY = dy;
									}
								}
							} else {
								if (imageBottom != boundBottom) {
									if (imageBottom + dy < screenHeight) {
										moveY = screenHeight - imageBottom;
									} else {
										moveY = dy;
									}
								}
							}
						}

					}
					// Vertical motion stays 0 unless the image is at least screen height tall.
					translateImage(dx, moveY);

					touchDownX = currentX;
					touchDownY = currentY;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				// Stays set until the next ACTION_DOWN, even after ACTION_UP.
				ignoreMove = true;
				break;
			}
		}
		// All events are consumed, whether or not touch is enabled.
		return true;
	}

	/**
	 * Animates zoom over 200 ms by re-posting itself on the handler until the time is up.
	 */
	private class ZoomTask implements Runnable {

		long startTime;
		float targetScale;
		float startScale;
		float scale, bitmapCenterX, bitmapCenterY;

		public ZoomTask(long startTime, float startScale, float scaleStep, float scaleCenterX, float scaleCenterY) {
			this.startTime = startTime;
			this.startScale = startScale;
			this.scale = scaleStep;
			// Target is the start plus one step per millisecond for 200 ms.
			this.targetScale = startScale + scaleStep * 200;
			this.bitmapCenterX = scaleCenterX;
			this.bitmapCenterY = scaleCenterY;
		}

		@Override
		public void run() {
			long currentTime = System.currentTimeMillis();
			float scaleX;
			if (currentTime - startTime < 200) {
				float time = currentTime - startTime;
				// Grows geometrically by a factor of 1 + step per elapsed millisecond; zoomAt
				// clamps each value.
				scaleX = (float) (startScale * Math.pow(1 + scale, time));
				zoomAt(scaleX, bitmapCenterX, bitmapCenterY);
				handler.post(this);
			} else {
				// Equals targetScale, so the last frame lands exactly on the target.
				scaleX = startScale * (targetScale / startScale);
				zoomAt(scaleX, bitmapCenterX, bitmapCenterY);
			}
		}
	}

	/**
	 * Re-enables pinch and double-tap zoom after a double-tap zoom has disabled it.
	 */
	private class ZoomRunnable implements Runnable {
		OScaleImageView imageView;

		public ZoomRunnable(OScaleImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void run() {
			
			imageView.canScale = true;
		}
	}

	/**
	 * Edges are truncated to whole pixels, so drag comparisons against integer bounds can match
	 * exactly.
	 */
	private void updateBounds() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		scaledWidth = (int) (getScale() * bitmapWidth);
		scaledHeight = (int) (getScale() * bitmapHeight);

		imageLeft = (int) values[Matrix.MTRANS_X];
		imageRight = imageLeft + scaledWidth;
		imageTop = (int) values[Matrix.MTRANS_Y];
		imageBottom = imageTop + scaledHeight;
	}

	/**
	 * Scales by the ratio of the clamped target to the current scale, shifting first so no
	 * predicted edge leaves the bound rectangle.
	 */
	final void zoomAt(float scale, float cx, float cy) {
		scaling = true;
		updateBounds();
		// Keeps the scale within minScale (the fit scale after layout) and 5.
		if (scale > maxScale) {
			scale = maxScale;
		} else if (scale < minScale) {
			scale = minScale;
		}

		float deltaScale = scale / getScale();

		// Predicts the edges after scaling around centerX/centerY: scaledWidth 800, imageLeft 100,
		// centerX 500, ratio 0.5 gives 500-400*0.5=300.
		int left = (int) Math.ceil(centerX - (int) (Math.ceil(this.scaledWidth * deltaScale) * ((centerX - imageLeft) / this.scaledWidth)));
		int right = (int) Math.ceil(centerX - (int) (Math.ceil(this.scaledWidth * deltaScale) * ((centerX - imageRight) / this.scaledWidth)));
		int top = (int) Math.ceil(centerY - (int) (Math.ceil(this.scaledHeight * deltaScale) * ((centerY - imageTop) / this.scaledHeight)));
		int bottom = (int) Math.ceil(centerY - (int) (Math.ceil(this.scaledHeight * deltaScale) * ((centerY - imageBottom) / this.scaledHeight)));

		float deltaX = 0;
		float deltaY = 0;
		// If that edge would pass the bound, the image is moved so the edge sits on the bound and
		// the scale pivots there, keeping the edge fixed.
		if (left > boundLeft) {
			deltaX = (float) (boundLeft - imageLeft);
			cx = boundLeft;
		} else if (right < boundRight) {
			deltaX = (float) (boundRight - imageRight);
			cx = boundRight;
		}
		if (top > boundTop) {
			deltaY = (float) (boundTop - imageTop);
			cy = boundTop;
		} else if (bottom < (boundBottom)) {
			deltaY = (float) (boundBottom - imageBottom);
			cy = boundBottom;
		}

		if (matrix != null) {
			translateImage(deltaX, deltaY);
			matrix.postScale(deltaScale, deltaScale, cx, cy);
			setImageMatrix(matrix);
		}
	}

	/**
	 * When not rotated the new height comes from the current screenHeight, so each call subtracts
	 * twice the margin from that value.
	 */
	public final void setMargin(int margin) {
		this.margin = margin;
		screenHeight = (rotated ? screenWidth : screenHeight) - margin * 2;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Also discards any zoom or pan by replacing the matrix; a null bitmap keeps the old
			// size and matrix.
			bitmapWidth = rotated ? bitmap.getHeight() : bitmap.getWidth();
			bitmapHeight = rotated ? bitmap.getWidth() : bitmap.getHeight();
			matrix = new Matrix();
			matrixValues = new float[9];
			needsLayout = true;
			Log.d("debug", "originalBitmap_width:" + bitmapWidth + " originalBitmap_height:" + bitmapHeight);
		}
		super.setImageBitmap(bitmap);

	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			// Size comes from the drawable's minimum dimensions, swapped as for bitmaps when
			// rotated.
			bitmapWidth = rotated ? drawable.getMinimumHeight() : drawable.getMinimumWidth();
			bitmapHeight = rotated ? drawable.getMinimumWidth() : drawable.getMinimumHeight();

			matrix = new Matrix();
			matrixValues = new float[9];
			needsLayout = true;
			Log.d("debug", "originalBitmap_width:" + bitmapWidth + " originalBitmap_height:" + bitmapHeight);
		}
		super.setImageDrawable(drawable);

	}

}
