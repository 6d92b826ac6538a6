/*
 * Draws a crop overlay: a translucent black veil over the view except for a square whose side
 * equals the view width, centered vertically, then a white 2-pixel outline around that square. For
 * a 400×800 view the square spans y 200 to 600, so the bands 0–200 and 600–800 are dimmed.
 */
package com.alrilio.uucallshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View
{
	public static final int BORDERDISTANCE=0;//边框到边界的距离
	public ClipView(Context context)
	{
		this(context,null);
	}
	public ClipView(Context context,AttributeSet attrs)
	{
		this(context,attrs,0);
	}
	public ClipView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		
	}
	private Paint mPaint=new Paint();
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		
		int width = getWidth();
		int height = getHeight();
		// BORDERDISTANCE is 0, so the square's side is exactly the width; a positive value would
		// make it wider than the view.
		int borderlength=width+BORDERDISTANCE;
		// The 0xaa alpha leaves the image partly visible under the veil.
		mPaint.setColor(0xaa000000);
		//绘制4部分的半透明黑纱
		canvas.drawRect(0, 0, width, (height-borderlength)/2, mPaint);
		canvas.drawRect(0, (height+borderlength)/2, width, height, mPaint);
		canvas.drawRect(0,(height-borderlength)/2,0, (height+borderlength)/2, mPaint);
		canvas.drawRect(borderlength, (height-borderlength)/2, width, (height+borderlength)/2, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		//绘制边框四条边
		canvas.drawLine(0, (height-borderlength)/2, width, (height-borderlength)/2, mPaint);
		canvas.drawLine(0, (height+borderlength)/2, width, (height+borderlength)/2, mPaint);
		canvas.drawLine(0, (height-borderlength)/2, 0, (height+borderlength)/2, mPaint);
		canvas.drawLine(width, (height-borderlength)/2, width, (height+borderlength)/2, mPaint);
		}
}
