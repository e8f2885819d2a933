/*
 * Draws a text view with a dark grey border: after the normal text is drawn, four lines trace the
 * edges.
 */
package com.elrirel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ImpressTextView extends TextView {

    public ImpressTextView(Context context) {
        super(context);
    }


    public ImpressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        int colorString = Color.parseColor("#464646");
        paint.setColor(colorString);
        // The 4-pixel stroke is centred on each edge line, so the part outside the view's bounds
        // is cut off. The far edges sit at width - 1 and height - 1.
        paint.setStrokeWidth(4);
        //上
        canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
        //左
        canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
        //右
        canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
        //下
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
    }

}
