/*
 * Metadata record tying a non-null id and tag string to an element class and an editor class. The
 * shorter constructors all chain down to the canonical one, filling in tags with "", the element
 * class with BasicConfigElement and the editor with BasicConfigElementEditor.
 */
package beldetia.alchemist.configbuilder.configuration;

import beldetia.alchemist.configbuilder.BasicConfigElement;
import beldetia.alchemist.configbuilder.BasicConfigElementEditor;
import beldetia.alchemist.configbuilder.ConfigElement;
import beldetia.alchemist.configbuilder.ConfigElementEditor;

import java.util.Objects;

/**
 * Metadata for the ConfigElements
 */
@Deprecated
public record Element(String id,  String tags, Class<? extends ConfigElement> elementClass,
                      Class<? extends ConfigElementEditor> editorClass) {

    public Element(String id) {
        this(id, "");
    }

    public Element(String id, String tags) {
        this(id, tags, BasicConfigElement.class);
    }

    public Element(String id, String tags, Class<? extends ConfigElement> elementClass) {
        this(id, tags, elementClass, BasicConfigElementEditor.class);
    }

    public Element(String id, Class<? extends ConfigElement> elementClass, Class<? extends ConfigElementEditor> editorClass) {
        this(id, "", elementClass, editorClass);
    }

    /**
     * Every chained constructor ends here, so any null argument throws NullPointerException; for
     * example, new Element(null) fails even though the tags and both classes would get defaults.
     */
    public  Element {
        Objects.requireNonNull(id);
        Objects.requireNonNull(tags);
        Objects.requireNonNull(elementClass);
        Objects.requireNonNull(editorClass);
    }
}
