/*
 * Drives the login, registration and payment screens end to end under Robolectric against the
 * account server from WithStubs. It checks the toasts, dialogs, results and started activities
 * that each step produces. The screens talk to the server off the main thread, so every step that
 * needs a reply goes through waitUntil. The helpers build on one another: register goes through
 * the login screen's button, registered also feeds the result back to login, and login only resets
 * the toast and clicks.
 */
package com.peltavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.billing.BillingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import stubs.AccountServer;

/** Jobs 1 to 4: register, log in, renew, the update check. */
public class AccountTest extends WithStubs {

	private LoginActvity startLogin() {
		// setup() runs create, start and resume, so start-up work such as the update check counted
		// in startingChecksForAnUpdate has already run.
		return Robolectric.buildActivity(LoginActvity.class).setup().get();
	}

	/** Through the login screen's register button; answers the register screen once it has answered. */
	private RegistActivity register(LoginActvity login, String user, String password) throws Exception {
		login.findViewById(R.id.bt_regist).performClick();
		// getNextStartedActivityForResult takes the queued intent, so the register screen is built
		// from exactly what the login screen started.
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
		((EditText) regist.findViewById(R.id.et_reuser)).setText(user);
		((EditText) regist.findViewById(R.id.et_repass)).setText(password);
		// Resetting first makes the wait below end on this click's toast, not on one left from an
		// earlier step.
		ShadowToast.reset();
		regist.findViewById(R.id.bt_regist).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return regist;
	}

	private LoginActvity registered(String user, String password) throws Exception {
		LoginActvity login = startLogin();
		RegistActivity regist = register(login, user, password);
		// Hands the register screen's result code and intent back to the login screen, as the
		// system would on return, so the login fields hold the new account.
		shadowOf(login).receiveResult(regist.getIntent(), shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
		return login;
	}

	private void login(LoginActvity login) {
		// Callers that need the server's answer must wait for it themselves.
		ShadowToast.reset();
		login.findViewById(R.id.bt_login).performClick();
	}

	private void waitForNext(Activity from, Class<?> next) throws Exception {
		waitUntil(() -> {
			// Peeks rather than takes, so the intent stays queued; only the next queued intent is
			// compared.
			Intent started = shadowOf(from).peekNextStartedActivity();
			return started != null && started.getComponent().getClassName().equals(next.getName());
		});
	}

	@Test
	public void registeringReturnsToLoginWithBothFieldsFilled() throws Exception {
		LoginActvity login = startLogin();
		RegistActivity regist = register(login, "zhangsan", "secret1");
		assertTrue(regist.isFinishing());
		// The test passes this same code on to the login screen.
		assertEquals(1001, shadowOf(regist).getResultCode());
		shadowOf(login).receiveResult(regist.getIntent(), 1001, shadowOf(regist).getResultIntent());
		assertEquals("zhangsan", ((TextView) login.findViewById(R.id.tv_user)).getText().toString());
		assertEquals("secret1", ((TextView) login.findViewById(R.id.tv_pass)).getText().toString());
	}

	@Test
	public void registeringRefusesEmptyShortAndTakenNames() throws Exception {
		// Each refusal uses a fresh login screen; the five-character password "12345" reaches the
		// length check, and the taken-name case first registers the name in full.
		register(startLogin(), "", "secret1");
		assertToast("用户名或密码不能为空");
		register(startLogin(), "lisi01", "12345");
		assertToast("用户名或密码最少不能少于6位");
		registered("lisi01", "secret1");
		RegistActivity again = register(startLogin(), "lisi01", "secret1");
		assertToast("该用户名已存在或该终端已经注册!");
		// A refused registration leaves the register screen open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswords() throws Exception {
		LoginActvity login = registered("wangwu", "secret1");
		((EditText) login.findViewById(R.id.tv_pass)).setText("");
		// With only the password cleared, the empty-field toast is asserted without waiting, so it
		// must come from the click itself.
		login(login);
		assertToast("用户名密码不能为空");
		((EditText) login.findViewById(R.id.tv_pass)).setText("secret2");
		login(login);
		// A wrong password needs the server's reply, hence the wait.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertToast("非该机器注册用户或用户名密码不正确！");
	}

	/** Each screen sends 3 s after its tap; leaving it before then closes its connection. */
	@Test
	public void leavingBeforeTheDelayedSendDoesNotCrash() throws Exception {
		LoginActvity login = startLogin();
		((EditText) login.findViewById(R.id.tv_user)).setText("zhengshi");
		((EditText) login.findViewById(R.id.tv_pass)).setText("secret1");
		login(login);
		login.findViewById(R.id.bt_regist).performClick();
		// Built without the login screen's intent; only its delayed send matters here.
		ActivityController<RegistActivity> regist = Robolectric.buildActivity(RegistActivity.class).setup();
		((EditText) regist.get().findViewById(R.id.et_reuser)).setText("zhengshi");
		((EditText) regist.get().findViewById(R.id.et_repass)).setText("secret1");
		regist.get().findViewById(R.id.bt_regist).performClick();
		// The register screen is destroyed before its delayed send; the sleep passes the 3 s delay
		// and idling the main looper runs what was posted, and the test passes if nothing throws.
		regist.pause().stop().destroy();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anEndedMembershipAsksToRenewAndPayingStaysUnpaid() throws Exception {
		// The renew dialog is expected for a newly registered account; its positive button starts
		// PayActivity for a result.
		LoginActvity login = registered("zhaoliu", "secret1");
		login(login);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您的会员已到期，请续费!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		pay.findViewById(R.id.bt_pay).performClick();
		assertToast("支付未完成，会员未续费");
		assertFalse(pay.isFinishing());
		// The first tap fails while BillingService is unpaid; after setPaid(true) the second tap
		// finishes with RESULT_OK, and stopServers resets it.
		BillingService.setPaid(true);
		pay.findViewById(R.id.bt_pay).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void aRunningMembershipLogsInAndIsRememberedForTheNextStart() throws Exception {
		LoginActvity login = registered("sunqi01", "secret1");
		// Moves the membership end one day (86400000 ms) ahead, so login goes on to
		// IllegalQueryActivity.
		accounts.setMembershipEnd("sunqi01", new Date(System.currentTimeMillis() + 86400000L));
		((CheckBox) login.findViewById(R.id.cb_zddl)).performClick();
		// After cb_zddl is ticked, the second startLogin expects both fields filled, cb_jzmm
		// checked and IllegalQueryActivity started without a click.
		login(login);
		waitForNext(login, IllegalQueryActivity.class);
		assertTrue(login.isFinishing());

		LoginActvity next = startLogin();
		assertEquals("sunqi01", ((TextView) next.findViewById(R.id.tv_user)).getText().toString());
		assertEquals("secret1", ((TextView) next.findViewById(R.id.tv_pass)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.cb_jzmm)).isChecked());
		waitForNext(next, IllegalQueryActivity.class);
	}

	@Test
	public void aNewerVersionOnTheServerAsksToUpdate() throws Exception {
		// The default server is closed first; the new one reports NEWEST_VERSION + 1, so login is
		// expected to answer with the update toast.
		accounts.close();
		useAccountServer(new AccountServer(0, NEWEST_VERSION + 1));
		LoginActvity login = registered("zhouba", "secret1");
		login(login);
		waitUntil(() -> toasted("请更新最新版本"));
	}

	@Test
	public void startingChecksForAnUpdate() {
		startLogin();
		// Exactly one log line under that tag is expected from a single start.
		assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
	}
}
