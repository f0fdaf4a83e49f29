/*
 * Image button for a keypad key that gives its spoken description only while an accessibility
 * hover-enter event is being populated. When a headset is plugged in or speaker talkback is on,
 * the button's tag is split into parts. Tags with more than two parts pick a string from one of
 * four tables, using the row and column in the first two parts and the fourth part to choose the
 * table. Shorter tags use their second part as the description. Two setters switch speaker
 * talkback on and switch on a blank mode that skips setting the description.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.HeadSetIntentReceiver;
import com.melvivio.nfilter.util.SecurityHelper;

public class NFilterButton extends ImageButton {

    private final int codeOne = 1001;
    private final int codeTwo = 2001;
    private final int codeThree = 2002;
    private final int codeFour = 3001;
    /**
     * Stored by whichever constructor ran and used only to reach the headset receiver.
     */
    private Context context;

    /**
     * When true, descriptions are set even with no headset plugged in.
     */
    private boolean useTalkbackViaSpeaker = false;
    /**
     * When true, the tag is not read and the event is populated with whatever content description
     * the button already holds.
     */
    private boolean isSerialBlank = false;

    // Content descriptions looked up by the row and column held in the button's tag
    private final String[][] firstLookup = {{SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}, // 1
            {SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}, // 2
            {SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble("")}, // 3
            {ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}}; // 4

    /**
     * Same shape as firstLookup, with rows of 10, 10, 9 and 7 entries, so a row index runs from 0
     * to 3 and a column must be below that row's length; the row comments count from 1.
     */
    private final String[][] secondLookup = {{SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}, //1
            {SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}, //2
            {SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble("")}, //3
            {ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}}; //4

    /**
     * Third table, read by decodeTag with the same row and column limits.
     */
    private final String[][] thirdLookup = {{SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}, //1
            {SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}, //2
            {SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble("")}, //3
            {ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}}; //4

    /**
     * Fourth table, same shape and indexing as the other three.
     */
    private final String[][] fourthLookup = {{SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}, //1
            {SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}, //2
            {SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble("")}, //3
            {ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode(""), SecurityHelper.unscramble(""), ExtraKeys.decode("")}}; //4


    public NFilterButton(Context context) {
        super(context);
        this.context = context;
    }

    public NFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NFilterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
    }

    /**
     * Overridden without calling super, so the base class's implementation of this method does not
     * run for this button.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
    }


    /**
     * Turns a split tag into description bytes. A match on the third part returns one fixed
     * string. Otherwise the fourth part picks a table, and the first two parts, parsed as
     * integers, give its row and column: for the parts {"2","4",x,y} with y choosing the first
     * table, the result is firstLookup[2][4]. Needs at least four parts unless the third part
     * matches. Non-numeric indexes throw NumberFormatException and out-of-range ones throw
     * ArrayIndexOutOfBoundsException; null comes back when no branch matches.
     */
    private byte[] decodeTag(String[] array) {

        if (array[2].equals(ExtraKeys.decode(""))) {
            return SecurityHelper.unscramble("").getBytes();
        } else if (array[3].equals(ExtraKeys.decode(""))) {
            return firstLookup[Integer.parseInt(array[0])][Integer.parseInt(array[1])].getBytes();
        } else if (array[3].equals(SecurityHelper.unscramble(""))) {
            return secondLookup[Integer.parseInt(array[0])][Integer.parseInt(array[1])].getBytes();
        } else if (array[3].equals(ExtraKeys.decode(""))) {
            return thirdLookup[Integer.parseInt(array[0])][Integer.parseInt(array[1])].getBytes();
        } else if (array[3].equals(SecurityHelper.unscramble(""))) {
            return fourthLookup[Integer.parseInt(array[0])][Integer.parseInt(array[1])].getBytes();
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Hover enter also asks for accessibility focus on the button, while the hover event
        // itself still goes to the base class.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
            performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);

        return super.onHoverEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {

        // Hover enter sets and then clears the description. Gaining accessibility focus, handled
        // by the else branch, sends a hover-enter event from this button instead.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            // With no headset and speaker talkback off, neither the description nor the base
            // population runs for this event.
            if (HeadSetIntentReceiver.getInstance(context).isPlugged() || useTalkbackViaSpeaker) {
                Object tag = this.getTag();

                if (tag != null) {

                    if (!isSerialBlank) {

                        // Tags that split into more than two parts go through the lookup tables.
                        // Otherwise the second part is used as is, so a tag must split into at
                        // least two parts.
                        String[] array = tag.toString().split(ExtraKeys.decode(""));
                        if (array.length > 2) {
                            String btTag = new String(decodeTag(array));
                            setContentDescription(btTag);
                        } else {
                            String btTag = array[1];
                            setContentDescription(btTag);
                        }
                    }

                    // The description is present only while the base class populates the event,
                    // and is reset to empty right after, so it does not stay on the button between
                    // hovers.
                    super.onPopulateAccessibilityEvent(event);
                    setContentDescription("");

                }
            }
        } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    public void setUseTalkbackViaSpeaker(boolean value) {
        this.useTalkbackViaSpeaker = value;
    }

    public void setIsSerialBlankButton(boolean value) {
        this.isSerialBlank = value;
    }
}
