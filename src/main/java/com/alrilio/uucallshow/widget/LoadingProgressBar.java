/*
 * Draws a horizontal progress bar from three images: an empty track, a fill bitmap stretched to
 * the current percentage, and a round cap at the fill's leading edge. onFinishInflate loads the
 * images, onMeasure sizes the view and scales the cap, and onDraw uses the results of both, so the
 * view must be inflated from a layout before it is measured or drawn. setData stores the
 * percentage and requests a redraw.
 */
package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alrilio.uucallshow.R;

public class LoadingProgressBar extends View
{
    public LoadingProgressBar(Context context)
    {
        super(context);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    Drawable bottom;
    Bitmap top;
    Bitmap circle;
    private int h = 0;
    private int mW = 0;
    private int mHeight;
    private int mWidth = 0;
    int progress = 0;
    int lastProgress;
    private int w = 0;
    Paint mPaint;

    @Override
    protected void onDraw(Canvas canvas)
    {
        // 先画背景
        // It is drawn on every pass, since each draw starts from a blank canvas.
        bottom.draw(canvas);
        
        // The cap ends at the progress point: at 50% of 432 pixels with a 22-wide cap it spans x
        // 194 to 216.
        Rect rectCircle = new Rect(mWidth * progress / 100 - mW, 0, mWidth * progress / 100,
                mHeight);

        // The fill stops half a cap short of the progress point so the cap covers its end, at x
        // 205 in the same example.
        Rect rectTop = new Rect(0, 0, mWidth * progress / 100 - mW / 2, mHeight);
        canvas.drawBitmap(top, null, rectTop, mPaint);
        // At 100 the cap is left off and only the full fill shows.
        if (progress < 100)
        {
            canvas.drawBitmap(circle, null, rectCircle, mPaint);
        }

        lastProgress = progress;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        bottom = getContext().getResources().getDrawable(R.drawable.loading_empty);
        top = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.loading_full))
                .getBitmap();
        circle = ((BitmapDrawable) getContext().getResources().getDrawable(
                R.drawable.loading_full_circle)).getBitmap();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = this.getMeasuredWidth();
        // Height follows width at a fixed 22:432 ratio, so a 432-pixel-wide bar is 22 pixels high.
        mHeight = mWidth * 22 / 432;
        int width = resolveSize(mWidth, widthMeasureSpec);
        int height = resolveSize(mHeight, heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        bottom.setBounds(0, 0, width, height);

        w = circle.getWidth();
        h = circle.getHeight();
        // The cap is scaled to the bar height while keeping its aspect ratio: a 44×44 cap in a
        // 22-high bar becomes 22 wide.
        mW = w * mHeight / h;
    }

    public void setData(int progress)
    {

        // Values above 100 are clamped; negative values pass through unchanged.
        if (progress > 100)
        {
            progress = 100;
        }
        this.progress = progress;
        // onDraw sets lastProgress, so a redraw is requested only when the value differs from the
        // last one drawn.
        if (progress != lastProgress) {
            this.invalidate();
		}
    }
}
