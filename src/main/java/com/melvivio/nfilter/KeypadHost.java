/*
 * Runs a numeric secure keypad that places ten digits across twelve button slots, with blank slots
 * chosen from random bytes supplied by the validator. needsRefresh resolves the root layout first.
 * It then sizes the control buttons (layoutButtons), binds the function keys (bindButtons), and
 * shuffles the digit keys (buildKeyLayout, then applyKeyLayout, then layoutKeys). Digit presses
 * come in through the static dispatch helpers and reach onDigitPressed, which appends an entry
 * string and an encrypted byte at entryCount. onPause removes the last entry instead. After each
 * change the settings mask is rebuilt and notifyListeners sends every registered listener a fresh
 * NFilterTO. The remaining static helpers give outside callers access to private state, and
 * release and destroy clear the buffers and views.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

/**
 * Inherits settings, validator, resources, activity, packageName, listeners and the buttons array
 * from KeypadActivity; this class fills buttons with the twelve digit-slot views.
 */
public class KeypadHost extends KeypadActivity {
    /**
     * Number of digit keys, and also the marker value that buildKeyLayout writes into blank slots,
     * the length of digitIndexes and the labelMap size that layoutKeys requires.
     */
    private final int keyCount = 10;
    /**
     * Total key slots; buildKeyLayout places exactly ten digits only when the blank list holds two
     * distinct slot numbers between 0 and 11.
     */
    private final int buttonSlots = 12;
    /**
     * Reported to listeners as the deleting flag; onDigitPressed clears it and onPause sets it
     * when settings.getKeyCount() is non-zero.
     */
    private boolean deleting;
    /**
     * Starts at -1 and is only read or written through the static accessors near the end of the
     * class.
     */
    private int selectedIndex;
    /**
     * For each digit button in layout order, the slot it occupies; layoutKeys fills it and
     * indexInDigits searches it.
     */
    private int[] digitIndexes;
    /**
     * Digit key height: settings.getWidth() when non-zero, otherwise the helper's item size.
     */
    private int keyHeight;
    private int keyWidth;
    /**
     * Maximum number of entries; the constructors replace the default 64 with the config's max
     * length, and onDigitPressed ignores presses once entryCount reaches it.
     */
    private int bufferSize;
    private int backgroundResId;
    /**
     * Count of recorded entries, which is also the index where the next press is written in
     * entryBuffer and byteBuffer.
     */
    private int entryCount;
    /**
     * One encrypted byte per entry, at the same index as the matching entryBuffer string;
     * notifyListeners copies the first entryCount bytes.
     */
    private byte[] byteBuffer;
    private char[] charBuffer;
    /**
     * One string per entry made of the validator block digits; the concatenation of all live
     * entries becomes the settings mask.
     */
    private String[] entryBuffer;
    private String[] digitStrings;
    /**
     * Inserted between the primary block hex and the encrypted mask in encData when
     * settings.isSelected() is false; release sets it to null.
     */
    private String encodedPadding;
    private LinearLayout rootLayout;
    private ViewGroup paddingContainer;
    private ViewGroup backgroundContainer;
    private ImageButton backButton;
    private ImageButton deleteButton;
    private ImageButton enterButton;
    private ImageButton cancelButton;
    private ImageButton secondaryButton;
    private Button textButton;
    /**
     * Set from config.isPressed(); when true, listeners also receive the base64 of the stored
     * per-entry bytes.
     */
    private boolean includePlainData;
    /**
     * Set from config.isVisible(); when true, listeners also receive the normal-data string built
     * in notifyListeners.
     */
    private boolean includeNormalData;
    /**
     * Set from config.isVibrating() and passed to every NFilterButton digit key in layoutKeys.
     */
    private boolean useTalkback;

    /**
     * Sets defaults and then replaces them with config values: bufferSize becomes getMaxLength(),
     * and the entry, byte and char buffers are sized to that same length. The twelve-slot buttons
     * array is allocated here before any layout runs.
     */
    public KeypadHost(Context c, KeypadConfig t) {
        super(c, t);
        this.charBuffer = null;
        this.entryBuffer = null;
        this.byteBuffer = null;
        this.entryCount = 0;
        this.bufferSize = 64;
        this.digitStrings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        this.encodedPadding = NFilterUtils.base64Encode(StringDecoder.decode("").getBytes());
        this.includePlainData = false;
        this.includeNormalData = false;
        this.useTalkback = false;
        this.backButton = null;
        this.deleteButton = null;
        this.enterButton = null;
        this.cancelButton = null;
        this.secondaryButton = null;
        this.textButton = null;
        this.deleting = false;
        this.selectedIndex = -1;
        this.backgroundResId = 0;
        this.digitIndexes = new int[keyCount];
        int len = t.getMaxLength();
        this.bufferSize = len;
        this.buttons = new ImageButton[buttonSlots];
        this.entryBuffer = new String[len];
        this.byteBuffer = new byte[len];
        this.charBuffer = new char[len];
        this.includeNormalData = t.isVisible();
        this.includePlainData = t.isPressed();
        this.useTalkback = t.isVibrating();
    }

    /**
     * Same initialisation as the two-argument constructor; only the super call differs, because it
     * also passes a package name used for resource lookups.
     */
    public KeypadHost(Context c, String packageName, KeypadConfig t) {
        super(c, packageName, t);
        this.charBuffer = null;
        this.entryBuffer = null;
        this.byteBuffer = null;
        this.entryCount = 0;
        this.bufferSize = 64;
        this.digitStrings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        this.encodedPadding = NFilterUtils.base64Encode(StringDecoder.decode("").getBytes());
        this.includePlainData = false;
        this.includeNormalData = false;
        this.useTalkback = false;
        this.backButton = null;
        this.deleteButton = null;
        this.enterButton = null;
        this.cancelButton = null;
        this.secondaryButton = null;
        this.textButton = null;
        this.deleting = false;
        this.selectedIndex = -1;
        this.backgroundResId = 0;
        this.digitIndexes = new int[keyCount];
        int len = t.getMaxLength();
        this.bufferSize = len;
        this.buttons = new ImageButton[buttonSlots];
        this.entryBuffer = new String[len];
        this.byteBuffer = new byte[len];
        this.charBuffer = new char[len];
        this.includeNormalData = t.isVisible();
        this.includePlainData = t.isPressed();
        this.useTalkback = t.isVibrating();
    }

    /**
     * In non-editable mode the view is resolved by resource name inside rootLayout, so rootLayout
     * must already have been set by needsRefresh. In editable mode the lookup goes to the
     * superclass.
     */
    @Override
    public View findViewByName(String s) {
        if (!this.settings.isEditable()) {
            return rootLayout.findViewById(resources.getIdentifier(s, StringDecoder.decode(""), packageName));
        } else {
            return super.findViewByName(s);
        }
    }

    /**
     * Starts input over with fresh, empty entry and byte arrays of bufferSize and a zero count;
     * charBuffer keeps its current array.
     */
    @Override
    public void onResume() {
        this.entryBuffer = new String[bufferSize];
        this.byteBuffer = new byte[bufferSize];
        this.entryCount = 0;
    }

    /**
     * Re-sizes the container and the four control buttons for a new screen measurement; the digit
     * keys are left as they are.
     */
    @Override
    public void onLayout(ScreenLayoutHelper helper) {
        this.layoutButtons(helper);
    }

    /**
     * Detaches the click, touch and long-click listeners so the buttons no longer reference this
     * host, then lets the superclass finish teardown.
     */
    @Override
    public void onDestroy() {
        for (int index = 0; index < buttons.length; ++index) {
            if (buttons[index] != null) {
                buttons[index].setOnClickListener(null);
                buttons[index].setOnTouchListener(null);
            }
        }

        if (backButton != null) {
            backButton.setOnClickListener(null);
        }

        if (textButton != null) {
            textButton.setOnClickListener(null);
        }

        if (deleteButton != null) {
            deleteButton.setOnTouchListener(null);
            deleteButton.setOnLongClickListener(null);
        }

        if (backButton != null) {
            backButton.setOnClickListener(null);
        }

        super.onDestroy();
    }

    // Places the digits 1-9,0 into the 12 slots, leaving randomly chosen slots blank.
    private int[] buildKeyLayout() {
        // Blank slots get the value keyCount (10). Example: with blankSlots {3, 7}, the layout
        // becomes [1,2,3,10,4,5,6,10,7,8,9,0].
        int[] layout = new int[buttonSlots];
        int[] blankSlots = this.randomSortedInts(2, buttonSlots);
        int blankIndex = 0;
        int digitIndex = 0;
        int[] digits = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0};

        for (int slot = 0; slot < buttonSlots; ++slot) {
            if (slot == blankSlots[blankIndex]) {
                ++blankIndex;
                layout[slot] = keyCount;
                // Wrapping back to index 0 keeps the array access in bounds after the last blank.
                // Because the list is sorted, its first value is already behind the loop and never
                // matches again.
                if (blankIndex == blankSlots.length) {
                    blankIndex = 0;
                }
            } else {
                layout[slot] = digits[digitIndex];
                ++digitIndex;
            }
        }
        return layout;
    }

    @Override
    public void onPause() {
        int count = this.entryCount;
        if (count - 1 == -1) {
            this.notifyListeners(0L);
            return;
        }
        this.entryBuffer[count - 1] = null;
        this.byteBuffer[count - 1] = -1;
        this.charBuffer[count - 1] = '\0';
        if (count > 0) {
            this.entryCount = count - 1;
        }
        if (this.settings.getKeyCount() != 0) {
            this.deleting = true;
        }
        String merged = "";
        for (int index = 0; index < this.entryCount; ++index) {
            if (!this.entryBuffer[index].equals(null)) {
                merged = merged + this.entryBuffer[index];
            } else {
                NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        this.validator.resetStore();
        this.settings.setMask(merged.getBytes());
        this.notifyListeners(0L);
    }

    @Override
    public boolean needsRefresh(ScreenLayoutHelper helper) {
        if (!this.validate()) {
            return false;
        }
        int resId = this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName);
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + resId);

        if (!this.settings.isEditable()) {
            // In non-editable mode the keypad lives in the configured anchor view rather than in
            // the activity's own layout.
            this.rootLayout = (LinearLayout) this.settings.getAnchorView();
        } else {
            this.rootLayout = (LinearLayout) this.activity.findViewById(resId);
        }

        // With a non-empty hint on an initialized config, the top margin becomes minus the full
        // decor view height. Example: a height of 1920 gives a top margin of -1920, which moves
        // the layout above the window by one screen.
        if (!this.settings.getHint().equals(StringDecoder.decode("")) && this.settings.isInitialized()) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.rootLayout.getLayoutParams();
            marginLayoutParams.topMargin = -this.activity.getWindow().getDecorView().getHeight();
            this.rootLayout.setLayoutParams(marginLayoutParams);
        }

        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + this.secureInput);

        // In secure-input mode the root is made non-clickable and transparent; otherwise it stays
        // clickable so the outside-tap listener below can react.
        if (!this.settings.getHint().equals(StringDecoder.decode("")) && this.secureInput) {
            this.rootLayout.setClickable(!this.secureInput);
            this.rootLayout.setBackgroundColor(0);
        } else if (!this.settings.getHint().equals(StringDecoder.decode("")) && !this.secureInput) {
            this.rootLayout.setClickable(!this.secureInput);
        }

        if (!this.secureInput && this.roundKeys) {
            this.rootLayout.setOnClickListener(new HideKeypadClickListener(this));
        }

        // Runs only when both values are non-zero; anchorX becomes uniform padding and anchorY the
        // background colour. Example: anchorX 8 puts 8 px of padding on each side.
        if (this.settings.getAnchorX() != 0 && this.settings.getAnchorY() != 0) {
            int padVal = this.settings.getAnchorX();
            this.paddingContainer = (ViewGroup) this.findViewByName(StringDecoder.decode(""));
            if (this.paddingContainer != null) {
                this.paddingContainer.setBackgroundColor(this.settings.getAnchorY());
                this.paddingContainer.setPadding(padVal, padVal, padVal, padVal);
            }
        }

        if (this.settings.getPopupIndex() != 0) {
            int color = this.settings.getPopupIndex();
            this.backgroundContainer = (ViewGroup) this.findViewByName(StringDecoder.decode(""));
            if (this.backgroundContainer != null) {
                this.backgroundContainer.setBackgroundColor(color);
            }
        }

        // A width of 0 in settings means the key height is taken from the screen helper.
        if (this.settings.getWidth() == 0) {
            keyHeight = helper.getItemSize();
        } else {
            keyHeight = this.settings.getWidth();
        }

        keyWidth = helper.getSpan();
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + keyHeight);
        this.layoutButtons(helper);
        this.bindButtons();
        this.applyKeyLayout(this.buildKeyLayout());
        return true;
    }

    /**
     * Does nothing when settings are active. Otherwise the height is reduced by the vertical
     * margins so the margins fit within h. Example: h 100 with margins 5 and 5 gives a height of
     * 90. The view's layout params must be MarginLayoutParams or the cast fails.
     */
    private void sizeButton(View view, int w, int h) {
        if (!this.settings.isActive()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = w;
            params.height = h - (params.topMargin + params.bottomMargin);
            view.setLayoutParams(params);
        }
    }

    /**
     * Key height is 80 percent of keyHeight (keyHeight minus keyHeight/5), e.g. 150 gives 150 - 30
     * = 120. When heightEnabled is false, the container is hidden and the method returns before
     * any of the four buttons get listeners.
     */
    private void layoutButtons(ScreenLayoutHelper layoutHelper) {
        RelativeLayout layout;
        int itemSize = layoutHelper.getSpan();
        if (this.settings.getWidth() == 0) {
            this.keyHeight = layoutHelper.getItemSize();
        } else {
            this.keyHeight = this.settings.getWidth();
        }
        int height = this.keyHeight - this.keyHeight / 5;

        if (!this.settings.isEditable()) {
            layout = (RelativeLayout) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            layout = (RelativeLayout) this.activity.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        }

        if (!this.heightEnabled) {
            layout.setVisibility(View.GONE);
            return;
        }

        // The container height comes from getLastKey(), or from twice the status bar height when
        // that value is 0.
        if (!this.settings.isActive() && this.usesActivity) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            ((LinearLayout.LayoutParams) params).height = this.settings.getLastKey() == 0 ? NFilterUtils.getStatusBarHeight(this.activity) * 2 : this.settings.getLastKey();
            layout.setLayoutParams(params);
        }

        if (!this.settings.isEditable()) {
            this.secondaryButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            this.secondaryButton = (ImageButton) this.activity.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        }
        this.secondaryButton.setOnClickListener(new ResetClickListener3(this));
        // A settings string is split on the decoded separator into width and then height. A
        // missing second part throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException. Without the string, the default width is half the span.
        if (this.settings.getDescription() == null) {
            this.sizeButton(this.secondaryButton, itemSize / 2, height);
        } else {
            String dim1 = this.settings.getDescription();
            String[] dim2 = dim1.split(StringDecoder.decode(""));
            this.sizeButton(this.secondaryButton, Integer.parseInt(dim2[0]), Integer.parseInt(dim2[1]));
        }

        if (!this.settings.isEditable()) {
            this.cancelButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            this.cancelButton = (ImageButton) this.activity.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        }
        // cancelButton, secondaryButton and enterButton are looked up again in bindButtons, which
        // may replace the listener and size set here.
        this.cancelButton.setOnClickListener(new SubmitClickListener(this));
        if (this.settings.getPattern() == null) {
            this.sizeButton(this.cancelButton, itemSize / 2, height);
        } else {
            String dim1 = this.settings.getPattern();
            String[] dim2 = dim1.split(StringDecoder.decode(""));
            this.sizeButton(this.cancelButton, Integer.parseInt(dim2[0]), Integer.parseInt(dim2[1]));
        }

        View okButton;
        if (!this.settings.isEditable()) {
            okButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            okButton = (ImageButton) this.activity.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        }
        okButton.setOnClickListener(new ControllerBackClickListener(this));
        if (this.settings.getFallback() == null) {
            // The width is 1.5 times half the span, with the halving done as integer division
            // first. Example: a span of 401 gives 200, then 300.
            this.sizeButton(okButton, (int) (1.5 * (double) (itemSize / 2)), height);
        } else {
            String dim1 = this.settings.getFallback();
            String[] dim2 = dim1.split(StringDecoder.decode(""));
            this.sizeButton(okButton, (int) (1.5 * (double) (Integer.parseInt(dim2[0]))), Integer.parseInt(dim2[1]));
        }

        if (!this.settings.isEditable()) {
            this.enterButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            this.enterButton = (ImageButton) this.activity.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        }
        this.enterButton.setOnClickListener(new TimedClickListener(this));
        if (this.settings.getFallback() == null) {
            this.sizeButton(this.enterButton, itemSize / 2, height);
        } else {
            String dim1 = this.settings.getFallback();
            String[] dim2 = dim1.split(StringDecoder.decode(""));
            this.sizeButton(this.enterButton, Integer.parseInt(dim2[0]), Integer.parseInt(dim2[1]));
        }
    }

    /**
     * Each function key is looked up and null-checked, then given a content description, sound
     * effects that are off when settings are hidden, drawables from a two-entry settings array
     * (index 0 image, index 1 background), a keyWidth by keyHeight size and a listener. The cancel
     * and secondary keys are handled only when settings.isBusy().
     */
    private void bindButtons() {
        int width = this.keyWidth;
        int height = this.keyHeight;
        String description;
        if (!this.settings.isEditable()) {
            this.deleteButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            this.deleteButton = (ImageButton) this.findViewByName(StringDecoder.decode(""));
        }

        if (this.deleteButton != null) {
            description = StringDecoder.decode("");
            this.deleteButton.setContentDescription(description);
            this.deleteButton.setSoundEffectsEnabled(!this.settings.isHidden());
            String resName = this.settings.getWords()[0];
            int resId = this.getResourceId(resName, ResourceIds.DRAWABLE);
            // Only positive resource ids are applied, so a missing drawable name leaves the
            // layout's own image in place.
            if (resId > 0) {
                this.deleteButton.setImageResource(resId);
            }

            resName = this.settings.getWords()[1];
            resId = this.getResourceId(resName, ResourceIds.DRAWABLE);
            if (resId > 0) {
                this.deleteButton.setBackgroundResource(resId);
            }

            this.sizeButton(this.deleteButton, width, height);
            this.deleteButton.setOnClickListener(new HideClickListener2(this));
            this.deleteButton.setOnLongClickListener(new ShiftLongClickListener(this));
            this.deleteButton.setOnTouchListener(new TouchCancelListener(this));
            if (!this.enabledFlag) {
                this.deleteButton.setVisibility(View.GONE);
            }
        }

        if (!this.settings.isEditable()) {
            this.backButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            this.backButton = (ImageButton) this.findViewByName(StringDecoder.decode(""));
        }

        if (this.backButton != null) {
            description = StringDecoder.decode("");
            this.backButton.setContentDescription(description);
            this.backButton.setSoundEffectsEnabled(!this.settings.isHidden());
            String resName = this.settings.getBackKeyStyle()[0];
            int resId = this.getResourceId(resName, ResourceIds.DRAWABLE);
            if (resId > 0) {
                this.backButton.setImageResource(resId);
            }

            resName = this.settings.getBackKeyStyle()[1];
            resId = this.getResourceId(resName, ResourceIds.DRAWABLE);
            if (resId > 0) {
                this.backButton.setBackgroundResource(resId);
            }

            this.sizeButton(this.backButton, width, height);
            this.backButton.setOnClickListener(new DelayedClickListener(this));
            if (!this.autoHeight) {
                this.backButton.setVisibility(View.GONE);
            }

        }

        if (!this.settings.isEditable()) {
            this.textButton = (Button) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            this.textButton = (Button) this.findViewByName(StringDecoder.decode(""));
        }

        if (this.textButton != null) {
            description = StringDecoder.decode("");
            this.textButton.setContentDescription(description);
            this.textButton.setSoundEffectsEnabled(!this.settings.isHidden());
            // The text key uses the back-key style's first entry as its label rather than as an
            // image name, and sets it only when that entry is non-null and non-empty.
            if (this.settings.getBackKeyStyle()[0] != null && !this.settings.getBackKeyStyle()[0].equals("")) {
                this.textButton.setText(this.settings.getBackKeyStyle()[0]);
            }

            String resName = this.settings.getBackKeyStyle()[1];
            int resId = this.getResourceId(resName, ResourceIds.DRAWABLE);
            if (resId > 0) {
                this.textButton.setBackgroundResource(resId);
            }

            this.sizeButton(this.textButton, width, height);
            this.textButton.setOnClickListener(new PadClickListener(this));
            if (!this.autoHeight) {
                this.textButton.setVisibility(View.GONE);
            }

        }

        if (!this.settings.isEditable()) {
            this.enterButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        } else {
            this.enterButton = (ImageButton) this.activity.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        }

        if (this.enterButton != null) {
            description = StringDecoder.decode("");
            this.enterButton.setContentDescription(description);
            this.enterButton.setSoundEffectsEnabled(!this.settings.isHidden());

            this.sizeButton(this.enterButton, width, height);
            this.enterButton.setOnClickListener(new OwnerClickListener(this));
            // The enter key is hidden when the hint equals the decoded string or visibleFlag is
            // false.
            if (this.settings.getHint().equals(StringDecoder.decode("")) || !this.visibleFlag) {
                this.enterButton.setVisibility(View.GONE);
            }

        }

        if (this.settings.isBusy()) {
            if (!this.settings.isEditable()) {
                this.cancelButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
            } else {
                this.cancelButton = (ImageButton) this.activity.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
            }

            if (this.cancelButton != null) {
                // The cancel and secondary keys are wired only when the hint differs from the
                // decoded string; otherwise they are hidden.
                if (!this.settings.getHint().equals(StringDecoder.decode(""))) {
                    description = StringDecoder.decode("");
                    this.cancelButton.setContentDescription(description);
                    this.cancelButton.setSoundEffectsEnabled(!this.settings.isHidden());

                    this.sizeButton(this.cancelButton, width, height);
                    this.cancelButton.setOnClickListener(new ControllerActionClickListener(this));
                } else {
                    this.cancelButton.setVisibility(View.GONE);
                }

            }

            if (!this.settings.isEditable()) {
                this.secondaryButton = (ImageButton) this.rootLayout.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
            } else {
                this.secondaryButton = (ImageButton) this.activity.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), this.packageName));
            }

            if (this.secondaryButton != null) {
                if (!this.settings.getHint().equals(StringDecoder.decode(""))) {
                    description = StringDecoder.decode("");
                    this.secondaryButton.setContentDescription(description);
                    this.secondaryButton.setSoundEffectsEnabled(!this.settings.isHidden());

                    this.sizeButton(this.secondaryButton, width, height);
                    this.secondaryButton.setOnClickListener(new ActionClickListener(this));
                } else {
                    this.secondaryButton.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Asks the validator for keyCount bytes and masks each with 255 to get values from 0 to 255.
     * If the block is null, it makes up to five attempts, each with a new LogMessageResolver that
     * replaces this.validator, so later validator calls go to that new instance. If every attempt
     * fails, the result is ten zeros.
     */
    private int[] pickRandomDigits() {
        int[] result = new int[keyCount];
        byte[] block = this.validator.fetchBlock(keyCount);
        int index;
        if (block == null) {
            for (index = 0; index < 5; ++index) {
                this.validator = new LogMessageResolver(this.activity);
                block = this.validator.fetchBlock(keyCount);
                if (block != null) {
                    for (int copy = 0; copy < block.length; ++copy) {
                        result[copy] = block[copy] & 255;
                    }
                    break;
                }
            }
        } else {
            for (index = 0; index < block.length; ++index) {
                result[index] = block[index] & 255;
            }
        }

        return result;
    }

    /**
     * Follows the same retry pattern as pickRandomDigits, but the first request uses getRawBlock
     * and the retries use fetchBlock.
     */
    public int[] fetchDigits() {
        int[] result = new int[10];
        byte[] block = this.validator.getRawBlock(10);
        int index;
        if (block == null) {
            for (index = 0; index < 5; ++index) {
                this.validator = new LogMessageResolver(this.activity);
                block = this.validator.fetchBlock(10);
                if (block != null) {
                    for (int copy = 0; copy < block.length; ++copy) {
                        result[copy] = block[copy] & 255;
                    }
                    break;
                }
            }
        } else {
            for (index = 0; index < block.length; ++index) {
                result[index] = block[index] & 255;
            }
        }

        return result;
    }

    @TargetApi(16)
    private void layoutKeys(int[] keys, int[] randomDigits) {
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode(""));

        int digitSlot = 0;
        String prefix = StringDecoder.decode("");
        this.backgroundResId = this.getResourceId(this.defaultText, ResourceIds.DRAWABLE);
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + this.settings.getKeyMap());
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + this.settings.getCookie());

        for (int slot = 0; slot < buttonSlots; ++slot) {
            int resId;
            // The label map is used only when it has exactly one entry per digit; otherwise the
            // drawable name is the decoded prefix followed by the key value.
            if (this.labelMap != null && this.labelMap.size() == keyCount) {
                resId = this.getResourceId(this.labelMap.get(keys[slot]), ResourceIds.DRAWABLE);
            } else {
                resId = this.resources.getIdentifier(prefix + keys[slot], StringDecoder.decode(""), this.packageName);
            }

            NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + prefix + keys[slot]);
            if (resId <= 0) {
                // Button views are found by a name suffix of slot plus one, so slot 0 maps to
                // suffix 1 and slot 11 to suffix 12.
                int identifier = this.resources.getIdentifier(StringDecoder.decode("") + (slot + 1), StringDecoder.decode(""), this.packageName);
                if (!this.settings.isEditable()) {
                    this.buttons[slot] = (ImageButton) this.rootLayout.findViewById(identifier);
                } else {
                    this.buttons[slot] = (ImageButton) this.activity.findViewById(identifier);
                }

                this.buttons[slot].setVisibility(View.VISIBLE);
                this.buttons[slot].setEnabled(false);
                if (this.settings.getLanguage() != null) {
                    this.buttons[slot].setImageDrawable(this.resources.getDrawable(this.getResourceId(this.settings.getLanguage(), ResourceIds.DRAWABLE)));
                    this.buttons[slot].setBackground(null);
                } else {
                    this.buttons[slot].setImageDrawable(null);
                    this.buttons[slot].setBackground(this.resources.getDrawable(this.getResourceId(StringDecoder.decode(""), ResourceIds.DRAWABLE)));
                }

                if (this.buttons[slot].getClass() == NFilterButton.class) {
                    ((NFilterButton) this.buttons[slot]).setIsSerialBlankButton(true);
                }

                this.buttons[slot].setContentDescription("");
                NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                this.digitIndexes[digitSlot] = slot;
                int identifier = this.resources.getIdentifier(StringDecoder.decode("") + (slot + 1), StringDecoder.decode(""), this.packageName);
                if (!this.settings.isEditable()) {
                    this.buttons[slot] = (ImageButton) this.rootLayout.findViewById(identifier);
                } else {
                    this.buttons[slot] = (ImageButton) this.activity.findViewById(identifier);
                }

                this.buttons[slot].setVisibility(View.VISIBLE);
                this.buttons[slot].setEnabled(true);
                NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + identifier);
                // The tag stores the slot first and the key value second; getDigitFromTag later
                // reads back only the slot.
                this.buttons[slot].setTag(this.makeTag(slot, keys[slot]));
                NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + slot);
                NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + slot);
                this.buttons[slot].setBackground(this.resources.getDrawable(this.getResourceId(StringDecoder.decode(""), ResourceIds.DRAWABLE)));

                if (this.buttons[slot].getClass() == NFilterButton.class) {
                    ((NFilterButton) this.buttons[slot]).setUseTalkbackViaSpeaker(this.useTalkback);
                    ((NFilterButton) this.buttons[slot]).setIsSerialBlankButton(false);
                }

                ++digitSlot;
                if (this.buttons[slot] == null) {
                    NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                if (this.settings.isMultiLine()) {
                    this.buttons[slot].setOnTouchListener(new KeyTouchListener3(this, keys, randomDigits));
                } else {
                    this.buttons[slot].setOnClickListener(new ApplyValuesClickListener(this, keys, randomDigits));
                }
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.buttons[slot].getLayoutParams();
            params.height = this.keyHeight - (params.topMargin + params.bottomMargin);
            params.width = this.keyWidth - (params.leftMargin + params.rightMargin);
            this.buttons[slot].setSoundEffectsEnabled(!this.settings.isHidden());
            this.buttons[slot].setLayoutParams(params);

            // A failure while loading one slot's drawables is logged and the loop continues with
            // the next slot.
            try {
                if (resId > 0) {
                    this.buttons[slot].setImageDrawable(this.resources.getDrawable(resId));
                }

                if (this.backgroundResId > 0) {
                    this.buttons[slot].setBackgroundResource(this.backgroundResId);
                }
            } catch (Exception ex) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + ex);
                NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + slot);
            }
        }
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable and clears the drawable's callback; a recycled
     * bitmap cannot be drawn again, so this must only run on buttons that are no longer shown.
     */
    private void recycleButton(ImageButton button) {
        Drawable drawable = button.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
        drawable.setCallback(null);
    }

    @Override
    public void destroy() {
        try {
            int len = this.buttons.length;
            for (int index = 0; index < len; ++index) {
                this.recycleView((View) this.buttons[index]);
                this.buttons[index] = null;
            }

            this.buttons = null;
            if (this.rootLayout != null) {
                this.rootLayout.setOnClickListener(null);
                this.rootLayout.setOnTouchListener(null);
                this.rootLayout.setOnLongClickListener(null);
                this.rootLayout.setAnimation(null);
            }
        } catch (Exception ex) {
            return;
        } finally {
            this.release();
        }
    }

    /**
     * Example: slot 4 holding value 5 gives the string 4, the decoded separator, then 5.
     */
    private String makeTag(int slot, int value) {
        return slot + StringDecoder.decode("") + value;
    }

    /**
     * Requests bytes for the range from from-1 to to-1, masks each to 0..255 and sorts them
     * ascending. buildKeyLayout depends on that order to match blanks while walking the slots.
     */
    private int[] randomSortedInts(int from, int to) {
        byte[] block = this.validator.getBlockRange(from - 1, to - 1);
        int[] result = new int[block.length];

        for (int index = 0; index < block.length; ++index) {
            result[index] = block[index] & 255;
        }
        Arrays.sort(result);
        return result;
    }

    /**
     * Builds a string by concatenating length randomly picked digitStrings entries.
     */
    private String randomString(int length) {
        String result = "";

        for (int index = 0; index < length; ++index) {
            int pick = (int) (Math.random() * (double) (this.digitStrings.length - 1));
            if (result.equals("")) {
                result = this.digitStrings[pick];
            } else {
                result = result + this.digitStrings[pick];
            }
        }
        return result;
    }

    /**
     * Picks count characters from source at the first count positions of a permutation of
     * bufferSize indexes. Example: order starting 5, 0, 9 with count 3 takes the characters at 5,
     * 0 and 9. source must be longer than each index used.
     */
    private String permuteChars(String source, int count) {
        char[] dest = new char[count];
        int[] order = NFilterUtils.getInstance().permutation(this.bufferSize);
        for (int next = 0; next < count; next++) {
            dest[next] = source.charAt(order[next]);
        }
        String result = new String(dest);
        return result;
    }

    /**
     * Ignores the press once the buffer is full. Two validator bytes choose a block and a position
     * inside it. The pressed key's value is replaced by its index in randomDigits, and that index
     * overwrites the block digit at the chosen position. The block digits are then concatenated in
     * decimal to form the entry. Example: randomDigits [7,3,...] and a press on 3 give 1; block
     * [4,8,2] at position 2 becomes "481".
     */
    private void onDigitPressed(View view, int[] keys, int[] randomDigits) {
        this.deleting = false;
        if (this.bufferSize == this.entryCount) {
            return;
        }
        String padding = "";
        String merged = "";
        byte[] range = this.validator.getEncodedRange(1, 10);
        int blockIndex = range[0] & 255;
        int position = range[1] & 255;
        int[] blockDigits = this.validator.readBlockDigits(blockIndex);
        // getDigitFromTag returns the slot number, so keys[slot] gives the digit shown on the
        // button. If that digit is missing from randomDigits, converted is -1 and "-1" enters the
        // entry string.
        int converted = this.indexOfInArray(keys[Integer.valueOf(this.getDigitFromTag(view))], randomDigits);
        blockDigits[position] = converted;
        int index = 0;

        String entry;
        for (entry = ""; index < blockDigits.length; ++index) {
            entry = entry + blockDigits[index] + "";
        }

        // The decoded padding is repeated entryCount % 16 times. The byte stored is the one at
        // entryCount % 16 in the encrypted result, so successive entries take successive positions
        // in a 16-byte cycle. Example: entry 17 uses one repeat and byte 1.
        for (index = 0; index < this.entryCount % 16; ++index) {
            padding = padding + StringDecoder.decode("");
        }

        this.byteBuffer[this.entryCount] = NFilterUtils.getInstance().nSaferEncrypt((padding + keys[Integer.valueOf(this.getDigitFromTag(view))]).getBytes())[this.entryCount % 16];
        this.entryBuffer[this.entryCount] = entry;
        ++this.entryCount;

        for (index = 0; index < this.entryCount; ++index) {
            if (!this.entryBuffer[index].equals(null)) {
                merged = merged + this.entryBuffer[index];
            } else {
                NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + Integer.valueOf(this.getDigitFromTag(view)));
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + Arrays.toString(randomDigits));
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + Arrays.toString(keys));
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + this.indexOfInArray(keys[Integer.valueOf(this.getDigitFromTag(view))], randomDigits));
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + merged);

        // The mask is always the concatenation of every live entry string, and listeners are
        // notified with focus 0 so they receive the full payload.
        this.settings.setMask(merged.getBytes());
        this.notifyListeners(0L);
    }

    /**
     * A null layout changes nothing. Otherwise the keys are laid out with a new random digit
     * table, and then all recorded entries are cleared and listeners notified, so reshuffling
     * discards any typed input.
     */
    private void applyKeyLayout(int[] layout) {
        if (layout != null) {
            this.layoutKeys(layout, this.pickRandomDigits());
            for (int index = 0; index < this.entryCount; ++index) {
                this.entryBuffer[index] = null;
                this.byteBuffer[index] = -1;
            }

            this.entryCount = 0;
            this.notifyListeners(0L);
        }
    }

    /**
     * Builds a new NFilterTO for each listener in turn, so every listener gets its own object and
     * the encryption work repeats per listener. With entries and focus 0, the full payload is
     * filled. With entries and a non-zero focus, only the name, type and focus are set. With no
     * entries, the data fields are reset.
     */
    private void notifyListeners(long focus) {
        int size = this.listeners.size();
        for (int index = 0; index < size; ++index) {
            NFilterOnClickListener listener = this.listeners.elementAt(index);
            NFilterTO to = new NFilterTO();
            String aesData = "";
            to.setFieldName(this.settings.getKeyData());
            to.setKeyPadType(-2515736638855147762L);
            to.setFocus(focus);
            if (this.entryCount > 0) {
                if (focus == 0L) {
                    byte[] entered = new byte[this.entryCount];

                    for (int copy = 0; copy < this.entryCount; ++copy) {
                        entered[copy] = this.byteBuffer[copy];
                    }

                    // The stored bytes are decrypted and re-encoded as base64 normal data, then
                    // decoded back to plain bytes, which are AES-encrypted under the encoded
                    // session key and then zeroed.
                    String normalData = NFilterUtils.getInstance().encryptBase64(NFilterUtils.getInstance().decrypt(entered));
                    try {
                        byte[] plain = NFilterUtils.getInstance().nSaferDecryptWithBase64(normalData);
                        aesData = CryptoUtils.getInstance().encryptAes(this.encode(this.validator.getSessionKeyHex()), plain);
                        to.setAESEncData(aesData);

                        for (int wipe = 0; wipe < plain.length; ++wipe) {
                            plain[wipe] = 0;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (this.includePlainData) {
                        to.setPlainData(NFilterUtils.base64Encode(entered));
                    }

                    to.setPlainLength(this.entryCount);
                    if (this.includeNormalData) {
                        to.setPlainNormalData(normalData);
                    }

                    to.setDeleting(this.deleting);
                    // encData is the primary block hex followed by the validator-encrypted mask,
                    // with encodedPadding placed between them unless settings.isSelected().
                    String encryptedMask = this.validator.encryptToHex(this.settings.getMask());
                    if (this.settings.isSelected()) {
                        to.setEncData(this.validator.getPrimaryBlockHex() + encryptedMask);
                        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + this.validator.getPrimaryBlockHex());
                    } else {
                        to.setEncData(this.validator.getPrimaryBlockHex() + this.encodedPadding + encryptedMask);
                        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + this.validator.getPrimaryBlockHex());
                        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + new String(NFilterUtils.base64Decode(this.encodedPadding)));
                        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + encryptedMask);
                    }

                    // The dummy data has as many characters as there are entries, taken from a
                    // permuted SHA-256 of the AES output.
                    to.setDummyData(this.permuteChars(NFilterUtils.getInstance().getSHA256(aesData), this.entryCount));
                }
            } else {
                to.setPlainData((String) null);
                to.setEncData("");
                to.setDummyData("");
                to.setPlainLength(0);
            }

            listener.onNFilterClick(to);
        }
    }

    /**
     * Returns the first tag field, which makeTag fills with the slot index, not the digit value.
     */
    private String getDigitFromTag(View view) {
        return view.getTag().toString().trim().split(StringDecoder.decode(""))[0];
    }

    /**
     * Linear search returning the first matching index, or -1 when absent; a null value throws
     * NullPointerException when it is unboxed for the comparison.
     */
    private int indexOfInArray(Integer value, int[] values) {
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + value);
        int found = -1;

        for (int index = 0; index < values.length; ++index) {
            if (value == values[index]) {
                found = index;
                break;
            }
        }

        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + found);
        return found;
    }

    /**
     * Maps a slot number to its digit button's ordinal in layout order, or -1 if the slot holds no
     * digit.
     */
    private int indexInDigits(Integer value) {
        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + value);
        int found = -1;

        for (int index = 0; index < this.digitIndexes.length; ++index) {
            if (value == this.digitIndexes[index]) {
                found = index;
                break;
            }
        }

        NFilterLOG.i(StringDecoder.decode(""), StringDecoder.decode("") + found);
        return found;
    }

    /**
     * Clears each entry string and zeroes each byte before dropping the arrays; the buttons array
     * and encodedPadding are set to null before the superclass release runs.
     */
    @Override
    public void release() {
        if (this.entryBuffer != null) {
            int length = this.entryBuffer.length;

            for (int index = 0; index < length; ++index) {
                this.entryBuffer[index] = null;
            }

            this.entryBuffer = null;
        }

        if (this.byteBuffer != null) {
            int length = this.byteBuffer.length;

            for (int index = 0; index < length; ++index) {
                this.byteBuffer[index] = 0;
            }

            this.byteBuffer = null;
        }

        this.buttons = null;
        this.encodedPadding = null;
        super.release();
    }

    public static int getBufferSize(KeypadHost host) {
        return host.bufferSize;
    }

    public static int getEntryCount(KeypadHost host) {
        return host.entryCount;
    }

    public static int getSelectedIndex(KeypadHost host) {
        return host.selectedIndex;
    }

    public static int setSelectedIndex(KeypadHost host, int val) {
        host.selectedIndex = val;
        return val;
    }

    /**
     * Post-increments the count without writing any buffer. Example: a count of 2 returns 2 and
     * leaves 3.
     */
    public static int nextEntryIndex(KeypadHost host) {
        return host.entryCount++;
    }

    public static LinearLayout getRootLayout(KeypadHost host) {
        return host.rootLayout;
    }

    public static void dispatchDigitPressed(KeypadHost host, View view, int[] keys, int[] digits) {
        host.onDigitPressed(view, keys, digits);
    }

    public static void dispatchKeyLayout(KeypadHost host, int[] layout) {
        host.applyKeyLayout(layout);
    }

    public static boolean setDeleting(KeypadHost host, boolean val) {
        host.deleting = val;
        return val;
    }

    /**
     * Returns the live array, so a caller's writes change the host's stored bytes directly.
     */
    public static byte[] getByteBuffer(KeypadHost host) {
        return host.byteBuffer;
    }

    public static int indexOfValue(KeypadHost host, Integer key, int[] keys) {
        return host.indexOfInArray(key, keys);
    }

    public static String[] getEntryBuffer(KeypadHost host) {
        return host.entryBuffer;
    }

    public static int indexOfDigit(KeypadHost host, Integer key) {
        return host.indexInDigits(key);
    }

    public static int[] getDigitIndexes(KeypadHost host) {
        return host.digitIndexes;
    }

    public static String getDigitTag(KeypadHost host, View view) {
        return host.getDigitFromTag(view);
    }

    /**
     * keyType becomes the focus value; any value other than 0 sends listeners the objects without
     * the encrypted payload.
     */
    public static void fireListeners(KeypadHost host, long keyType) {
        host.notifyListeners(keyType);
    }

    /**
     * Returns a new random layout without applying it; passing it to dispatchKeyLayout applies it
     * and clears current input.
     */
    public static int[] buildKeyLayoutFor(KeypadHost host) {
        return host.buildKeyLayout();
    }
}
