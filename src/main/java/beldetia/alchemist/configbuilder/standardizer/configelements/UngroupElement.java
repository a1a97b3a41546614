package beldetia.alchemist.configbuilder.standardizer.configelements;

import org.dom4j.Element;

/**
 * Dissolves the groups into plain atoms (except the excluded groups), stored as &lt;Sgroups Act="Ungroup"&gt;.
 */
@Deprecated
public class UngroupElement extends AbstractSgroupsElement {

	@Override
	public void store(Element parent) {
		store(parent, "Ungroup");
	}


	@Override
	public UngroupElement clone() throws CloneNotSupportedException {
		return (UngroupElement) super.clone();
	}
}
