/*
 * Stand-in for the chemistry toolkit's structure search options (not available here): the
 * search type and the exact-bond, exact-query-atom and undefined-R-atom settings, written by
 * toString() as "key:value" words that setOptions reads back.
 */
package beldetia.sss.search;

public class MolSearchOptions {

	private int searchType;
	private boolean exactBondMatching;
	private boolean exactQueryAtomMatching;
	private int undefinedRAtom;

	/**
	 * @param searchType 7 = exact fragment match, 2 = default search
	 */
	public MolSearchOptions(int searchType) {
		this.searchType = searchType;
	}

	public int getSearchType() {
		return searchType;
	}

	public boolean isExactBondMatching() {
		return exactBondMatching;
	}

	public void setExactBondMatching(boolean exactBondMatching) {
		this.exactBondMatching = exactBondMatching;
	}

	public boolean isExactQueryAtomMatching() {
		return exactQueryAtomMatching;
	}

	public void setExactQueryAtomMatching(boolean exactQueryAtomMatching) {
		this.exactQueryAtomMatching = exactQueryAtomMatching;
	}

	/**
	 * @return 1 = undefined R-atoms match exactly, 0 = off
	 */
	public int getUndefinedRAtom() {
		return undefinedRAtom;
	}

	public void setUndefinedRAtom(int undefinedRAtom) {
		this.undefinedRAtom = undefinedRAtom;
	}

	/**
	 * Reads whitespace-separated "key:value" words, as written by toString(); unknown keys are
	 * ignored.
	 */
	public void setOptions(String options) {
		for (String word : options.trim().split("\\s+")) {
			int colon = word.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String value = word.substring(colon + 1);
			switch (word.substring(0, colon)) {
				case "searchType" -> searchType = Integer.parseInt(value);
				case "exactBondMatching" -> exactBondMatching = Boolean.parseBoolean(value);
				case "exactQueryAtomMatching" -> exactQueryAtomMatching = Boolean.parseBoolean(value);
				case "undefinedRAtom" -> undefinedRAtom = Integer.parseInt(value);
				default -> {
				}
			}
		}
	}

	/**
	 * Copies the options into target. The search type is the target's own (its constructor
	 * argument), so it is not copied.
	 */
	public void clonecopyOptions(MolSearchOptions target) {
		target.exactBondMatching = exactBondMatching;
		target.exactQueryAtomMatching = exactQueryAtomMatching;
		target.undefinedRAtom = undefinedRAtom;
	}

	@Override
	public String toString() {
		return "searchType:" + searchType + " exactBondMatching:" + exactBondMatching
				+ " exactQueryAtomMatching:" + exactQueryAtomMatching + " undefinedRAtom:" + undefinedRAtom;
	}
}
