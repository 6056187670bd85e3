/*
 * Runs the whole app on one canvas: the constructor loads the text tables and saved records, and
 * run() on its own thread builds the screen, key and state-machine helpers, then loops until quit
 * is set. Each pass repaints at most every 66 ms, lets the state machine and key handler update,
 * and compares the top of stateStack with state. Other code moves between states only by pushing
 * or popping that stack, and changeState then hands the old and new state to all three helpers.
 * Public fields hold the state they share, and updateStats turns a finished exercise or quiz
 * answer into stat points.
 */
package unnamed;

import com.renrolia.games.bodytrainer.BodyMIDlet;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class TrainerScreen extends GameCanvas implements Runnable {
    public BodyMIDlet midlet;
    /**
     * Created on the first getInstance; if the constructor throws, it stays null and a later call
     * tries again.
     */
    private static TrainerScreen instance;

    public GameScreen currentScreen;
    private GameKeyHandler keyHandler;
    private GameStateMachine exerciseScreen;
    /**
     * Current state id; assigned only in changeState, after the helpers have seen the transition.
     */
    public short state;
    private ShortStack stateStack;
    /**
     * Volatile because stop can run on a different thread from the loop, such as the one calling
     * destroyApp.
     */
    private volatile boolean quit;
    private long lastFrameTime;
    public short maxWidth;
    public short maxHeight;
    public String[] lines;
    public byte firstLine;
    public TextTable quizMuscleTrueFalseTexts;
    public TextTable quizMuscleGeneralTexts;
    public TextTable quizCalisthenicsTrueFalseTexts;
    public TextTable quizCalisthenicsGeneralTexts;
    public byte splashIndex;
    public byte loadingStep;
    public short leftSoftKey;
    public short rightSoftKey;
    public TextTable mainTexts;
    public TextTable warmupTexts;
    public TextTable trainingTexts;
    public byte screenType;
    public byte itemIndex;
    public short scrollOffset;
    public short[] lineOffsets;
    public boolean scrollingUp;
    public boolean scrollingDown;
    public long scrollTime;
    private b musicPlayer;
    public byte musicHandle;
    public boolean soundEnabled;
    /**
     * Up to five on-screen messages, each a 14-slot Object array; messageCount is the index of the
     * last one, or -1 when empty.
     */
    public Object[][] messageQueue;
    public short messageCount;
    public byte formRow;
    public StringBuffer[] textBuffers;
    public byte[] lastCharIndexes;
    public byte[] tapCounts;
    public byte[] lastDigits;
    public long lastTapTime;
    public boolean genderChoice;
    public byte activityLevel;
    public Vector records;
    public Object[] currentRecord;
    public byte formMessage = -1;
    public long stepTime;
    public long quizStepTime;
    public boolean atHome;
    public boolean resuming = false;
    public Exercise[] exercises;
    public byte questionNumber;
    public byte exerciseSlot;
    public int exerciseStep;
    public int round;
    public byte level = 0;
    public String[] resumeFields;
    public String title;
    public byte testPhase;
    public byte testStep;
    public byte testLevel;
    public long testStepTime;
    public boolean testChosen;
    public long frameTime;
    public String[] answers;
    public byte reps;
    public byte repetitionCount;
    public byte timerMinutes;
    public byte timerSeconds;
    public byte answerIndex;
    public byte correctAnswer;
    public byte chartType;
    public boolean textMeasured;
    public int textScroll;
    public int textTotalHeight;
    public boolean hintPending;
    public int textTop;
    public boolean resultSoundPlayed;
    public int textViewHeight;
    public boolean finished;
    public int textLineHeight;
    public boolean formChanged;
    public int stepCount = 0;
    public int quizPhase;
    public int restSeconds;
    /**
     * True only while run drives repaint and serviceRepaints, so paint requests from anywhere else
     * draw nothing.
     */
    private boolean repaintPending = false;
    public String testRating;
    public Vector history;
    public int ratingTextId;
    public byte[] dataBuffer;
    public int balance;
    public int statEnergy;
    public int statStrength;
    public int statEndurance;
    public int statSpeed;
    public int statAgility;
    public int statFlex;
    public boolean progressChartChosen;
    public boolean typeChartChosen;
    public boolean progressChosen;
    public int[] questionOrder;

    public static TrainerScreen getInstance() throws Exception {
        if (instance == null) {
            instance = new TrainerScreen();
        }
        return instance;
    }

    private TrainerScreen() throws Exception {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        setFullScreenMode(true);
        maxWidth = 128;
        maxHeight = 128;
        leftSoftKey = -1;
        rightSoftKey = -1;
        mainTexts = new TextTable();
        InputStream mainStream = getClass().getResourceAsStream("/textos.txt");
        InputStream mainUnicodeStream = getClass().getResourceAsStream("/unicode.txt");
        // Every table must load, or construction fails with an Exception that getInstance passes
        // on; the streams are closed only after a successful load.
        if (!mainTexts.load(mainStream, mainUnicodeStream, 3000, 131)) {
            throw new Exception();
        }
        try { mainStream.close(); mainUnicodeStream.close(); } catch (Exception e) {}

        warmupTexts = new TextTable();
        InputStream warmupStream = getClass().getResourceAsStream("/calentamiento.txt");
        InputStream warmupUnicodeStream = getClass().getResourceAsStream("/calentamiento_u.txt");
        if (!warmupTexts.load(warmupStream, warmupUnicodeStream, 1000, 32)) {
            throw new Exception();
        }
        try { warmupStream.close(); warmupUnicodeStream.close(); } catch (Exception e) {}

        trainingTexts = new TextTable();
        InputStream trainingStream = getClass().getResourceAsStream("/entrenamiento.txt");
        InputStream trainingUnicodeStream = getClass().getResourceAsStream("/entrenamiento_u.txt");
        if (!trainingTexts.load(trainingStream, trainingUnicodeStream, 1000, 84)) {
            throw new Exception();
        }
        try { trainingStream.close(); trainingUnicodeStream.close(); } catch (Exception e) {}

        quizMuscleTrueFalseTexts = new TextTable();
        InputStream muscleTofStream = getClass().getResourceAsStream("/quiz_muscu_tof.txt");
        InputStream muscleTofUnicodeStream = getClass().getResourceAsStream("/quiz_muscu_tof_u.txt");
        if (!quizMuscleTrueFalseTexts.load(muscleTofStream, muscleTofUnicodeStream, 1000, 48)) {
            throw new Exception();
        }
        try { muscleTofStream.close(); muscleTofUnicodeStream.close(); } catch (Exception e) {}

        quizMuscleGeneralTexts = new TextTable();
        InputStream muscleGenStream = getClass().getResourceAsStream("/quiz_muscu_gen.txt");
        InputStream muscleGenUnicodeStream = getClass().getResourceAsStream("/quiz_muscu_gen_u.txt");
        if (!quizMuscleGeneralTexts.load(muscleGenStream, muscleGenUnicodeStream, 1000, 36)) {
            throw new Exception();
        }
        try { muscleGenStream.close(); muscleGenUnicodeStream.close(); } catch (Exception e) {}

        quizCalisthenicsTrueFalseTexts = new TextTable();
        InputStream calisTofStream = getClass().getResourceAsStream("/quiz_calen_tof.txt");
        InputStream calisTofUnicodeStream = getClass().getResourceAsStream("/quiz_calen_tof_u.txt");
        if (!quizCalisthenicsTrueFalseTexts.load(calisTofStream, calisTofUnicodeStream, 1000, 48)) {
            throw new Exception();
        }
        try { calisTofStream.close(); calisTofUnicodeStream.close(); } catch (Exception e) {}

        quizCalisthenicsGeneralTexts = new TextTable();
        InputStream calisGenStream = getClass().getResourceAsStream("/quiz_calen_gen.txt");
        InputStream calisGenUnicodeStream = getClass().getResourceAsStream("/quiz_calen_gen_u.txt");
        if (!quizCalisthenicsGeneralTexts.load(calisGenStream, calisGenUnicodeStream, 1000, 36)) {
            throw new Exception();
        }
        try { calisGenStream.close(); calisGenUnicodeStream.close(); } catch (Exception e) {}

        // A null result from the store becomes an empty list, so the record methods can use
        // records straight away.
        records = TrainerStore.loadRecords((short) 0);
        if (records == null) {
            records = new Vector();
        }
    }

    /**
     * Listeners are set before the first changeState, because it calls execute on all three
     * helpers. Pushing 1 and entering state 1 directly keeps the stack top equal to state, so the
     * loop does not enter it a second time.
     */
    private void init() throws Exception {
        stateStack = new ShortStack((short) 15);
        currentScreen = GameScreen.getInstance();
        currentScreen.listener = this;
        keyHandler = GameKeyHandler.getInstance();
        keyHandler.listener = this;
        exerciseScreen = GameStateMachine.getInstance();
        exerciseScreen.listener = this;
        quit = false;
        messageQueue = new Object[5][];
        messageCount = -1;
        initTextBuffers();
        stateStack.push((short) 1);
        changeState((short) 1);
    }

    /**
     * After release the helpers are null; keyPressed and keyReleased check keyHandler and ignore
     * later key events.
     */
    private void release() {
        if (currentScreen != null) {
            currentScreen.releaseResources();
            currentScreen = null;
        }
        if (keyHandler != null) {
            keyHandler.release();
            keyHandler = null;
        }
        if (exerciseScreen != null) {
            exerciseScreen.clearState();
            exerciseScreen = null;
        }
        if (stateStack != null) {
            stateStack.release();
            stateStack = null;
        }
        if (mainTexts != null) {
            mainTexts = null;
        }
        if (musicPlayer != null) {
            musicPlayer.closeAll();
            musicPlayer = null;
        }
        messageQueue = null;
        textBuffers = null;
        lastCharIndexes = null;
        tapCounts = null;
        lastDigits = null;
    }

    /**
     * Only sets the flag; the loop finishes its pass, then releases resources and calls the
     * MIDlet's exit.
     */
    public final void stop() {
        quit = true;
    }

    public final void paint(Graphics graphics) {
        if (currentScreen != null && repaintPending) {
            currentScreen.paint(graphics);
        }
    }

    public final void pushState(short value) {
        stateStack.push(value);
    }

    public final void popState(short value) {
        stateStack.popUntil(value);
    }

    private void changeState(short newState) {
        // Messages of the old state are dropped before the new one is set up.
        clearMessages();
        switch (newState) {
            case 2:
                // The main menu is shown only when screenType is 0 or below, so returning to state
                // 2 with another screen type set keeps that screen.
                if (screenType <= 0) {
                    showScreen((byte) 0);
                }
                break;
            case 5:
                // Lays out texts 93 to 101 in the title font from y 5 across 108 px, which is
                // maxWidth less two 10 px margins.
                layoutText(93, 101, GameScreen.titleFont, 5, maxWidth - 10 - 10);
                showScreen((byte) 2);
                itemIndex = 1;
                break;
            case 6:
                showScreen((byte) 2);
                itemIndex = 2;
                break;
            case 10:
                showScreen((byte) 2);
                itemIndex = 3;
                break;
            case 12:
                exerciseScreen.refreshMenu();
                break;
            case 13:
                exerciseScreen.refreshScreen();
                break;
        }
        // The helpers get the old state, still held in this.state, and the new one; state is
        // updated only after all three have run.
        currentScreen.execute(this.state, newState);
        exerciseScreen.execute(this.state, newState);
        keyHandler.execute(this.state, newState);
        this.state = newState;
    }

    public final void run() {
        try {
            // An init failure sets quit, so the loop is skipped but release and exit still run.
            init();
        } catch (Exception e) {
            quit = true;
        }
        try {
            // No pause is taken between passes; the helpers and the stack are polled as fast as
            // the loop can run.
            while (!quit) {
                // Repaint at most every 66 ms
                if (System.currentTimeMillis() - lastFrameTime > 66) {
                    lastFrameTime = System.currentTimeMillis();
                    repaintPending = true;
                    repaint();
                    serviceRepaints();
                    repaintPending = false;
                }
                exerciseScreen.updateState();
                keyHandler.handleKey();
                // Pushes and pops made by key or state code take effect here, on the next pass.
                if (stateStack.peek() != state) {
                    changeState(stateStack.peek());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        release();
        midlet.exit();
    }

    public final void nextItem() {
        // Wraps around: with 4 items, index 3 goes to 4 and then back to 0.
        itemIndex++;
        int length = ExerciseData.menuItems[screenType].length;
        if (itemIndex > length - 1) {
            itemIndex = 0;
        }
    }

    public final void previousItem() {
        // With 4 items, index 0 goes to -1 and wraps to 3.
        itemIndex--;
        int length = ExerciseData.menuItems[screenType].length;
        if (itemIndex < 0) {
            itemIndex = (byte) (length - 1);
        }
    }

    public final void showScreen(byte type) {
        // Resets the selection and loads the soft keys listed for this type before the title is
        // set.
        screenType = type;
        itemIndex = 0;
        currentScreen.loadSoftKeys(ExerciseData.softKeys[type]);
        switch (type) {
            // The main menu restarts its music and clears the four chosen flags, so entering it
            // forgets the earlier test, progress and chart choices.
            case 0:
                loadMusic("/menu.mid");
                title = mainTexts.getText(7).toUpperCase();
                testChosen = false;
                progressChosen = false;
                progressChartChosen = false;
                typeChartChosen = false;
                return;
            case 1:
                title = mainTexts.getText(58).toUpperCase();
                return;
            case 3:
                if (progressChartChosen) {
                    title = mainTexts.getText(58).toUpperCase();
                    return;
                }
                // Title comes from the current record's name slot, so currentRecord must be set
                // before this type is shown.
                title = (String) currentRecord[TrainerStore.NAME_SLOT + 1];
                return;
            case 4:
                title = (String) currentRecord[TrainerStore.NAME_SLOT + 1];
                return;
            case 5:
                title = mainTexts.getText(7).toUpperCase();
                return;
            case 6:
                if (progressChartChosen) {
                    title = mainTexts.getText(7).toUpperCase();
                    return;
                }
                title = mainTexts.getText(7).toUpperCase();
                return;
            case 7:
                title = (String) currentRecord[TrainerStore.NAME_SLOT + 1];
                return;
            case 8:
                title = mainTexts.getText(7).toUpperCase();
                progressChartChosen = false;
                typeChartChosen = false;
                break;
            case 9:
                title = mainTexts.getText(7).toUpperCase();
                return;
        }
    }

    public final void goBack() {
        // The state change itself happens when run next compares the stack top with state.
        stateStack.pop();
    }

    public final void keyPressed(int keyCode) {
        if (keyHandler != null) {
            keyHandler.keyPressed(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyHandler != null) {
            keyHandler.keyReleased(keyCode);
        }
    }

    public final int getGameAction(int keyCode) {
        // MIN_VALUE is kept when the platform mapping throws, unless a soft-key branch below
        // replaces it.
        int action = Integer.MIN_VALUE;
        try {
            action = super.getGameAction(keyCode);
        } catch (Exception e) {
        }
        // Soft keys must not act as FIRE; device select keys always do
        if (Engine.isLeftSoftKey(keyCode, action)) {
            if (action == FIRE) {
                action = 0;
            }
        } else if (Engine.isRightSoftKey(keyCode, action)) {
            action = FIRE;
        }
        return action;
    }

    public final void addMessage(short textId, long interval, short x, short y, short width, short padding, BitmapFont2 textFont, Font font, int color, boolean centered) {
        // At most five messages; further calls are dropped without notice.
        if (messageCount < 4) {
            // Slots: 0 text id, 1 interval, 2 start time 1500 ms from now, 3 to 6 x, y, width and
            // padding, 7 a counter from 0, 8 and 9 the fonts, 10 colour, 11 centered, 12 a flag
            // starting false, 13 the height.
            short slot = ++messageCount;
            messageQueue[slot] = new Object[14];
            messageQueue[slot][3] = new Short(x);
            messageQueue[slot][4] = new Short(y);
            messageQueue[slot][5] = new Short(width);
            messageQueue[slot][6] = new Short(padding);
            messageQueue[slot][0] = new Short(textId);
            messageQueue[slot][9] = font;
            messageQueue[slot][8] = textFont;
            messageQueue[slot][11] = new Boolean(centered);
            messageQueue[slot][10] = new Integer(color);
            messageQueue[slot][12] = new Boolean(false);
            messageQueue[slot][1] = new Long(interval);
            messageQueue[slot][2] = new Long(System.currentTimeMillis() + 1500);
            messageQueue[slot][7] = new Short((short) 0);
            // Drawn with null targets at y 0, its return value serves as the text's height, and
            // slot 13 keeps that value less padding.
            int textHeight = Engine.drawText(null, null, mainTexts.getText(textId), 0, 0, width, textFont, font, centered, false, color);
            messageQueue[slot][13] = new Short((short) (textHeight - padding));
        }
    }

    public final void clearMessages() {
        // With messageCount at -1 the loop does nothing.
        for (int i = 0; i <= messageCount; i++) {
            messageQueue[i] = null;
        }
        messageCount = -1;
    }

    public final void setLines(String[] strings) {
        // Copies the array, so the caller's later changes to its own array do not reach lines.
        lines = new String[strings.length];
        for (int i = 0; i < strings.length; i++) {
            lines[i] = strings[i];
        }
    }

    public final void addRecord(Object[] record) {
        records.addElement(record);
    }

    public final void findRecord(String name) {
        for (int i = 0; i < records.size(); i++) {
            Object[] record = (Object[]) records.elementAt(i);
            // Matches the first record whose first slot is 0 and whose name equals name, ignoring
            // case; without a match, currentRecord keeps its old value.
            if (((Byte) record[0]).byteValue() == 0
                    && ((String) record[TrainerStore.NAME_SLOT + 1]).toLowerCase().equals(name.toLowerCase())) {
                currentRecord = record;
                return;
            }
        }
    }

    public final void selectRecord(int index) {
        // Vector.elementAt throws for an index outside the list.
        currentRecord = (Object[]) records.elementAt(index);
    }

    public final void initTextBuffers() {
        // Seven text buffers, each with a matching entry in lastCharIndexes, tapCounts and
        // lastDigits.
        textBuffers = new StringBuffer[7];
        for (int i = 0; i < textBuffers.length; i++) {
            textBuffers[i] = new StringBuffer();
            textBuffers[i].setLength(0);
        }
        lastCharIndexes = new byte[7];
        tapCounts = new byte[7];
        lastDigits = new byte[7];
    }

    private void layoutText(int first, int last, Font font, int top, int width) {
        scrollingUp = false;
        scrollingDown = false;
        scrollOffset = 0;
        int height = font.getHeight();
        int y = scrollOffset + top;
        // One offset per text plus a closing entry: texts 93 to 101 give nine offsets and a tenth
        // for the end.
        lineOffsets = new short[last - first + 2];
        for (int index = 0; index < last - first + 1; index++) {
            lineOffsets[index] = (short) y;
            String text;
            if ((text = mainTexts.getText(index + first)) != null) {
                // drawText returns the y below the wrapped text, which becomes the next text's
                // top; a missing text takes one line height instead.
                y = Engine.drawText(null, null, text, 0, y, width, null, font, false, true, 0);
            } else {
                y += height;
            }
        }
        // The last entry leaves one empty line below the final text.
        lineOffsets[lineOffsets.length - 1] = (short) (y + height);
        scrollTime = System.currentTimeMillis();
    }

    public final void loadMusic(String path) {
        if (soundEnabled) {
            // The old player is closed first so its slot is free; with the single slot from
            // initSound, loadPlayer would otherwise return -1. A failed load also gives -1, which
            // the prefetch and start calls ignore.
            musicPlayer.closePlayer(musicHandle);
            musicHandle = musicPlayer.loadPlayer(getClass().getResourceAsStream(path));
            musicPlayer.prefetchPlayer(musicHandle);
            musicPlayer.startPlayer(musicHandle);
        }
    }

    public final void stopMusic() {
        if (soundEnabled) {
            musicPlayer.closePlayer(musicHandle);
        }
    }

    public final void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (enabled) {
            // Switch the text of the sound menu entry
            ExerciseData.menuItems[2][0][0] = 10;
            // Music restarts only when the main menu is showing; on other screens it waits for the
            // next loadMusic.
            if (state == 2 && screenType == 0) {
                loadMusic("/menu.mid");
                return;
            }
        } else {
            ExerciseData.menuItems[2][0][0] = 11;
            // Disabling stops the player but keeps it loaded, and it needs musicPlayer to exist
            // even though the flag is off.
            musicPlayer.stopPlayer(musicHandle);
        }
    }

    public final void initSound(boolean enabled) {
        try {
            // The player class is loaded by name
            musicPlayer = (b) Class.forName("unnamed.b").newInstance();
            // One player slot, so only one track is loaded at a time. If the player cannot be
            // created, setSoundEnabled is never reached and soundEnabled keeps its value.
            musicPlayer.initPlayers((byte) 1);
            setSoundEnabled(enabled);
        } catch (Exception e) {
        }
    }

    public final void loadStats() {
        // Reads the first record of store 2; slots 1 to 6 follow the same order that destroyApp
        // passes to saveSession.
        Object[] stats = (Object[]) TrainerStore.loadRecords((short) 2).elementAt(0);
        statAgility = (Integer) stats[1];
        statFlex = (Integer) stats[2];
        statStrength = (Integer) stats[3];
        statEndurance = (Integer) stats[4];
        statSpeed = (Integer) stats[5];
        statEnergy = (Integer) stats[6];
    }

    public final void updateStats() {
        int result = 0;
        // In state 15 a quiz answer is scored: a correct one at level 1 adds 400 to energy and
        // strength and 2000 to endurance, and a wrong one adds nothing.
        if (state == 15) {
            int hit = 0;
            if (answerIndex == correctAnswer) {
                hit = 1;
            }
            if (level == 0) {
                statEnergy += GameConfig.quizPoints * hit;
                statAgility += GameConfig.quizPoints * hit;
            }
            if (level == 1) {
                statEnergy += GameConfig.quizPoints * hit;
                statStrength += GameConfig.quizPoints * hit;
            }
            if (level == 2) {
                statEnergy += GameConfig.quizPoints * hit;
                statFlex += GameConfig.quizPoints * hit;
            }
            statEndurance += GameConfig.quizEndurancePoints * hit;
            return;
        }
        // Any other state is treated as a finished exercise at exercises[exerciseSlot].
        int type = exercises[exerciseSlot].index;
        int hit = 0;
        int scaled;
        // Type 21 is scored on timerMinutes and every other type on reps. The target at base must
        // be above 0, or the division throws.
        if (exercises[exerciseSlot].index == 21) {
            byte base = ExerciseData.exerciseTargets[type][level][0];
            if (timerMinutes <= base) {
                scaled = timerMinutes * GameConfig.partialScale / base;
            } else if (timerMinutes >= base * 2) {
                scaled = GameConfig.fullScale;
            } else {
                scaled = GameConfig.partialScale + (timerMinutes - base) * GameConfig.smallScale / base;
            }
            balance += timerMinutes - base;
        } else {
            byte base = ExerciseData.exerciseTargets[type][level][0];
            // With a target of 10: 5 reps score 5*75/10 = 37, 15 reps score 75 + 5*25/10 = 87, and
            // 20 or more score 100; integer division rounds down.
            if (reps <= base) {
                scaled = reps * GameConfig.partialScale / base;
            } else if (reps >= base * 2) {
                scaled = GameConfig.fullScale;
            } else {
                scaled = GameConfig.partialScale + (reps - base) * GameConfig.smallScale / base;
            }
            // balance collects the signed gap to the target, so 5 reps against a target of 10
            // lowers it by 5.
            balance += reps - base;
        }
        if (level == 0) {
            int value;
            if (atHome) {
                value = GameConfig.homePoints;
            } else if (type == 21) {
                value = GameConfig.runPoints;
            } else {
                value = GameConfig.exercisePoints;
            }
            // At home, a score of 87 gives 1000*87/100 = 870 to both energy and agility.
            int delta = value * scaled / GameConfig.fullScale;
            statEnergy += delta;
            statAgility += delta;
        }
        if (level == 1) {
            int factor;
            if (type == 21) {
                factor = GameConfig.strengthRunPoints;
            } else {
                factor = GameConfig.strengthPoints;
            }
            int delta = factor * scaled / GameConfig.fullScale;
            statEnergy += delta;
            statStrength += delta;
        }
        if (level == 2) {
            int delta = GameConfig.flexPoints * scaled / GameConfig.fullScale;
            statEnergy += delta;
            statFlex += delta;
        }
        // Type 21 away from home also raises strength, by up to 4000.
        if (level == 0 && !atHome && type == 21) {
            int delta = GameConfig.runStrengthBonus * scaled / GameConfig.fullScale;
            statStrength += delta;
        }
        // The flex bonus goes to level 0 exercises other than types 21 and 22, whether at home or
        // not.
        if (level == 0 && type != 21 && type != 22) {
            int delta = GameConfig.flexBonus * scaled / GameConfig.fullScale;
            statFlex += delta;
        }
    }
}
