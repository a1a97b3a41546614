package beldetia.alchemist.reactor.reactioneditor;

import beldetia.alchemist.utils.AlchemistErrorDialog;
import beldetia.alchemist.utils.AlchemistFileChooserForJChem;
import beldetia.alchemist.utils.AlchemistState;
import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.marvin.beans.MSketchPane;
import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Editor of a reaction file: the list of its reactions and, for the selected one, its scheme, name,
 * rules and examples. Rule texts, examples and name are reaction properties. Apply writes the whole
 * file as rdf and fires the return action with {@code "Apply"} (or {@code "Apply" + path} when a new
 * file was chosen); Cancel fires it with {@code "Cancel"}.
 * <p>
 * The host fills it from a background thread: {@link #setReactionFile}, {@link #setSelectedReaction},
 * {@link #setLastSelected}, then {@link #refresh}.
 */
@Deprecated
public class ReactionEditorPanel extends JPanel implements PropertyChangeListener {

	private static final long serialVersionUID = -2650919315458052931L;

	/** Persistent state key of the save dialog's last directory. */
	public static final String PROPERTY_KEY_LAST_USED_DIR = "ReactionEditorPanel_LastUsedDir";

	/** The reaction properties that hold the rule texts, in the order of the rule editor's fields. */
	private static final String[] RULE_KEYS = { "REACTIVITY", "REACTIVITY_EXPLANATION", "SELECTIVITY", "SELECTIVITY_EXPLANATION",
			"TOLERANCE", "TOLERANCE_EXPLANATION", "EXCLUDE", "EXCLUDE_EXPLANATION" };

	private final Action returnAction;

	final ReactionRuleEditor ruleEditor = new ReactionRuleEditor();
	final ReactionExampleEditor exampleEditor;

	/** The reactions of the file, as edited so far. */
	private final List<Molecule> reactions = new ArrayList<>();
	private String reactionFile = "";
	private int selectedReaction = 0;
	/** The reaction whose edits the fields hold; they are stored back into it when another is selected. */
	private int lastSelected = 0;
	/** True while an example is being sketched. */
	private boolean sketching = false;
	/** The scheme as shown (SMILES of the sketch), to tell whether the user changed it. */
	private String shownScheme = "";

	private JList<String> lstReactions = null;
	private DefaultListModel<String> reactionNames = null;
	private JTextField txtName = null;
	private MSketchPane sketch = null;
	private JPanel examplePanel = null;
	private JPanel buttonPanel = null;
	private JFileChooser fileChooser = null;

	private final Action APPLY_ACTION = new AbstractAction("Apply") {
		private static final long serialVersionUID = 4012475331512934611L;

		@Override
		public void actionPerformed(ActionEvent e) {
			apply();
		}
	};

	private final Action CANCEL_ACTION = new AbstractAction("Cancel") {
		private static final long serialVersionUID = -6779331458402938521L;

		@Override
		public void actionPerformed(ActionEvent e) {
			returnAction.actionPerformed(new ActionEvent(ReactionEditorPanel.this, ActionEvent.ACTION_PERFORMED, "Cancel"));
		}
	};

	/**
	 * @param mode not used by this editor (the Reactor passes 1)
	 * @param returnAction fired with "Apply", "Apply" + path or "Cancel" when the user leaves the editor
	 */
	public ReactionEditorPanel(int mode, Action returnAction) {
		this.returnAction = returnAction;
		exampleEditor = new ReactionExampleEditor(this);
		initialize();
	}

	private void initialize() {
		CellConstraints cc = new CellConstraints();
		JPanel reactionPanel = new JPanel(new FormLayout("4dlu, pref, 4dlu, fill:0:grow, 4dlu",
				"4dlu, pref, 4dlu, pref, 4dlu, fill:0:grow, 4dlu, fill:0:grow, 4dlu"));
		reactionPanel.add(new JLabel("Name:"), cc.xy(2, 2));
		reactionPanel.add(getTxtName(), cc.xy(4, 2));
		reactionPanel.add(getSketch(), cc.xyw(2, 4, 3));
		reactionPanel.add(ruleEditor.getRuleEditor(), cc.xyw(2, 6, 3));
		reactionPanel.add(getExamplePanel(), cc.xyw(2, 8, 3));

		JScrollPane listScroll = new JScrollPane(getLstReactions());
		listScroll.setBorder(BorderFactory.createTitledBorder("Reactions"));
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, reactionPanel);
		splitPane.setDividerLocation(180);

		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
		updateEnabled();
	}

	JList<String> getLstReactions() {
		if (lstReactions == null) {
			reactionNames = new DefaultListModel<>();
			lstReactions = new JList<>(reactionNames);
			lstReactions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lstReactions.addListSelectionListener(e -> {
				int index = lstReactions.getSelectedIndex();
				if (!e.getValueIsAdjusting() && index >= 0 && index != lastSelected) {
					storeReaction();
					selectedReaction = index;
					setEnabled(false);
					// The examples load on their own thread: the example editor blocks until they are read.
					new Thread(this::showSelectedReaction).start();
				}
			});
		}
		return lstReactions;
	}

	JTextField getTxtName() {
		if (txtName == null) {
			txtName = new JTextField();
		}
		return txtName;
	}

	MSketchPane getSketch() {
		if (sketch == null) {
			sketch = new MSketchPane();
		}
		return sketch;
	}

	/**
	 * The example editor with buttons for its molecule actions (its molecule editor has no toolbar).
	 */
	private JPanel getExamplePanel() {
		if (examplePanel == null) {
			JPanel buttons = new JPanel();
			buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
			buttons.add(new JButton(exampleEditor.getADD_MOLECULE_ACTION()));
			buttons.add(new JButton(exampleEditor.getEDIT_MOLECULE_ACTION()));
			buttons.add(new JButton(exampleEditor.getREMOVE_MOLECULE_ACTION()));
			buttons.add(Box.createHorizontalGlue());
			buttons.add(createButton(exampleEditor.getAPPLY_MOLECULE_EDIT_ACTION(), "Apply example"));
			buttons.add(createButton(exampleEditor.getCANCEL_MOLECULE_EDIT_ACTION(), "Cancel example"));

			examplePanel = new JPanel(new BorderLayout());
			examplePanel.setBorder(BorderFactory.createTitledBorder("Examples"));
			examplePanel.add(exampleEditor.getExamplePanel(), BorderLayout.CENTER);
			examplePanel.add(buttons, BorderLayout.SOUTH);
		}
		return examplePanel;
	}

	private static JButton createButton(Action action, String text) {
		JButton button = new JButton(action);
		button.setText(text);
		return button;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			buttonPanel.add(Box.createHorizontalGlue());
			buttonPanel.add(new JButton(APPLY_ACTION));
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(new JButton(CANCEL_ACTION));
		}
		return buttonPanel;
	}

	/**
	 * The save dialog for a new reaction file.
	 */
	JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new AlchemistFileChooserForJChem();
			fileChooser.setDialogTitle("Save reaction file");
		}
		return fileChooser;
	}

	/**
	 * The file to edit; "" starts a new file with one empty reaction.
	 */
	public void setReactionFile(String path) {
		reactionFile = path;
	}

	/**
	 * Index (in the file) of the reaction that {@link #refresh()} selects.
	 */
	public void setSelectedReaction(int index) {
		selectedReaction = index;
	}

	/**
	 * Index of the reaction whose edits the fields hold, stored back into it when another is selected.
	 */
	public void setLastSelected(int index) {
		lastSelected = index;
	}

	/**
	 * Reads the reaction file and shows the selected reaction. Runs on a background thread: reading
	 * the examples blocks until the example editor has loaded them. Enables the editor when done.
	 */
	public void refresh() {
		List<Molecule> read = new ArrayList<>();
		if (reactionFile.isEmpty()) {
			read.add(new RxnMolecule());
		} else {
			try (MolImporter importer = new MolImporter(new File(reactionFile), "")) {
				for (Molecule m = importer.read(); m != null; m = importer.read()) {
					read.add(m);
				}
			} catch (IOException e) {
				AlchemistErrorDialog.showError("Could not read the reaction file", e);
			}
		}
		onEdt(() -> {
			reactions.clear();
			reactions.addAll(read);
			reactionNames.clear();
			for (int i = 0; i < reactions.size(); i++) {
				reactionNames.addElement(getReactionName(i));
			}
		});
		showSelectedReaction();
	}

	/**
	 * Shows reaction {@code selectedReaction} in the fields and loads its examples (blocking), then
	 * enables the editor.
	 */
	private void showSelectedReaction() {
		Molecule reaction = reactions.isEmpty() ? null : reactions.get(selectedReaction);
		onEdt(() -> {
			lastSelected = selectedReaction;
			if (reaction == null) {
				clearFields();
				return;
			}
			getLstReactions().setSelectedIndex(selectedReaction);
			getTxtName().setText(text(reaction, "NAME"));
			getSketch().setMol(reaction);
			shownScheme = MolExporter.toFormat(getSketch().getMol(), "smiles");
			ruleEditor.setReactivity(text(reaction, RULE_KEYS[0]));
			ruleEditor.setReactivityExplanation(text(reaction, RULE_KEYS[1]));
			ruleEditor.setSelectivity(text(reaction, RULE_KEYS[2]));
			ruleEditor.setSelectivityExplanation(text(reaction, RULE_KEYS[3]));
			ruleEditor.setTolerance(text(reaction, RULE_KEYS[4]));
			ruleEditor.setToleranceExplanation(text(reaction, RULE_KEYS[5]));
			ruleEditor.setExclude(text(reaction, RULE_KEYS[6]));
			ruleEditor.setExcludeExplanation(text(reaction, RULE_KEYS[7]));
		});
		exampleEditor.refreshInformations(reaction);
		onEdt(() -> setEnabled(true));
	}

	/**
	 * Stores the fields into the reaction they show. A changed scheme replaces the reaction's
	 * structure (its other properties are kept); an unchanged one keeps the structure as read.
	 */
	private void storeReaction() {
		if (reactions.isEmpty()) {
			return;
		}
		Molecule old = reactions.get(lastSelected);
		Molecule sketched = getSketch().getDocument().cloneMainMolecule();
		Molecule reaction = old;
		if (!MolExporter.toFormat(sketched, "smiles").equals(shownScheme)) {
			reaction = sketched;
			reaction.getProperties().putAll(old.getProperties());
		}
		String[] rules = { ruleEditor.getReactivity(), ruleEditor.getReactivityExplanation(), ruleEditor.getSelectivity(),
				ruleEditor.getSelectivityExplanation(), ruleEditor.getTolerance(), ruleEditor.getToleranceExplanation(),
				ruleEditor.getExclude(), ruleEditor.getExcludeExplanation() };
		for (int i = 0; i < RULE_KEYS.length; i++) {
			setText(reaction, RULE_KEYS[i], rules[i]);
		}
		setText(reaction, "NAME", getTxtName().getText());
		setText(reaction, "EXAMPLE", Stream.of(exampleEditor.getMolecules())
				.map(m -> MolExporter.toFormat(m, "smiles").trim())
				.collect(Collectors.joining("\n")));
		reactions.set(lastSelected, reaction);
		reactionNames.set(lastSelected, getReactionName(lastSelected));
	}

	/**
	 * Stores the shown reaction, writes the file as rdf (asking for a path if it is new) and fires
	 * the return action. Stays in the editor if the save dialog is cancelled or writing fails; the
	 * file is then left as it was.
	 */
	private void apply() {
		storeReaction();
		String path = reactionFile;
		if (path.isEmpty()) {
			if (getFileChooser().showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			path = getFileChooser().getSelectedFile().getAbsolutePath();
		}
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			MolExporter exporter = new MolExporter(out, "rdf");
			exporter.setClean(2, null, MolExporter.FILTER_DIM0);
			for (Molecule reaction : reactions) {
				exporter.write(reaction);
			}
			exporter.close();
			// The file is replaced only once every reaction has been written.
			Files.write(new File(path).toPath(), out.toByteArray());
		} catch (Exception e) {
			AlchemistErrorDialog.showError("Could not write the reaction file", e);
			return;
		}
		String command = reactionFile.isEmpty() ? "Apply" + path : "Apply";
		returnAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	/**
	 * Empties the editor: no reactions, empty fields and examples. The host calls it on either thread.
	 */
	public void clear() {
		onEdt(() -> {
			reactions.clear();
			selectedReaction = 0;
			lastSelected = 0;
			reactionNames.clear();
			clearFields();
			exampleEditor.clearInformations();
		});
	}

	private void clearFields() {
		getTxtName().setText("");
		getSketch().setMol(new Molecule());
		ruleEditor.clearAll();
	}

	/**
	 * While disabled (loading), Apply, Cancel and the list are off; they also stay off while an
	 * example is being sketched, when only the example's apply and cancel are on.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateEnabled();
	}

	private void updateEnabled() {
		boolean on = isEnabled() && !sketching;
		APPLY_ACTION.setEnabled(on);
		CANCEL_ACTION.setEnabled(on);
		getLstReactions().setEnabled(on);
		exampleEditor.getADD_MOLECULE_ACTION().setEnabled(!sketching);
		exampleEditor.getAPPLY_MOLECULE_EDIT_ACTION().setEnabled(sketching);
		exampleEditor.getCANCEL_MOLECULE_EDIT_ACTION().setEnabled(sketching);
	}

	/**
	 * Hears the example editor: {@code "Alchemist_Enable"} false while an example is sketched.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("Alchemist_Enable".equals(evt.getPropertyName())) {
			sketching = !Boolean.TRUE.equals(evt.getNewValue());
			updateEnabled();
		}
	}

	/**
	 * Restores the save dialog's last directory.
	 */
	public void enterPage(AlchemistState state) {
		String dir = (String) state.getProperty(PROPERTY_KEY_LAST_USED_DIR);
		if (dir != null) {
			getFileChooser().setCurrentDirectory(new File(dir));
		}
	}

	/**
	 * Keeps the save dialog's directory for the next run.
	 */
	public void leavePage(AlchemistState state) {
		state.setPersistentProperty(PROPERTY_KEY_LAST_USED_DIR, getFileChooser().getCurrentDirectory().getAbsolutePath());
	}

	private String getReactionName(int index) {
		String name = MPropHandler.getPropertyString(reactions.get(index), "NAME");
		return name == null || name.isEmpty() ? "Reaction " + (index + 1) : name;
	}

	private static String text(Molecule reaction, String key) {
		String value = MPropHandler.getPropertyString(reaction, key);
		return value == null ? "" : value;
	}

	/** Sets the property, or removes it when the text is empty. */
	private static void setText(Molecule reaction, String key, String value) {
		reaction.setProperty(key, value.isEmpty() ? null : value);
	}

	/** Runs r on the event thread and waits for it. */
	private static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException | InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}
}
