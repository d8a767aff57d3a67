package com.galvador.mhdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvador.mhdroid.base.DatePickerEx;
import com.galvador.mhdroid.base.SpinnerEx;
import com.galvador.mhdroid.main.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part under Robolectric, for the launcher and the tests: it starts the app at
 * SplashActivity, builds each activity the app starts, idles the main looper and waits for the
 * app's background tasks, turns the location providers on and simulates a location, and does what
 * a user does (click, type, pick, back key). It prints what the screen shows.
 */
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * Tasks still running on the pool; settle waits until this is 0.
	 */
	private final AtomicInteger running = new AtomicInteger();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private Toast shownToast;

	public AppHost() {
		// AsyncTasks run on real threads; the host counts them to know when the screen settles
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					// The decrement sits in finally, so a task that throws does not hold settle
					// for its full 30 s.
					r.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are enabled so the app's location requests receive what simulateLocation
		// sends.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	public void setLocation(double latitude, double longitude) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Idles so location listeners have run before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A setting as the user types it in the settings screen. */
	public void setting(String key, Object value) {
		if (value instanceof Boolean)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		else
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
	}

	/** The app's start: SplashActivity, its 3 s, and the screen it opens. */
	public Activity start() {
		open();
		// idleFor advances the paused looper's clock by the splash's 3 s without waiting in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		return top();
	}

	/** Starts SplashActivity and lets no time pass. */
	public Activity open() {
		// setup drives the activity through create, start and resume, and makes it visible.
		stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
		settle();
		return top();
	}

	public Activity top() {
		// The head of the stack is the top activity. It is null once every activity has finished.
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** Lets posted work and background tasks end, then follows started and finished activities. */
	public void settle() {
		// A real-time cap of 30 s. If the screen never settles, settle returns anyway.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			List<Intent> started = new ArrayList<>();
			for (ActivityController<? extends Activity> c : stack) {
				// Checked on every activity, because any of them may have started one.
				// getNextStartedActivity consumes the intent.
				Intent next = shadowOf(c.get()).getNextStartedActivity();
				if (next != null)
					started.add(next);
			}
			// Remembered before removing finished activities, to tell later whether a lower one
			// became top.
			ActivityController<? extends Activity> oldTop = stack.peek();
			// Iterates a copy because finished controllers are removed from the stack.
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing()) {
					c.pause().stop().destroy();
					stack.remove(c);
					changed = true;
				}
			}
			if (!started.isEmpty()) {
				// The old top is paused only if it is still there and still on top.
				if (stack.peek() != null && stack.peek() == oldTop)
					oldTop.pause().stop();
				for (Intent i : started)
					stack.push(Robolectric.buildActivity(activityClass(i), i).setup());
				changed = true;
			} else if (changed && stack.peek() != null && stack.peek() != oldTop) {
				// A finish uncovered a lower activity, which comes back through onRestart and
				// onResume.
				stack.peek().restart().resume();
			}
			// Stops only after a pass that changed nothing, with no task running and nothing
			// queued.
			if (!changed && running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			try {
				// Gives pool threads time to progress before the next pass.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent i) {
		try {
			// Needs an explicit intent: the component name supplies the class.
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Views of the open dialog first, then of the top activity. */
	private List<View> views() {
		List<View> out = new ArrayList<>();
		// Only the latest dialog, and only while it is showing.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			collect(d.getWindow().getDecorView(), out);
		if (top() != null)
			collect(top().getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		out.add(v);
		// Invisible or gone subtrees are skipped. DatePicker and Spinner count as single entries,
		// so their inner views are neither clicked nor printed.
		if (v instanceof ViewGroup && !(v instanceof DatePicker) && !(v instanceof Spinner))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The first view of this type on the screen. */
	public <T extends View> T find(Class<T> type) {
		for (View v : views())
			if (type.isInstance(v))
				return type.cast(v);
		return null;
	}

	/** Clicks the view showing this text, or else the first one whose text starts with it. */
	public void click(String text) {
		// Exact matches across all views come first, then prefixes. EditTexts are excluded, so
		// typed text is never clicked.
		for (boolean prefix : new boolean[]{false, true})
			for (View v : views())
				if (v instanceof TextView && !(v instanceof EditText) && (prefix
						? ((TextView) v).getText().toString().startsWith(text) : text.contentEquals(((TextView) v).getText()))) {
					v.performClick();
					settle();
					return;
				}
		throw new IllegalArgumentException("Nie ma na ekranie: " + text);
	}

	/** Types into the first empty field. */
	public void type(String text) {
		for (View v : views())
			if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
				((EditText) v).setText(text);
				settle();
				return;
			}
		throw new IllegalArgumentException("Brak pustego pola dla: " + text);
	}

	/** Picks the list entry that shows this text. */
	public void pick(String text) {
		for (View v : views())
			if (v instanceof SpinnerEx) {
				SpinnerEx s = (SpinnerEx) v;
				for (int i = 0; i < s.getAdapter().getCount(); i++)
					if (text.equals(s.getValue(i))) {
						s.setSelection(i);
						settle();
						return;
					}
			}
		throw new IllegalArgumentException("Brak pozycji listy: " + text);
	}

	public void date(String yyyyMmDd) {
		for (View v : views())
			if (v instanceof DatePickerEx) {
				((DatePickerEx) v).setText(yyyyMmDd);
				settle();
				return;
			}
		throw new IllegalArgumentException("Brak kalendarza");
	}

	public void back() {
		// A full key press: down, then up.
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Rotation: the activity is destroyed and created again with its saved state. */
	public void recreate() {
		// The controller stays on the stack and now holds the new instance.
		stack.peek().recreate();
		settle();
	}

	/** One step of the launcher's list: click:T, type:T, pick:T, date:D, back, recreate. */
	public void step(String step) {
		// Everything after the first colon is the argument, so it may contain colons. Steps
		// without a colon get an empty argument.
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		switch (step.contains(":") ? step.substring(0, step.indexOf(':')) : step) {
			case "click": click(arg); break;
			case "type": type(arg); break;
			case "pick": pick(arg); break;
			case "date": date(arg); break;
			case "back": back(); break;
			case "recreate": recreate(); break;
			default: throw new IllegalArgumentException("Nieznany krok: " + step);
		}
	}

	/** What the screen shows: the top activity, an open dialog and a new toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		if (top() == null)
			return "== aplikacja zamknięta\n";
		sb.append("== ").append(top().getClass().getSimpleName()).append('\n');
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("-- okno dialogowe:\n");
			print(d.getWindow().getDecorView(), sb);
			sb.append("-- pod nim:\n");
		}
		print(top().getWindow().getDecorView(), sb);
		Toast t = ShadowToast.getLatestToast();
		// Each toast is reported once; shownToast remembers the last one printed.
		if (t != null && t != shownToast)
			sb.append("-- komunikat: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		shownToast = t;
		return sb.toString();
	}

	private static void print(View root, StringBuilder sb) {
		List<View> all = new ArrayList<>();
		collect(root, all);
		for (View v : all) {
			if (v instanceof SpinnerEx) {
				SpinnerEx s = (SpinnerEx) v;
				sb.append("[lista: ").append(s.getValue(s.getSelectedItemPosition())).append("]\n");
			} else if (v instanceof DatePickerEx) {
				sb.append("[data: ").append(((DatePickerEx) v).getText()).append("]\n");
			} else if (v instanceof WebView) {
				sb.append("[strona: ").append(((WebView) v).getUrl()).append("]\n");
			} else if (v instanceof EditText) {
				EditText e = (EditText) v;
				// " ! " marks a field error shown next to the text.
				sb.append("[pole: ").append(e.getText()).append(e.getError() != null ? " ! " + e.getError() : "").append("]\n");
			} else if (v instanceof Button) {
				sb.append("[").append(((Button) v).getText()).append("]\n");
			} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(((TextView) v).getText()).append('\n');
			} else if (v instanceof ImageView && v.getId() == com.galvador.mhdroid.main.R.id.imageView_Header) {
				int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
				sb.append(res == android.R.drawable.presence_online ? "(online)\n" : "(offline)\n");
			}
		}
	}
}
