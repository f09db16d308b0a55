/*
 * Creates a fixed pool of two threads, so at most two submitted jobs run together.
 */
package molo.chat.transfer;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    Executor executor;

    public ExecutorHolder() {
        executor = Executors.newFixedThreadPool(2);
    }

}
