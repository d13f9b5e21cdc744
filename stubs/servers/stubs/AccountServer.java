package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account server, which can't be had here: a small TCP server on 127.0.0.1 for
 * the lines that RegistActivity and LoginActvity send, fields joined by \u0011, one answer a line.
 * <ul>
 * <li>*002 user, password, device id, serial registers: *002, 1 (or 0 when the user name or the
 * device is registered already), a message, the serial.</li>
 * <li>*001 user, password, device id, serial logs in: *001, 1 (only for a registered user with that
 * password on that device, else 0), the user, a message, the end of the membership
 * (yyyy-MM-dd HH:mm:ss), the newest version code, the serial.</li>
 * </ul>
 * It answers unpaid: a new account's membership has ended already, and only a test's own call to
 * setMembershipEnd gives it a later end. Start: {@code new AccountServer(port, newestVersion)}
 * (port 0 takes a free one), or the start command of the README.
 */
public class AccountServer implements Runnable {
	private static final String SEP = "\u0011";
	private final ServerSocket server;
	private final String newestVersion;
	/** user name → password, device id, end of membership */
	private final Map<String, Object[]> accounts = new HashMap<String, Object[]>();

	public AccountServer(int port, int newestVersion) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.newestVersion = String.valueOf(newestVersion);
		Thread accept = new Thread(this, "account-server");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public synchronized void setMembershipEnd(String user, Date end) {
		accounts.get(user)[2] = end;
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				out.write(answer(line.split(SEP, -1)) + "\n");
				out.flush();
			}
			socket.close();
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	private synchronized String answer(String[] f) {
		String user = f[1], password = f[2], device = f[3], serial = f[4];
		Object[] account = accounts.get(user);
		if (f[0].equals("*002")) {
			boolean taken = account != null;
			for (Object[] other : accounts.values()) {
				taken |= other[1].equals(device);
			}
			if (!taken) {
				accounts.put(user, new Object[] { password, device, new Date(System.currentTimeMillis() - 1000) });
			}
			return String.join(SEP, "*002", taken ? "0" : "1", taken ? "已注册" : "注册成功", serial);
		}
		boolean ok = account != null && account[0].equals(password) && account[1].equals(device);
		String end = ok ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) account[2]) : "";
		return String.join(SEP, f[0], ok ? "1" : "0", user, ok ? "登录成功" : "登录失败", end, newestVersion, serial);
	}
}
