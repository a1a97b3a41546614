/*
 * Turns an array of config elements into a pretty-printed XML document under
 * StandardizerConfiguration/Actions and writes it to the stream passed at construction. Each
 * element appends its own child to Actions in array order, so the file lists actions in the
 * caller's order. An empty array yields an empty Actions element.
 */
package beldetia.alchemist.configbuilder.standardizer;

import beldetia.alchemist.configbuilder.AbstractConfigurationWriter;
import beldetia.alchemist.configbuilder.ConfigElement;

import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.dom.DOMDocument;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * ConfigWriter for Standardizer
 */

@Deprecated
public class StandardizerConfigurationWriter extends AbstractConfigurationWriter {

	public StandardizerConfigurationWriter(OutputStream outputStream) {
		super(outputStream);
	}

	@Override
	public void writeConfiguration(ConfigElement[] elements) throws IOException {
		// createPrettyPrint indents the output; nothing is written to the stream until
		// writer.write runs on the finished tree.
		XMLWriter writer = new XMLWriter(outputStream, OutputFormat.createPrettyPrint());
		Document document = new DOMDocument();
		document.addComment("This file is created with Beldetia's Configuration Builder");
		document.addComment("This is a configuration file for Beldetia's Standardizer");
		Element parent = document.addElement("StandardizerConfiguration").addElement("Actions");
		for (int i = 0; i < elements.length; i++) {
			elements[i].store(parent);
		}
		writer.write(document);
		writer.close();
		outputStream.flush();
	}
}
