package beldetia.alchemist.utils;

/**
 * An application that can be started from another program.
 */
@Deprecated
public interface AlchemistLaunchable {

	/**
	 * Starts the application as if from the command line.
	 */
	void launch();
}
