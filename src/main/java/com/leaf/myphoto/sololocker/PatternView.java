/*
 * Turns a finger's path into a string of node digits. onTouchEvent hit-tests each touch point
 * against the nine circles and appends newly hit digits to the shared selected buffer. onDraw
 * reads the same buffer to paint lines and circles, and ACTION_UP hands a copy to the callback.
 * setCallBack must come first, since ACTION_UP calls the callback for any non-empty pattern.
 */
package com.leaf.myphoto.sololocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of nodes numbered 1 to 9 row by row. The nodes that a finger passes over are
 * selected once each and joined by lines; lifting the finger hands them to the callback as a
 * string of their digits, e.g. "1235", and clears the grid.
 */
public class PatternView extends View {

	public interface CallBack {
		void onFinish(String password);
	}

	private CallBack callBack;
	private StringBuilder selected = new StringBuilder();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	private float centreX(int node) {
		// The column is (node - 1) % 3. For example, node 5 on a 300-wide view gives (1 + 0.5) *
		// 300 / 3 = 150, the middle column's centre.
		return ((node - 1) % 3 + 0.5f) * getWidth() / 3;
	}

	private float centreY(int node) {
		// The row is (node - 1) / 3. Node 7 on a 300-high view gives (2 + 0.5) * 300 / 3 = 250.
		return ((node - 1) / 3 + 0.5f) * getHeight() / 3;
	}

	private float radius() {
		// This is a tenth of the shorter side, so on 300x300 a touch must land within 30 pixels of
		// a centre, and the gaps between circles select nothing.
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.setLength(0);
			// falls through: the node under the finger is selected too
		case MotionEvent.ACTION_MOVE:
			for (int node = 1; node <= 9; node++) {
				// indexOf keeps each node to a single selection. The digits are all one character,
				// so the search cannot match part of another node.
				if (selected.indexOf("" + node) < 0
						&& Math.hypot(event.getX() - centreX(node), event.getY() - centreY(node)) < radius()) {
					selected.append(node);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The pattern is copied before the buffer is cleared, so the callback gets the
			// finished string while the grid is already reset.
			String password = selected.toString();
			selected.setLength(0);
			invalidate();
			// A gesture that crossed no node leaves an empty string and is dropped.
			if (password.length() > 0) {
				callBack.onFinish(password);
			}
			break;
		}
		// Returning true for every action keeps the rest of the gesture's MOVE and UP events
		// coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Selected nodes and their lines are blue, the others grey.
		paint.setColor(0xff1976d2);
		for (int i = 1; i < selected.length(); i++) {
			// Subtracting '0' turns a digit back into its node number. The lines are drawn before
			// the circles, so the filled circles cover the line ends.
			int from = selected.charAt(i - 1) - '0', to = selected.charAt(i) - '0';
			canvas.drawLine(centreX(from), centreY(from), centreX(to), centreY(to), paint);
		}
		for (int node = 1; node <= 9; node++) {
			paint.setColor(selected.indexOf("" + node) < 0 ? 0xff9e9e9e : 0xff1976d2);
			canvas.drawCircle(centreX(node), centreY(node), radius(), paint);
		}
	}
}
