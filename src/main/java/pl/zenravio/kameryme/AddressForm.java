/*
 * One form serves both new and existing entries. loadForm() with no arguments clears the fields
 * for a new entry. The two-argument version fills them from an Address and remembers its row. On
 * Accept, the fields become an Address that is added to the address book or replaces that row, and
 * the book is shown again. build() must run once, after Main exists, to attach the fields,
 * commands and listener.
 */
package pl.zenravio.kameryme;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class AddressForm extends Form implements CommandListener {

  private Main main;
  /**
   * Kept in sel to mean the form is creating an entry rather than editing row sel.
   */
  private static final int NEW=-1;
  private TextField titleItem = new TextField("Item title", "", 16, TextField.ANY);
  private TextField serverAddressItem = new TextField("Server address", "", 64, TextField.URL);
  /**
   * Five characters is enough for any port up to 65535.
   */
  private TextField serverPortItem = new TextField("Server port", "", 5, TextField.NUMERIC);
  private TextField loginItem = new TextField("Login", "", 16, TextField.ANY);
  private TextField passwordItem = new TextField("Password", "", 16, TextField.PASSWORD);

  private Command acceptCommand = new Command("Accept", Command.OK, 1);
  private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

  private int sel;

  public AddressForm() {
    super("");
  }

  public void loadForm()
  {
    sel = NEW;
    setTitle("New address");
    titleItem.setString("");
    serverAddressItem.setString("");
    serverPortItem.setString("");
    loginItem.setString("");
    passwordItem.setString("");
  }

  public void loadForm(int i, Address address)
  {
    sel=i;
    setTitle(address.name);
    titleItem.setString(address.name);
    serverAddressItem.setString(address.url);
    serverPortItem.setString(String.valueOf(address.port));
    loginItem.setString(address.login);
    passwordItem.setString(address.password);
  }

  public void build() {
    main = Main.getMain();

    append(titleItem);
    append(serverAddressItem);
    append(serverPortItem);
    append(loginItem);
    append(passwordItem);

    addCommand(acceptCommand);
    addCommand(cancelCommand);

    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d) {
    if(c==cancelCommand)
      main.display.setCurrent(main.addressBook);
    else if(c==acceptCommand) {
      String title = titleItem.getString();
      String serverAddress = serverAddressItem.getString();
      String login = loginItem.getString();
      String password = passwordItem.getString();
      // An empty title is refused, because the title is the key that links a list row to its
      // Address.
      if(title.length() <= 0) {
        // The alert appears over this form and returns to it when dismissed, so the entered values
        // are kept.
        main.display.setCurrent(new Alert("Empty title"), this);
        return;
      }
      int serverPort = Integer.parseInt(serverPortItem.getString());

      if(sel==NEW)
        main.addressBook.addAddress(new Address(title, serverAddress, serverPort, login, password));
      else
        main.addressBook.changeAddress(sel, new Address(title, serverAddress, serverPort, login, password));

      main.display.setCurrent(main.addressBook);
    }
  }
}
