package com.selvario.ayatkursi.utils;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Liste dont la valeur est enregistrée comme un int (Principale lit textSize avec getInt).
 */
public class IntListPreference extends ListPreference {
	public IntListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean persistString(String value) {
		return persistInt(Integer.parseInt(value));
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		if (!getSharedPreferences().contains(getKey())) return defaultReturnValue;
		return String.valueOf(getPersistedInt(0));
	}
}
