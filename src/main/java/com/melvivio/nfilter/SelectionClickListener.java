/*
 * Click handler for a settings key. It appends the key's encrypted value and an index line,
 * rendered as text, to the owner's buffers. It then rebuilds the mask from every recorded line and
 * notifies the owner, using the pressed count as a cursor shared by both arrays.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class SelectionClickListener implements android.view.View.OnClickListener {
    public final SettingsScreen owner;
    public final int[] keypadValues;
    public final int[] typeValues;
    public SelectionClickListener(SettingsScreen owner, int keypadValues[], int typeValues[])
    {
        this.owner = owner;
        this.keypadValues = keypadValues;
        this.typeValues = typeValues;
    }

    /**
     * Returns the first position of value in candidates, or -1 if absent; a null value throws when
     * unboxed.
     */
    private int indexOfValue(Integer value, int[] candidates)
    {
        NFilterLOG.log(KeypadConfig.decodeString(""), NFilterTO.decode("") + value);
        for(int i = 0; i < candidates.length; i++)
            if(value == candidates[i])
                return i;

        return -1;
    }

    public void onClick(View view)
    {
        // Ignores clicks once the maximum length is reached.
        if(SettingsScreen.getMaxLength(this.owner) == SettingsScreen.getPressedCount(this.owner))
            return;
        SettingsScreen.setDeleting(this.owner, false);
        // Two unsigned validator bytes choose which index line to fetch and which slot in it gets
        // the key's index.
        byte userInputData[] = ((KeypadActivity) this.owner).validator.readBytes(1, 10);
        int position = userInputData[0] & 0xff;
        int size = userInputData[1] & 0xff;
        int selectedIndices[] = ((KeypadActivity) this.owner).validator.getLine(position);
        int selectedType = (Integer)view.getTag();
        // For example, tag 2 with keypadValues[2]=7 and typeValues {5,7} stores 1.
        selectedIndices[size] = indexOfValue(keypadValues[selectedType], typeValues);
        String input = "";
        String addingMode = "";
        // Joins every index of the line, so {1,-1,3} gives "1-13".
        for(int k = 0; k < selectedIndices.length; k++)
            addingMode = (new StringBuilder()).append(addingMode).append(selectedIndices[k]).append("").toString();

        SettingsScreen.getDigitBytes(this.owner)[SettingsScreen.getPressedCount(this.owner)] = NFilterUtils.getInstance().encrypt((new StringBuilder()).append(keypadValues[(Integer)view.getTag()]).append("").toString().getBytes())[0];
        SettingsScreen.getDigits(this.owner)[SettingsScreen.getPressedCount(this.owner)] = addingMode;
        SettingsScreen.nextPressedIndex(this.owner);
        for(int l = 0; l < SettingsScreen.getPressedCount(this.owner); l++)
            if(!SettingsScreen.getDigits(this.owner)[l].equals(null))
                input = (new StringBuilder()).append(input).append(SettingsScreen.getDigits(this.owner)[l]).toString();
            else
                NFilterLOG.log(KeypadConfig.decodeString(""), NFilterTO.decode(""));

        ((KeypadActivity) this.owner).settings.setMask(input.getBytes());
        SettingsScreen.notifyListeners(this.owner, 0L);
    }
}
