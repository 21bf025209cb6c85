/*
 * Robolectric tests of the two ads Principale shows: a banner that hides after a click, and a
 * dialog (the wall) holding a web view loaded from an http URL when a network is up. The wall is
 * driven through its WebViewClient callbacks, and the tests check which dialogs stay showing; the
 * progress dialog is taken as the latest dialog right after start.
 */
package com.selvario.ayatkursi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends AppTest {

	@After
	public void resetStatics() {
		// Both values are static and outlive the activity; without this reset one test's values
		// would carry into the next.
		GlobalScope.DUREE_ECOULE = 0;
		ReflectionHelpers.setStaticField(Principale.class, "initialLoadFinished", false);
	}

	private Dialog wall() {
		// Picks the wall among all dialogs shown so far by its web view; returns null when none
		// holds it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.adWebView) != null) return dialog;
		}
		return null;
	}

	private WebViewClient client(Dialog wall) {
		return shadowOf((WebView) wall.findViewById(R.id.adWebView)).getWebViewClient();
	}

	@Test
	public void bannerShowsOnResumeAndHidesAfterAClick() throws Exception {
		start();
		AdView ad = (AdView) activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("Ad", ad.getText().toString());
		ad.performClick();
		assertEquals(View.GONE, ad.getVisibility());
		// The click also stores its time under lastClick in the default preferences.
		assertTrue(prefs().getLong("lastClick", 0) > 0);
		// Even with DUREE_ECOULE at 60000 and a pause and resume, the banner stays hidden.
		GlobalScope.DUREE_ECOULE = 60000;
		controller.pause().resume();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void appWallShowsOnlyWithANetwork() throws Exception {
		start();
		Dialog wall = wall();
		assertTrue(wall.isShowing());
		assertTrue(shadowOf((WebView) wall.findViewById(R.id.adWebView)).getLastLoadedUrl().startsWith("http"));

		// Forgets the first run's dialogs, so wall() only sees what the second start shows.
		ShadowDialog.reset();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		start();
		assertNull(wall());
	}

	@Test
	public void appWallCloseImageDismissesIt() throws Exception {
		start();
		Dialog wall = wall();
		wall.findViewById(R.id.closeWebView).performClick();
		assertFalse(wall.isShowing());
	}

	@Test
	public void appWallOpensNonHttpLinksElsewhere() throws Exception {
		start();
		Dialog wall = wall();
		WebView web = (WebView) wall.findViewById(R.id.adWebView);
		// false lets the web view load http links itself; a market link returns true and is opened
		// by an ACTION_VIEW intent instead, which also closes the wall.
		assertFalse(client(wall).shouldOverrideUrlLoading(web, "http://localhost/page"));
		assertTrue(wall.isShowing());
		assertTrue(client(wall).shouldOverrideUrlLoading(web, "market://details?id=app"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=app", intent.getDataString());
		assertFalse(wall.isShowing());
	}

	@Test
	public void appWallLoadErrorClosesIt() throws Exception {
		start();
		Dialog wall = wall();
		Dialog progress = ShadowDialog.getLatestDialog();
		WebView web = (WebView) wall.findViewById(R.id.adWebView);
		// A load error closes both the wall and its progress dialog and hides the web view.
		client(wall).onReceivedError(web, -2, "unreachable", "http://localhost/page");
		assertFalse(wall.isShowing());
		assertFalse(progress.isShowing());
		assertEquals(View.INVISIBLE, web.getVisibility());
	}

	@Test
	public void appWallFinishedPageHidesTheProgress() throws Exception {
		start();
		Dialog wall = wall();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client(wall).onPageFinished((WebView) wall.findViewById(R.id.adWebView), "http://localhost/page");
		assertFalse(progress.isShowing());
		assertTrue(wall.isShowing());

		// A rotation shows the progress again, in the new screen's own window.
		controller.recreate();
		// The recreated activity shows a new progress dialog rather than the first one.
		assertNotSame(progress, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
