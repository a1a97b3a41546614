package beldetia.alchemist.configbuilder.standardizer.configelements;

import org.dom4j.Element;

/**
 * Contracts the abbreviated groups (except the excluded ones), stored as &lt;Sgroups Act="Contract"&gt;.
 */
@Deprecated
public class ContractGroupsElement extends AbstractSgroupsElement {

	@Override
	public void store(Element parent) {
		store(parent, "Contract");
	}


	@Override
	public ContractGroupsElement clone() throws CloneNotSupportedException {
		return (ContractGroupsElement) super.clone();
	}
}
