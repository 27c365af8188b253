/*
 * Checks the main screen and the two screens reached from it. It verifies the title, the leading
 * image item and the command order, that About repaints over a dirty background, and the exit
 * confirmation. In the exit flow, No returns to the main form and Yes ends the MIDlet.
 */
package pl.zenravio.kameryme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainFormTest extends MidletTest {

    @Test
    public void startShowsMainFormWithItsCommands() throws Exception {
        assertEquals(Texts.KAMERY_TITLE, main.mainForm.getTitle());
        assertTrue(main.mainForm.get(0) instanceof ImageItem);
        // The command order read back here is the order the soft keys present them.
        Vector<?> commands = commands(main.mainForm);
        String[] labels = new String[commands.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = ((Command) commands.get(i)).getLabel();
        assertArrayEquals(new String[] {"Connect", "Settings", "About", "Exit"}, labels);
    }

    @Test
    public void aboutDrawsAndBackReturns() throws Exception {
        press(main.mainForm, "About");
        waitUntil("About", () -> main.display.getCurrent() instanceof About);
        About about = (About) main.display.getCurrent();
        int w = about.getWidth(), h = about.getHeight();
        Image screen = Image.createImage(w, h);
        Graphics g = screen.getGraphics();
        g.fillRect(0, 0, w, h); // in black, as if the previous screen had left it
        about.paint(g);
        // Pixels are counted as white by their RGB bits only, ignoring alpha. For a w*h of 10000,
        // the check needs more than 5000 white pixels, which shows the black was cleared. It also
        // needs fewer than 9900, leaving at least 100 for drawn text.
        int[] pixels = new int[w * h];
        screen.getRGB(pixels, 0, w, 0, 0, w, h);
        int white = 0;
        for (int p : pixels)
            if ((p & 0xffffff) == 0xffffff)
                white++;
        assertTrue("the background is cleared and the text drawn on it", white > w * h / 2 && white < w * h - 100);

        press(about, "Back");
        waitFor(main.mainForm);
    }

    @Test
    public void exitAsksNoReturnsYesEnds() throws Exception {
        press(main.mainForm, "Exit");
        // The question screen is whatever replaces the main form, read as a Form whose item 1
        // holds the prompt.
        waitUntil("the question", () -> main.display.getCurrent() != main.mainForm);
        Form confirm = (Form) main.display.getCurrent();
        assertEquals("\nExit now ?", ((StringItem) confirm.get(1)).getText());

        press(confirm, "No");
        waitFor(main.mainForm);
        // After No, the emulator still reports this MIDlet as current.
        assertSame(main, MIDletBridge.getCurrentMIDlet());

        press(main.mainForm, "Exit");
        waitFor(confirm);
        press(confirm, "Yes");
        // After Yes, the bridge no longer reports this MIDlet, which shows it has ended.
        assertNotSame(main, MIDletBridge.getCurrentMIDlet());
    }
}
