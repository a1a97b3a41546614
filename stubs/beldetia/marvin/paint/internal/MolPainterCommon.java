/*
 * Stand-in for the chemistry toolkit's shared painter settings (not available here): the display
 * option bit fields, kept as values (the CDK depiction does not read them).
 */
package beldetia.marvin.paint.internal;

public class MolPainterCommon {

	/** Display option bit: implicit hydrogens shown on hetero atoms (cleared for "off"). */
	public static final int IMPLICIT_H_HETERO = 0x200;

	private int dispopts = IMPLICIT_H_HETERO;
	private int dispoptsExt;

	public int getDispopts() {
		return dispopts;
	}

	public void setDispopts(int dispopts) {
		this.dispopts = dispopts;
	}

	public int getDispoptsExt() {
		return dispoptsExt;
	}

	public void setDispoptsExt(int dispoptsExt) {
		this.dispoptsExt = dispoptsExt;
	}
}
