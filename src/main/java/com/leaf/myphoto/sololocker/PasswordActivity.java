/*
 * Lets the user set an unlock pattern by drawing it twice, and shows a banner and an interstitial
 * ad. chk tracks the step: 0 waits for a first pattern of at least four characters, and 1 waits
 * for a confirmation equal to srtFirst. On a match it stores SAVED_PATTERN and sets CHK_ENABLE to
 * 1 in default preferences, which MainActivity reads, then finishes. The retry button returns to
 * step 0.
 */
package com.leaf.myphoto.sololocker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PasswordActivity extends Activity{

	private PatternView lock9View;
	String srtFirst = null;
	SharedPreferences sharedPrefs;
	TextView txtPatternTitle;
	Button btnRetry;
	int chk = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_activity);

		// Any exception from the ad setup is dropped, so the pattern setup below still runs.
		try {

			AdView adBanner = new AdView(this);
			adBanner.setAdSize(AdSize.SMART_BANNER);
			adBanner.setAdUnitId(leafAd.BANNER_AD_PUB_ID);

			RelativeLayout layout = findViewById(R.id.adView);

			// Offline, only the container is hidden; the banner is still added and a request is
			// still made.
			if (!isNetworkAvailable()) {
				layout.setVisibility(View.GONE);
			}

			layout.addView(adBanner);

			AdRequest adRequest = new AdRequest.Builder().build();

			adBanner.loadAd(adRequest);
			Settings_Activity.interstitial.loadAd(adRequest);
			// The interstitial is shown as soon as it loads, and load failures are ignored.
			Settings_Activity.interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (Settings_Activity.interstitial.isLoaded()) {
						Settings_Activity.interstitial.show();
					}
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
			});

		} catch (Exception e) {
		}

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PasswordActivity.this);
		txtPatternTitle = findViewById(R.id.txtPatternTitle);
		btnRetry = findViewById(R.id.btnRetry);

		lock9View = findViewById(R.id.lock_9_view);
		lock9View.setCallBack(new PatternView.CallBack() {

			@Override
			public void onFinish(String password) {
				if (chk == 0) {
					// Length counts the characters of the string PatternView reports; anything
					// shorter than four is rejected and the step stays at 0.
					if(password.length()<4){
						Toast.makeText(PasswordActivity.this, "Not valid. Try again..", Toast.LENGTH_SHORT).show();
					}else{
						srtFirst = password;
						txtPatternTitle.setText("Draw pattern again to confirm");
						btnRetry.setVisibility(View.VISIBLE);
						chk = 1;
					}
				} else {
					// A mismatch keeps step 1 and srtFirst, so the user can redraw the
					// confirmation or press retry to start over.
					if(srtFirst.equals(password)){
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("SAVED_PATTERN", password);
						editor.putInt("CHK_ENABLE", 1);
						// commit writes synchronously, so both values are stored before finish
						// runs.
						editor.commit();

						Toast.makeText(PasswordActivity.this, "Password Set Successfully", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(PasswordActivity.this, "Pattern not matched. Try again.", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});

		
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing srtFirst and chk together sends the next drawn pattern back to the
				// first-step branch.
				srtFirst = null;
				chk = 0;
				txtPatternTitle.setText("Draw an unlock pattern");
				btnRetry.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * True only when there is an active network and it reports as connected; a null active network
	 * counts as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
