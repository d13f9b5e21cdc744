package stubs;

import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianInputFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.peltavio.app.net.JgywServiceOpenAPI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the traffic API, which can't be had here: a Hessian server implementing
 * JgywServiceOpenAPI at /hessian/jgywServiceOpenAPI on 127.0.0.1, https on port 443, over the
 * records of a data file (stubs/traffic-data.txt). The host names that the app names reach it
 * through the hosts file stubs/hosts (-Djdk.net.hosts.file), and its certificate for those names
 * is trusted through stubs/traffic-api.p12 (-Djavax.net.ssl.trustStore): settings of
 * the run, in the pom's surefire argLine. Every answer is a Map with status 100 and the list
 * under the key that the app reads. Start: {@code new TrafficApiServer(dataFile)}, or the start
 * command of the README; it needs root for the port.
 */
public class TrafficApiServer implements JgywServiceOpenAPI {
	private static final String PATH = "/hessian/jgywServiceOpenAPI";
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private final HttpsServer server;

	public TrafficApiServer(String dataFile) throws Exception {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			Map<String, String> record = new HashMap<String, String>();
			for (String field : line.split("\t")) {
				record.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
			}
			records.add(record);
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext("stubs/traffic-api.p12", "changeit".toCharArray())));
		final HessianSkeleton skeleton = new HessianSkeleton(this, JgywServiceOpenAPI.class);
		server.createContext(PATH, exchange -> serve(skeleton, exchange));
		server.start();
	}

	private static SSLContext sslContext(String keyStore, char[] password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** The app calls in Hessian 1; its client reads the reply as Hessian 2. */
	private static void serve(HessianSkeleton skeleton, HttpExchange exchange) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream body = exchange.getRequestBody()) {
			new HessianInputFactory().readHeader(body);
			Hessian2Output out = new Hessian2Output(reply);
			skeleton.invoke(new HessianInput(body), out);
			out.close();
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, reply.size());
		exchange.getResponseBody().write(reply.toByteArray());
		exchange.close();
	}

	public void close() {
		server.stop(0);
	}

	private Map answer(String listKey, String kind, Predicate<Map<String, String>> filter) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : records) {
			if (kind.equals(record.get("kind")) && filter.test(record)) {
				list.add(record);
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", 100);
		map.put(listKey, list);
		return map;
	}

	@Override
	public Map findJdcxx(String type, String zwsm, String zwms, String[] trid, String[] des, String[] HPHM,
			int pageNo, int pageSize) {
		return answer("jdcjbxxList", "car", r -> r.get("HPZL").equals(trid[0]) && r.get("HPHM").equals(des[0])
				&& r.get("CLSBDH").endsWith(HPHM[0]));
	}

	@Override
	public Map findJdcwfxx(String type, String zwsm, String zwms, String[] trid, String[] des, String HPHM,
			String wfbh, String wfdm, String sfcf, int pageNo, int pageSize) {
		return answer("jdcwfxxList", "carwf", r -> r.get("HPZL").equals(trid[0]) && r.get("HPHM").equals(des[0]));
	}

	@Override
	public Map findJszxx(String type, String zwsm, String zwms, String[] trid, String[] des, String[] JSZH,
			int pageNo, int pageSize) {
		return answer("jszjbxxList", "driver", r -> r.get("JSZH").equals(trid[0]) && r.get("DABH").equals(JSZH[0]));
	}

	@Override
	public Map findJszwfxx(String type, String zwsm, String zwms, String[] trid, String[] des, String JSZH,
			String dabh, String sfcf, int pageNo, int pageSize) {
		return answer("jszwfxxList", "driverwf", r -> r.get("JSZH").equals(trid[0]) && r.get("DABH").startsWith(des[0]));
	}
}
