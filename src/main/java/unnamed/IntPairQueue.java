/*
 * First-in first-out ring buffer of (type, entity) int pairs with synchronized push and pop, so
 * one thread can enqueue while another drains; both indices move downward and wrap to capacity -
 * 1.
 */
package unnamed;

public final class IntPairQueue {

    private int[][] pairs;
    private int head, tail;
    private short capacity;

    public IntPairQueue(short capacity) {
        this.capacity = capacity;
        head = tail = 0;
        pairs = new int[capacity][2];
    }

    /**
     * One slot stays unused to tell full from empty, so capacity 4 holds at most 3 pairs; when
     * full, the pair is dropped and false returned.
     */
    public final synchronized boolean push(int type, int entity) {

        if (tail == head - 1 || (tail == capacity - 1 && head == 0)) {
            return false;
        }

        pairs[head][0] = type;
        pairs[head][1] = entity;

        head--;
        if (head < 0) {
            head = capacity - 1;
        }

        return true;
    }

    public final synchronized int[] pop() {

        int[] result;

        if (tail == head) {
            result = null;
        } else {
            // The stored row itself is returned, and a later push into that slot overwrites it.
            result = pairs[tail--];
            if (tail < 0) {
                tail = capacity - 1;
            }
        }

        return result;
    }

    public final void release() {
        pairs = null;
    }
}
