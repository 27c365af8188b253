/*
 * Canvas that draws the bundled splash image centred, using the canvas size read once in the
 * constructor. Nothing else is painted, so the area around the image is not cleared.
 */
package pl.zenravio.kameryme;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Logo extends Canvas {
	private Image img;

	private int centerPointX;
	private int centerPointY;

	public Logo() {
		try {
			img = Image.createImage("/img/spla.png");
		} catch(IOException ex) {
			ex.printStackTrace();
		}

		centerPointX = getWidth()/2;
		centerPointY = getHeight()/2;
	}

	public void paint(Graphics g) {
		g.drawImage(img, centerPointX, centerPointY, Graphics.HCENTER | Graphics.VCENTER);
	}
}
