/*
 * Shows a lock screen with clock, date, battery level and a background image, and closes itself
 * once the user unlocks. Settings come from default shared preferences: SAVED_PATTERN holds the
 * pattern, CHK_ENABLE decides whether MyService is started, CHK_VIBRATE gates vibration,
 * SET_TIME_FORMATE picks the clock style and BIT_FOR_SAVE holds a Base64 image. A long press on
 * the slide hint either unlocks at once when no pattern is saved or reveals the pattern grid,
 * whose callback finishes the activity on a matching pattern. A CountDownRunner thread calls
 * doWork about once a second, and onDestroy interrupts it.
 */
package com.leaf.myphoto.sololocker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends Activity {

	ImageView imgSlide,imgBattery,imgCoolView;
	Timer timer;
	Thread myThread;
	TextView txtTime, txtTimeAm, txtDate, txtBattry;
	Typeface faceAll;
	private PatternView lock9View;
	LinearLayout lin;
	Vibrator vibrator;
	int chkLenth = 0;
	SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These are the same default preferences PasswordActivity writes, so a pattern saved there
		// is the one onFinish compares against here.
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);

		setContentView(R.layout.activity_main_1);

		// PasswordActivity stores 1 here when it saves a pattern; with no stored value the default
		// 0 skips starting the service.
		if(sharedPrefs.getInt("CHK_ENABLE", 0)==1){
			startService(new Intent(MainActivity.this,MyService.class));
		}
		
		onAttachedToWindow();

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		imgSlide = findViewById(R.id.txtScHelp);	
		
		imgSlide.setBackgroundResource(R.drawable.slidetoun);
		// The cast needs the slide background to be an AnimationDrawable; start runs its frames as
		// the unlock hint.
		AnimationDrawable flyAnime = (AnimationDrawable) imgSlide
				.getBackground();
		flyAnime.start();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		lin = findViewById(R.id.contentLayout);

		lock9View = findViewById(R.id.lock_9_view);
		lock9View.setCallBack(new PatternView.CallBack() {

			@Override
			public void onFinish(String password) {
				
				String savPatt = sharedPrefs.getString("SAVED_PATTERN", "");
				// The check is exact string equality; on a mismatch nothing happens, and the grid
				// stays up for another try.
				if(savPatt.equals(password)){
					vibrationStart(30);
					finish();
				}
			}
		});

		txtTime = findViewById(R.id.txtScTime);
		txtTimeAm = findViewById(R.id.txtScTimeAm);
		txtDate = findViewById(R.id.txtScDate);
		txtBattry = findViewById(R.id.txtBattry);
		imgBattery = findViewById(R.id.imgBattery);
		imgCoolView = findViewById(R.id.imgViewCool);
		
		// Null means no custom image is stored, so the bundled default is shown instead.
		String savedImage = sharedPrefs.getString("BIT_FOR_SAVE", null);
		
		if(savedImage != null){
			imgCoolView.setImageBitmap(decodeBase64(savedImage));
		}else{
			imgCoolView.setImageResource(R.drawable.fc_11);
		}

		txtTime.setTextColor(0xdd323232);
		txtTimeAm.setTextColor(0xdd323232);

		faceAll = Typeface.createFromAsset(this.getAssets(), "HoboStd.otf");
		txtTime.setTypeface(faceAll);
		txtTimeAm.setTypeface(faceAll);

		txtDate.setTextColor(0xdd323232);
		txtDate.setTypeface(faceAll);

		// The cast truncates the percentage, so 87.3 becomes 87.
		int batteryPercent = (int) getBatteryLevel();
		txtBattry.setText(batteryPercent + "%");

		// Four 25-point bands pick the battery icon, from b_4 below 25 to b_1 at 75 and up; for
		// example 60 fails the first two tests and shows b_2.
		if (batteryPercent < 25)
			imgBattery.setImageResource(R.drawable.b_4);
		else if (batteryPercent >= 25 && batteryPercent < 50)
			imgBattery.setImageResource(R.drawable.b_3);
		else if (batteryPercent >= 50 && batteryPercent < 75)
			imgBattery.setImageResource(R.drawable.b_2);
		else if (batteryPercent >= 75)
			imgBattery.setImageResource(R.drawable.b_1);

		// Get a runnable thread that be executed continually.
		Runnable myRunnableThread = new CountDownRunner();
		// Generate this countdown runnable thread now.
		myThread = new Thread(myRunnableThread);
		// This background thread ticks once a second, and doWork posts each update back to the UI
		// thread. onDestroy interrupts it.
		myThread.start();
		
		
		findViewById(R.id.txtMainCamera).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Starts whichever camera app handles the capture intent, without waiting for a
		        // result.
		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        startActivity(intent);
			}
		});
		

		imgSlide.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				
				String savPatt = sharedPrefs.getString("SAVED_PATTERN", "");
				// An empty or missing pattern unlocks on a long press alone. Otherwise the long press
				// hides the hint and reveals the pattern grid. Returning false leaves the event
				// unconsumed.
				if(savPatt.equals("")){
					vibrationStart(30);
					finish();
				}else{
					vibrationStart(15);
					imgSlide.setVisibility(View.GONE);
					findViewById(R.id.txtShowHelp).setVisibility(View.GONE);
					lin.setVisibility(View.VISIBLE);
				}
				
				return false;
			}
		});

	}

	/**
	 * BitmapFactory returns null when the bytes do not form a decodable image.
	 */
	public static Bitmap decodeBase64(String input) {
		// Base64.decode throws IllegalArgumentException when the text is not valid Base64.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	public void doWork() {
		runOnUiThread(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				try {
					Date dt = new Date();
					int hours = dt.getHours();
					int minutes = dt.getMinutes();
					int seconds = dt.getSeconds();

					// Neither part is zero-padded, so 9:05 shows as "9:5".
					String curTime = hours + ":" + minutes;

					// Value 0 gives a 12-hour clock with a lowercase am/pm marker. Any other
					// value, including the default 1, gives hours:minutes with the seconds in the
					// side text; for example at 21:07:42 that is "21:7" and ". 42".
					if (sharedPrefs.getInt("SET_TIME_FORMATE", 1) == 0) {
						DateFormat df = new SimpleDateFormat("hh : mm");
						String time = df.format(Calendar.getInstance().getTime());

						DateFormat df2 = new SimpleDateFormat("a");
						String time2 = df2.format(Calendar.getInstance().getTime());

						txtTime.setText(time.toLowerCase());
						txtTimeAm.setText(" "+time2.toLowerCase());
					} else {
						txtTime.setText(curTime);
						txtTimeAm.setText(". " + seconds);
					}

					// In the default locale this gives, for example, "Mon, 3 Jun", which is shown
					// upper-cased.
					DateFormat df = new SimpleDateFormat("EEE, d MMM");
					String date = df.format(Calendar.getInstance().getTime());
					txtDate.setText(date.toUpperCase());

				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The interrupt either cuts short the runner's sleep or is seen by its loop test, and
		// either way the loop ends.
		myThread.interrupt();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home presses return false without calling super, so the default key handling in
		// Activity does not run for them.
		if ((keyCode == KeyEvent.KEYCODE_HOME)
				|| (keyCode == KeyEvent.KEYCODE_BACK)) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public float getBatteryLevel() {
		// A null receiver for the sticky battery broadcast returns its last Intent without
		// subscribing to later updates.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra("level", -1);
		int scale = batteryIntent.getIntExtra("scale", -1);

		// Fall back to a middle value when the level is unknown.
		if (level == -1 || scale == -1) {
			return 50.0f;
		}

		// For example, level 45 on scale 60 gives 0.75 × 100 = 75.0.
		return ((float) level / (float) scale) * 100.0f;
	}

	class CountDownRunner implements Runnable {
		public void run() {

			// The loop ends only on interruption. The InterruptedException handler sets the flag
			// again because catching the exception clears it, and other exceptions are swallowed
			// so the clock keeps ticking.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					doWork();
					Thread.sleep(1000); // Pause of 1 Second
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
			}
		}
	}


	private void vibrationStart(long length){
		// CHK_VIBRATE defaults to 1, so vibration stays on unless another value is stored.
		if(sharedPrefs.getInt("CHK_VIBRATE", 1)==1){
			vibrator.vibrate(length);
		}
	}
}
