/*
 * Wraps an AlchemistMoleculeEditor in a panel with up and down buttons, for editing the example
 * molecules stored on a reaction. refreshInformations reads the reaction's EXAMPLE property and
 * hands its text to the editor. It then blocks on a CountDownLatch until the editor's
 * LoadingStateChanged event reports false. Property changes raised through the shared
 * SwingPropertyChangeSupport reach the owning ReactionEditorPanel, and the other public methods
 * delegate to the molecule editor.
 */
package beldetia.alchemist.reactor.reactioneditor;

import beldetia.alchemist.utils.AlchemistIconFactory;
import beldetia.alchemist.utils.AlchemistMoleculeEditor;
import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.SwingPropertyChangeSupport;

@Deprecated
public class ReactionExampleEditor {

	public static final String PROPERTY_KEY_EDIT_MODE_CHANGED = "ReactionExampleEditor_EditModeChanged";

	protected AlchemistMoleculeEditor moleculeEditor = null;
	private final ReactionEditorPanel reactionEditorPanel;
	private final SwingPropertyChangeSupport propertyChangeSupport;
	private final JPanel examplePanel = new JPanel();
	private final JPanel controlPanel = new JPanel();
	private CountDownLatch latch;

	public JPanel getExamplePanel() {
		return examplePanel;
	}

	ReactionExampleEditor(ReactionEditorPanel reactionEditorPanel) {
		this.reactionEditorPanel = reactionEditorPanel;
		// The support object is created before the editor because the editor takes it as a
		// constructor argument, and initialize() later registers the panel on it.
		propertyChangeSupport = new SwingPropertyChangeSupport(this);
		moleculeEditor = new AlchemistMoleculeEditor(1, 1, false, propertyChangeSupport);
		// Releases the waiting refresh once the editor has finished loading
		moleculeEditor.addPropertyChangeListener("LoadingStateChanged", evt -> {
			// Only a change to false releases the latch; the null check covers load events that
			// arrive before any refresh has created one.
			if (Boolean.FALSE.equals(evt.getNewValue()) && getLatch() != null) {
				getLatch().countDown();
			}
		});
		// The two Action fields below are instance field initializers, so they already exist when
		// initialize() wraps them in buttons.
		initialize();
	}

	private void initialize() {
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		controlPanel.add(new JButton(EXAMPLE_UP_ACTION));
		controlPanel.add(new JButton(EXAMPLE_DOWN_ACTION));

		propertyChangeSupport.addPropertyChangeListener(reactionEditorPanel);

		examplePanel.setLayout(new BorderLayout());
		examplePanel.add(moleculeEditor, BorderLayout.CENTER);
		examplePanel.add(controlPanel, BorderLayout.EAST);
	}

	private final Action EXAMPLE_UP_ACTION = new AbstractAction("", AlchemistIconFactory.getIcon("/beldetia/alchemist/images/up.gif")) {

		private static final long serialVersionUID = -1474793437399779509L;

		@Override
		public void actionPerformed(ActionEvent e) {
			moleculeEditor.swapSelectedWithPrevious();
		}
	};

	private final Action EXAMPLE_DOWN_ACTION = new AbstractAction("", AlchemistIconFactory.getIcon("/beldetia/alchemist/images/down.gif")) {

		private static final long serialVersionUID = 3355420430550247948L;

		@Override
		public void actionPerformed(ActionEvent e) {
			moleculeEditor.swapSelectedWithNext();
		}
	};

	public void clearInformations() {
		moleculeEditor.clear();
	}

	/**
	 * Synchronized so two callers cannot interleave replacing the latch field and awaiting it.
	 */
	public synchronized void refreshInformations(Molecule reaction) {
		String mols = getExamples(reaction);

		if (mols != null) {
			// getBytes() encodes the property text with the platform default charset.
			ByteArrayInputStream bis = new ByteArrayInputStream(mols.getBytes());
			// A fresh one-count latch is stored before importMolecules, so a loading-finished
			// event fired during the import counts down this latch rather than an older one.
			setLatch(new CountDownLatch(1));
			moleculeEditor.importMolecules(bis);
			try {
				getLatch().await();
			} catch (InterruptedException e) {
			}
		} else {
			// A null reaction, or one without an EXAMPLE property, empties the editor rather than
			// leaving the previous reaction's examples shown.
			moleculeEditor.clear();
		}
	}

	public boolean isExampleSelected() {
		return moleculeEditor.isMoleculeSelected();
	}

	/**
	 * Returns null for a null reaction or an absent property; otherwise returns the EXAMPLE string
	 * as stored.
	 */
	private String getExamples(Molecule reaction) {
		if (reaction == null) {
			return null;
		}

		if (MPropHandler.getPropertyString(reaction, "EXAMPLE") != null) {
			return MPropHandler.getPropertyString(reaction, "EXAMPLE");
		} else {
			return null;
		}
	}

	public Molecule[] getMolecules() {
		return moleculeEditor.getMolecules();
	}

	public AbstractAction getADD_MOLECULE_ACTION() {
		return moleculeEditor.getADD_MOLECULE_ACTION();
	}

	public AbstractAction getAPPLY_MOLECULE_EDIT_ACTION() {
		return moleculeEditor.getAPPLY_MOLECULE_EDIT_ACTION();
	}

	public AbstractAction getCANCEL_MOLECULE_EDIT_ACTION() {
		return moleculeEditor.getCANCEL_MOLECULE_EDIT_ACTION();
	}

	public AbstractAction getEDIT_MOLECULE_ACTION() {
		return moleculeEditor.getEDIT_MOLECULE_ACTION();
	}

	public AbstractAction getREMOVE_MOLECULE_ACTION() {
		return moleculeEditor.getREMOVE_MOLECULE_ACTION();
	}

	protected void setLatch(CountDownLatch latch) {
		this.latch = latch;
	}

	protected CountDownLatch getLatch() {
		return latch;
	}

}
