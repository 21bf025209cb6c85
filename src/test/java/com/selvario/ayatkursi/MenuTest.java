/*
 * Tests the options menu of Principale: each item is clicked through the activity shadow, and the
 * test checks the intent started or the dialog shown. Preferences are edited on a Preferences
 * screen built from the started intent, then a result is delivered back so Principale applies
 * them.
 */
package com.selvario.ayatkursi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.donations.DonationsActivity;
import org.donations.DonationsConfiguration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

	@Test
	public void preferencesTakeEffectOnReturn() throws Exception {
		start();
		shadowOf(activity).clickMenuItem(R.id.menuPref);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
		// Building the screen from the same intent gives a real preference screen whose setters
		// write to the default preferences.
		Preferences screen = Robolectric.buildActivity(Preferences.class, intent).setup().get();
		((ListPreference) screen.findPreference("textSize")).setValue("6");
		((CheckBoxPreference) screen.findPreference("translation")).setChecked(false);
		((ListPreference) screen.findPreference("reciters")).setValue("none");
		// Even a cancelled result makes the main screen pick up the new text size, the hidden
		// translation and the missing reciter.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);

		View row = row(0);
		float sp40 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
				activity.getResources().getDisplayMetrics());
		assertEquals(sp40, ((TextView) row.findViewById(R.id.arabic)).getTextSize(), 0.01);
		assertEquals(View.GONE, row.findViewById(R.id.translation).getVisibility());
		click(R.id.playButton);
		// With reciters set to none, play shows the no_audio_player toast instead of starting.
		assertEquals(activity.getString(R.string.no_audio_player), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactSendsAMailOrCancels() throws Exception {
		start();
		shadowOf(activity).clickMenuItem(R.id.menuMail);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dialog's click handling, posted to the main looper, run before checking for a
		// started activity.
		play(10);
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity).clickMenuItem(R.id.menuMail);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		play(10);
		// The positive button starts a chooser that wraps the mail intent; its subject is the app
		// name between three asterisks on each side.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "contact@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("***" + activity.getString(R.string.app_name) + "***", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void otherAppsOpensTheMarketSearch() throws Exception {
		start();
		shadowOf(activity).clickMenuItem(R.id.menuOtherApps);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:sample.publisher", intent.getDataString());
	}

	@Test
	public void donateSetsTheCatalogAndOpensDonations() throws Exception {
		start();
		shadowOf(activity).clickMenuItem(R.id.menuDonate);
		// Clicking donate fills the static catalog of DonationsConfiguration before starting
		// DonationsActivity, so it can be checked right after the click.
		assertEquals(5, DonationsConfiguration.GOOGLE_CATALOG.length);
		assertEquals("ayatkursi.donation.2", DonationsConfiguration.GOOGLE_CATALOG[0]);
		assertEquals(DonationsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
