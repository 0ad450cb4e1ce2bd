/*
 * Walks the app from its launcher activity and prints the visible text of each screen it reaches.
 * start builds the launcher screen and then runs three rounds. Each round settles requests and
 * advances the clock three seconds so delayed posts can run. It then opens the activity just
 * started, or, if none was started, taps the last guide page. If the screen it ends on has the
 * main tabs, each tab is tapped in turn, ending back on the first. show prints a depth-first walk
 * of the visible text views, which collect gathers.
 */
package support;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see the README), not part of the test suite: starts the backend replacement,
 * then the launcher activity named in the manifest, and follows the app from screen to screen as a
 * person would, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Screens.backend();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show(screen);
		// Each round moves on at most one screen, so at most three screens after the launcher are
		// reached.
		for (int i = 0; i < 3; i++) {
			Screens.settle();
			Screens.advance(3000);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				// The screen stays the same here; the tap starts the next activity, which the
				// following round picks up.
				screen = tapLastGuidePage(screen);
				continue;
			}
			// The next screen is built from the very intent that was started, so any extras it
			// carries reach it.
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			show(screen);
		}
		// Only a screen holding main_tab1 gets its tabs visited. The list ends with main_tab1 so
		// the first tab is showing at the end.
		if (screen != null && screen.findViewById(R.id.main_tab1) != null) {
			for (int tab : new int[] { R.id.main_tab2, R.id.main_tab3, R.id.main_tab4, R.id.main_tab5, R.id.main_tab1 }) {
				screen.findViewById(tab).performClick();
				Screens.settle();
				System.out.println("  (tapped the tab " + ((TextView) screen.findViewById(tab)).getText() + ")");
				show(screen);
			}
		}
	}

	private static Activity tapLastGuidePage(Activity screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.welcompager);
		// A screen without this pager is returned unchanged, so the loop just waits one more
		// round.
		if (pager == null) {
			return screen;
		}
		// The last page's index is count - 1, for example 4 for five pages.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Screens.settle();
		System.out.println("  (swiped to the last guide page and tapped it)");
		// This takes the fragment at the same index as the pager's last page, relying on the
		// fragment manager listing the pages in pager order.
		Fragment last = ((FragmentActivity) screen).getSupportFragmentManager().getFragments()
				.get(pager.getAdapter().getCount() - 1);
		last.getView().performClick();
		return screen;
	}

	private static void show(Activity screen) {
		StringBuilder out = new StringBuilder();
		collect(screen.getWindow().getDecorView(), out);
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + out);
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not visible hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty text is printed, each piece in brackets. Buttons and edit fields count as
		// well, since they extend TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
