/*
 * Edits the frame-rate choice and the picture quality, and keeps them as one two-byte record in a
 * record store. The constructor loads saved values, or saves the defaults when the store is empty.
 * OK saves, returns to the screen set by setBackScreen() and calls VideoConnection.changeRate().
 */
package pl.zenravio.kameryme;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Screen;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsForm extends Form implements CommandListener {
	private ChoiceGroup choice = new ChoiceGroup("Maximum frame rate", ChoiceGroup.EXCLUSIVE);
	/**
	 * Quality ranges from 0 to 95, which fits the signed byte it is saved as.
	 */
	private Gauge gauge = new Gauge("Picture quality", true, 95, Settings.SETTINGS_QUALITY);
	private Command backCommand = new Command("OK", Command.BACK, 1);
	private Screen backScreen;

	public SettingsForm() {
		super(Texts.KAMERY_TITLE);

		choice.append("Slow.", null);
		choice.append("Medium.", null);
		choice.append("Fast.", null);
		choice.setSelectedIndex(Settings.SETTINGS_RATE, true);

		append(choice);
		append(gauge);

		setTitle(Texts.KAMERY_TITLE);
		addCommand(backCommand);

		load();

		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if(c==backCommand) {
			save();
			Main.getMain().display.setCurrent(backScreen);
			VideoConnection.changeRate();
		}
	}

	/**
	 * Maps the choice to a number: Slow gives 10000, Medium 5000 and Fast 100. Any other index
	 * gives the Medium value.
	 */
	public int getRate() {
		switch(choice.getSelectedIndex())
		{
			case 0: return 10000;
			case 1: return 5000;
			case 2: return 100;
			default: return 5000;
		}
	}

	public int getQuality() {
		return gauge.getValue();
	}

	public void setBackScreen(Screen backScreen) {
		this.backScreen = backScreen;
	}

	private void load() {
		try {
		    RecordStore rs = RecordStore.openRecordStore(Settings.SETTINGS_STORE_NAME, true);

			int numRecords = rs.getNumRecords();
			if(numRecords == 0) {
				rs.closeRecordStore();
				save();
			} else {
				// Byte 0 is the choice index and byte 1 the gauge value, in the order save()
				// writes them.
				byte[] record = rs.getRecord(1);
				choice.setSelectedIndex(record[0], true);
				gauge.setValue(record[1]);
				rs.closeRecordStore();
			}
		} catch(RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	private void save() {
		try {
			// Deleting and recreating the store makes this the only record, with id 1, which is
			// the id load() reads.
			RecordStore.deleteRecordStore(Settings.SETTINGS_STORE_NAME);
		    RecordStore rs = RecordStore.openRecordStore(Settings.SETTINGS_STORE_NAME, true);
			try {
				byte[] record = new byte[2];
				record[0] = (byte)choice.getSelectedIndex();
				record[1] = (byte)gauge.getValue();
				rs.addRecord(record, 0, 2);
			} finally {
				rs.closeRecordStore();
			}
		} catch(RecordStoreException ex) {
			ex.printStackTrace();
		}
	}
}
