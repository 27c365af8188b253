/*
 * Shows the stored camera addresses as a selectable list and persists them in a record store. Each
 * entry lives in two places that must agree: the list rows supply the order and the names, and a
 * hashtable maps each name to its Address. save() walks the rows in order and looks each name up
 * in the table. build() must run after Main is constructed, because it fetches Main and loads the
 * store. Choosing an entry shows the image form and hands the Address to VideoConnection.connect.
 */
package pl.zenravio.kameryme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class AddressBook extends List implements CommandListener {
    private Image addressImg;
    private Main main;
    /**
     * Keyed by entry name, so entries with the same name share one Address. The rows themselves
     * carry only the name.
     */
    private Hashtable addressList = new Hashtable();

    private Command newAddressCommand = new Command("New address", Command.SCREEN, 1);
    private Command changeCommand = new Command("Change", Command.SCREEN, 1);
    private Command removeCommand = new Command("Remove", Command.SCREEN, 1);
    private Command raiseCommand = new Command("Raise", Command.SCREEN, 1);
    private Command lowerCommand = new Command("Lower", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);

    public AddressBook() {
        super("Address Book", List.IMPLICIT);
        addCommand(newAddressCommand);
        addCommand(changeCommand);
        addCommand(removeCommand);
        addCommand(raiseCommand);
        addCommand(lowerCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Call once before use. It caches Main, loads the row icon (left null if the resource cannot
     * be read) and fills the list from the store.
     */
    public void build() {
        main = Main.getMain();

        try {
            addressImg = Image.createImage("/img/c.png");
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
        }

        load();
    }

    /**
     * Appends the entry at the end of the list, then rewrites the whole store so record order
     * follows row order.
     */
    public void addAddress(Address address) {
        addressList.put(address.name, address);
        append(address.name, addressImg);
        save();
    }

    /**
     * Row i keeps its position. Its text becomes the new name, that name maps to the new Address,
     * and the store is rewritten.
     */
    public void changeAddress(int i, Address address) {
        addressList.put(address.name, address);
        set(i, address.name, addressImg);
        save();
    }

    public void commandAction(Command c, Displayable d) {
        // In an IMPLICIT list, choosing a row fires SELECT_COMMAND. The image form is titled for
        // camera 1 and shown before the connection starts.
        if(c==List.SELECT_COMMAND) {
            int sel = getSelectedIndex();
            if(sel < 0)
                return;
            ImageForm imageForm = Main.getMain().imageForm;
            imageForm.setTitle("Camera: 1");
            main.display.setCurrent(imageForm);
            Address address = (Address)addressList.get(getString(sel));
            VideoConnection.connect(address);
        } else if(c==newAddressCommand) {
            main.addressForm.loadForm();
            main.display.setCurrent(main.addressForm);
        } else if(c==changeCommand) {
            int sel = getSelectedIndex();
            if(sel < 0)
                return;
            main.addressForm.loadForm(sel, (Address)addressList.get(getString(sel)));
            main.display.setCurrent(main.addressForm);
        	save();
        } else if(c==removeCommand) {
            int sel = getSelectedIndex();
            if(sel < 0)
                return;
            String name = getString(sel);
            delete(sel);
            addressList.remove(name);
        	save();
            main.display.setCurrent(this);
        } else if(c==raiseCommand) {
            int sel = getSelectedIndex();
            // Row 0 cannot move up, and -1 (no selection) also returns here.
            if(sel <= 0)
                return;

            String text = getString(sel);
            delete(sel);
            // Raising is a delete followed by an insert one slot higher. For example, rows A,B,C
            // with B selected (index 1) become B,A,C, and the selection follows to 0. Only the
            // list changes, because save() takes the order from the rows.
            insert(sel-1,text, addressImg);
            setSelectedIndex(sel-1, true);

        	save();
        } else if(c==lowerCommand) {
            int sel = getSelectedIndex();
            // The last row cannot move down. For example, with 3 rows, sel 2 returns here.
            if(sel >= size()-1)
                return;

            String text = getString(sel);
            delete(sel);
            insert(sel+1,text, addressImg);
            setSelectedIndex(sel+1, true);

        	save();
        } else if(c==backCommand) {
            main.display.setCurrent(main.mainForm);
        }
    }

    /**
     * On the first run, with an empty store, the list is filled from Settings.DEFAULT_ADDRESS and
     * saved so the next load finds records. Any error is printed and keeps whatever rows were
     * already added.
     */
    private void load() {
        try {
            RecordStore rs = RecordStore.openRecordStore(Settings.ADDRESS_BOOK_STORE_NAME, true);
            int numRecords = rs.getNumRecords();
            if(numRecords == 0) {
                rs.closeRecordStore();

                for(int i=0; i<Settings.DEFAULT_ADDRESS.length; i++) {
                    addressList.put(Settings.DEFAULT_ADDRESS[i].name, Settings.DEFAULT_ADDRESS[i]);
                    append(Settings.DEFAULT_ADDRESS[i].name, addressImg);
                }

                save();
                return;
            }
            // Record ids run from 1 without gaps, because save() always recreates the store before
            // adding. So record i becomes row i-1.
            for(int i=1; i<=numRecords; i++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(i)));
                // Java evaluates arguments left to right, so the fields are read in the order
                // save() writes them: name, url, port, login, password.
                Address address = new Address(in.readUTF(), in.readUTF(), in.readInt(), in.readUTF(), in.readUTF());
                addressList.put(address.name, address);
                append(address.name, addressImg);
            }
            rs.closeRecordStore();
        } catch(RecordStoreException ex) {
            ex.printStackTrace();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the store from scratch. The old store is deleted, and each row is written in order
     * as one record. The store is closed even if a write throws.
     */
    private void save() {
        try {
            RecordStore.deleteRecordStore(Settings.ADDRESS_BOOK_STORE_NAME);
            RecordStore rs = RecordStore.openRecordStore(Settings.ADDRESS_BOOK_STORE_NAME, true);
            try {
                for(int i=0; i<size(); i++) {
                    Address address = (Address)addressList.get(getString(i));
                    // writeUTF prefixes each string with a two-byte length, so a record is four
                    // length-prefixed strings with a four-byte port between url and login.
                    ByteArrayOutputStream outBA = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(outBA);
                    out.writeUTF(address.name);
                    out.writeUTF(address.url);
                    out.writeInt(address.port);
                    out.writeUTF(address.login);
                    out.writeUTF(address.password);
                    rs.addRecord(outBA.toByteArray(), 0, outBA.size());
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch(RecordStoreException ex) {
            ex.printStackTrace();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }
}
