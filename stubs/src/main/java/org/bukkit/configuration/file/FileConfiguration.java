// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Values read by dotted path from a YAML file, falling back to the defaults; a missing key gives 0, false, null or an empty list. */
public class FileConfiguration {
	private final Object values;
	private final Object defaults;

	public FileConfiguration(File file, URL defaults) {
		try {
			this.values = file.exists() ? load(Files.newInputStream(file.toPath())) : null;
			this.defaults = defaults == null ? null : load(defaults.openStream());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Object load(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return new Yaml().load(stream);
		}
	}

	private static Object find(Object section, String path) {
		for (String key : path.split("\\.")) {
			if (!(section instanceof Map)) {
				return null;
			}
			section = ((Map<?, ?>) section).get(key);
		}
		return section;
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public int getInt(String path) {
		Object value = get(path);
		// A non-number in the file gives 0 here and in getDouble; Bukkit would use the default's
		// number instead.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object line : (List<?>) value) {
				// Any element, null too, becomes text; Bukkit keeps only strings and primitive
				// wrappers.
				list.add(String.valueOf(line));
			}
		}
		return list;
	}
}
