package com.valvivia.qinzi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.valvivia.qinzi.activity.LoginActivity;
import com.valvivia.qinzi.util.UriUtil;

import server.ApiServer;

/**
 * Starts the backend stand-in once per test sandbox and points the app at it; waits for the
 * app's asynchronous loads by running the main looper.
 */
public final class TestBackend {

	/** Everything written to standard output, where the server logs the SMS codes it sends. */
	private static final StringBuffer LOG = new StringBuffer();

	public static final ApiServer SERVER;

	static {
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				LOG.append((char) b);
			}
		}, true));
		SERVER = ApiServer.start(0);
		System.setProperty("qinzi.api.host", "127.0.0.1:" + SERVER.getPort());
	}

	private TestBackend() {
	}

	/** Makes sure the server runs; returns its port. */
	public static int start() {
		return SERVER.getPort();
	}

	/** The last SMS code the server logged for the number. */
	public static String smsCode(String mobile) {
		Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)").matcher(LOG);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** The address of a path on the server, as it names its pictures and pages. */
	public static String url(String path) {
		return "http://127.0.0.1:" + SERVER.getPort() + "/" + path;
	}

	/** Fetches an address and returns the body as text. */
	public static String fetch(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Calls one server action directly and returns its reply. */
	public static JSONObject call(String url) {
		try {
			return new JSONObject(fetch(url));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The image views with the id in the rows of a list or layout, one from each row that has one. */
	public static List<ImageView> pictures(ViewGroup rows, int id) {
		List<ImageView> pictures = new ArrayList<ImageView>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).findViewById(id) != null) {
				pictures.add((ImageView) rows.getChildAt(i).findViewById(id));
			}
		}
		return pictures;
	}

	/**
	 * Waits until each image view shows a picture from the server, not a grey placeholder, and returns how many colours
	 * they show. Needs Robolectric's native graphics.
	 */
	public static int pictureColours(final List<ImageView> views) {
		final Set<Integer> colours = new HashSet<Integer>();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				colours.clear();
				for (ImageView view : views) {
					colours.add(pictureColour(view));
				}
				return !colours.contains(0);
			}
		});
		return colours.size();
	}

	/** The colour in the middle of the picture that an image view shows, or 0 for a grey one or none. */
	private static int pictureColour(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) ? 0 : c;
	}

	/** Registers a new user on the server (not through the app) with the code it logs. */
	public static void register(String mobile, String password) {
		call(UriUtil.getConfirmUrl(mobile));
		JSONObject reply = call(UriUtil.getRegisterUrl(mobile, password, smsCode(mobile), "nick" + mobile.substring(7)));
		if (reply.optInt("status") != 1) {
			throw new AssertionError(reply.toString());
		}
	}

	/** Registers a new user and logs in through the app's login screen. */
	public static void registerAndLogin(String mobile, String password) {
		register(mobile, password);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.edtAccount)).setText(mobile);
		((TextView) login.findViewById(R.id.edtPwd)).setText(password);
		click(login, R.id.rlLogin);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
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
					throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for a third of a second, so that answers to requests still under way come in. */
	public static void settle() {
		final long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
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

	/** Presses and lets go of the back key on the activity, as a user does. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
