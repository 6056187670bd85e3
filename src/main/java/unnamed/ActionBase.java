package unnamed;

public abstract class ActionBase {

    public TrainerScreen listener;

    /**
     * Runs onPair, then Engine.collectGarbage(), then onSingle, always in that order.
     */
    public final void execute(short message, short number) {
        onPair(message, number);
        Engine.collectGarbage();
        onSingle(number);
    }

    public abstract void onPair(short message, short number);

    public abstract void onSingle(short number);
}
