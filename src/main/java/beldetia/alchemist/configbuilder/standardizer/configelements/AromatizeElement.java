/*
 * Holds the Aromatize action's type, one of basic, general or loose, with general as the default,
 * and writes it as a Type attribute.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import java.util.Arrays;
import java.util.Collection;

import org.dom4j.Element;

@Deprecated
public class AromatizeElement extends ConfigElement {

	public static final String				PROPERTY_KEY_TYPE		 = "Type";
	public static final String				PROPERTY_VALUE_BASIC	 = "basic";
	public static final String				PROPERTY_VALUE_GENERAL	 = "general";
	public static final String				PROPERTY_VALUE_LOOSE	 = "loose";

	/**
	 * Matching is case-sensitive, so setType("Basic") throws IllegalArgumentException instead of
	 * storing the value.
	 */
	private static final Collection<String>	VALID_TYPE				 = Arrays.asList(PROPERTY_VALUE_BASIC,
			PROPERTY_VALUE_GENERAL, PROPERTY_VALUE_LOOSE);

	private String							type					 = PROPERTY_VALUE_GENERAL;

	@Override
	public boolean isDefault() {
		return type.equals(PROPERTY_VALUE_GENERAL);
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "Aromatize");
		e.addAttribute("Type", type);
	}


	@Override
	protected void validate() {
		setValid(VALID_TYPE.contains(type));
	}


	public String getType() {
		return type;
	}


	/**
	 * The value is checked before any state changes, so a rejected type keeps the old one and
	 * fires no event. On success, listeners see the change before validate runs.
	 */
	public void setType(String type) throws IllegalArgumentException {
		if (!VALID_TYPE.contains(type)) {
			throw new IllegalArgumentException("Allowed values: " + VALID_TYPE);
		}

		String _old = this.type;
		this.type = type;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_TYPE, _old, type);
		validate();
	}


	@Override
	public AromatizeElement clone() throws CloneNotSupportedException {
		return (AromatizeElement) super.clone();
	}


	@Override
	public boolean isLicensed() {
		return true;
	}
}
