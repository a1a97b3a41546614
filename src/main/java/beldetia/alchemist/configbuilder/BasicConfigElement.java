package beldetia.alchemist.configbuilder;

/**
 * A catalogue entry with no settings of its own: only its id (which is also its XML tag) and
 * tags. It is always valid and always default.
 */
@Deprecated
public class BasicConfigElement extends ConfigElement {

	@Override
	protected void validate() {
		setValid(true);
	}

	@Override
	public boolean isDefault() {
		return true;
	}

	@Override
	public BasicConfigElement clone() throws CloneNotSupportedException {
		return (BasicConfigElement) super.clone();
	}
}
