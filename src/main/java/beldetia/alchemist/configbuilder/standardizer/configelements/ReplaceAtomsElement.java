package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;
import beldetia.standardizer.actions.ReplaceAtomsAction;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * Replaces atoms as configured by a {@link ReplaceAtomsAction}. Stored as &lt;ReplaceAtoms&gt; with
 * the action's attributes (lower-case keys, as the reader builds them).
 */
@Deprecated
public class ReplaceAtomsElement extends ConfigElement {

	public static final String	PROPERTY_KEY_ACTION	= "Action";

	private ReplaceAtomsAction	action				= new ReplaceAtomsAction(new LinkedHashMap<>());


	/**
	 * Default when the action has no attributes besides the id and groups that every element
	 * writes itself.
	 */
	@Override
	public boolean isDefault() {
		return ownAttributes(action.getAttributes()).isEmpty();
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "ReplaceAtoms");
		ownAttributes(action.getAttributes()).forEach(e::addAttribute);
	}


	/**
	 * The attributes without the "id" and "groups" keys, which ConfigElement.store writes.
	 */
	static Map<String, String> ownAttributes(Map<String, String> attributes) {
		Map<String, String> own = new LinkedHashMap<>(attributes);
		own.remove("id");
		own.remove("groups");
		return own;
	}


	@Override
	protected void validate() {
		setValid(true);
	}


	public ReplaceAtomsAction getAction() {
		return action;
	}


	public void setAction(ReplaceAtomsAction action) {
		ReplaceAtomsAction _old = this.action;
		this.action = action;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_ACTION, _old, action);
		validate();
	}


	@Override
	public ReplaceAtomsElement clone() throws CloneNotSupportedException {
		ReplaceAtomsElement clone = (ReplaceAtomsElement) super.clone();
		clone.action = new ReplaceAtomsAction(new LinkedHashMap<>(action.getAttributes()));
		return clone;
	}
}
