/*
 * Binder that gives bound clients the DroidXLibraryService it wraps, seen through ClientProvider
 * as a ServiceController.
 */
package galvavio;

import android.os.Binder;

import net.melvivio.droidx3.library.commonlibrary.DroidXLibraryService;

public class LibraryBinder extends Binder implements ClientProvider {
    public final DroidXLibraryService service;

    public LibraryBinder(DroidXLibraryService service) {
        super();
        this.service = service;
    }

    /**
     * Get Client Interface
     * @return ServiceController
     */
    @Override
    public ServiceController getClient() {
        // Callers get the wrapped service instance itself.
        return service;
    }
}
