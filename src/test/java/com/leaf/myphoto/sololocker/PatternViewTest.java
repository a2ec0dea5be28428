/*
 * Checks PatternView's touch handling with synthetic MotionEvents. The static draw and touch
 * helpers also enter patterns in the other tests.
 */
package com.leaf.myphoto.sololocker;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternViewTest {

	/** Draws a pattern: down on the first node, moving over the rest, then up. */
	static void draw(PatternView view, String nodes) {
		int action = MotionEvent.ACTION_DOWN;
		for (char node : nodes.toCharArray()) {
			// n is the zero-based node index, so the point is the node's centre exactly as
			// PatternView places it. For example, '5' on 300x300 gives n = 4, which is (150, 150).
			int n = node - '1';
			touch(view, action, (n % 3 + 0.5f) * view.getWidth() / 3, (n / 3 + 0.5f) * view.getHeight() / 3);
			action = MotionEvent.ACTION_MOVE;
		}
		// The position of the UP event does not matter, because PatternView reads no coordinates
		// on ACTION_UP.
		touch(view, MotionEvent.ACTION_UP, 0, 0);
	}

	static void touch(PatternView view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void nodesCrossedReachTheCallBackInOrder() {
		PatternView view = new PatternView(RuntimeEnvironment.getApplication(), null);
		// Node centres and the radius scale with the view's size, so it must be laid out; unlaid,
		// it is 0x0.
		view.layout(0, 0, 300, 300);
		final List<String> finished = new ArrayList<String>();
		view.setCallBack(new PatternView.CallBack() {
			public void onFinish(String password) {
				finished.add(password);
			}
		});

		// Between nodes 1 (50, 50) and 2 (150, 50) nothing is selected; node 2 is not taken twice.
		float[] path = { 50, 50, 100, 50, 150, 50, 250, 50, 150, 50, 150, 150 };
		// The path crosses node 1, node 2, node 3 at (250, 50), node 2 again and node 5, which
		// gives 1235.
		for (int i = 0; i < path.length; i += 2) {
			touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, path[i], path[i + 1]);
		}
		touch(view, MotionEvent.ACTION_UP, 0, 0);
		// The next drawing starts empty; one that touches no node is not handed on.
		draw(view, "9");
		// The point (100, 100) is 70.7 pixels from each of the four nearest centres, beyond the
		// 30-pixel radius, so it selects nothing.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_UP, 100, 100);

		assertEquals("[1235, 9]", finished.toString());
	}
}
