/*
 * Entry point that creates every shared screen and exposes itself through getMain(), so the
 * screens can reach the display and each other. The instance is stored before the screens are
 * built, because their build() methods call getMain().
 */
package pl.zenravio.kameryme;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {


  Display display;                           // Display objekt

  MainForm mainForm = new MainForm();
  AddressBook addressBook = new AddressBook();
  AddressForm addressForm = new AddressForm();
  ImageForm imageForm = new ImageForm();
  SettingsForm settingsForm = new SettingsForm();

  Timer timer;

  private static Main main;

    public Main() {
        main = this;
        //inicjalizuj objekt display
        display = Display.getDisplay(this);

        mainForm.build();
        addressBook.build();
        addressForm.build();
        imageForm.build();
    }

    /**
    * wywołane na początku programu
    */
    public void startApp() {
        display.setCurrent(mainForm);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Returns null until the constructor has run.
     */
    public static Main getMain() {
        return main;
    }
}
