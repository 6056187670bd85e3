package unnamed;

import static unnamed.Phone.*;

import org.junit.Test;

/**
 * Job 19: Exit on the main menu ends the program.
 */
public class ExitJobTest {

    @Test
    public void exitEndsTheProgram() throws Exception {
        start();
        choose(4);
        waitFor("program stopped", () -> screen.currentScreen == null && screen.textBuffers == null);
    }
}
