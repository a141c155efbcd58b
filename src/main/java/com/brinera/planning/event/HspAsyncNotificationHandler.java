/*
 * Queues notifications and hands them one at a time, in arrival order, to a wrapped handler on one
 * background thread that the constructor starts. Callers append to the shared vector under its
 * lock and then notify. The thread takes the head element, delegates it, and waits whenever the
 * vector is empty.
 */
package com.brinera.planning.event;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Vector;

public class HspAsyncNotificationHandler implements HspEventNotificationHandler {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.EVENT);
    private final HspEventNotificationHandler handler;
    private final Thread waitingListProcessor;

    public HspAsyncNotificationHandler(HspEventNotificationHandler newHandler) {
        handler = newHandler;
        if (handler == null) {
            throw new NullPointerException("Invalid Event Notification Handler");
        }
        // waitingList is declared last, but field initializers run before this constructor body,
        // so the thread never sees a null list.
        waitingListProcessor =
                new Thread() {
                    public void run() {
                        synchronized (waitingList) {
                            while (true) {
                                // The thread holds the list's lock while the wrapped handler runs,
                                // so callers adding notifications block until that call returns or
                                // the thread waits.
                                if (waitingList.size() > 0) {
                                    try {
                                        final HspEventNotification notification = (HspEventNotification) waitingList.elementAt(0);
                                        waitingList.removeElementAt(0);
                                        handler.handleNotification(notification);
                                    } catch (Exception e) {
                                        logger.fine(e);
                                    }
                                } else {
                                    try {
                                        // wait releases the lock so callers can enqueue. After an
                                        // interrupt the loop just checks the list again.
                                        waitingList.wait();
                                    } catch (InterruptedException ignored) {
                                    }
                                }
                            }
                        }
                    }
                };
        waitingListProcessor.start();
    }

    public void handleNotification(HspEventNotification baseNotification) {
        synchronized (waitingList) {
            waitingList.addElement(baseNotification);
            waitingList.notify();
        }
    }

    public void handleNotifications(HspEventNotification[] notifications) {
        synchronized (waitingList) {
            // A null array adds nothing and wakes nobody. One notify is enough because only the
            // single worker thread waits on this list.
            if (notifications != null) {
                for (int i = 0; i < notifications.length; i++) {
                    waitingList.addElement(notifications[i]);
                }
                waitingList.notify();
            }
        }
    }

    /**
     * @return The internal HspEventNotificationHandler interface that notifications are delegated to once they
     *         traversed this asynchronous broadcaster.
     */
    public HspEventNotificationHandler getInternalHandler() {
        return handler;
    }

    public void finalize() {
    }

    private final Vector waitingList = new Vector();
}
