/*
 * Reads and writes the default SharedPreferences that the lock screen also reads. The check boxes
 * write SET_TIME_FORMATE and CHK_VIBRATE, the photo picker writes BIT_FOR_SAVE as Base64, and the
 * pattern is set in PasswordActivity. Each onResume starts MyService when CHK_ENABLE is 1, so
 * coming back from a confirmed pattern starts the locking.
 */
package com.leaf.myphoto.sololocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The first screen: sets the pattern, the lock screen's clock, vibration and photo, and lists the
 * apps from assets/apps.json. With a pattern saved it starts MyService.
 */
public class Settings_Activity extends Activity {

	/**
	 * This request code ties the picker's result back to onActivityResult.
	 */
	static final int PICK_PHOTO = 1;

	/**
	 * The field is static, and each onCreate replaces the instance it holds.
	 */
	public static InterstitialAd interstitial;
	SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(Settings_Activity.this);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(leafAd.INTERSTITIAL_AD_PUB_ID);

		findViewById(R.id.btnSetPattern).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings_Activity.this, PasswordActivity.class));
			}
		});

		// The 12-hour clock is SET_TIME_FORMATE 0, vibration is CHK_VIBRATE 1.
		bindCheckBox(R.id.chkTimeFormat, "SET_TIME_FORMATE", 0);
		bindCheckBox(R.id.chkVibrate, "CHK_VIBRATE", 1);

		findViewById(R.id.btnChoosePhoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
			}
		});

		// The image loader is set up before ListAdapterApp is built. A failure to read or parse
		// apps.json is only logged, and the list is left without an adapter.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		try {
			// The asset is decoded as UTF-8 explicitly, not with the platform default.
			JSONArray apps = new JSONArray(new String(readAll(getAssets().open("apps.json")), "UTF-8"));
			((ListView) findViewById(R.id.listApps)).setAdapter(new ListAdapterApp(this, apps));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service is started again on every resume; for a running service, startService only
		// delivers another onStartCommand.
		if (sharedPrefs.getInt("CHK_ENABLE", 0) == 1) {
			startService(new Intent(Settings_Activity.this, MyService.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the picker without a choice gives RESULT_CANCELED, and the saved photo stays as
		// it was.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK) {
			return;
		}
		// The photo's bytes are saved as they are, in the form that MainActivity.decodeBase64 reads.
		try {
			byte[] photo = readAll(getContentResolver().openInputStream(data.getData()));
			// commit, unlike apply, writes to storage before returning.
			sharedPrefs.edit().putString("BIT_FOR_SAVE", Base64.encodeToString(photo, Base64.DEFAULT)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the setting as checked when it holds checkedValue, and stores checkedValue or the other
	 * of 0 and 1 on each change. Both settings default to 1, as MainActivity reads them.
	 */
	private void bindCheckBox(int id, final String key, final int checkedValue) {
		CheckBox box = findViewById(id);
		// Keys that are missing read as 1. The clock box, with checkedValue 0, therefore starts
		// unchecked, and the vibrate box, with checkedValue 1, starts checked.
		box.setChecked(sharedPrefs.getInt(key, 1) == checkedValue);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 1 - checkedValue gives the other value: unchecking the clock box, whose
				// checkedValue is 0, stores 1.
				sharedPrefs.edit().putInt(key, isChecked ? checkedValue : 1 - checkedValue).commit();
			}
		});
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// The > 0 test ends the loop at -1, the end of the stream; with an 8192-byte buffer, read
		// never returns 0.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so callers hand it over and must not reuse it.
		in.close();
		return out.toByteArray();
	}
}
