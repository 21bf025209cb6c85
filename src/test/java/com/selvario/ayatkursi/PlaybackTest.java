/*
 * Tests of playback and display in Principale, timed by the main looper clock and by the loaded
 * list, which records every part given to the media player. Each part lasts 1000 ms, so part k
 * loads at k × 1000 ms of play, and a check at 3500 ms sees parts 0 to 3. Other tests set a
 * preference before start() and check the window flags, orientation, language, typefaces or Arabic
 * shaping that follow.
 */
package com.selvario.ayatkursi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class PlaybackTest extends AppTest {

	private String string(String name) {
		// Looks the string up by name at run time, for example part3_arabic, since the nine names
		// are built in a loop.
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	@Test
	public void mainScreenListsTheNineParts() throws Exception {
		start();
		assertEquals(activity.getString(R.string.surah), text(activity.getWindow().getDecorView(), R.id.surahTitle));
		assertEquals(9, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
		for (int i = 0; i <= 8; i++) {
			View row = row(i);
			assertEquals("" + i, text(row, R.id.partIndice));
			assertEquals(string("part" + i + "_arabic"), text(row, R.id.arabic));
			assertEquals(string("part" + i + "_translation"), text(row, R.id.translation));
			assertEquals(string("part" + i + "_transcription"), text(row, R.id.transcription));
		}
		float sp37 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 37,
				activity.getResources().getDisplayMetrics());
		// The default Arabic size is 37 sp, converted with the test display's metrics for
		// comparison.
		assertEquals(sp37, ((TextView) row(0).findViewById(R.id.arabic)).getTextSize(), 0.01);
	}

	@Test
	public void playAllAdvancesThroughThePartsThenStops() throws Exception {
		start();
		click(R.id.playButton);
		assertEquals(R.drawable.pause, image(R.id.playButton));
		play(500);
		// Part 0 is the selected row while it plays; at 3500 ms row 3 is selected.
		assertEquals(0, selected());
		play(3000);
		assertEquals(Arrays.asList(0, 1, 2, 3), loaded);
		assertEquals(3, selected());
		play(10000);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), loaded);
		// After part 8 ends, the button goes back to the play icon.
		assertEquals(R.drawable.play, image(R.id.playButton));
	}

	@Test
	public void pauseThenResume() throws Exception {
		start();
		click(R.id.playButton);
		play(500);
		click(R.id.playButton);
		assertEquals(R.drawable.play, image(R.id.playButton));
		play(3000);
		// Paused at 500 ms, nothing more loads however long the clock runs.
		assertEquals(Arrays.asList(0), loaded);
		click(R.id.playButton);
		assertEquals(R.drawable.pause, image(R.id.playButton));
		// Resumed with 500 ms left in part 0, part 1 loads within the next 700 ms.
		play(700);
		assertEquals(Arrays.asList(0, 1), loaded);

		// Paused, then rotated: play goes on from the same place to the end.
		click(R.id.playButton);
		controller.recreate();
		activity = controller.get();
		click(R.id.playButton);
		// Paused 200 ms into part 1, the recreated screen resumes with 800 ms left, so part 2
		// loads within 900 ms.
		play(900);
		assertEquals(2, (int) loaded.get(loaded.size() - 1));
		play(8000);
		assertEquals(8, (int) loaded.get(loaded.size() - 1));
		assertEquals(R.drawable.play, image(R.id.playButton));
	}

	@Test
	public void stopEndsPlayback() throws Exception {
		start();
		click(R.id.playButton);
		play(500);
		click(R.id.stopButton);
		assertEquals(R.drawable.play, image(R.id.playButton));
		play(5000);
		assertEquals(Arrays.asList(0), loaded);

		// Stop while paused releases the player: play starts again from the first part.
		click(R.id.playButton);
		play(1500);
		click(R.id.playButton);
		// Taken before stop, since stop is expected to release this player into the END state.
		MediaPlayer paused = ReflectionHelpers.getField(activity, "mediaPlayer");
		click(R.id.stopButton);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
		click(R.id.playButton);
		// 0 from the first play, 0 and 1 from the second, and 0 again because play after stop
		// starts from the first part.
		assertEquals(Arrays.asList(0, 0, 1, 0), loaded);
	}

	@Test
	public void nextAndPreviousStayWithinTheParts() throws Exception {
		start();
		click(R.id.previousButton);
		click(R.id.nextButton);
		assertEquals(Arrays.asList(0, 1), loaded);
		for (int i = 0; i < 8; i++) {
			click(R.id.nextButton);
		}
		// Seven of the clicks reach part 8 and the eighth loads part 8 again, so next never goes
		// past the end.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 8), loaded);
		click(R.id.previousButton);
		assertEquals(7, (int) loaded.get(loaded.size() - 1));
	}

	@Test
	public void tappingAPartPlaysItAlone() throws Exception {
		start();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Position and id 4 select part 4; no row view is passed.
		list.performItemClick(null, 4, 4);
		play(500);
		assertEquals(4, selected());
		play(3000);
		assertEquals(Arrays.asList(4), loaded);
		assertEquals(R.drawable.play, image(R.id.playButton));

		// A part whose player can't be made: a toast, and pause still works.
		int id = GlobalScope.getSelectAudioNameID(5, "ghamidi");
		// Registers an IOException for part 5's resource URI, so the player for that part fails to
		// load.
		ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://"
				+ activity.getPackageName() + "/" + id), new IOException());
		list.performItemClick(null, 5, 5);
		assertEquals(activity.getString(R.string.no_audio_player), ShadowToast.getTextOfLatestToast());
		click(R.id.playButton);
		assertEquals(R.drawable.play, image(R.id.playButton));
	}

	@Test
	public void screenStaysOnWhilePlayingWhenAsked() throws Exception {
		prefs().edit().putBoolean("screenactive", true).commit();
		start();
		click(R.id.playButton);
		int flags = activity.getWindow().getAttributes().flags;
		// With screenactive set, playing adds FLAG_KEEP_SCREEN_ON and pausing clears it.
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(R.id.playButton);
		flags = activity.getWindow().getAttributes().flags;
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void autoRotationFollowsItsPreference() throws Exception {
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		prefs().edit().putBoolean("autorotation", false).commit();
		// A second start() builds a new activity that reads autorotation as false and asks for
		// NOSENSOR.
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
	}

	@Test
	public void rotationKeepsPartPositionAndRepeat() throws Exception {
		start();
		click(R.id.repeatButton);
		// Item 1 of the repeat menu turns on repetition of the whole passage.
		RepeatTest.chooseRepeatItem(1);
		click(R.id.playButton);
		play(2500);
		controller.recreate();
		activity = controller.get();
		assertEquals(2, (int) loaded.get(loaded.size() - 1));
		// The rotation came 500 ms into part 2, so part 3 loads within 700 ms.
		play(700);
		assertEquals(3, (int) loaded.get(loaded.size() - 1));
		play(6200);
		// By 9400 ms part 8 has been followed by part 0, so repetition survived the rotation.
		assertEquals(Arrays.asList(8, 0), loaded.subList(loaded.size() - 2, loaded.size()));
	}

	@Test
	public void ringingCallPausesPlayback() throws Exception {
		start();
		click(R.id.playButton);
		play(500);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// play(10) lets the app react to the ringing state; playback is then paused and nothing
		// more loads.
		play(10);
		assertEquals(R.drawable.play, image(R.id.playButton));
		play(3000);
		assertEquals(Arrays.asList(0), loaded);
	}

	@Test
	public void backgroundNotificationWhilePlaying() throws Exception {
		start();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		controller.pause();
		// Pausing the activity while idle posts no notification; while playing it posts one with a
		// ticker text, and resuming removes it.
		assertNull(shadowOf(nm).getNotification(Principale.ID_NOTIFICATION));
		controller.resume();
		click(R.id.playButton);
		controller.pause();
		assertEquals("Playback in background...",
				shadowOf(nm).getNotification(Principale.ID_NOTIFICATION).tickerText.toString());
		controller.resume();
		assertNull(shadowOf(nm).getNotification(Principale.ID_NOTIFICATION));
	}

	@Test
	@Config(qualifiers = "ja")
	public void unsupportedLanguageFallsBackToEnglish() throws Exception {
		start();
		// Under a Japanese locale the stored lang preference becomes en.
		assertEquals("en", prefs().getString("lang", null));
	}

	@Test
	public void hindiTranslationsUseTheirFont() throws Exception {
		prefs().edit().putString("lang", "hi").commit();
		start();
		// The typeface is compared by identity with the activity's faceHindi field.
		assertSame(ReflectionHelpers.getField(activity, "faceHindi"),
				((TextView) row(1).findViewById(R.id.translation)).getTypeface());
	}

	@Test
	public void missingArabicFontFallsBackToTheFirst() throws Exception {
		prefs().edit().putString("arabicfont", "missing.ttf").commit();
		start();
		// With arabicfont naming a file that isn't there, the Arabic uses the activity's face
		// field.
		assertSame(ReflectionHelpers.getField(activity, "face"),
				((TextView) row(1).findViewById(R.id.arabic)).getTypeface());
	}

	@Test
	public void arabicIsReshapedWhereThePlatformCantJoinIt() throws Exception {
		// Pretends an older platform release so that Principale reshapes the Arabic.
		ShadowBuild.setVersionRelease("2.3.3");
		start();
		String shown = text(row(1), R.id.arabic);
		assertNotEquals(activity.getString(R.string.part1_arabic), shown);
		// U+FE70 to U+FEFF is the Unicode Arabic Presentation Forms-B block, which holds the
		// joined letter forms.
		assertTrue(shown.chars().anyMatch(c -> c >= 0xFE70 && c <= 0xFEFF));
	}
}
