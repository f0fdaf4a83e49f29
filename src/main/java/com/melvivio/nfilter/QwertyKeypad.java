/*
 * Runs a 36-key on-screen QWERTY keypad whose keys are laid out from four name tables and get
 * random extra gaps beside them, and stores each typed character only as a single encrypted byte
 * plus, outside simple mode, a masked block. A key press goes through handleKeyPress, which writes
 * into byteBuffer and stringBuffer at inputIndex, and then notifyListeners decrypts byteBuffer and
 * hands every registered listener an NFilterTO with hex, AES and masked forms of the entry. Layout
 * runs through onLayout and needsRefresh: resolve the container, size the side buttons in
 * layoutKeypad, wire the function keys in setupButtons, then changeMode picks a table and
 * populateKeys sets each key's image, tag and listeners. focusState records the active table and
 * is read by keyBytes, setKeyImage and computeResourceTriple, so it must be updated before those
 * run. Static accessors expose private state and methods to callers outside the class.
 */
package com.melvivio.nfilter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.command.view.NFilterToolTipView;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

/**
 * Keeps one entry of at most config.getMaxLength() characters in three parallel buffers indexed by
 * inputIndex, where -1 means empty; release nulls two of them, and onResume must rebuild them
 * before the next key press.
 */
@SuppressWarnings("ResourceIds")
@SuppressLint("ClickableViewAccessibility")
public class QwertyKeypad extends KeypadActivity {
    /**
     * Size of super.buttons; populateKeys fills exactly 10 + 10 + 9 + 7 = 36 slots, so this must
     * change together with the row sizes there.
     */
    private final int buttonCount = 36;
    /**
     * stateDefault, stateNormal and stateShift are the values focusState takes; they are only
     * compared with ==, so only their being distinct matters.
     */
    private final long stateDefault = -4249568308525616876L;
    private final long stateNormal = -6247240307665525874L;
    /**
     * stateNumeric, modeSymbol, stateAlt and stateShift serve as commands passed to changeMode as
     * focusValue; stateShift is both a command and a state.
     */
    private final long stateNumeric = -8357371130264045198L;
    private final long stateAlt = -339311549335331991L;
    private final long modeSymbol = 854218771530054135L;
    private final long stateShift = -7938207085153043026L;
    /**
     * Mode codes kept in currentMode; each is appended to every key tag and chooses the index
     * arithmetic in mapIndex.
     */
    private final int modeLower = 1001;
    private final int modeUpper = 2001;
    private final int modeSymbolPage = 2002;
    private final int modeNumeric = 3001;
    /**
     * Length of the table built by readPermutation; charForIndex returns the matching position
     * plus 33, so results lie from 33 to 127, or 32 when no entry matches.
     */
    private final int charCount = 95;

    private static LinearLayout.LayoutParams sharedLayoutParams;
    private static int keyCount;

    /**
     * Starting value of focusLong before the constructor replaces it with config.getSeed();
     * setupButtons compares against it to pick the help image and to hide the clear button.
     */
    private final long stateUnset = 4634733121445232331L;

    private final long stateLocked = 2986451623921606016L;

    /**
     * Four rows holding 10, 10, 9 and 7 key names, indexed [row][column] by keyBytes and
     * setKeyImage; image names for every non-shift table are built from this table's entries.
     */
    private final String[][] keyTableDefault;

    /**
     * Used in place of keyTableDefault while focusState is stateNormal and symbolFlag is false.
     */
    private final String[][] keyTableAlt;

    /**
     * Used while focusState is stateNormal and symbolFlag is true.
     */
    private final String[][] keyTableSymbol;

    /**
     * Used while focusState is stateShift; the same 10/10/9/7 shape, so the key at [row][column]
     * of each table shares one button.
     */
    private final String[][] keyTableNumeric;

    /**
     * Pool that randomString concatenates entries from.
     */
    private final String[] randomChars;

    /**
     * The key preview popup; dismissPopups nulls it so showPopupWindow can tell whether one is
     * showing.
     */
    private PopupWindow keyPopup;
    /**
     * A second popup that showPopupWindow fills when called with secondFlag set; closed together
     * with keyPopup.
     */
    private PopupWindow secondaryPopup;
    /**
     * Created in setupButtons only when gestures are enabled, otherwise it stays null.
     */
    private GestureDetector gestureDetector;
    private int currentMode = 1001;
    private int keyHeight = 0;
    private int keyWidth = 0;
    private int keySpacing = 0;
    private int rowOffset = 0;
    /**
     * Replaced by config.getMaxLength() in both constructors; every buffer is allocated with this
     * length and hasRoomForInput compares inputIndex against it.
     */
    private int bufferSize = 64;
    /**
     * Base64 strings that notifyListeners places between the primary block hex and the mask hex
     * when simple mode is off.
     */
    private String encodedEmpty;
    private String encodedKey;
    private boolean gFlag = false;
    /**
     * One encrypted byte per entered character, filled by handleKeyPress at inputIndex and read
     * back in full by notifyListeners.
     */
    private byte[] byteBuffer = null;
    /**
     * One masked block per entered character outside simple mode; their concatenation becomes
     * settings' mask.
     */
    private String[] stringBuffer = null;
    private char[] charBuffer = null;
    /**
     * Position of the last entered character, -1 when empty, so the entry length is always
     * inputIndex + 1.
     */
    private int inputIndex = -1;
    private String stringValue = "";
    /**
     * From config.isVisible(); when set, notifyListeners adds the decrypted data in base64 as
     * plain normal data.
     */
    private boolean plainFlag = false;
    /**
     * Set by onPause when the delete mode is nonzero, cleared on every key press, and forwarded to
     * listeners through setDeleting.
     */
    private boolean deletingFlag = false;
    private ImageButton infoButton = null;
    private ImageButton helpButton;
    private ImageButton confirmButton;
    private ImageButton cancelButton;
    private ImageButton clearButton;
    private ImageButton doneButton;
    private ImageButton shiftButton;
    private String tipText = "";
    /**
     * From config.useSymbolTable(); chooses keyTableSymbol over keyTableAlt, and modeSymbolPage
     * over modeUpper, while focusState is stateNormal.
     */
    private boolean symbolFlag = false;
    /**
     * From config.isPressed(); decides which byte goes into the masked block, whether base64 of
     * byteBuffer is attached as plain data, and which value encodedEmpty ends up with.
     */
    private boolean shuffledFlag = false;
    /**
     * The active key table; changeMode is the only method that changes it.
     */
    private long focusState = stateDefault;
    private long focusLong = stateUnset;
    /**
     * From config.hideUnusedKeys(); in stateShift it makes populateKeys blank and disable five
     * fixed key positions.
     */
    private boolean keepFlag = false;
    /**
     * Decides whether layout goes through setupToolTipContainer and whether showPopupWindow
     * removes only the tip view instead of dismissing popups.
     */
    private boolean initializedFlag = false;
    /**
     * Copy of layoutHelper.orientation; applyButtonMargins handles 1 and 2 and leaves other values
     * alone, and applyLayoutSize treats 1 specially on phones.
     */
    private int layoutStyle = -1;
    /**
     * Read again from the validator on every onLayout and needsRefresh; charForIndex maps key tags
     * through it.
     */
    private int[] permutation = null;
    /**
     * From config.isVibrating(); passed to each key that is exactly an NFilterButton in setupKey.
     */
    private boolean talkbackFlag = false;
    private ViewGroup container = null;
    private NFilterToolTipView toolTipView = null;
    /**
     * Makes the first applyButtonMargins call log the right margin once for the object's lifetime.
     */
    private boolean loggedFlag = false;
    private int selectedIndex = -1;
    private GestureDetector.OnGestureListener gestureListener = new NoOpGestureListener(this);
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureTapListener(this);

    /**
     * Builds the four key tables, then sizes all buffers from the config; both constructors run
     * the same steps except that this one passes fieldName on to the superclass.
     */
    public QwertyKeypad(Context context, String fieldName, KeypadConfig config) {
        super(context, fieldName, config);

        keyTableDefault = new String[][] {
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode("")} };

        keyTableAlt = new String[][] {
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode("")} };

        keyTableSymbol = new String[][] {
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode("")} };

        keyTableNumeric = new String[][] {
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode("")} };

        randomChars = new String[] {
                StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode("")};

        // Provisional value; the branch after the config is read replaces it.
        encodedEmpty = NFilterUtils.base64Encode(StringDecoder.decode("").getBytes());
        encodedKey = NFilterUtils.base64Encode(TextDecoder.decode("").getBytes());

        super.buttons = new ImageButton[buttonCount];
        bufferSize = config.getMaxLength();
        plainFlag = config.isVisible();
        focusLong = config.getSeed();
        symbolFlag = config.useSymbolTable();
        // A max length of 0 gives zero-length buffers, and hasRoomForInput then rejects every key
        // because 0 equals inputIndex + 1 = 0.
        byteBuffer = new byte[bufferSize];
        stringBuffer = new String[bufferSize];
        charBuffer = new char[bufferSize];
        shuffledFlag = config.isPressed();

        // Overrides the value set above, so encodedEmpty depends only on config.isPressed().
        if (shuffledFlag)
            encodedEmpty = NFilterUtils.base64Encode(StringDecoder.decode("").getBytes());
        else
            encodedEmpty = NFilterUtils.base64Encode(TextDecoder.decode("").getBytes());

        keepFlag = config.hideUnusedKeys();
        talkbackFlag = config.isVibrating();
    }

    /**
     * Same setup as the constructor above, without a field name passed to the superclass.
     */
    public QwertyKeypad(Context context, KeypadConfig config) {
        super(context, config);

        keyTableDefault = new String[][] {
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode("")} };

        keyTableAlt = new String[][] {
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode("")} };

        keyTableSymbol = new String[][] {
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode("")} };

        keyTableNumeric = new String[][] {
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode("")},
                {TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                        TextDecoder.decode("")},
                {StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""),
                        StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode("")} };

        randomChars = new String[] {
                TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""),
                TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode("")};

        // Provisional value, replaced below once config.isPressed() is known.
        encodedEmpty = NFilterUtils.base64Encode(TextDecoder.decode("").getBytes());
        encodedKey = NFilterUtils.base64Encode(StringDecoder.decode("").getBytes());

        super.buttons = new ImageButton[buttonCount];
        bufferSize = config.getMaxLength();
        plainFlag = config.isVisible();
        focusLong = config.getSeed();
        symbolFlag = config.useSymbolTable();
        byteBuffer = new byte[bufferSize];
        stringBuffer = new String[bufferSize];
        charBuffer = new char[bufferSize];
        shuffledFlag = config.isPressed();

        // Overrides the earlier encodedEmpty according to shuffledFlag, as in the first
        // constructor.
        if (shuffledFlag)
            encodedEmpty = NFilterUtils.base64Encode(TextDecoder.decode("").getBytes());
        else
            encodedEmpty = NFilterUtils.base64Encode(StringDecoder.decode("").getBytes());

        keepFlag = config.hideUnusedKeys();
        talkbackFlag = config.isVibrating();
    }

    /**
     * 버튼들에 사용된 이미지를 모두 릴리즈시킨다.
     */
    public void releaseButtonImages() {
        // Expects every slot to hold a button; afterwards the slots are null, and populateKeys
        // finds the buttons again by id on its next run.
        for (int i=0, icnt=super.buttons.length; i<icnt; i++) {
            super.buttons[i].destroyDrawingCache();
            super.buttons[i].setImageBitmap(null);
            super.buttons[i] = null;
        }
    }

    @Override
    public void onResume() {
        // Fresh buffers drop any earlier entry; listeners are not told here, so they keep the last
        // data they got until the next notifyListeners.
        byteBuffer = new byte[bufferSize];
        stringBuffer = new String[bufferSize];
        charBuffer = new char[bufferSize];
        inputIndex = -1;
    }

    /**
     * Removes the last entered character and publishes the shorter entry; with an empty entry it
     * only publishes the empty state. Exceptions are swallowed so a lifecycle call cannot fail
     * here.
     */
    @Override
    public void onPause() {
        try {
            if (inputIndex > -1) {
                if (super.settings.getDeleteMode() != 0)
                    deletingFlag = true;

                // The string block at this slot stays in place; the rebuild loop below stops
                // before it because inputIndex has already dropped. With inputIndex 2, slot 2 is
                // zeroed, inputIndex becomes 1 and the mask is rebuilt from blocks 0 and 1.
                byteBuffer[inputIndex] = 0;
                charBuffer[inputIndex] = (char) 0;
                inputIndex--;

                if (!super.settings.isSimpleMode()) {
                    String currentStringValue = "";
                    for (int i = 0; i < inputIndex + 1; i++) {
                        if (stringBuffer[i] != null) {
                            currentStringValue = currentStringValue + stringBuffer[i];
                        } else {
                            NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }
                    // The validator store is reset before the shorter mask is written.
                    super.validator.resetStore();
                    super.settings.setMask(currentStringValue.getBytes());
                }

                notifyListeners(0L);
                return;
            }
            notifyListeners(0L);
        } catch (Exception ex) {}
    }

    private void removeTipView() {
        // Requires container to have been resolved by configureContainer or setupToolTipContainer.
        container.removeView(toolTipView);
    }

    private void dismissPopups() {
        // Nulling the references lets showPopupWindow and updatePopup see that nothing is showing.
        if (keyPopup != null) {
            keyPopup.dismiss();
            keyPopup = null;
        }

        if (secondaryPopup != null) {
            secondaryPopup.dismiss();
            secondaryPopup = null;
        }

        removeTipView();
    }

    @Override
    public void onDestroy() {
        // Detaches key listeners so they stop holding this keypad; every button slot and each
        // function button used below must be non-null at this point.
        for (int i=0, icnt=super.buttons.length; i<icnt; i++) {
            super.buttons[i].setOnClickListener(null);
            super.buttons[i].setOnTouchListener(null);
        }

        confirmButton.setOnClickListener(null);
        confirmButton.setOnTouchListener(null);
        confirmButton.setOnLongClickListener(null);

        cancelButton.setOnClickListener(null);

        shiftButton.setOnClickListener(null);

        clearButton.setOnClickListener(null);

        doneButton.setOnClickListener(null);

        infoButton.setOnClickListener(null);

        doneButton.setOnLongClickListener(null);

        super.onDestroy();
    }

    @Override
    public void onLayout(ScreenLayoutHelper layoutHelper) {
        // Order matters: popups are closed first, then the permutation and container are
        // refreshed, and needsRefresh repeats those steps before measuring and populating keys.
        dismissPopups();
        permutation = readPermutation();
        if (super.settings.isToolTipMode() && initializedFlag) {
            setupToolTipContainer();
        } else {
            configureContainer();
        }
        needsRefresh(layoutHelper);
    }

    @Override
    public boolean needsRefresh(ScreenLayoutHelper layoutHelper) {
        // When validate() fails, the current layout stays as it is and false is returned.
        if (!validate()) return false;

        permutation = readPermutation();

        if (super.settings.isToolTipMode() && initializedFlag) {
            setupToolTipContainer();
        } else {
            configureContainer();
        }

        // A nonzero settings width overrides the helper's item size as the key height.
        keyHeight = super.settings.getWidth() == 0 ? layoutHelper.getItemSize() : super.settings.getWidth();
        keyWidth = layoutHelper.getSpan();
        keySpacing = layoutHelper.getHalfSpan();
        layoutStyle = layoutHelper.orientation;
        layoutKeypad(layoutHelper);
        setupButtons();

        // stateAlt redraws the current table without switching it; for example, with keyboard mode
        // 0 and focusState stateDefault, changeMode fills keyTableDefault in modeLower and gives
        // every key listeners and margins.
        notifyFocusChange(stateAlt);

        // Runs again after the keys are populated, resolving the container again and reapplying
        // its top margin and click settings.
        configureContainer();

        return true;
    }

    @Override
    public void destroy() {
        // Each view is recycled and its slot nulled; an exception stops the loop early, but
        // finally still runs release.
        try {
            for (int i=0, icnt=super.buttons.length; i<icnt; i++) {
                recycleView((View)super.buttons[i]);
                super.buttons[i] = null;
            }
            super.buttons = null;

            recycleView((View)confirmButton);
            recycleView((View)cancelButton);
            recycleView((View)shiftButton);
            recycleView((View)clearButton);
            recycleView((View)doneButton);
            recycleView((View)infoButton);
            recycleView((View)doneButton);

            container.setOnClickListener(null);
            container.setOnTouchListener(null);
            container.setOnLongClickListener(null);
            container.setAnimation(null);
        } catch (Exception e) {
            return;
        } finally {
            // release sees super.buttons already null here, so its touch-cancel loop is skipped.
            release();
        }
    }

    @Override
    public void release() {
        // Popups are closed first because they anchor on the key views released below.
        dismissPopups();

        // A synthetic ACTION_CANCEL ends any touch a key is still tracking; every slot must be
        // non-null for this loop.
        if (super.buttons != null && super.settings != null && super.settings.isCancelTouchOnRelease()) {
            for (int i=0; i<super.buttons.length; i++) {
                MotionEvent clearEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                super.buttons[i].dispatchTouchEvent(clearEvent);
            }
        }

        // Blocks and bytes are cleared before the arrays are dropped, so their contents do not
        // remain in memory until collection; handleKeyPress needs onResume to rebuild them
        // afterwards.
        for (int i=0, icnt=stringBuffer.length; i<icnt; i++)
            stringBuffer[i] = null;

        for (int i=0, icnt=byteBuffer.length; i<icnt; i++)
            byteBuffer[i] = 0;

        stringBuffer = null;
        byteBuffer = null;
        super.buttons = null;

        encodedKey = null;

        super.release();
    }

    private void applyLayoutSize(ImageButton imgButton, int width, int height) {
        // On a phone in layoutStyle 1 with no width override, the button keeps the size its layout
        // gives it.
        if (!NFilterUtils.isTablet(super.context) && this.layoutStyle == 1) {
            if (super.settings.getWidth() == 0) {
                return;
            }
        }

        // A zero width or height means that dimension keeps its current value.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)imgButton.getLayoutParams();
        if (width != 0)
            lp.width = width;
        if (height != 0)
            lp.height = height;

        imgButton.setLayoutParams(lp);
    }

    private void applyButtonSize(ImageButton imgButton, int width, int height) {
        // When settings are active, button sizes come from the layout and are left unchanged.
        if (super.settings.isActive())
            return;

        ViewGroup.LayoutParams lp = imgButton.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imgButton.setLayoutParams(lp);
    }

    private void setupButtons() {
        // The detector is created only with gestures on; the info button then gets a touch
        // listener instead of a click listener.
        if (super.settings.isGestureEnabled()) {
            gestureDetector = new GestureDetector(super.context, gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
        }

        new LinearLayout.LayoutParams(keyWidth + keySpacing, keyHeight);

        // Each function button is found inside the container by resource id when not editable, or
        // by name otherwise; every block below tolerates a button that is not found.
        if (!super.settings.isEditable()) {
            confirmButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), super.packageName)));
        } else {
            confirmButton = (ImageButton) findViewByName(StringDecoder.decode(""));
        }

        if (confirmButton != null) {
            applyLayoutSize(confirmButton, 0, keyHeight);
            // Key click sounds follow the hidden setting for every function button.
            confirmButton.setSoundEffectsEnabled(!super.settings.isHidden());
            confirmButton.setContentDescription(TextDecoder.decode(""));
            confirmButton.setOnClickListener(new ResetClickListener2(this));
            confirmButton.setOnLongClickListener(new ResetLongClickListener(this));
            confirmButton.setOnTouchListener(new ReleaseTouchListener(this));
        }

        if (!super.settings.isEditable()) {
            cancelButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), super.packageName)));
        } else {
            cancelButton = (ImageButton) findViewByName(StringDecoder.decode(""));
        }

        if (cancelButton != null) {
            applyLayoutSize(cancelButton, 0, keyHeight);
            cancelButton.setContentDescription(TextDecoder.decode(""));
            cancelButton.setSoundEffectsEnabled(!super.settings.isHidden());
            cancelButton.setOnClickListener(new CancelClickListener2(this));
        }

        if (!super.settings.isEditable()) {
            shiftButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), super.packageName)));
        } else {
            shiftButton = (ImageButton) findViewByName(StringDecoder.decode(""));
        }

        if (shiftButton != null) {
            // The shift button is shown only when visibleFlag is set and the hint differs from one
            // fixed value; otherwise it is removed from layout with GONE.
            if (super.visibleFlag && !super.settings.getHint().equals(TextDecoder.decode(""))) {
                shiftButton.setVisibility(View.VISIBLE);
                applyLayoutSize(shiftButton, 0, keyHeight);
                shiftButton.setContentDescription(StringDecoder.decode(""));
                shiftButton.setSoundEffectsEnabled(!super.settings.isHidden());
                shiftButton.setOnClickListener(new ShiftClickListener(this));
            } else {
                shiftButton.setVisibility(View.GONE);
            }
        }

        if (!super.settings.isEditable()) {
            infoButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), super.packageName)));
        } else {
            infoButton = (ImageButton) findViewByName(TextDecoder.decode(""));
        }

        if (infoButton != null) {
            applyLayoutSize(infoButton, 0, keyHeight);
            infoButton.setContentDescription(StringDecoder.decode(""));
            infoButton.setSoundEffectsEnabled(!super.settings.isHidden());

            if (!super.settings.isGestureEnabled()) {
                infoButton.setOnClickListener(new ConditionalClickListener(this));
            } else {
                infoButton.setOnTouchListener(new TouchForwardListener2(this));
            }
        }

        if (!super.settings.isEditable()) {
            helpButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), super.packageName)));
        } else {
            helpButton = (ImageButton) findViewByName(TextDecoder.decode(""));
        }

        if (helpButton != null) {
            applyLayoutSize(helpButton, 0, keyHeight);
            helpButton.setContentDescription(StringDecoder.decode(""));
            helpButton.setSoundEffectsEnabled(!super.settings.isHidden());

            final int helpMode = super.settings.getModeButtonType();
            // The help image follows focusState only while focusLong still equals stateUnset.
            if (focusLong == stateUnset) {
                if (focusState == stateShift) {
                    helpButton.setImageResource(getResourceId(TextDecoder.decode(""), ResourceIds.DRAWABLE));
                } else {
                    helpButton.setImageResource(getResourceId(StringDecoder.decode(""), ResourceIds.DRAWABLE));
                }
            }

            // Mode button type 2 hides the help button instead of giving it a listener.
            if (helpMode != 2)
                helpButton.setOnClickListener(new ToggleImageClickListener(this));
            else
                helpButton.setVisibility(View.GONE);
        }

        if (!super.settings.isEditable()) {
            clearButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), super.packageName)));
        } else {
            clearButton = (ImageButton) findViewByName(TextDecoder.decode(""));
        }

        if (clearButton != null) {
            final int cancelMode = super.settings.getModeButtonType();

            applyLayoutSize(clearButton, 0, keyHeight);
            clearButton.setContentDescription(StringDecoder.decode(""));
            clearButton.setSoundEffectsEnabled(!super.settings.isHidden());

            // The clear button is hidden when the mode button type is 2 with a nonzero keyboard
            // mode, or when focusLong still equals stateUnset.
            if ((cancelMode == 2 && super.settings.getKeyboardMode() != 0) || (focusLong == stateUnset)) {
                clearButton.setVisibility(View.GONE);
            } else
                clearButton.setOnClickListener(new ClearClickListener2(this));
        }

        if (!super.settings.isEditable()) {
            doneButton = (ImageButton)container.findViewById(super.resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), super.packageName));
        } else {
            doneButton = (ImageButton)findViewByName(TextDecoder.decode(""));
        }

        if (doneButton != null) {
            final int doneMode = super.settings.getModeButtonType();

            applyLayoutSize(doneButton, 0, keyHeight);
            doneButton.setContentDescription(StringDecoder.decode(""));
            doneButton.setSoundEffectsEnabled(!super.settings.isHidden());

            // As with help, mode button type 2 hides the done button.
            if (doneMode != 2) {
                doneButton.setTag(TextDecoder.decode(""));
                doneButton.setOnClickListener(new DismissClickListener(this));
            } else
                doneButton.setVisibility(View.GONE);
        }
    }

    private int[] getRectOf(View view) {
        // Same as computeRect with no second view, so slots 5 to 9 of the result stay 0.
        return computeRect(view, null);
    }

    @SuppressLint({ "NewApi", "ResourceIds" })
    private int[] computeRect(View clickedView, View restoreView) {
        // Returns ten ints: [0] bubble x, [1] bubble y, [2] bubble width, [3] key bottom, [4] side
        // code (0 centred, 1 left edge, 2 right edge); slots 5 to 9 repeat x, y, side, width and
        // bottom for restoreView. layoutToolTip reads the slots in this order.
        int[] location = new int[2];

        clickedView.getLocationOnScreen(location);

        container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int btnWidth = clickedView.getWidth();
        int btnHeight = clickedView.getHeight();
        int[] displaySize = NFilterUtils.getRealDisplaySize(super.context);
        int margin2 = 0;
        int xRaw = location[0];
        int xOffset = btnWidth / 2;
        int margin;

        // Side choice: with a 1080-pixel display, a key 100 wide at x = 1000 gives 1100 > 1030, so
        // x moves left a full width to 900 with code 2; at x = 20 (< 50) x is kept with code 1;
        // otherwise x moves left half a width to centre the double-width bubble.
        if (xRaw + btnWidth > displaySize[0] - xOffset) {
            xRaw = xRaw - btnWidth;
            margin = 2;
        } else if (xRaw < xOffset) {
            margin = 1;
        } else {
            xRaw = xRaw - xOffset;
            margin = 0;
        }

        int statusBarHeight = NFilterUtils.getStatusBarHeight(super.activity);

        int transparentTopHeight = super.settings.getTransparentTopHeight();

        // Places the bubble top 2.5 key heights above the key's top: a key at y = 1500 with height
        // 100 gives 1500 + 100 - 350 = 1250, minus the transparent top height.
        int yRaw = location[1] + btnHeight - (int) (btnHeight * 3.5) - transparentTopHeight;

        Rect rect = new Rect();
        Window window = ((Activity) super.context).getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // How far the content view sits below the status bar; when nonzero it is taken off the y
        // values so they are measured from the content view.
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop() - statusBarHeight;

        int[] result = new int[10];
        result[0] = xRaw;

        if (contentViewTop != 0)
            result[1] = yRaw - contentViewTop;
        else
            result[1] = yRaw;

        // The bubble is twice as wide as the key, matching the width showPopupWindow uses.
        result[2] = btnWidth * 2;

        if (contentViewTop != 0)
            result[3] = location[1] + btnHeight - statusBarHeight - contentViewTop - transparentTopHeight;
        else
            result[3] = location[1] + btnHeight - statusBarHeight - transparentTopHeight;

        result[4] = margin;

        // The second view goes through the same side and height rules, giving the layout of a
        // second bubble.
        if (restoreView != null) {
            int[] restoreRect = new int[2];
            restoreView.getLocationOnScreen(restoreRect);

            int restoreWidth = restoreView.getWidth();
            int restoreHeight = restoreView.getHeight();

            int restoreXRaw = restoreRect[0];
            int restoreYRaw = restoreRect[1] + restoreHeight - (int) (restoreHeight * 3.5) - transparentTopHeight;
            int xOffset2 = restoreWidth / 2;

            if (restoreXRaw + restoreWidth > displaySize[0] - xOffset2) {
                restoreXRaw = restoreXRaw - restoreWidth;
                margin2 = 2;
            } else if (restoreXRaw < xOffset2) {
                margin2 = 1;
            } else {
                restoreXRaw = restoreXRaw - xOffset2;
            }

            result[5] = restoreXRaw;

            if (contentViewTop != 0)
                result[6] = restoreYRaw - contentViewTop;
            else
                result[6] = restoreYRaw;

            result[7] = margin2;
            result[8] = restoreWidth * 2;

            int restoreBottom = restoreRect[1] + restoreHeight - statusBarHeight;
            if (contentViewTop != 0)
                result[9] = restoreBottom - contentViewTop - transparentTopHeight;
            else
                result[9] = restoreBottom - transparentTopHeight;
        }

        return result;
    }

    private void handleKeyPress(View view) {
        // A full buffer ignores the press and sends no notification.
        if (!hasRoomForInput()) {
            return;
        }

        String permutedChars;
        byte[] keycodeBytes;

        deletingFlag = false;
        // inputIndex advances before the writes, so this character's slot is the new inputIndex.
        inputIndex++;
        // The bytes depend on focusState, which must still name the table the keys were drawn
        // from.
        keycodeBytes = keyBytes(view.getTag());

        if (!(super.settings.isSimpleMode())) {
            NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode(""));

            // The character comes from the key tag mapped through permutation, which
            // readPermutation must have filled during layout.
            char character = charForIndex(view.getTag(), permutation);
            int absIndex = 0;
            int blockIndex = 0;

            // The validator's first range byte picks which block to read and the second picks the
            // position in that block where this key's value goes.
            byte[] blockInfo = super.validator.getEncodedRange(1, 10);
            absIndex = (int) (blockInfo[0] & 255);
            blockIndex = (int) (blockInfo[1] & 255);
            byte[] block = super.validator.readBlock(absIndex);

            // With shuffledFlag the raw key byte is stored, otherwise the mapped character.
            block[blockIndex] = shuffledFlag ? keycodeBytes[0] : (byte) character;

            int offset = 0;
            StringBuffer sb = new StringBuffer();
            for (offset = 0; offset < block.length; offset++) {
                // Every other position is folded into the printable range 33 to 126 by (b % 94) +
                // 33; a byte of 200 becomes 200 % 94 + 33 = 45.
                int value = ((offset == blockIndex) ? (block[offset] & 255) : (((block[offset] & 255) % 94) + 33));
                sb.append((char) value);
            }
            stringBuffer[inputIndex] = sb.toString();
        }

        // pad = inputIndex % 16 copies of a fixed piece go in front of the key byte before
        // encryption, and only output byte pad is kept; inputIndex 17 gives pad 1 and stores byte
        // 1.
        int pad = inputIndex % 16;
        String padding = "";
        for (int i = 0; i < pad; i++)
            padding = padding + StringDecoder.decode("");
        byteBuffer[inputIndex] = NFilterUtils.getInstance().nSaferEncrypt((padding + (char) keycodeBytes[0]).getBytes())[inputIndex % 16];

        // The tooltip is redrawn only in tooltip mode.
        if (toolTipView != null && initializedFlag)
            toolTipView.invalidate();

        String currentStringValue = "";
        // The mask is rebuilt from all blocks up to and including the new one.
        if (!super.settings.isSimpleMode()) {
            for (int i = 0; i < inputIndex + 1; i++) {
                if (!stringBuffer[i].equals(null)) {
                    permutedChars = stringBuffer[i];
                    currentStringValue = currentStringValue + permutedChars;
                } else {
                    NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
                }
            }
            super.settings.setMask(currentStringValue.getBytes());
        }

        // Focus value 0 asks notifyListeners to send the full data payload.
        notifyListeners(0L);
    }

    private String randomString(int length) {
        String target = "";

        for (int i = 0; i < length; i++) {
            // Picks an index from Math.random scaled to one less than the pool size.
            int selIndex = (int) (Math.random() * (randomChars.length - 1));

            if (target.equals("")) {
                target = randomChars[selIndex];
            } else {
                target = target + randomChars[selIndex];
            }
        }
        return target;
    }

    private void notifyListeners(long focusValue) {
        // Each listener gets its own NFilterTO; the decryption and encryption below run again for
        // every listener.
        NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode(""));

        for (int lsnrCnt=0, lsnrSize=super.listeners.size(); lsnrCnt<lsnrSize; lsnrCnt++) {
            NFilterOnClickListener listener = super.listeners.elementAt(lsnrCnt);
            NFilterTO to = new NFilterTO();
            to.setFieldName(super.settings.getKeyData());
            to.setKeyPadType(6868156910171058480L);
            to.setFocus(focusValue);

            // Only focus value 0 carries data; any other value sends just the field name, keypad
            // type and focus.
            if (focusValue == 0L) {
                String aesData = "";
                // An empty entry is sent as empty strings with length 0 and null plain data.
                if (this.inputIndex == -1) {
                    NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode(""));
                    to.setEncData("");
                    to.setPlainLength(0);
                    to.setDummyData("");
                    to.setPlainData(null);
                } else {
                    // Only the first inputIndex + 1 bytes are used, because slots beyond that are
                    // unused or old.
                    byte[] bnData = new byte[inputIndex + 1];

                    // 실제 버퍼의 특정 길이만큼 해당 값이 존재하므로, 원본 데이터 사이즈 만큼 bnData 설정
                    for (int i = 0; i < inputIndex + 1; i++) {
                        bnData[i] = byteBuffer[i];
                    }
                    // byteBuffer is decrypted, turned into base64 and decoded again to get
                    // plainData, the entered key bytes.
                    byte[] decrypted = NFilterUtils.getInstance().decrypt(bnData);

                    String base64Data = NFilterUtils.getInstance().encryptBase64(decrypted);
                    byte[] plainData = NFilterUtils.getInstance().nSaferDecryptWithBase64(base64Data);

                    // Simple mode sends hex of plainData after the primary block; otherwise it
                    // sends hex of the mask with encodedKey and encodedEmpty placed in between.
                    if (super.settings.isSimpleMode()) {
                        String src = super.validator.encryptToHex(plainData);
                        to.setEncData(super.validator.getPrimaryBlockHex() + src);
                    } else {
                        String src = super.validator.encryptToHex(super.settings.getMask());
                        to.setEncData(super.validator.getPrimaryBlockHex() + encodedKey + encodedEmpty + src);
                    }

                    // If AES encryption throws, aesData stays empty, no AES field is set, and the
                    // dummy data below is still derived from that empty value.
                    try {
                        aesData = CryptoUtils.getInstance().encryptAes(encode(super.validator.getSessionKeyHex()), plainData);
                        to.setAESEncData(aesData);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    to.setPlainLength(inputIndex + 1);
                    // Takes inputIndex + 1 characters of the SHA-256 string at the first positions
                    // of a fresh permutation of bufferSize.
                    to.setDummyData(permuteString(NFilterUtils.getInstance().getSHA256(aesData), inputIndex + 1));

                    if (shuffledFlag)
                        to.setPlainData(NFilterUtils.base64Encode(bnData));

                    if (plainFlag)
                        to.setPlainNormalData(base64Data);

                    to.setDeleting(deletingFlag);

                    // plainData is zeroed once the payload is built.
                    for(int i = 0 ; i < plainData.length; i++)
                        plainData[i] = 0;
                }
            }

            listener.onNFilterClick(to);
        }
    }

    private void showPopupWindow(View targetView, int btnIndex, boolean secondFlag) {
        // Before a new primary popup, the old one is fully dismissed, or in tooltip mode only the
        // tip view is removed.
        if ((keyPopup != null) && !secondFlag) {
            if (!initializedFlag) {
                dismissPopups();
            } else {
                removeTipView();
            }
        }

        LayoutInflater inflater = (LayoutInflater) super.context.getSystemService(TextDecoder.decode(""));
        View popupView = inflater.inflate(getResourceId(StringDecoder.decode(""), ResourceIds.LAYOUT), null);

        ImageView background = (ImageView) popupView.findViewById(getResourceId(TextDecoder.decode(""), ResourceIds.ID));
        ImageView bgImage = (ImageView) popupView.findViewById(getResourceId(StringDecoder.decode(""), ResourceIds.ID));

        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) bgImage.getLayoutParams();
        // Side code 0, 1 or 2 from pickAnchorSide chooses the bubble background and the horizontal
        // offset.
        int anchorSide = pickAnchorSide(targetView);

        // [0] is a drawable id for the key, [1] its type, which pickBackground uses to choose the
        // background variant.
        int[] resInfo = computeResourceTriple(targetView, btnIndex);

        // The popup is twice the key's width and 2.5 times its height, and the negative y offset
        // in every branch puts its bottom at the key's top.
        int popupWidth = targetView.getWidth() * 2;
        int popupHeight = (int)(targetView.getHeight() * 2.5);

        PopupWindow popup = new PopupWindow(popupView, popupWidth, popupHeight);

        popup.setAnimationStyle(0);

        switch (anchorSide) {
            case 1:
                background.setBackgroundResource(getResourceId(pickBackground(1, resInfo[1]), ResourceIds.DRAWABLE));
                // At the left edge the bubble starts at the key's x and the icon moves 20 pixels
                // from the right; at the right edge it shifts left by one key width and the icon
                // moves 20 pixels from the left.
                iconParams.rightMargin = iconParams.rightMargin + 20;
                popup.showAsDropDown(targetView, 0, -popupHeight);
                break;
            case 2:
                background.setBackgroundResource(getResourceId(pickBackground(2, resInfo[1]), ResourceIds.DRAWABLE));
                iconParams.leftMargin = iconParams.leftMargin + 20;
                popup.showAsDropDown(targetView, -(popupWidth / 2), -popupHeight);
                break;
            default:
                // Centred: for a key 100 wide, the popup is 200 wide and moves left 50, half a
                // key.
                popup.showAsDropDown(targetView, -(popupWidth / 4), -popupHeight);
                break;
        }

        bgImage.setImageDrawable(super.resources.getDrawable(resInfo[0]));
        bgImage.setLayoutParams(iconParams);

        // The popup is stored in the field matching secondFlag so dismissPopups can close it.
        if (secondFlag) {
            secondaryPopup = popup;
        } else {
            keyPopup = popup;
        }
    }

    private void updatePopup(View v) {
        // Only the primary popup is moved, always with the centred offset whatever side it was
        // first shown on.
        if (keyPopup != null) {
            int popupWidth = v.getWidth() * 2;
            int popupHeight = (int) (v.getHeight() * 2.5);
            keyPopup.update(v, -(popupWidth / 4), -popupHeight, popupWidth, popupHeight);
        }
    }

    private int pickAnchorSide(View view) {
        int[] location = new int[2];
        // Uses the same thresholds as computeRect: within half a key of the right display edge
        // gives 2, less than half a key from the left gives 1, anything else 0.
        view.getLocationOnScreen(location);
        int btnWidth = view.getWidth();
        int[] displaySize = NFilterUtils.getRealDisplaySize(super.context);
        int xOffset = btnWidth / 2;

        if (location[0] + btnWidth > displaySize[0] - xOffset) {
            return 2;
        }
        if (location[0] < xOffset) {
            return 1;
        }
        return 0;
    }

    private void recycleButton(ImageButton button) {
        // Throws if the button has no drawable; only bitmap drawables get their bitmap recycled.
        Drawable drawable = button.getDrawable();

        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }

        drawable.setCallback(null);
    }

    @SuppressLint("ResourceIds")
    @SuppressWarnings("deprecation")
    private void layoutKeypad(ScreenLayoutHelper layoutHelper) {
        // Sizes the bottom row: it is hidden when heightEnabled is false, otherwise it gets a
        // height in activity mode and its four side buttons get listeners and sizes, then the key
        // metrics are set.
        double magnifyLayout = 1.5D;
        RelativeLayout rowContainer = null;
        ImageButton deleteButton;
        ImageButton actionButton;
        ImageButton extraButton;
        layoutHelper.getSpan();
        int bigHeight = layoutHelper.getItemSize();
        // Side buttons default to the item size minus a seventh, so 140 becomes 120.
        int shiftHeight = bigHeight - bigHeight / 7;
        int statusOffset = 0;

        // The default side button width is twice the status bar height in activity mode and 0
        // otherwise.
        if (super.usesActivity) {
            statusOffset = NFilterUtils.getStatusBarHeight(super.activity) * 2;
        }

        if (!super.settings.isEditable()) {
            rowContainer = (RelativeLayout) container.findViewById(super.resources.getIdentifier(TextDecoder.decode(""),
                    StringDecoder.decode(""), super.packageName));
        } else {
            rowContainer = (RelativeLayout) findViewByName(TextDecoder.decode(""));
        }

        if (rowContainer != null) {
            if (!super.heightEnabled) {
                rowContainer.setVisibility(View.GONE);
            } else {
                if (!super.settings.isActive()) {
                    if (super.usesActivity) {
                        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) rowContainer.getLayoutParams();

                        // A zero bottom height falls back to twice the status bar height.
                        if (super.settings.getBottomHeight() == 0) {
                            rowParams.height = NFilterUtils.getStatusBarHeight(super.activity) * 2;
                        } else {
                            rowParams.height = super.settings.getBottomHeight();
                        }

                        rowContainer.setLayoutParams(rowParams);
                    }
                }

                if (!super.settings.isEditable()) {
                    deleteButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(StringDecoder.decode(""),
                            TextDecoder.decode(""), super.packageName)));
                } else {
                    deleteButton = (ImageButton) findViewByName(StringDecoder.decode(""));
                }

                if (deleteButton != null) {
                    deleteButton.setOnClickListener(new DeleteClickListener(this));
                    // A configured size string is split into width and height; parseInt throws if
                    // either part is not a number.
                    if (super.settings.getDeleteButtonSize() == null) {
                        applyButtonSize(deleteButton, statusOffset, shiftHeight);
                    } else {
                        String[] sizeValues = super.settings.getDeleteButtonSize().split(TextDecoder.decode(""));
                        applyButtonSize(deleteButton, Integer.parseInt(sizeValues[0]), Integer.parseInt(sizeValues[1]));
                    }
                }

                if (!super.settings.isEditable()) {
                    actionButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(StringDecoder.decode(""),
                            TextDecoder.decode(""), super.packageName)));
                } else {
                    actionButton = (ImageButton) findViewByName(StringDecoder.decode(""));
                }

                if (actionButton != null) {
                    actionButton.setOnClickListener(new ActionClickListener3(this));
                    if (super.settings.getActionButtonSize() == null) {
                        applyButtonSize(actionButton, statusOffset, shiftHeight);
                    } else {
                        String[] sizeValues = super.settings.getActionButtonSize().split(TextDecoder.decode(""));
                        applyButtonSize(actionButton, Integer.parseInt(sizeValues[0]), Integer.parseInt(sizeValues[1]));
                    }
                }

                if (!super.settings.isEditable()) {
                    extraButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(StringDecoder.decode(""),
                            TextDecoder.decode(""), super.packageName)));
                } else {
                    extraButton = (ImageButton) findViewByName(StringDecoder.decode(""));
                }

                if (extraButton != null) {
                    // This button is made 1.5 times wider, so a configured width of 80 becomes
                    // 120.
                    extraButton.setOnClickListener(new KeyInputClickListener(this));
                    if (super.settings.getSymbolButtonSize() == null) {
                        applyButtonSize(extraButton, (int) (statusOffset * magnifyLayout), shiftHeight);
                    } else {
                        String[] sizeValues = super.settings.getSymbolButtonSize().split(TextDecoder.decode(""));
                        applyButtonSize(extraButton, (int) (Integer.parseInt(sizeValues[0]) * magnifyLayout), Integer.parseInt(sizeValues[1]));
                    }
                }

                // The same variable is reused for a second button, which shares the symbol size
                // setting but not the widening.
                if (!super.settings.isEditable()) {
                    extraButton = (ImageButton) (container.findViewById(super.resources.getIdentifier(StringDecoder.decode(""),
                            TextDecoder.decode(""), super.packageName)));
                } else {
                    extraButton = (ImageButton) findViewByName(StringDecoder.decode(""));
                }

                if (extraButton != null) {
                    extraButton.setOnClickListener(new ExtraKeyClickListener(this));
                    if (super.settings.getSymbolButtonSize() == null) {
                        applyButtonSize(extraButton, statusOffset, shiftHeight);
                    } else {
                        String[] sizeValues = super.settings.getSymbolButtonSize().split(TextDecoder.decode(""));
                        applyButtonSize(extraButton, Integer.parseInt(sizeValues[0]), Integer.parseInt(sizeValues[1]));
                    }
                }
            }
        }

        // The same metrics needsRefresh computes, so layoutKeypad leaves them set even when called
        // on its own.
        this.keyHeight = super.settings.getWidth() == 0 ? layoutHelper.getItemSize() : super.settings.getWidth();
        this.keyWidth = layoutHelper.getSpan();
        this.keySpacing = layoutHelper.getHalfSpan();
    }


    public static int getInputIndex(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.inputIndex;
    }

    public static int nextInputIndex(QwertyKeypad qwertyKeypad) {
        // Post-increment: returns the value before adding one.
        return qwertyKeypad.inputIndex++;
    }

    private boolean hasRoomForInput() {
        // Full once inputIndex + 1 equals bufferSize; with a max length of 8 the ninth key is
        // refused after inputIndex reaches 7.
        return this.bufferSize != this.inputIndex + 1;
    }

    public static boolean isInitialized(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.initializedFlag;
    }

    public static int getSelectedIndex(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.selectedIndex;
    }

    public static int setSelectedIndex(QwertyKeypad qwertyKeypad, int i) {
        qwertyKeypad.selectedIndex = i;
        return i;
    }

    public static boolean setGFlag(QwertyKeypad qwertyKeypad, boolean z) {
        qwertyKeypad.gFlag = z;
        return z;
    }

    private void changeMode(long focusValue, boolean reset) {
        // First phase adjusts focusState and the command by keyboard mode: mode 2 turns a numeric
        // command into stateNormal with a stateAlt redraw, and mode 1 keeps the default table by
        // rewriting commands to stateNumeric.
        if (focusValue != stateShift) {
            int keyboardMode = super.settings.getKeyboardMode();
            if (keyboardMode == 2 && this.focusState == stateShift && focusValue == stateNumeric) {
                this.focusState = stateNormal;
                focusValue = stateAlt;
            } else if (super.settings.getKeyboardMode() != 2 || focusValue != stateNumeric) {
                // In keyboard mode 2 a keypad in stateDefault is moved to stateNormal before any
                // command other than numeric runs.
                if (super.settings.getKeyboardMode() == 2 && this.focusState == stateDefault) {
                    this.focusState = stateNormal;
                } else if (super.settings.getKeyboardMode() == 1 && this.focusState == stateShift && focusValue == stateNumeric) {
                    this.focusState = stateDefault;
                    focusValue = stateNumeric;
                } else if (super.settings.getKeyboardMode() == 1 && this.focusState == stateDefault) {
                    this.focusState = stateDefault;
                    focusValue = stateNumeric;
                }
            } else {
                this.focusState = stateNormal;
                focusValue = stateAlt;
            }
        }

        String str = "";
        String[][] strArr = null;
        int buttonMode = super.settings.getModeButtonType();
        boolean paramFlag;

        // Second phase picks the table, image prefix, currentMode and whether keys are rewired;
        // when no table is picked, populateKeys only logs and returns.
        if (focusValue != stateShift) {
            int mode = modeLower;
            // The numeric command goes back to the default table from stateDefault, stateNormal or
            // stateShift, always in modeLower.
            if (focusValue == stateNumeric) {
                long state = this.focusState;
                if (state == stateDefault || state == stateNormal) {
                    this.focusState = stateDefault;
                    strArr = keyTableDefault;
                    str = TextDecoder.decode("");
                    this.currentMode = modeLower;
                    paramFlag = true;
                } else if (state == stateShift) {
                    this.focusState = stateDefault;
                    strArr = keyTableDefault;
                    str = StringDecoder.decode("");
                    this.currentMode = modeLower;
                    paramFlag = true;
                } else {
                    paramFlag = true;
                }
            } else if (focusValue == modeSymbol) {
                paramFlag = false;
                long state = this.focusState;
                if (state == stateDefault || state == stateNormal) {
                    long nextState;
                    if (state == stateDefault) {
                        nextState = stateNormal;
                    } else {
                        nextState = stateDefault;
                    }
                    this.focusState = nextState;

                    if (nextState == stateDefault) {
                        strArr = keyTableDefault;
                    } else if (symbolFlag) {
                        strArr = keyTableSymbol;
                    } else {
                        strArr = keyTableAlt;
                    }

                    if (nextState != stateDefault) {
                        if (symbolFlag) {
                            mode = modeSymbolPage;
                        } else {
                            mode = modeUpper;
                        }
                    }
                    this.currentMode = mode;
                    str = nextState == stateDefault ? TextDecoder.decode("") : StringDecoder.decode("");
                }
            } else if (focusValue == stateAlt) {
                long state = this.focusState;
                if (state == stateDefault || state == stateNormal) {
                    if (state == stateDefault) {
                        strArr = keyTableDefault;
                    } else if (symbolFlag) {
                        strArr = keyTableSymbol;
                    } else {
                        strArr = keyTableAlt;
                    }

                    if (state != stateDefault) {
                        if (symbolFlag) {
                            mode = modeSymbolPage;
                        } else {
                            mode = modeUpper;
                        }
                    }
                    this.currentMode = mode;
                    str = state == stateDefault ? TextDecoder.decode("") : StringDecoder.decode("");
                    paramFlag = true;
                } else {
                    if (state == stateShift) {
                        strArr = keyTableNumeric;
                        str = TextDecoder.decode("");
                        this.currentMode = modeNumeric;
                    }
                    paramFlag = true;
                }
            } else {
                paramFlag = true;
            }
        } else {
            // The shift command enters stateShift with the numeric table unless the mode button
            // type is 2, in which case it redraws the current table and then passes a null table
            // on.
            if (buttonMode != 2) {
                this.focusState = stateShift;
                strArr = keyTableNumeric;
                str = StringDecoder.decode("");
                this.currentMode = modeNumeric;
            } else {
                notifyFocusChange(stateAlt);
            }
            paramFlag = true;
        }

        // The info button image marks whether stateNormal is active; an exception in the other
        // branch is ignored.
        if (this.focusState == stateNormal) {
            infoButton.setImageResource(getResourceId(StringDecoder.decode(""),
                    ResourceIds.DRAWABLE));
        } else {
            try {
                infoButton.setImageResource(getResourceId(TextDecoder.decode(""),
                        ResourceIds.DRAWABLE));
            } catch (Exception e) {
            }
        }

        // When reset is true, populateKeys clears the entry after redrawing.
        this.shuffled = reset;
        populateKeys(strArr, str, paramFlag);
    }

    private boolean shuffled = false;

    private void populateKeys(String[][] keys, String prefix, boolean shuffle) {
        // No table was chosen, so the keys keep their current images and tags.
        if (keys == null) {
            NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + this.focusState);
            return;
        }

        // keys in each row, and the free half-key gaps beside them in a row eleven keys wide
        int[] keySize = {10, 10, 9, 7};
        int[] offset = {2, 2, 4, 8};

        int keyIndex = 0;

        for (int row = 0; row < 4; row++) {
            // Reads twice as many validator bytes as the row has keys, sorted; a key gets one
            // keySpacing of extra margin for each value equal to its column, so column 3 appearing
            // twice gives 2 × keySpacing.
            int[] b = readSortedBytes(offset[row], keySize[row] * 2);

            for (int i = 0; i < keySize[row]; i++) {
                // A button slot is filled once by id from its 1-based index and then reused;
                // releaseButtonImages and destroy empty the slots.
                if (super.buttons[keyIndex] == null) {
                    String resName = TextDecoder.decode("") + (keyIndex + 1);
                    int resId = getResourceId(resName, ResourceIds.ID);

                    if (!super.settings.isEditable()) {
                        super.buttons[keyIndex] = (ImageButton) this.container.findViewById(resId);
                    } else {
                        super.buttons[keyIndex] = (ImageButton) findViewById(resId);
                    }
                }

                // The tag combines row, column, the mapIndex result and currentMode; keyBytes and
                // charForIndex parse it back, so its layout must stay in step with them.
                super.buttons[keyIndex].setTag(row + StringDecoder.decode("") + i + TextDecoder.decode("") + mapIndex(keyIndex) + StringDecoder.decode("") + this.currentMode);

                setKeyImage(keys, prefix, keyIndex, row, i);

                // Without shuffle the key keeps the listeners and margins from the last call that
                // set them.
                if (shuffle)
                    setupKey(keyIndex, b, i);

                // In stateShift with keepFlag, keys (1,7), (2,0), (2,1), (2,8) and (3,3) are shown
                // blank and disabled; the other keys keep their earlier visibility.
                if ((this.focusState != stateShift) || (!this.keepFlag)) {
                    super.buttons[keyIndex].setVisibility(View.VISIBLE);
                    super.buttons[keyIndex].setEnabled(true);
                } else {
                    if (row == 1 && i == 7) {
                        super.buttons[keyIndex].setVisibility(View.VISIBLE);
                        super.buttons[keyIndex].setEnabled(false);
                        super.buttons[keyIndex].setImageResource(0);
                    }

                    if (row == 2 && (i == 0 || i == 1 || i == 8)) {
                        super.buttons[keyIndex].setVisibility(View.VISIBLE);
                        super.buttons[keyIndex].setEnabled(false);
                        super.buttons[keyIndex].setImageResource(0);
                    }

                    if (row == 3 && i == 3) {
                        super.buttons[keyIndex].setVisibility(View.VISIBLE);
                        super.buttons[keyIndex].setEnabled(false);
                        super.buttons[keyIndex].setImageResource(0);
                    }
                }

                keyIndex++;
            }
        }

        // A reset discards the entry: leading byteBuffer slots are zeroed, inputIndex returns to
        // -1 and the empty state is published.
        if (this.shuffled) {
            for (int j = 0; j < this.inputIndex; j++)
                this.byteBuffer[j] = 0;

            this.inputIndex = -1;
            notifyListeners(0L);
        }
    }


    private BitmapFactory.Options createBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half width and height, a quarter of the pixels.
        options.inSampleSize = 2;

        options.inPurgeable = true;
        options.inDither = true;

        return options;
    }

    private int mapIndex(int i) {
        int index;

        // Worked values for 36 keys: modeLower gives 1 to 36; modeUpper gives 63 to 72 for the
        // first ten and 37 to 62 for the rest; modeSymbolPage gives 1 to 10, then 37 to 62;
        // modeNumeric mirrors keys above 31, so 32 gives 66 and 35 gives 63. Any other mode gives
        // 0.
        switch (this.currentMode) {
            case modeLower:
                index = i + 1;
                break;
            case modeUpper:
                if (i < 10) {
                    index = i + 63;
                } else {
                    index = i + 27;
                }
                break;
            case modeNumeric:
                if (i > 31) {
                    i = 35 - i;
                }
                index = i + 63;
                break;
            case modeSymbolPage:
                if (i < 10) {
                    index = i+1;
                } else {
                    index = i+27;
                }
                break;
            default:
                index = 0;
                break;
        }

        return index;
    }

    private String pickBackground(int x, int resType) {
        String resName;

        // Side code 1 or 2 from computeRect or pickAnchorSide picks an edge variant, anything else
        // the centred one; resource type 2 picks the second name in each pair.
        switch (x) {
            case 1:
                resName = (resType == 2) ? StringDecoder.decode("") : TextDecoder.decode("");
                break;
            case 2:
                resName = (resType == 2) ? StringDecoder.decode("") : TextDecoder.decode("");
                break;
            default:
                resName = (resType == 2) ? StringDecoder.decode("") : TextDecoder.decode("");
                break;
        }

        return resName;
    }

    private void setKeyImage(String[][] ky, String chPrefix, int buttonIndex, int rowIndex, int colIndex) {
        if (ky == null) {
            NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + chPrefix);
            return;
        }

        // In stateShift the image name ends with the button index; every other state uses the
        // default table's name for that position with its own prefix.
        String imageName = chPrefix + ((this.focusState == stateShift) ? String.valueOf(buttonIndex) : keyTableDefault[rowIndex][colIndex]);
        int resId = getResourceId(imageName, ResourceIds.DRAWABLE);

        if (resId <= 0) {
            try {
                // Only the first ten buttons in stateDefault or stateNormal get a fallback image;
                // any other missing image leaves the key with resource 0.
                if ((this.focusState != stateDefault && this.focusState != stateNormal) || buttonIndex >= 10) {
                    resId = 0;
                } else {
                    if (this.focusState != stateDefault && (this.focusState != stateNormal || !this.symbolFlag)) {
                        imageName = StringDecoder.decode("");
                    } else {
                        imageName = TextDecoder.decode("");
                    }

                    int fallbackId;
                    // In stateNormal without symbolFlag the fallback name ends with the button
                    // index, otherwise with the table entry at [row][buttonIndex], which equals
                    // the column on the first row.
                    if (this.focusState == stateNormal && !this.symbolFlag) {
                        fallbackId = getResourceId(imageName + buttonIndex, ResourceIds.DRAWABLE);
                    } else {
                        fallbackId = getResourceId(imageName + ky[rowIndex][buttonIndex], ResourceIds.DRAWABLE);
                    }

                    if (fallbackId <= 0) {
                        NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + imageName + ky[rowIndex][colIndex]);
                        Log.e(TextDecoder.decode(""), StringDecoder.decode("") + imageName + ky[rowIndex][colIndex]);
                    }
                    resId = fallbackId;
                }
            } catch (Exception e) {
                Log.e(TextDecoder.decode(""), StringDecoder.decode("") + imageName + ky[rowIndex][colIndex] + TextDecoder.decode("") + e.getMessage());
            }
        }

        try {
            super.buttons[buttonIndex].setImageResource(resId);
        } catch (OutOfMemoryError e) {
            // After running out of memory the key keeps its old image, and heap figures are logged
            // in megabytes along with raw free bytes.
            System.gc();
            Log.e(StringDecoder.decode(""), TextDecoder.decode("") + e.getMessage());
            Log.d(StringDecoder.decode(""), TextDecoder.decode("") + Debug.getNativeHeapSize());
            Log.d(StringDecoder.decode(""), TextDecoder.decode("") + Debug.getNativeHeapFreeSize());
            Log.d(StringDecoder.decode(""), TextDecoder.decode("") + Debug.getNativeHeapAllocatedSize());
            Log.d(StringDecoder.decode(""), TextDecoder.decode("") + Runtime.getRuntime().totalMemory() / 1024 / 1024 + StringDecoder.decode(""));
            Log.d(TextDecoder.decode(""), StringDecoder.decode("") + Runtime.getRuntime().maxMemory() / 1024 / 1024 + TextDecoder.decode(""));
            Log.d(StringDecoder.decode(""), TextDecoder.decode("") + Runtime.getRuntime().freeMemory() / 1024 / 1024 + StringDecoder.decode(""));
            Log.d(TextDecoder.decode(""), StringDecoder.decode("") + Runtime.getRuntime().freeMemory());
            Log.d(TextDecoder.decode(""), StringDecoder.decode("") + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024 + TextDecoder.decode(""));
        } catch (Exception e) {
            Log.e(StringDecoder.decode(""),
                    TextDecoder.decode("") + imageName + ky[rowIndex][colIndex] + StringDecoder.decode("") + e.getMessage());
        }
    }

    private void layoutToolTip(int[] resource, int[] fakeResource, int[] bounds) {
        try {
            // The tooltip fills the container; if adding throws, for example because the view
            // already has a parent, it is removed and added once more.
            toolTipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            container.addView(toolTipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        } catch (Exception e) {
            container.removeView(toolTipView);
            toolTipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            container.addView(toolTipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        toolTipView.invalidate();

        // resource comes from computeResourceTriple: [0] drawable id and [1] type.
        int resourceType = resource[1];

        toolTipView.setVisibility(View.VISIBLE);
        toolTipView.setResourceID(resource[0]);
        toolTipView.setResourceType(resourceType);

        // bounds follows computeRect's layout: slots 0 to 4 for the main bubble and 5 to 9 for the
        // second one.
        toolTipView.setX(bounds[0]);
        toolTipView.setY(bounds[1]);
        toolTipView.setBitmapWidth(bounds[2]);
        toolTipView.setBitmapHeight(bounds[3]);

        // Without a second resource its fields are zeroed so no stale second bubble is drawn.
        if (fakeResource != null) {
            int fakeResId = fakeResource[0];
            int fakeResType = fakeResource[1];
            toolTipView.setFakeResourceID(fakeResId);
            toolTipView.setFakeResourceType(fakeResType);
            toolTipView.setFakeX(bounds[5]);
            toolTipView.setFakeY(bounds[6]);

            String fakeBgTag = pickBackground(bounds[7], fakeResType);
            int fakeBgId = super.resources.getIdentifier(fakeBgTag, StringDecoder.decode(""), super.packageName);
            toolTipView.setFakeBgResourceID(fakeBgId);
            toolTipView.setFakeBitmapWidth(bounds[8]);
            toolTipView.setFakeBitmapHeight(bounds[9]);
        } else {
            toolTipView.setFakeResourceID(0);
            toolTipView.setFakeX(0);
            toolTipView.setFakeY(0);
            toolTipView.setFakeBgResourceID(0);
        }

        String bgTag = pickBackground(bounds[4], resourceType);
        int bgId = super.resources.getIdentifier(bgTag, TextDecoder.decode(""), super.packageName);
        toolTipView.setBgResourceID(bgId);
    }

    private int[] computeResourceTriple(View view, int index) {
        String prefix;

        // The prefix depends on focusState and on whether the key is on the first row (index 9 or
        // less); any state without a branch gives an empty prefix.
        if (this.focusState == stateDefault) {
            if (index > 9)
                prefix = TextDecoder.decode("");
            else
                prefix = StringDecoder.decode("");
        } else if (this.focusState == stateNormal) {
            if (this.symbolFlag) {
                if (index <= 9)
                    prefix = StringDecoder.decode("");
                else
                    prefix = TextDecoder.decode("");
            } else {
                if (index <= 9)
                    prefix = StringDecoder.decode("");
                else
                    prefix = TextDecoder.decode("");
            }
        } else if (this.focusState == stateShift) {
            prefix = TextDecoder.decode("");
        } else {
            prefix = "";
        }

        byte[] keycodeBytes = null;

        // For this prefix the name ends with the button index instead of the key's bytes.
        if (prefix.equals(StringDecoder.decode(""))) {
            String key = "" + index;
            keycodeBytes = key.getBytes();
        } else {
            keycodeBytes = keyBytes(view.getTag());
        }

        // The name is lower-cased before lookup, and 0 comes back when no resource matches.
        int resourceId = super.resources.getIdentifier(prefix + new String(keycodeBytes).toLowerCase(), TextDecoder.decode(""), super.packageName);

        int resourceType = 0;

        if (prefix.equals(StringDecoder.decode("")) || prefix.equals(TextDecoder.decode("")))
            resourceType = 1;
        else if (prefix.equals(StringDecoder.decode("")))
            resourceType = 2;
        // Type 1 or 2 chooses the popup background in pickBackground; 0 means neither prefix
        // matched.
        return new int[] { resourceId, resourceType };
    }

    private void configureContainer() {
        int containerId = 0;

        // The container id depends on the hint; when not editable the root view is used and the id
        // is only logged.
        if (super.settings.getHint().equals(StringDecoder.decode(""))) {
            containerId = getResourceId(TextDecoder.decode(""), ResourceIds.ID);

            if (containerId == 0)
                NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode(""));
        } else {
            containerId = getResourceId((super.settings.getContainerName().equals("")) ? StringDecoder.decode("") : super.settings.getContainerName(), ResourceIds.ID);

            if (containerId == 0)
                NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
        }

        NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + containerId);

        if (!super.settings.isEditable())
            container = (ViewGroup) (super.settings.getRootView());
        else
            container = (ViewGroup) this.findViewById(containerId);

        // A negative top margin equal to the decor view height moves the container up by the
        // window's height.
        if ((!super.settings.getHint().equals(TextDecoder.decode(""))) && (super.settings.useTopMargin())) {
            ViewGroup.MarginLayoutParams containerLayout = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

            containerLayout.topMargin = -super.activity.getWindow().getDecorView().getHeight();
            container.setLayoutParams(containerLayout);
        }

        NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + super.secureInput);

        // In secure input mode the container stops taking clicks and its background is cleared.
        if ((!super.settings.getHint().equals(StringDecoder.decode(""))) && super.secureInput) {
            container.setClickable(!super.secureInput);
            container.setBackgroundColor(Color.TRANSPARENT);
        } else if ((!super.settings.getHint().equals(TextDecoder.decode(""))) && (!super.secureInput)) {
            container.setClickable(!super.secureInput);
        }

        // A tap on the container hides the keypad only when secure input is off and roundKeys is
        // set.
        if (!super.secureInput && super.roundKeys) {
            container.setOnClickListener(new HideViewClickListener4(this));
        }
    }

    private void setupToolTipContainer() {
        int containerId = 0;
        // A new tooltip view is made on every call and replaces the one held in toolTipView.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        toolTipView = new NFilterToolTipView(super.context);
        toolTipView.setLayoutParams(lp);

        if (super.settings.getHint().equals(StringDecoder.decode(""))) {
            containerId = getResourceId(TextDecoder.decode(""), ResourceIds.ID);
            if (containerId == 0)
                NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode(""));
        } else {
            containerId = getResourceId(super.settings.getContainerName().equals("")  ?
                    StringDecoder.decode("") : super.settings.getContainerName(), ResourceIds.ID);
            if (containerId == 0)
                NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
        }

        // An id of 0 reports result 950 and returns, leaving container and the tooltip unattached.
        if (containerId == 0) {
            NFilterLOG.i(TextDecoder.decode(""),
                    StringDecoder.decode("") + containerId);
            Log.e(TextDecoder.decode(""),
                    StringDecoder.decode(""));
            notifyResult(950);
            return;
        }

        if (!super.settings.isEditable())
            container = (ViewGroup) (super.settings.getRootView());
        else
            container = (ViewGroup) this.findViewById(containerId);

        // Existing tooltip views are removed by exact class before the new one is added.
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i).getClass().equals(NFilterToolTipView.class))
                container.removeView(container.getChildAt(i));

        container.addView(toolTipView, lp);

        if ((!super.settings.getHint().equals(TextDecoder.decode(""))) && (super.settings.useTopMargin())) {
            ViewGroup.MarginLayoutParams containerLayout = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

            containerLayout.topMargin = -super.activity.getWindow().getDecorView().getHeight();
            container.setLayoutParams(containerLayout);
        }

        if ((!super.settings.getHint().equals(StringDecoder.decode(""))) && super.secureInput) {
            container.setClickable(!super.secureInput);
            container.setBackgroundColor(Color.TRANSPARENT);
        }

        if (!super.secureInput && super.roundKeys)
            container.setOnClickListener(new HideViewClickListener4(this));

        // The container tag, or an empty string, becomes the tip text.
        tipText = StringUtils.stringOrEmpty((String) container.getTag());

        NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + tipText);
    }

    private void layoutTip(int[] resource, int[] bounds) {
        layoutToolTip(resource, null, bounds);
    }

    private void notifyFocusChange(long focusValue) {
        // Never resets the entry, because reset is false.
        this.changeMode(focusValue, false);
    }

    @Override
    public View findViewByName(String name) {
        // When not editable, names are looked up inside container, so it must already be resolved.
        if (!super.settings.isEditable())
            return container.findViewById(super.resources.getIdentifier(name, StringDecoder.decode(""), super.packageName));
        else
            return super.findViewByName(name);
    }

    private int[] readPermutation() {
        int[] keyMap = new int[charCount];
        // Entries past the end of the returned data stay 0; values are unsigned from 0 to 255.
        byte[] data = super.validator.fetchBlock(charCount);

        for (int i = 0; i < data.length; i++) {
            keyMap[i] = (int) (data[i] & 255);
        }

        return keyMap;
    }

    private char charForIndex(Object value, int[] map) {
        // Takes the last part of the tag minus 1, finds that value's position in map and returns
        // position + 33; if map[5] is 12 and the part is 13, the result is char 38.
        int tagIndex = Integer.parseInt(((((String) value).split(TextDecoder.decode("")))[((String) value).split(TextDecoder.decode("")).length - 1])) - 1;
        int mappedPos = -1;
        for (int i = 0; i < map.length; i++) {
            if (map[i] == tagIndex) {
                mappedPos = i;
                break;
            }
        }

        return (char) (mappedPos + 33);
    }

    private String permuteString(String input, int length) {
        char[] output = new char[length];
        // length must not exceed bufferSize; callers pass inputIndex + 1, which hasRoomForInput
        // keeps within it.
        int[] order = NFilterUtils.getInstance().permutation(bufferSize);

        for (int i = 0; i < length; i++) {
            output[i] = input.charAt(order[i]);
        }

        return new String(output);
    }

    private int[] readSortedBytes(int offset, int count) {
        byte[] raw = super.validator.getBlockRange(offset, count);
        int[] normalized = new int[raw.length];
        // Bytes are read as unsigned 0 to 255 and sorted ascending, so countMatches sees only how
        // often each value occurs, not where.
        for (int i = 0; i < raw.length; i++) {
            normalized[i] = (int) (raw[i] & 255);
        }

        Arrays.sort(normalized);
        return normalized;
    }

    private byte[] keyBytes(Object tagValue) {
        String[] parts = ((String) tagValue).split(TextDecoder.decode(""));
        // A fixed last tag part returns fixed bytes; otherwise the table matching focusState is
        // indexed by the first two parts, and null comes back for any other state.
        if (parts[parts.length - 1].equals(StringDecoder.decode(""))) {
            return TextDecoder.decode("").getBytes();
        } else {
            if (this.focusState == stateDefault)
                return keyTableDefault[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
            else if (this.focusState == stateNormal) {
                if (this.symbolFlag)
                    return keyTableSymbol[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
                else
                    return keyTableAlt[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
            } else if (this.focusState == stateShift)
                return keyTableNumeric[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
        }

        return null;
    }

    public static GestureDetector getGestureDetector(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.gestureDetector;
    }

    public static long getFocusLong(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.focusLong;
    }

    public static long getFocusValue(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.focusState;
    }

    public static boolean isGFlag(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.gFlag;
    }

    public static ViewGroup getContainer(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.container;
    }

    public static NFilterToolTipView getToolTipView(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.toolTipView;
    }

    public static void dismissPopups(QwertyKeypad qwertyKeypad) {
        qwertyKeypad.dismissPopups();
    }

    public static void removeTipView(QwertyKeypad qwertyKeypad) {
        qwertyKeypad.removeTipView();
    }

    public static void notifyListeners(QwertyKeypad qwertyKeypad, long focusValue) {
        qwertyKeypad.notifyListeners(focusValue);
    }

    public static void notifyFocusChange(QwertyKeypad qwertyKeypad, long focusValue) {
        qwertyKeypad.notifyFocusChange(focusValue);
    }

    public static void changeMode(QwertyKeypad qwertyKeypad, long focusValue, boolean reset) {
        qwertyKeypad.changeMode(focusValue, reset);
    }

    public static void handleKeyPress(QwertyKeypad qwertyKeypad, View view) {
        qwertyKeypad.handleKeyPress(view);
    }

    public static void showPopupWindow(QwertyKeypad qwertyKeypad, View view, int btnIndex, boolean secondFlag) {
        qwertyKeypad.showPopupWindow(view, btnIndex, secondFlag);
    }

    public static void layoutTip(QwertyKeypad qwertyKeypad, int[] resource, int[] bounds) {
        qwertyKeypad.layoutTip(resource, bounds);
    }

    public static void layoutToolTip(QwertyKeypad qwertyKeypad, int[] resource, int[] fakeResource, int[] bounds) {
        qwertyKeypad.layoutToolTip(resource, fakeResource, bounds);
    }

    public static boolean hasRoomForInput(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.hasRoomForInput();
    }

    public static byte[] getByteBuffer(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.byteBuffer;
    }

    public static String[] getStringBuffer(QwertyKeypad qwertyKeypad) {
        return qwertyKeypad.stringBuffer;
    }

    public static int[] getViewRect(QwertyKeypad qwertyKeypad, View view) {
        return qwertyKeypad.getRectOf(view);
    }

    public static int[] getRectAtIndex(QwertyKeypad qwertyKeypad, View v, int anchorIndex) {
        return qwertyKeypad.computeResourceTriple(v, anchorIndex);
    }

    public static int[] getRectBetween(QwertyKeypad qwertyKeypad, View current, View other) {
        return qwertyKeypad.computeRect(current, other);
    }

    private int[] loadKeyOrder() {
        int[] poss = new int[buttonCount];
        // When the validator returns no data, up to five new validators are made, each replacing
        // super.validator; if all fail, 36 zeros are returned.
        byte[] tmp_0 = super.validator.getBlockCopy(buttonCount);

        if (tmp_0 == null) {
            for (int attempt = 0; attempt < 5; attempt++) {
                super.validator = new LogMessageResolver(super.activity);
                byte[] retry = super.validator.getBlockCopy(buttonCount);
                if (retry != null) {
                    for (int i = 0; i < retry.length; i++) {
                        poss[i] = (int) (retry[i] & 255);
                    }

                    return poss;
                }
            }
            return poss;
        }

        for (int i = 0; i < tmp_0.length; i++) {
            poss[i] = (int) (tmp_0[i] & 255);
        }

        return poss;
    }

    private void setupKey(final int index, final int[] offsets, final int col) {
        final ImageButton button = super.buttons[index];

        // Margins come first so the key's gap is set before its listeners are attached.
        applyButtonMargins(button, offsets, col);

        button.setSoundEffectsEnabled(!super.settings.isHidden());
        button.setOnClickListener(new EmptyClickListener(this));

        // Only a key whose class is exactly NFilterButton gets the talkback setting; subclasses
        // are skipped.
        if (super.buttons[index].getClass() == NFilterButton.class) {
            NFilterButton btn = (NFilterButton)super.buttons[index];
            btn.setUseTalkbackViaSpeaker(talkbackFlag);
        }

        // The touch listener receives the key index, matching its position in super.buttons.
        button.setOnTouchListener(new KeyTouchListener4(this, index));
    }

    private int countMatches(int[] arr, int target) {
        int count = 0;

        // Scans all but the final element and counts the entries equal to target.
        for (int i = 0; i < arr.length - 1; i++) {
            if (arr[i] == target) {
                count++;
            }
        }

        return count;
    }

    private void applyButtonMargins(ImageButton button, int[] offsets, int col) {
        button.invalidate();

        int count = countMatches(offsets, col);

        // Only layoutStyle 1 and 2 change margins; any other style returns with the button
        // untouched.
        if (layoutStyle != 1) {
            if (layoutStyle != 2) {
                return;
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)button.getLayoutParams();
            // Style 2 fixes the height to keyHeight and starts from 1 dp margins on both sides.
            lp.height = this.keyHeight;

            if (!loggedFlag) {
                int margin = lp.rightMargin;
                loggedFlag = true;
                NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + margin);
            }

            lp.leftMargin = (int) NFilterUtils.convertDpToPixel(1.0f, super.context);
            lp.rightMargin = (int) NFilterUtils.convertDpToPixel(1.0f, super.context);

            if (count != 0) {
                // (int)(random × 3) / 2 is 0 for draws 0 and 1 and 1 for draw 2, so the gap goes
                // right two times in three; keySpacing 20 with count 2 gives 40 pixels plus 1 dp.
                if ((int) (Math.random() * 3D) / 2 == 0) {
                    lp.rightMargin = this.keySpacing * count + (int) NFilterUtils.convertDpToPixel(1.0f, super.context);
                } else {
                    lp.leftMargin = this.keySpacing * count + (int) NFilterUtils.convertDpToPixel(1.0f, super.context);
                }
            } else {
                lp.rightMargin = (int) NFilterUtils.convertDpToPixel(1.0f, super.context);
            }

            button.setLayoutParams(lp);
            return;
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)button.getLayoutParams();

        // Style 1 sets keyHeight only on tablets and uses 0.5 dp base margins, adding the gap to
        // them instead of replacing them.
        if (NFilterUtils.isTablet(super.context)) {
            lp.height = this.keyHeight;
        }

        if (!loggedFlag) {
            int margin = lp.rightMargin;
            loggedFlag = true;
            NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + margin);
        }

        lp.leftMargin = (int) NFilterUtils.convertDpToPixel(0.5f, super.context);
        lp.rightMargin = (int) NFilterUtils.convertDpToPixel(0.5f, super.context);

        if (count != 0) {
            if ((int) (Math.random() * 3D) / 2 == 0) {
                lp.rightMargin += (this.keySpacing * count);
            } else {
                lp.leftMargin += (this.keySpacing * count);
            }
        } else {
            lp.rightMargin = (int) NFilterUtils.convertDpToPixel(0.5f, super.context);
        }

        // A nonzero settings width overrides the key height here as well.
        lp.height = super.settings.getWidth() == 0 ? lp.height : super.settings.getWidth();
        button.setLayoutParams(lp);
    }

}
