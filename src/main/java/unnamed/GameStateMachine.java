package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * Drives one session per tick. updateState dispatches on listener.state and enterState handles
 * one-off actions. All session data lives on the listener; this object keeps only timers and the
 * random generator.
 */
public final class GameStateMachine extends ActionBase {
    private static GameStateMachine instance;

    private long lastTick;
    private Random random = null;
    /**
     * When true, the next counter step in updateQuiz waits five quizScrollDelay periods instead
     * of one.
     */
    private boolean resultPending;

    /**
     * Created on the first call and shared from then on.
     */
    public static GameStateMachine getInstance() throws Exception {
        if (instance == null) {
            instance = new GameStateMachine();
        }
        return instance;
    }

    private GameStateMachine() {
    }

    /**
     * With no listener, updateState returns before both the state switch and the message timers.
     */
    public final void clearState() {
        super.listener = null;
    }

    public final void updateState() {
        if (super.listener == null) {
            return;
        }
        // Codes without a case skip straight to runTimers below.
        switch (super.listener.state) {
            case 1: {
                advanceSplash();
                break;
            }
            case 7: {
                updateFormMessage();
                break;
            }
            case 22: {
                advanceLoading();
                break;
            }
            case 15: {
                updateQuiz();
                break;
            }
            case 3: {
                updateExercise();
                break;
            }
            case 5: {
                scrollTextList();
                break;
            }
            case 17: {
                updateFitnessTest();
                break;
            }
            case 14: {
                updateEditFormMessage();
                break;
            }
            case 18: {
                TrainerStore.deactivate(super.listener.currentRecord);
                break;
            }
        }
        runTimers();
    }

    /**
     * Any exception from the message animation is dropped so it never leaves updateState; the
     * entries are tried again next tick.
     */
    private void runTimers() {
        try {
            this.animateMessages();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Moves the text list at most once per 50 ms. While scrollingUp it moves back up to offset 0;
     * while scrollingDown it moves down in steps of 10 until the last line clears the header.
     */
    private void scrollTextList() {
        if (System.currentTimeMillis() - super.listener.scrollTime > 50L) {
            if (super.listener.scrollingUp) {
                super.listener.scrollOffset += 10;
                // Clamp at 0; clearing scrollingUp ends the upward slide.
                if (super.listener.scrollOffset > 0) {
                    super.listener.scrollOffset = 0;
                    super.listener.scrollingUp = false;
                }
            } else if (super.listener.scrollingDown) {
                // Example: a last line offset of 300, maxHeight 200 and a header 20 high give
                // contentTop -300. Since 300 exceeds 200 - 36 = 164, the list scrolls until
                // minOffset = -300 + 159 = -141.
                int contentTop = -super.listener.lineOffsets[super.listener.lineOffsets.length - 1];
                // Content that fits in maxHeight minus 36 leaves scrollingDown set and never
                // scrolls.
                if (-contentTop > super.listener.maxHeight - 16 - 10 - 10) {
                    super.listener.scrollOffset -= 10;
                    int minOffset = contentTop + (5 + super.listener.maxHeight - 10 - 16 - GameScreen.headerImage.getHeight());
                    if (super.listener.scrollOffset < minOffset) {
                        super.listener.scrollOffset = (short) minOffset;
                        super.listener.scrollingDown = false;
                    }
                }
            }
            // Stamped even when neither branch moved anything, so the 50 ms window restarts every
            // time.
            super.listener.scrollTime = System.currentTimeMillis();
        }
    }

    /**
     * Every 1.5 s, moves to the next splash image and has the screen run execute(1, 1) for it.
     * After the last entry it pushes state 22.
     */
    private void advanceSplash() {
        if (System.currentTimeMillis() - lastTick > 1500) {
            super.listener.splashIndex++;
            if (super.listener.splashIndex == ExerciseData.splashImages.length) {
                // lastTick is left stale here, so the first advanceLoading fires on the very next
                // tick.
                super.listener.pushState((short) 22);
            } else {
                lastTick = System.currentTimeMillis();
                try {
                    GameScreen.getInstance().execute((short) 1, (short) 1);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * Every 50 ms, advances loadingStep and has the screen run execute(22, 22); once the step
     * reaches 12 it pushes state 2. Starting from 0, that is eleven calls over roughly 600 ms.
     */
    private void advanceLoading() {
        int step;
        if (System.currentTimeMillis() - lastTick > 50L) {
            step = ++super.listener.loadingStep;
            if (step >= 12) {
                super.listener.pushState((short) 2);
            } else {
                lastTick = System.currentTimeMillis();
                try {
                    GameScreen.getInstance().execute((short) 22, (short) 22);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * exerciseStep acts as a sub-state code. 2 resets the exercise, 7 arms and 8 runs a timed
     * set, 9 and 100 count restSeconds down once per second, and 101 and 102 re-arm the counters.
     */
    private void updateExercise() {
        // This check runs before the change from 1 to 2 below, so the reset happens on the tick
        // after that change.
        if (super.listener.exerciseStep == 2) {
            super.listener.reps = 0;
            // A config value of 1 gives restSeconds 0. Codes 9 and 100 need at least 1: from 0
            // the byte counts down through -128 and wraps, reaching 0 again only after 256
            // seconds.
            super.listener.restSeconds = (byte) (ExerciseData.exerciseTargets[super.listener.exercises[super.listener.exerciseSlot].index][super.listener
                    .level][2] - 1);
            super.listener.finished = false;
            super.listener.dataBuffer[0] = -1;
            super.listener.dataBuffer[1] = -1;
        }
        if (super.listener.exerciseStep == 1 && !super.listener.hintPending) {
            super.listener.exerciseStep = 2;
        }
        // Nothing in this method moves the code off 101 or 102, so these resets repeat every tick
        // until the code changes.
        if (super.listener.exerciseStep == 101
                || super.listener.exerciseStep == 102) {
            super.listener.repetitionCount = 0;
            super.listener.restSeconds = (byte) (ExerciseData.exerciseTargets[super.listener.exercises[super.listener.exerciseSlot].index][super.listener
                    .level][2] - 1);
            super.listener.stepTime = System.currentTimeMillis();
            if (super.listener.exercises[super.listener.exerciseSlot].index == 21) {
                super.listener.timerMinutes = 0;
                super.listener.timerSeconds = 0;
            }
        }
        // Code 7 is only armed here; the move to 8 does not happen in this method.
        if (super.listener.exerciseStep == 7) {
            super.listener.repetitionCount = 0;
            super.listener.stepTime = System.currentTimeMillis();
            if (super.listener.exercises[super.listener.exerciseSlot].type == 0) {
                super.listener.stepCount = ExerciseData.warmUpTargets[super.listener.exercises[super.listener.exerciseSlot].index][1];
            } else {
                super.listener.stepCount = ExerciseData.exerciseTargets[super.listener.exercises[super.listener.exerciseSlot].index][super.listener
                        .level][0];
            }
        } else if (super.listener.exerciseStep == 8) {
            // Mode 0 counts stepCount down once per second.
            if (super.listener.exercises[super.listener.exerciseSlot].type == 0
                    && System.currentTimeMillis() - super.listener.stepTime > 1000
                    && super.listener.stepCount > 0) {
                --super.listener.stepCount;
                super.listener.stepTime = System.currentTimeMillis();
                if (super.listener.stepCount == 0) {
                    super.listener.loadMusic("/bip.mid");
                    // A second round is allowed only while round is 1 and
                    // warmUpTargets[index][2] is 2. Setting the counter to 2 rules out a third
                    // round.
                    if (super.listener.round == 1
                            && ExerciseData.warmUpTargets[super.listener.exercises[super.listener.exerciseSlot].index][2] == 2) {
                        super.listener.exerciseStep = 7;
                        super.listener.round = 2;
                    } else {
                        super.listener.exerciseStep = 100;
                        super.listener.round = 1;
                    }
                }
            }
            // In mode 1, for any kind other than 21, repetitionCount steps every
            // GameConfig.tickDuration with a beep until it equals the config target.
            if (super.listener.exercises[super.listener.exerciseSlot].type == 1
                    && super.listener.exercises[super.listener.exerciseSlot].index != 21) {
                if (System.currentTimeMillis() - super.listener.stepTime > GameConfig.tickDuration) {
                    super.listener.repetitionCount++;
                    super.listener.stepTime = System.currentTimeMillis();
                    super.listener.loadMusic("/bip.mid");
                }
                // Equality is tested every tick, so repetitionCount must land exactly on the target.
                // A target of 0 completes on the first tick after code 7.
                if (super.listener.repetitionCount == ExerciseData.exerciseTargets[super.listener.exercises[super.listener.exerciseSlot].index][super.listener
                        .level][1]) {
                    ++super.listener.reps;
                    // finished makes code 100 go to 101 for another set instead of advancing to
                    // the next exercise.
                    super.listener.finished = true;
                    super.listener.currentScreen
                            .loadSoftKeys(ExerciseData.softKeys[1]);
                    if (super.listener.round == 1
                            && ExerciseData.exerciseTargets[super.listener.exercises[super.listener.exerciseSlot].index][super.listener
                            .level][4] == 2) {
                        super.listener.exerciseStep = 7;
                        super.listener.round = 2;
                    } else {
                        super.listener.exerciseStep = 100;
                        super.listener.round = 1;
                    }
                }
            }
            // Kind 21 runs a counter instead: timerSeconds counts 0-59 once per second and carries
            // into timerMinutes. It stops at 99 and 59, and this method never moves it off code 8.
            if (super.listener.exercises[super.listener.exerciseSlot].type == 1
                    && super.listener.exercises[super.listener.exerciseSlot].index == 21) {
                if (System.currentTimeMillis() - super.listener.stepTime > 1000
                        && (super.listener.timerMinutes != 99 || super.listener.timerSeconds != 59)) {
                    ++super.listener.timerSeconds;
                    if (super.listener.timerSeconds > 59) {
                        super.listener.timerSeconds = 0;
                        ++super.listener.timerMinutes;
                    }
                    super.listener.stepTime = System.currentTimeMillis();
                }
                // This condition holds for the whole second after a carry, so loadMusic is called
                // on every tick within that second.
                if (super.listener.timerSeconds == 0
                        && super.listener.timerMinutes == ExerciseData.exerciseTargets[super.listener.exercises[super.listener.exerciseSlot].index][super.listener
                        .level][0]) {
                    super.listener.loadMusic("/bip.mid");
                }
            }
        }
        // Shares its end path with code 100: advance exerciseSlot, and after the last exercise
        // close, save and leave the record.
        if (super.listener.exerciseStep == 9
                && System.currentTimeMillis() - super.listener.stepTime > 1000) {
            --super.listener.restSeconds;
            super.listener.stepTime = System.currentTimeMillis();
            if (super.listener.restSeconds == 0) {
                super.listener.loadMusic("/bip.mid");
                super.listener.updateStats();
                ++super.listener.exerciseSlot;
                super.listener.exerciseStep = 1;
                if (super.listener.exerciseSlot >= super.listener.exercises.length) {
                    // Order matters: deactivate, optionally rewrite, and save, all before goBack
                    // and state 15.
                    TrainerStore.deactivate(super.listener.currentRecord);
                    // Group 1 skips the rewrite. The rewrite passes the group half flag inverted
                    // (0 becomes 1, anything else 0); placeGroupExercises reads that slot to
                    // choose groups 0-2 or 3-5.
                    if (super.listener.level != 1) {
                        // Throughout this class, record fields are read at each slot constant plus
                        // one.
                        TrainerStore.fillEntry(
                                super.listener.currentRecord,
                                (String) super.listener.currentRecord[TrainerStore.NAME_SLOT + 1],
                                ((Integer) super.listener.currentRecord[TrainerStore.AGE_SLOT + 1]).intValue(),
                                ((Boolean) super.listener.currentRecord[TrainerStore.GENDER_SLOT + 1]).booleanValue(),
                                ((Integer) super.listener.currentRecord[TrainerStore.WEIGHT_KG_SLOT + 1]).intValue(),
                                ((Integer) super.listener.currentRecord[TrainerStore.WEIGHT_DECIMAL_SLOT + 1]).intValue(),
                                ((Integer) super.listener.currentRecord[TrainerStore.HEIGHT_M_SLOT + 1]).intValue(),
                                ((Integer) super.listener.currentRecord[TrainerStore.HEIGHT_CM_SLOT + 1]).intValue(),
                                ((Integer) super.listener.currentRecord[TrainerStore.GROUP_HALF_SLOT + 1]).intValue() == 0 ? 1 : 0,
                                ((Integer) super.listener.currentRecord[TrainerStore.ACTIVITY_SLOT + 1]).intValue());
                    }
                    TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
                    super.listener.goBack();
                    super.listener.pushState((short) 15);
                }
            }
        }
        if (super.listener.exerciseStep == 100
                && System.currentTimeMillis() - super.listener.stepTime > 1000) {
            --super.listener.restSeconds;
            super.listener.stepTime = System.currentTimeMillis();
            if (super.listener.restSeconds == 0) {
                super.listener.loadMusic("/bip.mid");
                // finished is set only by the mode-1 path, so a mode-0 exercise always advances
                // here.
                if (!super.listener.finished) {
                    super.listener.currentScreen
                            .loadSoftKeys(ExerciseData.softKeys[1]);
                    super.listener.updateStats();
                    ++super.listener.exerciseSlot;
                    super.listener.exerciseStep = 1;
                    if (super.listener.exerciseSlot >= super.listener.exercises.length) {
                        TrainerStore.deactivate(super.listener.currentRecord);
                        if (super.listener.level != 1) {
                            TrainerStore.fillEntry(
                                    super.listener.currentRecord,
                                    (String) super.listener.currentRecord[TrainerStore.NAME_SLOT + 1],
                                    ((Integer) super.listener.currentRecord[TrainerStore.AGE_SLOT + 1]).intValue(),
                                    ((Boolean) super.listener.currentRecord[TrainerStore.GENDER_SLOT + 1]).booleanValue(),
                                    ((Integer) super.listener.currentRecord[TrainerStore.WEIGHT_KG_SLOT + 1]).intValue(),
                                    ((Integer) super.listener.currentRecord[TrainerStore.WEIGHT_DECIMAL_SLOT + 1]).intValue(),
                                    ((Integer) super.listener.currentRecord[TrainerStore.HEIGHT_M_SLOT + 1]).intValue(),
                                    ((Integer) super.listener.currentRecord[TrainerStore.HEIGHT_CM_SLOT + 1]).intValue(),
                                    ((Integer) super.listener.currentRecord[TrainerStore.GROUP_HALF_SLOT + 1]).intValue() == 0 ? 1 : 0,
                                    ((Integer) super.listener.currentRecord[TrainerStore.ACTIVITY_SLOT + 1]).intValue());
                        }
                        TrainerStore.saveEntry(super.listener.currentRecord, (byte) 1);
                        super.listener.goBack();
                        super.listener.pushState((short) 15);
                        return;
                    }
                } else {
                    super.listener.currentScreen
                            .loadSoftKeys(ExerciseData.softKeys[11]);
                    // Code 101 re-arms restSeconds and repetitionCount for another set of the same
                    // exercise.
                    super.listener.exerciseStep = 101;
                    super.listener.finished = false;
                }
            }
        }
    }

    /**
     * States 1, 3, 15, 17, 19, 20 and 21 do work; 16 and any other state do nothing.
     */
    @Override
    public final void enterState(short state) {
        switch (state) {
            case 1: {
                startSplash();
                return;
            }
            case 21: {
                loadChartHistory();
                break;
            }
            case 17: {
                // Resets the counters that updateFitnessTest steps and reads.
                super.listener.testStep = 0;
                super.listener.testLevel = 0;
                super.listener.testPhase = 0;
                super.listener.statSpeed = 0;
                break;
            }
            case 20: {
                loadProgressHistory();
                break;
            }
            case 16: {
                break;
            }
            case 19: {
                loadBestScores();
                break;
            }
            case 15: {
                drawQuestions();
                break;
            }
            case 3: {
                startSession();
                break;
            }
        }
    }

    /**
     * Starts the 1.5 s sequence in advanceSplash from entry 0. initSound follows the sound flag of
     * the first stored record; a missing or empty store passes false.
     */
    private void startSplash() {
        super.listener.splashIndex = 0;
        lastTick = System.currentTimeMillis();
        Vector records = TrainerStore.loadRecords((short) 1);
        if (records == null
                || records.size() == 0) {
            super.listener.initSound(false);
        } else {
            Object[] first = (Object[]) records.elementAt(0);
            super.listener.initSound(((Boolean) first[TrainerStore.SOUND_SLOT + 1]).booleanValue());
        }
    }

    public final void leaveState(short oldState, short newState) {
    }

    // Animates queued messages: slides each one out, holds it, then resets it.
    private void animateMessages() {
        int i;
        long lastUpdate;
        long interval;
        short offset;
        short limit;
        boolean holding;
        // messageCount is the last used index, and -1 when the queue is empty.
        if (super.listener.messageCount > -1) {
            for (i = 0; i <= super.listener.messageCount; ++i) {
                // Entry fields used: [1] step interval, [2] time of the last step, [7] offset,
                // [12] holding flag, [13] limit. Only entries with a positive limit move.
                lastUpdate = (((Long) super.listener.messageQueue[i][2])).longValue();
                interval = (((Long) super.listener.messageQueue[i][1])).longValue();
                offset = (((Short) super.listener.messageQueue[i][7])).shortValue();
                limit = (((Short) super.listener.messageQueue[i][13])).shortValue();
                holding = (((Boolean) super.listener.messageQueue[i][12])).booleanValue();
                if (limit > 0) {
                    if (holding) {
                        if (System.currentTimeMillis() - lastUpdate > 1500) {
                            super.listener.messageQueue[i][7] = new Short((short) 0);
                            super.listener.messageQueue[i][12] = new Boolean(false);
                            // The stamp is set 1.5 s in the future, so the next slide starts 1500
                            // ms plus the interval later. With an interval of 40 that is 1540 ms.
                            super.listener.messageQueue[i][2] = new Long(System.currentTimeMillis() + 1500);
                        }
                    } else if (System.currentTimeMillis() - lastUpdate > interval) {
                        // The offset moves 2 per interval until it reaches -limit, then the entry
                        // holds for 1.5 s.
                        offset = (short) (offset - 2);
                        if (-offset > limit) {
                            offset = (short) -limit;
                            super.listener.messageQueue[i][12] = new Boolean(true);
                        }
                        super.listener.messageQueue[i][7] = new Short(offset);
                        super.listener.messageQueue[i][2] = new Long(System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Same as refreshScreen: reload the names of listener.records as lines and reset firstLine.
     */
    public final void refreshMenu() {
        String[] names = TrainerStore.getNames(super.listener.records);
        super.listener.setLines(names);
        super.listener.firstLine = 0;
    }

    public final void refreshScreen() {
        String[] names = TrainerStore.getNames(super.listener.records);
        super.listener.setLines(names);
        super.listener.firstLine = 0;
    }

    /**
     * State 7. A stepTime of 0 with a set formMessage means not started. The first tick stamps
     * the time and shows formMessage. After 3 s, hint 18 is shown again and formMessage returns to
     * -1, so nothing repeats.
     */
    private void updateFormMessage() {
        try {
            if (super.listener.formMessage != -1 && super.listener.stepTime == 0) {
                super.listener.clearMessages();
                // Stamped before the call, so an exception from it is not retried every tick; the
                // 3 s timeout still runs.
                super.listener.stepTime = System.currentTimeMillis();
                GameScreen.getInstance().showFormMessage(super.listener.formMessage);
            }

            if (System.currentTimeMillis() - super.listener.stepTime > 3000 &&
                    super.listener.formMessage != -1) {
                super.listener.clearMessages();
                // Reset to 0 so the next formMessage starts fresh.
                super.listener.stepTime = 0L;
                GameScreen.getInstance().showFormMessage((short) 18);
                super.listener.formMessage = -1;
                return;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Same steps as updateFormMessage, used for state 14.
     */
    private void updateEditFormMessage() {
        try {
            if (super.listener.formMessage != -1 && super.listener.stepTime == 0) {
                super.listener.clearMessages();
                super.listener.stepTime = System.currentTimeMillis();
                GameScreen.getInstance().showFormMessage(super.listener.formMessage);
            }

            if (System.currentTimeMillis() - super.listener.stepTime > 3000 &&
                    super.listener.formMessage != -1) {
                super.listener.clearMessages();
                super.listener.stepTime = 0L;
                GameScreen.getInstance().showFormMessage((short) 18);
                super.listener.formMessage = -1;
                return;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * When resuming, restores a stored session. Record fields pass through resumeFields as
     * strings and the session builders parse them back, so resumeFields must be filled before the
     * switch below. resuming is cleared at the end, so the restore happens only once.
     */
    private void startSession() {
        byte pendingReps = 0;
        if (super.listener.resuming) {
            super.listener.resumeFields[0] = (String) super.listener.currentRecord[TrainerStore.NAME_SLOT + 1];
            super.listener.resumeFields[1] = String.valueOf(((Integer) super.listener.currentRecord[TrainerStore.GOAL_SLOT + 1]).intValue());
            super.listener.resumeFields[2] = ((Integer) super.listener.currentRecord[TrainerStore.HOME_SLOT + 1]).intValue() == 0 ? "false" : "true";
            super.listener.resumeFields[3] = String.valueOf(((Integer) super.listener.currentRecord[TrainerStore.EXERCISE_INDEX_SLOT + 1]).intValue());
            super.listener.resumeFields[4] = String.valueOf(((Integer) super.listener.currentRecord[TrainerStore.EXERCISE_POSITION_SLOT + 1]).intValue());
            int exerciseType = ((Integer) super.listener.currentRecord[TrainerStore.EXERCISE_TYPE_SLOT + 1]).intValue();

            super.listener.resumeFields[5] = String.valueOf(exerciseType);
            // An exercise type of 1 clears hintPending; updateExercise then turns code 1 into
            // 2.
            if (exerciseType == 1) {
                super.listener.hintPending = false;
            }

            pendingReps = (byte) ((Integer) super.listener.currentRecord[TrainerStore.REPS_SLOT + 1]).intValue();
            // The byte cast keeps only the low 8 bits of the parsed value.
            super.listener.level = (byte) Integer.valueOf(super.listener.resumeFields[1]).intValue();

            if (super.listener.resumeFields[2].equals("true")) {
                super.listener.atHome = true;
            } else {
                super.listener.atHome = false;
            }
        }

        super.listener.balance = 0;

        if (super.listener.resuming) {
            super.listener.loadStats();
        } else {
            super.listener.statEnergy = 0;
            super.listener.statStrength = 0;
            super.listener.statFlex = 0;
            super.listener.statSpeed = 0;
            super.listener.statAgility = 0;
            super.listener.statEndurance = 0;
        }

        // level picks the layout: 0 gives 14 or 12 slots, 1 gives 5, and 2 gives 10. Any other
        // value leaves exercises as they were.
        switch (super.listener.level) {
            case 0: {
                buildAgilitySession();
                break;
            }
            case 1: {
                buildStrengthSession();
                break;
            }
            case 2: {
                buildFlexSession();
                break;
            }
        }

        if (super.listener.resuming) {
            // Replaces the code 2 set by the generator with 101, resuming the exercise with the
            // stored reps.
            if (pendingReps > 0) {
                super.listener.reps = pendingReps;
                super.listener.exerciseStep = 101;
                super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[11]);
            }
            super.listener.textMeasured = false;
        }

        super.listener.resuming = false;
    }

    /**
     * Gym layout (14 slots): warm-up pair 0-1, run 2, six shuffled 3-8, B 9, A 10, run 11,
     * pair 12-13. Home layout (12 slots): pair 0-1, shuffled 2-7, B 8, A 9, pair 10-11.
     */
    private void buildAgilitySession() {
        if (random == null) {
            random = new Random();
        }

        // Reseeded from the clock on each build and dropped again at the end.
        random.setSeed(System.currentTimeMillis());

        if (super.listener.atHome) {
            super.listener.exercises = new Exercise[12];
        } else {
            super.listener.exercises = new Exercise[14];
        }

        placeWarmUpPair(0, 2);

        int offset = 0;
        if (!super.listener.atHome) {
            placeRun(offset + 2);
            ++offset;
        }

        // Relies on exactly six pieces; any beyond that are overwritten by the placements that
        // follow.
        placeGroupExercises(2 + offset);
        placeGroupBExercise(8 + offset);
        placeGroupAExercise(9 + offset);

        if (!super.listener.atHome) {
            placeRun(10 + offset);
            ++offset;
        }

        placeWarmUpPairB(10 + offset, 2);

        super.listener.exerciseStep = 0;

        // On restore, the stored slot is replaced by an exercise built from resumeFields[5],
        // resumeFields[3] and the current level, and code 2 reinitialises it.
        if (super.listener.resuming) {
            super.listener.exerciseSlot = (byte) Integer.valueOf(super.listener.resumeFields[4]).intValue();
            super.listener.exercises[super.listener.exerciseSlot] = new Exercise(((byte) Integer.valueOf(super.listener.resumeFields[5]).intValue()), (byte) Integer.valueOf(super.listener.resumeFields[3]).intValue(), super.listener.level);
            super.listener.exerciseStep = 2;
        } else {
            super.listener.exerciseSlot = 0;
        }

        random = null;
    }

    /**
     * Five slots: one warm-up 0, run 1, A 2, B 3, one warm-up from pairs B 4.
     */
    private void buildStrengthSession() {
        if (random == null) {
            random = new Random();
        }
        random.setSeed(System.currentTimeMillis());

        super.listener.exercises = new Exercise[5];

        fillSlots(0);

        super.listener.exerciseStep = 0;
        if (super.listener.resuming) {
            super.listener.exerciseSlot = (byte) Integer.valueOf(super.listener.resumeFields[4]).intValue();
            super.listener.exercises[super.listener.exerciseSlot] = new Exercise((((byte) Integer.valueOf(super.listener.resumeFields[5]).intValue())), ((byte) Integer.valueOf(super.listener.resumeFields[3]).intValue()), super.listener.level);
            super.listener.exerciseStep = 2;
        } else {
            super.listener.exerciseSlot = 0;
        }

        random = null;
    }

    /**
     * Ten slots: pair 0-1, six shuffled 2-7, pair B 8-9.
     */
    private void buildFlexSession() {
        if (random == null) {
            random = new Random();
        }

        random.setSeed(System.currentTimeMillis());

        super.listener.exercises = new Exercise[10];
        placeWarmUpPair(0, 2);
        placeGroupExercises(2);
        placeWarmUpPairB(8, 2);

        super.listener.exerciseStep = 0;
        if (super.listener.resuming) {
            super.listener.exerciseSlot = (byte) Integer.valueOf(super.listener.resumeFields[4]).intValue();
            super.listener.exercises[super.listener.exerciseSlot] = new Exercise((byte) Integer.valueOf(super.listener.resumeFields[5]).intValue(),
                    (byte) Integer.valueOf(super.listener.resumeFields[3]).intValue(),
                    super.listener.level);

            super.listener.exerciseStep = 2;
        } else {
            super.listener.exerciseSlot = 0;
        }

        random = null;
    }

    private void fillSlots(int slot) {
        placeWarmUpPair(slot, 1);
        placeRun(slot + 1);
        placeGroupAExercise((slot + 2));
        placeGroupBExercise((slot + 3));
        placeWarmUpPairB((slot + 4), 1);
    }

    private void placeGroupBExercise(int slot) {
        int index = Math.abs(random.nextInt()) % Exercise.groupBIds.length;
        super.listener.exercises[slot] = new Exercise(1, Exercise.groupBIds[index], super.listener.level);
    }

    private void placeGroupAExercise(int slot) {
        int index = Math.abs(random.nextInt()) % Exercise.groupAIds.length;
        super.listener.exercises[slot] = new Exercise(1, Exercise.groupAIds[index], super.listener.level);
    }

    /**
     * A count of 2 places both entries of one jointPairsA row at slot and slot+1; any other count
     * places only the first.
     */
    private void placeWarmUpPair(int slot, int count) {
        int index = Math.abs(random.nextInt()) % Exercise.jointPairsA.length;
        Exercise exercise = new Exercise(0, Exercise.jointPairsA[index][0], super.listener.level);
        super.listener.exercises[slot] = exercise;

        if (count == 2) {
            exercise = new Exercise(0, Exercise.jointPairsA[index][1], super.listener.level);
            super.listener.exercises[slot + 1] = exercise;
        }
    }

    private void placeWarmUpPairB(int slot, int count) {
        int index = Math.abs(random.nextInt()) % Exercise.jointPairsB.length;
        Exercise exercise = new Exercise(0, Exercise.jointPairsB[index][0], super.listener.level);
        super.listener.exercises[slot] = exercise;

        if (count == 2) {
            exercise = new Exercise(0, Exercise.jointPairsB[index][1], super.listener.level);
            super.listener.exercises[slot + 1] = exercise;
        }
    }

    // Picks three groups (from the first or second half, by the group half flag) and places
    // their pieces.
    private void placeGroupExercises(int slot) {
        Vector groups = new Vector();

        int i;
        for (i = 0; i < Exercise.groupIndices.length; ++i) {
            groups.addElement(new Integer(i));
        }

        int half = 0;
        // Only a group half flag of exactly 1 selects the second window.
        if (((Integer) super.listener.currentRecord[TrainerStore.GROUP_HALF_SLOT + 1]).intValue() == 1) {
            half = 1;
        }

        Vector pieces = new Vector();
        for (i = 0; i < 3; ++i) {
            // Three draws without replacement from a three-wide window always take all of groups
            // 0-2, or 3-5 when the flag is 1; only their order is random. Removals at position 3
            // or above leave positions 0-2 untouched. The flag-1 case needs groupIndices.length of
            // at least 6.
            int pick = Math.abs(random.nextInt()) % (3 - i);
            int groupPosition = pick + 3 * half;
            int group = ((Integer) groups.elementAt(groupPosition)).intValue();
            if (Exercise.groupIndices[group].length == 2) {
                pieces.addElement(new Integer(Exercise.groupIndices[group][0]));
                pieces.addElement(new Integer(Exercise.groupIndices[group][1]));
            } else {
                // A group of three drops one random member, so every group gives two pieces. The
                // total is six when groups have two or three members.
                int skipped = Math.abs(random.nextInt()) % Exercise.groupIndices[group].length;
                if (skipped != 0) {
                    pieces.addElement(new Integer(Exercise.groupIndices[group][0]));
                }

                if (skipped != 1) {
                    pieces.addElement(new Integer(Exercise.groupIndices[group][1]));
                }

                if (skipped != 2) {
                    pieces.addElement(new Integer(Exercise.groupIndices[group][2]));
                }
            }

            groups.removeElementAt(groupPosition);
        }

        for (i = 0; i < pieces.size(); ++i) {
            Exercise exercise = new Exercise(1, ((Integer) pieces.elementAt(i)).intValue(), super.listener.level);
            super.listener.exercises[(slot + i)] = exercise;
        }
    }

    private void placeRun(int slot) {
        super.listener.exercises[slot] = (new Exercise(1, 21, super.listener.level));
    }

    /**
     * Fills questionOrder with five distinct values from 0-49. Group 2 draws from 0-24,
     * group 1 from 25-49, and group 0 alternates between halves from a random start. Any other
     * group leaves five zeros.
     */
    private void drawQuestions() {
        this.random = new Random();
        this.random.setSeed(System.currentTimeMillis());
        Vector pool = new Vector(50);
        super.listener.questionOrder = new int[5];
        int i;
        for (i = 0; i < 50; ++i) {
            pool.addElement(new Integer(i));
        }
        if (super.listener.level == 0) {
            // The remainder is taken before abs, so each pick stays within 0 to 24-i.
            byte half = (byte) Math.abs(this.random.nextInt() % 2);
            for (i = 0; i < 5; ++i) {
                // Removals shift later entries down, so this window drifts. After one low pick,
                // index 25 holds 26 and the value 25 can no longer be drawn.
                int pick = Math.abs(this.random.nextInt() % (25 - i)) + 25 * half;
                super.listener.questionOrder[i] = ((Integer) pool.elementAt(pick)).intValue();
                pool.removeElementAt(pick);
                half = half == 0 ? (byte) 1 : (byte) 0;
            }
        }

        if (super.listener.level == 2) {
            for (i = 0; i < 5; ++i) {
                int pick = Math.abs(this.random.nextInt() % (25 - i));
                super.listener.questionOrder[i] = ((Integer) pool.elementAt(pick)).intValue();
                pool.removeElementAt(pick);
            }
        }
        if (super.listener.level == 1) {
            for (i = 0; i < 5; ++i) {
                int pick = Math.abs(this.random.nextInt() % (25 - i)) + 25;
                super.listener.questionOrder[i] = ((Integer) pool.elementAt(pick)).intValue();
                pool.removeElementAt(pick);
            }
        }
        // Restore keeps the saved exercise index and its stored value instead of starting at index
        // 0.
        if (super.listener.resuming) {
            super.listener.questionNumber = (byte) ((Integer) super.listener.currentRecord[TrainerStore.QUESTION_NUMBER_SLOT + 1]).intValue();
            super.listener.questionOrder[super.listener.questionNumber] = ((Integer) super.listener.currentRecord[TrainerStore.QUESTION_ID_SLOT + 1]).intValue();
            super.listener.textMeasured = false;
        } else {
            super.listener.quizPhase = 0;
            super.listener.questionNumber = 0;
        }
        super.listener.quizStepTime = System.currentTimeMillis();
        // Makes the first updateQuiz step wait five quizScrollDelay periods.
        this.resultPending = true;
        super.listener.resuming = false;
    }

    /**
     * Works by testPhase: 0 stamps frameTime, 1 resets the counters, 2 advances them on a timer, 3
     * looks up the result.
     */
    private void updateFitnessTest() {
        if (super.listener.testPhase == 0) {
            super.listener.frameTime = System.currentTimeMillis();
        }
        if (super.listener.testPhase == 3) {
            // Row 0 of the table holds count thresholds. Take the first column from 1 whose
            // threshold is at least count, then the first of rows 1-4 whose value exceeds the
            // score. If no row fits, the search continues into later columns; if nothing fits,
            // nothing changes.
            int count = ((Integer) super.listener.currentRecord[TrainerStore.AGE_SLOT + 1]).intValue();
            int flagged = 0;
            if ((((Boolean) super.listener.currentRecord[TrainerStore.GENDER_SLOT + 1]).booleanValue())) {
                flagged = 1;
            }

            short[][] table = flagged != 0 ? ExerciseData.ratingTableA : ExerciseData.ratingTableB;

            for (int column = 1; column < table[0].length; ++column) {
                if (count <= table[0][column]) {
                    for (int row = 1; row < 5; ++row) {
                        // Example: testLevel 2 and testStep 3 give a score of 3*10 + 4 =
                        // 34.
                        if ((super.listener.testLevel + 1) * 10 + (super.listener.testStep + 1) < table[row][column]) {
                            // Rows 1-4 map to text ids 76-79.
                            super.listener.ratingTextId = (76 + (row - 1));
                            super.listener.testRating = super.listener.mainTexts.getText(super.listener.ratingTextId);
                            // The clamp applies only after the score above has used the raw value.
                            if (super.listener.testLevel > 20) {
                                super.listener.testLevel = 20;
                            }
                            // Example: testLevel 7 gives 14 below level 4 and 15 from level 4 on.
                            // At the cap of 20 the result is 40 either way.
                            if (super.listener.testStep < 4) {
                                super.listener.statSpeed = super.listener.testLevel * 2;
                            } else if (super.listener.testLevel < 20) {
                                super.listener.statSpeed = super.listener.testLevel * 2 + 1;
                            } else {
                                super.listener.statSpeed = super.listener.testLevel * 2;
                            }
                            return;
                        }
                    }
                }
            }

        }
        if (super.listener.testPhase == 1) {
            super.listener.testStep = 0;
            super.listener.testLevel = 0;
            super.listener.testStepTime = System.currentTimeMillis();
        }
        if (super.listener.testPhase == 2) {
            long now = System.currentTimeMillis();
            // A testLevel past the end of testLevelTimes uses the table's last interval.
            int speedIndex = Math.min(ExerciseData.testLevelTimes.length - 1, super.listener.testLevel);
            if (now - super.listener.testStepTime >= ExerciseData.testLevelTimes[speedIndex]) {
                // The step that reaches stepsPerLevel is silent, and the rollover below plays the
                // double beep instead. With stepsPerLevel 5, the steps to 1-4 beep, then 5 rolls
                // to 0 and testLevel goes up by 1.
                if (super.listener.testStep < GameConfig.stepsPerLevel - 1) {
                    super.listener.loadMusic("/bip.mid");
                }
                super.listener.testStepTime = now;
                super.listener.testStep++;
            }
            // Also catches a testStep already at or above stepsPerLevel.
            if (super.listener.testStep >= GameConfig.stepsPerLevel) {
                super.listener.testStep = 0;
                super.listener.testLevel++;
                super.listener.loadMusic("/doblebip.mid");
            }
        }
    }

    /**
     * The history comes from the best entries across records here, from the current record's
     * range 4 in loadProgressHistory, and from the range of the chosen chart in loadChartHistory.
     */
    private void loadBestScores() {
        super.listener.history = TrainerStore.bestEntries(super.listener.records);
        super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[0]);
    }

    private void loadProgressHistory() {
        super.listener.history = TrainerStore.getSlots(super.listener.currentRecord, (byte) 4);
        super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[0]);
    }

    private void loadChartHistory() {
        super.listener.history = TrainerStore.getSlots(super.listener.currentRecord, super.listener.chartType);
        super.listener.currentScreen.loadSoftKeys(ExerciseData.softKeys[0]);
    }

    /**
     * State 15: question 1 plays the result sound once; any other index steps textScroll by 3 on
     * a timer.
     */
    private void updateQuiz() {
        if (super.listener.quizPhase == 1) {
            // resultSoundPlayed latches, so the result sound plays only once per visit to quiz
            // phase 1.
            if (!super.listener.resultSoundPlayed) {
                if (super.listener.correctAnswer == super.listener.answerIndex) {
                    super.listener.loadMusic("/ok.mid");
                } else {
                    super.listener.loadMusic("/perder.mid");
                }
                super.listener.resultSoundPlayed = true;
            }

            // Refreshed on every tick while on question 1, so the wait below counts from leaving
            // it.
            this.resultPending = true;
            super.listener.quizStepTime = System.currentTimeMillis();
        } else {
            // Leaving question 1 stops the result sound once.
            if (super.listener.resultSoundPlayed) {
                super.listener.resultSoundPlayed = false;
                super.listener.stopMusic();
            }
            // Counting runs only while textTotalHeight exceeds textViewHeight.
            if (super.listener.textTotalHeight <= super.listener.textViewHeight) {
                return;
            }
            try {
                // && binds tighter than ||, so the wait is one quizScrollDelay normally and five
                // times that after resultPending was set.
                if (System.currentTimeMillis() - super.listener.quizStepTime > GameConfig.quizScrollDelay && !this.resultPending || this.resultPending && System.currentTimeMillis() - super.listener.quizStepTime > 5 * GameConfig.quizScrollDelay) {
                    super.listener.textScroll += 3;

                    // Example: with textTotalHeight 10, textLineHeight 5 and textViewHeight 2, a
                    // step from 15 to 18 exceeds 15, so textScroll restarts at -2.
                    if (super.listener.textScroll > super.listener.textTotalHeight + super.listener.textLineHeight) {
                        super.listener.textScroll = -super.listener.textViewHeight;
                    }

                    super.listener.quizStepTime = System.currentTimeMillis();
                    this.resultPending = false;
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
    }
}
