package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.ReplaceAtomsElement;
import beldetia.standardizer.actions.ReplaceAtomsAction;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the attributes of a {@link ReplaceAtomsElement}'s action, one "name=value" per line.
 */
@Deprecated
public class ReplaceAtomsElementEditor extends AbstractConfigElementEditor {

	private JTextArea attributesArea = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xy(2, 2));
		mainPanel.add(new JLabel("Attributes (name=value per line):"), cc.xy(2, 4));
		mainPanel.add(new JScrollPane(getAttributesArea()), cc.xy(2, 6));
	}

	@Override
	protected LayoutManager getMainLayout() {
		return new FormLayout("4dlu, fill:default:grow, 4dlu", "4dlu, min, 4dlu, default, 2dlu, fill:60dlu:grow, 4dlu");
	}

	@Override
	protected void initialize() {
		getAttributesArea().setText(toText(((ReplaceAtomsElement) getElement()).getAction().getAttributes()));
	}

	private JTextArea getAttributesArea() {
		if (attributesArea == null) {
			attributesArea = new JTextArea(5, 20);
			onTextChange(attributesArea,
					text -> ((ReplaceAtomsElement) getElement()).setAction(new ReplaceAtomsAction(parse(text))));
		}
		return attributesArea;
	}

	/**
	 * @return the attributes as "name=value" lines, without the id and groups that every element
	 *         writes itself
	 */
	static String toText(Map<String, String> attributes) {
		StringBuilder text = new StringBuilder();
		attributes.forEach((name, value) -> {
			if (!name.equals("id") && !name.equals("groups")) {
				text.append(name).append('=').append(value).append('\n');
			}
		});
		return text.toString();
	}

	/**
	 * @return the attributes of the "name=value" lines, names lower-cased as the reader keeps them;
	 *         lines without a name are skipped
	 */
	static Map<String, String> parse(String text) {
		Map<String, String> attributes = new LinkedHashMap<>();
		for (String line : text.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0 && !line.substring(0, eq).isBlank()) {
				attributes.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
			}
		}
		return attributes;
	}
}
