/*
 * Drives MainActivity, the lock screen, through Robolectric. open seeds a sticky battery broadcast
 * and runs doWork, unlock long-presses the hint and then draws on the pattern view, and vibrated
 * reads the vibrator shadow. The helpers are static so that SettingsActivityTest reuses them after
 * changing the shared preferences.
 */
package com.leaf.myphoto.sololocker;

import static com.leaf.myphoto.sololocker.PatternViewTest.draw;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Opens the lock screen with the battery at the given percent and its clock shown. */
	static MainActivity open(int battery) {
		// The broadcast is sticky, so it is already in place when the activity starts. With scale
		// 100 the level is the percent, so 87 is expected as "87%".
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", battery).putExtra("scale", 100));
		MainActivity lock = Robolectric.setupActivity(MainActivity.class);
		lock.doWork();
		return lock;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Long-presses the hint, then draws the pattern. */
	static void unlock(MainActivity lock, String pattern) {
		lock.findViewById(R.id.txtScHelp).performLongClick();
		// Runs any work the long press posted to the main looper before the pattern is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		draw(lock.findViewById(R.id.lock_9_view), pattern);
	}

	static long vibrated() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow keeps the duration of the last vibrate call, and 0 when none happened.
		return shadowOf(vibrator).getMilliseconds();
	}

	@Test
	public void savedPatternUnlocks() {
		// With a saved pattern and CHK_ENABLE at 1, the lock screen is expected to start MyService
		// and to unlock only for 1235.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("SAVED_PATTERN", "1235").putInt("CHK_ENABLE", 1).commit();
		MainActivity lock = open(87);

		assertEquals(MyService.class.getName(), shadowOf(lock).getNextStartedService().getComponent().getClassName());
		// These patterns are the clock with SET_TIME_FORMATE unset. SettingsActivityTest checks
		// the other form after the key is set to 0.
		assertTrue(text(lock, R.id.txtScTime).matches("\\d{1,2}:\\d{1,2}"));
		assertTrue(text(lock, R.id.txtScTimeAm).matches("\\. \\d{1,2}"));
		assertTrue(text(lock, R.id.txtScDate).matches("[A-Z]+, \\d+ [A-Z]+"));
		assertEquals("87%", text(lock, R.id.txtBattry));
		lock.findViewById(R.id.txtMainCamera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(lock).getNextStartedActivity().getAction());
		// A full back press, down and then up, must leave the lock screen open.
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(lock.isFinishing());

		// A wrong pattern hides the hint and shows the content but keeps the screen open; the
		// right one then finishes it.
		unlock(lock, "1236");
		assertEquals(View.GONE, lock.findViewById(R.id.txtShowHelp).getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.contentLayout).getVisibility());
		assertFalse(lock.isFinishing());
		draw(lock.findViewById(R.id.lock_9_view), "1235");
		assertTrue(lock.isFinishing());
		// Vibration is on while CHK_VIBRATE is unset, and unlocking vibrates for 30 ms.
		assertEquals(30, vibrated());
	}

	@Test
	public void batteryBoundariesFallIntoTheBandAbove() {
		// Each pair is a battery percent and its expected icon. 24 sits just under the 25
		// boundary, while 25, 50 and 75 each land in the band that starts there.
		int[][] bands = { { 24, R.drawable.b_4 }, { 25, R.drawable.b_3 }, { 50, R.drawable.b_2 }, { 75, R.drawable.b_1 } };
		for (int[] band : bands) {
			ImageView icon = open(band[0]).findViewById(R.id.imgBattery);
			assertEquals(band[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void longPressWithNoSavedPatternUnlocksAndDestroyStopsTheClock() throws InterruptedException {
		// This battery intent has no level or scale extras.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.txtScHelp).performLongClick();
		// With no SAVED_PATTERN, the long press alone finishes the lock screen.
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		// destroy must end myThread; join waits up to two seconds for it to stop before the check.
		controller.get().myThread.join(2000);
		assertFalse(controller.get().myThread.isAlive());
	}
}
