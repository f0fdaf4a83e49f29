package com.melvivio.nfilter.command.view;

// Receives the keypad's state after every key: the entered data and the focus code of the key.
public interface NFilterOnClickListener {
    void onNFilterClick(NFilterTO nFilterTO);
}
