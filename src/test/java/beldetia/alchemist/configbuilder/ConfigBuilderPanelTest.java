/*
 * Drives the configuration builder panel in real frames on the event dispatch thread. Each test
 * builds a panel, shows it, and works it through its lists, buttons and editors as a user would,
 * then checks list contents, written XML and element state. Helpers look up catalogue entries by
 * id, find components by type in tree order, and rethrow failures from the event thread on the
 * test thread. Every frame shown is recorded and disposed after each test.
 */
package beldetia.alchemist.configbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.alchemist.AlchemistProfile;
import beldetia.alchemist.configbuilder.configuration.Element;
import beldetia.alchemist.configbuilder.standardizer.StandardizerConfigurationWriter;
import beldetia.alchemist.configbuilder.standardizer.configelements.Clean2DElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.TransformElement;
import beldetia.marvin.beans.MSketchPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The configuration builder panel in a real window (run under Xvfb): catalogue, configuration list,
 * editors, external sketch editing and the profile.
 */
class ConfigBuilderPanelTest {

	/**
	 * Filled by show and emptied of windows by closeFrames, so no frame outlives its test.
	 */
	private final List<JFrame> frames = new ArrayList<>();

	@AfterEach
	void closeFrames() throws Exception {
		onEdt(() -> frames.forEach(JFrame::dispose));
	}

	@Test
	void catalogueListsAllEntriesAndEditedEntryIsWritten() throws Exception {
		onEdt(() -> {
			ConfigBuilderPanel panel = show(ConfigBuilderPanelFactory.createStandardizerPanel());
			Properties bundle = new Properties();
			// The display names come from the bundle the configuration names, so the check below
			// needs no hard-coded names.
			try (InputStream in = getClass().getResourceAsStream(ConfigBuilderPanelFactory.defaultConfiguration().bundle())) {
				bundle.load(in);
			}
			List<Element> elements = ConfigBuilderPanelFactory.defaultConfiguration().elementList();
			ListModel<ConfigElement> catalogue = panel.getCatalogueList().getModel();
			// Expects 93 entries; the loop then compares the first elements.size() of them, in
			// order, with the bundle's "<id>.name" values.
			assertEquals(93, catalogue.getSize());
			for (int i = 0; i < elements.size(); i++) {
				assertEquals(bundle.getProperty(elements.get(i).id() + ".name"), catalogue.getElementAt(i).getName());
			}

			// the tag filter
			panel.getTagCombo().setSelectedItem("Clean");
			// The Clean tag narrows the catalogue to these three ids in catalogue order; selecting
			// All afterwards restores the full list for the steps below.
			assertEquals(List.of("Clean2D", "Clean3D", "WedgeClean"), ids(panel.getCatalogueList().getModel()));
			panel.getTagCombo().setSelectedItem("All");

			// added with the button, changed through its editor
			add(panel, "RemoveFragment");
			ConfigElement added = panel.getConfigList().getSelectedValue();
			// Add puts a copy in the configuration list, not the catalogue object itself.
			assertNotSame(entry(panel, "RemoveFragment"), added);
			find(panel.getEditorPanel(), JComboBox.class).get(0).setSelectedItem("removeSmallest");
			// Measure is never set here, so atomCount in the expected XML is the element's own
			// default.
			assertTrue(write(panel).contains("<Removal ID=\"RemoveFragment\" Method=\"removeSmallest\" Measure=\"atomCount\"/>"));

			// dropped (pasted) from the catalogue, moved up and removed
			JList<ConfigElement> list = panel.getConfigList();
			// A paste of a catalogue entry appends it after the entry already in the list.
			assertTrue(list.getTransferHandler().importData(new TransferHandler.TransferSupport(list, entry(panel, "Neutralize"))));
			assertEquals(List.of("RemoveFragment", "Neutralize"), ids(list.getModel()));
			list.setSelectedIndex(1);
			// Up moves the entry at index 1 to index 0; the following Remove takes out Neutralize,
			// so the selection must follow the moved entry.
			panel.getUpButton().doClick();
			assertEquals(List.of("Neutralize", "RemoveFragment"), ids(list.getModel()));
			panel.getRemoveButton().doClick();
			assertEquals(List.of("RemoveFragment"), ids(list.getModel()));
		});
	}

	@Test
	void unlicensedEntriesCannotBeAdded() throws Exception {
		onEdt(() -> {
			ConfigBuilderPanel panel = show(new ConfigBuilderPanel(ConfigBuilderPanelFactory.defaultConfiguration(), new AlchemistProfile()));
			// A license name plus the license support make Tautomerize unlicensed while Neutralize
			// stays licensed.
			entry(panel, "Tautomerize").setLicenseName("Standardizer");
			panel.setLicenseSupport(new MarvinLicenseSupport());
			assertFalse(entry(panel, "Tautomerize").isLicensed());
			assertTrue(entry(panel, "Neutralize").isLicensed());

			// Both the Add button and a paste are tried with the unlicensed entry; only Neutralize
			// may end up in the list.
			add(panel, "Tautomerize");
			JList<ConfigElement> list = panel.getConfigList();
			list.getTransferHandler().importData(new TransferHandler.TransferSupport(list, entry(panel, "Tautomerize")));
			add(panel, "Neutralize");
			assertEquals(List.of("Neutralize"), ids(list.getModel()));
		});
	}

	@Test
	void sketchEditorAcceptsCleanTemplateAndTransformStructure() throws Exception {
		onEdt(() -> {
			ConfigBuilderPanel panel = show(ConfigBuilderPanelFactory.createStandardizerPanel());

			add(panel, "Clean2D");
			Clean2DElement clean = (Clean2DElement) panel.getConfigList().getSelectedValue();
			// The template-based method gives the editor a button labelled Add for templates.
			find(panel.getEditorPanel(), JComboBox.class).get(0).setSelectedItem(Clean2DElement.PROPERTY_VALUE_TEMPLATEBASED);
			button(panel.getEditorPanel(), "Add").doClick();
			// Add swaps the editor for the external sketch panel; Accept swaps back and stores the
			// sketch as a template.
			assertTrue(panel.getExternalPanel().isShowing());
			sketch(panel, "c1ccccc1");
			button(panel.getExternalPanel(), "Accept").doClick();
			assertTrue(panel.getEditorPanel().isShowing());
			assertEquals(1, clean.getTemplateMoleculeCount());
			assertEquals(6, clean.getTemplateMoleculeList().get(0).getAtomCount());
			assertEquals(1, find(panel.getEditorPanel(), JList.class).get(0).getModel().getSize());

			// a cancelled edit leaves the template
			find(panel.getEditorPanel(), JList.class).get(0).setSelectedIndex(0);
			button(panel.getEditorPanel(), "Edit").doClick();
			sketch(panel, "CC");
			// Cancel drops the CC sketch, so the template keeps its 6 atoms.
			button(panel.getExternalPanel(), "Cancel").doClick();
			assertEquals(6, clean.getTemplateMoleculeList().get(0).getAtomCount());

			add(panel, "Transform");
			TransformElement transform = (TransformElement) panel.getConfigList().getSelectedValue();
			JTable view = find(panel.getEditorPanel(), JTable.class).get(0);
			// A double click (click count 2) at 5,5 in the transform's structure grid opens the
			// sketch panel.
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			assertTrue(panel.getExternalPanel().isShowing());
			sketch(panel, "[N+:1](=O)[O-:2]>>[N:1](=O)=[O:2]");
			button(panel.getExternalPanel(), "Accept").doClick();
			assertTrue(panel.getEditorPanel().isShowing());
			// The accepted reaction counts 6 atoms, three on each side, and its structure string
			// comes back exactly as typed.
			assertEquals(6, transform.getMolecule().getAtomCount());
			assertEquals("[N+:1](=O)[O-:2]>>[N:1](=O)=[O:2]", transform.getStructure());
		});
	}

	@Test
	void transformTemplatesSavedToProfileAreOfferedByNewEditor() throws Exception {
		onEdt(() -> {
			AlchemistProfile profile = new AlchemistProfile();
			ConfigBuilderPanel first = show(new ConfigBuilderPanel(ConfigBuilderPanelFactory.defaultConfiguration(), profile));
			add(first, "Transform");
			JComboBox<?> names = find(first.getEditorPanel(), JComboBox.class).get(0);
			names.setSelectedItem("Nitro");
			// the save button comes first (the combo's arrow button aside)
			find(first.getEditorPanel(), JButton.class).stream().filter(b -> !(b.getParent() instanceof JComboBox))
					.findFirst().orElseThrow().doClick();
			// After the save, Nitro is the combo's only item.
			assertEquals(1, names.getItemCount());
			// leaving the editor saves it
			first.getConfigList().clearSelection();

			// The second panel shares the profile, so its new Transform editor offers the template
			// the first one saved.
			ConfigBuilderPanel second = show(new ConfigBuilderPanel(ConfigBuilderPanelFactory.defaultConfiguration(), profile));
			add(second, "Transform");
			JComboBox<?> offered = find(second.getEditorPanel(), JComboBox.class).get(0);
			assertEquals(1, offered.getItemCount());
			assertEquals("Nitro", offered.getItemAt(0).toString());
		});
	}

	/**
	 * Each frame is recorded before it is shown so closeFrames can dispose it.
	 */
	private ConfigBuilderPanel show(ConfigBuilderPanel panel) {
		JFrame frame = new JFrame();
		frames.add(frame);
		frame.add(panel);
		frame.setSize(900, 650);
		frame.setVisible(true);
		return panel;
	}

	private static ConfigElement entry(ConfigBuilderPanel panel, String id) {
		ListModel<ConfigElement> model = panel.getCatalogueList().getModel();
		for (int i = 0; i < model.getSize(); i++) {
			if (model.getElementAt(i).getId().equals(id)) {
				return model.getElementAt(i);
			}
		}
		// An unknown id fails the test with the id as its message.
		throw new AssertionError(id);
	}

	/**
	 * Selects the catalogue entry and presses Add.
	 */
	private static void add(ConfigBuilderPanel panel, String id) {
		// Selecting the entry first matters: Add acts on the catalogue selection.
		panel.getCatalogueList().setSelectedValue(entry(panel, id), true);
		panel.getAddButton().doClick();
	}

	private static void sketch(ConfigBuilderPanel panel, String structure) {
		MSketchPane pane = find(panel.getExternalPanel(), MSketchPane.class).get(0);
		// The structure is typed as text into the first text field inside the sketch pane.
		find(pane, JTextField.class).get(0).setText(structure);
	}

	private static JButton button(Container root, String text) {
		// Fails the test if no button under root has exactly this text.
		return find(root, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	private static List<String> ids(ListModel<ConfigElement> model) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++) {
			ids.add(model.getElementAt(i).getId());
		}
		return ids;
	}

	private static String write(ConfigBuilderPanel panel) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StandardizerConfigurationWriter(out).writeConfiguration(panel.getConfigElements());
		return out.toString("UTF-8");
	}

	/**
	 * The components of the type under root, in tree order.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first: a component is listed before its children, so get(0) picks the first match
		// in that order.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	private static void onEdt(Executable body) throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					body.execute();
				} catch (Throwable t) {
					throw new RuntimeException(t);
				}
			});
		} catch (InvocationTargetException e) {
			// invokeAndWait wraps the RuntimeException thrown above in an
			// InvocationTargetException, so two getCause calls reach what the test body threw; an
			// Error is rethrown unchanged, anything else as an Exception.
			Throwable cause = e.getCause().getCause();
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw (Exception) cause;
		}
	}
}
