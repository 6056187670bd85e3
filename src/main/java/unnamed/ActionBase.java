package unnamed;

public abstract class ActionBase {

    public TrainerScreen listener;

    /**
     * Runs leaveState, then Engine.collectGarbage(), then enterState, always in that order.
     */
    public final void execute(short oldState, short newState) {
        leaveState(oldState, newState);
        Engine.collectGarbage();
        enterState(newState);
    }

    public abstract void leaveState(short oldState, short newState);

    public abstract void enterState(short state);
}
