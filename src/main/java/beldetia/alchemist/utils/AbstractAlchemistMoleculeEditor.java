package beldetia.alchemist.utils;

import beldetia.formats.MolImporter;
import beldetia.marvin.beans.MSketchPane;
import beldetia.struc.Molecule;
import beldetia.util.iterator.MoleculeIterator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.table.DefaultTableModel;

/**
 * An editable list of molecules, shown row by row in the inherited grid (which scrolls when the
 * molecules need more rows than the visible ones). Molecules are added and edited in a sketch
 * card of {@link #holderPanel}, which the subclass adds and shows with {@link #showEditor()}.
 * {@link #importMolecules(InputStream)} loads on a background thread and fires the component
 * property "LoadingStateChanged": true when loading starts, false when it has finished.
 */
@Deprecated
public abstract class AbstractAlchemistMoleculeEditor extends SimpleAlchemistMoleculeView {

	private static final long serialVersionUID = 1L;

	private static final String PROPERTY_KEY_LOADING_STATE_CHANGED = "LoadingStateChanged";

	protected MSketchPane sketch;

	protected boolean isToolbarVisible;

	/** Card panel holding the grid card (under view.getName()) and the subclass's sketch card. */
	protected JPanel holderPanel;

	/** Told when the sketch card is shown or hidden; may be null. */
	protected SwingPropertyChangeSupport notifier;

	/** Opens the sketch card on an empty molecule, which Apply adds at the end. */
	protected final AbstractAction ADD_MOLECULE_ACTION = new AbstractAction("Add") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			startEdit(-1);
		}
	};

	/** Opens the sketch card on the selected molecule, which Apply replaces. */
	protected final AbstractAction EDIT_MOLECULE_ACTION = new AbstractAction("Edit") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (isMoleculeSelected()) {
				startEdit(getSelectedIndex());
			}
		}
	};

	protected final AbstractAction REMOVE_MOLECULE_ACTION = new AbstractAction("Remove") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (isMoleculeSelected()) {
				molecules.remove(getSelectedIndex());
				refreshView();
			}
		}
	};

	/** Takes the sketch into the list (an empty sketch changes nothing) and shows the grid. */
	protected final AbstractAction APPLY_MOLECULE_EDIT_ACTION = new AbstractAction("Apply") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			Molecule molecule = sketch.getDocument().cloneMainMolecule();
			int index = editedIndex;
			if (!molecule.isEmpty()) {
				if (index < 0) {
					molecules.add(molecule);
					index = molecules.size() - 1;
				} else {
					molecules.set(index, molecule);
				}
			}
			refreshView();
			hideEditor();
			select(index);
		}
	};

	protected final AbstractAction CANCEL_MOLECULE_EDIT_ACTION = new AbstractAction("Cancel") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			hideEditor();
		}
	};

	private final int maxRowNum;
	private final int maxColNum;
	private volatile List<Molecule> molecules = new ArrayList<>();
	private int editedIndex = -1;
	private JPanel topPanel;

	/**
	 * @param defaultRowNum visible rows
	 * @param defaultColNum columns
	 * @param maxRowNum upper bound of the row control
	 * @param maxColNum upper bound of the column control
	 * @param notifier told when the sketch card is shown or hidden; may be null
	 * @param sketch the sketcher of the sketch card
	 */
	protected AbstractAlchemistMoleculeEditor(int defaultRowNum, int defaultColNum, int maxRowNum, int maxColNum,
			SwingPropertyChangeSupport notifier, MSketchPane sketch) {
		super(defaultRowNum, defaultColNum, true);
		this.maxRowNum = maxRowNum;
		this.maxColNum = maxColNum;
		this.notifier = notifier;
		this.sketch = sketch;
		view.setFillsViewportHeight(true);
		JScrollPane scrollPane = new JScrollPane(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		holderPanel = new JPanel(new CardLayout());
		holderPanel.add(scrollPane, view.getName());
		add(holderPanel, BorderLayout.CENTER);
		ListSelectionListener selectionListener = e -> updateActions();
		view.getSelectionModel().addListSelectionListener(selectionListener);
		view.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
		updateActions();
	}

	/**
	 * Shows the sketch card.
	 */
	protected abstract void showEditor();

	/**
	 * Shows the grid card again.
	 */
	protected abstract void hideEditor();

	/**
	 * The row and column controls.
	 */
	protected JPanel getTopPanel() {
		if (topPanel == null) {
			JSpinner rows = new JSpinner(new SpinnerNumberModel(getRowCount(), 1, maxRowNum, 1));
			rows.addChangeListener(e -> {
				setRowCount((Integer) rows.getValue());
				refreshView();
			});
			JSpinner cols = new JSpinner(new SpinnerNumberModel(getColCount(), 1, maxColNum, 1));
			cols.addChangeListener(e -> {
				setColCount((Integer) cols.getValue());
				refreshView();
			});
			topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			topPanel.add(new JLabel("Rows:"));
			topPanel.add(rows);
			topPanel.add(new JLabel("Columns:"));
			topPanel.add(cols);
		}
		return topPanel;
	}

	/**
	 * Replaces the molecules with the ones read from the stream, on a background thread. Fires
	 * "LoadingStateChanged" true now and false once the molecules are in place (the grid follows
	 * on the event thread), so a caller may wait for the false event, also on the event thread.
	 */
	public void importMolecules(InputStream in) {
		firePropertyChange(PROPERTY_KEY_LOADING_STATE_CHANGED, false, true);
		Thread loader = new Thread(() -> {
			List<Molecule> read = new ArrayList<>();
			try (MolImporter importer = new MolImporter(in)) {
				for (Molecule molecule = importer.read(); molecule != null; molecule = importer.read()) {
					read.add(molecule);
				}
			} catch (IOException e) {
				AlchemistErrorDialog.showError("Could not read the molecules", e);
			}
			molecules = read;
			SwingUtilities.invokeLater(this::refreshView);
			firePropertyChange(PROPERTY_KEY_LOADING_STATE_CHANGED, true, false);
		}, "MoleculeLoader");
		loader.start();
	}

	public Molecule[] getMolecules() {
		return molecules.toArray(new Molecule[0]);
	}

	public boolean isMoleculeSelected() {
		return getSelectedIndex() >= 0;
	}

	/**
	 * Removes all molecules.
	 */
	@Override
	public void clear() {
		molecules = new ArrayList<>();
		refreshView();
	}

	/**
	 * Releases the molecules.
	 */
	public void close() {
		clear();
	}

	public void swapSelectedWithPrevious() {
		int index = getSelectedIndex();
		if (index > 0) {
			Collections.swap(molecules, index, index - 1);
			refreshView();
			select(index - 1);
		}
	}

	public void swapSelectedWithNext() {
		int index = getSelectedIndex();
		if (index >= 0 && index < molecules.size() - 1) {
			Collections.swap(molecules, index, index + 1);
			refreshView();
			select(index + 1);
		}
	}

	public AbstractAction getADD_MOLECULE_ACTION() {
		return ADD_MOLECULE_ACTION;
	}

	public AbstractAction getEDIT_MOLECULE_ACTION() {
		return EDIT_MOLECULE_ACTION;
	}

	public AbstractAction getREMOVE_MOLECULE_ACTION() {
		return REMOVE_MOLECULE_ACTION;
	}

	public AbstractAction getAPPLY_MOLECULE_EDIT_ACTION() {
		return APPLY_MOLECULE_EDIT_ACTION;
	}

	public AbstractAction getCANCEL_MOLECULE_EDIT_ACTION() {
		return CANCEL_MOLECULE_EDIT_ACTION;
	}

	private void startEdit(int index) {
		editedIndex = index;
		sketch.setMol(index < 0 ? new Molecule() : molecules.get(index));
		showEditor();
	}

	/**
	 * The index in the list of the selected cell, or -1 when no molecule is selected.
	 */
	private int getSelectedIndex() {
		int row = view.getSelectedRow();
		int col = view.getSelectedColumn();
		int index = row * getColCount() + col;
		return row < 0 || col < 0 || index >= molecules.size() ? -1 : index;
	}

	private void select(int index) {
		if (index >= 0 && index < molecules.size()) {
			view.changeSelection(index / getColCount(), index % getColCount(), false, false);
		}
	}

	/**
	 * Lays the molecules out row by row, with at least the visible number of rows.
	 */
	private void refreshView() {
		List<Molecule> list = molecules;
		int cols = getColCount();
		((DefaultTableModel) view.getModel()).setRowCount(Math.max(getRowCount(), (list.size() + cols - 1) / cols));
		for (int i = 0; i < view.getRowCount() * cols; i++) {
			setMolecule(i / cols, i % cols, i < list.size() ? list.get(i) : null);
		}
		fitRowHeight();
		updateActions();
	}

	private void updateActions() {
		EDIT_MOLECULE_ACTION.setEnabled(isMoleculeSelected());
		REMOVE_MOLECULE_ACTION.setEnabled(isMoleculeSelected());
	}

	/**
	 * Iterates over a copy of molecules (an editor's, see {@link #getMolecules()}), giving clones.
	 * A clone of the iterator starts again from the first molecule.
	 */
	public static class MoleculeIteratorImpl implements MoleculeIterator {
		private final Molecule[] molecules;
		private int index;

		public MoleculeIteratorImpl(Molecule[] molecules) {
			this.molecules = molecules.clone();
		}

		@Override
		public boolean hasNext() {
			return index < molecules.length;
		}

		@Override
		public Molecule next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			return molecules[index++].clone();
		}

		@Override
		public Throwable getThrowable() {
			return null;
		}

		@Override
		public double estimateProgress() {
			return molecules.length == 0 ? 1 : (double) index / molecules.length;
		}

		@Override
		public MoleculeIteratorImpl clone() {
			return new MoleculeIteratorImpl(molecules);
		}
	}
}
