/*
 * Hands out ids from 1 to 60000; after 60000 comes 1 again.
 */
package gs.molo.moloapp.communication;

public final class SequenceGenerator {
    private static int counter;

    public static synchronized int nextId() {
        counter = counter % 60000 + 1;
        return counter;
    }
}
