// Stands in for the monitoring service's execution context: an execution context id (ECID) kept per
// thread, which HspODLLogger passes between servers as the "ECID-Context" parameter.
package oracle.dms.context;

import java.util.UUID;

public final class ExecutionContext {
    private static final ThreadLocal<String> ECID = ThreadLocal.withInitial(() -> UUID.randomUUID().toString());

    private ExecutionContext() {
    }

    /** The current thread's context in its wrapped (text) form; a new id is made when it has none. */
    public static String wrapContext() {
        return ECID.get();
    }

    /** Makes a wrapped context the current thread's; null drops it, so the next wrap starts a new one. */
    public static void unwrap(String wrapped) {
        if (wrapped == null) {
            ECID.remove();
        } else {
            ECID.set(wrapped);
        }
    }
}
