package cn.raltero.courtyard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.db.provider.UHomeProvider;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.weldabex.lib.async.BaseProcessor;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.robolectric.Robolectric;

import standin.Server;

/**
 * Starts the server stand-in (stubs/server) once per test JVM; tests change its data through standin.Server.
 */
public final class TestServer {

	/** A plain socket listening on port 80 in place of the stand-in (see answerRaw), and its thread, or null. */
	private static ServerSocket rawServer;
	private static Thread rawThread;

	private TestServer() {
	}

	/** Starts the stand-in, or starts it again after stop() or answerRaw(). */
	public static void start() {
		synchronized (TestServer.class) {
			if (rawServer != null) {
				try {
					rawServer.close();
					// the port is free only once the thread blocked in accept() has left it
					rawThread.join(10000);
				} catch (Exception e) {
				}
				rawServer = null;
				rawThread = null;
			}
		}
		Server.start();
	}

	/** Stops the stand-in, so that nothing listens on 127.0.0.1:80 until start() runs again. */
	@SuppressWarnings("unchecked")
	public static void stop() {
		Map<String, Object> store = (Map<String, Object>) System.getProperties().get("standin.store");
		if (store == null) {
			return;
		}
		synchronized (store) {
			HttpServer server = (HttpServer) store.remove("_server");
			if (server != null) {
				server.stop(0);
			}
		}
	}

	/**
	 * Stops the stand-in and answers every connection on 127.0.0.1:80 with these raw bytes (an empty reply closes the
	 * connection without answering), until start() runs again.
	 */
	public static void answerRaw(final String reply) throws IOException {
		stop();
		final ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", 80));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					try {
						Socket client = socket.accept();
						client.setSoTimeout(5000);
						InputStream in = client.getInputStream();
						readHeaders(in);
						if (reply.length() == 0) {
							// reset at once: no TIME_WAIT keeps port 80 from the stand-in afterwards
							client.setSoLinger(true, 0);
						} else {
							OutputStream out = client.getOutputStream();
							out.write(reply.getBytes(StandardCharsets.UTF_8));
							out.flush();
							client.shutdownOutput();
							// the client closes first, for the same reason
							while (in.read() >= 0) {
							}
						}
						client.close();
					} catch (IOException e) {
					}
				}
			}
		}, "raw-http");
		thread.setDaemon(true);
		synchronized (TestServer.class) {
			rawServer = socket;
			rawThread = thread;
		}
		thread.start();
	}

	private static void readHeaders(InputStream in) throws IOException {
		int matched = 0;
		byte[] end = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
		for (int b; matched < end.length && (b = in.read()) >= 0;) {
			matched = b == end[matched] ? matched + 1 : (b == end[0] ? 1 : 0);
		}
	}

	/**
	 * Keeps the seeded owner (user 1, password 123456) as the signed-in user, with a server session, and starts the
	 * content provider again, as the app starts after a sign-in: the provider opens that user's database.
	 */
	public static void signIn() {
		ArticleItem user = new ArticleItem();
		user.setTitle("13800138000");
		user.setCover("123456");
		user.setPublishDate("1");
		user.setLink("1");
		user.setCount(2);
		UserPrefs.getInstance().saveUser(user);
		// as in a new process, the login processor reads the user from the prefs again
		try {
			Field cached = LoginProcessor.class.getDeclaredField("user");
			cached.setAccessible(true);
			cached.set(LoginProcessor.getInstance(), null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// as login.json does: the server binds a session to the user, the engine's client keeps its cookie
		try {
			Field cookies = BaseProcessor.class.getDeclaredField("COOKIES");
			cookies.setAccessible(true);
			BasicClientCookie sid = new BasicClientCookie("sid", "test-session");
			sid.setDomain("example");
			sid.setPath("/");
			sid.setAttribute(ClientCookie.DOMAIN_ATTR, "example");
			((BasicCookieStore) cookies.get(null)).addCookie(sid);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Server.delete("sessions", "sid", "test-session");
		Server.insert("sessions", Server.map("sid", "test-session", "userId", Integer.valueOf(1)));
		Robolectric.setupContentProvider(UHomeProvider.class, "cn.raltero.courtyard.provider");
	}

	/**
	 * Runs the main looper until the condition holds: the engine's tasks run on worker threads and post their
	 * results back to the main thread.
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the main looper");
			}
			Thread.sleep(20);
		}
	}
}
