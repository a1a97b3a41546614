/*
 * Holds no state of its own. isDefault and validate give fixed answers, default and valid. store
 * only asks the base class for an element named SetAbsoluteStereo and adds nothing to it.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import org.dom4j.Element;

/**
 * Sets the absolute stereo flag, stored as &lt;SetAbsoluteStereo&gt;. It has no settings.
 */
@Deprecated
public class SetAbsoluteStereoElement extends ConfigElement {

	@Override
	public boolean isDefault() {
		return true;
	}


	@Override
	public void store(Element parent) {
		super.store(parent, "SetAbsoluteStereo");
	}


	@Override
	protected void validate() {
		setValid(true);
	}


	@Override
	public SetAbsoluteStereoElement clone() throws CloneNotSupportedException {
		return (SetAbsoluteStereoElement) super.clone();
	}
}
