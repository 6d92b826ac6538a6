package com.alrilio.uucallshow;

import com.alrilio.stubs.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The app's start: the stand-in server on loopback, then the launcher activity under Robolectric.
 */
public class Start {
	public static void main(String[] args) throws Exception {
		// Port 0 picks a free port. The system property carries the address to StartApp.
		StubServer server = StubServer.start(0);
		System.setProperty("stub.server", server.address());
		Result result = new JUnitCore().run(StartApp.class);
		server.stop();
		if (!result.wasSuccessful()) {
			System.out.println(result.getFailures());
		}
		// The exit status is 0 only if the launch run passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
