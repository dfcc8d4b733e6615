/*
 * Robolectric tests that launch the package's launcher activity and steer its interstitial ad flow
 * through the static InterstitialAd.fill flag, which decides whether the callback posted by loadAd
 * reports a loaded ad or a failed load. Posted callbacks and click handlers run only when a test
 * advances the main looper with idle or runOneTask, and the quit prompt is read back as the newest
 * alert dialog.
 */
package com.quarefen.adsutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.android.gms.ads.InterstitialAd;
import com.quarefen.Bubble.R;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
	@After
	public void resetFill() {
		// The flag is static, so without this reset a test that sets it would make loads succeed
		// in every later test.
		InterstitialAd.fill = false;
	}

	private ActivityController<ExitActivity> launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quarefen.Bubble");
		// Guards that the launcher intent resolves to ExitActivity, so every test drives that
		// screen.
		assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ExitActivity.class, intent);
	}

	private static void tick(ExitActivity activity) {
		// dispatchMessage handles the message at once on the calling thread instead of queueing it
		// on the looper.
		activity.handler.dispatchMessage(activity.handler.obtainMessage(ExitActivity.ADLOAD));
	}

	private static AlertDialog dialog() {
		// Null when no alert dialog has been shown yet.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void idle() {
		// Runs every queued main-looper task, including posted ad callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchIntentOpensExitScreenWithBigadsLayout() {
		assertEquals(R.layout.bigads, shadowOf(launch().setup().get()).getContentView().getSourceLayoutResId());
	}

	@Test
	public void servedAdIsShownAndClosingItFinishes() {
		InterstitialAd.fill = true;
		// With no idle call here, this passes only if the loaded and closed callbacks already ran
		// inside setup().
		assertTrue(launch().setup().get().isFinishing());
	}

	@Test
	public void failedLoadShowsQuitDialogWhoseQuitButtonFinishes() {
		ExitActivity activity = launch().setup().get();
		assertEquals(activity.getString(R.string.txt_quit_title), shadowOf(dialog()).getTitle());
		assertEquals(activity.getString(R.string.useget), shadowOf(dialog()).getMessage());
		assertEquals(activity.getString(R.string.comment), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		Button quit = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.btn_quit), quit.getText());
		quit.performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void commentButtonOpensStorePageAndFinishes() {
		ExitActivity activity = launch().setup().get();
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.quarefen.Bubble", started.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timerTickOpensQuitDialogOnlyWhileNoAdHasLoaded() {
		InterstitialAd.fill = true;
		ExitActivity loaded = launch().create().get();
		// Runs one queued task before the tick; the second activity below gets no such step before
		// its own tick.
		shadowOf(Looper.getMainLooper()).runOneTask();
		tick(loaded);
		assertNull(dialog());
		idle();
		ExitActivity late = launch().create().get();
		// The fill flag is still true, but this tick comes before any idle, so a dialog is
		// expected.
		tick(late);
		idle();
		assertTrue(dialog().isShowing());
		assertFalse(late.isFinishing());
	}

	@Test
	public void backFinishesAndALateLoadFailureOpensNoDialog() {
		ExitActivity activity = launch().create().get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		idle();
		assertNull(dialog());
		InterstitialAd.fill = true;
		ExitActivity served = launch().create().get();
		served.onBackPressed();
		idle();
		// Back is pressed before the looper runs the successful load callback, so adshow must stay
		// false afterwards.
		assertFalse(served.adshow);
	}

	@Test
	public void destroyedScreenStopsItsTimerAndOpensNoDialog() {
		ExitActivity activity = launch().create().destroy().get();
		// Timer.schedule throws IllegalStateException once the timer is cancelled, which shows
		// that destroy stopped it.
		assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
			public void run() {}
		}, 0));
		idle();
		assertNull(dialog());
	}
}
