package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import org.dom4j.Element;

/**
 * 3D cleaning of the structure, stored as &lt;Clean Dim="3"&gt;. It has no settings.
 */
@Deprecated
public class Clean3DElement extends ConfigElement {

	@Override
	public boolean isDefault() {
		return true;
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "Clean");
		e.addAttribute("Dim", "3");
	}


	@Override
	protected void validate() {
		setValid(true);
	}


	@Override
	public Clean3DElement clone() throws CloneNotSupportedException {
		return (Clean3DElement) super.clone();
	}
}
