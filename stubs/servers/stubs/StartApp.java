package stubs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavio.app.LoginActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric, the host here, launches LoginActvity, the launcher, with the
 * stand-in servers running and the app pointed at the account server, and prints what the screen
 * shows. Run by the README's start command.
 */
@RunWith(StubRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AccountServer accounts = new AccountServer(0, 1);
		TrafficApiServer api = new TrafficApiServer("stubs/traffic-data.txt");
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("serverip", "127.0.0.1").putInt("serverport", accounts.getPort()).commit();
		Activity login = Robolectric.setupActivity(LoginActvity.class);
		System.out.println("Screen of " + login.getClass().getSimpleName() + ":");
		print(login.findViewById(android.R.id.content), "  ");
		api.close();
		accounts.close();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = "";
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			text = " \"" + textView.getText() + "\"" + (textView.getHint() != null ? " (" + textView.getHint() + ")" : "");
		}
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
