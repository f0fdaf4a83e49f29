/*
 * Returning false from onCreateActionMode keeps the action mode from starting, so no selection bar
 * with cut, copy or paste appears on the field; the other callbacks then have nothing to act on.
 */
package com.melvivio.nfilter;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

// Keeps the secure input fields from offering text selection, copy and paste.
public class SelectionCallback implements ActionMode.Callback {
    public final Object owner;

    public SelectionCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // false here cancels the action mode before it is shown.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
