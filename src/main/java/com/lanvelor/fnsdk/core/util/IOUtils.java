package com.lanvelor.fnsdk.core.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	public static void close(Closeable closeable) throws IOException {
		if (closeable != null) {
			closeable.close();
		}
	}

	/**
	 * Closes and swallows any error, for finally blocks.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			close(closeable);
		} catch (Throwable t) {
		}
	}
}
