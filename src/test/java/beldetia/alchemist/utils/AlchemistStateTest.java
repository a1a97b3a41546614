/*
 * Checks that AlchemistState saves only persistent properties to a file and reads them back with
 * their types. A value set with setProperty is kept for the session only and hides the persistent
 * value, even when it is null, until setPersistentProperty is called again.
 */
package beldetia.alchemist.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@Deprecated
class AlchemistStateTest {

	@TempDir
	Path dir;

	@Test
	void persistentValuesSurviveTheFileWithTheirTypes() {
		// The "settings" folder does not exist in the fresh temporary folder, so saving must
		// create it.
		File file = dir.resolve("settings/.reactor").toFile();
		AlchemistState state = new AlchemistState();
		state.setPersistentProperty("flag", true);
		state.setPersistentProperty("path", "/data/a.rdf");
		state.setProperty("session", 7);
		state.saveProperties(file);

		AlchemistState loaded = new AlchemistState();
		loaded.loadProperties(file);
		// The value must come back as a Boolean, not as the text "true".
		assertEquals(Boolean.TRUE, loaded.getProperty("flag"));
		assertEquals("/data/a.rdf", loaded.getProperty("path"));
		// The session value was never written, so the loaded state lacks it.
		assertNull(loaded.getProperty("session"));

		// A missing file leaves the state as it is.
		loaded.loadProperties(dir.resolve("none").toFile());
		assertEquals(Boolean.TRUE, loaded.getProperty("flag"));
	}

	@Test
	void sessionValueHidesPersistentValueUntilThePersistentOneIsSetAgain() {
		AlchemistState state = new AlchemistState();
		state.setPersistentProperty("file", "a.rdf");
		assertEquals("a.rdf", state.getProperty("file"));
		// A null session value still counts as set and hides "a.rdf".
		state.setProperty("file", null);
		assertNull(state.getProperty("file"));
		state.setPersistentProperty("file", "b.rdf");
		assertEquals("b.rdf", state.getProperty("file"));
	}
}
