package unnamed;

public abstract class ActionBase {

    public TrainerScreen listener;

    /**
     * Runs onPair, then Engine.refresh(), then onSingle, always in that order.
     */
    public final void execute(short message, short number) {
        onPair(message, number);
        Engine.refresh();
        onSingle(number);
    }

    public abstract void onPair(short message, short number);

    public abstract void onSingle(short number);
}
