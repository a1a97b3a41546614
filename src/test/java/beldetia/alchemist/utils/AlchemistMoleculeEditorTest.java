/*
 * Builds an AlchemistMoleculeEditor in a visible frame on the Swing event thread and imports two
 * SMILES lines while that same thread waits on a latch. The test therefore needs the
 * LoadingStateChanged end notice to arrive while the event thread is blocked. It then checks the
 * notices, the loaded molecules and a grid cell. Last, it checks that a cloned
 * MoleculeIteratorImpl starts from the first molecule again and keeps its own position, apart from
 * the original.
 */
package beldetia.alchemist.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.alchemist.utils.AbstractAlchemistMoleculeEditor.MoleculeIteratorImpl;
import beldetia.struc.Molecule;
import beldetia.util.iterator.MoleculeIterator;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.SwingPropertyChangeSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@Deprecated
class AlchemistMoleculeEditorTest {

	@TempDir
	static Path home;

	private JFrame frame;

	@BeforeAll
	static void setHome() {
		// The editor's sketcher settings live in the settings folder.
		System.setProperty("user.home", home.toString());
	}

	@AfterEach
	void closeFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	void importOnTheEventThreadReportsTheEndAndTheIteratorCloneStartsAgain() throws Exception {
		// The list is copy-on-write because the listener may add to it from a thread other than
		// the one that reads it.
		List<Object> events = new CopyOnWriteArrayList<>();
		// One-element arrays let the lambdas on the event thread hand results back to the test
		// thread.
		AlchemistMoleculeEditor[] editor = new AlchemistMoleculeEditor[1];
		boolean[] loaded = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			editor[0] = new AlchemistMoleculeEditor(1, 1, false, new SwingPropertyChangeSupport(this));
			frame = new JFrame();
			frame.add(editor[0]);
			frame.setSize(300, 300);
			frame.setVisible(true);
			CountDownLatch latch = new CountDownLatch(1);
			editor[0].addPropertyChangeListener("LoadingStateChanged", e -> {
				events.add(e.getNewValue());
				if (Boolean.FALSE.equals(e.getNewValue())) {
					latch.countDown();
				}
			});
			// As ReactionExampleEditor.refreshInformations does: import, then wait on the event thread.
			editor[0].importMolecules(new ByteArrayInputStream("CCO ethanol\nc1ccccc1 benzene\n".getBytes()));
			try {
				// This blocks the event thread for up to 10 seconds; false means the "false"
				// loading notice never came.
				loaded[0] = latch.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag, which the catch would otherwise clear.
				Thread.currentThread().interrupt();
			}
		});
		assertTrue(loaded[0]);
		// The notices are the new values in order: true when loading starts, false when it ends.
		assertEquals(List.of(true, false), events);
		Molecule[] molecules = editor[0].getMolecules();
		assertEquals(2, molecules.length);
		// The 1 x 1 grid grows a row for the second molecule once the event thread has run.
		SwingUtilities.invokeAndWait(() -> assertSame(molecules[1], editor[0].getMolecule(1, 0)));

		MoleculeIteratorImpl iterator = new MoleculeIteratorImpl(molecules);
		assertEquals("ethanol", iterator.next().getProperty("NAME"));
		// The clone is taken after "ethanol" was already read, yet it yields "ethanol" first, so
		// it restarts instead of copying the position.
		MoleculeIterator copy = iterator.clone();
		assertEquals("benzene", iterator.next().getProperty("NAME"));
		assertFalse(iterator.hasNext());
		assertEquals("ethanol", copy.next().getProperty("NAME"));
		// The clone has read only one molecule, so "benzene" is still ahead of it.
		assertTrue(copy.hasNext());
	}
}
