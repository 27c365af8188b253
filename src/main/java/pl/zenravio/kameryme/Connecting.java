/*
 * Timer task that moves the image form's waiting animation on by one frame each time it runs. It
 * must be created after Main exists.
 */
package pl.zenravio.kameryme;

import java.util.TimerTask;

public class Connecting extends TimerTask {

  private ImageForm imgForm;

  public Connecting() {
    imgForm = Main.getMain().imageForm;
  }

  public void run() {
    imgForm.changeImage();
  }
}
