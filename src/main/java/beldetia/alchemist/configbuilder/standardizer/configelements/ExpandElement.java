/*
 * Holds two settings, a custom switch and the custom data, and writes exactly one value into the
 * Data attribute. Each setter fires a change under its key and then revalidates, so validity
 * follows every edit. The data may stay set while custom is off; it is then neither written nor
 * checked.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import org.dom4j.Element;

/**
 * Expands the structure by its stoichiometry, or by custom data. Stored as &lt;Expand Data="…"&gt;
 * with the custom data, or "Stoichiometry" when not custom.
 */
@Deprecated
public class ExpandElement extends ConfigElement {

	public static final String	PROPERTY_KEY_CUSTOM			= "Custom";
	public static final String	PROPERTY_KEY_CUSTOMDATA		= "CustomData";
	public static final String	PROPERTY_VALUE_STOICHIOMETRY	= "Stoichiometry";

	private boolean				custom					= false;
	private String				customData				= "";


	@Override
	public boolean isDefault() {
		return !custom;
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "Expand");
		// Custom off ignores the data: custom false with data "x" writes Data="Stoichiometry", and
		// custom true with data "x" writes Data="x".
		e.addAttribute("Data", custom ? customData : PROPERTY_VALUE_STOICHIOMETRY);
	}


	/**
	 * Custom expansion needs custom data.
	 */
	@Override
	protected void validate() {
		// Blank data such as "  " is invalid only while custom is on. With custom off, any data
		// passes.
		setValid(!custom || !customData.isBlank());
	}


	public boolean isCustom() {
		return custom;
	}


	public void setCustom(boolean custom) {
		boolean _old = this.custom;
		this.custom = custom;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_CUSTOM, _old, custom);
		validate();
	}


	public String getCustomData() {
		return customData;
	}


	public void setCustomData(String customData) {
		String _old = this.customData;
		this.customData = customData;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_CUSTOMDATA, _old, customData);
		validate();
	}


	@Override
	public ExpandElement clone() throws CloneNotSupportedException {
		return (ExpandElement) super.clone();
	}
}
