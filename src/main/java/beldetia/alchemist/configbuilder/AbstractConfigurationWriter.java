package beldetia.alchemist.configbuilder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * Abstract implementation of the ConfigurationWriter interface.
 * 
 */
@Deprecated
public abstract class AbstractConfigurationWriter implements ConfigurationWriter {
    
    /**
     * The outputStream to which the configuration will be written.
     */
    protected OutputStream outputStream = null;
    
    
    
    /**
     * 
     * @param outputStream OutputStream to which the configuration will be written.
     */
    protected AbstractConfigurationWriter(OutputStream outputStream) {
        // The stream is stored as given, with no null check. Nothing in this class closes it.
        this.outputStream = outputStream;
    }

    /**
     * Writes the configuration in the argument into an OutputStream.
     * 
     * @param configElements Array of ConfigElements representing a configuration.
     */
    @Override
    public abstract void writeConfiguration(ConfigElement configElements[]) throws IOException;
}
