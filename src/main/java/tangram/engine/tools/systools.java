/*
 * Single shared instance sstl, whose payResult field yayoCallback overwrites with each billing
 * result.
 */
package tangram.engine.tools;

/**
 * The game's side of a billing result.
 */
public final class systools {
	public static systools sstl = new systools();

	// last billing result: 1 paid, 0 not
	public int payResult;

	public final void yayoCallback(int result) {
		payResult = result;
	}
}
