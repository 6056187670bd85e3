/*
 * Runs a fitness test for a new profile, then reads back what it stored through the records
 * screen, the progress chart and the chart by type. The methods run in name order on one phone and
 * one record store: a creates the only profile and stores its speed, b adds best and type 4 values
 * to that profile in memory, and c and d open it from the progress menu and check the lists built
 * from those values. Each method ends on the main menu or progress menu, where the next one
 * starts.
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
 * Jobs 11 to 14: the fitness test with a new profile, then records, the progress chart and the
 * chart by type.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    /**
     * Takes the first profile of record type 0; after a_ it is the only one, the profile the
     * fitness test created.
     */
    private static Object[] record() {
        return (Object[]) TrainerStore.loadRecords((short) 0).elementAt(0);
    }

    /**
     * Opens a progress menu item, waits for the profile list (state 12), then OK picks the first
     * listed profile.
     */
    private static void openProfileFromProgress(int item) throws Exception {
        choose(2);
        waitFor("progress menu", () -> screen.state == 2 && screen.screenType == 8);
        choose(item);
        waitFor("profile list", () -> screen.state == 12);
        press(RIGHT_SOFT);
    }

    /**
     * The test finishes only after at least two levels have passed, so the level times are cut
     * first to keep its run short.
     */
    @Test
    public void a_fitnessTestRatesAndStoresTheSpeed() throws Exception {
        // Each level step waits a testLevelTimes interval: short ones let levels pass in a moment.
        for (int i = 0; i < ExerciseData.testLevelTimes.length; i++) {
            ExerciseData.testLevelTimes[i] = 30;
        }
        profiles(1, 1);
        fillForm("2662", "34", "72", "5", "1", "75");
        press(RIGHT_SOFT);
        waitFor("fitness test", () -> screen.state == 17);
        // The first OK moves past the test's opening screen and the second starts the timed
        // levels, which sets testPhase to 2.
        press(RIGHT_SOFT, 2);
        assertEquals(2, screen.testPhase);
        waitFor("level 2", () -> screen.testLevel >= 2);
        // Pressing OK once a level of 2 or more is reached ends the test and brings up its rating.
        press(RIGHT_SOFT);
        waitFor("rating", () -> screen.testRating != null);
        assertTrue(screen.ratingTextId >= 76 && screen.ratingTextId <= 79);
        int speed = screen.statSpeed;
        assertTrue(speed >= 4);
        press(RIGHT_SOFT);
        waitFor("main menu", () -> screen.state == 2 && screen.screenType == 0);
        // The speed shown on the rating screen is saved in the profile's first RANGE3 slot.
        assertEquals(Integer.valueOf(speed), record()[TrainerStore.RANGE3_START + 1]);
    }

    @Test
    public void b_recordsListTheBestOfEveryProfile() throws Exception {
        Object[] record = (Object[]) screen.records.elementAt(0);
        // Type 5 holds the best value and type 4 a history of values; 30 goes in before 35.
        TrainerStore.insertValue(record, (byte) 5, 42);
        TrainerStore.insertValue(record, (byte) 4, 30);
        TrainerStore.insertValue(record, (byte) 4, 35);
        choose(2);
        waitFor("progress menu", () -> screen.state == 2 && screen.screenType == 8);
        choose(2);
        waitFor("records", () -> screen.state == 19);
        // Each entry on the records screen pairs a profile name with its best value.
        Object[] best = (Object[]) screen.history.elementAt(0);
        assertEquals("ANA", best[0]);
        assertEquals(Integer.valueOf(42), best[1]);
        press(RIGHT_SOFT);
        waitFor("progress menu", () -> screen.state == 2 && screen.screenType == 8);
        toMainMenu();
    }

    @Test
    public void c_progressChartShowsTheProfileHistory() throws Exception {
        openProfileFromProgress(0);
        waitFor("progress chart", () -> screen.state == 20);
        // The chart lists the type 4 history newest first, so 35 comes before 30.
        assertEquals(2, screen.history.size());
        assertEquals(Integer.valueOf(35), screen.history.elementAt(0));
        assertEquals(Integer.valueOf(30), screen.history.elementAt(1));
        press(RIGHT_SOFT);
        waitFor("progress menu", () -> screen.state == 2 && screen.screenType == 8);
        toMainMenu();
    }

    @Test
    public void d_chartByTypeShowsTheSpeedTests() throws Exception {
        openProfileFromProgress(1);
        waitFor("chart types", () -> screen.state == 2 && screen.screenType == 9);
        // Item 3 of the chart types opens the speed chart, whose one value is the speed saved by
        // a_.
        choose(3);
        waitFor("speed chart", () -> screen.state == 21);
        assertEquals(3, screen.chartType);
        assertEquals(1, screen.history.size());
        assertEquals(record()[TrainerStore.RANGE3_START + 1], screen.history.elementAt(0));
        press(RIGHT_SOFT);
        waitFor("chart types", () -> screen.state == 2 && screen.screenType == 9);
    }
}
