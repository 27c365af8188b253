/*
 * Constants shared by the screens: record store names, the two default entries used when the
 * address store is empty, the default frame-rate choice and quality, the size pictures are scaled
 * to, and the version text.
 */
package pl.zenravio.kameryme;

public class Settings {

	public final static int MAX_ADDRESS = 16;

	public final static String ADDRESS_BOOK_STORE_NAME = "pl.zenravio.kameryME.AddressBook";
	public final static Address[] DEFAULT_ADDRESS = {
		new Address("Demo", "demo.camvendor.example", 82, "demo", "demo"),
		new Address("Sopot", "demo2.camvendor.example", 82, "demo", "demo")
		};

	public final static String SETTINGS_STORE_NAME = "pl.zenravio.kameryME.Settings";
	public final static byte SETTINGS_RATE = 1;
	public final static byte SETTINGS_QUALITY = 21;

	public static final int WIDTH = 120;
	public static final int HEIGHT = 94;

	public static final String VERSION = "ver. 200";

	private Settings() {
	}
}
