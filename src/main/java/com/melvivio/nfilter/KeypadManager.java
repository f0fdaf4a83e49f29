/*
 * Runs a ten-key numeric secure keypad on top of KeypadActivity, turning each digit press into
 * encrypted per-position data that is reported to registered listeners. needsRefresh must run
 * first: it picks the anchor layout and button height, then calls layoutButtons, setupButtons,
 * shuffleNumbers and applyNumbers in that order. A press reaches encryptInput through a listener
 * created in bindButtons. encryptInput writes one encrypted byte and one serialized digit block
 * into parallel arrays at slot inputLength, then stores all blocks as settings key data. onPause
 * removes the last slot, applyNumbers can wipe every slot, and fireListeners builds the AES
 * payload sent to each listener. The public static methods let listener classes in the package
 * read and change this private state.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.util.HashMap;

public class KeypadManager extends KeypadActivity {
    /**
     * Number of digit keys; it sizes super.buttons, and the loop in bindButtons and the label-map
     * size check in needsRefresh both compare against it.
     */
    private final int buttonCount;
    /**
     * One char per typed position, sized to maxLength; onPause clears the removed slot, and
     * onResume does not reallocate it.
     */
    private char[] maskChars;
    /**
     * Serialized digit block for each typed position; entries below inputLength are concatenated
     * into the settings key data after every change.
     */
    private String[] encodedValues;
    /**
     * One byte per typed position, taken from an encrypted payload in encryptInput; fireListeners
     * decrypts the first inputLength entries.
     */
    private byte[] encryptedBytes;
    /**
     * Capacity of the per-position arrays; both constructors replace the default 64 with the
     * config value before allocating them, so arrays and limit always agree.
     */
    private int maxLength;
    /**
     * Count of typed positions and also the index of the next free slot in the parallel arrays.
     */
    private int inputLength;
    private LinearLayout keypadLayout;
    private int buttonHeight;
    private LinearLayout.LayoutParams buttonLayoutParams;
    /**
     * Pool of strings that randomString picks from.
     */
    private String[] randomChars;
    /**
     * Reported to listeners as the deleting flag: onPause sets it when a key count is configured,
     * and each encryptInput call clears it.
     */
    private boolean deleting;
    /**
     * When true, fireListeners also passes the base64 text of the decrypted bytes; only the
     * layout-name constructor reads it from the config.
     */
    private boolean keepPlainData;
    /**
     * When true, fireListeners also passes the raw encrypted bytes as base64 plain data.
     */
    private boolean includePlainData;
    /**
     * Switches how bindButtons picks images and tags and how encryptInput maps a tag back to a
     * digit.
     */
    private boolean shuffled;
    /**
     * Base64 of a decoded string, inserted between the block hex and the mask hex in encData when
     * settings are not selected.
     */
    private String baseEncodedKey;
    private boolean talkbackEnabled;
    /**
     * Index set and read through the static accessors; -1 means nothing selected.
     */
    private int selectedIndex;
    /**
     * Digit-button background resolved from defaultText in bindButtons; applied only when above
     * zero.
     */
    private int backgroundResId;
    private ImageButton deleteButton;
    private ImageButton clearButton;
    private Button confirmButton;

    /**
     * Sets defaults first, then takes maxLength from the config, and only then allocates the
     * arrays, so a config limit of 0 gives empty arrays and encryptInput returns at once because
     * maxLength equals inputLength.
     */
    public KeypadManager(Context context, KeypadConfig config) {
        super(context, config);

        buttonCount = 10;
        maskChars = null;
        encodedValues = null;
        encryptedBytes = null;
        int initialLength = 0;
        inputLength = initialLength;
        maxLength = 64;
        buttonHeight = 50;
        buttonLayoutParams = null;
        randomChars = new String[]{
                KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""), KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""), KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""), KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""), KeypadConfig.decodeString(""), LogMessageResolver.decodeString("")
        };
        deleting = false;
        keepPlainData = false;
        includePlainData = false;
        shuffled = false;
        String plainText = KeypadConfig.decodeString("");
        // Stores the decoded string as base64 of its platform-charset bytes; fireListeners decodes
        // it again only for logging.
        plainText = NFilterUtils.base64Encode(plainText.getBytes());
        baseEncodedKey = plainText;
        talkbackEnabled = false;
        deleteButton = null;
        clearButton = null;
        selectedIndex = -1;
        backgroundResId = initialLength;
        // Must stay before the array allocations below, which use this value as their length.
        maxLength = config.getMaxLength();

        super.buttons = new ImageButton[buttonCount];
        encodedValues = new String[maxLength];
        encryptedBytes = new byte[maxLength];
        maskChars = new char[maxLength];

        // This constructor leaves keepPlainData false; only the layout-name constructor reads it
        // from the config.
        includePlainData = config.isPressed();
        shuffled = config.isDirty();
        talkbackEnabled = config.isVibrating();
    }

    /**
     * Static accessor; this block of static methods gives listener classes access to private
     * fields and methods without widening their visibility.
     */
    public static int getMaxLength(KeypadManager keypad) {
        return keypad.maxLength;
    }

    public static int getInputLength(KeypadManager keypad) {
        return keypad.inputLength;
    }

    public static int getSelectedIndex(KeypadManager keypad) {
        return keypad.selectedIndex;
    }

    /**
     * Returns the value it stores, so callers can assign and test in one expression.
     */
    public static int setSelectedIndex(KeypadManager keypad, int selectedIndex) {
        keypad.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static int indexOfNumber(KeypadManager keypad, Integer candidate, int[] numbers) {
        return keypad.indexOfNumber(candidate, numbers);
    }

    public static LinearLayout getKeypadLayout(KeypadManager keypad) {
        return keypad.keypadLayout;
    }

    public static String readViewTag(KeypadManager keypad, View view) {
        return keypad.readViewTag(view);
    }

    public static void fireListeners(KeypadManager keypad, long focus) {
        keypad.fireListeners(focus);
    }

    public static void encryptInput(KeypadManager keypad, View view, int[] numbers) {
        keypad.encryptInput(view, numbers);
    }

    public static void applyNumbers(KeypadManager keypad, int[] numbers, boolean shouldClear) {
        keypad.applyNumbers(numbers, shouldClear);
    }

    public static boolean setDeleting(KeypadManager keypad, boolean deleting) {
        keypad.deleting = deleting;
        return deleting;
    }

    public static byte[] getEncryptedBytes(KeypadManager keypad) {
        return keypad.encryptedBytes;
    }

    public static int[] shuffleNumbers(KeypadManager keypad) {
        return keypad.shuffleNumbers();
    }

    public static String[] getEncodedValues(KeypadManager keypad) {
        return keypad.encodedValues;
    }

    /**
     * Post-increment: returns the count before the change, e.g. 3 comes back while the field
     * becomes 4, and no array slot is written.
     */
    public static int incrementInputLength(KeypadManager keypad) {
        return keypad.inputLength++;
    }

    /**
     * Builds the keypad for the current screen and returns true only when everything got wired;
     * validation failure or a bad label map stops it before any view work.
     */
    @Override
    public boolean needsRefresh(ScreenLayoutHelper layoutHelper) {
        boolean valid = validate();

        if (!valid) {
            return false;
        }

        // A label map is only usable with exactly one entry per key; any other size is logged,
        // reported with code 980 and aborts setup.
        if (super.labelMap != null && super.labelMap.size() != buttonCount) {
            String errorTag = KeypadConfig.decodeString("");
            StringBuilder sb = new StringBuilder();
            String prefix = LogMessageResolver.decodeString("");
            sb.insert(0, prefix);
            int labelMapSize = super.labelMap.size();
            sb.append(labelMapSize);
            String errorMessage = sb.toString();
            Log.e(errorTag, errorMessage);

            int MSG_INVALID_LABEL_COUNT = 980;
            notifyResult(MSG_INVALID_LABEL_COUNT);
            return false;
        }

        // Both branches resolve an id resource by decoded name; 0 means not found and is only
        // logged, so a later lookup by that id finds nothing.
        int anchorResId;
        String anchorDesc = super.settings.getHint();
        String noneValue = KeypadConfig.decodeString("");
        if (anchorDesc.equals(noneValue)) {
            String idName = LogMessageResolver.decodeString("");
            String idType = KeypadConfig.decodeString("");
            anchorResId = super.resources.getIdentifier(idName, idType, super.packageName);

            if (anchorResId == 0) {
                String tag = LogMessageResolver.decodeString("");
                String message = KeypadConfig.decodeString("");
                NFilterLOG.i(tag, message);
            }
        } else {
            String idName = LogMessageResolver.decodeString("");
            String idType = KeypadConfig.decodeString("");
            anchorResId = super.resources.getIdentifier(idName, idType, super.packageName);

            if (anchorResId == 0) {
                String tag = LogMessageResolver.decodeString("");
                String message = KeypadConfig.decodeString("");
                NFilterLOG.i(tag, message);
            }
        }

        String debugTag = LogMessageResolver.decodeString("");
        StringBuilder debugBuilder = new StringBuilder();
        String finId = KeypadConfig.decodeString("");
        debugBuilder.insert(0, finId);
        debugBuilder.append(anchorResId);
        String debugMessage = debugBuilder.toString();
        NFilterLOG.i(debugTag, debugMessage);

        // Non-editable settings supply the layout directly; editable ones look it up in the
        // activity by the resolved id.
        if (!super.settings.isEditable()) {
            LinearLayout anchorLayout = (LinearLayout) super.settings.getAnchorView();
            keypadLayout = anchorLayout;
        } else {
            LinearLayout layout = (LinearLayout) findViewById(anchorResId);
            keypadLayout = layout;
        }

        String currentHint = super.settings.getHint();
        String comparisonHint = LogMessageResolver.decodeString("");
        // Moves the layout's top edge up by the full decor height, e.g. a height of 1920 gives
        // topMargin -1920; the window must already be laid out for the height to be nonzero.
        if (!currentHint.equals(comparisonHint) && super.settings.isInitialized()) {
            ViewGroup.LayoutParams rawParams = keypadLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rawParams;

            View decorView = super.activity.getWindow().getDecorView();
            int height = decorView.getHeight();
            lp.topMargin = -height;

            keypadLayout.setLayoutParams(lp);
        }

        String footprintTag = KeypadConfig.decodeString("");
        StringBuilder footprintBuilder = new StringBuilder();
        String footprint = LogMessageResolver.decodeString("");
        footprintBuilder.insert(0, footprint);
        footprintBuilder.append(super.secureInput);
        String footprintMessage = footprintBuilder.toString();
        NFilterLOG.i(footprintTag, footprintMessage);

        String secureTitle = super.settings.getHint();
        String secureValue = KeypadConfig.decodeString("");
        boolean isSecure = secureTitle.equals(secureValue);
        if (!isSecure && super.secureInput) {
            boolean clickable = true;
            // secureInput ^ true equals !secureInput, so this branch makes the layout
            // non-clickable and transparent, while the else branch makes it clickable when
            // secureInput is false.
            keypadLayout.setClickable(super.secureInput ^ clickable);
            int transparent = 0;
            keypadLayout.setBackgroundColor(transparent);
        } else {
            String watchTitle = super.settings.getHint();
            String watchValue = LogMessageResolver.decodeString("");
            isSecure = watchTitle.equals(watchValue);
            if (!isSecure && !super.secureInput) {
                boolean clickable = true;
                keypadLayout.setClickable(super.secureInput ^ clickable);
            }
        }

        // Taps on the layout itself dismiss the keypad only in non-secure mode with roundKeys set.
        if (!super.secureInput && super.roundKeys) {
            HideOnClickListener dismissListener = new HideOnClickListener(this);
            keypadLayout.setOnClickListener(dismissListener);
        }

        // Uses the same rule as layoutButtons: a configured width of 0 falls back to the helper's
        // item size, so both stay consistent.
        int widthValue = super.settings.getWidth();
        if (widthValue == 0) {
            int calculatedWidth = layoutHelper.getItemSize();
            buttonHeight = calculatedWidth;
        } else {
            int configuredWidth = super.settings.getWidth();
            buttonHeight = configuredWidth;
        }

        // Order matters: setupButtons and bindButtons read buttonHeight and keypadLayout set
        // above, and applyNumbers with true also wipes any earlier input and notifies listeners
        // with focus 0.
        layoutButtons(layoutHelper);
        setupButtons();
        int[] digits = shuffleNumbers();
        applyNumbers(digits, true);

        return true;
    }

    /**
     * Same initialization as the first constructor, but it also reads keepPlainData from the
     * config.
     */
    public KeypadManager(Context context, String layoutName, KeypadConfig config) {
        super(context, layoutName, config);

        buttonCount = 10;
        maskChars = null;
        encodedValues = null;
        encryptedBytes = null;
        int zeroLength = 0;
        inputLength = zeroLength;
        maxLength = 64;
        buttonHeight = 50;
        buttonLayoutParams = null;
        String[] typed = new String[]{
                LogMessageResolver.decodeString(""), KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""), KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""), KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""), KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""), KeypadConfig.decodeString("")
        };
        randomChars = typed;
        deleting = false;
        keepPlainData = false;
        includePlainData = false;
        shuffled = false;
        String encoded = LogMessageResolver.decodeString("");
        byte[] raw = encoded.getBytes();
        String wrapped = NFilterUtils.base64Encode(raw);
        baseEncodedKey = wrapped;
        talkbackEnabled = false;
        deleteButton = null;
        clearButton = null;
        selectedIndex = -1;
        backgroundResId = zeroLength;

        maxLength = config.getMaxLength();
        super.buttons = new ImageButton[buttonCount];
        encodedValues = new String[maxLength];
        encryptedBytes = new byte[maxLength];
        maskChars = new char[maxLength];

        keepPlainData = config.isVisible();
        includePlainData = config.isPressed();
        shuffled = config.isDirty();
        talkbackEnabled = config.isVibrating();
    }

    @Override
    public void onLayout(ScreenLayoutHelper layoutHelper) {
        // Re-sizes the side buttons on a layout change without rebinding digits or touching input.
        layoutButtons(layoutHelper);
    }

    @Override
    public void onDestroy() {
        // Detaches listeners from every digit button and from the action buttons so the views no
        // longer reference this manager.
        int index = 0;
        while (index < super.buttons.length) {
            super.buttons[index].setOnClickListener(null);
            super.buttons[index].setOnTouchListener(null);
            index++;
        }

        View deleteButtonView = deleteButton;
        if (deleteButtonView != null) {
            deleteButtonView.setOnClickListener(null);
        }

        View confirmButtonView = confirmButton;
        if (confirmButtonView != null) {
            confirmButtonView.setOnClickListener(null);
        }

        View clearButtonView = clearButton;
        if (clearButtonView != null) {
            clearButtonView.setOnTouchListener(null);
            // The clear button alone also carries a long-click listener, so it is removed here as
            // well.
            clearButton.setOnLongClickListener(null);
        }

        View deleteButtonView2 = deleteButton;
        if (deleteButtonView2 != null) {
            deleteButtonView2.setOnClickListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Replaces the encoded and encrypted arrays with fresh ones of maxLength and resets the
        // count; old contents are dropped without being zeroed, unlike in release.
        int index = 0;
        String[] encodedList = new String[maxLength];
        encodedValues = encodedList;
        byte[] encryptedList = new byte[maxLength];
        encryptedBytes = encryptedList;
        inputLength = index;
    }

    @Override
    public void onPause() {
        // Removes the most recent typed position; with nothing typed it only notifies listeners
        // with focus 0.
        int lastIndex = inputLength - 1;
        if (lastIndex == -1) {
            long zero = 0;
            fireListeners(zero);
            return;
        }

        lastIndex = inputLength - 1;
        encodedValues[lastIndex] = null;
        char nullChar = '\0';
        lastIndex = inputLength - 1;
        maskChars[lastIndex] = nullChar;
        lastIndex = inputLength - 1;
        // -1 is the same byte pattern that applyNumbers writes as (byte) 255, so cleared slots
        // look identical either way.
        encryptedBytes[lastIndex] = -1;
        // Example: with 3 digits typed, slot 2 is cleared and inputLength becomes 2, so the key
        // data below holds block 0 followed by block 1.
        if (inputLength > 0) {
            inputLength--;
        }

        // deleting only turns true when the settings report a nonzero key count.
        int configuredKeyCount = super.settings.getKeyCount();
        if (configuredKeyCount != 0) {
            deleting = true;
        }

        // Rebuilds the key data from the remaining blocks in order, exactly as encryptInput does
        // after adding one.
        String accumulated = "";
        int current = 0;
        while (current < inputLength) {
            String element = encodedValues[current];
            String javaNull = null;
            boolean isNull = element.equals(javaNull);
            if (!isNull) {
                StringBuilder left = new StringBuilder();
                int zero = 0;
                left.insert(zero, accumulated);
                String appendedValue = encodedValues[current];
                left.append(appendedValue);
                accumulated = left.toString();
            } else {
                String logTag = LogMessageResolver.decodeString("");
                String logMessage = KeypadConfig.decodeString("");
                NFilterLOG.i(logTag, logMessage);
            }
            current++;
        }

        LogMessageResolver resolver = super.validator;
        // The validator's store is reset before the new key data is saved and listeners are
        // notified.
        resolver.resetStore();

        byte[] bytes = accumulated.getBytes();
        super.settings.setKeyData(bytes);

        long zero = 0;
        fireListeners(zero);
    }

    @Override
    public void release() {
        // Overwrites every slot before dropping the array, so the typed data does not stay in the
        // old array.
        if (encodedValues != null) {
            int i = 0;
            int len = encodedValues.length;

            while (i < len) {
                encodedValues[i] = null;
                i++;
            }
            encodedValues = null;
        }

        if (encryptedBytes != null) {
            int i = 0;
            int len = encryptedBytes.length;

            while (i < len) {
                byte zero = 0;
                encryptedBytes[i] = zero;
                i++;
            }
            encryptedBytes = null;
        }
        // Buttons, key and arrays are nulled, so any later method that reads them needs the keypad
        // to be rebuilt first.
        super.buttons = null;
        baseEncodedKey = null;
        super.release();
    }

    @Override
    public void destroy() {
        // Recycles and drops each digit button, then removes layout listeners and animation.
        try {
            int target = super.buttons.length;
            for (int i = 0; i < target; i++) {
                recycleView(super.buttons[i]);
                super.buttons[i] = null;
            }
            super.buttons = null;

            View.OnClickListener voidListener = null;
            keypadLayout.setOnClickListener(voidListener);
            View.OnTouchListener cancelListener = null;
            keypadLayout.setOnTouchListener(cancelListener);
            View.OnLongClickListener cancelLong = null;
            keypadLayout.setOnLongClickListener(cancelLong);
            keypadLayout.setAnimation(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release();
        }
    }

    /**
     * Binds a digit order to the buttons and optionally wipes typed input; a null order returns
     * before any listener is notified.
     */
    private void applyNumbers(int[] numbers, boolean shouldClear) {
        if (numbers == null) {
            return;
        }
        bindButtons(numbers);
        // Clears only slots below inputLength and marks them with (byte) 255, i.e. -1, the same
        // marker onPause uses.
        if (shouldClear) {
            int index = 0;
            while (index < inputLength) {
                encodedValues[index] = null;
                int shiftedEncoded = 255;
                encryptedBytes[index] = (byte) shiftedEncoded;
                index++;
            }
            inputLength = 0;
        }
        int notifyCode = 0;
        fireListeners(notifyCode);
    }

    /**
     * Records one key press; view is the pressed button and numbers is the digit order bound to
     * it.
     */
    private void encryptInput(View view, int[] numbers) {
        int[] plainDigits;

        boolean discarding = true;
        deleting = !discarding;

        int currentLimit = maxLength;
        // A full buffer ignores the press without notifying listeners.
        if (currentLimit == inputLength) {
            return;
        }

        // Two bytes from the validator, read as 0..255: the first picks which digit block
        // readBlockDigits returns, the second is the position in that block where this press is
        // written.
        byte[] permutation = super.validator.getEncodedRange(1, 10);

        int first = permutation[0] & 255;
        int second = permutation[1] & 255;

        plainDigits = super.validator.readBlockDigits(first);

        boolean scrambled = shuffled;
        StringBuilder logLeft = new StringBuilder();
        String logPrefix = LogMessageResolver.decodeString("");
        logLeft.insert(0, logPrefix);
        logLeft.append(scrambled);
        String shuffleLog = KeypadConfig.decodeString("");
        NFilterLOG.i(shuffleLog, logLeft.toString());

        String logTag = KeypadConfig.decodeString("");
        logPrefix = LogMessageResolver.decodeString("");
        NFilterLOG.i(logTag, logPrefix);

        logTag = KeypadConfig.decodeString("");
        logPrefix = LogMessageResolver.decodeString("");
        NFilterLOG.i(logTag, logPrefix);

        // Shuffled keys carry the face digit in their tag, so the stored value is that digit's
        // position in numbers; otherwise the tag's first part is stored as the value.
        if (shuffled) {
            String originalValue = readViewTag(view);
            int foundIndex = indexOfNumber(Integer.valueOf(originalValue), numbers);
            plainDigits[second] = foundIndex;
        } else {
            String plainValue = readViewTag(view);
            plainDigits[second] = Integer.valueOf(plainValue);
        }

        // Joins the block's digits with no separator, e.g. {3, 0, 7} becomes "307".
        String serialized = "";
        int writePos = 0;
        while (writePos < plainDigits.length) {
            StringBuilder line = new StringBuilder();
            int offset = 0;
            line.insert(offset, serialized);
            int digitValue = plainDigits[writePos];
            line.append(digitValue);
            String empty = "";
            line.append(empty);
            serialized = line.toString();
            writePos++;
        }

        String padding = "";
        int cycle = 0;
        // Prefixes inputLength % 16 copies of a decoded pad string, e.g. 0 copies for the first
        // digit and 1 copy for the 18th (inputLength 17).
        int fullBlocks = inputLength;
        int padCount = fullBlocks % 16;

        while (cycle < padCount) {
            StringBuilder padLine = new StringBuilder();
            padLine.insert(0, padding);
            String pad = KeypadConfig.decodeString("");
            padLine.append(pad);
            padding = padLine.toString();
            cycle++;
        }

        // Encrypts pad plus value and keeps only the byte at inputLength % 16, e.g. slot 5 keeps
        // byte 5 of the result; the encrypted result must have at least 16 bytes for this.
        if (shuffled) {
            String action = readViewTag(view);
            String payload = padding + action;
            byte[] encrypted = payload.getBytes();
            byte[] intermediate = NFilterUtils.getInstance().nSaferEncrypt(encrypted);
            int slot = inputLength;
            byte stored = intermediate[slot % 16];
            encryptedBytes[inputLength] = stored;
        } else {
            String action = readViewTag(view);
            // Without shuffling, the tag holds the button slot, so numbers maps it to the digit
            // that slot shows, e.g. slot 2 with numbers[2] = 7 encrypts 7.
            int mapped = numbers[Integer.valueOf(action).intValue()];
            StringBuilder encLine = new StringBuilder();
            encLine.insert(0, padding);
            encLine.append(mapped);
            String data = encLine.toString();
            byte[] bytes = data.getBytes();
            NFilterUtils instance = NFilterUtils.getInstance();
            byte[] encResult = instance.nSaferEncrypt(bytes);
            int slot = inputLength;
            byte stored = encResult[slot % 16];
            encryptedBytes[inputLength] = stored;
        }
        // The block and the encrypted byte share slot inputLength, and the count grows only after
        // both are written.
        encodedValues[inputLength] = serialized;
        inputLength++;

        // Concatenates all blocks in slot order into the settings key data, replacing the earlier
        // value.
        String tableData = "";
        int tableIndex = 0;
        while (tableIndex < inputLength) {
            String entry = encodedValues[tableIndex];
            String javaNull = null;
            boolean matchingNull = entry.equals(javaNull);
            if (!matchingNull) {
                StringBuilder storeLine = new StringBuilder();
                int zero = 0;
                storeLine.insert(zero, tableData);
                String stored = encodedValues[tableIndex];
                storeLine.append(stored);
                tableData = storeLine.toString();
            } else {
                String storeTag = LogMessageResolver.decodeString("");
                String storeMessage = KeypadConfig.decodeString("");
                NFilterLOG.i(storeTag, storeMessage);
            }
            tableIndex++;
        }
        byte[] payload = tableData.getBytes();
        super.settings.setKeyData(payload);

        // Focus 0 makes fireListeners build the full encrypted payload.
        long notifyFocus = 0;
        fireListeners(notifyFocus);
    }

    /**
     * Wires the clear, delete and confirm buttons, looking each one up in keypadLayout for
     * non-editable settings or by name otherwise; a missing button is skipped.
     */
    private void setupButtons() {
        int clearResourceId;
        String clearIdLeft;
        String clearIdRight;
        String dummyLabel;
        if (!super.settings.isEditable()) {
            clearIdLeft = KeypadConfig.decodeString("");
            clearIdRight = LogMessageResolver.decodeString("");
            String packageName = super.packageName;
            clearResourceId = super.resources.getIdentifier(clearIdLeft, clearIdRight, packageName);
            ImageButton view = (ImageButton) keypadLayout.findViewById(clearResourceId);
            clearButton = view;
        } else {
            ImageButton imageButton = (ImageButton) findViewByName(KeypadConfig.decodeString(""));
            clearButton = imageButton;
        }

        View clearButtonView = clearButton;
        if (clearButtonView != null) {
            dummyLabel = LogMessageResolver.decodeString("");
            clearButtonView.setContentDescription(dummyLabel);
            // Key click sounds are disabled whenever the settings are hidden; the same rule is
            // applied to every button.
            boolean hiddenClear = super.settings.isHidden();
            boolean enableEffects = !hiddenClear;
            clearButton.setSoundEffectsEnabled(enableEffects);
            ResourceIds resourceIds = ResourceIds.DRAWABLE;
            int defaultDescription = 0;
            // The clear button's image name is choices[0] and its background name is choices[1];
            // each is applied only if it resolves to an id above zero.
            String descriptionText = super.settings.getChoices()[defaultDescription];
            int descriptionId = getResourceId(descriptionText, resourceIds);
            if (descriptionId > 0) {
                clearButton.setImageResource(descriptionId);
            }

            int backgroundIndex = 1;
            String backgroundText = super.settings.getChoices()[backgroundIndex];
            int backgroundId = getResourceId(backgroundText, resourceIds);
            if (backgroundId > 0) {
                clearButton.setBackgroundResource(backgroundId);
            }

            ViewGroup.LayoutParams exisingLayout = clearButton.getLayoutParams();
            LinearLayout.LayoutParams clearLayoutParams = (LinearLayout.LayoutParams) exisingLayout;
            // Uses buttonHeight, so needsRefresh must have set it before this runs.
            clearLayoutParams.height = buttonHeight;
            clearButton.setLayoutParams(clearLayoutParams);
            // The clear button gets click, long-click and touch handlers; onDestroy removes all
            // three.
            ModuleClickListener clearClickListener = new ModuleClickListener(this);
            clearButton.setOnClickListener(clearClickListener);

            OwnerLongClickListener longClickListener = new OwnerLongClickListener(this);
            clearButton.setOnLongClickListener(longClickListener);

            KeypadCancelTouchListener touchListener = new KeypadCancelTouchListener(this);
            clearButton.setOnTouchListener(touchListener);
        }

        String deleteIdLeft;
        String deleteIdRight;
        int deleteResourceId;
        if (!super.settings.isEditable()) {
            deleteIdLeft = KeypadConfig.decodeString("");
            deleteIdRight = LogMessageResolver.decodeString("");
            dummyLabel = super.packageName;
            deleteResourceId = super.resources.getIdentifier(deleteIdLeft, deleteIdRight, dummyLabel);
            ImageButton additionalView = (ImageButton) keypadLayout.findViewById(deleteResourceId);
            deleteButton = additionalView;
        } else {
            ImageButton imageButton = (ImageButton) findViewByName(KeypadConfig.decodeString(""));
            deleteButton = imageButton;
        }

        View deleteButtonView = deleteButton;
        if (deleteButtonView != null) {
            dummyLabel = LogMessageResolver.decodeString("");
            deleteButtonView.setContentDescription(dummyLabel);
            boolean hiddenDelete = super.settings.isHidden();
            boolean enableEffects = !hiddenDelete;
            deleteButton.setSoundEffectsEnabled(enableEffects);

            ViewGroup.LayoutParams layoutParams = deleteButton.getLayoutParams();
            LinearLayout.LayoutParams deleteLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            deleteLayoutParams.height = buttonHeight;
            deleteButton.setLayoutParams(deleteLayoutParams);

            ResourceIds resourceIds = ResourceIds.DRAWABLE;
            int defaultDescription = 0;
            // Delete and confirm both take words[0] and words[1]: for delete as image and
            // background, for confirm as label text and background.
            String descriptionText = super.settings.getWords()[defaultDescription];
            int descriptionId = getResourceId(descriptionText, resourceIds);
            if (descriptionId > 0) {
                deleteButton.setImageResource(descriptionId);
            }

            int backgroundIndex = 1;
            String backgroundText = super.settings.getWords()[backgroundIndex];
            int backgroundId = getResourceId(backgroundText, resourceIds);
            if (backgroundId > 0) {
                deleteButton.setBackgroundResource(backgroundId);
            }

            KcClickListener clickListener = new KcClickListener(this);
            deleteButton.setOnClickListener(clickListener);
        }

        if (!super.settings.isEditable()) {
            deleteIdLeft = KeypadConfig.decodeString("");
            deleteIdRight = LogMessageResolver.decodeString("");
            dummyLabel = super.packageName;
            deleteResourceId = super.resources.getIdentifier(deleteIdLeft, deleteIdRight, dummyLabel);
            Button additionalButton = (Button) keypadLayout.findViewById(deleteResourceId);
            confirmButton = additionalButton;
        } else {
            Button confirmView = (Button) findViewByName(KeypadConfig.decodeString(""));
            confirmButton = confirmView;
        }

        View confirmButtonView = confirmButton;
        if (confirmButtonView != null) {
            dummyLabel = LogMessageResolver.decodeString("");
            confirmButtonView.setContentDescription(dummyLabel);

            ViewGroup.LayoutParams confirmLayout = confirmButton.getLayoutParams();
            LinearLayout.LayoutParams confirmLayoutParams = (LinearLayout.LayoutParams) confirmLayout;
            confirmLayoutParams.height = buttonHeight;
            confirmButton.setLayoutParams(confirmLayoutParams);

            boolean hiddenConfirm = super.settings.isHidden();
            boolean enableEffects = !hiddenConfirm;
            confirmButton.setSoundEffectsEnabled(enableEffects);

            int defaultDescription = 0;
            String descriptionText = super.settings.getWords()[defaultDescription];
            // The confirm label changes only for a non-null, non-empty words[0]; otherwise the
            // layout's own text stays.
            if (descriptionText != null) {
                boolean isEmpty = descriptionText.equals("");
                if (!isEmpty) {
                    String labelText = super.settings.getWords()[defaultDescription];
                    confirmButton.setText(labelText);
                }
            }

            ResourceIds resourceIds = ResourceIds.DRAWABLE;
            int backgroundIndex = 1;
            String backgroundText = super.settings.getWords()[backgroundIndex];
            int backgroundId = getResourceId(backgroundText, resourceIds);
            if (backgroundId > 0) {
                confirmButton.setBackgroundResource(backgroundId);
            }

            // Delete and confirm get separate instances of the same listener class.
            KcClickListener confirmListener = new KcClickListener(this);
            confirmButton.setOnClickListener(confirmListener);
        }
    }

    /**
     * Gives each of the ten buttons its image, background, tag, size and press listener for the
     * given digit order.
     */
    private void bindButtons(int[] numbers) {
        NFilterLOG.i(KeypadConfig.decodeString(""), LogMessageResolver.decodeString(""));
        String key = KeypadConfig.decodeString("");
        String labelTag = LogMessageResolver.decodeString("");
        StringBuilder labelLine = new StringBuilder();
        String labelPrefix = KeypadConfig.decodeString("");
        labelLine.insert(0, labelPrefix);
        labelLine.append(super.labelMap);
        String labelMessage = labelLine.toString();
        NFilterLOG.i(labelTag, labelMessage);

        String selectedTag = LogMessageResolver.decodeString("");
        StringBuilder selectedLine = new StringBuilder();
        String selectedPrefix = KeypadConfig.decodeString("");
        selectedLine.insert(0, selectedPrefix);
        String defaultBackground = super.defaultText;
        selectedLine.append(defaultBackground);
        String selectedMessage = selectedLine.toString();
        NFilterLOG.i(selectedTag, selectedMessage);

        // Resolved once per bind and shared by every digit button.
        backgroundResId = getResourceId(super.defaultText, ResourceIds.DRAWABLE);

        int index = 0;
        while (index < buttonCount) {
            int drawableIndex;
            int resolvedId;
            // Shuffled mode shows fixed faces 1 to 9 and then 0 (slot 9 gets 0); the digit order
            // travels only in the tag.
            if (shuffled) {
                drawableIndex = index + 1;
                if (index == 9) {
                    drawableIndex = 0;
                }
                // A non-null subtitle is appended to the image name, e.g. key, digit, subtitle;
                // without it the plain key-plus-digit name is used.
                String subtitle = super.settings.getSubtitle();
                if (subtitle != null) {
                    StringBuilder drawableBuilder = new StringBuilder();
                    int zero = 0;
                    drawableBuilder.insert(zero, key);
                    drawableBuilder.append(drawableIndex);
                    String subtitle2 = super.settings.getSubtitle();
                    drawableBuilder.append(subtitle2);
                    String drawableName = drawableBuilder.toString();
                    String idType = LogMessageResolver.decodeString("");
                    String packageName = super.packageName;
                    resolvedId = super.resources.getIdentifier(drawableName, idType, packageName);
                } else {
                    StringBuilder drawableBuilder = new StringBuilder();
                    int zero = 0;
                    drawableBuilder.insert(zero, key);
                    drawableBuilder.append(drawableIndex);
                    String drawablePath = drawableBuilder.toString();
                    String drawableType = KeypadConfig.decodeString("");
                    String drawablePackage = super.packageName;
                    resolvedId = super.resources.getIdentifier(drawablePath, drawableType, drawablePackage);
                }
            } else {
                // Non-shuffled mode shows numbers[index] as the face, so the image order follows
                // the digit order.
                drawableIndex = numbers[index];
                String subtitle = super.settings.getSubtitle();
                if (subtitle != null) {
                    StringBuilder drawableBuilder = new StringBuilder();
                    int zero = 0;
                    drawableBuilder.insert(zero, key);
                    drawableBuilder.append(drawableIndex);
                    String subtitle2 = super.settings.getSubtitle();
                    drawableBuilder.append(subtitle2);
                    String drawableName = drawableBuilder.toString();
                    String idType = LogMessageResolver.decodeString("");
                    String packageName = super.packageName;
                    resolvedId = super.resources.getIdentifier(drawableName, idType, packageName);
                } else {
                    HashMap<Integer, String> labels = super.labelMap;
                    // The label map replaces name building only when it has exactly one entry per
                    // key; it is looked up by the digit.
                    if (labels != null && labels.size() == buttonCount) {
                        String mapLabel = super.labelMap.get(Integer.valueOf(drawableIndex));
                        ResourceIds resourceIds = ResourceIds.DRAWABLE;
                        resolvedId = getResourceId(mapLabel, resourceIds);
                    } else {
                        StringBuilder drawableBuilder = new StringBuilder();
                        int zero = 0;
                        drawableBuilder.insert(zero, key);
                        drawableBuilder.append(drawableIndex);
                        String drawablePath = drawableBuilder.toString();
                        String drawableType = KeypadConfig.decodeString("");
                        String drawablePackage = super.packageName;
                        resolvedId = super.resources.getIdentifier(drawablePath, drawableType, drawablePackage);
                    }
                }
            }

            // If no image resolves, the slot is only logged and gets no size, tag or listener.
            if (resolvedId <= 0) {
                String missingTag = LogMessageResolver.decodeString("");
                StringBuilder missingLine = new StringBuilder();
                int zero = 0;
                missingLine.insert(zero, KeypadConfig.decodeString(""));
                missingLine.append(key);
                missingLine.append(drawableIndex);
                String missingMessage = missingLine.toString();
                NFilterLOG.i(missingTag, missingMessage);
            } else {
                // Buttons are looked up once by a 1-based name suffix (slot 0 uses 1) and then
                // reused on later binds.
                if (super.buttons[index] == null) {
                    StringBuilder buttonBuilder = new StringBuilder();
                    String buttonPrefix = LogMessageResolver.decodeString("");
                    buttonBuilder.insert(0, buttonPrefix);
                    int humanIndex = index + 1;
                    buttonBuilder.append(humanIndex);
                    String idType = KeypadConfig.decodeString("");
                    String buttonName = buttonBuilder.toString();
                    String packageName = super.packageName;
                    int buttonId = super.resources.getIdentifier(buttonName, idType, packageName);

                    if (!super.settings.isEditable()) {
                        ImageButton keypadButton = (ImageButton) keypadLayout.findViewById(buttonId);
                        super.buttons[index] = keypadButton;
                    } else {
                        ImageButton editableButton = (ImageButton) findViewById(buttonId);
                        super.buttons[index] = editableButton;
                    }
                }

                if (super.buttons[index] == null) {
                    String buttonTag = LogMessageResolver.decodeString("");
                    String buttonMessage = KeypadConfig.decodeString("");
                    NFilterLOG.i(buttonTag, buttonMessage);
                }

                // Keeps the last button's layout params in buttonLayoutParams.
                ViewGroup.LayoutParams boundLayout = super.buttons[index].getLayoutParams();
                LinearLayout.LayoutParams boundParams = (LinearLayout.LayoutParams) boundLayout;
                buttonLayoutParams = boundParams;
                boundParams.height = buttonHeight;
                super.buttons[index].setLayoutParams(boundParams);

                boolean hiddenButton = super.settings.isHidden();
                boolean enableEffects = !hiddenButton;
                super.buttons[index].setSoundEffectsEnabled(enableEffects);

                // Tag is face digit then value when shuffled, slot index then value otherwise;
                // readViewTag returns the first part, which encryptInput maps back to a digit.
                if (shuffled) {
                    ImageButton taggedButton = super.buttons[index];
                    Object tagValue = formatTag(drawableIndex, numbers[index]);
                    taggedButton.setTag(tagValue);

                    String tagLog = LogMessageResolver.decodeString("");
                    StringBuilder tagBuilder = new StringBuilder();
                    int zero = 0;
                    tagBuilder.insert(zero, KeypadConfig.decodeString(""));
                    int currentNumber = numbers[index];
                    tagBuilder.append(currentNumber);
                    String tagMessage = tagBuilder.toString();
                    NFilterLOG.i(tagLog, tagMessage);
                } else {
                    ImageButton buttonToTag = super.buttons[index];
                    Object tagValue = formatTag(index, numbers[index]);
                    buttonToTag.setTag(tagValue);

                    String tagLog = LogMessageResolver.decodeString("");
                    StringBuilder tagBuilder = new StringBuilder();
                    int zero = 0;
                    tagBuilder.insert(zero, KeypadConfig.decodeString(""));
                    int currentIndex = index;
                    tagBuilder.append(currentIndex);
                    String tagMessage = tagBuilder.toString();
                    NFilterLOG.i(tagLog, tagMessage);
                }

                // An exact class match, so subclasses of NFilterButton do not get the speaker
                // talkback setting.
                if (super.buttons[index].getClass() == NFilterButton.class) {
                    NFilterButton filterButton = (NFilterButton) super.buttons[index];
                    boolean talkbackFlag = talkbackEnabled;
                    filterButton.setUseTalkbackViaSpeaker(talkbackFlag);
                }

                // Multi-line settings use touch handling, others click handling; both listeners
                // hold this numbers array, so a rebind installs new ones.
                if (super.settings.isMultiLine()) {
                    KeypadTouchListener touchListener = new KeypadTouchListener(this, numbers);
                    super.buttons[index].setOnTouchListener(touchListener);
                } else {
                    IndexedClickListener clickListener = new IndexedClickListener(this, numbers);
                    super.buttons[index].setOnClickListener(clickListener);
                }

                // An image or background failure is logged and the loop continues with the next
                // slot.
                try {
                    super.buttons[index].setImageResource(resolvedId);
                    if (backgroundResId > 0) {
                        super.buttons[index].setBackgroundResource(backgroundResId);
                    }
                } catch (Exception ex) {
                    String imageTag = LogMessageResolver.decodeString("");
                    String exceptionMessage = KeypadConfig.decodeString("");
                    StringBuilder exceptionBuilder = new StringBuilder();
                    int zero = 0;
                    exceptionBuilder.insert(zero, exceptionMessage);
                    exceptionBuilder.append(ex);
                    String fullMessage = exceptionBuilder.toString();
                    Log.i(imageTag, fullMessage);

                    String resourceTag = LogMessageResolver.decodeString("");
                    StringBuilder resourceBuilder = new StringBuilder();
                    zero = 0;
                    resourceBuilder.insert(zero, KeypadConfig.decodeString(""));
                    int currentIndex = index;
                    resourceBuilder.append(currentIndex);
                    String resourceMessage = resourceBuilder.toString();
                    NFilterLOG.i(resourceTag, resourceMessage);
                }
            }
            index++;
        }
    }

    /**
     * For non-editable settings the search is limited to keypadLayout, so it must be called after
     * needsRefresh has set that layout.
     */
    @Override
    public View findViewByName(String name) {
        if (!super.settings.isEditable()) {
            String idType = LogMessageResolver.decodeString("");
            String packageName = super.packageName;
            int viewId = super.resources.getIdentifier(name, idType, packageName);
            View resolvedView = keypadLayout.findViewById(viewId);
            return resolvedView;
        }
        return super.findViewByName(name);
    }

    /**
     * Sizes and wires the four side buttons from the helper's width and item size, and shows or
     * hides the bottom area.
     */
    private void layoutButtons(ScreenLayoutHelper layoutHelper) {
        int spanValue = layoutHelper.getWidth();
        int widthValue = super.settings.getWidth();
        int itemSize;
        if (widthValue == 0) {
            int calculated = layoutHelper.getItemSize();
            itemSize = calculated;
        } else {
            int configuredWidth = super.settings.getWidth();
            itemSize = configuredWidth;
        }

        // Default button size is half the helper width by item size minus 10, e.g. width 1080 and
        // item 150 give 540 by 140.
        int spanDivisor = 2;
        int buttonWidth = spanValue / spanDivisor;
        int padding = 10;
        int adjustedHeight = itemSize - padding;

        RelativeLayout bottomArea = null;
        if (!super.settings.isEditable()) {
            String bottomIdType = KeypadConfig.decodeString("");
            String bottomName = LogMessageResolver.decodeString("");
            String packageName = super.packageName;
            int bottomId = super.resources.getIdentifier(bottomIdType, bottomName, packageName);
            RelativeLayout lookupLayout = (RelativeLayout) keypadLayout.findViewById(bottomId);
            bottomArea = lookupLayout;
        } else {
            String bottomIdType = KeypadConfig.decodeString("");
            String bottomName = LogMessageResolver.decodeString("");
            String packageName = super.packageName;
            int bottomId = super.resources.getIdentifier(bottomIdType, bottomName, packageName);
            bottomArea = (RelativeLayout) findViewById(bottomId);
        }

        boolean heightActive = heightEnabled;
        // With height disabled the bottom area is hidden (8 is View.GONE) and the method returns
        // before any button is sized or wired.
        if (!heightActive) {
            int hiddenVisibility = 8;
            bottomArea.setVisibility(hiddenVisibility);
            return;
        }

        boolean inputActive = super.settings.isActive();
        if (!inputActive && usesActivity) {
            ViewGroup.LayoutParams rawLayout = bottomArea.getLayoutParams();
            LinearLayout.LayoutParams bottomLayout = (LinearLayout.LayoutParams) rawLayout;
            int lastKey = super.settings.getLastKey();
            // A lastKey of 0 means twice the status bar height, e.g. 63 gives 126; otherwise
            // lastKey is used as the height in pixels.
            int resolvedHeight = lastKey == 0 ? NFilterUtils.getStatusBarHeight(super.activity) * 2 : super.settings.getLastKey();
            bottomLayout.height = resolvedHeight;
            bottomArea.setLayoutParams(bottomLayout);
        }

        ImageButton primaryButton = null;
        if (!super.settings.isEditable()) {
            String primaryIdType = KeypadConfig.decodeString("");
            String primaryName = LogMessageResolver.decodeString("");
            String packageName = super.packageName;
            int primaryId = super.resources.getIdentifier(primaryIdType, primaryName, packageName);
            ImageButton lookupButton = (ImageButton) keypadLayout.findViewById(primaryId);
            primaryButton = lookupButton;
        } else {
            String primaryIdType = KeypadConfig.decodeString("");
            String primaryName = LogMessageResolver.decodeString("");
            String packageName = super.packageName;
            int primaryId = super.resources.getIdentifier(primaryIdType, primaryName, packageName);
            primaryButton = (ImageButton) findViewById(primaryId);
        }

        if (primaryButton != null) {
            KeypadActionClickListener actionListener = new KeypadActionClickListener(this);
            primaryButton.setOnClickListener(actionListener);

            // A configured description is a width and a height split by a decoded delimiter,
            // parsed as ints in that order and used instead of the default size.
            String descriptionValue = super.settings.getDescription();
            if (descriptionValue == null) {
                setButtonSize(primaryButton, buttonWidth, adjustedHeight);
            } else {
                String delimiter = KeypadConfig.decodeString("");
                String description = super.settings.getDescription();
                String[] parts = description.split(delimiter);

                int parsedWidth = Integer.parseInt(parts[0]);
                int parsedHeight = Integer.parseInt(parts[1]);
                setButtonSize(primaryButton, parsedWidth, parsedHeight);
            }
        }

        ImageButton numericButton = null;
        if (!super.settings.isEditable()) {
            String numericIdType = LogMessageResolver.decodeString("");
            String numericName = KeypadConfig.decodeString("");
            String packageName = super.packageName;
            int numericId = super.resources.getIdentifier(numericIdType, numericName, packageName);
            ImageButton lookupButton = (ImageButton) keypadLayout.findViewById(numericId);
            numericButton = lookupButton;
        } else {
            String numericIdType = LogMessageResolver.decodeString("");
            String numericName = KeypadConfig.decodeString("");
            String packageName = super.packageName;
            int numericId = super.resources.getIdentifier(numericIdType, numericName, packageName);
            numericButton = (ImageButton) findViewById(numericId);
        }

        if (numericButton != null) {
            try {
                KeyClickListener keyClickListener = new KeyClickListener(this);
                numericButton.setOnClickListener(keyClickListener);

                String patternValue = super.settings.getPattern();
                if (patternValue == null) {
                    setButtonSize(numericButton, buttonWidth, adjustedHeight);
                } else {
                    String delimiter = LogMessageResolver.decodeString("");
                    String pattern = super.settings.getPattern();
                    String[] parts = pattern.split(delimiter);

                    int parsedWidth = Integer.parseInt(parts[0]);
                    int parsedHeight = Integer.parseInt(parts[1]);
                    setButtonSize(numericButton, parsedWidth, parsedHeight);
                }
            } catch (NullPointerException e) {
                // 빈 처리
            }
        }

        ImageButton secondaryButton = null;
        if (!super.settings.isEditable()) {
            String secondaryIdType = KeypadConfig.decodeString("");
            String secondaryName = LogMessageResolver.decodeString("");
            String packageName = super.packageName;
            int secondaryId = super.resources.getIdentifier(secondaryIdType, secondaryName, packageName);
            ImageButton lookupButton = (ImageButton) keypadLayout.findViewById(secondaryId);
            secondaryButton = lookupButton;
        } else {
            String secondaryIdType = KeypadConfig.decodeString("");
            String secondaryName = LogMessageResolver.decodeString("");
            String packageName = super.packageName;
            int secondaryId = super.resources.getIdentifier(secondaryIdType, secondaryName, packageName);
            secondaryButton = (ImageButton) findViewById(secondaryId);
        }

        if (secondaryButton != null) {
            ResetClickListener4 secondaryListener = new ResetClickListener4(this);
            secondaryButton.setOnClickListener(secondaryListener);

            // This button is 1.5 times as wide, truncated: default 540 becomes 810, a parsed 300
            // becomes 450; the height is not scaled.
            String fallbackValue = super.settings.getFallback();
            if (fallbackValue == null) {
                double scaleRatio = 1.5;
                int enlargedWidth = (int) (buttonWidth * scaleRatio);
                setButtonSize(secondaryButton, enlargedWidth, adjustedHeight);
            } else {
                String delimiter = KeypadConfig.decodeString("");
                String fallback = super.settings.getFallback();
                String[] fallbackParts = fallback.split(delimiter);

                double scaleRatio = 1.5;
                int parsedWidth = Integer.parseInt(fallbackParts[0]);
                int enlargedWidth = (int) (parsedWidth * scaleRatio);
                int parsedHeight = Integer.parseInt(fallbackParts[1]);
                setButtonSize(secondaryButton, enlargedWidth, parsedHeight);
            }
        }

        ImageButton fallbackButton = null;
        if (!super.settings.isEditable()) {
            String fallbackIdType = LogMessageResolver.decodeString("");
            String fallbackName = KeypadConfig.decodeString("");
            String packageName = super.packageName;
            int fallbackId = super.resources.getIdentifier(fallbackIdType, fallbackName, packageName);
            ImageButton lookupButton = (ImageButton) keypadLayout.findViewById(fallbackId);
            fallbackButton = lookupButton;
        } else {
            String fallbackIdType = LogMessageResolver.decodeString("");
            String fallbackName = KeypadConfig.decodeString("");
            String packageName = super.packageName;
            int fallbackId = super.resources.getIdentifier(fallbackIdType, fallbackName, packageName);
            fallbackButton = (ImageButton) findViewById(fallbackId);
        }

        if (fallbackButton != null) {
            ResetClickListener4 fallbackListener = new ResetClickListener4(this);
            fallbackButton.setOnClickListener(fallbackListener);

            String fallbackValue = super.settings.getFallback();
            // Returns early, but this is the last button, so no work is skipped.
            if (fallbackValue == null) {
                setButtonSize(fallbackButton, buttonWidth, adjustedHeight);
                return;
            }
            String delimiter = LogMessageResolver.decodeString("");
            String fallback = super.settings.getFallback();
            String[] parts = fallback.split(delimiter);

            int parsedWidth = Integer.parseInt(parts[0]);
            int parsedHeight = Integer.parseInt(parts[1]);
            setButtonSize(fallbackButton, parsedWidth, parsedHeight);
        }
    }

    /**
     * In active mode sizes are left as the layout defines them; otherwise width and height are
     * written in pixels.
     */
    private void setButtonSize(ImageButton button, int width, int height) {
        boolean active = super.settings.isActive();
        if (active) {
            return;
        }
        ViewGroup.LayoutParams rawParams = button.getLayoutParams();
        rawParams.width = width;
        rawParams.height = height;
        button.setLayoutParams(rawParams);
    }

    /**
     * Returns ten digits from the validator's raw block, each read as 0..255.
     */
    public int[] createNumbers() {
        int[] digits = new int[buttonCount];
        byte[] shuffledBytes = super.validator.getRawBlock(buttonCount);

        // On a null block, retries up to 5 times with a new validator and fetchBlock; if all fail,
        // the result stays all zeros.
        if (shuffledBytes == null) {
            int attempt = 0;
            int maxAttempts = 5;
            while (attempt < maxAttempts) {
                // Replaces the shared validator, so later session-key and block calls use the new
                // instance.
                super.validator = new LogMessageResolver(super.activity);
                byte[] retryBytes = super.validator.fetchBlock(buttonCount);
                if (retryBytes != null) {
                    int mapIndex = 0;
                    // Copies only as many entries as the block has; slots beyond a short block
                    // stay 0.
                    while (mapIndex < retryBytes.length) {
                        digits[mapIndex] = retryBytes[mapIndex] & 255;
                        mapIndex++;
                    }
                    break;
                }
                attempt++;
            }
        } else {
            int mapIndex = 0;
            while (mapIndex < shuffledBytes.length) {
                digits[mapIndex] = shuffledBytes[mapIndex] & 255;
                mapIndex++;
            }
        }
        return digits;
    }

    /**
     * Linear search returning the first slot holding candidate, or -1 if absent, e.g. candidate 9
     * in {4, 9, 9} gives 1; a null candidate fails on unboxing.
     */
    private int indexOfNumber(Integer candidate, int[] numbers) {
        String indexTag = KeypadConfig.decodeString("");
        String indexPrefix = LogMessageResolver.decodeString("");
        NFilterLOG.i(indexTag, indexPrefix);

        int targetIndex = -1;
        int scanIndex = 0;
        while (scanIndex < numbers.length) {
            int current = numbers[scanIndex];
            int candidateValue = candidate;
            if (candidateValue == current) {
                targetIndex = scanIndex;
                break;
            }
            scanIndex++;
        }

        String indexLogTag = KeypadConfig.decodeString("");
        String indexLogPrefix = LogMessageResolver.decodeString("");
        NFilterLOG.i(indexLogTag, indexLogPrefix);

        return targetIndex;
    }

    /**
     * Same retry and copy rules as createNumbers, but the first attempt also uses fetchBlock.
     */
    private int[] shuffleNumbers() {
        int[] digits = new int[buttonCount];
        byte[] shuffledBytes = super.validator.fetchBlock(buttonCount);

        if (shuffledBytes == null) {
            int attempt = 0;
            int maxAttempts = 5;
            while (attempt < maxAttempts) {
                super.validator = new LogMessageResolver(super.activity);
                byte[] retryBytes = super.validator.fetchBlock(buttonCount);
                if (retryBytes != null) {
                    int mapIndex = 0;
                    while (mapIndex < retryBytes.length) {
                        digits[mapIndex] = retryBytes[mapIndex] & 255;
                        mapIndex++;
                    }
                    break;
                }
                attempt++;
            }
        } else {
            int mapIndex = 0;
            while (mapIndex < shuffledBytes.length) {
                digits[mapIndex] = shuffledBytes[mapIndex] & 255;
                mapIndex++;
            }
        }
        return digits;
    }

    /**
     * Requires a tag on the view; the trimmed tag is split by a decoded delimiter and the first
     * part is returned, matching what formatTag puts first.
     */
    private String readViewTag(View view) {
        String raw = view.getTag().toString();
        String trimmed = raw.trim();
        String delimiter = KeypadConfig.decodeString("");
        String[] pieces = trimmed.split(delimiter);
        String first = pieces[0];
        return first;
    }

    /**
     * Recycles the bitmap of a bitmap image and then clears the drawable's callback; the button
     * must have a drawable, or the callback call fails.
     */
    private void recycleButton(ImageButton imageButton) {
        Drawable drawable = imageButton.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap.recycle();
        }

        Drawable.Callback nullCallback = null;
        drawable.setCallback(nullCallback);
    }

    /**
     * Concatenates length entries picked at random from randomChars; a length of 0 or less returns
     * an empty string.
     */
    private String randomString(int length) {
        int position = 0;
        String result = "";
        while (position < length) {
            double scaled = Math.random();
            int indexLimit = randomChars.length - 1;
            double bounded = scaled * indexLimit;
            int charIndex = (int) bounded;
            if (result.equals("")) {
                result = randomChars[charIndex];
            } else {
                String charValue = randomChars[charIndex];
                StringBuilder builder = new StringBuilder();
                builder.insert(0, result);
                builder.append(charValue);
                result = builder.toString();
            }
            position++;
        }
        return result;
    }

    /**
     * Sends one new transfer per registered listener; only focus 0 with input present gets the
     * encrypted payload.
     */
    private void fireListeners(long focus) {
        int listenerCount = listeners.size();
        for (int index = 0; index < listenerCount; index++) {
            NFilterOnClickListener listener = listeners.elementAt(index);
            NFilterTO transfer = new NFilterTO();

            byte[] keyData = super.settings.getKeyData();
            transfer.setFieldName(keyData);
            long type = -2516352365369848050L;
            transfer.setKeyPadType(type);
            transfer.setFocus(focus);

            String aesData = "";
            // With no input the transfer carries a null plain value, empty strings and length 0.
            if (inputLength <= 0) {
                transfer.setPlainData(null);
                String emptyEncData = "";
                transfer.setEncData(emptyEncData);
                String emptyDummy = "";
                transfer.setDummyData(emptyDummy);
                int zeroLength = 0;
                transfer.setPlainLength(zeroLength);
            } else {
                long zeroFocus = 0;
                // With a nonzero focus and input present, only key data, type and focus are set
                // and the other fields keep their defaults.
                if (focus == zeroFocus) {
                    // Copies only the typed slots, so bytes from cleared slots beyond inputLength
                    // are never decrypted.
                    byte[] plainEncrypted = new byte[inputLength];
                    int copyIndex = 0;
                    while (copyIndex < inputLength) {
                        plainEncrypted[copyIndex] = encryptedBytes[copyIndex];
                        copyIndex++;
                    }

                    NFilterUtils utils = NFilterUtils.getInstance();
                    byte[] decrypted = utils.decrypt(plainEncrypted);
                    NFilterUtils encryptUtils = NFilterUtils.getInstance();
                    // Decrypts the stored bytes, base64-encodes them, then decodes that text back
                    // to bytes before AES encryption.
                    String encoded = encryptUtils.encryptBase64(decrypted);

                    NFilterUtils safeUtils = NFilterUtils.getInstance();
                    byte[] safeBytes = safeUtils.nSaferDecryptWithBase64(encoded);

                    // AES-encrypts under a key derived from the validator's session hex; on
                    // failure the trace is printed and aesData stays empty, and it is still hashed
                    // below.
                    try {
                        CryptoUtils cryptoUtils = CryptoUtils.getInstance();
                        String sessionHex = super.validator.getSessionKeyHex();
                        byte[] encodeResult = encode(sessionHex);
                        aesData = cryptoUtils.encryptAes(encodeResult, safeBytes);
                        transfer.setAESEncData(aesData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (includePlainData) {
                        String encodedPlain = NFilterUtils.base64Encode(plainEncrypted);
                        transfer.setPlainData(encodedPlain);
                    }
                    transfer.setPlainLength(inputLength);

                    if (keepPlainData) {
                        transfer.setPlainNormalData(encoded);
                    }

                    transfer.setDeleting(deleting);

                    // encData is the primary block hex, then baseEncodedKey only when settings are
                    // not selected, then the encrypted mask hex.
                    String encryptedMask = super.validator.encryptToHex(super.settings.getMask());

                    if (super.settings.isSelected()) {
                        String primaryHex = super.validator.getPrimaryBlockHex();
                        StringBuilder combined = new StringBuilder();
                        int zeroInsert = 0;
                        combined.insert(zeroInsert, primaryHex);
                        combined.append(encryptedMask);
                        String encDataSelected = combined.toString();
                        transfer.setEncData(encDataSelected);

                        String traceTag = KeypadConfig.decodeString("");
                        StringBuilder traceBuilder = new StringBuilder();
                        String tracePrefix = LogMessageResolver.decodeString("");
                        traceBuilder.insert(0, tracePrefix);
                        String tracePrimary = super.validator.getPrimaryBlockHex();
                        traceBuilder.append(tracePrimary);
                        String traceMessage = traceBuilder.toString();
                        NFilterLOG.i(traceTag, traceMessage);
                    } else {
                        String primaryHex = super.validator.getPrimaryBlockHex();
                        StringBuilder combined = new StringBuilder();
                        int zeroInsert = 0;
                        combined.insert(zeroInsert, primaryHex);
                        combined.append(baseEncodedKey);
                        combined.append(encryptedMask);
                        String encDataPlain = combined.toString();
                        transfer.setEncData(encDataPlain);

                        String traceTag = KeypadConfig.decodeString("");
                        StringBuilder traceBuilder = new StringBuilder();
                        String tracePrefix = LogMessageResolver.decodeString("");
                        traceBuilder.insert(0, tracePrefix);
                        String tracePrimary = super.validator.getPrimaryBlockHex();
                        traceBuilder.append(tracePrimary);
                        String traceMessage = traceBuilder.toString();
                        NFilterLOG.i(traceTag, traceMessage);

                        String baseTag = KeypadConfig.decodeString("");
                        StringBuilder baseBuilder = new StringBuilder();
                        String basePrefix = LogMessageResolver.decodeString("");
                        baseBuilder.insert(0, basePrefix);
                        byte[] baseKeyBytes = NFilterUtils.base64Decode(baseEncodedKey);
                        String decodedBase = new String(baseKeyBytes);
                        baseBuilder.append(decodedBase);
                        String baseMessage = baseBuilder.toString();
                        NFilterLOG.i(baseTag, baseMessage);

                        String maskTag = KeypadConfig.decodeString("");
                        StringBuilder maskBuilder = new StringBuilder();
                        String maskPrefix = LogMessageResolver.decodeString("");
                        maskBuilder.insert(0, maskPrefix);
                        maskBuilder.append(encryptedMask);
                        String maskMessage = maskBuilder.toString();
                        NFilterLOG.i(maskTag, maskMessage);
                    }

                    // The dummy data is inputLength characters taken from the SHA-256 of aesData
                    // in permuted order.
                    NFilterUtils digestUtils = NFilterUtils.getInstance();
                    String digest = digestUtils.getSHA256(aesData);
                    String permuted = permuteChars(digest, inputLength);
                    transfer.setDummyData(permuted);
                }
            }
            listener.onNFilterClick(transfer);
        }
    }

    /**
     * Builds a string of inputLength characters picked from value at the first inputLength entries
     * of a permutation sized maxLength; each entry used must be below value's length.
     */
    private String permuteChars(String value, int inputLength) {
        char[] output = new char[inputLength];
        NFilterUtils utils = NFilterUtils.getInstance();
        int[] permutation = utils.permutation(maxLength);

        int index = 0;
        while (index < inputLength) {
            int permutedIndex = permutation[index];
            char current = value.charAt(permutedIndex);
            output[index] = current;
            index++;
        }

        return new String(output);
    }

    /**
     * Joins position, a decoded separator and value, e.g. position 2 and value 7 give "2",
     * separator, "7"; readViewTag then returns "2".
     */
    private String formatTag(int position, int value) {
        String formatted = LogMessageResolver.decodeString("");
        formatted = position + formatted + value;
        return formatted;
    }
}
