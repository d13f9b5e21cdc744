/*
 * Base class for the tests: before each test it starts a traffic API server and an account server,
 * points the app's "config" preferences at the account server and sets the device id. After each
 * test it closes both servers and sets BillingService back to unpaid. It also reads cursors as
 * text, checks toasts and waits on background work.
 */
package com.peltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.example.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.AccountServer;
import stubs.StubRunner;
import stubs.TrafficApiServer;

/** The stand-in servers for each test, the app pointed at them, and waiting for its background work. */
@RunWith(StubRunner.class)
public abstract class WithStubs {
	/**
	 * The version the default account server reports; AccountTest adds one to it to force the
	 * update toast.
	 */
	static final int NEWEST_VERSION = 1;
	AccountServer accounts;
	TrafficApiServer api;

	@Before
	public void startServers() throws Exception {
		api = new TrafficApiServer("stubs/traffic-data.txt");
		useAccountServer(new AccountServer(0, NEWEST_VERSION));
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	void useAccountServer(AccountServer server) {
		accounts = server;
		// SocThread reads serverip and serverport from these preferences, so later connections
		// reach this server; commit writes them before any screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("serverip", "127.0.0.1").putInt("serverport", server.getPort()).commit();
	}

	@After
	public void stopServers() throws Exception {
		api.close();
		accounts.close();
		BillingService.setPaid(false);
	}

	/** A table's rows as text: the columns after _id joined by spaces, each row ended by ";". */
	static String rows(Cursor c) {
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			// Column 0 (_id) is skipped: a row with six more columns gives six values, five
			// spaces, then ";".
			for (int i = 1; i < c.getColumnCount(); i++) {
				rows.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? " " : ";");
			}
		}
		c.close();
		return rows.toString();
	}

	static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Fails with "timed out" after 30 s; each pass runs queued main-thread work, such as
		// Handler posts from request threads, then sleeps 20 ms so those threads can progress.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
