/*
 * Holds keypad options and per-session values as mutable fields, read and written through plain
 * getters and setters that do no validation, locking or copying. Fields start at fixed defaults,
 * and enabled, capsLock, vibrate, soundOn, highlight and showPreview all begin true, so a fresh
 * instance has these turned on before any setter runs. Arrays, maps and views are stored and
 * returned by reference, so a caller that changes a returned or passed-in object changes what this
 * instance holds. A static two-key character decoder supplies the starting values of three string
 * fields while the instance is being constructed.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;

import java.util.HashMap;

public class KeypadConfig {
    /**
     * This field and the next five have no initializer, so they start at Java defaults: 0, false,
     * null, null, null and false.
     */
    private long timestamp;
    private boolean pressed;
    private NFilterOnClickListener clickListener;
    private byte[] keyData;
    private View anchorView;
    private boolean visible;
    /**
     * encryptedKey and mask start as non-null arrays, unlike keyData, so reading their length
     * before any setter runs does not throw.
     */
    private byte[] encryptedKey = "".getBytes();
    private String title = "";
    private byte[] mask = "".getBytes();
    private String label = "";
    /**
     * The maximum starts at 64; setMaxLength accepts any int, including zero or negative values,
     * without a check.
     */
    private int maxLength = 64;
    /**
     * keyCount and mode start at 1, not 0, so code that reads them before setting them gets 1.
     */
    private int keyCount = 1;
    private int mode = 1;
    /**
     * The delay starts at 10; the code here gives no unit for it.
     */
    private int delay = 10;
    private int selectedIndex = 0;
    private int pressedIndex = 0;
    private boolean repeating = false;
    private boolean enabled = true;
    private boolean locked = false;
    private boolean wasTouched = false;
    private boolean ready = false;
    private int keyIndex = 0;
    /**
     * The seed starts at a fixed nonzero constant, and setSeed replaces it with any long without a
     * check.
     */
    private long seed = 2986451623921606016L;
    private String hint = "";
    private boolean shifted = false;
    /**
     * Caps lock defaults on while shifted defaults off, so the two flags do not start in matching
     * states.
     */
    private boolean capsLock = true;
    private boolean vibrate = true;
    private boolean soundOn = true;
    private boolean highlight = true;
    private boolean showPreview = true;
    private boolean closed = false;
    private boolean flagged = false;
    /**
     * text starts null, so getText returns null until setText is called.
     */
    private String text = null;
    private boolean opened = false;
    private int count = 0;
    private int color = 0;
    private String name = "";
    private int height = 0;
    private boolean dirty = false;
    private String tag = null;
    private String prefix = null;
    private String labelText = null;
    private String suffix = null;
    private int width = 0;
    private String signature = null;
    private boolean selected = false;
    private boolean initialized = false;
    private boolean active = false;
    private int lastKey = 0;
    private String description = null;
    private String pattern = null;
    private String fallback = null;
    private int offset = 0;
    private boolean scrollable = true;
    private boolean autoRepeat = true;
    private boolean landscape = false;
    private int rowCount = 0;
    private int columnCount = 0;
    private int lineIndex = 0;
    private int keyWidth = 0;
    /**
     * keyCodes stays null until setKeyCodes stores an array; callers must allow for null before
     * that.
     */
    private int[] keyCodes = null;
    private String candidate = null;
    private boolean multiLine = false;
    /**
     * scale starts at 0.0F, so any size multiplied by it before setScale is called comes out as
     * zero.
     */
    private float scale = 0.0F;
    private int anchorX = 0;
    private int anchorY = 0;
    private int popupIndex = 0;
    private String language = null;
    /**
     * keyMap stays null until setKeyMap; after that, entries the caller later puts into the map
     * show up here, because the map is held by reference.
     */
    private HashMap<Integer, String> keyMap = null;
    private String cookie = null;
    /**
     * words and choices start as two-slot arrays of nulls; setWords and setChoices may swap in
     * arrays of any length, or null.
     */
    private String[] words = new String[2];
    private String[] choices = new String[2];
    private boolean hidden = false;
    private boolean vibrating = false;
    private boolean editable = true;
    private boolean busy = false;
    private String token = null;
    private String subtitle = null;
    /**
     * keyboardLayout, containerName and layoutName each call the static decodeString during
     * construction, so every new instance runs the decoder three times.
     */
    private String keyboardLayout = decodeString("");
    private View rootView = null;
    /**
     * Starts as a two-slot array of nulls; its slots can be filled through the reference
     * getBackKeyStyle returns.
     */
    private String[] backKeyStyle = new String[2];
    private String actionButtonSize = null;
    private String deleteButtonSize = null;
    private String symbolButtonSize = null;
    private String firstButtonSize = null;
    private String secondButtonSize = null;
    private String thirdButtonSize = null;
    private int bottomHeight = 0;
    private int modeButtonType = 0;
    private String containerName = decodeString("");
    private String layoutName = decodeString("");
    private int deleteMode = 0;
    private String errorMessage = null;
    private int keyboardMode = 0;
    private int layoutMode = 0;
    private int toolTipOffset = 0;
    private int transparentTopHeight = 0;
    private boolean unusedKeysHidden = false;
    private boolean accessibilityMode = false;
    private boolean altLayoutEnabled = false;
    private boolean cancelTouchOnRelease = false;
    private boolean simpleMode = false;
    private boolean gestureEnabled = false;
    private boolean offscreen = false;
    private boolean toolTipMode = false;
    private boolean symbolTable = false;
    private boolean topMargin = false;

    /**
     * Returns the stored array itself, so writes to it change this config's mask.
     */
    public byte[] getMask() {
        return this.mask;
    }

    public void setReady(boolean z) {
        this.ready = z;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setSoundOn(boolean z) {
        this.soundOn = z;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isVibrate() {
        return this.vibrate;
    }

    public void setEditable(boolean z) {
        this.editable = z;
    }

    public void setRootView(View view) {
        this.rootView = view;
    }

    public void setWasTouched(boolean z) {
        this.wasTouched = z;
    }

    public void setFlagged(boolean z) {
        this.flagged = z;
    }

    public boolean isCapsLock() {
        return this.capsLock;
    }

    public void setMultiLine(boolean z) {
        this.multiLine = z;
    }

    public boolean isReady() {
        return this.ready;
    }

    public String getCandidate() {
        return this.candidate;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setLocked(boolean z) {
        this.locked = z;
    }

    public String getText() {
        return this.text;
    }

    public void setCapsLock(boolean z) {
        this.capsLock = z;
    }

    public void setPressed(boolean z) {
        this.pressed = z;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isSoundOn() {
        return this.soundOn;
    }

    public boolean isLandscape() {
        return this.landscape;
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public boolean isMultiLine() {
        return this.multiLine;
    }

    public void setSignature(String str) {
        this.signature = str;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setVibrate(boolean z) {
        this.vibrate = z;
    }

    public void setLastKey(int i) {
        this.lastKey = i;
    }

    public boolean isAutoRepeat() {
        return this.autoRepeat;
    }

    public int getHeight() {
        return this.height;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setVibrating(boolean z) {
        this.vibrating = z;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Keeps the caller's array, so zeroing that array afterwards also wipes the key data held
     * here.
     */
    public void setKeyData(byte[] bArr) {
        this.keyData = bArr;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public void setScrollable(boolean z) {
        this.scrollable = z;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setLandscape(boolean z) {
        this.landscape = z;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isShifted() {
        return this.shifted;
    }

    public boolean isOpened() {
        return this.opened;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public String getTag() {
        return this.tag;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setClosed(boolean z) {
        this.closed = z;
    }

    public byte[] getKeyData() {
        return this.keyData;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setRepeating(boolean z) {
        this.repeating = z;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setAutoRepeat(boolean z) {
        this.autoRepeat = z;
    }

    /**
     * Stores the reference as given; later changes the caller makes to the array are visible
     * through getEncryptedKey.
     */
    public void setEncryptedKey(byte[] bArr) {
        this.encryptedKey = bArr;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public int getKeyCount() {
        return this.keyCount;
    }

    /**
     * No range check, so a caller can store zero or a negative length.
     */
    public void setMaxLength(int i) {
        this.maxLength = i;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getAnchorX() {
        return this.anchorX;
    }

    public void setOpened(boolean z) {
        this.opened = z;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getLabelText() {
        return this.labelText;
    }

    public void setMode(int i) {
        this.mode = i;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setPressedIndex(int i) {
        this.pressedIndex = i;
    }

    public void setSuffix(String str) {
        this.suffix = str;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    public String getFallback() {
        return this.fallback;
    }

    public int getLineIndex() {
        return this.lineIndex;
    }

    /**
     * Stores the caller's array without a copy, as with setKeyData.
     */
    public void setMask(byte[] bArr) {
        this.mask = bArr;
    }

    public int getKeyIndex() {
        return this.keyIndex;
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public void setKeyCount(int i) {
        this.keyCount = i;
    }

    public int getDelay() {
        return this.delay;
    }

    public int getKeyWidth() {
        return this.keyWidth;
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setShifted(boolean z) {
        this.shifted = z;
    }

    public void setHint(String str) {
        this.hint = str;
    }

    public boolean isWasTouched() {
        return this.wasTouched;
    }

    public void setOffset(int i) {
        this.offset = i;
    }

    public void setCandidate(String str) {
        this.candidate = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setFallback(String str) {
        this.fallback = str;
    }

    public void setLineIndex(int i) {
        this.lineIndex = i;
    }

    public void setPrefix(String str) {
        this.prefix = str;
    }

    public int getCount() {
        return this.count;
    }

    public void setPattern(String str) {
        this.pattern = str;
    }

    public View getRootView() {
        return this.rootView;
    }

    public void setKeyIndex(int i) {
        this.keyIndex = i;
    }

    public String getName() {
        return this.name;
    }

    public int getAnchorY() {
        return this.anchorY;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getHint() {
        return this.hint;
    }

    public void setPopupIndex(int i) {
        this.popupIndex = i;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isShowPreview() {
        return this.showPreview;
    }

    /**
     * Any int is stored, including zero or negative values.
     */
    public void setDelay(int i) {
        this.delay = i;
    }

    public byte[] getEncryptedKey() {
        return this.encryptedKey;
    }

    public boolean isRepeating() {
        return this.repeating;
    }

    public int getLastKey() {
        return this.lastKey;
    }

    public void setHighlight(boolean z) {
        this.highlight = z;
    }

    public void setDirty(boolean z) {
        this.dirty = z;
    }

    public void setActive(boolean z) {
        this.active = z;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }

    public void setRowCount(int i) {
        this.rowCount = i;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getPattern() {
        return this.pattern;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setCookie(String str) {
        this.cookie = str;
    }

    public boolean isVibrating() {
        return this.vibrating;
    }

    public void setKeyboardLayout(String str) {
        this.keyboardLayout = str;
    }

    public String getKeyboardLayout() {
        return this.keyboardLayout;
    }

    public View getAnchorView() {
        return this.anchorView;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getCookie() {
        return this.cookie;
    }

    public int getPopupIndex() {
        return this.popupIndex;
    }

    public int getColor() {
        return this.color;
    }

    public void setHidden(boolean z) {
        this.hidden = z;
    }

    public boolean isHighlight() {
        return this.highlight;
    }

    /**
     * Stores any long; until this is called, getTimestamp returns 0.
     */
    public void setTimestamp(long j) {
        this.timestamp = j;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setLanguage(String str) {
        this.language = str;
    }

    public void setBusy(boolean z) {
        this.busy = z;
    }

    public void setColor(int i) {
        this.color = i;
    }

    public void setSeed(long j) {
        this.seed = j;
    }

    public void setClickListener(NFilterOnClickListener nFilterOnClickListener) {
        this.clickListener = nFilterOnClickListener;
    }

    public boolean isBusy() {
        return this.busy;
    }

    public void setKeyWidth(int i) {
        this.keyWidth = i;
    }

    /**
     * The array is kept by reference, so getKeyCodes returns the same object that was passed in.
     */
    public void setKeyCodes(int[] iArr) {
        this.keyCodes = iArr;
    }

    public String getLabel() {
        return this.label;
    }

    public int[] getKeyCodes() {
        return this.keyCodes;
    }

    public int getPressedIndex() {
        return this.pressedIndex;
    }

    public NFilterOnClickListener getClickListener() {
        return this.clickListener;
    }

    public long getSeed() {
        return this.seed;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Replaces the whole array, so the two-slot default is lost and the length follows the
     * argument.
     */
    public void setChoices(String[] strArr) {
        this.choices = strArr;
    }

    public void setInitialized(boolean z) {
        this.initialized = z;
    }

    public String[] getWords() {
        return this.words;
    }

    public void setColumnCount(int i) {
        this.columnCount = i;
    }

    public void setShowPreview(boolean z) {
        this.showPreview = z;
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    public void setLabelText(String str) {
        this.labelText = str;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Replaces the whole array as well; passing null makes getWords return null.
     */
    public void setWords(String[] strArr) {
        this.words = strArr;
    }

    /**
     * Passing null puts the map back to its starting state.
     */
    public void setKeyMap(HashMap<Integer, String> hashMap) {
        this.keyMap = hashMap;
    }

    public void setScale(float f) {
        this.scale = f;
    }

    /**
     * Puts the listener back to null, the same state as a freshly built instance.
     */
    public void clearClickListener() {
        this.clickListener = null;
    }

    /**
     * Sets both anchor coordinates in one call, so they cannot be updated one at a time through
     * this method.
     */
    public void setAnchor(int i, int i2) {
        this.anchorX = i;
        this.anchorY = i2;
    }

    public HashMap<Integer, String> getKeyMap() {
        return this.keyMap;
    }

    public String[] getChoices() {
        return this.choices;
    }

    public String[] getBackKeyStyle() {
        return this.backKeyStyle;
    }

    public String getActionButtonSize() {
        return this.actionButtonSize;
    }

    public String getDeleteButtonSize() {
        return this.deleteButtonSize;
    }

    public String getSymbolButtonSize() {
        return this.symbolButtonSize;
    }

    public String getFirstButtonSize() {
        return this.firstButtonSize;
    }

    public String getSecondButtonSize() {
        return this.secondButtonSize;
    }

    public String getThirdButtonSize() {
        return this.thirdButtonSize;
    }

    public int getBottomHeight() {
        return this.bottomHeight;
    }

    public int getModeButtonType() {
        return this.modeButtonType;
    }

    public String getContainerName() {
        return this.containerName;
    }

    public String getLayoutName() {
        return this.layoutName;
    }

    public int getDeleteMode() {
        return this.deleteMode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getKeyboardMode() {
        return this.keyboardMode;
    }

    public int getLayoutMode() {
        return this.layoutMode;
    }

    public int getToolTipOffset() {
        return this.toolTipOffset;
    }

    public int getTransparentTopHeight() {
        return this.transparentTopHeight;
    }

    /**
     * Reads the unusedKeysHidden flag, which starts false.
     */
    public boolean hideUnusedKeys() {
        return this.unusedKeysHidden;
    }

    public boolean isAccessibilityMode() {
        return this.accessibilityMode;
    }

    public boolean isAltLayoutEnabled() {
        return this.altLayoutEnabled;
    }

    public boolean isCancelTouchOnRelease() {
        return this.cancelTouchOnRelease;
    }

    public boolean isSimpleMode() {
        return this.simpleMode;
    }

    public boolean isGestureEnabled() {
        return this.gestureEnabled;
    }

    public boolean isOffscreen() {
        return this.offscreen;
    }

    public boolean isToolTipMode() {
        return this.toolTipMode;
    }

    /**
     * Reads symbolTable, which starts false; useTopMargin below likewise reads topMargin, which
     * also starts false.
     */
    public boolean useSymbolTable() {
        return this.symbolTable;
    }

    public boolean useTopMargin() {
        return this.topMargin;
    }

    // Decodes a string obfuscated with alternating XOR keys, working from the end.
    public static String decodeString(String str) {
        // A null argument throws NullPointerException here, because length() is called on it.
        int length = str.length();
        char[] cArr = new char[length];
        int length2 = length - 1;
        // Each pass decodes up to two characters, moving from the last index down to index 0.
        while (length2 >= 0) {
            int length3 = length2 - 1;
            // The last character and every second one before it are XORed with 'E'; for a length
            // of 3, indexes 2 and 0 use 'E' and index 1 uses '['.
            cArr[length2] = (char) (str.charAt(length2) ^ 'E');
            // With an odd length the loop ends here after index 0; with an even length, index 0 is
            // handled by the '[' step below instead.
            if (length3 < 0) {
                break;
            }
            length2 = length3 - 1;
            cArr[length3] = (char) (str.charAt(length3) ^ '[');
        }
        // The output is always as long as the input, and because XOR with the same key undoes
        // itself, running the result through this method again gives back the input.
        return new String(cArr);
    }
}
