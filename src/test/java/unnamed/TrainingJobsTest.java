/*
 * Drives one shared phone through a home session, its quiz and a close, with tests run in name
 * order because each starts where the previous one stopped. startPhone creates a profile once and
 * ends on the body-mass screen; step advances training as a trainee would; stored reads the first
 * record TrainerStore keeps for profile 0. The assertions compare the screen with the saved values
 * and check that leaving and resuming restore them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 8 to 10 and the platform's close: a home fitness session left and resumed, run to its
 * end, the quiz left and resumed, its result stored, and a close during training.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrainingJobsTest {

    /**
     * Runs once for the whole class, so screen and the stored records carry over from test to
     * test.
     */
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        // Timed sets step once per tick: short ticks let a set finish in a moment.
        GameConfig.tickDuration = 20;
        profiles(0, 1);
        fillForm("2662", "34", "72", "5", "1", "75");
        press(RIGHT_SOFT);
        waitFor("body-mass screen", () -> screen.state == 16);
    }

    /**
     * Only meaningful while exerciseSlot lies inside exercises, that is, during training.
     */
    private static Exercise current() {
        return screen.exercises[screen.exerciseSlot];
    }

    /**
     * One step as a trainee takes it: a training set runs until its repetitions are done, one set
     * is enough, and every other step is confirmed.
     */
    private static void step() throws Exception {
        // In step 8 of a type-1 exercise, apart from index 21, the set advances on its own with
        // the ticks, so the helper waits instead of pressing.
        if (screen.exerciseStep == 8 && current().type == 1 && current().index != 21) {
            waitFor("set done", () -> screen.exerciseStep != 8);
        } else if (screen.exerciseStep == 101) {
            press(LEFT_SOFT);
        } else {
            press(RIGHT_SOFT);
        }
    }

    private static Object[] stored() {
        // Element 0 is an Object array whose values sit one place after their slot numbers, hence
        // the +1 below.
        return (Object[]) TrainerStore.loadRecords((short) 0).elementAt(0);
    }

    private static int stored(byte slot) {
        // Unboxes an Integer, so Boolean slots such as SAVED_SESSION_SLOT are read through
        // stored() directly, as tests c and f do.
        return ((Integer) stored()[slot + 1]).intValue();
    }

    @Test
    public void a_trainingStartsAGeneratedSession() throws Exception {
        press(RIGHT_SOFT);
        waitFor("place screen", () -> screen.state == 2 && screen.screenType == 4);
        choose(0);
        waitFor("goal screen", () -> screen.state == 2 && screen.screenType == 5);
        choose(0);
        waitFor("summary", () -> screen.state == 2 && screen.screenType == 10);
        press(RIGHT_SOFT);
        waitFor("training", () -> screen.state == 3);
        // At home, goal 0: warm-ups, running, six exercises, two more, then two stretches.
        assertEquals(12, screen.exercises.length);
        assertEquals(0, screen.exercises[0].type);
        assertEquals(1, screen.exercises[2].type);
        assertEquals(0, screen.exercises[11].type);
    }

    @Test
    public void b_leavingSavesThePlaceAndTrainResumesIt() throws Exception {
        // Leaves in the rest after the first set of the fourth exercise.
        for (int i = 0; i < 200 && !(screen.exerciseSlot == 3 && screen.exerciseStep == 100); i++) {
            step();
        }
        int index = current().index;
        int reps = screen.reps;
        assertTrue(reps > 0 && screen.statEnergy > 0);
        // Leaving for the main menu is expected to write index, position 3 and reps into the
        // record.
        toMainMenu();
        assertEquals(index, stored(TrainerStore.EXERCISE_INDEX_SLOT));
        assertEquals(3, stored(TrainerStore.EXERCISE_POSITION_SLOT));
        assertEquals(reps, stored(TrainerStore.REPS_SLOT));
        int energy = screen.statEnergy;
        // Zeroing energy on screen makes the later check prove the value comes back from the
        // store.
        screen.statEnergy = 0;

        choose(0);
        waitFor("resume screen", () -> screen.state == 2 && screen.screenType == 7);
        choose(0);
        waitFor("training", () -> screen.state == 3);
        assertEquals(3, screen.exerciseSlot);
        assertEquals(index, current().index);
        assertEquals(reps, screen.reps);
        // Resuming lands in step 101, not the 100 the session was left from.
        assertEquals(101, screen.exerciseStep);
        assertEquals(energy, screen.statEnergy);
    }

    @Test
    public void c_aSessionRunsToItsEndAndTheQuizStarts() throws Exception {
        for (int i = 0; i < 400 && screen.state == 3; i++) {
            step();
        }
        waitFor("quiz", () -> screen.state == 15);
        // The saved-session flag is cleared once the session has ended.
        assertEquals(false, stored()[TrainerStore.SAVED_SESSION_SLOT + 1]);
        // The weight flag alternates the exercise groups from one session to the next.
        assertEquals(1, stored(TrainerStore.GROUP_HALF_SLOT));
    }

    @Test
    public void d_quizCountsTheRightAnswerAndResumesTheSameQuestion() throws Exception {
        waitFor("question", () -> screen.answers != null);
        int energy = screen.statEnergy;
        // At most three moves down, so the correct answer must be one of the first four positions.
        for (int i = 0; i < 3 && screen.answerIndex != screen.correctAnswer; i++) {
            press(DOWN);
        }
        press(RIGHT_SOFT);
        waitFor("verdict", () -> screen.quizPhase == 1);
        press(RIGHT_SOFT);
        waitFor("second question", () -> screen.questionNumber == 1);
        assertEquals(energy + GameConfig.quizPoints, screen.statEnergy);

        // Kept to show that resuming keeps both the question number and the shuffled order.
        int question = screen.questionOrder[1];
        toMainMenu();
        choose(0);
        waitFor("resume screen", () -> screen.state == 2 && screen.screenType == 7);
        choose(0);
        waitFor("quiz", () -> screen.state == 15);
        assertEquals(1, screen.questionNumber);
        assertEquals(question, screen.questionOrder[1]);
    }

    @Test
    public void e_theResultScreenStoresTheScores() throws Exception {
        for (int i = 0; i < 20 && screen.state == 15; i++) {
            press(RIGHT_SOFT);
        }
        waitFor("result", () -> screen.state == 18);
        press(RIGHT_SOFT);
        waitFor("main menu", () -> screen.state == 2 && screen.screenType == 0);
        // With energy 4500, maxScore 100 and percentFull 90 this gives 450000 / 9000 = 50; integer
        // division drops any remainder.
        int best = screen.statEnergy * GameConfig.maxScore / (100 * GameConfig.percentFull);
        assertEquals(best, stored(TrainerStore.BEST_SLOT));
        assertEquals(best, stored(TrainerStore.RANGE4_START));
    }

    @Test
    public void f_aCloseDuringTrainingSavesThePlace() throws Exception {
        profiles(0, 0);
        press(RIGHT_SOFT);
        waitFor("profile menu", () -> screen.state == 2 && screen.screenType == 3);
        // The two choose(1) calls are expected to pick the goal that GOAL_SLOT must later hold as
        // 1.
        choose(0);
        choose(1);
        choose(1);
        waitFor("summary", () -> screen.state == 2 && screen.screenType == 10);
        press(RIGHT_SOFT);
        waitFor("training", () -> screen.state == 3);
        // Three confirms still leave the session at position 0, which the record must show.
        press(RIGHT_SOFT, 3);
        // Closes the program the way the platform does; the session is expected to be saved before
        // currentScreen is cleared.
        screen.midlet.destroyApp(false);
        waitFor("program stopped", () -> screen.currentScreen == null);
        assertEquals(true, stored()[TrainerStore.SAVED_SESSION_SLOT + 1]);
        assertEquals(1, stored(TrainerStore.GOAL_SLOT));
        assertEquals(0, stored(TrainerStore.EXERCISE_POSITION_SLOT));
    }
}
