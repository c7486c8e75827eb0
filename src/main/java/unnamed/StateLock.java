package unnamed;

/**
 * Lock shared by threads that build and paint the same data: enter waits until no other thread
 * holds it; the holding thread may enter again and must exit as often as it entered.
 */
public final class StateLock {
    private Thread owner = null;
    private int depth = 0;

    public final synchronized void enter() {
        Thread current = Thread.currentThread();
        while (owner != null && owner != current) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        owner = current;
        depth++;
    }

    public final synchronized void exit() {
        if (owner == Thread.currentThread() && --depth == 0) {
            owner = null;
            notifyAll();
        }
    }
}
