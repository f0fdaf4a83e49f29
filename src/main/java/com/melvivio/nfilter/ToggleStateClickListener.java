/*
 * Click handler for a control-panel toggle that moves the panel between states. When the saved
 * state matches a given constant, it swaps the clicked button's image for a drawable that the
 * host's resources find by name and type in its package, and moves the current state between a
 * fixed pair. Otherwise it only forces the current state to one constant.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

public class ToggleStateClickListener implements View.OnClickListener {


    public final ControlPanel target;


    public ToggleStateClickListener(ControlPanel target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {

        if (ControlPanel.getSavedState(target) == 4634733121445232331L) {

            // For example, current state -7938207085153043026 becomes -8357371130264045198, either
            // of the two states checked below returns to -7938207085153043026, and any other state
            // changes nothing.
            if (ControlPanel.getCurrentState(target)== -7938207085153043026L) {
                ((ImageButton) view).setImageResource(((KeypadActivity) target).resources.getIdentifier(CipherNameResolver.decode(""), LogMessageResolver.decodeString(""), ((KeypadActivity) target).packageName));


                ControlPanel.updateState(target,-8357371130264045198L);
            }else if(ControlPanel.getCurrentState(target)== -4249568308525616876L||ControlPanel.getCurrentState(target)== -6247240307665525874L){
                ((ImageButton) view).setImageResource(((KeypadActivity) target).resources.getIdentifier(CipherNameResolver.decode(""), LogMessageResolver.decodeString(""), ((KeypadActivity) target).packageName));


                ControlPanel.updateState(target,-7938207085153043026L);
            }

        } else {
            if (ControlPanel.getCurrentState(target)== -7938207085153043026L) {
                return;
            } else {
                ControlPanel.updateState(target,-7938207085153043026L);
            }
        }

    }


}
