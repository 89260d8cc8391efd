// Stand-in for the app's backend: the API the code calls at http://203.0.113.10:8086 and the
// file host at :4001/show/. No such server can be reached here, so this one runs on 127.0.0.1.
package com.jd.maikangapp.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts and stops the stand-in server, the one place both the tests and the start command use.
 * It listens on 127.0.0.1, loads its state from stubs/server/data.json (under the working
 * directory, the project root), and sets the system property maikang.server to its base URL so
 * that the app's network layer and image loader talk to it instead of the code's fixed addresses.
 * Each area's endpoints are registered by that area's routes class below.
 */
public final class StandInServer {
	/** The seed file, relative to the project root. */
	public static final String SEED = "stubs/server/data.json";

	private static HttpServer server;
	private static ExecutorService executor;
	private static Store store;

	private StandInServer() {
	}

	/**
	 * Starts the server on the port (0 = any free one) with a fresh state from the seed file,
	 * stopping one already running; sets maikang.server and returns the base URL, e.g.
	 * "http://127.0.0.1:18086".
	 */
	public static synchronized String start(int port) throws IOException {
		stop();
		Path seed = Paths.get(System.getProperty("user.dir"), SEED);
		store = Store.load(seed);
		Router router = new Router(store);
		FileRoutes.register(router);
		AccountRoutes.register(router);
		HomeRoutes.register(router);
		ProjectRoutes.register(router);
		DoctorRoutes.register(router);
		DoorRoutes.register(router);
		DiaryRoutes.register(router);
		CollegeRoutes.register(router);
		ShopRoutes.register(router);
		MineRoutes.register(router);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", router);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("maikang.server", url);
		return url;
	}

	/**
	 * Stops the server if it runs. maikang.server stays set, so a late request fails here
	 * rather than going to the code's fixed addresses.
	 */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	/** The latest SMS code sent to the phone and not yet used, or null: the test reads its "SMS". */
	public static synchronized String smsCode(String phone) {
		return store == null ? null : store.smsCode(phone);
	}

	/** The running server's state, for a test to see what the server then holds. */
	public static synchronized Store store() {
		return store;
	}

	/** Runs the server alone: java ... StandInServer [port], port 18086 when not given. */
	public static void main(String[] args) throws IOException {
		String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 18086);
		System.out.println("Stand-in server at " + url + " (seed " + SEED + "); Ctrl-C stops it.");
	}
}
