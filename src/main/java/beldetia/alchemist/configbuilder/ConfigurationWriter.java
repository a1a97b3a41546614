package beldetia.alchemist.configbuilder;

import java.io.IOException;

/**
 * Writes a configuration given as an array of {@link ConfigElement}s.
 */
@Deprecated
public interface ConfigurationWriter {

	void writeConfiguration(ConfigElement[] configElements) throws IOException;
}
