package beldetia.alchemist.configbuilder.configuration;

import java.util.List;

/**
 * Configuration model that stores the bundle and its elements
 */
@Deprecated
public record Configuration(String bundle, List<Element> elementList) {
	public Configuration {
		// Copies into an immutable list, so later changes to the caller's list have no effect; a
		// null list or a null entry throws NullPointerException.
		elementList = List.copyOf(elementList);
	}
}
