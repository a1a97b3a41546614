package beldetia.alchemist.reactor;

import beldetia.alchemist.AlchemistPage;
import beldetia.alchemist.utils.AbstractAlchemistMoleculeEditor;
import beldetia.alchemist.utils.AlchemistErrorDialog;
import beldetia.alchemist.utils.AlchemistFileChooserForJChem;
import beldetia.alchemist.utils.AlchemistMoleculeEditor;
import beldetia.alchemist.utils.AlchemistState;
import beldetia.alchemist.utils.SimpleAlchemistMoleculeView;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.util.iterator.MoleculeIterator;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Wizard page 2: one row per reactant of the selected reaction (per product when it runs
 * reversed), each naming a molecule file or holding molecules drawn in a molecule editor.
 * {@link #leavePage(AlchemistState)} writes one molecule iterator and one source name per
 * reactant. The page is correct once every reactant has a source.
 */
@Deprecated
public class ReactorReactantSelector extends AlchemistPage {

	private static final long serialVersionUID = -2370412254311372941L;

	public static final String PROPERTY_KEY_ITERATORS = "ReactorReactantSelector_ReactantIteratorArray";
	public static final String PROPERTY_KEY_SOURCES = "ReactorReactantSelector_ReactantInputSources";
	public static final String PROPERTY_KEY_LAST_USED_DIR = "ReactorReactantSelector_LastUsedDir";

	/** The source name of drawn molecules. */
	static final String DRAWN_SOURCE = "Drawn molecules";

	private static final String FILE_MODE = "File";
	private static final String DRAW_MODE = "Draw";

	private JPanel rowPanel = null;
	private AlchemistFileChooserForJChem fileChooser = null;
	private ReactantRow[] rows = new ReactantRow[0];

	/** Passes the molecule editors' events ("Alchemist_Enable" while sketching) on to the wizard. */
	private final SwingPropertyChangeSupport editorNotifier = new SwingPropertyChangeSupport(this);

	/** The reaction and direction the rows were built for. */
	private Molecule builtReaction = null;
	private boolean builtReversed;

	public ReactorReactantSelector() {
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(getRowPanel());
		scrollPane.setBorder(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(scrollPane, BorderLayout.CENTER);
		editorNotifier.addPropertyChangeListener(
				evt -> getNotifier().firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
	}

	/**
	 * The reacting side (products false) or the resulting side (products true) of the selected
	 * reaction, as it runs: the sides are swapped when it runs reversed.
	 */
	static List<Molecule> getComponents(AlchemistState state, boolean products) {
		Molecule reaction = (Molecule) state.getProperty(ReactorInputPanel.PROPERTY_KEY_SELECTED_REACTION);
		if (reaction == null) {
			return List.of();
		}
		boolean reversed = Boolean.TRUE.equals(state.getProperty(ReactorInputPanel.PROPERTY_KEY_REVERSED));
		return RxnMolecule.getReaction(reaction).getComponents(products != reversed ? RxnMolecule.PRODUCTS : RxnMolecule.REACTANTS);
	}

	private JPanel getRowPanel() {
		if (rowPanel == null) {
			rowPanel = new JPanel(new FormLayout("4dlu, fill:min:grow, 4dlu"));
		}
		return rowPanel;
	}

	private AlchemistFileChooserForJChem getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new AlchemistFileChooserForJChem();
			fileChooser.addMoleculeOpenFileFilters();
			fileChooser.setDialogTitle("Open reactant file");
		}
		return fileChooser;
	}

	/**
	 * Tells the wizard that {@link #isCorrect()} may have changed.
	 */
	private void fireChanged() {
		getNotifier().firePropertyChange(PROPERTY_KEY_SOURCES, null, isCorrect());
	}

	private void buildRows(List<Molecule> reactants, boolean reversed) {
		getRowPanel().removeAll();
		FormLayout layout = (FormLayout) getRowPanel().getLayout();
		while (layout.getRowCount() > 0) {
			layout.removeRow(1);
		}
		rows = new ReactantRow[reactants.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new ReactantRow((reversed ? "Product " : "Reactant ") + (i + 1), reactants.get(i));
			layout.appendRow(RowSpec.decode("4dlu"));
			layout.appendRow(RowSpec.decode("pref"));
			getRowPanel().add(rows[i], new CellConstraints().xy(2, 2 * i + 2));
		}
		getRowPanel().revalidate();
		getRowPanel().repaint();
	}

	@Override
	public boolean isCorrect() {
		for (ReactantRow row : rows) {
			if (!row.hasSource()) {
				return false;
			}
		}
		return rows.length > 0;
	}

	@Override
	public void enterPage(AlchemistState state) {
		Molecule reaction = (Molecule) state.getProperty(ReactorInputPanel.PROPERTY_KEY_SELECTED_REACTION);
		boolean reversed = Boolean.TRUE.equals(state.getProperty(ReactorInputPanel.PROPERTY_KEY_REVERSED));
		// The rows of the same reaction keep their sources when coming back to the page.
		if (reaction != builtReaction || reversed != builtReversed) {
			buildRows(getComponents(state, false), reversed);
			builtReaction = reaction;
			builtReversed = reversed;
		}
		String dir = (String) state.getProperty(PROPERTY_KEY_LAST_USED_DIR);
		if (dir != null) {
			getFileChooser().setCurrentDirectory(new File(dir));
		}
		fireChanged();
	}

	/**
	 * Writes a fresh iterator and the source name of every reactant that has a source (a file that
	 * cannot be read is reported and left without an iterator).
	 */
	@Override
	public void leavePage(AlchemistState state) {
		MoleculeIterator[] iterators = new MoleculeIterator[rows.length];
		String[] sources = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			ReactantRow row = rows[i];
			if (row.isDrawn()) {
				iterators[i] = new AbstractAlchemistMoleculeEditor.MoleculeIteratorImpl(row.editor.getMolecules());
				sources[i] = DRAWN_SOURCE;
			} else if (row.hasSource()) {
				File file = new File(row.pathField.getText().trim());
				sources[i] = file.getName();
				try {
					iterators[i] = new MolImporter(file, "").getMoleculeIterator();
				} catch (IOException e) {
					AlchemistErrorDialog.showError("Could not open file: " + file.getAbsolutePath(), e);
				}
			}
		}
		state.setProperty(PROPERTY_KEY_ITERATORS, iterators);
		state.setProperty(PROPERTY_KEY_SOURCES, sources);
		state.setPersistentProperty(PROPERTY_KEY_LAST_USED_DIR, getFileChooser().getCurrentDirectory().getAbsolutePath());
	}

	/**
	 * One reactant: its structure in the scheme, the choice between a file and drawn molecules,
	 * the file field with Browse..., and the molecule editor (shown while drawing).
	 */
	final class ReactantRow extends JPanel {
		private static final long serialVersionUID = 1L;

		final JComboBox<String> modeCombo = new JComboBox<>(new String[] { FILE_MODE, DRAW_MODE });
		final JTextField pathField = new JTextField();
		final JButton browseButton = new JButton("Browse...");
		final AlchemistMoleculeEditor editor;

		ReactantRow(String name, Molecule schemeComponent) {
			super(new BorderLayout(0, 4));
			setBorder(BorderFactory.createTitledBorder(name));
			SimpleAlchemistMoleculeView schemeView = new SimpleAlchemistMoleculeView(1, 1, false);
			schemeView.setMolecule(0, 0, schemeComponent);
			schemeView.setPreferredSize(new Dimension(120, 60));

			// Every change of the drawn molecules may change isCorrect().
			editor = new AlchemistMoleculeEditor(1, 4, true, editorNotifier) {
				private static final long serialVersionUID = 1L;

				{
					view.getModel().addTableModelListener(e -> fireChanged());
				}
			};
			editor.setPreferredSize(new Dimension(0, 190));
			editor.setVisible(false);

			pathField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					fireChanged();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					fireChanged();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					fireChanged();
				}
			});
			browseButton.addActionListener(e -> {
				if (getFileChooser().showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					pathField.setText(getFileChooser().getSelectedFile().getAbsolutePath());
				}
			});
			modeCombo.addActionListener(e -> {
				if (!isDrawn()) {
					// Leaves a sketch that is being edited, which re-enables the wizard's buttons.
					editor.getCANCEL_MOLECULE_EDIT_ACTION().actionPerformed(null);
				}
				pathField.setEnabled(!isDrawn());
				browseButton.setEnabled(!isDrawn());
				editor.setVisible(isDrawn());
				revalidate();
				fireChanged();
			});

			JPanel line = new JPanel(new FormLayout("pref, 6dlu, pref, 4dlu, fill:min:grow, 4dlu, pref", "center:pref"));
			CellConstraints cc = new CellConstraints();
			line.add(schemeView, cc.xy(1, 1));
			line.add(modeCombo, cc.xy(3, 1));
			line.add(pathField, cc.xy(5, 1));
			line.add(browseButton, cc.xy(7, 1));
			add(line, BorderLayout.NORTH);
			add(editor, BorderLayout.CENTER);
		}

		boolean isDrawn() {
			return DRAW_MODE.equals(modeCombo.getSelectedItem());
		}

		/**
		 * Drawn molecules, or a file that exists.
		 */
		boolean hasSource() {
			return isDrawn() ? editor.getMolecules().length > 0 : new File(pathField.getText().trim()).isFile();
		}
	}
}
