/*
 * A single shared yes/no screen. show() builds it on first use with an image and a text item, then
 * on every call sets the question and the listener and displays it. The answer goes to the
 * listener passed last. This form never changes screens itself, so the listener decides what is
 * shown next.
 */
package pl.zenravio.kameryme;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public class Confirm extends Form implements CommandListener {
	private static Confirm confirm;

	private ConfirmListener listener;

	private Command yesCommand = new Command("Yes", Command.OK, 1);
	private Command noCommand = new Command("No", Command.CANCEL, 1);

	private StringItem questionLabel = new StringItem(null, "");
	private ImageItem questionImage;

	private Confirm() {
		super(Texts.KAMERY_TITLE);
	}

	public static void show(ConfirmListener listener, String question) {
		if(confirm == null) {
			confirm = new Confirm();

			Image img = null;
			try {
				img = Image.createImage("/img/question.png");
			} catch(IOException ex) {
				ex.printStackTrace();
			}
			confirm.questionImage = new ImageItem(null, img, ImageItem.LAYOUT_CENTER, "?");
			confirm.append(confirm.questionImage);
			confirm.append(confirm.questionLabel);
		}

		confirm.listener = listener;
		// The leading newline puts the question on its own line below the image.
		confirm.questionLabel.setText("\n" + question);
		confirm.addCommand(confirm.yesCommand);
		confirm.addCommand(confirm.noCommand);
		confirm.setCommandListener(confirm);

		Main.getMain().display.setCurrent(confirm);
	}

	public void commandAction(Command c, Displayable d) {
		// Any other command is ignored.
		if(c == yesCommand)
			listener.confirmed(true);
		else if(c == noCommand)
			listener.confirmed(false);
	}
}
