/*
 * Runs the Reactor wizard end to end in a real window. Each test starts the controller's frame,
 * fills in the reaction page, the reactant page and the options page through helpers, presses
 * Finish, then polls the progress page's summary and reads the output file back. `user.home`
 * points at a per-test temporary directory, so recent files and settings carry over between
 * restarts within one test only. All Swing access runs on the event thread through
 * `invokeAndWait`, and `waitFor` polls a condition there for up to 20 seconds. Components are
 * found by type or by button text, walking the tree of the most recently started frame.
 */
package beldetia.alchemist.reactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smiles.SmilesParser;

/**
 * Runs the Reactor wizard as the program creates it, through its pages and buttons (needs a
 * display, e.g. Xvfb).
 */
@Deprecated
class ReactorAlchemistControllerTest {

	/**
	 * A one-line reaction file: an acid as reactant 1 and an alcohol as reactant 2, with the
	 * reaction name after the space.
	 */
	private static final String ESTERIFICATION = "[C:1](=[O:2])[OH].[OH][C:3]>>[C:1](=[O:2])O[C:3] Esterification\n";

	@TempDir
	Path dir;
	/**
	 * The real home, saved before each test and put back after it.
	 */
	private String home;
	/**
	 * Replaced by every start(), so `find` and `button` always search the newest wizard window.
	 */
	private JFrame frame;
	/**
	 * Counts the runs within a test, so each run writes a fresh file: out1.txt, then out2.txt.
	 */
	private int runs;

	@BeforeEach
	void privateSettings() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
	}

	@AfterEach
	void restoreHome() throws Exception {
		// Disposes every window, including leftover error dialogs, so that errorDialog() in a
		// later test cannot find them.
		disposeWindows();
		System.setProperty("user.home", home);
	}

	private static void disposeWindows() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	@Test
	void combinatorialEsterificationWritesEveryProduct() throws Exception {
		// Combinatorial pairs both acids with both alcohols: 2 × 2 = 4 reactions and 4 products.
		File out = run(options -> {
			options.getOutputFormatCombo().setSelectedItem("sdf");
			options.getCombinationCombo().setSelectedItem("Combinatorial");
		}, "CC(=O)O acetic acid\nOC(=O)c1ccccc1 benzoic acid\n", "CO\nCCO\n");
		waitFor(() -> summary().startsWith("Process completed."));
		assertTrue(summary().contains("Reactions done:     4\nProducts exported:  4"), summary());
		// Both sides go through CDK canonical SMILES, so the atom order in the file does not
		// matter. The expected order has the first reactant as the outer loop.
		assertEquals(List.of(canon("CC(=O)OC"), canon("CC(=O)OCC"), canon("COC(=O)c1ccccc1"), canon("CCOC(=O)c1ccccc1")),
				smiles(out));
	}

	@Test
	void synthesisCodesFromFileNamesReachTheProducts() throws Exception {
		// Without Combinatorial, row 1 is paired with row 1 and row 2 with row 2, giving two
		// products whose codes end in #1 and #2.
		File out = run(options -> {
			options.getOutputFormatCombo().setSelectedItem("sdf");
			options.getSynthesisCodeCheck().doClick();
		}, "CC(=O)O\nOC(=O)c1ccccc1\n", "CO\nCCO\n");
		waitFor(() -> summary().startsWith("Process completed."));
		List<String> codes = new ArrayList<>();
		for (Molecule product : read(out)) {
			codes.add((String) product.getProperty("SYNTHESIS_CODE"));
		}
		assertEquals(List.of("reactions.smiles#1:reactant1.smiles1#1:reactant2.smiles2#1",
				"reactions.smiles#1:reactant1.smiles1#2:reactant2.smiles2#2"), codes);
	}

	@Test
	void manualSelectionWritesOnlyTheKeptResult() throws Exception {
		// The diol has two hydroxyl groups, so the esterification offers two product tiles to
		// choose from.
		File out = run(options -> options.getManualSelectionCheck().doClick(), "CC(=O)O\n", "OCC(C)O\n");
		waitFor(() -> button("Accept") != null);
		ReactorProgressPanel progress = find(ReactorProgressPanel.class);
		// The product at index 1 of the current set is the one expected to remain after the first
		// tile is clicked.
		Molecule kept = progress.getCurrentTask().getCurrentSet().get(1)[0];
		onEdt(() -> {
			// The tiles are the view of the scroll pane that is the second child of the Accept
			// button's parent.
			Container grid = (Container) ((JScrollPane) button("Accept").getParent().getComponent(1)).getViewport().getView();
			assertEquals(2, grid.getComponentCount());
			Component first = grid.getComponent(0);
			// A single click (count 1) inside the first tile.
			first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			button("Accept").doClick();
		});
		waitFor(() -> summary().startsWith("Process completed."));
		assertEquals(List.of(canon(kept.getContainer())), smiles(out));

		// with the only product left out, the results have no tiles and Accept goes on
		disposeWindows();
		// Clicking Product 1 on the options page leaves out the only product, so the selection
		// page has nothing to show.
		out = run(options -> {
			options.getManualSelectionCheck().doClick();
			button("Product 1").doClick();
		}, "CC(=O)O\n", "OCC(C)O\n");
		waitFor(() -> button("Accept") != null);
		press("Accept");
		waitFor(() -> summary().startsWith("Process completed."));
		assertEquals(0, read(out).size());
	}

	@Test
	void failingReactantStopsTheRunUnlessErrorsAreIgnored() throws Exception {
		// The product of OC$C has a quadruple bond, which a molfile cannot hold; the line after it
		// is not SMILES.
		String alcohols = "CO\nOC$C\nC1CC(O broken\nCCO\n";
		Consumer<ReactorOptionsPanel> sdf = options -> {
			options.getOutputFormatCombo().setSelectedItem("sdf");
			options.getCombinationCombo().setSelectedItem("Combinatorial");
		};
		File out = run(sdf, "CC(=O)O\n", alcohols);
		// Without Ignore Errors the first failure shows a dialog and cancels the run, leaving only
		// the product of CO in the file.
		assertTrue(errorDialogText().startsWith("Reactor failed"));
		waitFor(() -> summary().startsWith("Process has been canceled."));
		assertEquals(1, read(out).size());

		disposeWindows();
		// With Ignore Errors both problems are collected into one report, no third entry appears,
		// and the two good products are written.
		out = run(sdf.andThen(options -> options.getIgnoreErrorsCheck().doClick()), "CC(=O)O\n", alcohols);
		String errors = errorDialogText();
		assertTrue(errors.startsWith("There were problems during the process") && errors.contains("#1 Error at reaction No."), errors);
		assertTrue(errors.contains("#2 Error at reaction No. 3 Reactant 2 could not be read") && !errors.contains("#3"), errors);
		waitFor(() -> summary().startsWith("Process completed."));
		assertEquals(2, read(out).size());
	}

	@Test
	void stopEndsTheRunWithEveryCountedProductWritten() throws Exception {
		StringBuilder alcohols = new StringBuilder();
		// 30000 alcohols of 1 to 10 carbons; with two acids combined, that is 60000 reactions,
		// enough that Stop arrives mid-run.
		for (int i = 0; i < 30000; i++) {
			alcohols.append("C".repeat(1 + i % 10)).append("O\n");
		}
		File out = run(options -> options.getCombinationCombo().setSelectedItem("Combinatorial"), "CC(=O)O\nCCC(=O)O\n",
				alcohols.toString());
		ReactorProgressPanel progress = find(ReactorProgressPanel.class);
		// Waits until more than 100 reactions are done, so the stop interrupts real work.
		waitFor(() -> progress.getCurrentTask() != null && progress.getCurrentTask().getReactionCount() > 100);
		press("Stop");
		waitFor(() -> summary().startsWith("Process has been canceled."));
		assertNull(errorDialog());
		// The counter read after the cancel must match both the summary and the file, so no
		// product is counted without being written.
		long exported = progress.getCurrentTask().getExportedMolecules();
		assertTrue(summary().contains("Products exported:  " + exported + "\n"), summary());
		assertEquals(exported, read(out).size());

		// Stop while the manual selection waits
		disposeWindows();
		// Stopping while the selection waits must end the run without an error and write nothing.
		out = run(options -> options.getManualSelectionCheck().doClick(), "CC(=O)O\n", "OCC(C)O\n");
		waitFor(() -> button("Accept") != null);
		press("Stop");
		waitFor(() -> summary().startsWith("Process has been canceled."));
		assertNull(errorDialog());
		assertEquals(0, read(out).size());
	}

	@Test
	void recentFilesAndShowSamplesComeBackAfterCancel() throws Exception {
		start();
		File reactions = write("reactions.smiles", ESTERIFICATION);
		onEdt(() -> find(ReactorInputPanel.class).setReactionFilePath(reactions.getPath()));
		waitFor(() -> find(ReactorInputPanel.class).isCorrect());
		// the reaction editor's Apply into a new file (whose name holds the word Apply)
		File applied = write("reactionsApply.smiles", ESTERIFICATION + ESTERIFICATION);
		// Filled in by the later event-thread task; -1 means it has not run yet.
		int[] listed = {-1};
		SwingUtilities.invokeLater(() -> {
			ReactorInputPanel page = find(ReactorInputPanel.class);
			// Sends the command the reaction editor fires after Apply into a new file: "Apply"
			// followed by the absolute path.
			page.SET_STATE_ACTION.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Apply" + applied.getAbsolutePath()));
			listed[0] = find(JList.class, page).getModel().getSize();
		});
		// Waits until the list shows both reactions of the applied file and the combo has selected
		// that file.
		waitFor(() -> listed[0] == 2 && applied.getAbsolutePath().equals(find(ReactorInputPanel.class).getCmbReactionFile().getSelectedItem()));
		press("Cancel");

		start();
		// After a restart the first recent file is still at the top of the combo, while the
		// applied file is still selected.
		assertEquals(reactions.getAbsolutePath(), edt(() -> find(ReactorInputPanel.class).getCmbReactionFile().getItemAt(0)));
		assertEquals(applied.getAbsolutePath(), edt(() -> find(ReactorInputPanel.class).getCmbReactionFile().getSelectedItem()));
		toOptionsPage("CC(=O)O\n", "CO\n");
		onEdt(() -> find(ReactorOptionsPanel.class).getOutputPathField().setText(dir.resolve("out.sdf").toString()));
		press("Next >");
		// The sample checkbox is toggled before cancelling; the next start must show it unselected
		// again.
		onEdt(() -> find(ReactorProgressPanel.class).getSampleCheckBox().doClick());
		press("Cancel");

		start();
		toOptionsPage("CC(=O)O\n", "CO\n");
		onEdt(() -> find(ReactorOptionsPanel.class).getOutputPathField().setText(dir.resolve("out.sdf").toString()));
		press("Next >");
		assertFalse(edt(() -> find(ReactorProgressPanel.class).getSampleCheckBox().isSelected()));
	}

	/**
	 * Starts the wizard, goes through the pages with the esterification and the two reactant
	 * files, sets the options (output to a fresh file) and presses Finish.
	 */
	private File run(Consumer<ReactorOptionsPanel> options, String reactant1, String reactant2) throws Exception {
		start();
		toOptionsPage(reactant1, reactant2);
		// The .txt suffix is only a name; the format is whatever the options page is given.
		File out = dir.resolve("out" + (++runs) + ".txt").toFile();
		onEdt(() -> {
			ReactorOptionsPanel page = find(ReactorOptionsPanel.class);
			page.getOutputPathField().setText(out.getPath());
			options.accept(page);
		});
		press("Next >");
		press("Finish");
		return out;
	}

	private void start() throws Exception {
		// A new controller is built on the event thread for every start, and its frame becomes the
		// search root.
		frame = edt(() -> {
			JFrame f = new ReactorAlchemistController().getAlchemist().getApplicationFrame();
			f.setVisible(true);
			return f;
		});
	}

	/**
	 * Chooses the reaction file on page 1 (as a recent file in the combo) and names the two
	 * reactant files on page 2.
	 */
	private void toOptionsPage(String reactant1, String reactant2) throws Exception {
		File reactions = write("reactions.smiles", ESTERIFICATION);
		onEdt(() -> {
			// The selection is cleared before the path is added as a recent item.
			find(ReactorInputPanel.class).getCmbReactionFile().setSelectedItem(null);
			find(ReactorInputPanel.class).setItemToCombo(reactions.getPath());
		});
		waitFor(() -> find(ReactorInputPanel.class).isCorrect());
		press("Next >");
		File file1 = write("reactant1.smiles", reactant1);
		File file2 = write("reactant2.smiles", reactant2);
		onEdt(() -> {
			// The reactant rows are found in component order: the first row gets reactant 1, the
			// second reactant 2.
			List<ReactorReactantSelector.ReactantRow> rows = findAll(ReactorReactantSelector.ReactantRow.class, frame);
			rows.get(0).pathField.setText(file1.getPath());
			rows.get(1).pathField.setText(file2.getPath());
		});
		press("Next >");
	}

	private File write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	private static List<Molecule> read(File file) throws Exception {
		List<Molecule> molecules = new ArrayList<>();
		// The format argument is empty, and molecules are read until read() returns null.
		try (MolImporter importer = new MolImporter(file, "")) {
			for (Molecule m = importer.read(); m != null; m = importer.read()) {
				molecules.add(m);
			}
		}
		return molecules;
	}

	/**
	 * The canonical SMILES of the structures in the file.
	 */
	private static List<String> smiles(File file) throws Exception {
		List<String> list = new ArrayList<>();
		for (Molecule m : read(file)) {
			list.add(canon(m.getContainer()));
		}
		return list;
	}

	private static String canon(String smiles) throws Exception {
		return canon(new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(smiles));
	}

	private static String canon(IAtomContainer container) throws Exception {
		return new SmilesGenerator(SmiFlavor.Canonical).create(container);
	}

	/**
	 * Waits for the modal error dialog, closes it and gives its text.
	 */
	private String errorDialogText() throws Exception {
		waitFor(() -> errorDialog() != null);
		return edt(() -> {
			JDialog dialog = errorDialog();
			// The option pane is the first child of the dialog's content pane. Its message is
			// either a string or, for the error report, a scroll pane holding a text area.
			JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
			Object message = pane.getMessage();
			dialog.dispose();
			return message instanceof JScrollPane
					? ((JTextArea) ((JScrollPane) message).getViewport().getView()).getText() : (String) message;
		});
	}

	/**
	 * Searches every window, not only the wizard frame, and returns the first JDialog that is
	 * showing, or null.
	 */
	private static JDialog errorDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private String summary() {
		// The summary is the first text area found under the progress page.
		return find(JTextArea.class, find(ReactorProgressPanel.class)).getText();
	}

	private AbstractButton button(String text) {
		for (AbstractButton b : findAll(AbstractButton.class, frame)) {
			// Only showing buttons count, because hidden pages keep their buttons in the tree with
			// the same texts.
			if (text.equals(b.getText()) && b.isShowing()) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Waits until the button is enabled, then clicks it.
	 */
	private void press(String text) throws Exception {
		// Both presence and enabled state are checked on the event thread before the click, so a
		// button that is still disabled is waited for rather than clicked.
		waitFor(() -> button(text) != null && button(text).isEnabled());
		onEdt(() -> button(text).doClick());
	}

	private <T> T find(Class<T> type) {
		return find(type, frame);
	}

	private static <T> T find(Class<T> type, Component root) {
		// Throws IndexOutOfBoundsException when no component of that type exists.
		return findAll(type, root).get(0);
	}

	/**
	 * Depth-first, root before children, so results come in tree order.
	 */
	private static <T> List<T> findAll(Class<T> type, Component root) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(findAll(type, child));
			}
		}
		return found;
	}

	/**
	 * Polls the condition on the event thread for up to 20 seconds.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 s; each failed poll sleeps 50 ms, and the assertion fails with "timed
		// out" once the deadline passes.
		long end = System.currentTimeMillis() + 20000;
		while (!edt(condition)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	private static void onEdt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	private static <T> T edt(Callable<T> call) throws Exception {
		List<T> result = new ArrayList<>();
		List<Exception> error = new ArrayList<>();
		// Exceptions thrown by the call are caught on the event thread and rethrown on the calling
		// thread, because invokeAndWait's Runnable cannot pass a checked exception through.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				error.add(e);
			}
		});
		if (!error.isEmpty()) {
			throw error.get(0);
		}
		return result.get(0);
	}
}
