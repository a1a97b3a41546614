/*
 * Builds a configuration as a list of elements chosen from a catalogue and edits the selected one.
 * The constructor makes one catalogue template per configuration Element. Every add path (double
 * click, Add, drop or paste) goes through addFromCatalogue, which creates a fresh element by id,
 * so templates never enter the configuration. Each listed element gets the repaint listener, and
 * those with ExternalEditorSupport also get the editor-mode listener; removal and replacement
 * detach both. Selecting an entry shows its editor, one cached instance per editor class, saved to
 * the profile when left. An "external" editor mode switches the card layout to the external card.
 */
package beldetia.alchemist.configbuilder;

import beldetia.alchemist.AlchemistProfile;
import beldetia.alchemist.configbuilder.configuration.Configuration;
import beldetia.alchemist.configbuilder.configuration.Element;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

/**
 * The configuration builder: a catalogue of the configuration's elements (filterable by tag), the
 * configuration being built (entries added by double click, the Add button or drag and drop) and
 * the editor of the selected entry. While an entry is in "external" editor mode, its external editor
 * replaces the whole builder.
 */
@Deprecated
public class ConfigBuilderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The first item of the tag combo, which matches every catalogue entry. A catalogue tag equal
	 * to it is not added a second time.
	 */
	private static final String ALL_TAGS = "All";
	/**
	 * Card names passed to CardLayout.show; they must match the names used in the constructor's
	 * add calls.
	 */
	private static final String CARD_BUILDER = "builder";
	private static final String CARD_EXTERNAL = "external";

	/**
	 * Holds the editors' persistent state: it is read when an editor class is first created and
	 * written each time that editor is left.
	 */
	private final AlchemistProfile profile;
	private final ConfigElementFactory configElementFactory;

	/** One instance per configuration Element, in configuration order. */
	private final List<ConfigElement> catalogue = new ArrayList<>();

	/**
	 * These components are created lazily by their getters and are null until then, so other code
	 * reaches them only through the getters.
	 */
	private JComboBox<String> tagCombo = null;
	private JList<ConfigElement> catalogueList = null;
	private JList<ConfigElement> configList = null;
	private DefaultListModel<ConfigElement> configModel = null;
	private JButton addButton = null;
	private JButton removeButton = null;
	private JButton upButton = null;
	private JButton downButton = null;
	private JPanel editorPanel = null;
	private JPanel externalPanel = null;

	/** The editors made so far, one per editor class. */
	private final Map<Class<? extends ConfigElementEditor>, ConfigElementEditor> editors = new HashMap<>();

	/** The editor of the selected configuration entry, or null. */
	private ConfigElementEditor editor = null;

	/**
	 * Shows the external editor while an entry is in "external" mode, the builder otherwise.
	 */
	private final PropertyChangeListener editorModeListener = evt -> {
		// The cast holds because this listener is registered only on elements that implement
		// ExternalEditorSupport, in addConfigElement.
		ExternalEditorSupport element = (ExternalEditorSupport) evt.getSource();
		// Any other new value, including null, returns to the builder card.
		if ("external".equals(evt.getNewValue())) {
			showExternalEditor(element);
		} else {
			((CardLayout) getLayout()).show(this, CARD_BUILDER);
			// The repaint makes the list show the entry as the external editor left it.
			getConfigList().repaint();
		}
	};

	/** Repaints the configuration list when an entry's name, icon or validity changes. */
	private final PropertyChangeListener repaintListener = evt -> getConfigList().repaint();

	public ConfigBuilderPanel(Configuration configuration, AlchemistProfile profile) {
		// CardLayout shows the first card added, so the builder is visible at start.
		super(new CardLayout());
		this.profile = profile;
		this.configElementFactory = new ConfigElementFactory(configuration);
		// Catalogue order follows the factory's Element order. These instances serve only for
		// display, tag filtering, licensing and dragging.
		for (Element element : configElementFactory.getElements()) {
			catalogue.add(configElementFactory.create(element));
		}
		// The builder panel creates the tag combo, which reads the catalogue, so the catalogue
		// must be filled first.
		add(getBuilderPanel(), CARD_BUILDER);
		add(getExternalPanel(), CARD_EXTERNAL);
		// A DefaultComboBoxModel selects its first added item, so the catalogue starts out showing
		// every entry.
		filterCatalogue();
	}

	/**
	 * Checks every catalogue entry that names a licence; unlicensed entries are shown with their
	 * disabled icon and cannot be added.
	 */
	public void setLicenseSupport(MarvinLicenseSupport licenseSupport) {
		for (ConfigElement element : catalogue) {
			// Entries without a licence name are left as they are.
			if (element.getLicenseName() != null) {
				element.setLicensed(licenseSupport.isLicensed(element));
			}
		}
		// The renderer disables unlicensed entries, so a repaint is needed for the new flags to
		// show.
		getCatalogueList().repaint();
	}

	public ConfigElementFactory getConfigElementFactory() {
		return configElementFactory;
	}

	/**
	 * @return the entries of the configuration, in order
	 */
	public ConfigElement[] getConfigElements() {
		// The array is a new snapshot of the list order, but the elements in it are the same
		// objects the panel edits.
		ConfigElement[] elements = new ConfigElement[getConfigModel().size()];
		getConfigModel().copyInto(elements);
		return elements;
	}

	/**
	 * Replaces the configuration with the given entries.
	 */
	public void setConfigElements(ConfigElement[] elements) {
		// Clearing the selection first triggers showEditor(null), so the open editor saves to the
		// profile before its element is dropped.
		getConfigList().clearSelection();
		// The old entries stop repainting the list or switching cards.
		for (ConfigElement element : getConfigElements()) {
			unlisten(element);
		}
		getConfigModel().clear();
		// The given elements are used as they are, not copied, and are appended in array order,
		// each getting the panel's listeners.
		for (ConfigElement element : elements) {
			addConfigElement(element, getConfigModel().size());
		}
	}

	/**
	 * Adds a new element made from the catalogue entry at index, if the entry is licensed, and
	 * selects it.
	 */
	private void addFromCatalogue(ConfigElement entry, int index) {
		// The value is null when nothing is selected in the catalogue. Unlicensed entries are
		// refused without a message.
		if (entry == null || !entry.isLicensed()) {
			return;
		}
		// A new instance is made from the entry's id, so each added element is independent of its
		// template and of every other entry.
		addConfigElement((ConfigElement) configElementFactory.create(entry.getId()), index);
		// Selecting the new entry opens its editor through the list selection listener.
		getConfigList().setSelectedIndex(index);
	}

	private void addConfigElement(ConfigElement element, int index) {
		// This listener sees every property change of the element, so any change repaints the
		// list.
		element.addPropertyChangeListener(repaintListener);
		if (element instanceof ExternalEditorSupport) {
			element.addPropertyChangeListener("Editormode", editorModeListener);
		}
		// The index must lie in 0..size; an index from an insert-mode drop or from size() meets
		// this.
		getConfigModel().add(index, element);
	}

	private void unlisten(ConfigElement element) {
		element.removePropertyChangeListener(repaintListener);
		element.removePropertyChangeListener("Editormode", editorModeListener);
	}

	private void removeSelected() {
		int index = getConfigList().getSelectedIndex();
		if (index != -1) {
			unlisten(getConfigModel().remove(index));
			// With 3 entries, removing index 2 selects index 1; otherwise the entry that moved
			// into the removed slot is selected.
			getConfigList().setSelectedIndex(Math.min(index, getConfigModel().size() - 1));
		}
	}

	private void moveSelected(int offset) {
		int index = getConfigList().getSelectedIndex();
		// Up passes -1 and Down passes +1. For example, Up on index 0 gives target -1, so nothing
		// moves.
		int target = index + offset;
		if (index != -1 && target >= 0 && target < getConfigModel().size()) {
			ConfigElement element = getConfigModel().get(index);
			// The two entries are swapped in place, and the selection follows the moved entry.
			getConfigModel().set(index, getConfigModel().get(target));
			getConfigModel().set(target, element);
			getConfigList().setSelectedIndex(target);
		}
	}

	/**
	 * Fills the catalogue list with the entries that have the selected tag.
	 */
	private void filterCatalogue() {
		// The combo holds only strings. "All" is tested first, so hasTag is never asked about it.
		Object tag = getTagCombo().getSelectedItem();
		DefaultListModel<ConfigElement> model = new DefaultListModel<>();
		for (ConfigElement element : catalogue) {
			if (ALL_TAGS.equals(tag) || element.hasTag((String) tag)) {
				model.addElement(element);
			}
		}
		// A new model replaces the old one, so each filter change clears the catalogue selection.
		getCatalogueList().setModel(model);
	}

	/**
	 * Leaves the current editor (saving it to the profile) and shows the editor of the element.
	 */
	private void showEditor(ConfigElement element) {
		// Saving before the switch keeps in the profile whatever the outgoing editor holds, for
		// example templates.
		if (editor instanceof AlchemistProfileSupport) {
			((AlchemistProfileSupport) editor).saveToProfile(profile);
		}
		editor = null;
		getEditorPanel().removeAll();
		// A null element, meaning the selection was cleared, leaves the editor area empty.
		if (element != null) {
			editor = getEditor(element);
			getEditorPanel().add(editor.getMainPanel(), BorderLayout.CENTER);
		}
		// The panel is already showing, so it needs a relayout and repaint after its children
		// change.
		getEditorPanel().revalidate();
		getEditorPanel().repaint();
	}

	/**
	 * @return the editor of the element's class, set to the element; each editor class is created
	 *         once, and loads from the profile then
	 */
	private ConfigElementEditor getEditor(ConfigElement element) {
		Class<? extends ConfigElementEditor> editorClass = getEditorClass(element);
		ConfigElementEditor elementEditor = editors.get(editorClass);
		// Each editor class is created once through its no-argument constructor and then reused
		// for every element mapped to it, which is why setElement runs on every call.
		if (elementEditor == null) {
			elementEditor = newInstance(editorClass);
			editors.put(editorClass, elementEditor);
			if (elementEditor instanceof AlchemistProfileSupport) {
				// The editor is pointed at an element before it reads the profile, so it is never
				// loading without one.
				elementEditor.setElement(element);
				((AlchemistProfileSupport) elementEditor).loadFromProfile(profile);
			}
		}
		// also after loading, which may leave the editor on a copy of the element
		elementEditor.setElement(element);
		return elementEditor;
	}

	/**
	 * @return the editor class of the configuration Element with the element's id, or else of the
	 *         first one with its class
	 */
	private Class<? extends ConfigElementEditor> getEditorClass(ConfigElement element) {
		// A match on id wins first, so Elements that share one element class can still have
		// different editors.
		for (Element e : configElementFactory.getElements()) {
			if (e.id().equals(element.getId())) {
				return e.editorClass();
			}
		}
		// Otherwise the first Element in configuration order with the same element class decides.
		for (Element e : configElementFactory.getElements()) {
			if (e.elementClass() == element.getClass()) {
				return e.editorClass();
			}
		}
		// This applies when neither id nor class matches any Element.
		return BasicConfigElementEditor.class;
	}

	private void showExternalEditor(ExternalEditorSupport element) {
		// An external editor is stored on its element once created and reused on later switches.
		ConfigElementEditor external = element.getExternalEditor();
		if (external == null) {
			try {
				// The class is loaded by name and built with its no-argument constructor. A class
				// that is not a ConfigElementEditor fails with ClassCastException.
				external = (ConfigElementEditor) newInstance(Class.forName(element.getExternalEditorClassName()));
			} catch (ClassNotFoundException e) {
				// An unknown class name surfaces as an unchecked exception from the property
				// change that asked for external mode.
				throw new IllegalStateException(e);
			}
			element.setExternalEditor(external);
		}
		// The cast holds because the element came in through addConfigElement, which takes
		// ConfigElements.
		external.setElement((ConfigElement) element);
		getExternalPanel().removeAll();
		getExternalPanel().add(external.getMainPanel(), BorderLayout.CENTER);
		getExternalPanel().revalidate();
		((CardLayout) getLayout()).show(this, CARD_EXTERNAL);
	}

	/**
	 * This requires a public no-argument constructor. Any reflective failure, including an
	 * exception thrown by the constructor itself, is rethrown unchecked with the type's name.
	 */
	private static <T> T newInstance(Class<T> type) {
		try {
			return type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
	}

	private JComponent getBuilderPanel() {
		JPanel cataloguePanel = new JPanel(new FormLayout("4dlu, default, 2dlu, fill:default:grow, 4dlu",
				"4dlu, default, 2dlu, fill:default:grow, 4dlu"));
		CellConstraints cc = new CellConstraints();
		cataloguePanel.add(new JLabel("Tag:"), cc.xy(2, 2));
		cataloguePanel.add(getTagCombo(), cc.xy(4, 2));
		// The catalogue list spans the label and combo columns, from column 2 through 4.
		cataloguePanel.add(new JScrollPane(getCatalogueList()), cc.xyw(2, 4, 3));

		JPanel configPanel = new JPanel(new FormLayout("4dlu, fill:default:grow, 4dlu, default, 4dlu",
				"4dlu, default, 2dlu, default, 2dlu, default, 2dlu, default, fill:default:grow, 4dlu"));
		// The configuration list spans eight rows beside the four stacked buttons; the last of
		// those rows grows.
		configPanel.add(new JScrollPane(getConfigList()), cc.xywh(2, 2, 1, 8));
		configPanel.add(getAddButton(), cc.xy(4, 2));
		configPanel.add(getRemoveButton(), cc.xy(4, 4));
		configPanel.add(getUpButton(), cc.xy(4, 6));
		configPanel.add(getDownButton(), cc.xy(4, 8));

		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, configPanel, getEditorPanel());
		// Extra height goes 40% to the configuration list and 60% to the editor; extra width goes
		// 30% to the catalogue.
		right.setResizeWeight(0.4);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, cataloguePanel, right);
		split.setResizeWeight(0.3);
		return split;
	}

	protected JComboBox<String> getTagCombo() {
		if (tagCombo == null) {
			DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
			model.addElement(ALL_TAGS);
			for (ConfigElement element : catalogue) {
				for (String tag : element.getTags()) {
					// Each tag appears once, in order of first appearance. For example, entries
					// tagged [a, b] and [b, c] give All, a, b, c.
					if (model.getIndexOf(tag) == -1) {
						model.addElement(tag);
					}
				}
			}
			tagCombo = new JComboBox<>(model);
			// The catalogue is refiltered on every change of the combo's selection.
			tagCombo.addActionListener(e -> filterCatalogue());
		}
		return tagCombo;
	}

	protected JList<ConfigElement> getCatalogueList() {
		if (catalogueList == null) {
			catalogueList = new JList<>();
			catalogueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			catalogueList.setCellRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					// The super call sets selection colours and focus; the text and icons are then
					// replaced with the element's own.
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					ConfigElement element = (ConfigElement) value;
					setText(element.getName());
					setToolTipText(element.getTooltip());
					setIcon(element.getDefaultIcon());
					setDisabledIcon(element.getDisabledIcon());
					// A disabled label draws the disabled icon, which marks unlicensed entries.
					setEnabled(element.isLicensed());
					return this;
				}
			});
			catalogueList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// The first click selects the entry, and the second adds it at the end of the
					// configuration.
					if (e.getClickCount() == 2) {
						addFromCatalogue(catalogueList.getSelectedValue(), getConfigModel().size());
					}
				}
			});
			catalogueList.setDragEnabled(true);
			catalogueList.setTransferHandler(new TransferHandler() {
				private static final long serialVersionUID = 1L;

				@Override
				public int getSourceActions(JComponent c) {
					// Copy only, so a drop never removes the entry from the catalogue.
					return COPY;
				}

				@Override
				protected Transferable createTransferable(JComponent c) {
					ConfigElement element = catalogueList.getSelectedValue();
					// The template itself serves as the Transferable. Returning null starts no
					// drag when nothing is selected or the entry is unlicensed.
					return element != null && element.isLicensed() ? element : null;
				}
			});
		}
		return catalogueList;
	}

	private DefaultListModel<ConfigElement> getConfigModel() {
		if (configModel == null) {
			configModel = new DefaultListModel<>();
		}
		return configModel;
	}

	protected JList<ConfigElement> getConfigList() {
		if (configList == null) {
			// This list shares the model that getConfigElements, setConfigElements and every add
			// path use.
			configList = new JList<>(getConfigModel());
			configList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			configList.setCellRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					ConfigElement element = (ConfigElement) value;
					setText(element.getName());
					setToolTipText(element.getTooltip());
					setIcon(element.getIcon());
					return this;
				}
			});
			configList.addListSelectionListener(e -> {
				// Waiting until the selection stops adjusting avoids switching editors repeatedly
				// while the mouse drags the selection.
				if (!e.getValueIsAdjusting()) {
					showEditor(configList.getSelectedValue());
				}
			});
			// Insert mode reports drop positions between entries, from 0 to size.
			configList.setDropMode(javax.swing.DropMode.INSERT);
			configList.setTransferHandler(new TransferHandler() {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean canImport(TransferSupport support) {
					// Any transfer offering ConfigElement.FLAVOR is accepted, whether it comes
					// from a drop or a paste.
					return support.isDataFlavorSupported(ConfigElement.FLAVOR);
				}

				/**
				 * Adds a new element made from the dropped catalogue entry at the drop location (at
				 * the end when pasted).
				 */
				@Override
				public boolean importData(TransferSupport support) {
					if (!canImport(support)) {
						return false;
					}
					try {
						ConfigElement entry = (ConfigElement) support.getTransferable().getTransferData(ConfigElement.FLAVOR);
						// Dropping between the first and second entries gives index 1; a paste
						// appends.
						int index = support.isDrop() ? ((JList.DropLocation) support.getDropLocation()).getIndex()
								: getConfigModel().size();
						addFromCatalogue(entry, index);
						return true;
					} catch (Exception e) {
						// A failure reading the transfer data reports the import as failed, with
						// no message shown.
						return false;
					}
				}
			});
		}
		return configList;
	}

	protected JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton("Add");
			// The selected catalogue entry is appended; nothing happens when no entry is selected.
			addButton.addActionListener(e -> addFromCatalogue(getCatalogueList().getSelectedValue(), getConfigModel().size()));
		}
		return addButton;
	}

	protected JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton("Remove");
			removeButton.addActionListener(e -> removeSelected());
		}
		return removeButton;
	}

	protected JButton getUpButton() {
		if (upButton == null) {
			upButton = new JButton("Up");
			upButton.addActionListener(e -> moveSelected(-1));
		}
		return upButton;
	}

	protected JButton getDownButton() {
		if (downButton == null) {
			downButton = new JButton("Down");
			downButton.addActionListener(e -> moveSelected(1));
		}
		return downButton;
	}

	protected JPanel getEditorPanel() {
		if (editorPanel == null) {
			editorPanel = new JPanel(new BorderLayout());
			editorPanel.setBorder(BorderFactory.createTitledBorder("Editor"));
		}
		return editorPanel;
	}

	protected JPanel getExternalPanel() {
		if (externalPanel == null) {
			externalPanel = new JPanel(new BorderLayout());
		}
		return externalPanel;
	}
}
