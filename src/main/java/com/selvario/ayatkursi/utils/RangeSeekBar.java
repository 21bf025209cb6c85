/*
 * Draws and drags the two thumbs of a range control. toX and toValue map between scale values and
 * pixels along a track inset by the thumb radius at both ends. A press picks the nearer thumb and
 * each move drags it, clamped. onSeek reports every drag step, and onCreate reports both thumbs
 * once at the first layout.
 */
package com.selvario.ayatkursi.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Barre à deux curseurs (0 : début, 1 : fin) sur une échelle [min, max].
 * Un curseur déplacé reste dans l'échelle et ne dépasse pas l'autre.
 */
public class RangeSeekBar extends View {

	public interface RangeSeekBarListener {
		void onCreate(int index, float value);

		void onSeek(int index, float value);
	}

	private float scaleRangeMin = 0;
	private float scaleRangeMax = 100;
	private final float[] thumbValues = { 0, 100 };
	/**
	 * -1 while no finger is down, otherwise the index of the thumb being dragged.
	 */
	private int dragged = -1;
	private RangeSeekBarListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleRangeMin(float min) {
		scaleRangeMin = min;
		invalidate();
	}

	public void setScaleRangeMax(float max) {
		scaleRangeMax = max;
		invalidate();
	}

	/**
	 * Stores the value as given, without clamping to the scale or the other thumb and without
	 * calling the listener; index must be 0 or 1.
	 */
	public void setThumbValue(int index, float value) {
		thumbValues[index] = value;
		invalidate();
	}

	public float getThumbValue(int index) {
		return thumbValues[index];
	}

	public void setListener(RangeSeekBarListener listener) {
		this.listener = listener;
	}

	private float radius() {
		return getHeight() / 4f;
	}

	private float toX(float value) {
		float r = radius();
		// Example: height 40 gives radius 10; on width 200 with scale 0 to 100, value 50 maps to
		// 10 + 0.5 × 180 = 100, and toValue(100) maps back to 50.
		return r + (value - scaleRangeMin) / (scaleRangeMax - scaleRangeMin) * (getWidth() - 2 * r);
	}

	private float toValue(float x) {
		float r = radius();
		return scaleRangeMin + (x - r) / (getWidth() - 2 * r) * (scaleRangeMax - scaleRangeMin);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldw is 0 on the first layout, so a listener set after that layout never gets onCreate.
		if (listener != null && oldw == 0) {
			for (int i = 0; i < thumbValues.length; i++) {
				listener.onCreate(i, thumbValues[i]);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On a tie, thumb 0 is picked.
				dragged = Math.abs(x - toX(thumbValues[0])) <= Math.abs(x - toX(thumbValues[1])) ? 0 : 1;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragged < 0) return false;
				// Thumb 0 stays between the scale start and thumb 1; thumb 1 stays between thumb 0
				// and the scale end.
				float low = dragged == 0 ? scaleRangeMin : thumbValues[0];
				float high = dragged == 0 ? thumbValues[1] : scaleRangeMax;
				thumbValues[dragged] = Math.max(low, Math.min(high, toValue(x)));
				invalidate();
				if (listener != null) listener.onSeek(dragged, thumbValues[dragged]);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragged = -1;
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(radius() / 2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(toX(scaleRangeMin), y, toX(scaleRangeMax), y, paint);
		paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
		canvas.drawLine(toX(thumbValues[0]), y, toX(thumbValues[1]), y, paint);
		for (float value : thumbValues) {
			canvas.drawCircle(toX(value), y, radius(), paint);
		}
	}
}
