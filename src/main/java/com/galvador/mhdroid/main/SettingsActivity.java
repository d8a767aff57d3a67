package com.galvador.mhdroid.main;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Ustawienia: adres serwera (DEFAULT_SERVER_IP), identyfikator urzadzenia (DEVICEID_KEY) i ekran
 * powitalny (isSplashEnabled), zapisywane w domyslnych SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Deprecated, but it is how a PreferenceActivity loads its screen without fragments.
		addPreferencesFromResource(R.xml.preferences);
	}
}
