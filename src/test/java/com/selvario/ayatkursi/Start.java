/*
 * Runs Principale under Robolectric with native graphics, prints its visible texts and saves a PNG
 * of its screen; AppTest reuses registerAudio. For each of the nine parts, registerAudio reads the
 * WAV header to get the length. It then installs a ShadowMediaPlayer provider that answers with
 * that length and appends the part's index to a shared list each time a known source is asked for.
 */
package com.selvario.ayatkursi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The start (README): runs the app in its host, Robolectric, through create, start and resume as a
 * phone does, prints the texts on the screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * The phone's part for audio, which Robolectric doesn't decode: each raw part of the default
	 * reciter gets its length from its WAV header. Returns the list of parts as they are loaded.
	 */
	static List<Integer> registerAudio(Context ctx) throws Exception {
		final List<Integer> loaded = new ArrayList<Integer>();
		final Map<DataSource, Integer> parts = new HashMap<DataSource, Integer>();
		final Map<DataSource, Integer> lengths = new HashMap<DataSource, Integer>();
		for (int i = 0; i <= 8; i++) {
			int id = GlobalScope.getSelectAudioNameID(i, "ghamidi");
			// Keys use the android.resource URI of the raw resource, so a source given in any
			// other form finds no entry in the provider.
			DataSource ds = DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + id);
			AudioFileFormat wav = AudioSystem.getAudioFileFormat(
					new BufferedInputStream(ctx.getResources().openRawResource(id)));
			parts.put(ds, i);
			// The length in ms is frames × 1000 / frame rate, computed in long arithmetic; for
			// example, 22050 frames at 22050 Hz give 1000 ms.
			lengths.put(ds, (int) (wav.getFrameLength() * 1000L / (long) wav.getFormat().getFrameRate()));
		}
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// Sources outside the nine parts get null and are not recorded.
			if (!parts.containsKey(ds)) return null;
			loaded.add(parts.get(ds));
			// A preparation delay of 0 means a part is ready as soon as it is prepared.
			return new MediaInfo(lengths.get(ds), 0);
		});
		return loaded;
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}

	@Test
	public void start() throws Exception {
		registerAudio(RuntimeEnvironment.getApplication());
		Principale activity = Robolectric.buildActivity(Principale.class).setup().get();
		// Runs posted main-looper work so the screen is complete before it is printed and drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		printTexts(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
