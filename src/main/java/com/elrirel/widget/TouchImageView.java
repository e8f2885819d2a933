/*
 * Shows one image that starts fitted and centred in the view, then lets a two-finger pinch zoom it
 * and a single finger pan it, always by replacing the image matrix. fitCenter sets the starting
 * matrix and records its scale as minScale whenever the drawable or the view size changes. The
 * pinch listener keeps every zoom between that scale and four times it, and onTouchEvent passes
 * each event to the detector before it handles drags.
 */
package com.elrirel.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 图片先居中缩放到整张可见, 双指缩放(最多放大4倍), 单指拖动.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private ScaleGestureDetector scaleDetector;
	private float minScale;
	private float lastX, lastY;
	private boolean dragging;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX is required, otherwise ImageView ignores the matrices set here.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				Matrix m = new Matrix(getImageMatrix());
				float[] v = new float[9];
				m.getValues(v);
				float scale = v[Matrix.MSCALE_X];
				// The target scale is clamped rather than the factor: with minScale 0.5, scale 1.8
				// and a pinch factor of 1.5, the target 2.7 is cut to 2.0, so the applied factor
				// is 2.0/1.8, about 1.11.
				float factor = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * MAX_ZOOM)) / scale;
				m.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	private void fitCenter() {
		Drawable d = getDrawable();
		// Before the first layout the width is 0, and drawables without a size report -1;
		// onSizeChanged repeats the fit once sizes exist.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		float[] v = new float[9];
		m.getValues(v);
		minScale = v[Matrix.MSCALE_X];
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragging = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 手指数变化后重新取起点
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only with one finger down and no pinch running; the first move after a change
			// in finger count only records the start point.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				if (dragging) {
					Matrix m = new Matrix(getImageMatrix());
					m.postTranslate(event.getX() - lastX, event.getY() - lastY);
					setImageMatrix(m);
				}
				lastX = event.getX();
				lastY = event.getY();
				dragging = true;
			}
			break;
		}
		return true;
	}
}
