package cn.raltero.courtyard;

import standin.Server;

/**
 * Starts the server stand-in (stubs/server) once per test JVM; tests change its data through standin.Server.
 */
public final class TestServer {

	private TestServer() {
	}

	public static void start() {
		Server.start();
	}
}
