/*
 * Builds the single TrainerScreen, links it back to this MIDlet and wraps it in a thread, which
 * startApp starts after making the screen current. On shutdown, destroyApp saves the session
 * through TrainerStore when the screen's state is 3 or 15, then sets the loop's quit flag. The
 * loop thread later calls exit, which runs destroyApp again with screen already null, so nothing
 * is saved twice.
 */
package com.renrolia.games.bodytrainer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.TrainerScreen;
import unnamed.TrainerStore;

public class BodyMIDlet extends MIDlet {
    
    private TrainerScreen screen;
    private Thread thread;
    
    public BodyMIDlet() {
        // If the screen fails to build, screen and thread stay null and no loop is ever started.
        try {
            screen = TrainerScreen.getInstance();
            screen.midlet = this;
            thread = new Thread(screen);
        } catch (Exception e) {
        }
    }
    
    public void exit() {
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException e) {
        }
        notifyDestroyed();
    }
    
    public void startApp() {
        Display.getDisplay(this).setCurrent(screen);
        // The loop loads its images at once, so it starts on the first startApp, once the
        // platform has made the MIDlet current, and never again.
        if (thread != null) {
            thread.start();
            thread = null;
        }
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (screen != null) {
            if (screen.state == 3 || screen.state == 15) {
                // State 3 stores the current exercise's index and type; state 15 stores a quiz
                // flag of 1 and the questionOrder entry at questionNumber; the fields that belong
                // to the other state are saved as 0.
                TrainerStore.setDetails(screen.currentRecord, screen.level, !screen.atHome ? 0 : 1, (byte) (screen.state == 3 ? screen.exercises[screen.exerciseSlot].index : 0), screen.exerciseSlot, (byte) (screen.state == 3 ? screen.exercises[screen.exerciseSlot].type : 0), screen.reps, (byte) (screen.state == 15 ? 1 : 0), (byte) screen.quizPhase, screen.questionNumber, (byte) (screen.state == 15 ? screen.questionOrder[screen.questionNumber] : 0), screen.answerIndex);
                TrainerStore.saveEntry(screen.currentRecord, (byte) 1);
                TrainerStore.saveSession(screen.statAgility, screen.statFlex, screen.statStrength, screen.statEndurance, screen.statSpeed, screen.statEnergy);
            }
            screen.stop();
            screen = null;
        }
    }
}
