package beldetia.alchemist.configbuilder;

import java.io.InputStream;

import javax.naming.OperationNotSupportedException;

/**
 * 
 * Abstract implementation of the ConfigurationReader interface.
 * 
 */

@Deprecated
public abstract class AbstractConfigurationReader implements ConfigurationReader {

    /**
     * The inputStream from which the configuration will be read.
     */
    protected InputStream inputStream = null;



    /**
     *
     * @param inputStream InputStream from which the configuration will be read.
     */
    protected AbstractConfigurationReader (InputStream inputStream) {
        // The stream is stored as given, with no null check. Subclasses read from it in
        // readConfiguration().
        this.inputStream = inputStream;
    }

    /**
     * 
     * @return An array of ConfigElements corresponding to the configuration described
     *         in the inputstream.
     */
    @Override
    public abstract ConfigElement[] readConfiguration ();

    /**
     * {@inheritDoc}
     * This reader not supports group filtering.
     */
    @Override
    public ConfigElement[] readConfiguration (String[] groupFilter) throws OperationNotSupportedException {
        // Group filtering is refused by default. Subclasses that support it must override this
        // method; otherwise callers get this checked exception.
        throw new OperationNotSupportedException("This reader not supports group filtering.");
    }
}
