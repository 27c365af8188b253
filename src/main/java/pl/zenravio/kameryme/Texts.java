/*
 * Holds the application title shown on several screens.
 */
package pl.zenravio.kameryme;

public class Texts {
	public final static String KAMERY_TITLE = "Mobile VDR-C";
	private Texts() {
	}
}
