/*
 * Draws an on or off background bitmap, with the knob bitmap at the right or left end, and sizes
 * itself to the on background. A touch that moves more than the touch slop sets the state from
 * which half the finger is released in. A shorter touch goes through performClick and toggles.
 * setChoose is the only place the state changes.
 */
package com.elrirel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elrirel.main.R;

/**
 * 开关按钮: 点击切换, 或拖动后松开时看手指在哪一半; 状态改变时回调 OnChanged.
 */
public class SlipButton extends View {
	private boolean nowChoose = false;
	private float downX;
	private Bitmap bgOn, bgOff, slipBtn;
	private OnChangedListener listener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgOn = BitmapFactory.decodeResource(getResources(), R.drawable.split_left);
		bgOff = BitmapFactory.decodeResource(getResources(), R.drawable.split_right);
		slipBtn = BitmapFactory.decodeResource(getResources(), R.drawable.split);
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes the bitmap size.
		setMeasuredDimension(bgOn.getWidth(), bgOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(nowChoose ? bgOn : bgOff, 0, 0, null);
		// 开时滑块在右, 关时在左
		float x = nowChoose ? getWidth() - slipBtn.getWidth() : 0;
		canvas.drawBitmap(slipBtn, x, (getHeight() - slipBtn.getHeight()) / 2f, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// In a 100 px wide view, a drag released at x = 70 turns the switch on and one
			// released at 30 turns it off.
			if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				setChoose(event.getX() >= getWidth() / 2);
			} else {
				performClick();
			}
			break;
		}
		// Consuming every event, ACTION_DOWN included, is what delivers the matching ACTION_UP to
		// this view.
		return true;
	}

	@Override
	public boolean performClick() {
		setChoose(!nowChoose);
		// The parent call also runs any OnClickListener set on the view.
		return super.performClick();
	}

	private void setChoose(boolean choose) {
		// Redraws and notifies only when the value actually changes, so dragging to the side it is
		// already on sends no callback.
		if (choose != nowChoose) {
			nowChoose = choose;
			invalidate();
			if (listener != null) {
				listener.OnChanged(nowChoose);
			}
		}
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
