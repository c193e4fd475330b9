/*
 * Combines two matrices. baseMatrix fits the drawable centred in the padded view, and suppMatrix
 * collects the user's zoom and pan; apply() sets their product as the image matrix. Touches feed a
 * ScaleGestureDetector for pinch and a GestureDetector for tap, double tap and drag. Every change
 * to suppMatrix ends in checkAndApply(), which shifts the image back so it does not leave gaps. A
 * change in layout size refits the image and drops the user's zoom.
 */
package com.midanor.zhujiang.photocontrol;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 给 ImageView 加上缩放（双指、双击）、拖动和单击回调。图片先按 fitCenter 居中显示，
 * 用户的缩放/拖动叠加在其上。用完须调用 cleanup()。
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * These are user zoom limits relative to the fitted size, where 1 means fitted. Pinch is
	 * clamped to the range 1 to 3, and double tap toggles between 1 and 2.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private ImageView imageView;
	private OnViewTapListener viewTapListener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	private final Matrix baseMatrix = new Matrix();	// 居中适配
	private final Matrix suppMatrix = new Matrix();	// 用户的缩放和拖动
	private final Matrix drawMatrix = new Matrix();
	/**
	 * A reused scratch array for reading matrix values.
	 */
	private final float[] values = new float[9];
	private final RectF rect = new RectF();
	/**
	 * The last laid-out size, compared on each global layout to spot a real size change.
	 */
	private int lastWidth, lastHeight;

	public PhotoViewAttacher(ImageView iv) {
		imageView = iv;
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		scaleDetector = new ScaleGestureDetector(iv.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Worked case: at scale 2.5, a pinch factor of 1.5 asks for 3.75, which is clamped
				// to 3, so zoom gets a factor of 1.2.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				// zoom multiplies, so it is given the ratio of target to current scale rather than
				// the target itself.
				zoom(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(iv.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null && imageView != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Below 2 the zoom jumps to 2; for example, 1.4 gives a factor of about 1.43. At 2
				// or above it returns to 1.
				float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
				zoom(target / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags are ignored during a pinch so that the two do not pan the image at once.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// The scroll distances are the previous position minus the current one, so they
				// are negated to follow the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndApply();
				return true;
			}
		});
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/** 解除与 ImageView 的所有关联 */
	public void cleanup() {
		if (imageView == null) {
			return;
		}
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		// Removing a listener from an observer that is no longer alive throws, so this is checked
		// first.
		if (observer.isAlive()) {
			observer.removeOnGlobalLayoutListener(this);
		}
		imageView.setOnTouchListener(null);
		viewTapListener = null;
		// With imageView null, onGlobalLayout and checkAndApply do nothing, and single taps are
		// not reported.
		imageView = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors see every event. Returning true consumes the touch, so the view's own
		// click handling does not run.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		// Global layout fires often. update() resets the user's zoom, so it runs only when the
		// size really changed.
		if (imageView != null && (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight)) {
			update();
		}
	}

	/** 按当前视图大小重算居中矩阵，并清除用户缩放 */
	private void update() {
		// The size is recorded before the early return below, so a later layout of the same size
		// does not call update() again.
		lastWidth = imageView.getWidth();
		lastHeight = imageView.getHeight();
		Drawable d = imageView.getDrawable();
		int vw = lastWidth - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int vh = lastHeight - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// With no drawable or no size there is nothing to fit, and both matrices keep their
		// previous values.
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// CENTER scales evenly so that the whole image fits, then centres it. A 1000x500 image in
		// a 500x500 view becomes 500x250, moved down by 125.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		// The user's zoom and pan refer to the old fit, so they are cleared.
		suppMatrix.reset();
		apply();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Only uniform scales and translations go into suppMatrix, so its X scale is the user zoom
		// relative to the fitted size.
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float focusX, float focusY) {
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndApply();
	}

	/** 保持图片不离开视图：比视图小的方向居中，比视图大的方向不留空边 */
	private void checkAndApply() {
		Drawable d = imageView == null ? null : imageView.getDrawable();
		if (d == null) {
			return;
		}
		// The first apply() brings drawMatrix up to date so that mapRect below measures the image
		// where it would now be drawn.
		apply();
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// Worked cases with a view 500 wide: a span from 50 to 350 fits and moves by 100, so it is
		// centred at 150 to 450. A span from 20 to 1020 moves by -20 to close the left gap. A span
		// from -600 to 400 moves by 100 to close the right gap.
		suppMatrix.postTranslate(offset(rect.left, rect.right, vw), offset(rect.top, rect.bottom, vh));
		apply();
	}

	private static float offset(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		// A span that is larger than the view and covers it from edge to edge needs no shift.
		return 0;
	}

	private void apply() {
		// The base matrix comes first and the user matrix is concatenated after it, so user zoom
		// and pan act in view coordinates.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}
}
