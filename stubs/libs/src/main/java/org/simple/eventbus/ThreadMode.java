// Stand-in for AndroidEventBus (not on Maven Central): the thread a @Subscriber method is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main looper: at once when posted from the main thread, else through a Handler. */
    MAIN,
    /** On the thread that posts, at once. */
    POST,
    /** On a background thread of the bus. */
    ASYNC
}
