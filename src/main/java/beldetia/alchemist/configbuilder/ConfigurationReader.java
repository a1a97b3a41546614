package beldetia.alchemist.configbuilder;

import javax.naming.OperationNotSupportedException;

/**
 * Reads a configuration as an array of {@link ConfigElement}s.
 */
@Deprecated
public interface ConfigurationReader {

	/**
	 * @return all elements of the configuration
	 */
	ConfigElement[] readConfiguration();

	/**
	 * @param groupFilter names of the groups to read
	 * @return the elements that belong to at least one of the given groups
	 * @throws OperationNotSupportedException if the reader cannot filter by groups
	 */
	ConfigElement[] readConfiguration(String[] groupFilter) throws OperationNotSupportedException;
}
