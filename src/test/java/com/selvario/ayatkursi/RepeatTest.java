/*
 * Tests the repeat menu and the repeat-parts dialog of Principale. The repeat button opens a
 * QuickAction popup whose items are tapped by position: 0 opens the dialog, 1 repeats the whole
 * passage and 2 cancels repetition. In the dialog a RangeSeekBar picks the first and last part and
 * a SeekBar picks the count; the tests check the texts, icons and loaded parts that follow.
 */
package com.selvario.ayatkursi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.selvario.ayatkursi.utils.RangeSeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RepeatTest extends AppTest {

	/** Taps an item of the QuickAction popup that the repeat button opened. */
	static void chooseRepeatItem(int pos) {
		// The popup's content view is the QuickAction item container, so child positions follow
		// the order the items were added.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.getChildAt(pos).performClick();
	}

	private Dialog openRepeatPartsDialog() {
		click(R.id.repeatButton);
		chooseRepeatItem(0);
		// The dialog appears through work posted to the main looper, which play(10) runs.
		play(10);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void repeatPartsPlaysTheRangeAsManyTimesAsCounted() throws Exception {
		start();
		Dialog dialog = openRepeatPartsDialog();
		RangeSeekBar range = (RangeSeekBar) dialog.findViewById(R.id.repeat_ayat_seekbar);
		range.setThumbValue(0, 2);
		range.setThumbValue(1, 3);
		((SeekBar) dialog.findViewById(R.id.repeat_ayat_seekbar2)).setProgress(1);
		// Progress 1 reads as 2 repetitions: the count shown is the progress plus one.
		assertEquals("Repeat 2 time(s)", text(dialog.getWindow().getDecorView(), R.id.repeat_ayat_body2));
		dialog.findViewById(R.id.repeat_ayat_button_ok).performClick();
		assertFalse(dialog.isShowing());
		View screen = activity.getWindow().getDecorView();
		assertEquals("2 \u2192 3 (2x)", text(screen, R.id.repeatIndic));
		assertEquals("Repetition 0", text(screen, R.id.repeatIndicTitle));
		play(2500);
		// Parts 2 and 3 take 2000 ms, so by 2500 ms the first pass is done and the counter reads
		// 1.
		assertEquals("Repetition 1", text(screen, R.id.repeatIndicTitle));
		play(10000);
		assertEquals(Arrays.asList(2, 3, 2, 3, 2, 3), loaded);
		// Once the passes end, the indicator is hidden and the repeat icon goes off.
		assertEquals(View.GONE, screen.findViewById(R.id.repeatIndic).getVisibility());
		assertEquals(R.drawable.repeat_off, image(R.id.repeatButton));
	}

	@Test
	public void cancelClosesTheRepeatDialogWithoutPlaying() throws Exception {
		start();
		Dialog dialog = openRepeatPartsDialog();
		dialog.findViewById(R.id.repeat_ayat_button_cancel).performClick();
		assertFalse(dialog.isShowing());
		play(3000);
		// Cancel starts no player, so the provider records no part.
		assertTrue(loaded.isEmpty());
	}

	@Test
	public void repeatAllLoopsBackToTheFirstPart() throws Exception {
		start();
		click(R.id.repeatButton);
		chooseRepeatItem(1);
		assertEquals(activity.getString(R.string.repeat_on), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.repeat_on, image(R.id.repeatButton));
		click(R.id.playButton);
		play(9500);
		// After part 8 the loop goes back to part 0 at 9000 ms.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 0), loaded);
		assertEquals(R.drawable.repeat_on, image(R.id.repeatButton));

		// Stop turns the repetition off: the next play runs once through.
		click(R.id.stopButton);
		assertEquals(R.drawable.repeat_off, image(R.id.repeatButton));
		loaded.clear();
		click(R.id.playButton);
		play(12000);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), loaded);
	}

	@Test
	public void cancelRepetitionsStopsAtTheLastPart() throws Exception {
		start();
		click(R.id.repeatButton);
		chooseRepeatItem(1);
		click(R.id.repeatButton);
		chooseRepeatItem(2);
		assertEquals(activity.getString(R.string.repeat_off), ShadowToast.getTextOfLatestToast());
		click(R.id.playButton);
		play(12000);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), loaded);
	}

	private void touch(View view, int action, float x) {
		// One event at x, halfway down the view; its down time and event time are both 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
	}

	@Test
	public void rangeThumbsStayOnTheScaleAndApart() throws Exception {
		start();
		Dialog dialog = openRepeatPartsDialog();
		RangeSeekBar range = (RangeSeekBar) dialog.findViewById(R.id.repeat_ayat_seekbar);
		int width = range.getWidth();
		assertTrue(width > 0);
		// A press at one eighth of the width lies nearer thumb 0, so it selects that thumb.
		touch(range, MotionEvent.ACTION_DOWN, width / 8f);
		touch(range, MotionEvent.ACTION_MOVE, width);
		// Thumb 0 cannot pass thumb 1, so the 7 is thumb 1's value at that moment; dragging to
		// -100 then clamps to the scale start, 0.
		assertEquals(7, range.getThumbValue(0), 0.001);
		touch(range, MotionEvent.ACTION_MOVE, -100);
		assertEquals(0, range.getThumbValue(0), 0.001);
		touch(range, MotionEvent.ACTION_UP, -100);
		// Seven eighths of the width lies nearer thumb 1; dragging past the end clamps it to the
		// scale end, 8.
		touch(range, MotionEvent.ACTION_DOWN, width * 7 / 8f);
		touch(range, MotionEvent.ACTION_MOVE, width + 100);
		assertEquals(8, range.getThumbValue(1), 0.001);
		touch(range, MotionEvent.ACTION_MOVE, width / 2f);
		// The dialog text follows the drag and shows the end thumb's value cut to a whole number.
		assertEquals("Repeat from part 0 to part " + (int) range.getThumbValue(1),
				text(dialog.getWindow().getDecorView(), R.id.repeat_ayat_body1));
		// Half the width maps to the middle of the 0 to 8 scale, 4; the test allows anything
		// between 3 and 5.
		assertTrue(range.getThumbValue(1) > 3 && range.getThumbValue(1) < 5);
	}
}
