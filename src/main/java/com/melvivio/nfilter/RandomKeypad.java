/*
 * Drives a ten-button numeric keypad whose key images are laid out from a block of bytes supplied
 * by the validator, and turns each press into masked and encrypted output for registered
 * listeners. The constructors size the per-entry arrays from the configured maximum length.
 * needsRefresh then finds the keypad group, schedules delayed layout work, binds the two control
 * buttons and loads a fresh key mapping through refreshKeys. A digit press appends to entries,
 * encryptedBytes and entryCount, and onPause removes the last entry; both paths rebuild the mask
 * in settings and call dispatchInput, which sends one NFilterTO to each listener. Static accessors
 * at the end expose private state and methods to the listener and runnable classes that hold this
 * keypad.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

/**
 * Holds the typed sequence in three parallel arrays (entries, encryptedBytes, charBuffer), which
 * the constructors and onResume allocate at the same length; entryCount marks how many leading
 * slots are filled.
 */
public class RandomKeypad extends KeypadActivity {

    /**
     * Sizes the buttons array and the byte block requested from the validator; shuffleButtons
     * walks exactly this many slots.
     */
    private final int maxButtons = 10;

    /**
     * Unlike the two-argument constructor, this one never sets keepPlainText, so it stays false
     * and dispatchInput never fills plain normal data for keypads built this way.
     */
    public RandomKeypad(Context context, String name, KeypadConfig settings) {
        super(context, name, settings);

        this.labels = new String[]{
                KeypadLoader.decodeText(""), CipherNameResolver.decode(""),
                KeypadLoader.decodeText(""), CipherNameResolver.decode(""),
                KeypadLoader.decodeText(""), CipherNameResolver.decode(""),
                KeypadLoader.decodeText(""), CipherNameResolver.decode(""),
                KeypadLoader.decodeText(""), CipherNameResolver.decode("")
        };
        // dispatchInput places this base64 value between the primary block hex and the mask
        // ciphertext whenever settings.isSelected() is false.
        this.base64Marker = NFilterUtils.base64Encode(KeypadLoader.decodeText("").getBytes());

        // Replaces the field initializer of 18, and every array below is sized to the same value,
        // so a maximum length of 6 allows exactly six entries.
        int maxLength = settings.getMaxLength();
        this.pinLength = maxLength;

        buttons = new ImageButton[maxButtons];

        this.entries = new String[maxLength];
        this.encryptedBytes = new byte[maxLength];
        this.charBuffer = new char[maxLength];

        // When true, dispatchInput adds the base64 of the collected encrypted bytes as plain data.
        this.encryptPlain = settings.isPressed();
        // Used by needsRefresh to find the keypad group when the keypad is not editable.
        this.rootView2 = settings.getRootView();

        // The status bar height is measured only for editable keypads and stays 0 otherwise; the
        // runnables read it through getStatusBarHeight.
        if (settings.isEditable()) {
            this.statusBarHeight = NFilterUtils.getStatusBarHeight(this.activity);
        } else {
            this.statusBarHeight = 0;
        }
    }

    public RandomKeypad(Context context, KeypadConfig settings) {
        super(context, settings);

        this.labels = new String[]{
                CipherNameResolver.decode(""), KeypadLoader.decodeText(""),
                CipherNameResolver.decode(""), KeypadLoader.decodeText(""),
                CipherNameResolver.decode(""), KeypadLoader.decodeText(""),
                CipherNameResolver.decode(""), KeypadLoader.decodeText(""),
                CipherNameResolver.decode(""), KeypadLoader.decodeText("")
        };
        this.base64Marker = NFilterUtils.base64Encode(CipherNameResolver.decode("").getBytes());

        int maxLength = settings.getMaxLength();
        this.pinLength = maxLength;

        buttons = new ImageButton[maxButtons];

        this.entries = new String[maxLength];
        this.encryptedBytes = new byte[maxLength];
        this.charBuffer = new char[maxLength];

        this.keepPlainText = settings.isVisible();
        this.encryptPlain = settings.isPressed();
        this.rootView2 = settings.getRootView();

        if (settings.isEditable()) {
            this.statusBarHeight = NFilterUtils.getStatusBarHeight(this.activity);
        } else {
            this.statusBarHeight = 0;
        }
    }

    /**
     * Hides the info layout at once and posts TopOffsetRunnable 100 ms later; the static
     * getInfoLayout accessor exposes the same layout. If no view matches the name, nothing is
     * scheduled.
     */
    private void hideHintLayout() {
        this.infoLayout = (LinearLayout) findViewByName(CipherNameResolver.decode(""));
        if (this.infoLayout != null) {
            this.infoLayout.setVisibility(View.INVISIBLE);
            this.infoLayout.postDelayed(new TopOffsetRunnable(this), 100L);
        }
    }

    /**
     * Zero for keypads that are not editable.
     */
    private int statusBarHeight;

    /**
     * One character per entry, written by decodeKey; a zero character marks an empty slot and is
     * skipped when the dummy string is built.
     */
    public char[] charBuffer;
    /**
     * Each slot holds the whole digit string built for one press, not a single digit.
     */
    public String[] entries;
    /**
     * One ciphertext byte per press; -1 marks a slot cleared by refreshKeys or onPause.
     */
    public byte[] encryptedBytes;
    /**
     * Index of the next free slot, kept between 0 and pinLength by the guard in onDigitPressed.
     */
    public int entryCount;
    public int pinLength = 18;
    public RelativeLayout.LayoutParams relativeLayoutParams;
    public LinearLayout.LayoutParams rowLayoutParams;

    public ViewGroup.LayoutParams layoutParams;
    public String[] labels;
    /**
     * Height from the real display size, set in needsRefresh and read through getDisplayHeight.
     */
    private int displayHeight;

    public boolean keepPlainText;

    private ImageView[] digitViews;
    private ViewGroup keypadGroup;
    private LinearLayout headerLayout;
    private LinearLayout infoLayout;
    private LinearLayout dotLayout;
    public int mode;

    private String base64Marker;
    /**
     * Set to true when an entry is removed and settings.getKeyCount() is nonzero, and reset to
     * false on the next digit press; each NFilterTO carries it.
     */
    private boolean deleting;
    private boolean encryptPlain;
    private View rootView2;
    /**
     * Starts at -1 and is read and written only through the static accessors.
     */
    private int selectedIndex = -1;

    @Override
    public boolean needsRefresh(ScreenLayoutHelper screenLayoutHelper) {
        // When validation fails, returns false without touching any view.
        if (!validate()) {
            return false;
        }

        int keypadResId = super.resources.getIdentifier(
                KeypadLoader.decodeText(""),
                CipherNameResolver.decode(""),
                this.packageName
        );

        NFilterLOG.i(
                KeypadLoader.decodeText(""),
                CipherNameResolver.decode("")
                    + keypadResId
                    + KeypadLoader.decodeText("")
                    + super.settings.isEditable()
        );

        // Editable keypads are found in the activity and embedded ones in rootView2. This must
        // come before setupViews, because scheduleLayoutRefresh and the non-editable
        // findViewByName both dereference keypadGroup.
        if (!super.settings.isEditable()) {
            this.keypadGroup = rootView2.findViewById(keypadResId);
        } else {
            this.keypadGroup = activity.findViewById(keypadResId);
        }

        if (keypadGroup != null) {
            keypadGroup.setVisibility(View.INVISIBLE);
        }

        // Index 1 of the real display size array is the height.
        this.displayHeight = NFilterUtils.getRealDisplaySize(this.context)[1];
        setupViews();
        bindButtons();
        // Passing reset true clears any earlier entries, and listeners then get an empty-state
        // update.
        refreshKeys(generateKeys(), true);

        return true;
    }

    @Override
    public void onLayout(ScreenLayoutHelper layoutHelper) {
        // Runs the hide-then-delayed-show cycle again on every layout callback.
        setupViews();
    }

    private void setupViews() {
        hideHintLayout();
        scheduleLayoutRefresh();
    }

    /**
     * Both control buttons get listeners that hold this keypad; a missing view is skipped, not
     * treated as an error.
     */
    private void bindButtons() {
        ImageButton deleteButton = (ImageButton) findViewByName(CipherNameResolver.decode(""));
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new TimedActionClickListener(this));
        }

        ImageButton toggleButton = (ImageButton) findViewByName(KeypadLoader.decodeText(""));
        if (toggleButton != null) {
            toggleButton.setOnClickListener(new ToggleModeClickListener(this));
        }
    }

    /**
     * Hides every child of the button panel but shows the panel itself, then shows the layout
     * named by settings.getKeyboardLayout() and collects its children as indicators, each disabled
     * and empty. Every child of that layout must be an ImageView because of the cast. The header
     * layout is hidden and ShowPopupTask is posted 100 ms later.
     */
    private void initDigitViews() {
        this.headerLayout = (LinearLayout) findViewByName(CipherNameResolver.decode(""));
        if (this.headerLayout != null) {
            this.headerLayout.setVisibility(View.INVISIBLE);
            this.headerLayout.postDelayed(new ShowPopupTask(this), 100L);
        }

        ViewGroup buttonPanel = (ViewGroup) findViewByName(KeypadLoader.decodeText(""));
        int buttonCount = buttonPanel.getChildCount();
        for (int i = 0; i < buttonCount; i++) {
            View child = buttonPanel.getChildAt(i);
            child.setVisibility(View.GONE);
        }
        buttonPanel.setVisibility(View.VISIBLE);

        this.dotLayout = (LinearLayout) findViewByName(super.settings.getKeyboardLayout());
        this.dotLayout.setVisibility(View.VISIBLE);

        int dotCount = this.dotLayout.getChildCount();
        // The array length equals the child count; updateDigitViews acts only when this is 4 or 6.
        this.digitViews = new ImageView[dotCount];

        for (int i = 0; i < this.digitViews.length; i++) {
            digitViews[i] = (ImageView) this.dotLayout.getChildAt(i);
            digitViews[i].setEnabled(false);
            digitViews[i].setImageDrawable(null);
        }
    }

    /**
     * Clears the image and background of every button, so every slot must already be filled, which
     * needs shuffleButtons to have found all ten views.
     */
    public void resetButtons() {
        int buttonCount = buttons.length;
        for (int i = 0; i < buttonCount; i++) {
            buttons[i].setImageDrawable(null);
            buttons[i].setBackgroundResource(0);
        }
    }

    /**
     * Discards all input by allocating new arrays at pinLength and zeroing the count; listeners
     * are not notified.
     */
    @Override
    public void onResume() {
        this.entries = new String[this.pinLength];
        this.encryptedBytes = new byte[this.pinLength];
        this.charBuffer = new char[this.pinLength];
        this.entryCount = 0;
    }

    /**
     * Removes the most recent entry, recomputes the mask from the entries that remain and notifies
     * listeners; with no entries it returns at once. Example: with entryCount 3, slot 2 is
     * cleared, entryCount becomes 2, and the mask is entries[0] followed by entries[1].
     */
    @Override
    public void onPause() {
        int count = this.entryCount;
        if (count - 1 == -1) return;

        this.entries[count - 1] = null;
        this.charBuffer[count - 1] = (char) 0;
        // Uses the same -1 marker as refreshKeys for a cleared ciphertext slot.
        this.encryptedBytes[count - 1] = (byte) -1;

        if (count > 0) {
            this.entryCount = count - 1;
        }

        if (settings.getKeyCount() != 0) {
            this.deleting = true;
        }

        String concatenated = "";
        for (int i = 0; i < this.entryCount; i++) {
            if (!entries[i].equals(null)) {
                concatenated += entries[i];
            } else {
                NFilterLOG.i(
                        CipherNameResolver.decode(""),
                        KeypadLoader.decodeText("")
                );
            }
        }

        // The validator store is reset before the new mask is stored and sent with focus 0.
        validator.resetStore();
        settings.setMask(concatenated.getBytes());
        dispatchInput(0L);
    }

    /**
     * Asks the validator for ten bytes and widens each to 0..255 with & 255. On a null block the
     * validator field is replaced with a new LogMessageResolver up to five times, and the first
     * non-null block is used; the replacement stays in the field. If all five attempts fail, the
     * result is ten zeros. Slots past the block's length stay zero.
     */
    private int[] generateKeys() {
        int[] keys = new int[maxButtons];
        byte[] rawBlock = validator.fetchBlock(maxButtons);

        if (rawBlock == null) {
            for (int i = 0; i < 5; i++) {
                validator = new LogMessageResolver(activity);
                byte[] block = validator.fetchBlock(maxButtons);
                if (block != null) {
                    for (int j = 0; j < block.length; j++) {
                        keys[j] = block[j] & 255;
                    }
                    return keys;
                }
            }
            return keys;
        }

        for (int j = 0; j < rawBlock.length; j++) {
            keys[j] = rawBlock[j] & 255;
        }

        return keys;
    }

    private void refreshKeys(int[] keys, boolean reset) {
        // A null mapping changes nothing: no buttons are updated and no listener is called.
        if (keys == null) return;

        shuffleButtons(keys);
        // Only the first entryCount slots of entries and encryptedBytes are cleared; charBuffer is
        // left as it is.
        if (reset) {
            for (int i = 0; i < entryCount; i++) {
                entries[i] = null;
                encryptedBytes[i] = (byte) -1;
            }
            entryCount = 0;
        }
        dispatchInput(0L);
    }

    /**
     * When the keyboard layout setting equals RANDOM's name, each button shows a fixed digit and
     * its tag holds that digit. Otherwise button i shows keys[i] and its tag holds its position i.
     * In both cases the content description is keys[i]. Each drawable is found by a decoded
     * prefix, the digit and a decoded suffix.
     */
    private void shuffleButtons(int[] keys) {
        int resId;
        int drawableId;

        NFilterLOG.i(
                CipherNameResolver.decode(""),
                KeypadLoader.decodeText("")
        );

        String button = CipherNameResolver.decode("");
        for (int i = 0; i < maxButtons; i++) {
            KeyMode keyMode = KeyMode.RANDOM;
            if (keyMode.name().equals(super.settings.getKeyboardLayout())) {
                // Maps positions 0..8 to digits 1..9 and position 9 to 0, so the buttons read 1 to
                // 9 and then 0.
                resId = (i == 9 ? 0 : i + 1);

                drawableId = super.resources.getIdentifier(
                        button + resId + KeypadLoader.decodeText(""),
                        CipherNameResolver.decode(""),
                        super.packageName
                );
            } else {
                resId = keys[i];

                drawableId = super.resources.getIdentifier(
                        button + resId + KeypadLoader.decodeText(""),
                        CipherNameResolver.decode(""),
                        super.packageName
                );
            }

            // When the lookup returns 0, the button is skipped entirely and keeps any image, tag
            // and listener it had before.
            if (drawableId <= 0) {
                NFilterLOG.i(
                        KeypadLoader.decodeText(""),
                        CipherNameResolver.decode("")
                            + button
                            + resId
                );
            } else {
                // Buttons are found once by a decoded prefix plus their 1-based index and then
                // kept in the array.
                if (buttons[i] == null) {
                    buttons[i] = (ImageButton) findViewByName(
                            KeypadLoader.decodeText("") + (i + 1)
                    );
                }

                if (buttons[i] == null) {
                    NFilterLOG.i(
                            CipherNameResolver.decode(""),
                            KeypadLoader.decodeText("")
                    );
                }

                if (keyMode.name().equals(super.settings.getKeyboardLayout())) {
                    buttons[i].setTag(Integer.valueOf(resId));

                    NFilterLOG.i(
                            CipherNameResolver.decode(""),
                            KeypadLoader.decodeText("")
                                + keys[i]
                    );
                } else {
                    buttons[i].setTag(Integer.valueOf(i));

                    NFilterLOG.i(
                            CipherNameResolver.decode(""),
                            KeypadLoader.decodeText("")
                            + i
                    );
                }

                buttons[i].setContentDescription(String.valueOf(keys[i]));

                // The multi-line setting picks a touch listener over a click listener; both get
                // the same keys array that onDigitPressed later receives.
                if (settings.isMultiLine()) {
                    buttons[i].setOnTouchListener(new KeyTouchListener2(this, keys));
                } else {
                    buttons[i].setOnClickListener(new DigitClickListener(this, keys));
                }

                // When loading the image fails, the failure is logged, and the button keeps the
                // tag and listener set above.
                try {
                    buttons[i].setImageDrawable(super.resources.getDrawable(drawableId));
                } catch (Exception ex) {
                    Log.i(
                            CipherNameResolver.decode(""),
                            KeypadLoader.decodeText("")
                            + ex
                    );

                    NFilterLOG.i(
                            CipherNameResolver.decode(""),
                            KeypadLoader.decodeText("") + i
                    );
                }
            }
        }
    }

    /**
     * Ignores presses once entryCount reaches pinLength. Otherwise it takes two bytes from the
     * validator as a block index and a slot index. It reads that block's digit array, writes the
     * pressed value into the chosen slot, and keeps the joined digits as this entry's string.
     */
    private void onDigitPressed(View view, int[] keys) {
        deleting = false;

        if (pinLength == entryCount) return;

        byte[] keySelection = super.validator.getEncodedRange(1, maxButtons);
        int blockIndex = keySelection[0] & 255;
        int entryIndex = keySelection[1] & 255;

        int[] values = super.validator.readBlockDigits(blockIndex);

        // In RANDOM mode the tag is the displayed digit, so indexOf turns it back into its
        // position in keys (or -1 if absent); otherwise the tag is already the position.
        if (KeyMode.RANDOM.name().equals(super.settings.getKeyboardLayout())) {
            values[entryIndex] = indexOf((Integer) view.getTag(), keys);
        } else {
            values[entryIndex] = (Integer) view.getTag();
        }

        String plainDigits = "";
        for (int v : values) {
            plainDigits += v;
        }

        // The prefix length grows with the entry position and wraps every 16, and the byte kept
        // from the ciphertext is taken at that same position. Example: the fifth press (entryCount
        // 4) uses four copies and keeps byte 4.
        String padding = "";
        for (int i = 0; i < entryCount % 16; i++) {
            padding += CipherNameResolver.decode("");
        }

        // Both branches encrypt the digit shown on the pressed button: the tag itself here, or
        // keys[position] in the other branch.
        if (KeyMode.RANDOM.name().equals(super.settings.getKeyboardLayout())) {
            byte[] encrypted = NFilterUtils.getInstance().nSaferEncrypt(
                new StringBuilder()
                    .insert(0, padding)
                    .append((Integer) view.getTag())
                    .toString()
                    .getBytes()
            );
            encryptedBytes[entryCount] = encrypted[entryCount % 16];
        } else {
            int value = keys[(Integer) view.getTag()];
            byte[] encrypted = NFilterUtils.getInstance().nSaferEncrypt(
                new StringBuilder()
                    .insert(0, padding)
                    .append(value)
                    .toString()
                    .getBytes()
            );
            encryptedBytes[entryCount] = encrypted[entryCount % 16];
        }

        // The entry is stored before the count is incremented, so entryCount again points at the
        // next free slot.
        entries[entryCount] = plainDigits;
        entryCount++;

        // The mask is rebuilt from all filled entries on every press, not appended to.
        String concatenated = "";
        for (int i = 0; i < entryCount; i++) {
            if (!entries[i].equals(null)) {
                concatenated += entries[i];
            } else {
                NFilterLOG.i(
                        KeypadLoader.decodeText(""),
                        CipherNameResolver.decode("")
                );
            }
        }

        settings.setMask(concatenated.getBytes());
        dispatchInput(0L);
    }

    private Drawable scaleDrawable(
            Drawable drawable,
            int width,
            int height
    ) {
        // Needs a BitmapDrawable; the bitmap is scaled to the given size without filtering.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return new BitmapDrawable(
            this.resources,
            Bitmap.createScaledBitmap(
                bitmapDrawable.getBitmap(),
                width,
                height,
                false
            )
        );
    }

    /**
     * Linear search that returns the first position whose key equals value, or -1. The Integer is
     * unboxed for the comparison, so a null tag throws NullPointerException.
     */
    private int indexOf(Integer value, int[] keys) {
        int index = -1;
        NFilterLOG.i(
                CipherNameResolver.decode(""),
                KeypadLoader.decodeText("") + value
        );

        for (int i = 0; i < keys.length; i++) {
            if (value == keys[i]) {
                index = i;
                break;
            }
        }

        NFilterLOG.i(
                CipherNameResolver.decode(""),
                KeypadLoader.decodeText("") + index
        );

        return index;
    }

    @Override
    public View findViewByName(String name) {
        // Embedded keypads search only inside keypadGroup, which needsRefresh must set first;
        // editable ones use the superclass lookup.
        return !super.settings.isEditable()
            ? this.keypadGroup.findViewById(getResourceId(name, ResourceIds.ID))
            : super.findViewByName(name);
    }

    // Builds the dummy string from the non-empty characters of the char buffer.
    private String decodeKey(String key, int length) {
        StringBuffer sb = new StringBuffer();

        NFilterUtils.getInstance().permutation(this.pinLength);
        // Called only from dispatchInput with entryCount at least 1. It writes the second
        // character of key into the last filled slot, so earlier characters remain from earlier
        // calls, and key needs at least two characters.
        this.charBuffer[this.entryCount - 1] = key.charAt(1);

        for (char c : this.charBuffer) {
            if (c != 0) {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    private void scheduleLayoutRefresh() {
        // Shows the button panel through ShowButtonPanelRunnable after 200 ms, twice the delay
        // used for the info and header layouts; keypadGroup must not be null.
        this.keypadGroup.postDelayed(new ShowButtonPanelRunnable(this), 200L);
    }

    /**
     * Builds a new NFilterTO for each listener. With entries and focus 0 it fills the encrypted,
     * mask and dummy fields. With entries and any other focus it sends only field name, type and
     * focus. With no entries it sends empty enc and dummy data and a length of 0. The decryption
     * and encryption run again for each listener.
     */
    private void dispatchInput(long focus) {
        if (listeners == null) return;

        int count = listeners.size();

        for (int i = 0; i < count; i++) {
            NFilterOnClickListener listener = super.listeners.elementAt(i);
            NFilterTO to = new NFilterTO();

            to.setFieldName(super.settings.getKeyData());
            to.setKeyPadType(-2516352365369848050L);
            to.setFocus(focus);

            if (this.entryCount > 0) {
                if (focus == 0L) {
                    // Copies only the filled prefix, so ciphertext of cleared slots is never sent.
                    byte[] encryptedBytes = new byte[this.entryCount];

                    for (int i2 = 0; i2 < this.entryCount; i2++) {
                        encryptedBytes[i2] = this.encryptedBytes[i2];
                    }

                    // The collected bytes are decrypted and returned as base64; that string is
                    // decoded again below for AES encryption and may also go out as plain normal
                    // data.
                    String plainBase64 = NFilterUtils.getInstance().encryptBase64(
                            NFilterUtils.getInstance().decrypt(encryptedBytes)
                    );

                    try {
                        byte[] plainBytes = NFilterUtils.getInstance().decrypt(plainBase64);

                        // The AES key comes from the validator's session key hex. If this throws,
                        // the AES field stays unset while the remaining fields are still filled.
                        String aesEnc = CryptoUtils.getInstance().encryptAes(
                                encode(super.validator.getSessionKeyHex()),
                                plainBytes
                        );
                        to.setAESEncData(aesEnc);

                        // Zeroes the decrypted bytes after use; an exception before this point
                        // skips the wipe.
                        for (int i3 = 0; i3 < plainBytes.length; i3++) {
                            plainBytes[i3] = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (this.encryptPlain) {
                        to.setPlainData(NFilterUtils.base64Encode(encryptedBytes));
                    }

                    to.setPlainLength(this.entryCount);

                    if (this.keepPlainText) {
                        to.setPlainNormalData(plainBase64);
                    }

                    to.setDeleting(this.deleting);

                    // Encrypted data is the primary block hex, followed by base64Marker when
                    // isSelected() is false, followed by the mask encrypted to hex.
                    String maskEnc = super.validator.encryptToHex(super.settings.getMask());

                    if (super.settings.isSelected()) {
                        to.setEncData(super.validator.getPrimaryBlockHex() + maskEnc);
                        NFilterLOG.i(
                                CipherNameResolver.decode(""),
                                KeypadLoader.decodeText("") + super.validator.getPrimaryBlockHex()
                        );
                        NFilterLOG.i(
                                CipherNameResolver.decode(""),
                                KeypadLoader.decodeText("") + maskEnc
                        );
                    } else {
                        to.setEncData(super.validator.getPrimaryBlockHex() + base64Marker + maskEnc);
                        NFilterLOG.i(
                                CipherNameResolver.decode(""),
                                KeypadLoader.decodeText("") + super.validator.getPrimaryBlockHex()
                        );
                        NFilterLOG.i(
                                CipherNameResolver.decode(""),
                                KeypadLoader.decodeText("") + new String(NFilterUtils.base64Decode(base64Marker))
                        );
                        NFilterLOG.i(
                                CipherNameResolver.decode(""),
                                KeypadLoader.decodeText("") + maskEnc
                        );
                    }

                    // The SHA-256 of the collected ciphertext feeds decodeKey, which adds one
                    // character per entry to the dummy data.
                    String dummyKey = NFilterUtils.getInstance().getSHA256(new String(encryptedBytes));
                    to.setDummyData(decodeKey(dummyKey, this.entryCount));
                }
            } else {
                to.setPlainData(null);
                to.setEncData("");
                to.setDummyData("");
                to.setPlainLength(0);
            }

            listener.onNFilterClick(to);
        }
    }

    /**
     * These static bridges give the listener and runnable classes access to private fields and
     * methods; each one forwards directly with no checks.
     */
    public static ViewGroup getKeypadGroup(RandomKeypad handler) {
        return handler.keypadGroup;
    }

    public static LinearLayout getInfoLayout(RandomKeypad handler) {
        return handler.infoLayout;
    }

    public static LinearLayout getHeaderLayout(RandomKeypad handler) {
        return handler.headerLayout;
    }

    public static void dispatchInputFor(RandomKeypad handler, long generation) {
        handler.dispatchInput(generation);
    }

    public static int getStatusBarHeight(RandomKeypad handler) {
        return handler.statusBarHeight;
    }

    public static int getDisplayHeight(RandomKeypad handler) {
        return handler.displayHeight;
    }

    public static int getSelectedIndex(RandomKeypad handler) {
        return handler.selectedIndex;
    }

    /**
     * Returns the value it stored, so callers can set and use the index in one expression.
     */
    public static int setSelectedIndex(RandomKeypad handler, int selectedIndex) {
        handler.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static void handleDigitClickFor(
            RandomKeypad handler,
            View view,
            int[] keys
    ) {
        handler.onDigitPressed(view, keys);
    }

    public static void refreshKeysFor(
            RandomKeypad handler,
            int[] keys,
            boolean reset
    ) {
        handler.refreshKeys(keys, reset);
    }

    /**
     * Calls generateKeys, so a failed fetch can also replace the validator here.
     */
    public static int[] getKeyMapping(RandomKeypad handler) {
        return handler.generateKeys();
    }

    private void updateDigitViews() {
        // Acts only when there are exactly 4 or 6 indicator views; other counts leave the
        // indicators as they are. With 4, the first entryCount indicators are enabled and the rest
        // disabled.
        if (this.digitViews.length == 4) {
            for (int i = 0; i < this.digitViews.length; i++) {
                if (i < this.entryCount) {
                    digitViews[i].setEnabled(true);
                } else {
                    digitViews[i].setEnabled(false);
                }
            }
        } else if (this.digitViews.length == 6) {
            byte[] rawEntry = new byte[this.entryCount];

            for (int i = 0; i < this.entryCount; i++) {
                rawEntry[i] = this.encryptedBytes[i];
            }

            // With 6, the filled ciphertext is decrypted so each indicator can show the image for
            // its character.
            byte[] decrypted = NFilterUtils.getInstance().nSaferDecrypt(rawEntry);
            String prefix = KeypadLoader.decodeText("");

            for (int i = 0; i < this.digitViews.length; i++) {
                if (i < this.entryCount) {
                    String drawableName = new StringBuilder()
                            .insert(0, prefix)
                            .append((char) decrypted[i])
                            .toString();

                    // The drawable is named by a decoded prefix plus the decrypted character. The
                    // view must already be measured, since createScaledBitmap rejects a width or
                    // height of 0.
                    int resourceId = getResourceId(drawableName, ResourceIds.DRAWABLE);
                    Drawable drawable = super.resources.getDrawable(resourceId);
                    drawable = scaleDrawable(
                            drawable,
                            this.digitViews[i].getWidth(),
                            this.digitViews[i].getHeight()
                    );

                    digitViews[i].setImageDrawable(drawable);
                    digitViews[i].setEnabled(true);
                } else {
                    digitViews[i].setImageDrawable(null);
                    digitViews[i].setEnabled(false);
                }
            }

            // Zeroes both the ciphertext copy and the decrypted bytes once the images are set.
            try {
                for (int i = 0; i < rawEntry.length; i++) {
                    rawEntry[i] = 0;
                }

                for (int i = 0; i < decrypted.length; i++) {
                    decrypted[i] = 0;
                }
            } catch (NullPointerException e) {
                // ignored
            }
        }
    }

    private void updateLabels() {
        try {
            // An empty token hides its view and any other token becomes the text. The same rule
            // applies to the signature below. Any exception is logged, and the rest of the method
            // is skipped, so a token failure also leaves the signature unset.
            if (super.settings.getToken().equals("") || super.settings.getToken() == null) {
                findViewByName(CipherNameResolver.decode("")).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) findViewByName(KeypadLoader.decodeText(""))).setText(
                        super.settings.getToken()
                );
            }

            if (super.settings.getSignature().equals("") || super.settings.getSignature() == null) {
                findViewByName(CipherNameResolver.decode("")).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) findViewByName(KeypadLoader.decodeText(""))).setText(
                        super.settings.getSignature()
                );
            }
        } catch (Exception e) {
            NFilterLOG.i(
                    KeypadLoader.decodeText(""),
                    new StringBuilder()
                            .insert(0, CipherNameResolver.decode(""))
                            .append(e)
                            .toString()
            );
        }
    }

    /**
     * Like generateKeys, but the first attempt uses getRawBlock; only the up to five retries with
     * a new LogMessageResolver use fetchBlock. When every attempt fails, the result is ten zeros.
     */
    public int[] generateRandomKeys() {
        int[] keys = new int[10];
        byte[] keyBlock = this.validator.getRawBlock(10);

        if (keyBlock == null) {
            for (int i = 0; i < 5; i++) {
                this.validator = new LogMessageResolver(this.activity);
                byte[] refreshed = this.validator.fetchBlock(10);
                if (refreshed != null) {
                    for (int j = 0; j < refreshed.length; j++) {
                        keys[j] = refreshed[j] & 255;
                    }
                    return keys;
                }
            }
        } else {
            for (int i = 0; i < keyBlock.length; i++) {
                keys[i] = keyBlock[i] & 255;
            }
        }

        return keys;
    }
}
