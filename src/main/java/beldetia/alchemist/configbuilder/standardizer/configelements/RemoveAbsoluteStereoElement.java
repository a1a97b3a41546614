/*
 * A step with no state of its own. It always reports default and valid, and store adds only what
 * the base store writes under the name RemoveAbsoluteStereo.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import org.dom4j.Element;

/**
 * Removes the absolute stereo flag, stored as &lt;RemoveAbsoluteStereo&gt;. It has no settings.
 */
@Deprecated
public class RemoveAbsoluteStereoElement extends ConfigElement {

	@Override
	public boolean isDefault() {
		return true;
	}


	@Override
	public void store(Element parent) {
		super.store(parent, "RemoveAbsoluteStereo");
	}


	@Override
	protected void validate() {
		setValid(true);
	}


	@Override
	public RemoveAbsoluteStereoElement clone() throws CloneNotSupportedException {
		return (RemoveAbsoluteStereoElement) super.clone();
	}
}
