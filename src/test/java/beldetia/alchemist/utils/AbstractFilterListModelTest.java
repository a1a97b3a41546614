/*
 * Tests a list model whose view holds only the elements an anonymous subclass accepts, here those
 * whose text starts with the shared prefix field. getSize and getElementAt give the filtered view,
 * while elements() and getUnfilteredIndexOf work on the whole list. A listener added after the
 * first elements checks that each add or remove event leaves the size it has counted equal to the
 * model's size. The test then changes the prefix, refilters, replaces, adds and clears elements.
 */
package beldetia.alchemist.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

@Deprecated
class AbstractFilterListModelTest {

	/**
	 * The empty prefix accepts every element, because every string starts with "".
	 */
	private String prefix = "";

	private final AbstractFilterListModel model = new AbstractFilterListModel() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean filter(Object element) {
			return element.toString().startsWith(prefix);
		}
	};

	private List<Object> shown() {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++) {
			list.add(model.getElementAt(i));
		}
		return list;
	}

	@Test
	void showsTheAcceptedElementsAndKnowsTheirPlaceInTheWholeList() {
		for (String s : new String[] { "ab", "b", "ac" }) {
			model.addElement(s);
		}
		// Every event leaves a listener with a size that matches what it was told.
		int[] size = { model.getSize() };
		model.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				// Index0 and index1 are both inclusive, so an interval from 0 to 1 counts as 2
				// elements.
				size[0] += e.getIndex1() - e.getIndex0() + 1;
				assertEquals(size[0], model.getSize());
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				size[0] -= e.getIndex1() - e.getIndex0() + 1;
				assertEquals(size[0], model.getSize());
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				assertEquals(size[0], model.getSize());
			}
		});

		prefix = "a";
		model.filter();
		assertEquals(List.of("ab", "ac"), shown());
		// The view holds "ab" and "ac", but the whole list is "ab", "b", "ac", so "ac" is at
		// unfiltered index 2; an absent element gives -1.
		assertEquals(2, model.getUnfilteredIndexOf("ac"));
		assertEquals(-1, model.getUnfilteredIndexOf("x"));

		// Replacing a shown element: kept in view if accepted, dropped from it otherwise.
		model.setElementAt("ad", 1);
		assertEquals(List.of("ab", "ad"), shown());
		// View index 0 is "ab" at whole index 0, and "zz" fails the "a" prefix, so only "ad" stays
		// in view.
		model.setElementAt("zz", 0);
		assertEquals(List.of("ad"), shown());
		assertEquals(List.of("zz", "b", "ad"), Collections.list(model.elements()));

		// "b2" is stored but rejected, so only "a2" joins the view after "ad".
		model.addElement("b2");
		model.addElement("a2");
		assertEquals(List.of("ad", "a2"), shown());
		model.clear();
		assertEquals(0, model.getSize());
	}
}
