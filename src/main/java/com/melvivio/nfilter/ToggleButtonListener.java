/*
 * Click handler for a layout toggle on the keyboard view. It dismisses the view's popups first,
 * then picks the next layout from the keyboard mode and the current layout. It applies that layout
 * through the quiet mode change. In one keyboard mode it also swaps the button's drawable to match
 * the new layout.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.SecurityHelper;

public class ToggleButtonListener implements View.OnClickListener {
    public final SecureKeyboardView alias;

    @Override
    public void onClick(View buttonLayout) {
        SecureKeyboardView.dismissPopupsOf(this.alias);
        // Outside that one mode, any layout other than the first is reset to the first, and the
        // button's icon is left unchanged.
        if (SecureKeyboardView.getKeyboardMode(this.alias) != 4634733121445232331L) {
            if (SecureKeyboardView.getCurrentLayout(this.alias) != -7938207085153043026L) {
                SecureKeyboardView.changeModeQuietOf(this.alias, -7938207085153043026L);
            }
        } else if (SecureKeyboardView.getCurrentLayout(this.alias) == -7938207085153043026L) {
            ((ImageButton) buttonLayout).setImageResource(this.alias.getResourceId(CryptoHelper.xorDecode(""), ResourceIds.DRAWABLE));
            // The icon is replaced before the layout changes, so both updates happen in the same
            // click.
            SecureKeyboardView.changeModeQuietOf(this.alias, -8357371130264045198L);
        } else if (SecureKeyboardView.getCurrentLayout(this.alias) == -4249568308525616876L || SecureKeyboardView.getCurrentLayout(this.alias) == -6247240307665525874L) {
            ((ImageButton) buttonLayout).setImageResource(this.alias.getResourceId(SecurityHelper.unscramble(""), ResourceIds.DRAWABLE));
            // Two different current layouts both lead back to the first; a layout matching none of
            // the checked values is left as it is.
            SecureKeyboardView.changeModeQuietOf(this.alias, -7938207085153043026L);
        }
    }

    public ToggleButtonListener(SecureKeyboardView digitKeypad) {
        this.alias = digitKeypad;
    }
}
