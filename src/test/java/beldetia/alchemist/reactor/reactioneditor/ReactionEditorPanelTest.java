/*
 * Tests the reaction editor panel in a frame of its own. Each test builds the panel with an action
 * that records every command it fires, loads a reaction file as the Reactor host does, then edits
 * in the window. It checks the recorded commands and the file read back with MolImporter.
 * `user.home` is set once for the class, and each test gets its own directory for reaction files.
 * When no file is loaded, Apply opens a save chooser, which `applyToChosenFile` answers.
 */
package beldetia.alchemist.reactor.reactioneditor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.marvin.beans.MSketchPane;
import beldetia.struc.Molecule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the editor as the Reactor's first page does: the file and selection set and refresh() run
 * off the event thread, then the user works in the window.
 */
@Deprecated
class ReactionEditorPanelTest {

	@TempDir
	static Path home;

	@TempDir
	Path dir;

	/**
	 * A thread-safe list, since the action fires on the event thread while the test thread reads
	 * the list.
	 */
	private final List<String> commands = new CopyOnWriteArrayList<>();
	private ReactionEditorPanel panel;
	private JFrame frame;

	@BeforeAll
	static void setHome() {
		System.setProperty("user.home", home.toString());
	}

	@BeforeEach
	void openEditor() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The recorded action commands are what the tests compare, for example just "Apply" or
			// "Apply" plus a path.
			panel = new ReactionEditorPanel(1, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					commands.add(e.getActionCommand());
				}
			});
			frame = new JFrame();
			frame.add(panel);
			frame.setSize(900, 700);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void closeEditor() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void applyWritesTheEditsOfTheSecondReactionAndKeepsTheFirst() throws Exception {
		File file = twoReactionFile();
		// Index 1 selects the second reaction of the file.
		load(file.getPath(), 1);

		onEdt(() -> {
			panel.getTxtName().setText("renamed");
			panel.ruleEditor.setReactivity("charge(ratom(1)) > 0");
			// the tolerance explanation is shown in the editor
			panel.ruleEditor.setToleranceExplanation("tolerates esters");
			// The explanation must appear as the text of a JTextPane somewhere in the panel.
			assertTrue(find(panel, c -> c instanceof JTextPane && "tolerates esters".equals(((JTextPane) c).getText())) != null);
			button("Add").doClick();
		});
		// Apply and Cancel are off while the example is sketched.
		assertFalse(button("Apply").isEnabled());
		assertFalse(button("Cancel").isEnabled());
		onEdt(() -> {
			// Types the example SMILES into the example sketch's text field.
			sketchField(panel.exampleEditor.getExamplePanel()).setText("CCO");
			button("Apply example").doClick();
		});
		assertTrue(button("Apply").isEnabled());

		// Selecting the first reaction keeps the edits of the second.
		onEdt(() -> panel.getLstReactions().setSelectedIndex(0));
		// Switching reactions disables the panel for a while; the Apply click waits until it is
		// enabled again.
		waitFor(panel::isEnabled);
		onEdt(() -> button("Apply").doClick());

		// A single "Apply" with no path, because the file was already known.
		assertEquals(List.of("Apply"), commands);
		Molecule[] read = read(file);
		assertEquals(2, read.length);
		// The first reaction keeps its structure, name and reactivity and gains no example.
		assertEquals("C=C>>CC", MolExporter.toFormat(read[0], "cxsmarts"));
		assertEquals("first", read[0].getProperty("NAME"));
		assertEquals("ring", read[0].getProperty("REACTIVITY"));
		assertNull(read[0].getProperty("EXAMPLE"));
		assertEquals("renamed", read[1].getProperty("NAME"));
		assertEquals("charge(ratom(1)) > 0", read[1].getProperty("REACTIVITY"));
		assertEquals("CCO", read[1].getProperty("EXAMPLE"));
		// The second reaction's mapped structure is written unchanged, together with the new name,
		// reactivity and example.
		assertEquals("[CH3:1][OH:2]>>[CH2:1]=[O:2]", MolExporter.toFormat(read[1], "cxsmarts"));
	}

	@Test
	void newReactionIsWrittenToTheChosenFile() throws Exception {
		File file = dir.resolve("new.rdf").toFile();
		// An empty path means no file is loaded, so Apply must ask where to save.
		load("", 0);

		onEdt(() -> {
			sketchField(panel.getSketch()).setText("CC>>CO");
			panel.getTxtName().setText("oxidation");
		});
		applyToChosenFile(file);
		waitFor(() -> !commands.isEmpty());

		// When the file was chosen in the dialog, its absolute path follows "Apply" in the
		// command.
		assertEquals(List.of("Apply" + file.getAbsolutePath()), commands);
		Molecule[] read = read(file);
		assertEquals(1, read.length);
		assertEquals("oxidation", read[0].getProperty("NAME"));
		assertEquals("CC>>CO", MolExporter.toFormat(read[0], "cxsmarts"));
	}

	@Test
	void failedApplyLeavesTheChosenFileAsItWas() throws Exception {
		File file = twoReactionFile();
		byte[] before = Files.readAllBytes(file.toPath());
		load("", 0);

		// Nothing was sketched, so Apply shows an error dialog; no command is recorded and the
		// chosen file keeps its bytes.
		applyToChosenFile(file);
		waitFor(() -> Stream.of(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
		onEdt(() -> Stream.of(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose));

		assertTrue(commands.isEmpty());
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
	}

	@Test
	void cancelLeavesTheFileAsItWas() throws Exception {
		File file = twoReactionFile();
		byte[] before = Files.readAllBytes(file.toPath());
		load(file.getPath(), 0);

		onEdt(() -> {
			panel.getTxtName().setText("renamed");
			// Cancel discards the rename: only "Cancel" is recorded and the file is unchanged.
			button("Cancel").doClick();
		});

		assertEquals(List.of("Cancel"), commands);
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
	}

	/** Presses Apply and picks the file in the save dialog that it opens. */
	private void applyToChosenFile(File file) throws Exception {
		JFileChooser[] chooser = new JFileChooser[1];
		// The chooser is fetched before the click. The click runs with invokeLater because the
		// modal dialog blocks the event thread until it closes, so invokeAndWait would not return.
		onEdt(() -> chooser[0] = panel.getFileChooser());
		SwingUtilities.invokeLater(() -> button("Apply").doClick());
		waitFor(chooser[0]::isShowing);
		onEdt(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
	}

	/** As the host does: set file and selection and refresh on a background thread. */
	private void load(String path, int index) {
		// Called on the test thread, not the event thread, matching the host's use.
		panel.setReactionFile(path);
		panel.setSelectedReaction(index);
		panel.setLastSelected(index);
		panel.refresh();
	}

	private File twoReactionFile() throws IOException {
		// The text after the space becomes the NAME property, read back later as "first".
		Molecule first = MolImporter.importMol("C=C>>CC first");
		first.setProperty("REACTIVITY", "ring");
		Molecule second = MolImporter.importMol("[CH3:1][OH:2]>>[CH2:1]=[O:2] second");
		File file = dir.resolve("reactions.rdf").toFile();
		try (OutputStream out = new FileOutputStream(file)) {
			MolExporter exporter = new MolExporter(out, "rdf");
			exporter.write(first);
			exporter.write(second);
			exporter.close();
		}
		return file;
	}

	private static Molecule[] read(File file) throws IOException {
		List<Molecule> list = new ArrayList<>();
		try (MolImporter importer = new MolImporter(file, "")) {
			for (Molecule m = importer.read(); m != null; m = importer.read()) {
				list.add(m);
			}
		}
		return list.toArray(new Molecule[0]);
	}

	private JButton button(String text) {
		// Returns null when no button has that text; the cast also accepts null.
		return (JButton) find(panel, c -> c instanceof JButton && text.equals(((JButton) c).getText()));
	}

	private static JTextField sketchField(Container container) {
		// Takes either the sketch pane itself or a container holding one, and returns the first
		// text field inside it.
		MSketchPane sketch = container instanceof MSketchPane ? (MSketchPane) container
				: (MSketchPane) find(container, c -> c instanceof MSketchPane);
		return (JTextField) find(sketch, c -> c instanceof JTextField);
	}

	private static Component find(Container container, Predicate<Component> test) {
		for (Component c : container.getComponents()) {
			if (test.test(c)) {
				return c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls on the calling thread up to 200 times, 50 ms apart (about 10 s), then asserts once
		// more, so a condition that never holds fails the test.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
