/*
 * Shows a settings screen built from the preferences XML resource, on top of the platform
 * PreferenceActivity.
 */
package com.selvario.ayatkursi;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Écran des préférences lues par Principale.
 */
public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
