/*
 * Configures ConvertToEnhancedStereo with an absolute-stereo flag and a default non-absolute
 * stereo group, "and" or "or". store always writes both attributes, with AbsStereo written as
 * "true" or "false". The group is lowercased when set, which keeps the case-sensitive validate
 * check passing.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import java.util.Arrays;
import java.util.Collection;

import org.dom4j.Element;

@Deprecated
public class ConvertToEnhancedStereoElement extends ConfigElement {


	public static final String				PROPERTY_KEY_ABSOLUTE_STEREO					= "AbsStereo";
	public static final String				PROPERTY_KEY_DEFAULT_NON_ABSOLUTE_STEREO_GROUP	= "DefaultNonAbsStereoGroup";
	public static final String				PROPERTY_VALUE_AND								= "and";
	public static final String				PROPERTY_VALUE_OR								= "or";

	private static final Collection<String>	VALID_DEFAULT_NON_ABSOLUTE_STEREO_GROUP			= Arrays
			.asList(PROPERTY_VALUE_AND, PROPERTY_VALUE_OR);

	private boolean							absStereo										= false;
	private String							defaultNonAbsStereoGroup						= PROPERTY_VALUE_AND;


	@Override
	public ConvertToEnhancedStereoElement clone() throws CloneNotSupportedException {
		return (ConvertToEnhancedStereoElement) super.clone();
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "ConvertToEnhancedStereo");
		e.addAttribute(PROPERTY_KEY_ABSOLUTE_STEREO, absStereo ? "true" : "false");
		e.addAttribute(PROPERTY_KEY_DEFAULT_NON_ABSOLUTE_STEREO_GROUP, defaultNonAbsStereoGroup);
	}


	@Override
	public boolean isDefault() {
		return !absStereo && PROPERTY_VALUE_AND.equalsIgnoreCase(defaultNonAbsStereoGroup);
	}


	@Override
	protected void validate() {
		setValid(VALID_DEFAULT_NON_ABSOLUTE_STEREO_GROUP.contains(defaultNonAbsStereoGroup));
	}


	public boolean isAbsoluteStereo() {
		return absStereo;
	}


	public void setAbsoluteStereo(boolean absoluteStereo) {
		boolean oldAbsStereo = this.absStereo;
		this.absStereo = absoluteStereo;
		// No validate call follows; validity depends only on the group value, which this setter
		// does not touch.
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_ABSOLUTE_STEREO, oldAbsStereo, this.absStereo);
	}


	public String getDefaultNonAbsoluteStereoGroup() {
		return defaultNonAbsStereoGroup;
	}


	public void setDefaultNonAbsoluteStereoGroup(String defaultNonAbsStereoGroup) throws IllegalArgumentException {
		// Input is lowercased before the check and before storing, so "OR" passes and is stored
		// and written as "or". A null argument throws NullPointerException from toLowerCase.
		if (!VALID_DEFAULT_NON_ABSOLUTE_STEREO_GROUP.contains(defaultNonAbsStereoGroup.toLowerCase())) {
			throw new IllegalArgumentException("Allowed values: " + VALID_DEFAULT_NON_ABSOLUTE_STEREO_GROUP);
		}

		String _old = this.defaultNonAbsStereoGroup;
		this.defaultNonAbsStereoGroup = defaultNonAbsStereoGroup.toLowerCase();
		// The old value is lowercased as well, so listeners receive both values in the same case.
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_DEFAULT_NON_ABSOLUTE_STEREO_GROUP,
				_old.toLowerCase(), this.defaultNonAbsStereoGroup);
		validate();
	}

}
