package unnamed;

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
     * The handler queues one key event at a time, so each press waits for the loop to take it.
     */
    public static void press(int key) throws Exception {
        screen.keyPressed(key);
        Thread.sleep(60);
        screen.keyReleased(key);
        Thread.sleep(60);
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
