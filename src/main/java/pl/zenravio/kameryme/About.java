/*
 * Draws a fixed information screen on a canvas: a bold heading with a rule under it, the
 * application title and version centred below, then three small centred credit lines. Its Back
 * command returns to the main form.
 */
package pl.zenravio.kameryme;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class About extends Canvas implements CommandListener {
    private Command backCommand = new Command("Back", Command.BACK, 1);
    
    public About() {
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    /**
     * Only Back is handled. It switches the shared display to the main form held by the running
     * Main instance.
     */
    public void commandAction(Command c, Displayable d) {
        if(c==backCommand) {
            Main.getMain().display.setCurrent(Main.getMain().mainForm);
        }
    }
    
    protected void paint(Graphics g) {
        // A canvas paints every pixel: clear what the previous screen left, then draw in black.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        Font fontBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(fontBold);
        g.drawString("About", 5, 0, Graphics.TOP|Graphics.LEFT);
        // y is the top of the next line. Each line advances it by its own font's height, with 7
        // extra pixels after the rule and after the version, so the layout follows the device's
        // font sizes.
        int y = fontBold.getHeight();
        g.drawLine(0, y, getWidth(), y);
        y += 7;

        Font fontNormal = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(fontNormal);
        g.drawString(Texts.KAMERY_TITLE, getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);
        y += fontNormal.getHeight();
        g.drawString(Settings.VERSION, getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);
        y += fontNormal.getHeight() + 7;

        Font fontSmall = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(fontSmall);
        g.drawString("(c) 2000-2003 CAMVENDOR", getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);
        y += fontSmall.getHeight();
        g.drawString("INC", getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);
        y += fontSmall.getHeight();
        g.drawString("www.camvendor.example", getWidth()/2, y, Graphics.TOP|Graphics.HCENTER);
    }
}
