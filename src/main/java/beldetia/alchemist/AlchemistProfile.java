package beldetia.alchemist;

import java.util.HashMap;
import java.util.Map;

/**
 * The user profile: values kept under string keys for the session (e.g. the transform templates
 * of the configuration builder).
 */
@Deprecated
public class AlchemistProfile {

	private final Map<String, Object> values = new HashMap<>();

	/**
	 * @return the value stored under the key, or null
	 */
	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}
}
