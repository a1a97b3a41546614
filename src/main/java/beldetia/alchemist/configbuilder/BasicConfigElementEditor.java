package beldetia.alchemist.configbuilder;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JLabel;

/**
 * The editor of elements without settings: it shows the element's name as title and its help text
 * (the tooltip when it has no help).
 */
@Deprecated
public class BasicConfigElementEditor extends AbstractConfigElementEditor {

	private JLabel title = null;
	private JLabel helpLabel = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		title = getTitle(getElement().getName());
		mainPanel.add(title, cc.xy(2, 2));
		mainPanel.add(getHelpLabel(), cc.xy(2, 4));
	}

	@Override
	protected LayoutManager getMainLayout() {
		return new FormLayout("4dlu, fill:default:grow, 4dlu", "4dlu, default, 2dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		title.setText(getTitle(getElement().getName()).getText());
		String help = getElement().getHelpText();
		getHelpLabel().setText("<html>" + (help == null || help.isEmpty() ? getElement().getTooltip() : help) + "</html>");
	}

	private JLabel getHelpLabel() {
		if (helpLabel == null) {
			helpLabel = new JLabel();
		}
		return helpLabel;
	}
}
