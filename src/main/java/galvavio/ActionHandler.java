package galvavio;

import android.content.Context;
import android.os.Bundle;

/**
 * Handler notified of package install events
 */
public interface ActionHandler {
    void handle(Context context, Bundle bundle);
}
