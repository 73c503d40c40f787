/*
 * Draws a filled, anti-aliased triangle across the whole view in fillColor. The base always runs
 * along the bottom edge, and drawMode chooses where the tip sits.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The pointer of a speech bubble, filling the view. drawMode 0: tip at the top middle, for a
 * bubble below. drawMode 1: tip at the top left corner, for a bubble below and to the right.
 */
public class RMTriangle extends View {

	public int drawMode = 0;
	public int fillColor = Color.BLACK;

	public RMTriangle(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		Path path = new Path();
		// Any drawMode other than 0 puts the tip at x 0, the same as mode 1.
		path.moveTo((drawMode == 0) ? w / 2 : 0, 0);
		// Right and left bottom corners make the base, so the triangle always spans the full width
		// and height.
		path.lineTo(w, h);
		path.lineTo(0, h);
		path.close();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(fillColor);
		canvas.drawPath(path, paint);
	}
}
