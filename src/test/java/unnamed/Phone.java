package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless host inside the test's JVM, once, and presses
 * keys on its canvas as the device would. Key codes are those of the default device.
 */
public final class Phone {

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, STAR = 42;

    public static TrainerScreen screen;

    /**
     * Returns at the main menu, with the splash and loading screens behind it.
     */
    public static TrainerScreen start() throws Exception {
        if (screen == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "com.renrolia.games.bodytrainer.BodyMIDlet"});
            screen = TrainerScreen.getInstance();
            waitFor("main menu", () -> screen.state == 2 && screen.screenType == 0);
        }
        return screen;
    }

    /**
     * The handler's queue holds one key event and drops the next while it is full, so each event
     * waits for the loop to take the one before.
     */
    public static void press(int key) throws Exception {
        screen.keyPressed(key);
        taken();
        screen.keyReleased(key);
        taken();
    }

    static void taken() throws Exception {
        Field keys = GameKeyHandler.class.getDeclaredField("keys");
        Field head = IntPairQueue.class.getDeclaredField("head");
        Field tail = IntPairQueue.class.getDeclaredField("tail");
        keys.setAccessible(true);
        head.setAccessible(true);
        tail.setAccessible(true);
        final Object queue = keys.get(GameKeyHandler.getInstance());
        waitFor("key taken", () -> {
            try {
                // A stopped program has released its queue.
                return queue == null || head.getInt(queue) == tail.getInt(queue);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // The loop handles the event right after taking it.
        Thread.sleep(30);
    }

    public static void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /**
     * Moves the menu cursor down to item and presses OK.
     */
    public static void choose(int item) throws Exception {
        for (int i = 0; screen.itemIndex != item; i++) {
            if (i == 10) {
                throw new AssertionError("no item " + item + " on screen " + screen.screenType);
            }
            press(DOWN);
        }
        press(RIGHT_SOFT);
    }

    /**
     * From main menu item 0 (train) or 1 (fitness test) to the profiles screen, then its item: 0
     * lists the profiles, 1 opens the new-profile form, 2 lists them for deleting.
     */
    public static void profiles(int menuItem, int item) throws Exception {
        choose(menuItem);
        waitFor("profiles screen", () -> screen.state == 2 && screen.screenType == 1);
        choose(item);
        final int state = new int[] {12, 7, 13}[item];
        waitFor("state " + state, () -> screen.state == state);
    }

    public static void toMainMenu() throws Exception {
        press(LEFT_SOFT);
        waitFor("main menu", () -> screen.state == 2 && screen.screenType == 0);
    }

    /**
     * The profile of that name as the record store holds it, or null.
     */
    public static Object[] stored(String name) {
        Vector records = TrainerStore.loadRecords((short) 0);
        for (int i = 0; records != null && i < records.size(); i++) {
            Object[] record = (Object[]) records.elementAt(i);
            if (name.equals(record[TrainerStore.NAME_SLOT + 1])) {
                return record;
            }
        }
        return null;
    }

    /**
     * Types each character of keys as the digit key of that name ('*' deletes).
     */
    public static void type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.charAt(i));
        }
    }

    /**
     * Fills the open profile form: name keys, age, weight kg and decimal, height m and cm. Digits
     * that repeat must be typed more than 800 ms apart, so the values here avoid them.
     */
    public static void fillForm(String nameKeys, String age, String kg, String decimal, String m, String cm) throws Exception {
        type(nameKeys);
        press(DOWN);
        type(age);
        press(DOWN, 2);
        type(kg);
        press(RIGHT);
        type(decimal);
        press(DOWN);
        type(m);
        press(RIGHT);
        type(cm);
        press(DOWN);
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + screen.state
                        + ", screen " + screen.screenType + ")");
            }
            Thread.sleep(20);
        }
    }
}
