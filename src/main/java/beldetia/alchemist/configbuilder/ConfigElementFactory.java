package beldetia.alchemist.configbuilder;

import beldetia.alchemist.configbuilder.configuration.Configuration;
import beldetia.alchemist.configbuilder.configuration.Element;
import beldetia.alchemist.configbuilder.standardizer.configelements.TransformElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;

/**
 * Creates the elements of a {@link Configuration}'s catalogue. The texts come from the
 * configuration's bundle, a classpath properties file with the keys {@code <id>.name},
 * {@code <id>.tooltip}, {@code <id>.help} (optional) and, for preconfigured transforms,
 * {@code <id>.structure}.
 */
@Deprecated
public class ConfigElementFactory {

	private final Configuration configuration;

	private final Properties bundle = new Properties();

	public ConfigElementFactory(Configuration configuration) {
		this.configuration = configuration;
		try (InputStream in = ConfigElementFactory.class.getResourceAsStream(configuration.bundle())) {
			bundle.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return the catalogue entries, in catalogue order
	 */
	public List<Element> getElements() {
		return configuration.elementList();
	}

	/**
	 * Creates the element of the first catalogue entry with this element class.
	 * 
	 * @throws IllegalArgumentException if no entry has this class
	 */
	public <T extends ConfigElement> T create(Class<T> elementClass) {
		for (Element entry : configuration.elementList()) {
			if (entry.elementClass() == elementClass) {
				return elementClass.cast(create(entry));
			}
		}
		throw new IllegalArgumentException("No catalogue entry for " + elementClass.getName());
	}

	/**
	 * Creates the element of the catalogue entry with this id (ignoring case, as the reader
	 * matches action names).
	 * 
	 * @throws IllegalArgumentException if no entry has this id
	 */
	public Object create(String id) {
		for (Element entry : configuration.elementList()) {
			if (entry.id().equalsIgnoreCase(id)) {
				return create(entry);
			}
		}
		throw new IllegalArgumentException("No catalogue entry " + id);
	}

	/**
	 * Creates the entry's element through its public no-arg constructor, sets its id, texts and
	 * tags (and the structure of a preconfigured transform), and validates it.
	 */
	public ConfigElement create(Element entry) {
		ConfigElement element;
		try {
			element = entry.elementClass().getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + entry.elementClass().getName(), e);
		}
		String id = entry.id();
		element.setId(id);
		element.setName(bundle.getProperty(id + ".name", id));
		element.setTooltip(bundle.getProperty(id + ".tooltip", ""));
		element.setHelpText(bundle.getProperty(id + ".help", ""));
		for (String tag : entry.tags().split(",")) {
			if (!tag.isBlank()) {
				element.addTag(tag.trim());
			}
		}
		String structure = bundle.getProperty(id + ".structure");
		if (structure != null && element instanceof TransformElement transform) {
			transform.setStructure(structure);
		}
		element.validate();
		return element;
	}
}
