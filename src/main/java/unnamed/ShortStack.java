/*
 * Fixed-capacity stack of shorts with synchronized operations; pop and peek report an empty stack
 * as -1, so a stored -1 cannot be told apart from emptiness.
 */
package unnamed;

public final class ShortStack {

    private short[] slots;
    private short capacity, top;

    public ShortStack(short capacity) {
        this.capacity = capacity;
        top = -1;
        slots = new short[capacity];
    }

    /**
     * Returns false without storing once all capacity slots are used.
     */
    public final synchronized boolean push(short value) {

        if (top == capacity - 1) {
            return false;
        }

        slots[++top] = value;
        return true;
    }

    public final synchronized short pop() {

        short result;

        if (top == -1) {
            result = -1;
        } else {
            result = slots[top--];
        }

        return result;
    }

    public final synchronized short peek() {

        short result;

        if (top == -1) {
            result = -1;
        } else {
            result = slots[top];
        }

        return result;
    }

    /**
     * Discards entries above the nearest copy of value and leaves that copy on top; if value is
     * absent the stack ends up empty and false is returned.
     */
    public final synchronized boolean popUntil(short value) {

        boolean found = false;

        while (!found && top != -1) {
            if (slots[top] == value) {
                found = true;
            } else {
                top--;
            }
        }

        return found;
    }

    public final void release() {
        slots = null;
    }
}
