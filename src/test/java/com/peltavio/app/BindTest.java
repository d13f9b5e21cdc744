/*
 * Binds cars and drivers through BindCarActivity and BindDriverActivity against the traffic API
 * server from WithStubs. It then reads the stored rows back with DBHelper and rows. query drives
 * either screen: it fills two fields, presses query, and checks that a loading dialog shows and
 * has closed by the time the result toast arrives. Tests cover a first bind, a repeat bind of the
 * same plate or licence, and each refusal, and check that refusals stored nothing.
 */
package com.peltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavio.app.database.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: binding a car and a driver against the traffic API. */
public class BindTest extends WithStubs {

	/** Fills the screen, presses query and waits for its message; the loading dialog is gone by then. */
	private <T extends Activity> T query(Class<T> screen, int first, String firstText, int second, String secondText)
			throws Exception {
		T activity = Robolectric.buildActivity(screen).setup().get();
		((EditText) activity.findViewById(first)).setText(firstText);
		((EditText) activity.findViewById(second)).setText(secondText);
		ShadowToast.reset();
		activity.findViewById(R.id.bt_query).performClick();
		// The latest dialog right after the click is the loading dialog; it must be closed once
		// the toast shows, and no later dialog may stay open.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(loading.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	private BindCarActivity bindCar(String plate, String frame) throws Exception {
		return query(BindCarActivity.class, R.id.et_hphm, plate, R.id.et_cjh, frame);
	}

	private BindDriverActivity bindDriver(String licence, String file) throws Exception {
		return query(BindDriverActivity.class, R.id.et_jszh, licence, R.id.et_dabh, file);
	}

	@Test
	public void bindingALargeCarStoresItsSummaryOnce() throws Exception {
		BindCarActivity bind = Robolectric.buildActivity(BindCarActivity.class).setup().get();
		// Item 1 of the plate-type list is 大型汽车, and the stored row below carries 01 for it.
		bind.findViewById(R.id.tv_hpzl).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("大型汽车", ((TextView) bind.findViewById(R.id.tv_hpzl)).getText().toString());
		EditText plate = (EditText) bind.findViewById(R.id.et_hphm);
		plate.setText("b67890");
		// The plate field upper-cases what is typed, so b67890 reads back as B67890.
		assertEquals("B67890", plate.getText().toString());
		((EditText) bind.findViewById(R.id.et_cjh)).setText("654321");
		bind.findViewById(R.id.bt_query).performClick();
		waitUntil(() -> toasted("绑定成功"));
		assertTrue(bind.isFinishing());
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		// The stored plate gains the 皖 prefix; the values after plate and type are what the API
		// reported for this car.
		assertEquals("皖B67890 01 1 1 200 6;", rows(db.query()));

		bindCar("A12345", "123456");
		assertToast("绑定成功");
		// Binding the same plate again is refused, and the table keeps two rows, the later bind
		// listed first.
		bindCar("A12345", "123456");
		assertToast("该车辆已经绑定");
		assertEquals("皖A12345 02 2 1 300 6;皖B67890 01 1 1 200 6;", rows(db.query()));
	}

	@Test
	public void bindingACarNeedsAKnownCarWithViolations() throws Exception {
		// An unknown plate and a wrong frame number both give 数据错误！ and keep the screen open; a
		// known car without violations is refused too.
		assertFalse(bindCar("A99999", "123456").isFinishing());
		assertToast("数据错误！");
		bindCar("A12345", "999999");
		assertToast("数据错误！");
		bindCar("C11111", "000001");
		assertToast("无违法信息！");
		// None of the three refusals wrote a row.
		assertEquals(0, new DBHelper(RuntimeEnvironment.getApplication()).query().getCount());
	}

	@Test
	public void bindingADriverStoresItsSummaryOnce() throws Exception {
		// A successful driver bind finishes the screen; the repeat is refused and leaves a single
		// row.
		assertTrue(bindDriver("340104199001011234", "340100123456").isFinishing());
		assertToast("绑定成功");
		bindDriver("340104199001011234", "340100123456");
		assertToast("该驾驶人已经绑定");
		assertEquals("340104199001011234 340100123456 1 1 50 2;",
				rows(new DBHelper(RuntimeEnvironment.getApplication()).queryIllegalDriver()));
	}

	@Test
	public void bindingADriverNeedsAKnownDriverWithViolationsAndAFullFileNumber() throws Exception {
		bindDriver("340104199001011234", "340100999999");
		assertToast("数据异常！");
		assertFalse(bindDriver("340104198505051111", "340100654321").isFinishing());
		assertToast("无违法信息！");
		// A three-digit file number ends in 通讯异常！, not in a data error.
		bindDriver("340104199001011234", "340");
		assertToast("通讯异常！");
		// No refused driver query stored a row.
		assertEquals(0, new DBHelper(RuntimeEnvironment.getApplication()).queryIllegalDriver().getCount());
	}
}
