/*
 * Holds the ConvertDoubleBonds action's type, Wiggly by default or Crossed, and writes it as the
 * Type attribute. validate always marks the element valid, so the setter's check is the only guard
 * on the value.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import java.util.Arrays;
import java.util.Collection;

import org.dom4j.Element;

@Deprecated
public class ConvertDoubleBondsElement extends ConfigElement {

	public static final String				PROPERTY_KEY_TYPE		= "Type";
	public static final String				PROPERTY_VALUE_WIGGLY	= "Wiggly";
	public static final String				PROPERTY_VALUE_CROSSED	= "Crossed";

	private static final Collection<String>	VALID_TYPE				= Arrays.asList(PROPERTY_VALUE_WIGGLY.toLowerCase(),
			PROPERTY_VALUE_CROSSED.toLowerCase());

	private String							type					= PROPERTY_VALUE_WIGGLY;


	@Override
	public boolean isDefault() {
		return type.equals(PROPERTY_VALUE_WIGGLY);
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "ConvertDoubleBonds");
		e.addAttribute("Type", type);
	}


	@Override
	protected void validate() {
		setValid(true);
	}


	public String getType() {
		return type;
	}


	public void setType(String type) throws IllegalArgumentException {
		// Matching ignores case but keeps the caller's spelling: setType("wiggly") is accepted and
		// written as "wiggly", and isDefault, which compares exactly with "Wiggly", then returns
		// false.
		if (!VALID_TYPE.contains(type.toLowerCase())) {
			throw new IllegalArgumentException("Invalid value '" + type + "'\nAllowed values: " + VALID_TYPE);
		}

		String _old = this.type;
		this.type = type;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TYPE, _old, type);
		validate();
	}


	@Override
	public ConvertDoubleBondsElement clone() throws CloneNotSupportedException {
		return (ConvertDoubleBondsElement) super.clone();
	}
}
