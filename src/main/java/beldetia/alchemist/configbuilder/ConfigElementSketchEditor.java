package beldetia.alchemist.configbuilder;

import beldetia.marvin.beans.MSketchPane;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JButton;

/**
 * The external editor of an {@link AbstractSketchConfigElement}: a sketcher showing the element's
 * molecule. Accept hands the sketched molecule to the element, Cancel leaves it unchanged; both
 * return the element to its default editor mode.
 */
@Deprecated
public class ConfigElementSketchEditor extends AbstractConfigElementEditor {

	private MSketchPane sketchPane = null;
	private JButton acceptButton = null;
	private JButton cancelButton = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 5));
		mainPanel.add(getSketchPane(), cc.xyw(2, 4, 5));
		mainPanel.add(getAcceptButton(), cc.xy(4, 6));
		mainPanel.add(getCancelButton(), cc.xy(6, 6));
	}

	@Override
	protected LayoutManager getMainLayout() {
		return new FormLayout("4dlu, fill:default:grow, 2dlu, default, 2dlu, default, 4dlu",
				"4dlu, default, 2dlu, fill:default:grow, 2dlu, default, 4dlu");
	}

	/**
	 * Shows the element's molecule in the sketcher.
	 */
	@Override
	protected void initialize() {
		getSketchPane().setMol(((AbstractSketchConfigElement) getElement()).getMolecule());
	}

	protected MSketchPane getSketchPane() {
		if (sketchPane == null) {
			sketchPane = new MSketchPane();
		}
		return sketchPane;
	}

	private JButton getAcceptButton() {
		if (acceptButton == null) {
			acceptButton = new JButton("Accept");
			acceptButton.addActionListener(e -> ((AbstractSketchConfigElement) getElement())
					.accepted(getSketchPane().getDocument().cloneMainMolecule()));
		}
		return acceptButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(e -> ((AbstractSketchConfigElement) getElement()).canceled());
		}
		return cancelButton;
	}
}
