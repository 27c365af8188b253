/*
 * Shows the camera picture and the controls around it. While a picture is awaited, waiting() adds
 * a please-wait line and a timer cycles four bundled frames every 300 ms. addImage() ends that
 * state, decodes the received bytes and shows them scaled to Settings.WIDTH by Settings.HEIGHT.
 * One listener serves both this form and the camera chooser list, switching cameras through
 * VideoConnection. build() must run before the form is shown.
 */
package pl.zenravio.kameryme;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public class ImageForm extends Form implements CommandListener {
	private ImageItem img;

	private Command cameraCommand = new Command("Camera", Command.OK, 1);
	private Command settingsCommand = new Command("Settings", Command.OK, 1);
	private Command disconnectCommand = new Command("Cancel", Command.CANCEL, 1);

	private List cameraList = new List("Choose camera:", List.IMPLICIT);
	private Command cameraListBack = new Command("Back", Command.BACK, 1);

	/**
	 * Read and changed only under this object's lock, together with timer and the inserted notice,
	 * so waiting() and addImage() always see the three in step.
	 */
	private boolean waiting = false;
	private Timer timer;

	private Image[] images = new Image[4];
	private byte actImg;
	private StringItem pleaseWait = new StringItem(null, "Please wait ...");

	public ImageForm() {
		super("");
	}

	public void build() {
		try {
			images[0] = Image.createImage("/img/1.png");
			images[1] = Image.createImage("/img/2.png");
			images[2] = Image.createImage("/img/3.png");
			images[3] = Image.createImage("/img/4.png");
		} catch(IOException ex) {
			ex.printStackTrace();
		}
		actImg = 0;
		img = new ImageItem(null, images[0], ImageItem.LAYOUT_CENTER, null);
		append(img);
		addCommand(cameraCommand);
		addCommand(settingsCommand);
		addCommand(disconnectCommand);
		setCommandListener(this);

		cameraList.addCommand(cameraListBack);
		cameraList.setCommandListener(this);
	}
	/**
	* Fills the camera list with camNo entries.
	*/
	public void initialize(int camNo) {
		// Old entries are cleared first, so another call leaves exactly camNo rows, numbered from
		// 1.
		while(cameraList.size() > 0)
			cameraList.delete(0);
		for(int i=0; i<camNo; i++)
			cameraList.append("Camera: " + (i+1), null);
	}

	public void changeImage() {
		// Cycles 0,1,2,3,0 and so on, within the four loaded frames.
		if(actImg >= 3)
			actImg = 0;
		else
			actImg++;
		img.setImage(images[actImg]);
	}

	public synchronized void waiting() {
		// A second call while waiting would insert a second notice and start a second timer.
		if(waiting)
			return;

		waiting = true;
		insert(0, pleaseWait);

		timer = new Timer();
		// The first run comes after 1 ms, then one every 300 ms, each showing the next frame.
		timer.schedule(new Connecting(), 1, 300);
	}

	public void addImage(byte[] img) {
		System.out.println("ImageForm: addImage(2)");
		synchronized(this) {
			if(waiting) {
				waiting = false;
				// Removes the notice that waiting() inserted at index 0.
				delete(0);
				timer.cancel();
				timer = null;
			}
		}

		System.out.println("ImageForm: addImage(3)");
		// Decoding and scaling run outside the lock. The bytes must hold a complete image the
		// platform can decode, or createImage throws.
		Image orginalImage = Image.createImage(img, 0, img.length);
		System.out.println("ImageForm: addImage(4)");

		this.img.setImage(scaleImage(orginalImage, Settings.WIDTH, Settings.HEIGHT));
		System.out.println("ImageForm: addImage(5)");
	}

	/**
	 * Nearest-neighbour scaling in two passes with 16.16 fixed point: columns first into a dstW by
	 * srcH image, then rows into dstW by dstH. Each step clips to one column or row and draws the
	 * source shifted so the chosen source pixel lands there. Example: srcW 160, dstW 120 gives
	 * delta 87381 and a start of 43690. Column 0 takes source 0, column 1 takes 131071>>16 = 1,
	 * and column 2 takes 218452>>16 = 3.
	 */
	private Image scaleImage(Image src, int dstW, int dstH) {
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		Image tmp = Image.createImage(dstW, srcH);
		Graphics g = tmp.getGraphics();
		int delta = (srcW<<16) / dstW;
		int pos = delta/2;
		for(int x=0; x<dstW; x++) {
			g.setClip(x, 0, 1, srcH);
			g.drawImage(src, x - (pos>>16), 0, Graphics.LEFT|Graphics.TOP);
			pos += delta;
		}
		Image dst = Image.createImage(dstW, dstH);
		g = dst.getGraphics();
		delta = (srcH<<16) / dstH;
		pos = delta/2;
		for(int y=0; y<dstH; y++) {
			g.setClip(0, y, dstW, 1);
			g.drawImage(tmp, 0, y - (pos>>16), Graphics.LEFT|Graphics.TOP);
			pos += delta;
		}
		return dst;
	}


  public void commandAction(Command c, Displayable d) {
    if(c == disconnectCommand) {
      VideoConnection.exit();
      Main.getMain().display.setCurrent(Main.getMain().addressBook);
    } else if(c == cameraCommand) {
      Main.getMain().display.setCurrent(cameraList);
    } else if(c == settingsCommand) {
      Main.getMain().settingsForm.setBackScreen(this);
      Main.getMain().display.setCurrent(Main.getMain().settingsForm);
    } else if(c == cameraListBack) {
      Main.getMain().display.setCurrent(this);
    } else if(c == List.SELECT_COMMAND) {
      System.out.println("List.SELECT_COMMAND (begin)");
      // Index i is shown as camera i+1, matching the labels made in initialize().
      int i = cameraList.getSelectedIndex();
      VideoConnection.changeCamera(i);
      setTitle("Camera: " + (i+1));
      // The animation runs until addImage() receives the first picture.
      waiting();
      Main.getMain().display.setCurrent(this);
      System.out.println("List.SELECT_COMMAND (end)");
    }
  }
}
