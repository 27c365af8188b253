/*
 * Checks how the settings form maps its rate choice to a period and that OK persists rate and
 * quality. A new SettingsForm must read back the saved values.
 */
package pl.zenravio.kameryme;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;

import org.junit.Test;

public class SettingsFormTest extends MidletTest {

    @Test
    public void okSavesRateAndQualityAndReturns() throws Exception {
        press(main.mainForm, "Settings");
        waitFor(main.settingsForm);
        ((ChoiceGroup) main.settingsForm.get(0)).setSelectedIndex(2, true);
        ((Gauge) main.settingsForm.get(1)).setValue(95);
        press(main.settingsForm, "OK");
        waitFor(main.mainForm);

        // A new form loads its values from the record store, not from the shown one.
        SettingsForm reloaded = new SettingsForm();
        assertEquals(100, reloaded.getRate());
        assertEquals(95, reloaded.getQuality());
    }

    @Test
    public void rateFollowsTheChoice() {
        ChoiceGroup choice = (ChoiceGroup) main.settingsForm.get(0);
        // Choice index 1 is the default and gives 5000; index 0 gives 10000 and index 2 gives 100.
        assertEquals(5000, main.settingsForm.getRate());
        choice.setSelectedIndex(0, true);
        assertEquals(10000, main.settingsForm.getRate());
        choice.setSelectedIndex(2, true);
        assertEquals(100, main.settingsForm.getRate());
    }
}
