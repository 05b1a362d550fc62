/*
 * Runs one command and joins its standard output lines with newlines, with no trailing newline, so
 * output "a\nb\n" returns "a\nb"; errors keep whatever was read.
 */
package com.lanvelor.fnsdk.core.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CmdUtils {

	/**
	 * Runs a shell command and returns its standard output, or "" when it cannot run.
	 */
	public static String exec(String cmd) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		Process process = null;
		try {
			// Runtime.exec(String) splits cmd at whitespace and starts the program without a
			// shell, so pipes and quotes pass through as plain arguments.
			process = Runtime.getRuntime().exec(cmd);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
		} catch (Throwable t) {
		} finally {
			IOUtils.closeQuietly(reader);
			if (process != null) {
				process.destroy();
			}
		}
		return sb.toString();
	}
}
