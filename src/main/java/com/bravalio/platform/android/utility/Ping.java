package com.bravalio.platform.android.utility;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Probes a game server by opening a TCP connection to its port.
 */
public class Ping {
	/**
	 * Connect timeout in milliseconds. A slower connection counts as -1. Host lookup is not
	 * covered by it.
	 */
	private static final int TIMEOUT = 3000;

	/**
	 * One probe per call: the list holds its delay in ms, or -1 when the server did not answer in
	 * time, refused the connection or the port is not a number.
	 */
	public static ArrayList<Long> ping(String host, String port) throws InterruptedException, IOException {
		ArrayList<Long> delays = new ArrayList<Long>();
		// The socket is closed in finally on every path. close itself may still throw IOException
		// to the caller.
		Socket socket = new Socket();
		long start = System.currentTimeMillis();
		try {
			// A non-numeric port throws NumberFormatException and an out-of-range port
			// IllegalArgumentException; both are IllegalArgumentException, so both give -1. An
			// unknown host fails in connect and gives -1 as well.
			socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), TIMEOUT);
			delays.add(System.currentTimeMillis() - start);
		} catch (IOException | IllegalArgumentException e) {
			delays.add(-1L);
		} finally {
			socket.close();
		}
		return delays;
	}
}
