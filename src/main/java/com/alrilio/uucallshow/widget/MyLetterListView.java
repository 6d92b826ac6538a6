package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index down the side of a list: "#" then A to Z. Touching or sliding over it reports each
 * new letter under the finger.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Array order is row order on screen, top to bottom; index 0, "#", is the top row.
	 */
	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is held, so the first touch of a gesture always reports.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		// 12 dp: 12 px at density 1, 36 px at density 3.
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			// Each letter's baseline sits at its row's bottom: 27 rows on a 540 px view puts "#"
			// at y=20 and "Z" at y=540.
			canvas.drawText(LETTERS[i], x, rowHeight * (i + 1), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch at y=100 on a 540 px view gives 100 / 540 * 27 = 5, which is "E". A touch above
		// or below the view is clamped to "#" or "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		// Lifting reports nothing. It only clears the choice, so the next touch reports even on
		// the same letter.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
		} else if (index != mChoose) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Consuming every event keeps the MOVE events coming after DOWN.
		return true;
	}
}
