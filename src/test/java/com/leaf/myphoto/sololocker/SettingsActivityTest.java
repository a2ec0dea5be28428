/*
 * Drives Settings_Activity through Robolectric and follows each setting to its effect. It covers
 * the PasswordActivity flow, the check boxes and picked photo on a lock screen opened with
 * MainActivityTest.open, the apps list, and MyService's screen-off receiver. Robolectric gives
 * every test a fresh application and preferences, so each test writes the keys it needs first.
 */
package com.leaf.myphoto.sololocker;

import static com.leaf.myphoto.sololocker.MainActivityTest.*;
import static com.leaf.myphoto.sololocker.PatternViewTest.draw;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same preference file that Settings_Activity and the lock screen use, read and
	 * written here directly.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** The start command: opens the activity that the manifest's launcher entry names. */
	@Test
	public void launcherOpensSettings() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent rather than being named, so the test follows the
		// manifest's launcher entry.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity settings = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(Settings_Activity.class, settings.getClass());
		assertTrue(settings.findViewById(R.id.btnSetPattern).isShown());
		// No pattern is saved yet, so nothing locks the screen.
		assertNull(shadowOf(settings).getNextStartedService());
	}

	@Test
	public void setPatternConfirmsItBeforeSaving() {
		Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
		settings.findViewById(R.id.btnSetPattern).performClick();
		// The intent that Settings_Activity started is replayed into a real PasswordActivity.
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		PatternView view = activity.findViewById(R.id.lock_9_view);
		View retry = activity.findViewById(R.id.btnRetry);

		// Three nodes are refused with a toast and the title stays the same, while the four-node
		// 1478 is taken and confirmation is asked for.
		draw(view, "123");
		assertEquals("Not valid. Try again..", ShadowToast.getTextOfLatestToast());
		assertEquals("Draw an unlock pattern", text(activity, R.id.txtPatternTitle));
		draw(view, "1478");
		assertEquals("Draw pattern again to confirm", text(activity, R.id.txtPatternTitle));
		// Retry goes back to the first step and hides itself.
		retry.performClick();
		assertEquals("Draw an unlock pattern", text(activity, R.id.txtPatternTitle));
		assertEquals(View.GONE, retry.getVisibility());

		// A first drawing shows retry; a second drawing that does not match gives a toast and
		// keeps the activity open.
		draw(view, "1235");
		assertEquals(View.VISIBLE, retry.getVisibility());
		draw(view, "1236");
		assertEquals("Pattern not matched. Try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A matching confirmation saves the pattern, sets CHK_ENABLE to 1 and finishes the
		// activity.
		draw(view, "1235");
		assertEquals("Password Set Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("1235", prefs.getString("SAVED_PATTERN", null));
		assertEquals(1, prefs.getInt("CHK_ENABLE", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void checkBoxesSetTheLockScreen() {
		// With a saved pattern, the lock screen asks for 1235 instead of unlocking on the long
		// press alone.
		prefs.edit().putString("SAVED_PATTERN", "1235").commit();
		Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
		CheckBox clock = settings.findViewById(R.id.chkTimeFormat);
		CheckBox vibrate = settings.findViewById(R.id.chkVibrate);
		// Both keys are unset and read as 1, so the clock box, which is checked at 0, starts
		// unchecked, and the vibrate box starts checked.
		assertFalse(clock.isChecked());
		assertTrue(vibrate.isChecked());
		// Through bindCheckBox's listeners, the clicks store SET_TIME_FORMATE 0 and CHK_VIBRATE 1
		// - 1 = 0.
		clock.performClick();
		vibrate.performClick();

		MainActivity lock = open(50);
		// With SET_TIME_FORMATE at 0, the clock shows two-digit fields around a spaced colon and
		// an am or pm suffix.
		assertTrue(text(lock, R.id.txtScTime).matches("\\d\\d : \\d\\d"));
		assertTrue(text(lock, R.id.txtScTimeAm).matches(" [ap]m"));
		unlock(lock, "1235");
		assertTrue(lock.isFinishing());
		// With CHK_VIBRATE at 0, unlocking does not vibrate, so the shadow still reads 0.
		assertEquals(0, vibrated());
	}

	@Test
	public void chosenPhotoShowsBehindTheLockScreen() {
		Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
		settings.findViewById(R.id.btnChoosePhoto).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;

		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// The width of a 7x5 image makes the final check specific to this picture.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The content resolver shadow serves these PNG bytes for the uri that onActivityResult
		// opens.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo.toByteArray()));
		// This delivers RESULT_OK with the uri to onActivityResult, as if the picker had returned.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		ImageView shown = open(50).findViewById(R.id.imgViewCool);
		// A width of 7 shows that the Base64 saved under BIT_FOR_SAVE is decoded back into the
		// picked image.
		assertEquals(7, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void appsListOpensTheStorePage() {
		Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
		// This is the first row that ListAdapterApp built from assets/apps.json.
		View row = ((ListView) settings.findViewById(R.id.listApps)).getChildAt(0);

		assertEquals("Solo Locker", text(settings, R.id.txtAdAppTitle));
		assertEquals(app.getPackageName(), text(settings, R.id.txtAdAppPackage));
		assertEquals("Rate Us", text(settings, R.id.btnAdAppInstall));
		// The button opens the store details page for the listed package, which here is this app's
		// own.
		row.findViewById(R.id.btnAdAppInstall).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
				shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void savedPatternStartsTheServiceThatLocksOnScreenOff() {
		// CHK_ENABLE alone makes onResume start MyService; no saved pattern is needed.
		prefs.edit().putInt("CHK_ENABLE", 1).commit();
		Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
		Intent service = shadowOf(settings).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());
		// create registers the receiver and startCommand runs onStartCommand, both from the intent
		// that Settings_Activity started.
		MyService running = Robolectric.buildService(MyService.class, service).create().startCommand(0, 1).get();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts reach receivers on the main looper, so the looper is idled before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), lock.getComponent().getClassName());
		// The flag is needed because the start comes from a service.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// onDestroy unregisters the receiver, so the second screen-off starts nothing.
		running.onDestroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
