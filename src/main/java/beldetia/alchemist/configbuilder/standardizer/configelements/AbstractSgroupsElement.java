/*
 * Abstract base for Sgroups actions. store writes an Sgroups element carrying the Act value the
 * subclass supplies and, when set, a trimmed Exclude attribute. setExclude fires a property change
 * and then revalidates, which always yields valid.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import org.dom4j.Element;

@Deprecated
public abstract class AbstractSgroupsElement extends ConfigElement {

	public static final String PROPERTY_KEY_EXCLUDE = "Exclude";

	protected String			exclude		= "";


	@Override
	public boolean isDefault() {
		return "".equals(exclude);
	}


	@Override
	public Element store(Element parent, String act) {
		Element e = super.store(parent, "Sgroups");

		// A whitespace-only exclude is not written: "  " omits Exclude, while "  x " writes "x".
		// isDefault, by contrast, is true only for the exact empty string.
		if (!exclude.isBlank()) {
			e.addAttribute("Exclude", exclude.trim());
		}
		e.addAttribute("Act", act);

		return e;
	}


	@Override
	protected void validate() {
		// validation is OK by default
		setValid(true);
	}


	public String getExclude() {
		return exclude;
	}


	public void setExclude(String exclude) {
		String _old = this.exclude;
		this.exclude = exclude;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_EXCLUDE, _old, exclude);
		validate();
	}


	@Override
	public AbstractSgroupsElement clone() throws CloneNotSupportedException {
		return (AbstractSgroupsElement) super.clone();
	}
}
