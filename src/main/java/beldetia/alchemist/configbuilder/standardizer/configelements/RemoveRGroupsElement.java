package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import org.dom4j.Element;

/**
 * Removes the R-group definitions. It has no settings. It is stored as
 * &lt;RemoveRGroupDefinitions&gt;, since the reader does not know the catalogue id "RemoveRGroups".
 */
@Deprecated
public class RemoveRGroupsElement extends ConfigElement {

	@Override
	public boolean isDefault() {
		return true;
	}


	@Override
	public void store(Element parent) {
		super.store(parent, "RemoveRGroupDefinitions");
	}


	@Override
	protected void validate() {
		setValid(true);
	}


	@Override
	public RemoveRGroupsElement clone() throws CloneNotSupportedException {
		return (RemoveRGroupsElement) super.clone();
	}
}
