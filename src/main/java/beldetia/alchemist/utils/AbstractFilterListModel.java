package beldetia.alchemist.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model that shows only the elements its {@link #filter(Object)} accepts. getSize and
 * getElementAt, and the indexes of setElementAt, refer to the shown (filtered) elements.
 */
@Deprecated
public abstract class AbstractFilterListModel extends AbstractListModel<Object> {

	private static final long serialVersionUID = 1L;

	private final List<Object> elements = new ArrayList<>();
	private final List<Object> shown = new ArrayList<>();

	/**
	 * Whether the element is shown.
	 */
	protected abstract boolean filter(Object element);

	/**
	 * Applies {@link #filter(Object)} to all elements again, e.g. after the filter text changed.
	 */
	public void filter() {
		int size = shown.size();
		shown.clear();
		if (size > 0) {
			fireIntervalRemoved(this, 0, size - 1);
		}
		for (Object element : elements) {
			if (filter(element)) {
				shown.add(element);
			}
		}
		if (!shown.isEmpty()) {
			fireIntervalAdded(this, 0, shown.size() - 1);
		}
	}

	@Override
	public int getSize() {
		return shown.size();
	}

	@Override
	public Object getElementAt(int index) {
		return shown.get(index);
	}

	/**
	 * The index of the element among all elements, or -1.
	 */
	public int getUnfilteredIndexOf(Object element) {
		return elements.indexOf(element);
	}

	/**
	 * All elements, shown or not.
	 */
	public Enumeration<Object> elements() {
		return Collections.enumeration(new ArrayList<>(elements));
	}

	public void clear() {
		int size = shown.size();
		elements.clear();
		shown.clear();
		if (size > 0) {
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	public void addElement(Object element) {
		elements.add(element);
		if (filter(element)) {
			shown.add(element);
			fireIntervalAdded(this, shown.size() - 1, shown.size() - 1);
		}
	}

	/**
	 * Replaces the shown element at the index; the new element leaves the view if the filter
	 * rejects it.
	 */
	public void setElementAt(Object element, int index) {
		elements.set(elements.indexOf(shown.get(index)), element);
		if (filter(element)) {
			shown.set(index, element);
			fireContentsChanged(this, index, index);
		} else {
			shown.remove(index);
			fireIntervalRemoved(this, index, index);
		}
	}
}
