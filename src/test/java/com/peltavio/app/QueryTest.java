/*
 * Checks the main list screen and both detail screens with rows written straight into DBHelper, so
 * no bind request is needed first. bindCar and bindDriver insert rows with fixed values, and
 * details opens a detail screen with two extras and waits for its query toast. tab and drawn reach
 * into a ViewPager page through the tag that FragmentPagerAdapter gives its fragments. The detail
 * tests also check that the counts fetched from the traffic API are written back into the stored
 * row.
 */
package com.peltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.app.database.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 8 and 9: the bound cars and drivers, and their violations in the detail tabs. */
public class QueryTest extends WithStubs {
	/**
	 * The screens open their own helpers, yet see these rows, so both reach the same tables.
	 */
	private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

	/**
	 * Arguments alternate name and value: row("hphm", "A", "hpzl", "02") gives two entries; an odd
	 * count reads past the array's end.
	 */
	private static ContentValues row(String... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return values;
	}

	private void bindCar(String hphm, String hpzl) {
		// Cars start with every count and total at 0, so a non-zero value seen later was written
		// by a detail screen.
		db.insert(row("hphm", hphm, "hpzl", hpzl, "wcl", "0", "ycl", "0", "fkje", "0", "kf", "0"));
	}

	private void bindDriver(String jszh, String dabh) {
		// Drivers get wjk 1, yjk 0, fkje 50 and kf 2, which the main list shows as 罚款: 50 扣分: 2.
		db.insertIllegalDriver(row("jszh", jszh, "dabh", dabh, "wjk", "1", "yjk", "0", "fkje", "50", "kf", "2"));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void confirmLatestDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a detail screen on the given tab and waits for its query's message. */
	private static <T extends Activity> T details(Class<T> screen, int showing, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// extras must be two name/value pairs; fewer than four values fails here.
		intent.putExtra(extras[0], extras[1]).putExtra(extras[2], extras[3]);
		ShadowToast.reset();
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(showing);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// By the time the toast shows, the loading dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	/** The view of a detail screen's tab, and the number of records that its list shows. */
	private static View tab(FragmentActivity detail, int position, int listId, int records) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
		// page is found without a reference from the activity.
		View page = detail.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
		assertEquals(records, ((ListView) page.findViewById(listId)).getAdapter().getCount());
		return page;
	}

	/** A row that a tab's list draws. */
	private static View drawn(View page, int listId, int position) {
		ListView list = (ListView) page.findViewById(listId);
		// Builds the row view straight from the adapter with no convertView, so its text is
		// checked without laying out the list.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theMainScreenListsWhatIsBoundAndOpensItsScreens() {
		// One car and no driver exist when the screen is set up.
		bindCar("皖A12345", "02");
		ActivityController<IllegalQueryActivity> controller = Robolectric.buildActivity(IllegalQueryActivity.class).setup();
		IllegalQueryActivity main = controller.get();
		ListView cars = (ListView) main.findViewById(R.id.lv_bind_car);
		ListView drivers = (ListView) main.findViewById(R.id.lv_bind_driver);
		assertEquals(1, cars.getAdapter().getCount());
		assertEquals(0, drivers.getAdapter().getCount());

		// Rows added while paused appear only after resume, because the screen reads the database
		// in onResume.
		controller.pause();
		bindCar("皖B67890", "01");
		bindDriver("340104199001011234", "340100123456");
		controller.resume();
		assertEquals(2, cars.getAdapter().getCount());
		// Position 0 is the car inserted last.
		View car = cars.getAdapter().getView(0, null, cars);
		assertEquals("皖B67890", text(car, R.id.tv_hphm));
		// Both counts are 0, as inserted.
		assertEquals("未处理0条已处理0条", text(car, R.id.tv_wfcl));
		View driver = drivers.getAdapter().getView(0, null, drivers);
		assertEquals("340104199001011234", text(driver, R.id.tv_hphm));
		assertEquals("罚款: 50 扣分: 2", text(driver, R.id.tv_fkkf));

		// Position 1 is the car inserted first; its click starts IllegalDetailActivity with plate
		// and type as extras.
		cars.performItemClick(car, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(IllegalDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("皖A12345", detail.getStringExtra("hphm"));
		assertEquals("02", detail.getStringExtra("hpzl"));
		drivers.performItemClick(driver, 0, 0);
		assertEquals("340100123456", shadowOf(main).getNextStartedActivity().getStringExtra("dabh"));
		main.findViewById(R.id.bt_addcar).performClick();
		assertEquals(BindCarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.bt_adddriver).performClick();
		assertEquals(BindDriverActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingAsksFirst() {
		bindCar("皖A12345", "02");
		bindCar("皖B67890", "01");
		bindDriver("340104199001011234", "340100123456");
		IllegalQueryActivity main = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
		ListView cars = (ListView) main.findViewById(R.id.lv_bind_car);
		ListView drivers = (ListView) main.findViewById(R.id.lv_bind_driver);

		// Tapping the plate text of row 1 asks first: the negative button keeps both rows, the
		// positive one deletes 皖A12345 and the list shrinks at once.
		cars.getAdapter().getView(1, null, cars).findViewById(R.id.tv_hphm).performClick();
		confirmLatestDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, cars.getAdapter().getCount());
		cars.getAdapter().getView(1, null, cars).findViewById(R.id.tv_hphm).performClick();
		confirmLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, cars.getAdapter().getCount());
		assertEquals("皖B67890 01 0 0 0 0;", rows(db.query()));

		drivers.getAdapter().getView(0, null, drivers).findViewById(R.id.tv_hphm).performClick();
		confirmLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, drivers.getAdapter().getCount());
		assertEquals(0, db.queryIllegalDriver().getCount());
	}

	@Test
	public void aCarsDetailsFillAllThreeTabsAndUpdateItsRow() throws Exception {
		bindCar("皖A12345", "02");
		// Opens on tab 0 with plate type 02 and the plate.
		IllegalDetailActivity detail = details(IllegalDetailActivity.class, 0, "hpzl", "02", "hphm", "皖A12345");
		assertToast("查询成功！");
		// For this plate the API data splits into 2 untreated, 1 treated and 3 in all; the
		// untreated page also shows the plate and totals.
		View untreated = tab(detail, 0, R.id.lv_untreated_illegal, 2);
		assertEquals("皖A12345", text(untreated, R.id.tv_hphm));
		assertEquals("罚款：300     扣分：6", text(untreated, R.id.tv_fkkf));
		tab(detail, 1, R.id.lv_treated_illegal, 1);
		tab(detail, 2, R.id.lv_all_illegal, 3);
		assertEquals("已处理", ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getPageTitle(1));
		// The row inserted with zeros now holds 2, 1, 300 and 6 from the query.
		assertEquals("皖A12345 02 2 1 300 6;", rows(db.query()));
	}

	@Test
	public void aDriversDetailsFillAllThreeTabsWhicheverIsShowing() throws Exception {
		bindDriver("340104199001011234", "340100123456");
		// Starting on the last tab still fills the other two.
		DriverIllegalDetailActivity detail = details(DriverIllegalDetailActivity.class, 2, "jszh", "340104199001011234",
				"dabh", "340100123456");
		assertToast("查询成功！");
		// All three driver pages use the list id lv_treated_illegal, with 1, 1 and 2 records.
		View unpaid = tab(detail, 0, R.id.lv_treated_illegal, 1);
		assertEquals("340104199001011234", text(unpaid, R.id.tv_jszh));
		assertEquals("罚款：50     扣分：2", text(unpaid, R.id.tv_fkkf));
		tab(detail, 1, R.id.lv_treated_illegal, 1);
		tab(detail, 2, R.id.lv_treated_illegal, 2);
		assertEquals("已交款", ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getPageTitle(1));
		// yjk went from the inserted 0 to 1; the other values match what was inserted.
		assertEquals("340104199001011234 340100123456 1 1 50 2;", rows(db.queryIllegalDriver()));
	}

	@Test
	public void recordsWithoutMarksFinesOrPointsStillShow() throws Exception {
		// Records with no mark, fine or points still draw, with empty values after their labels.
		IllegalDetailActivity car = details(IllegalDetailActivity.class, 0, "hpzl", "02", "hphm", "皖D22222");
		View untreated = drawn(tab(car, 0, R.id.lv_untreated_illegal, 1), R.id.lv_untreated_illegal, 0);
		assertEquals("状态:未处理", text(untreated, R.id.tv_clbj));
		assertEquals("罚款:    扣分:", text(untreated, R.id.tv_fkkf));
		assertEquals("状态:", text(drawn(tab(car, 2, R.id.lv_all_illegal, 2), R.id.lv_all_illegal, 1), R.id.tv_clbj));
		DriverIllegalDetailActivity driver = details(DriverIllegalDetailActivity.class, 0, "jszh", "340104199202022222",
				"dabh", "340100222222");
		View unpaid = drawn(tab(driver, 0, R.id.lv_treated_illegal, 1), R.id.lv_treated_illegal, 0);
		assertEquals("状态:未处理", text(unpaid, R.id.tv_clbj));
		assertEquals("罚款:    扣分:", text(unpaid, R.id.tv_fkkf));
		View all = drawn(tab(driver, 2, R.id.lv_treated_illegal, 1), R.id.lv_treated_illegal, 0);
		assertEquals("状态:已处理", text(all, R.id.tv_clbj));
		assertEquals("罚款:    扣分:", text(all, R.id.tv_fkkf));
	}

	@Test
	public void detailsWithoutViolationsOrWithoutTheApiSaySo() throws Exception {
		details(IllegalDetailActivity.class, 0, "hpzl", "02", "hphm", "皖C11111");
		assertToast("无违法信息！");
		details(DriverIllegalDetailActivity.class, 0, "jszh", "340104198505051111", "dabh", "340100654321");
		assertToast("无违法信息！");
		// With the traffic API server closed, the car query ends in 通讯异常！.
		api.close();
		details(IllegalDetailActivity.class, 0, "hpzl", "02", "hphm", "皖A12345");
		assertToast("通讯异常！");
	}
}
