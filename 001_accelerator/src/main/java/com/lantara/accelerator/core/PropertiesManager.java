package com.lantara.accelerator.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads generator properties. Both loaders start from Config.buildDefaultProperties() and load the
 * file over them, so a file needs only the keys it changes.
 */
public class PropertiesManager {

	/**
	 * Reads the given properties file over the default properties.
	 * @param filename - path of the properties file
	 * @return the properties
	 * @throws IOException - if the file cannot be read
	 */
	public static Properties loadFromFile(String filename) throws IOException {
		Properties properties = Config.buildDefaultProperties();
		InputStream in = new FileInputStream(filename);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	/**
	 * Reads the named properties resource from the classpath over the default properties. A
	 * missing or unreadable resource is reported and leaves the defaults.
	 * @param name - name of the resource, e.g. generator.properties
	 * @return the properties
	 */
	public static Properties loadDefaultProperties(String name) {
		Properties properties = Config.buildDefaultProperties();
		InputStream in = PropertiesManager.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			System.err.println("Properties resource not found: " + name);
			return properties;
		}
		try {
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}
}
