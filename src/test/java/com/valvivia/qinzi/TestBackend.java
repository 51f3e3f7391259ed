package com.valvivia.qinzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * Starts the backend stand-in once per test sandbox and points the app at it; waits for the
 * app's asynchronous loads by running the main looper.
 */
public final class TestBackend {

	public static final ApiServer SERVER = ApiServer.start(0);

	static {
		System.setProperty("qinzi.api.host", "127.0.0.1:" + SERVER.getPort());
	}

	private TestBackend() {
	}

	/** Makes sure the server runs; returns its port. */
	public static int start() {
		return SERVER.getPort();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the text view shows a non-empty text and returns it. */
	public static String waitForText(final Activity activity, final int id) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView tv = (TextView) activity.findViewById(id);
				return tv != null && tv.getText().length() > 0;
			}
		});
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
