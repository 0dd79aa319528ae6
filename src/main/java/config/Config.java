/*
 * Reads config.properties from the classpath root once, as UTF-8, when the class is first used;
 * getValue reads that shared table and gives null for an absent key.
 */
package config;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 读取 config.properties 中的配置
 */
public class Config {
	private static final Properties props = new Properties();

	static {
		try (Reader reader = new InputStreamReader(Config.class.getResourceAsStream("/config.properties"), "UTF-8")) {
			props.load(reader);
		} catch (IOException e) {
			// A read error makes class initialization fail, so every later Config call fails too.
			throw new IllegalStateException("config.properties cannot be read", e);
		}
	}

	public static String getValue(String key) {
		return props.getProperty(key);
	}
}
