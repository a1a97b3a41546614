package beldetia.alchemist.configbuilder.standardizer.configelements;

import org.dom4j.Element;

/**
 * Expands the abbreviated groups (except the excluded ones), stored as &lt;Sgroups Act="Expand"&gt;.
 */
@Deprecated
public class ExpandGroupsElement extends AbstractSgroupsElement {

	@Override
	public void store(Element parent) {
		store(parent, "Expand");
	}


	@Override
	public ExpandGroupsElement clone() throws CloneNotSupportedException {
		return (ExpandGroupsElement) super.clone();
	}
}
