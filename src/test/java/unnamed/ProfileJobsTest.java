package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 3 to 7: new profile with its body-mass screen, select, edit and delete, through the keys.
 * The methods share one phone and its record store, so they run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void a_newProfileIsStoredAndShowsBodyMass() throws Exception {
        profiles(0, 1);
        fillForm("2662", "34", "72", "5", "1", "75");
        press(RIGHT);
        press(RIGHT_SOFT);
        waitFor("body-mass screen", () -> screen.state == 16);
        Object[] record = stored("ANA");
        assertEquals(Integer.valueOf(34), record[TrainerStore.AGE_SLOT + 1]);
        assertEquals(Boolean.TRUE, record[TrainerStore.GENDER_SLOT + 1]);
        assertEquals(Integer.valueOf(72), record[TrainerStore.WEIGHT_KG_SLOT + 1]);
        assertEquals(Integer.valueOf(5), record[TrainerStore.WEIGHT_DECIMAL_SLOT + 1]);
        assertEquals(Integer.valueOf(1), record[TrainerStore.HEIGHT_M_SLOT + 1]);
        assertEquals(Integer.valueOf(75), record[TrainerStore.HEIGHT_CM_SLOT + 1]);
        assertEquals(Integer.valueOf(1), record[TrainerStore.ACTIVITY_SLOT + 1]);
        // 72.5 kg at 1.75 m is an index of 23, in the healthy range: the advice for level 1.
        waitFor("advice", () -> screen.currentScreen.cachedTextBlock != null);
        assertEquals(screen.mainTexts.getText(65), screen.currentScreen.cachedTextBlock[0]);
        // OK goes on to the place of training.
        press(RIGHT_SOFT);
        waitFor("place screen", () -> screen.state == 2 && screen.screenType == 4);
        toMainMenu();
    }

    @Test
    public void b_emptyFieldOrUsedNameCreatesNothing() throws Exception {
        profiles(0, 1);
        fillForm("2", "", "", "", "", "");
        press(RIGHT_SOFT);
        waitFor("message 39", () -> screen.messageCount == 0 && ((Short) screen.messageQueue[0][0]).shortValue() == 39);
        assertEquals(7, screen.state);
        // A message holds for 3 s, then the form's hint comes back.
        waitFor("hint 18", () -> screen.formMessage == -1);
        // Back up to the name, which keeps its "A", and fill in the rest with a used name.
        press(UP, 7);
        fillForm("662", "34", "72", "5", "1", "75");
        press(RIGHT_SOFT);
        waitFor("message 32", () -> screen.messageCount == 0 && ((Short) screen.messageQueue[0][0]).shortValue() == 32);
        assertEquals(1, TrainerStore.loadRecords((short) 0).size());
        waitFor("hint 18", () -> screen.formMessage == -1);
        toMainMenu();
    }

    @Test
    public void c_selectOpensTheProfileMenu() throws Exception {
        profiles(0, 0);
        assertEquals("ANA", screen.lines[0]);
        press(RIGHT_SOFT);
        waitFor("profile menu", () -> screen.state == 2 && screen.screenType == 3);
        assertEquals("ANA", screen.title);
    }

    @Test
    public void d_editSavesTheChangedForm() throws Exception {
        choose(1);
        waitFor("edit form", () -> screen.state == 14);
        assertEquals("72", screen.textBuffers[3].toString().trim());
        press(DOWN);
        type("*5");
        press(RIGHT_SOFT);
        waitFor("body-mass screen", () -> screen.state == 16);
        assertEquals(Integer.valueOf(35), stored("ANA")[TrainerStore.AGE_SLOT + 1]);
        assertEquals(Integer.valueOf(72), stored("ANA")[TrainerStore.WEIGHT_KG_SLOT + 1]);
        toMainMenu();
    }

    @Test
    public void e_deleteRemovesTheSelectedProfile() throws Exception {
        profiles(0, 2);
        press(RIGHT_SOFT);
        waitFor("empty list", () -> screen.lines.length == 0);
        assertEquals(null, stored("ANA"));
        assertTrue(screen.records.isEmpty());
    }
}
