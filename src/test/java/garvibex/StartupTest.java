/*
 * Tests of the start-up path. The splash screen signs in again with a user saved in the local
 * FinalDb, records the location fix and, after a 3000 ms delay, starts the guide. The guide starts
 * MainActivity from its last page and at once on a second launch. A final test covers the main
 * screen's tab bar. Shared static state (LMTool.user, the LMApplication location fields and
 * MainActivity.main) carries each result between screens.
 */
package garvibex;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import net.tsz.afinal.FinalDb;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import jlsx.grss.com.jlsx.MainActivity;
import mode.User;
import support.Screens;
import welderia.LMApplication;
import welderia.LMTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * Saves a User holding the phone and password, with empty social-account fields, to the app's
	 * FinalDb, where the splash reads it to sign in.
	 */
	private static User saved(String phone, String password) {
		User user = new User();
		user.setUserPhone(phone);
		user.setPassword(password);
		user.setUserQQ("");
		user.setUserWeibo("");
		user.setUserWeixin("");
		FinalDb.create(RuntimeEnvironment.getApplication()).save(user);
		return user;
	}

	@Test
	public void splashLogsInAgainTakesTheFixAndOpensTheGuide() {
		saved("13800000001", "123456");
		final StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// Waits until the re-login marks the shared LMTool.user as ok.
		Screens.waitFor(() -> LMTool.user.isok());
		List<User> users = FinalDb.create(splash).findAll(User.class);
		// The last saved row is the same phone with a non-empty token, so the login result was
		// written back.
		assertEquals("13800000001", users.get(users.size() - 1).getUserPhone());
		assertTrue(users.get(users.size() - 1).getToken().length() > 0);
		// The location fix is written into LMApplication's static fields.
		assertEquals("39.915", LMApplication.Latitude);
		assertEquals("116.404", LMApplication.Longitude);
		assertEquals("北京市", LMApplication.Dangqian_city);

		// Nothing is started before the delay; after the clock moves 3000 ms the guide starts and
		// the splash finishes.
		assertNull(shadowOf(splash).getNextStartedActivity());
		Screens.advance(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GarviBexActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aSplashGoneBeforeAnyFixAsksForNoMore() {
		ActivityController<StartPageActivity> splash = Robolectric.buildActivity(StartPageActivity.class).create();
		// No log under the location tag exists yet; destroying the splash and moving the clock
		// 3000 ms must still leave that tag empty.
		assertTrue(ShadowLog.getLogsForTag("定位").isEmpty());// no fix yet
		splash.destroy();
		Screens.advance(3000);
		assertTrue(ShadowLog.getLogsForTag("定位").isEmpty());
	}

	@Test
	public void aFailedLoginClearsTheSavedUsers() {
		// A wrong password makes the login fail, which must delete the saved users and leave
		// LMTool.user not ok.
		saved("13800000001", "wrong-password");
		StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		final FinalDb db = FinalDb.create(splash);
		Screens.waitFor(() -> db.findAll(User.class).isEmpty());
		assertTrue(!LMTool.user.isok());
	}

	@Test
	public void theGuideShowsOncePerVersionAndItsLastPageOpensTheMainScreen() {
		GarviBexActivity guide = Robolectric.buildActivity(GarviBexActivity.class).setup().get();
		// On first launch the guide starts nothing and shows its pages.
		assertNull(shadowOf(guide).getNextStartedActivity());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.welcompager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		Screens.settle();
		for (android.support.v4.app.Fragment page : guide.getSupportFragmentManager().getFragments()) {
			// Every fragment is cast to Page4; only the page whose sid is 4 has its layout tapped
			// to open the main screen.
			if (((Page4) page).sid == 4) {
				page.getView().findViewById(R.id.linear_page4).performClick();
			}
		}
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// A second guide launch starts MainActivity at once.
		GarviBexActivity again = Robolectric.buildActivity(GarviBexActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMainScreenShowsItsTabBarAndATabOpensOnATap() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Creating MainActivity sets the static MainActivity.main to that instance.
		assertEquals(main, MainActivity.main);
		assertEquals("首页", ((TextView) main.findViewById(R.id.main_tab1)).getText().toString());
		assertEquals("我的", ((TextView) main.findViewById(R.id.main_tab5)).getText().toString());
		// The third tab's pager does not exist until that tab is first tapped.
		assertNull(main.findViewById(R.id.viewPager_three));
		main.findViewById(R.id.main_tab3).performClick();
		Screens.settle();
		assertTrue(main.findViewById(R.id.viewPager_three).isShown());
		main.findViewById(R.id.main_tab1).performClick();
		Screens.settle();
		// After going back to the first tab, the pager still exists but is not shown.
		assertTrue(!main.findViewById(R.id.viewPager_three).isShown());
	}
}
