package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1, 2 and 15 to 18: the start, the menus, sound, help, about and more, which ends the
 * program and so comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    /**
     * start() launches the MIDlet only while Phone.screen is null, so every test in this class
     * drives the same running program.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void a_startEndsAtTheMainMenuWithSoundOff() throws Exception {
        assertEquals(2, screen.state);
        assertEquals(0, screen.screenType);
        assertEquals("MENU", screen.title);
        // Nothing stored yet, so the sound setting is off.
        assertEquals(false, screen.soundEnabled);
    }

    @Test
    public void b_menuSelectionWrapsAndBackReturns() throws Exception {
        // With five items, UP from item 0 wraps to the last, 4, and DOWN from 4 wraps back to 0.
        press(UP);
        assertEquals(4, screen.itemIndex);
        press(DOWN);
        assertEquals(0, screen.itemIndex);
        choose(3);
        waitFor("options", () -> screen.state == 2 && screen.screenType == 2);
        press(LEFT_SOFT);
        waitFor("main menu", () -> screen.screenType == 0);
        choose(3);
        waitFor("options", () -> screen.state == 2 && screen.screenType == 2);
    }

    @Test
    public void c_soundSwitchesItsLabelAndIsStored() throws Exception {
        // Item 0 of options is the sound switch: each OK flips soundEnabled and swaps the label
        // entry of menu 2 between 10 and 11.
        press(RIGHT_SOFT);
        assertEquals(true, screen.soundEnabled);
        assertEquals(10, ExerciseData.menuItems[2][0][0]);
        Vector settings = TrainerStore.loadRecords((short) 1);
        // Index 0 of a stored record holds its type byte, so each slot is read one place further
        // on.
        assertEquals(Boolean.TRUE, ((Object[]) settings.elementAt(0))[TrainerStore.SOUND_SLOT + 1]);
        press(RIGHT_SOFT);
        assertEquals(false, screen.soundEnabled);
        assertEquals(11, ExerciseData.menuItems[2][0][0]);
        settings = TrainerStore.loadRecords((short) 1);
        // Saving again replaces the one settings record rather than adding a second.
        assertEquals(1, settings.size());
        assertEquals(Boolean.FALSE, ((Object[]) settings.elementAt(0))[TrainerStore.SOUND_SLOT + 1]);
    }

    @Test
    public void d_helpScrollsItsTexts() throws Exception {
        choose(1);
        waitFor("help", () -> screen.state == 5);
        assertEquals(10, screen.lineOffsets.length);
        // Holding DOWN for 400 ms, rather than one press, gives the help screen time to scroll,
        // which the negative scrollOffset shows.
        screen.keyPressed(DOWN);
        Thread.sleep(400);
        screen.keyReleased(DOWN);
        // The release must be taken before the next key, or the queue drops that key.
        taken();
        assertTrue(screen.scrollOffset < 0);
        press(RIGHT_SOFT);
        waitFor("options", () -> screen.state == 2 && screen.screenType == 2);
        // Leaving help returns to options with the cursor still on help's item, 1.
        assertEquals(1, screen.itemIndex);
    }

    @Test
    public void e_aboutOpensAndReturns() throws Exception {
        choose(2);
        waitFor("about", () -> screen.state == 6);
        press(RIGHT_SOFT);
        waitFor("options", () -> screen.state == 2 && screen.screenType == 2);
        assertEquals(2, screen.itemIndex);
    }

    @Test
    public void f_moreOpensTheAddressAndEndsTheProgram() throws Exception {
        choose(3);
        // MicroEmulator takes the request, so the program closes for the browser.
        waitFor("program stopped", () -> screen.currentScreen == null);
    }
}
