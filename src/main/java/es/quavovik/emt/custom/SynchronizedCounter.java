package es.quavovik.emt.custom;

/**
 * Counter of pending asynchronous calls, shared by the threads that finish them.
 */
public class SynchronizedCounter {

    private int c;

    public SynchronizedCounter(int initialValue) {
        c = initialValue;
    }

    public synchronized void decrement() {
        c--;
    }

    public synchronized int value() {
        return c;
    }
}
