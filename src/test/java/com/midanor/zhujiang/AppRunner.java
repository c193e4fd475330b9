/*
 * Drives the app under Robolectric the way a user would. Robolectric does not start activities by
 * itself, so each step that opens a screen reads the started intent and builds that activity with
 * startNext. advance moves the paused main looper's clock for timed work such as the splash delay.
 * waitFor polls in real time, because network replies come from real background threads and reach
 * the screen only when the main looper is idled. texts flattens a window's visible text for
 * printing and checks.
 */
package com.midanor.zhujiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.zhujiang.activity.HomeActivity;
import com.midanor.zhujiang.activity.LoginActivity;
import com.midanor.zhujiang.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Runs the app as a device would: started activities are built from their intents, replies are waited for. */
public final class AppRunner {
	private AppRunner() {
	}

	/** Runs the main looper's due work for ms of clock time. */
	public static void advance(long ms) {
		// idleFor runs every task that falls due within the span, in order, as the clock moves
		// forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets background network work finish and its results reach the main thread, until cond holds. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Idled before each check, so results posted from background threads have run before
			// cond looks at them.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				// Polls every 50 ms of real time until the deadline.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// One last run and check after the deadline, so a reply that arrived during the final
		// sleep still counts.
		shadowOf(Looper.getMainLooper()).idle();
		return cond.getAsBoolean();
	}

	/** Lets the network settle for ms. */
	public static void settle(long ms) {
		// The condition is never true, so this always waits the whole span while keeping the main
		// looper running.
		waitFor(() -> false, ms);
	}

	/** The app's start: the launcher's splash hands over to the main screen, whose tabs arrive from the backend. */
	public static MainActivity startMain() {
		Activity splash = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Moves looper time 6000 ms ahead so the splash's timed hand-over can run; the check below
		// fails the start if it has not.
		advance(6000);
		MainActivity main = startNext(splash);
		if (main == null || !splash.isFinishing()) {
			throw new AssertionError("the splash does not hand over to the main screen");
		}
		final LinearLayout tabs = (LinearLayout) main.findViewById(R.id.mainright_TopGuid);
		// Waits up to 30 s of real time for the tab strip to hold seven tabs.
		if (!waitFor(() -> tabs.getChildCount() == 7, 30000)) {
			throw new AssertionError("no tabs from the backend");
		}
		return main;
	}

	/** Logs in from the main screen's member button as a user does; returns the screen that login opens. */
	public static Activity login(MainActivity main, String phone, String password) {
		main.findViewById(R.id.item_TopRightImg).performClick();
		LoginActivity login = startNext(main);
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		if (!waitFor(() -> login.isFinishing(), 8000)) {
			throw new AssertionError("login refused");
		}
		return startNext(login);
	}

	/** Builds and shows the activity that from started last, from its intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			// A screen started through the application context is recorded on the application
			// rather than the activity, so both are tried.
			intent = shadowOf(from.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			return null;
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, post-create, resume and visible, so the returned screen
			// is on show like a real one.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the shown text views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Skips INVISIBLE and GONE views together with everything under them; empty texts are
		// skipped too, and the order is depth-first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
