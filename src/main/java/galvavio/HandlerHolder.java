/*
 * Static slot for the ActionHandler that gets package-install events; null means none.
 */
package galvavio;

/**
 * class hold handler
 */
public class HandlerHolder {
    private static ActionHandler handler;

    public static ActionHandler getHandler() {
        return handler;
    }
}
