/*
 * Stand-in for the chemistry toolkit's version information (not available here): the project
 * version from the classpath resource version.properties, which the build fills in.
 */
package com.beldetia.version;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VersionInfo {

	/**
	 * The "version" value of /com/beldetia/version/version.properties as it is on the classpath
	 * (unfiltered text included), or "" when the resource cannot be read.
	 */
	public static String getVersion() {
		Properties props = new Properties();
		try (InputStream in = VersionInfo.class.getResourceAsStream("/com/beldetia/version/version.properties")) {
			if (in != null) {
				props.load(in);
			}
		} catch (IOException e) {
			// unreadable: no version
		}
		return props.getProperty("version", "");
	}
}
