/*
 * Widens AsyncTask's protected onProgressUpdate and onPostExecute to public, and each only calls
 * the superclass.
 */
package net.melvivio.droidx3.common;

import android.os.AsyncTask;

/**
 * Base of the library's background tasks.
 */
public abstract class UsableAsyncTask<P, Q, R> extends AsyncTask<P, Q, R> {
    @Override
    public void onProgressUpdate(Q... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public void onPostExecute(R result) {
        super.onPostExecute(result);
    }
}
