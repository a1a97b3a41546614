package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;
import beldetia.formats.MolExporter;
import beldetia.standardizer.advancedactions.StripSaltsAction;

import java.util.LinkedHashMap;

import org.dom4j.Element;

/**
 * Strips salts as configured by a {@link StripSaltsAction}. Stored as &lt;StripSalts&gt; with the
 * action's attributes (lower-case keys) and one
 * &lt;SaltDefinition ID="…" format="cxsmarts"&gt; child per custom salt.
 */
@Deprecated
public class StripSaltsElement extends ConfigElement {

	public static final String	PROPERTY_KEY_ACTION	= "Action";

	private StripSaltsAction	action				= new StripSaltsAction(new LinkedHashMap<>());


	/**
	 * Default when the action has no attributes besides the id and groups and no custom salts.
	 */
	@Override
	public boolean isDefault() {
		return ReplaceAtomsElement.ownAttributes(action.getAttributes()).isEmpty() && action.getSalts().isEmpty();
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "StripSalts");
		ReplaceAtomsElement.ownAttributes(action.getAttributes()).forEach(e::addAttribute);
		action.getSalts().forEach((id, salt) -> e.addElement("SaltDefinition").addAttribute("ID", id)
				.addAttribute("format", "cxsmarts").addText(MolExporter.toFormat(salt, "cxsmarts")));
	}


	@Override
	protected void validate() {
		setValid(true);
	}


	public StripSaltsAction getAction() {
		return action;
	}


	public void setAction(StripSaltsAction action) {
		StripSaltsAction _old = this.action;
		this.action = action;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_ACTION, _old, action);
		validate();
	}


	@Override
	public StripSaltsElement clone() throws CloneNotSupportedException {
		StripSaltsElement clone = (StripSaltsElement) super.clone();
		clone.action = new StripSaltsAction(new LinkedHashMap<>(action.getAttributes()));
		action.getSalts().forEach((id, salt) -> clone.action.addSalt(id, salt.clone()));
		return clone;
	}
}
