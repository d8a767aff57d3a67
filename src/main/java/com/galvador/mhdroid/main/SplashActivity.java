package com.galvador.mhdroid.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galvador.mhdroid.base.IDefine;
import com.galvador.mhdroid.geo.GPSService;

public class SplashActivity extends CustomAbstractActivity implements IDefine {

	private final int SPLASH_DISPLAY_LENGTH = 3000; // czas wyswietlania ekranu
													// powitalnego [ms]
	private final Handler mSplashHandler = new Handler();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// android ustawia layoutSplash jako to co ma zostac wyswietlone
		setContentView(R.layout.activity_splash);

		// Currently does nothing.
		turnMyGPSOn();
		
		// Instanciate an intent for GPXService:
		Intent GPXServiceIntent = new Intent(this, GPSService.class);
		// Add update rate to bundle (this is how we control the refesh rate).
		GPXServiceIntent.putExtra(GPSService.EXTRA_UPDATE_RATE, 2 * 60 * 1000); // Update every
																				// 2 minutes...
		// Start the GPXService:
		startService(GPXServiceIntent);

	}

	private void turnMyGPSOn() {
	}

	
	// Po czasie SPLASH_DISPLAY_LENGTH (lub od razu, gdy splash jest wylaczony)
	// zamyka ekran powitalny i uruchamia MainActivity
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
		// Defaults to showing the splash screen when the preference was never saved.
		boolean isSplashEnabled = sp.getBoolean("isSplashEnabled", true);

		if (isSplashEnabled) {
			// Runs on every onResume; onPause cancels the start scheduled before it.
			mSplashHandler.postDelayed(new Runnable() {
				public void run() {
					SplashActivity.this.finish();
					// start screen po zdefiniowanym czasie (SPLASH_DISPLAY_LENGTH)
					Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
					
					// EditMode 0 is the mode for the main page menu; the else branch sends no
					// EditMode.
					mainIntent.putExtra(EDIT_MODE_INTENT, EDIT_MODE_MAIN); //drugi parametr określający typ strony
														//dla menu jest to tryb strony glownej
					SplashActivity.this.startActivity(mainIntent);
					
				}
			}, SPLASH_DISPLAY_LENGTH);
		} else {

			finish();
			Intent mainIntent = new Intent(this, MainActivity.class);

			SplashActivity.this.startActivity(mainIntent);
		}
	}

	@Override
	protected void onPause() {
		mSplashHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

}
