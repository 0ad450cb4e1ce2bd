/*
 * Drives the venue screens in Robolectric: a search grid leads to a details screen, whose star
 * collects or uncollects the venue. searchAndOpen builds the search screen with a keyword, waits
 * for the expected result count, clicks a result, and rebuilds the details screen from the intent
 * that click started. Tests read the star's state from the resource id of its drawable and check
 * that collecting sends the shoucang broadcast. The collection test keeps its collection screen
 * alive while a venue is collected elsewhere and waits for that grid to reload.
 */
package jlsx.grss.com.jlsx;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mode.MyCollection_mode;
import mode.Public_mode;
import mode.User;
import support.Screens;
import welderia.LMApplication;
import welderia.LMTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Venue search, a venue's details and coaches, collecting it, and the collected venues. */
@RunWith(RobolectricTestRunner.class)
public class VenueTest {

	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * Reads the current text of a TextView on any screen, found by view id.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the star's drawable was built from: png_46 while the venue is
	 * uncollected and png_48 once it is collected.
	 */
	private static int icon(VenueDetailsActivity venue) {
		return shadowOf(((ImageView) venue.findViewById(R.id.venuedetails_image_right)).getDrawable()).getCreatedFromResId();
	}

	/** Searches clubs by name and opens result i; returns its details screen once its coaches are in. */
	private static VenueDetailsActivity searchAndOpen(String name, int results, int i) {
		Public_mode keyword = new Public_mode();
		keyword.context = name;
		SearchvenueActivity search = Robolectric.buildActivity(SearchvenueActivity.class,
				new Intent().putExtra("SearchvenueActivity", keyword)).setup().get();
		final GridView grid = (GridView) search.findViewById(R.id.searchvenue_gridview);
		// Results load asynchronously, so the click waits until the grid holds exactly the
		// expected count.
		Screens.waitFor(() -> grid.getAdapter().getCount() == results);
		grid.performItemClick(null, i, 0);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(VenueDetailsActivity.class.getName(), details.getComponent().getClassName());
		final VenueDetailsActivity venue = Robolectric.buildActivity(VenueDetailsActivity.class, details).setup().get();
		// The details screen counts as ready only once its coach list is non-empty.
		Screens.waitFor(() -> ((ListView) venue.findViewById(R.id.venuedetails_jiaolian_list)).getAdapter().getCount() > 0);
		return venue;
	}

	/**
	 * Scans every broadcast the application has sent, so one earlier shoucang broadcast anywhere
	 * in the test is enough for true.
	 */
	private static boolean broadcast() {
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (LMApplication.shoucang.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aVenueShowsItsDataCoachesCallAndMapAndIsCollectedAndUncollected() {
		Screens.freshUser();
		// The keyword matches two venues; result 0 is the one whose details are checked below.
		VenueDetailsActivity venue = searchAndOpen("游泳", 2, 0);
		assertEquals("蓝海游泳馆", text(venue, R.id.venuedetails_title));
		assertEquals("010-63000003", text(venue, R.id.venuedetails_phone));
		assertEquals("北京市丰台区丰台北路18号", text(venue, R.id.venuedetails_address));
		assertEquals("50米标准泳池", text(venue, R.id.venuedetails_details));
		assertEquals(1, ((LinearLayout) venue.findViewById(R.id.venuedetails_img_lin)).getChildCount());

		venue.findViewById(R.id.venuedetails_jiaolian).performClick();
		assertEquals(View.VISIBLE, venue.findViewById(R.id.venuedetails_jiaolian_lin).getVisibility());
		assertEquals(View.GONE, venue.findViewById(R.id.venuedetails_changguan_lin).getVisibility());
		ListView coaches = (ListView) venue.findViewById(R.id.venuedetails_jiaolian_list);
		assertEquals(1, coaches.getAdapter().getCount());
		View coach = coaches.getAdapter().getView(0, null, coaches);
		assertEquals("张教练", ((TextView) coach.findViewById(R.id.coachinformation_item_title)).getText().toString());
		assertEquals("蓝海游泳馆", ((TextView) coach.findViewById(R.id.coachinformation_item_name)).getText().toString());

		// Tapping the phone number first shows a confirmation dialog, and only its positive button
		// starts the call.
		venue.findViewById(R.id.venuedetails_phone).performClick();
		Dialog confirm = Screens.latestDialog();
		confirm.findViewById(R.id.btn_pos).performClick();
		Intent call = shadowOf(venue).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-63000003", call.getDataString());
		venue.findViewById(R.id.line_venud_map).performClick();
		Intent map = shadowOf(venue).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map intent carries a geo URI of latitude then longitude.
		assertEquals("geo:39.8637,116.2864", map.getDataString());

		assertEquals(R.drawable.png_46, icon(venue));
		venue.findViewById(R.id.venuedetails_image_right).performClick();
		Screens.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.png_48, icon(venue));
		assertTrue(broadcast());
		// opened again, the venue shows as collected
		final VenueDetailsActivity again = searchAndOpen("蓝海", 1, 0);
		// The collected state reaches the reopened screen asynchronously, so the icon is polled
		// rather than asserted at once.
		Screens.waitFor(() -> icon(again) == R.drawable.png_48);
		again.findViewById(R.id.venuedetails_image_right).performClick();
		Screens.waitFor(() -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.png_46, icon(again));
	}

	@Test
	public void signedOutTheCollectStarOpensTheLogin() {
		// A blank User stands for the signed-out state.
		LMTool.user = new User();
		VenueDetailsActivity venue = searchAndOpen("奥力", 1, 0);
		venue.findViewById(R.id.venuedetails_image_right).performClick();
		// Signed out, the star starts the login screen instead of collecting.
		assertEquals(Activity_Login.class.getName(), shadowOf(venue).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theCollectedVenuesReloadWhenAVenueIsCollected() {
		Screens.freshUser();
		MyCollectionActivity collected = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		final GridView grid = (GridView) collected.findViewById(R.id.mycollection_gridview);
		// For a fresh user the collection grid settles empty.
		Screens.settle();
		assertEquals(0, grid.getAdapter().getCount());

		VenueDetailsActivity venue = searchAndOpen("瑜伽", 1, 0);
		venue.findViewById(R.id.venuedetails_image_right).performClick();
		// Nothing is called on the collection screen after collecting, so its grid has to refresh
		// by itself to reach one item.
		Screens.waitFor(() -> grid.getAdapter().getCount() == 1);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("静心瑜伽馆", ((TextView) cell.findViewById(R.id.mycollection_item_title)).getText().toString());
		grid.performItemClick(null, 0, 0);
		Intent details = shadowOf(collected).getNextStartedActivity();
		// A collection cell passes its MyCollection_mode under the "VenueDetailsActivity" extra
		// key, and its club id identifies the venue.
		assertEquals("502", ((MyCollection_mode) details.getSerializableExtra("VenueDetailsActivity")).getClubId());
	}
}
