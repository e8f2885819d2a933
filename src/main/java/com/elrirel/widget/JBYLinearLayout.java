/*
 * A linear layout that holds an inflated navigation block and can be dragged vertically. While a
 * finger moves, its own top margin shifts by 30 percent of the movement, and on release or cancel
 * the margin snaps back to mScrollViewMargin, which is 0. Touch positions use raw screen Y, so the
 * layout's own movement does not skew the deltas. onInterceptTouchEvent records the Y baseline and
 * leaves the touch to the children. onTouchEvent sees the drag when no child takes it.
 */
package com.elrirel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elrirel.main.R;

@SuppressLint("NewApi")
public class JBYLinearLayout extends LinearLayout {
    private int mScrollViewMargin = 0;
    private int mLastMotionY;
    private int deltaY;
    private LayoutInflater mInflater;
    private View mView;
    private LinearLayout mLinearLayout;
    /**
     * Refers to this same view, and its layout params are what the drag adjusts. The parent must
     * give LinearLayout.LayoutParams, or the casts below fail.
     */
    private JBYLinearLayout mMyLinearLayout;

    public JBYLinearLayout(Context context) {
        super(context);
        this.initView();
        this.mMyLinearLayout = this;
    }

    public JBYLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
        this.mMyLinearLayout = this;
    }

    private void initView() {
        this.mInflater = LayoutInflater.from(this.getContext());
        // Inflated with this as parent only to obtain layout params, not attached. The view found
        // by id is then added here, filling this layout in both directions.
        this.mView = this.mInflater.inflate(R.layout.jby_navigation, this, false);
        this.mLinearLayout = (LinearLayout) this.mView.findViewById(R.id.sv_usercenter_navi);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(this.mLinearLayout, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.checkScrollView();
    }

    private void checkScrollView() {
        return;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mLastMotionY = y;
                // ACTION_DOWN resets the baseline. Each move is measured from the previous event
                // rather than from the touch start; for example, events at Y 100, 110 and 125 give
                // deltas 10 and 15.
                deltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = y - mLastMotionY;
                mLastMotionY = y;
                if (this.isRefreshViewScroll(deltaY)) {
                    return true;
                }
                break;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Measures from the Y left by onInterceptTouchEvent or by the previous move.
                int deltaMove = y - this.mLastMotionY;
                this.mLastMotionY = y;
                this.changingScrollViewTopMargin(deltaMove);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both up and cancel restore the resting margin, so the layout returns to place
                // when the gesture ends either way.
                this.setScrollViewTopMargin();
                break;
        }

        // The touch is kept even where the layout is not clickable, so the moves of the drag arrive.
        super.onTouchEvent(event);
        return true;
    }

    private boolean isRefreshViewScroll(int deltaY) {
        return false;
    }

    private void setScrollViewTopMargin() {
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) this.mMyLinearLayout.getLayoutParams();
        // Resets the margin to the resting value no matter how far the drag went.
        params.topMargin = this.mScrollViewMargin;
        this.mMyLinearLayout.setLayoutParams(params);
        this.invalidate();
    }

    private void changingScrollViewTopMargin(int deltaY) {
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) this.mMyLinearLayout.getLayoutParams();
        float newTopMargin = params.topMargin;
        // Damps the drag: a 20-pixel move adds 6 pixels of margin. The sum is truncated to int at
        // each step; for example, a margin of 10 and a 3-pixel move down gives 10.9, which
        // truncates back to 10.
        newTopMargin += (float) deltaY * 0.3F;
        params.topMargin = (int) newTopMargin;
        this.mMyLinearLayout.setLayoutParams(params);

        this.invalidate();
    }


}
