package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules the jobs rest on: the record store, histories and records, multi-tap entry and the
 * profile limit, text wrapping and soft keys, body-mass advice, the test's rating and the scoring
 * of exercises, the state stack and the key queue. They share one phone, idle at the main menu between methods.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    private static Object[] entry(String name, int best) {
        Object[] entry = TrainerStore.newEntry(name, 30, true, 70, 0, 1, 70, 0, 1);
        TrainerStore.insertValue(entry, (byte) 5, best);
        return entry;
    }

    @Test
    public void a_storeKeepsTheLayoutAndReplacesByNameOrType() throws Exception {
        assertNull(TrainerStore.loadRecords((short) 3));
        Object[] eva = entry("Eva", 12);
        TrainerStore.insertValue(eva, (byte) 0, 7);
        TrainerStore.insertValue(eva, (byte) 0, 8);
        TrainerStore.setDetails(eva, (byte) 2, 1, (byte) 9, (byte) 4, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        TrainerStore.saveEntry(eva, (byte) 1);
        assertArrayEquals(eva, stored("Eva"));
        assertEquals("Eva", TrainerStore.getActiveName(TrainerStore.loadRecords((short) 0)));
        // Newest first, the unused -1 places left out.
        assertEquals(2, TrainerStore.getSlots(eva, (byte) 0).size());
        assertEquals(Integer.valueOf(8), TrainerStore.getSlots(eva, (byte) 0).elementAt(0));

        // The same name in other case replaces the entry; mode 0 only deletes it.
        TrainerStore.saveEntry(entry("EVA", 1), (byte) 1);
        Vector records = TrainerStore.loadRecords((short) 0);
        assertEquals(1, records.size());
        assertTrue(TrainerStore.containsName(records, "eva"));
        TrainerStore.saveEntry(entry("eva", 1), (byte) 0);
        assertNull(TrainerStore.loadRecords((short) 0));

        // The sound setting and the session totals are kept once each, whatever else is stored.
        Vector setting = new Vector();
        setting.addElement(new Object[] {new Byte((byte) 1), Boolean.TRUE});
        TrainerStore.saveAll(setting, (byte) 1);
        TrainerStore.saveAll(setting, (byte) 1);
        TrainerStore.saveSession(1, 2, 3, 4, 5, 6);
        TrainerStore.saveSession(6, 5, 4, 3, 2, 1);
        TrainerStore.saveEntry(entry("Leo", 1), (byte) 1);
        assertEquals(1, TrainerStore.loadRecords((short) 1).size());
        Vector totals = TrainerStore.loadRecords((short) 2);
        assertEquals(1, totals.size());
        assertEquals(Integer.valueOf(6), ((Object[]) totals.elementAt(0))[1]);
        assertEquals(3, TrainerStore.loadRecords((short) 3).size());
        TrainerStore.saveEntry(entry("Leo", 1), (byte) 0);
    }

    private static String ranked(Vector records) {
        Vector best = TrainerStore.bestEntries(records);
        String names = "";
        for (int i = 0; i < best.size(); i++) {
            names += ((Object[]) best.elementAt(i))[0];
        }
        return names;
    }

    @Test
    public void b_historiesKeepFiveAndRecordsRankHighestFirst() throws Exception {
        Object[] record = entry("Ana", 9);
        for (int value = 1; value <= 6; value++) {
            TrainerStore.insertValue(record, (byte) 2, value);
        }
        Vector history = TrainerStore.getSlots(record, (byte) 2);
        assertEquals(5, history.size());
        assertEquals(Integer.valueOf(6), history.elementAt(0));
        assertEquals(Integer.valueOf(2), history.elementAt(4));
        // The best value only grows.
        TrainerStore.insertValue(record, (byte) 5, 4);
        assertEquals(Integer.valueOf(9), record[TrainerStore.BEST_SLOT + 1]);

        Vector records = new Vector();
        records.addElement(new Object[] {new Byte((byte) 1), Boolean.TRUE});
        records.addElement(entry("A", 10));
        records.addElement(entry("B", 30));
        records.addElement(entry("C", 20));
        records.addElement(entry("D", 30));
        // An equal best is not lower, so D comes after B.
        assertEquals("BDCA", ranked(records));
        // Past five listed, a new best goes in at its place and the lowest drops out.
        records.addElement(entry("E", 5));
        records.addElement(entry("F", 25));
        assertEquals("BDFCA", ranked(records));
    }

    @Test
    public void c_multiTapCyclesWrapsDeletesAndStopsAtTheLength() throws Exception {
        profiles(0, 1);
        type("2222");
        assertEquals("A", screen.textBuffers[0].toString().trim());
        Thread.sleep(900);
        type("20");
        assertEquals("AA", screen.textBuffers[0].toString().trim());
        type("***");
        assertEquals("", screen.textBuffers[0].toString().trim());
        type("2345678");
        assertEquals("ADGJMT", screen.textBuffers[0].toString().trim());
        press(DOWN);
        type("33");
        assertEquals("3", screen.textBuffers[1].toString().trim());
        toMainMenu();
    }

    @Test
    public void d_fiveProfilesFillTheList() throws Exception {
        for (int i = 0; i < 5; i++) {
            screen.addRecord(entry("P" + i, 0));
        }
        profiles(0, 1);
        waitFor("hint 42", () -> screen.messageCount == 0 && ((Short) screen.messageQueue[0][0]).shortValue() == 42);
        fillForm("2662", "34", "72", "5", "1", "75");
        press(RIGHT_SOFT);
        waitFor("profiles screen", () -> screen.state == 2 && screen.screenType == 1);
        assertEquals(5, screen.records.size());
        assertTrue(TrainerStore.loadRecords((short) 0).isEmpty());
        screen.records.removeAllElements();
        toMainMenu();
    }

    @Test
    public void e_textWrapsByWordsAndSoftKeysAreTold() throws Exception {
        Font font = GameScreen.defaultFont;
        int line = font.getHeight();
        int width = font.stringWidth("one two") + 1;
        assertEquals(10 + 2 * line, Engine.drawText(null, null, "one two three", 0, 10, width, null, font, false, true, 0));
        assertEquals(10 + line, Engine.drawText(null, null, "one two", 0, 10, width, null, font, false, true, 0));
        // A text with no space is never broken.
        assertEquals(10 + line, Engine.drawText(null, null, "onetwothreefour", 0, 10, width, null, font, false, true, 0));

        assertTrue(Engine.isLeftSoftKey(LEFT_SOFT, 0));
        assertFalse(Engine.isLeftSoftKey(RIGHT_SOFT, 0));
        assertTrue(Engine.isRightSoftKey(RIGHT_SOFT, 0));
        assertTrue(Engine.isLeftSoftKey(57345, 0) && Engine.isRightSoftKey(57346, 0));
        // UP's game action is not the left soft key.
        assertFalse(Engine.isLeftSoftKey(UP, 1));
        // The right soft key confirms as FIRE, the left one never does.
        assertEquals(8, screen.getGameAction(RIGHT_SOFT));
        assertFalse(screen.getGameAction(LEFT_SOFT) == 8);
        assertEquals(8, screen.getGameAction(-5));
    }

    private static String advice(int kg, boolean flag, int level) throws Exception {
        Object[] record = screen.currentRecord;
        record[TrainerStore.WEIGHT_KG_SLOT + 1] = new Integer(kg);
        record[TrainerStore.WEIGHT_DECIMAL_SLOT + 1] = new Integer(0);
        record[TrainerStore.GENDER_SLOT + 1] = new Boolean(flag);
        record[TrainerStore.ACTIVITY_SLOT + 1] = new Integer(level);
        // A frame that read the old values has ended before the advice is dropped for a new one.
        Thread.sleep(100);
        screen.currentScreen.cachedTextBlock = null;
        waitFor("advice", () -> screen.currentScreen.cachedTextBlock != null);
        return (String) screen.currentScreen.cachedTextBlock[0];
    }

    private static String text(int id) {
        return screen.mainTexts.getText(id);
    }

    @Test
    public void f_bodyMassAdviceFollowsIndexGenderAndLevel() throws Exception {
        profiles(0, 1);
        fillForm("2662", "34", "72", "5", "1", "75");
        press(RIGHT_SOFT);
        waitFor("body-mass screen", () -> screen.state == 16);
        // At 1.75 m: 50 kg is 16, 75 kg is 24, 78 kg is 25 and 90 kg is 29.
        assertEquals(text(67), advice(50, false, 0));
        assertEquals(text(69), advice(50, true, 2));
        assertEquals(text(64), advice(75, false, 0));
        assertEquals(text(61), advice(78, false, 0));
        assertEquals(text(64), advice(78, true, 0));
        assertEquals(text(62), advice(90, true, 1));
        toMainMenu();
    }

    private static void rate(int age, boolean flag, int level, int step) throws Exception {
        // The loop rates on every pass while testPhase is 3: pause it while the inputs change.
        screen.testPhase = 0;
        Thread.sleep(50);
        screen.currentRecord[TrainerStore.AGE_SLOT + 1] = new Integer(age);
        screen.currentRecord[TrainerStore.GENDER_SLOT + 1] = new Boolean(flag);
        screen.testLevel = (byte) level;
        screen.testStep = (byte) step;
        screen.testRating = null;
        screen.testPhase = 3;
        waitFor("rating", () -> screen.testRating != null);
        // The speed is worked out just after the rating text.
        Thread.sleep(50);
    }

    @Test
    public void g_testRatingFollowsAgeGenderAndLevel() throws Exception {
        profiles(1, 0);
        press(RIGHT_SOFT);
        waitFor("fitness test", () -> screen.state == 17);
        // Level 5 step 5 scores 66: "good" against the second table at 34, "low" against the
        // first, and the speed counts the half level.
        rate(34, false, 5, 5);
        assertEquals(78, screen.ratingTextId);
        assertEquals(11, screen.statSpeed);
        rate(34, true, 5, 5);
        assertEquals(76, screen.ratingTextId);
        assertEquals(text(76), screen.testRating);
        // At 16 the first age column applies: 71 is "good" there.
        rate(16, false, 6, 0);
        assertEquals(78, screen.ratingTextId);
        assertEquals(12, screen.statSpeed);
        // Levels past 20 count as 20.
        rate(34, false, 25, 5);
        assertEquals(79, screen.ratingTextId);
        assertEquals(40, screen.statSpeed);
        toMainMenu();
    }

    @Test
    public void h_exercisesScoreAgainstTheirTarget() throws Exception {
        screen.level = 1;
        screen.atHome = false;
        screen.exerciseSlot = 0;
        screen.exercises = new Exercise[] {new Exercise(1, 0, 1)};
        screen.statEnergy = screen.statStrength = screen.statAgility = screen.statFlex = 0;
        screen.balance = 0;
        // Push-ups for strength aim at 2 sets: 1 set scores 37, 3 score 87, 4 or more 100.
        int[] reps = {1, 3, 4};
        int[] strength = {370, 1240, 2240};
        for (int i = 0; i < reps.length; i++) {
            screen.reps = (byte) reps[i];
            screen.updateStats();
            assertEquals(strength[i], screen.statStrength);
        }
        assertEquals(2240, screen.statEnergy);
        assertEquals(2, screen.balance);

        // Running for fitness is scored on minutes run and also builds strength.
        screen.level = 0;
        screen.statEnergy = screen.statStrength = screen.statAgility = screen.statFlex = 0;
        screen.exercises = new Exercise[] {new Exercise(1, 21, 0)};
        screen.timerMinutes = 10;
        screen.updateStats();
        assertEquals(1125, screen.statAgility);
        assertEquals(3000, screen.statStrength);
        assertEquals(0, screen.statFlex);
    }

    @Test
    public void i_stateStackAndKeyQueueHoldWhatFits() {
        ShortStack stack = new ShortStack((short) 3);
        assertTrue(stack.push((short) 1) && stack.push((short) 2) && stack.push((short) 7));
        assertFalse(stack.push((short) 9));
        // popState leaves the asked state on top, also when it is the top already.
        assertTrue(stack.popUntil((short) 7));
        assertEquals(7, stack.peek());
        assertTrue(stack.popUntil((short) 1));
        assertEquals(1, stack.peek());
        assertFalse(stack.popUntil((short) 5));
        assertEquals(-1, stack.peek());

        // The key handler's two-slot ring holds one event, also once it has wrapped.
        IntPairQueue keys = new IntPairQueue((short) 2);
        keys.push(1, 10);
        keys.pop();
        assertTrue(keys.push(1, 11));
        assertFalse(keys.push(1, 12));
        assertEquals(11, keys.pop()[1]);
    }
}
