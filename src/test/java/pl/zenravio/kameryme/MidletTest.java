package pl.zenravio.kameryme;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host on empty file record stores (user.home is a
 * folder under target/, see pom.xml) and fires commands on its screens as the soft keys do.
 */
public abstract class MidletTest {
    protected Main main;

    @Before
    public void startMidlet() throws Exception {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", Main.class.getName()});
        main = Main.getMain();
        waitFor(main.mainForm);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        f.delete();
    }

    /** Fires the command labelled label on d, through the listener that d was given. */
    protected static void press(Displayable d, String label) throws Exception {
        for (Object c : commands(d)) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) call(d, "getCommandListener")).commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    /** Selects row i of an implicit list, as the select key does. */
    protected static void select(List list, int i) throws Exception {
        list.setSelectedIndex(i, true);
        ((CommandListener) call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
    }

    protected static Vector<?> commands(Displayable d) throws Exception {
        return (Vector<?>) call(d, "getCommands");
    }

    private static Object call(Displayable d, String name) throws Exception {
        Method m = Displayable.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(d);
    }

    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
        }
    }

    /** Waits until the display shows d. */
    protected void waitFor(Displayable d) throws InterruptedException {
        waitUntil("screen " + d, () -> main.display.getCurrent() == d);
    }

    protected static String[] rows(List list) {
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = list.getString(i);
        return rows;
    }
}
