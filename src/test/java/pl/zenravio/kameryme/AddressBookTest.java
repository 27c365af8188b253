/*
 * Exercises the address book screen through its commands, starting each test from the empty record
 * store that MidletTest sets up. Each test drives the list and the address form, then checks the
 * visible rows, the stored rows, or both. saved() compares against what a freshly built
 * AddressBook reads from storage, so persisted state is tested separately from the on-screen list.
 * Every test relies on the two seeded rows, Demo then Sopot, being present at the start.
 */
package pl.zenravio.kameryme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class AddressBookTest extends MidletTest {

    /** The rows that a new AddressBook reads back from the record store. */
    private String[] saved() {
        // A second instance builds its rows from the record store alone, so a change that only
        // altered the on-screen list would not show up here.
        AddressBook reloaded = new AddressBook();
        reloaded.build();
        return rows(reloaded);
    }

    /**
     * Form items are addressed by position: 0 is the title, 1 the URL, 2 the port.
     */
    private void fill(String title, String url, String port) {
        ((TextField) main.addressForm.get(0)).setString(title);
        ((TextField) main.addressForm.get(1)).setString(url);
        ((TextField) main.addressForm.get(2)).setString(port);
    }

    @Test
    public void emptyStoreIsSeededWithTheDefaultsAndBackReturns() throws Exception {
        // The store starts empty, so opening the list must seed it with the defaults.
        press(main.mainForm, "Connect");
        waitFor(main.addressBook);
        String[] defaults = {"Demo", "Sopot"};
        assertArrayEquals(defaults, rows(main.addressBook));
        // Seeding also writes the defaults to storage, not only to the list.
        assertArrayEquals(defaults, saved());

        press(main.addressBook, "Back");
        waitFor(main.mainForm);
    }

    @Test
    public void newAddressIsAppendedAndSaved() throws Exception {
        press(main.addressBook, "New address");
        waitFor(main.addressForm);
        assertEquals("New address", main.addressForm.getTitle());
        fill("Home", "127.0.0.1", "8080");
        // Accept appends the new entry after the existing rows, making Home the third row.
        press(main.addressForm, "Accept");
        waitFor(main.addressBook);
        assertArrayEquals(new String[] {"Demo", "Sopot", "Home"}, saved());

        press(main.addressBook, "New address");
        // Cancel must discard the entry even though an empty URL was typed, so the count stays at
        // 3.
        fill("Away", "", "1");
        press(main.addressForm, "Cancel");
        waitFor(main.addressBook);
        assertEquals(3, main.addressBook.size());
    }

    @Test
    public void emptyTitleShowsTheAlertAndAddsNothing() throws Exception {
        press(main.addressBook, "New address");
        waitFor(main.addressForm);
        // A new form opens with an empty title, so Accept shows an alert instead of adding a row.
        press(main.addressForm, "Accept");
        waitUntil("alert", () -> main.display.getCurrent() instanceof Alert);
        assertEquals("Empty title", main.display.getCurrent().getTitle());
        assertEquals(2, main.addressBook.size());
        // Neither the list nor the store grows from the rejected entry.
        assertEquals(2, saved().length);
    }

    @Test
    public void changeReplacesTheSelectedRow() throws Exception {
        // Change pre-fills the form from the selected row, here Sopot with port 82.
        main.addressBook.setSelectedIndex(1, true);
        press(main.addressBook, "Change");
        waitFor(main.addressForm);
        assertEquals("Sopot", ((TextField) main.addressForm.get(0)).getString());
        assertEquals("82", ((TextField) main.addressForm.get(2)).getString());
        fill("Gdynia", "127.0.0.1", "8080");
        press(main.addressForm, "Accept");
        waitFor(main.addressBook);
        assertArrayEquals(new String[] {"Demo", "Gdynia"}, saved());
    }

    @Test
    public void removeDeletesTheSelectedRow() throws Exception {
        main.addressBook.setSelectedIndex(0, true);
        press(main.addressBook, "Remove");
        // Remove acts at once without opening a form, so no waitFor is needed before reading
        // storage.
        assertArrayEquals(new String[] {"Sopot"}, saved());
    }

    @Test
    public void raiseAndLowerMoveRowsWithinTheList() throws Exception {
        main.addressBook.setSelectedIndex(1, true);
        // Raise moves Sopot from row 1 to row 0, and the selection follows it to 0; a second Raise
        // at row 0 changes nothing.
        press(main.addressBook, "Raise");
        assertArrayEquals(new String[] {"Sopot", "Demo"}, saved());
        assertEquals(0, main.addressBook.getSelectedIndex());
        press(main.addressBook, "Raise");
        assertArrayEquals(new String[] {"Sopot", "Demo"}, saved());

        // Lower moves the selected row from 0 back to 1; a second Lower on the last row leaves the
        // order unchanged.
        press(main.addressBook, "Lower");
        assertArrayEquals(new String[] {"Demo", "Sopot"}, saved());
        assertEquals(1, main.addressBook.getSelectedIndex());
        press(main.addressBook, "Lower");
        assertArrayEquals(new String[] {"Demo", "Sopot"}, saved());
    }
}
