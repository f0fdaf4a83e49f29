/*
 * Click handler that moves the control panel to one fixed state when the current state and mode
 * allow it.
 */
package com.melvivio.nfilter;

import android.view.View;

public class StateClickListener implements View.OnClickListener {
    public final ControlPanel alias;

    @Override
    public void onClick(View buttonImage) {
        // From this state the switch always happens. From any other state it happens only when the
        // mode is not 2 and the panel is not in the excluded state.
        if (ControlPanel.getCurrentState(this.alias) == -7938207085153043026L) {
            ControlPanel.updateState(this.alias, -8357371130264045198L);
        } else if (((KeypadActivity) this.alias).settings.getMode() != 2 && ControlPanel.getCurrentState(this.alias) != -4249568308525616876L) {
            ControlPanel.updateState(this.alias, -8357371130264045198L);
        }
    }

    public StateClickListener(ControlPanel parentView) {
        this.alias = parentView;
    }
}
