/*
 * Base for the app's tests: start() installs the audio lengths and then builds Principale through
 * create, start and resume, and the helpers read that activity's views and the default
 * preferences.
 */
package com.selvario.ayatkursi;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts Principale as the phone does, with the phone's part for audio (Start.registerAudio). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Part indices in the order the media player asked for them, filled by the provider that
	 * Start.registerAudio installs.
	 */
	protected List<Integer> loaded;
	protected ActivityController<Principale> controller;
	protected Principale activity;

	protected void start() throws Exception {
		// Must come before the activity is built, so players created during setup already get
		// media info.
		loaded = Start.registerAudio(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(Principale.class).setup();
		activity = controller.get();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Lets the main looper's clock run: each part lasts 1000 ms. */
	protected void play(long ms) {
		// Runs every main-looper task that falls due within ms; for example, play(3500) after
		// pressing play moves through parts 0 to 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected int image(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected View row(int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// A fresh row from the adapter with no view to reuse, not the one on screen, so it
		// reflects the current settings.
		return list.getAdapter().getView(position, null, list);
	}

	protected String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected int selected() {
		return ((ListView) activity.findViewById(R.id.listView)).getSelectedItemPosition();
	}
}
