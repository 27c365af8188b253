/*
 * Home screen showing the splash image, with commands for the address book, the settings form and
 * the about screen. Exit goes through the shared Confirm screen, which calls confirmed() with the
 * answer: yes ends the MIDlet and no returns here. build() must run after Main is constructed.
 */
package pl.zenravio.kameryme;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

public class MainForm extends Form implements CommandListener, ConfirmListener {
    private Main main;

    private Command connectCommand = new Command("Connect", Command.SCREEN, 1);
    private Command settingsCommand = new Command("Settings", Command.SCREEN, 1);
    private Command aboutCommand = new Command("About", Command.SCREEN, 1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);

    private Alert exitAlert = new Alert(Texts.KAMERY_TITLE, "Exit now ?", null, AlertType.CONFIRMATION);

    private About aboutForm = new About();

    public MainForm() {
        super(Texts.KAMERY_TITLE);
    }

    public void build() {
        try {
            main = Main.getMain();

            Image spla = Image.createImage("/img/spla.png");
            append(spla);
            setTitle(Texts.KAMERY_TITLE);
            addCommand(connectCommand);
            addCommand(settingsCommand);
            addCommand(aboutCommand);
            addCommand(exitCommand);
            exitAlert.setTimeout(Alert.FOREVER);
            setCommandListener(this);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void confirmed(boolean confirmed) {
        if(confirmed) {
            // destroyApp is called directly because notifyDestroyed does not call it. It comes
            // first, since the MIDlet is finished once notified.
            main.destroyApp(true);
            main.notifyDestroyed();
        } else {
            main.display.setCurrent(this);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if(c==connectCommand) {
            main.display.setCurrent(main.addressBook);
        } else if(c==aboutCommand) {
            main.display.setCurrent(aboutForm);
        } else if(c==settingsCommand) {
            // The settings form returns to this screen when its OK is pressed.
            main.settingsForm.setBackScreen(this);
            main.display.setCurrent(main.settingsForm);
        } else if(c==exitCommand) {
            Confirm.show(this, "Exit now ?");
        }
    }
}
