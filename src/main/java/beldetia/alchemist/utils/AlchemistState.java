package beldetia.alchemist.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The state a wizard's pages share: session properties, which live as long as the wizard, and
 * persistent properties, which are written to and read from a file. A session value (also a null
 * one) hides the persistent value of the same key; setting a persistent value removes the session
 * value.
 * <p>
 * The persistent properties are stored as a serialized map, so every value comes back with its
 * type (a Boolean as a Boolean); only JDK classes are read back.
 */
@Deprecated
public class AlchemistState {

	private final Map<String, Object> properties = new HashMap<>();
	private final HashMap<String, Object> persistentProperties = new HashMap<>();

	/**
	 * The session value of the key if there is one, otherwise its persistent value, otherwise null.
	 */
	public synchronized Object getProperty(String key) {
		return properties.containsKey(key) ? properties.get(key) : persistentProperties.get(key);
	}

	/**
	 * Sets a session value.
	 */
	public synchronized void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * Sets a value that is saved by {@link #saveProperties(File)}. The value must be serializable.
	 */
	public synchronized void setPersistentProperty(String key, Object value) {
		properties.remove(key);
		persistentProperties.put(key, value);
	}

	/**
	 * Reads the persistent properties from the file, if it exists, adding to (and replacing) the
	 * current ones.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void loadProperties(File file) {
		if (!file.isFile()) {
			return;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*"));
			persistentProperties.putAll((Map<String, Object>) in.readObject());
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			AlchemistErrorDialog.showError("Could not read the settings file " + file, e);
		}
	}

	/**
	 * Writes the persistent properties to the file, creating its folder if needed.
	 */
	public synchronized void saveProperties(File file) {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(persistentProperties);
		} catch (IOException e) {
			AlchemistErrorDialog.showError("Could not write the settings file " + file, e);
		}
	}
}
