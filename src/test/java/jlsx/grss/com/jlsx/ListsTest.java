/*
 * Robolectric tests of the coach list, the venue grid and the search screens, run against the
 * backend that Screens.backend sets up. Each test builds an activity and taps, pulls or types into
 * it. It then asserts on the rows the adapters bind and on the extra in the intent the screen
 * starts next. names() reads one text field from every row. pull() sends a single down/up touch
 * pair to a refresh layout. tapFirst() clicks row 0 and returns what the started screen was
 * handed. The venue-filter tests set the static Pop_window.typel and typer back to 0 at their end,
 * so the popup's selection is not left in those static fields.
 */
package jlsx.grss.com.jlsx;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavel.jlsxuser.R;

import net.tsz.afinal.FinalDb;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mode.CoachInformation_mode;
import mode.MyCollection_mode;
import mode.Public_mode;
import mode.Search;
import support.Screens;
import toolview.Pop_window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric builds, lays out and drives the activities on the JVM, so views, toasts and started
 * intents can be inspected through its shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Runs once before any test here; the row counts the tests wait for, such as 3 coaches and 6
	 * venues, come from the data this backend serves.
	 */
	@BeforeClass
	public static void backend() {
		Screens.backend();
	}

	/**
	 * Builds a fresh view for each adapter position (a null convertView, so nothing is recycled)
	 * and reads the TextView with textId, keeping adapter order. It works for both ListView and
	 * GridView because both are AdapterViews. A row without that id throws a NullPointerException.
	 */
	private static List<String> names(AdapterView<?> list, int textId) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return names;
	}

	/** 拉一下：dy 为正是下拉刷新，为负是上拉加载 */
	private static void pull(View layout, float dy) {
		// Gives the layout a fixed 480x1600 size and position first; without a measure and layout
		// pass its children stay 0x0 and the touch events would hit nothing.
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 1600);
		long t = SystemClock.uptimeMillis();
		// A pull-down starts near the top and a pull-up near the bottom, so the finger stays on
		// screen: dy = -400 moves from y 900 to 500, and dy = 400 moves from 100 to 500.
		float y = dy > 0 ? 100 : 900;
		// Only DOWN and UP are sent, 100 ms apart, with no MOVE events between them and a meta
		// state of 0.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y + dy, 0));
	}

	/** 教练列表：最热、最新、排行三种排序，区域和性别筛选，翻页到底提示，点一行看教练 */
	@Test
	public void coachListSortsFiltersPagesAndOpensACoach() {
		// setup() runs create, start and resume, so the first coach load has already been asked
		// for when the wait below starts.
		final CoachInformationActivity screen = Robolectric.buildActivity(CoachInformationActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.coachinformation_list);
		Screens.waitFor(() -> list.getAdapter().getCount() == 3);
		screen.findViewById(R.id.coachinformation_new).performClick();
		// The "new" tab must bring a different coach to the top; only the first title is checked.
		Screens.waitFor(() -> names(list, R.id.coachinformation_item_title).get(0).equals("张教练"));
		screen.findViewById(R.id.coachinformation_top).performClick();
		// The ranking tab is checked against the whole order of all three titles, not just the
		// first.
		Screens.waitFor(() -> names(list, R.id.coachinformation_item_title).equals(java.util.Arrays.asList("李教练", "王教练", "张教练")));

		// A pull-up of 400 with all three coaches already shown must end in the no-more-data
		// toast, and the count stays at 3.
		pull(screen.findViewById(R.id.coachinformation_view), -400);
		Screens.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getAdapter().getCount());

		// The title's right image opens the filter dialog. Confirming it without changing the
		// wheels narrows the list to one coach.
		screen.findViewById(R.id.title_right_image).performClick();
		Dialog filter = Screens.latestDialog();
		filter.findViewById(R.id.twowheel_queding).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("李教练", names(list, R.id.coachinformation_item_title).get(0));

		// performItemClick goes through the list's item click listener. The coach travels under a
		// key named after the detail activity.
		shadowOf(list).performItemClick(0);
		Intent coach = shadowOf(screen).getNextStartedActivity();
		assertEquals(CoachdetailsActivity.class.getName(), coach.getComponent().getClassName());
		assertEquals("20001", ((CoachInformation_mode) coach.getSerializableExtra("CoachdetailsActivity")).getUserId());
	}

	/** 场馆列表：区域加类型筛选 listByGrssClub，点一个场馆看详情 */
	@Test
	public void venueListFiltersByDistrictAndTypeAndOpensAVenue() {
		final RecommendedVenuesActivity screen = Robolectric.buildActivity(RecommendedVenuesActivity.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.recommendedvenues_gridview);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 6);
		screen.findViewById(R.id.recommendedvenues_region).performClick();
		// The popup is not reachable through the view tree, so it is read by field name from the
		// activity.
		PopupWindow pop = (PopupWindow) Screens.field(screen, "pop_window");
		ListView districts = (ListView) pop.getContentView().findViewById(R.id.region_pop_listl);
		ListView types = (ListView) pop.getContentView().findViewById(R.id.region_pop_listr);
		shadowOf(districts).performItemClick(1); // 海淀区
		shadowOf(types).performItemClick(4); // 瑜伽
		// Choosing a type closes the popup at once, before the filtered load arrives; the grid
		// count is only waited for afterwards.
		assertTrue(!pop.isShowing());
		Screens.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("静心瑜伽馆", names(grid, R.id.mycollection_item_title).get(0));
		shadowOf(grid).performItemClick(0);
		Intent venue = shadowOf(screen).getNextStartedActivity();
		assertEquals(VenueDetailsActivity.class.getName(), venue.getComponent().getClassName());
		// The club id in the extra must be the id of the single filtered venue.
		assertEquals("502", ((MyCollection_mode) venue.getSerializableExtra("VenueDetailsActivity")).getClubId());
		// Clears the static selections the two item clicks left in Pop_window.
		Pop_window.typel = 0;
		Pop_window.typer = 0;
	}

	/** 场馆列表：翻过几页再选类型，上拉接着要筛选的第 2 页；第四个类型列的是舞蹈工作室 */
	@Test
	public void venueTypeFilterPagesFromItsFirstPageAndListsTheTypeItNames() {
		final RecommendedVenuesActivity screen = Robolectric.buildActivity(RecommendedVenuesActivity.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.recommendedvenues_gridview);
		View layout = screen.findViewById(R.id.refresh_view);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 6);
		// Two pull-ups move the unfiltered paging forward before any filter is chosen.
		pull(layout, -400);
		pull(layout, -400);
		Screens.settle();
		screen.findViewById(R.id.recommendedvenues_region).performClick();
		PopupWindow pop = (PopupWindow) Screens.field(screen, "pop_window");
		ListView districts = (ListView) pop.getContentView().findViewById(R.id.region_pop_listl);
		ListView types = (ListView) pop.getContentView().findViewById(R.id.region_pop_listr);
		shadowOf(districts).performItemClick(1); // 海淀区
		// The label at index 3 of the type list must name a dance studio. The venue loaded for
		// that row must carry type DanceStudio, so the label and the requested type match.
		assertEquals("舞蹈工作室", names(types, R.id.pop_address_window_text).get(3));
		shadowOf(types).performItemClick(3);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("DanceStudio", ((MyCollection_mode) grid.getAdapter().getItem(0)).getType());
		pull(layout, -400);
		// page is read right after the pull: the filtered first page plus this pull gives 2, not
		// the unfiltered page reached by the earlier pulls plus one.
		assertEquals(2, Screens.field(screen, "page"));
		Screens.settle();
		// Resets the static popup selections so they do not stay in Pop_window.
		Pop_window.typel = 0;
		Pop_window.typer = 0;
	}

	/** 换页签或下拉刷新后、回复到之前点一行：打开的是显示的那一行 */
	@Test
	public void aRowTappedBeforeTheReloadLandsOpensTheRowShown() {
		// Each of the four screens below starts a reload, by a tab change or a pull-down, and taps
		// row 0 right away. The screen it opens must receive the item the adapter shows at that
		// moment.
		CoachInformationActivity coaches = Robolectric.buildActivity(CoachInformationActivity.class).setup().get();
		final ListView coachList = (ListView) coaches.findViewById(R.id.coachinformation_list);
		Screens.waitFor(() -> coachList.getAdapter().getCount() == 3);
		coaches.findViewById(R.id.coachinformation_new).performClick();
		// Java evaluates arguments left to right, so adapter item 0 is read before tapFirst
		// performs the tap.
		assertEquals(((CoachInformation_mode) Screens.adapter(coachList).getItem(0)).getUserId(),
				((CoachInformation_mode) tapFirst(coaches, coachList, "CoachdetailsActivity")).getUserId());
		Screens.settle();

		// One Public_mode is handed to both search screens as the keyword. Its context changes to
		// the venue keyword before the second screen is built.
		Public_mode keyword = new Public_mode();
		keyword.context = "教练";
		SearchManagerActivity found = Robolectric.buildActivity(SearchManagerActivity.class,
				new Intent().putExtra("SearchManagerActivity", keyword)).setup().get();
		final ListView foundList = (ListView) found.findViewById(R.id.searchmanager_list);
		Screens.waitFor(() -> foundList.getAdapter().getCount() == 3);
		// dy 400 makes this a pull-down refresh, and row 0 is tapped before the refresh has
		// settled.
		pull(found.findViewById(R.id.searchmanager_view), 400);
		assertEquals(((CoachInformation_mode) Screens.adapter(foundList).getItem(0)).getUserId(),
				((CoachInformation_mode) tapFirst(found, foundList, "CoachdetailsActivity")).getUserId());
		Screens.settle();

		RecommendedVenuesActivity venues = Robolectric.buildActivity(RecommendedVenuesActivity.class).setup().get();
		final GridView venueGrid = (GridView) venues.findViewById(R.id.recommendedvenues_gridview);
		Screens.waitFor(() -> venueGrid.getAdapter().getCount() == 6);
		// A pull-down on the venue grid, again followed at once by a tap on the first cell.
		pull(venues.findViewById(R.id.refresh_view), 400);
		assertEquals(((MyCollection_mode) venueGrid.getAdapter().getItem(0)).getClubId(),
				((MyCollection_mode) tapFirst(venues, venueGrid, "VenueDetailsActivity")).getClubId());
		Screens.settle();

		keyword.context = "游泳";
		SearchvenueActivity searched = Robolectric.buildActivity(SearchvenueActivity.class,
				new Intent().putExtra("SearchvenueActivity", keyword)).setup().get();
		final GridView searchedGrid = (GridView) searched.findViewById(R.id.searchvenue_gridview);
		Screens.waitFor(() -> searchedGrid.getAdapter().getCount() == 2);
		pull(searched.findViewById(R.id.searchvenue_view), 400);
		assertEquals(((MyCollection_mode) searchedGrid.getAdapter().getItem(0)).getClubId(),
				((MyCollection_mode) tapFirst(searched, searchedGrid, "VenueDetailsActivity")).getClubId());
		Screens.settle();
	}

	/** Taps the first row and returns what the screen it opened was handed. */
	private static java.io.Serializable tapFirst(android.app.Activity screen, AdapterView<?> list, String key) {
		// performItemClick with a null view and id 0 calls the item click listener for position 0.
		// getNextStartedActivity removes the latest started intent and returns it; if nothing was
		// started it returns null, and getSerializableExtra then throws.
		list.performItemClick(null, 0, 0);
		return shadowOf(screen).getNextStartedActivity().getSerializableExtra(key);
	}

	/** 搜索：教练或场馆，历史存在 FinalDb，点图标删一条 */
	@Test
	public void searchKeepsHistoryAndOpensCoachOrVenueResults() {
		// Empties the stored search history first, so the history list later holds only the two
		// keywords typed here.
		FinalDb.create(RuntimeEnvironment.getApplication()).deleteAll(Search.class);
		Activity_Search screen = Robolectric.buildActivity(Activity_Search.class).setup().get();
		EditText box = (EditText) screen.findViewById(R.id.edit_search);
		box.setText("李");
		// The search action on the keyboard starts the coach search while the type is still the
		// default one.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent coaches = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchManagerActivity.class.getName(), coaches.getComponent().getClassName());
		assertEquals("李", ((Public_mode) coaches.getSerializableExtra("SearchManagerActivity")).context);

		// The title text opens a popup; its second child switches the type to venues, as the title
		// text then shows.
		screen.findViewById(R.id.tt_search_text).performClick();
		PopupWindow pop = (PopupWindow) Screens.field(screen, "leftTitlePopup");
		((android.view.ViewGroup) pop.getContentView()).getChildAt(1).performClick();
		assertEquals("场馆", ((TextView) screen.findViewById(R.id.tt_search_text)).getText().toString());
		box.setText("游泳");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent venues = shadowOf(screen).getNextStartedActivity();
		assertEquals(SearchvenueActivity.class.getName(), venues.getComponent().getClassName());
		assertEquals("游泳", ((Public_mode) venues.getSerializableExtra("SearchvenueActivity")).context);

		ListView history = (ListView) screen.findViewById(R.id.history_list);
		// The history lists the keywords in the order they were typed.
		assertEquals(java.util.Arrays.asList("李", "游泳"), names(history, R.id.tv_history_name));
		// Clicking the delete icon in a freshly bound view of row 0 removes that entry. The
		// removal shows both in the list and in FinalDb, which then holds one Search.
		history.getAdapter().getView(0, null, history).findViewById(R.id.Iv_history_name).performClick();
		assertEquals(java.util.Arrays.asList("游泳"), names(history, R.id.tv_history_name));
		assertEquals(1, FinalDb.create(screen).findAll(Search.class).size());

		// The coach-search intent from before opens the results screen itself; the keyword matches
		// a single coach.
		SearchManagerActivity result = Robolectric.buildActivity(SearchManagerActivity.class, coaches).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.searchmanager_list);
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("李教练", names(list, R.id.coachinformation_item_title).get(0));
	}
}
