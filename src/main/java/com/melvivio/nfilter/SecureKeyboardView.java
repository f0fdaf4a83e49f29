/*
 * Runs an on-screen keyboard whose 37 key buttons sit in four rows, with randomly placed gaps
 * chosen again on each redraw, and which keeps each keystroke only as one byte taken from an
 * encryption call. needsRefresh and onLayout resolve the container, size the top bar and control
 * buttons, then call changeMode, which picks one of four label tables and passes it to showKeyRows
 * to tag, draw and wire every key. Listener classes reach the private state through the static
 * accessors and call onKeyPressed, which fills keyBytes and keyLabels at inputIndex and then calls
 * sendKeyEvent to hand a fresh transfer object to each registered listener. inputIndex is the
 * shared cursor: -1 means empty and maxInputLength - 1 is the last slot. release nulls the buffers
 * and the button array.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class SecureKeyboardView
    extends KeypadActivity
{
	private ImageButton secondButton;
	private PopupWindow popupWindow;
	private PopupWindow fakePopupWindow;
	private ImageButton fourthButton;
	private ImageButton fifthButton;
	private GestureDetector gestureDetector;
	private ImageButton modeButton;
	private ImageButton firstButton;
	private ImageButton thirdButton;
	private ImageButton sixthButton;
	/**
	 * Sizes the key button array; showKeyRows fills 11 + 10 + 9 + 7 = 37 slots, so this count and
	 * those row counts must agree.
	 */
	private final int buttonCount = 37;
	/**
	 * The long mode values are compared only for equality, against one another and against values
	 * handed in by listeners and settings.
	 */
	private final long modeLettersShift = -6247240307665525874L;
	private final long modeLetters = -4249568308525616876L;
	private final long modeNumbers = -7938207085153043026L;
	private final long modeSymbolsToggle = 854218771530054135L;
	private final long modeSpecial = -8357371130264045198L;
	private final long modeNone = -339311549335331991L;
	/**
	 * Set by changeMode from its second argument; when true, showKeyRows drops the entered input
	 * after it redraws the keys.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Names the label table on screen (letters, shifted letters or numbers); only changeMode
	 * assigns it, and labelToBytes, setButtonImage and computeKeyInfo all read it to map a key
	 * back to its label.
	 */
	private long currentLayout = modeLetters;
	private final long modeShiftAlt = 2986451623921606016L;
	private final long defaultMode = 4634733121445232331L;
	private long keyboardMode = defaultMode;
	/**
	 * These type codes are written into each key's tag and select the offset rule in
	 * encodeKeyValue.
	 */
	private final int typeLowercase = 1001;
	private final int typeSymbols2001 = 2001;
	private final int typeSymbols2002 = 2002;
	private final int typeNumeric = 3001;
	/**
	 * Length of the key-order block read by readKeyOrder; findKeyChar maps a found position i to
	 * character 33 + i, so the codes run from 33 to 127, and a miss gives 32.
	 */
	private final int keyCount = 95;
	private int keyboardType = 1001;
	private final String[][] lettersLayout;
	private final String[][] shiftLayout;
	private final String[][] symbolsLayout;
	private final String[][] numbersLayout;
	/**
	 * Pool for randomString; it holds 28 entries.
	 */
	private final String[] randomChars;
	private int keyHeight = 0;
	private int keyWidth = 0;
	private int keySpacing = 0;
	private int spareCounter = 0;
	/**
	 * Starts at 64 but the constructors replace it from settings before sizing keyBytes, keyLabels
	 * and keyChars; with a value of 0, hasRemainingInput is false from the start and no key is
	 * stored.
	 */
	private int maxInputLength = 64;
	private String encodedKey;
	private String encodedName;
	private boolean capsLock = false;
	/**
	 * Holds one byte per entered character at indexes 0 to inputIndex; onKeyPressed writes it,
	 * onPause and showKeyRows zero it, and sendKeyEvent copies it out.
	 */
	private byte[] keyBytes = null;
	/**
	 * For each input position, a string made from a validator block with the entered value at one
	 * offset; in non-simple mode these strings joined in order form the mask.
	 */
	private String[] keyLabels = null;
	private char[] keyChars = null;
	/**
	 * Position of the last entered character; -1 means nothing is entered, and onKeyPressed moves
	 * it up before it writes.
	 */
	private int inputIndex = -1;
	private String inputPrefix = "";
	private boolean plainNormalEnabled = false;
	/**
	 * Set when a delete runs with a non-zero delete mode, cleared by the next key press, and
	 * reported to listeners by sendKeyEvent.
	 */
	private boolean deleting = false;
	private ImageButton shiftButton = null;
	private String lastTag = "";
	private boolean altLayoutEnabled = false;
	/**
	 * Chooses which byte onKeyPressed places in the label block, and whether sendKeyEvent adds
	 * base64 of the stored bytes as plain data.
	 */
	private boolean plainDataFlag = false;
	private boolean accessibilityMode = false;
	private boolean toolTipEnabled = false;
	private int layoutType = -1;
	/**
	 * The 95-entry order from readKeyOrder, read again on each layout pass and searched by
	 * findKeyChar.
	 */
	private int[] keyOrder = null;
	private boolean talkbackViaSpeaker = false;
	private ViewGroup container = null;
	private NFilterToolTipView toolTipView = null;
	private int focusedIndex = -1;
	private GestureDetector.OnGestureListener gestureListener =
		   new KeyGestureListener(this);
	private GestureDetector.OnDoubleTapListener doubleTapListener =
		    new DoubleTapHandler(this);

	/**
	 * Both constructors run the same steps: decode the label tables, read limits and flags from
	 * the settings, then size the buffers from the maximum length.
	 */
	public SecureKeyboardView(Context context, KeypadConfig keyboardSettings)
	  {
	    super(context, keyboardSettings);
	    lettersLayout = new String[][] {
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") } };
	    shiftLayout = new String[][] {
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") } };
	    symbolsLayout = new String[][] {
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") } };
	    numbersLayout = new String[][] {
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") } };
	    randomChars = new String[] {
	      KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""),
	      KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""),
	      KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""),
	      KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""),
	      KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""),
	      KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""),
	      KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") };
	    this.encodedKey = NFilterUtils.base64Encode(KeypadLoader.decodeText("").getBytes());
	    this.encodedName = NFilterUtils.base64Encode(KeypadConfig.decodeString("").getBytes());

	    // Replaces the parent's button array with empty slots; showKeyRows looks each button up
	    // the first time its slot is null.
	    super.buttons = new ImageButton[this.buttonCount];

	    this.maxInputLength = keyboardSettings.getMaxLength();
	    this.plainNormalEnabled = keyboardSettings.isVisible();
	    this.keyboardMode = keyboardSettings.getKeyboardMode();
	    this.altLayoutEnabled = keyboardSettings.isAltLayoutEnabled();

	    // The buffers must be sized only after maxInputLength has been read from the settings,
	    // since onKeyPressed indexes them up to maxInputLength - 1.
	    this.keyBytes = new byte[this.maxInputLength];
	    this.keyLabels = new String[this.maxInputLength];
	    this.keyChars = new char[this.maxInputLength];

	    // The encodedKey value chosen here is what sendKeyEvent inserts between the primary block
	    // hex and the mask hex in non-simple mode.
	    this.plainDataFlag = keyboardSettings.isPressed();
	    if (this.plainDataFlag) {
	      this.encodedKey = NFilterUtils.base64Encode(KeypadLoader.decodeText("").getBytes());
	    } else {
	      this.encodedKey = NFilterUtils.base64Encode(KeypadConfig.decodeString("").getBytes());
	    }
	    this.accessibilityMode = keyboardSettings.isAccessibilityMode();
	    this.talkbackViaSpeaker = keyboardSettings.isVibrating();
	  }

	/**
	 * Same setup as the other constructor, except the extra string is passed on to the parent
	 * constructor.
	 */
	public SecureKeyboardView(Context paramContext, String paramString, KeypadConfig paramNFilterSettings)
	  {
	    super(paramContext, paramString, paramNFilterSettings);
	    lettersLayout = new String[][] {
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") } };
	    shiftLayout = new String[][] {
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") } };
	    symbolsLayout = new String[][] {
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") } };
	    numbersLayout = new String[][] {
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") },
	      { KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString("") },
	      { KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") } };
	    randomChars = new String[] {
	      KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""),
	      KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""),
	      KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""),
	      KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""),
	      KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""),
	      KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText(""),
	      KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), KeypadLoader.decodeText("") };
	    encodedKey = NFilterUtils.base64Encode(KeypadConfig.decodeString("").getBytes());
	    encodedName = NFilterUtils.base64Encode(KeypadLoader.decodeText("").getBytes());

	    super.buttons = new ImageButton[buttonCount];

	    maxInputLength = paramNFilterSettings.getMaxLength();
	    plainNormalEnabled = paramNFilterSettings.isVisible();
	    keyboardMode = paramNFilterSettings.getKeyboardMode();
	    altLayoutEnabled = paramNFilterSettings.isAltLayoutEnabled();
	    keyBytes = new byte[maxInputLength];
	    keyLabels = new String[maxInputLength];
	    keyChars = new char[maxInputLength];
	    plainDataFlag = paramNFilterSettings.isPressed();
	    if (plainDataFlag) {
	      encodedKey = NFilterUtils.base64Encode(KeypadConfig.decodeString("").getBytes());
	    } else {
	      encodedKey = NFilterUtils.base64Encode(KeypadLoader.decodeText("").getBytes());
	    }
	    accessibilityMode = paramNFilterSettings.isAccessibilityMode();
	    talkbackViaSpeaker = paramNFilterSettings.isVibrating();
	  }

	/**
	 * This and the other one-line static methods give the listener classes read and write access
	 * to private fields and methods of the view they were built with.
	 */
	public static int getInputIndex(SecureKeyboardView this0)
	{
	     return this0.inputIndex;
	}

	/**
	 * Finds each control button, either by resource identifier inside the container or through
	 * findViewByName, sizes it to keyHeight and wires its listeners. Any lookup may return null,
	 * so each button is handled only when found. container, keyHeight and layoutType must already
	 * be set, so needsRefresh calls this after the container and size steps.
	 */
	private void setupButtons()
	{
	    // The gesture detector exists only when gestures are enabled; the shift button then
	    // forwards touches to it instead of taking a click listener.
	    if (super.settings.isGestureEnabled())
	    {
	      gestureDetector = new GestureDetector(context, gestureListener);
	      gestureDetector.setOnDoubleTapListener(doubleTapListener);
	    }

	    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(keyWidth + keySpacing, keyHeight);
	    if (!super.settings.isEditable()) {
	      firstButton = ((ImageButton)container.findViewById(super.resources.getIdentifier(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), super.packageName)));
	    } else {
	      firstButton = ((ImageButton)findViewByName(KeypadConfig.decodeString("")));
	    }
	    if (firstButton != null)
	    {
	      layoutButton(firstButton, 0, keyHeight, true);
	      // Sound effects are switched off for every control button when the settings report
	      // hidden mode.
	      firstButton.setSoundEffectsEnabled(!super.settings.isHidden());
	      firstButton.setContentDescription(KeypadLoader.decodeText(""));
	      firstButton.setOnClickListener(new ClearClickListener(this));
	      firstButton.setOnLongClickListener(new LongClickResetListener(this));
	      firstButton.setOnTouchListener(new ActionUpTouchListener(this));
	    }
	    if (!super.settings.isEditable()) {
	      secondButton = ((ImageButton)container.findViewById(super.resources.getIdentifier(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), super.packageName)));
	    } else {
	      secondButton = ((ImageButton)findViewByName(KeypadConfig.decodeString("")));
	    }
	    if (secondButton != null)
	    {
	      layoutButton(secondButton, 0, keyHeight, true);
	      secondButton.setContentDescription(KeypadLoader.decodeText(""));
	      secondButton.setSoundEffectsEnabled(!super.settings.isHidden());
	      secondButton.setOnClickListener(new ResetClickListener5(this));
	    }
	    if (!super.settings.isEditable()) {
	      thirdButton = ((ImageButton)container.findViewById(super.resources.getIdentifier(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), super.packageName)));
	    } else {
	      thirdButton = ((ImageButton)findViewByName(KeypadConfig.decodeString("")));
	    }
	    if (thirdButton != null)
	    {
	      // Shown only when the visible flag is set and the hint differs from one value; otherwise
	      // the button is GONE (8) and keeps no click listener.
	      if ((super.visibleFlag) && (!super.settings.getHint().equals(KeypadLoader.decodeText("")))) {
	        thirdButton.setVisibility(0);
	        layoutButton(thirdButton, 0, keyHeight, true);
	        thirdButton.setContentDescription(KeypadConfig.decodeString(""));
	        thirdButton.setSoundEffectsEnabled(!super.settings.isHidden());
	        thirdButton.setOnClickListener(new ClearEntryClickListener(this));
	      } else {
	        thirdButton.setVisibility(8);
	      }
	    }
	    if (!super.settings.isEditable()) {
	      shiftButton = ((ImageButton)container.findViewById(super.resources.getIdentifier(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), super.packageName)));
	    } else {
	      shiftButton = ((ImageButton)findViewByName(KeypadLoader.decodeText("")));
	    }
	    if (shiftButton != null)
	    {
	      layoutButton(shiftButton, 0, keyHeight, true);
	      shiftButton.setContentDescription(KeypadConfig.decodeString(""));
	      shiftButton.setSoundEffectsEnabled(!super.settings.isHidden());
	      if (!super.settings.isGestureEnabled()) {
	        shiftButton.setOnClickListener(new ConditionalClickListener2(this));
	      } else {
	        shiftButton.setOnTouchListener(new TouchForwardListener(this));
	      }
	    }
	    if (!super.settings.isEditable()) {
	      modeButton = ((ImageButton)container.findViewById(super.resources.getIdentifier(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), super.packageName)));
	    } else {
	      modeButton = ((ImageButton)findViewByName(KeypadLoader.decodeText("")));
	    }
	    if (modeButton != null)
	    {
	      layoutButton(modeButton, 0, keyHeight, true);
	      modeButton.setContentDescription(KeypadConfig.decodeString(""));
	      modeButton.setSoundEffectsEnabled(!super.settings.isHidden());
	      // A mode button type of 2 hides the mode button and the fifth button; with a non-zero
	      // layout mode it also hides the fourth button.
	      int i = super.settings.getModeButtonType();
	      // The mode button image is chosen here only in the default keyboard mode, by whether the
	      // number table is showing.
	      if (keyboardMode == defaultMode) {
	        if (currentLayout == modeNumbers) {
	          modeButton.setImageResource(getResourceId(KeypadLoader.decodeText(""), ResourceIds.DRAWABLE));
	        } else {
	          modeButton.setImageResource(getResourceId(KeypadConfig.decodeString(""), ResourceIds.DRAWABLE));
	        }
	      }
	      if (i != 2) {
	        modeButton.setOnClickListener(new NoOpClickListener(this));
	      } else {
	        modeButton.setVisibility(8);
	      }
	    }
	    if (!super.settings.isEditable()) {
	      fourthButton = ((ImageButton)container.findViewById(super.resources.getIdentifier(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), super.packageName)));
	    } else {
	      fourthButton = ((ImageButton)findViewByName(KeypadLoader.decodeText("")));
	    }
	    if (fourthButton != null)
	    {
	      int j = super.settings.getModeButtonType();
	      layoutButton(fourthButton, 0, keyHeight, true);
	      fourthButton.setContentDescription(KeypadConfig.decodeString(""));
	      fourthButton.setSoundEffectsEnabled(!super.settings.isHidden());
	      // The fourth button is hidden in the default keyboard mode, and also when the mode
	      // button type is 2 with a non-zero layout mode.
	      if (((j == 2) && (super.settings.getLayoutMode() != 0)) || (keyboardMode == defaultMode)) {
	        fourthButton.setVisibility(8);
	      } else {
	        fourthButton.setOnClickListener(new ResetClickListener(this));
	      }
	    }
	    if (!super.settings.isEditable()) {
	      fifthButton = ((ImageButton)container.findViewById(super.resources.getIdentifier(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), super.packageName)));
	    } else {
	      fifthButton = ((ImageButton)findViewByName(KeypadLoader.decodeText("")));
	    }
	    if (fifthButton != null)
	    {
	      int j = super.settings.getModeButtonType();
	      layoutButton(fifthButton, 0, keyHeight, true);
	      fifthButton.setContentDescription(KeypadConfig.decodeString(""));
	      fifthButton.setSoundEffectsEnabled(!super.settings.isHidden());
	      if (j != 2)
	      {
	        fifthButton.setTag(KeypadLoader.decodeText(""));
	        fifthButton.setOnClickListener(new KeyboardClickListener(this));
	      }
	      else
	      {
	        fifthButton.setVisibility(8);
	      }
	    }
	    if (!super.settings.isEditable()) {
	      sixthButton = ((ImageButton)container.findViewById(super.resources.getIdentifier(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), super.packageName)));
	    } else {
	      sixthButton = ((ImageButton)findViewByName(KeypadConfig.decodeString("")));
	    }
	    if (sixthButton != null)
	    {
	      if ((super.visibleFlag) && (!super.settings.getHint().equals(KeypadLoader.decodeText("")))) {
	        sixthButton.setVisibility(0);
	        // Passing false makes layoutButton add side margins to this button, unlike the other
	        // control buttons.
	        layoutButton(sixthButton, 0, keyHeight, false);
	        sixthButton.setContentDescription(KeypadConfig.decodeString(""));
	        sixthButton.setSoundEffectsEnabled(!super.settings.isHidden());
	        sixthButton.setOnClickListener(new ConfirmClickListener2(this));
	        // Returning here skips the line below, which would hide the button again.
	        return;
	      }
	      sixthButton.setVisibility(8);
	    }
	  }

	/**
	 * Resolves the keyboard container and applies its position and click rules. The id depends on
	 * the hint and layout name; a zero id is only logged. In non-editable mode the settings root
	 * view is used and the id is ignored.
	 */
	private void setupContainer()
	{
	    int resId;
	    if (super.settings.getHint().equals(KeypadConfig.decodeString("")))
	    {
	      resId = getResourceId(KeypadLoader.decodeText(""), ResourceIds.ID);
	      if (resId == 0) {
	        NFilterLOG.i(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""));
	      }
	    }
	    else
	    {
	      resId = getResourceId(super.settings.getLayoutName().equals("") ? KeypadConfig.decodeString("") : super.settings.getLayoutName(), ResourceIds.ID);
	      if (resId == 0) {
	        NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""));
	      }
	    }
	    NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + resId);
	    if (!super.settings.isEditable()) {
	      container = ((ViewGroup)super.settings.getRootView());
	    } else {
	      container = ((ViewGroup)findViewById(resId));
	    }
	    // Moving the top margin up by the full window decor height places the container above the
	    // visible window.
	    if ((!super.settings.getHint().equals(KeypadLoader.decodeText(""))) && (super.settings.isOffscreen()))
	    {
	      ViewGroup.MarginLayoutParams localLayoutParams = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
	      localLayoutParams.topMargin = (-super.activity.getWindow().getDecorView().getHeight());
	      container.setLayoutParams(localLayoutParams);
	    }
	    NFilterLOG.i(KeypadConfig.decodeString(""), KeypadLoader.decodeText("") + super.secureInput);
	    boolean secure;
	    // The assignment inside the condition runs only when the hint check passes; in that case
	    // secure is true, so the container becomes non-clickable with a transparent background
	    // (0).
	    if (!super.settings.getHint().equals(KeypadConfig.decodeString("")) && (secure = super.secureInput))
	    {
	      container.setClickable(!secure);
	      container.setBackgroundColor(0);
	    }
	    else if (!super.settings.getHint().equals(KeypadLoader.decodeText("")))
	    {
	      // Reached when secureInput is false or the hint matches, and clickable is set to true
	      // only when secureInput is false.
	      boolean notSecure = super.secureInput;
	      if (!notSecure) {
	        container.setClickable(!notSecure);
	      }
	    }
	    // The container gets its own click listener only with round keys and no secure input.
	    if ((!super.secureInput) && (super.roundKeys)) {
	      container.setOnClickListener(new ContainerClickListener(this));
	    }
	}

	public static int getFocusedIndex(SecureKeyboardView this0)
	{
	     return this0.focusedIndex;
	}

	  /**
	   * Builds a new tool-tip view filling the container and adds it after removing earlier
	   * tool-tip children. When the container id resolves to 0 it logs, sends state 950 to the
	   * listeners and returns before container is touched, so container keeps its earlier value.
	   * The margin and click rules match setupContainer, and the container tag is kept in lastTag.
	   */
	  private void setupToolTip()
	  {
	    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    toolTipView = new NFilterToolTipView(context);
	    toolTipView.setLayoutParams(layoutParams);
	    int resId;
	    if (settings.getHint().equals(KeypadConfig.decodeString("")))
	    {
	      resId = getResourceId(KeypadLoader.decodeText(""), ResourceIds.ID);
	      if (resId == 0) {
	        NFilterLOG.i(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""));
	      }
	    }
	    else
	    {
	      resId = getResourceId(settings.getLayoutName().equals("") ? KeypadConfig.decodeString("") : settings.getLayoutName(), ResourceIds.ID);
	      if (resId == 0) {
	        NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""));
	      }
	    }
	    if (resId == 0)
	    {
	      NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + resId);
	      Log.e(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""));
	      sendKeyEvent(950);
	      return;
	    }
	    if (!settings.isEditable()) {
	      container = ((ViewGroup)settings.getRootView());
	    } else {
	      container = ((ViewGroup)findViewById(resId));
	    }
	    // Earlier tool-tip views are matched by their exact class before the new one is added.
	    for (int i = 0; i < container.getChildCount(); i++) {
	      if (container.getChildAt(i).getClass().equals(NFilterToolTipView.class)) {
	        container.removeView(container.getChildAt(i));
	      }
	    }
	    container.addView(toolTipView, layoutParams);
	    if ((!settings.getHint().equals(KeypadLoader.decodeText(""))) && (settings.isOffscreen()))
	    {
	      ViewGroup.MarginLayoutParams localLayoutParams = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
	      localLayoutParams.topMargin = (-activity.getWindow().getDecorView().getHeight());
	      container.setLayoutParams(localLayoutParams);
	    }
	    if (!settings.getHint().equals(KeypadConfig.decodeString("")))
	    {
	      boolean secure = super.secureInput;
	      if (secure) {
	        container.setClickable(!secure);
	        container.setBackgroundColor(0);
	      }
	    }
	    if ((!super.secureInput) && (super.roundKeys)) {
	      container.setOnClickListener(new ContainerClickListener(this));
	    }
	    lastTag = StringUtils.stringOrEmpty((String)container.getTag());
	    NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + lastTag);
	  }

	/**
	 * Closes the real and the fake popup and nulls both, so showPopup sees none open, then takes
	 * the tool-tip view off the container; container must not be null.
	 */
	private void dismissPopups()
	{
	    if (popupWindow != null)
	    {
	      popupWindow.dismiss();
	      popupWindow = null;
	    }
	    if (fakePopupWindow != null)
	    {
	      fakePopupWindow.dismiss();
	      fakePopupWindow = null;
	    }
	    removeToolTip();
	  }

	/**
	 * Clears each key image and empties its slot, so the next showKeyRows looks the buttons up
	 * again; a slot that is already null throws here.
	 */
	public void clearButtonImages()
	{
	    int i = buttons.length;
	    for (int j = 0; j < i; j++)
	    {
	      buttons[j].destroyDrawingCache();
	      buttons[j].setImageBitmap(null);
	      buttons[j] = null;
	    }
	}

	/**
	 * Starts with new empty buffers and resets the cursor to -1, dropping any input entered
	 * before.
	 */
	@Override
	public void onResume()
	{
	    keyBytes = new byte[maxInputLength];
	    keyLabels = new String[maxInputLength];
	    keyChars = new char[maxInputLength];
	    inputIndex = -1;
	}

	// Removes the last entered character.
	@Override
	public void onPause()
	{
	    try
	    {
	      // With nothing entered, only the empty-state notification is sent.
	      if (inputIndex > -1)
	      {
	        // A non-zero delete mode marks the change as a delete, which sendKeyEvent passes on
	        // until the next key press clears it.
	        if (super.settings.getDeleteMode() != 0) {
	          deleting = true;
	        }
	        byte[] arrayOfByte = keyBytes;
	        int j = inputIndex;
	        // Zeroes the last slot and steps the cursor back; for example inputIndex 3 clears
	        // position 3 and leaves 2, so three characters remain.
	        arrayOfByte[j] = 0;
	        keyChars[j] = '\0';
	        inputIndex = (j - 1);
	        // In non-simple mode the mask is rebuilt from the labels still in range and the
	        // validator input is reset before it is stored.
	        if (!super.settings.isSimpleMode())
	        {
	          String str = "";
	          for (int i = 0; i < inputIndex + 1; i++)
	          {
	            if (keyLabels[i] != null) {
	              str = str + keyLabels[i];
	            } else {
	              NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""));
	            }
	          }
	          super.validator.resetInput();
	          super.settings.setMask(str.getBytes());
	        }
	        sendKeyEvent(0L);
	        return;
	      }
	      sendKeyEvent(0L);
	    }
	    catch (Exception localException) {}
	}

	/**
	 * Returns false without changing anything when validate fails; otherwise it rebuilds the
	 * layout and returns true. The key order and container come first because setupTopBar and
	 * setupButtons search inside container, and the size fields are set before setupButtons
	 * because layoutButton reads keyHeight and layoutType.
	 */
	@Override
	public boolean needsRefresh(ScreenLayoutHelper metrics)
	{
	    if (!validate()) {
	      return false;
	    }
	    keyOrder = readKeyOrder();
	    if (super.settings.isToolTipMode() && toolTipEnabled) {
	      setupToolTip();
	    } else {
	      setupContainer();
	    }
	    // A non-zero settings width overrides the metrics item size as the key height; for example
	    // width 0 with item size 140 gives keyHeight 140.
	    keyHeight = super.settings.getWidth() == 0 ? metrics.getItemSize() : super.settings.getWidth();
	    keyWidth = metrics.getSpan();
	    keySpacing = metrics.getHalfSpan();
	    layoutType = metrics.orientation;
	    setupTopBar(metrics);
	    setupButtons();
	    // Redraws the current table with pendingRefresh false, so entered input is kept across a
	    // layout pass.
	    changeModeQuiet(modeNone);
	    // Runs the container step again after the keys are drawn, reapplying its margin and click
	    // rules.
	    setupContainer();
	    return true;
	}

	/**
	 * Detaches the click, touch and long-click listeners from the key and control buttons before
	 * the parent teardown, skipping empty key slots.
	 */
	@Override
	public void onDestroy()
	{
	    for (int i = 0; i < super.buttons.length; i++)
	    {
	      if (super.buttons[i] == null) continue;
	      super.buttons[i].setOnClickListener(null);
	      super.buttons[i].setOnTouchListener(null);
	    }
	    if (firstButton != null)
	    {
	      firstButton.setOnClickListener(null);
	      firstButton.setOnTouchListener(null);
	      firstButton.setOnLongClickListener(null);
	    }
	    if (secondButton != null) secondButton.setOnClickListener(null);
	    if (thirdButton != null) thirdButton.setOnClickListener(null);
	    if (fourthButton != null) fourthButton.setOnClickListener(null);
	    if (fifthButton != null) fifthButton.setOnClickListener(null);
	    if (shiftButton != null) shiftButton.setOnClickListener(null);
	    if (fifthButton != null) fifthButton.setOnLongClickListener(null);
	    super.onDestroy();
	}

	public static boolean isInputIncomplete(SecureKeyboardView this0)
	{
	     return this0.hasRemainingInput();
	}

	public static long getCurrentLayout(SecureKeyboardView this0)
	{
	     return this0.currentLayout;
	}

	// Stores the pressed key, encrypted, at the next input position.
	private void onKeyPressed(View paramView)
	{
	    if (!hasRemainingInput()) {
	      return;
	    }
	    deleting = false;
	    inputIndex += 1;
	    // Maps the key's tag to the label text of the current table; only its first byte is used
	    // below.
	    byte[] arrayOfByte = labelToBytes(paramView.getTag());
	    if (!super.settings.isSimpleMode())
	    {
	      NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""));
	      char keyChar = findKeyChar(paramView.getTag(), keyOrder);
	      // Takes two values from the validator, masked to 0..255: the number of the block to read
	      // and the offset inside it for the entered value.
	      byte[] rangeBytes = super.validator.getEncodedRange(1, 10);
	      int blockIndex = rangeBytes[0] & 0xFF;
	      int charIndex = rangeBytes[1] & 0xFF;
	      byte[] sessionBlockBytes = super.validator.readBlock(blockIndex);
	      // That one offset receives the entered value, either the label byte or the character
	      // from findKeyChar, depending on plainDataFlag.
	      sessionBlockBytes[charIndex] = (plainDataFlag ? arrayOfByte[0] : (byte)keyChar);
	      StringBuffer builder = new StringBuffer();
	      int position = 0;
	      while (position < sessionBlockBytes.length)
	      {
	        // Every other byte is folded into the range 33..126 by % 94 + 33; for example 200
	        // becomes 200 % 94 + 33 = 45, while the byte at charIndex is kept as it is.
	        int s = position == charIndex ? sessionBlockBytes[position] & 0xFF : (sessionBlockBytes[position] & 0xFF) % 94 + 33;
	        position++;
	        builder.append((char)s);
	      }
	      keyLabels[inputIndex] = builder.toString();
	    }
	    String pendingInput = "";
	    String padding = "";
	    int i = 0;
	    // Builds inputIndex % 16 copies of the padding text ahead of the character, and the byte
	    // kept below is the one at that same position, so the stored byte depends on the input
	    // position; for example index 18 uses two copies and keeps byte 2.
	    while (i < inputIndex % 16)
	    {
	      padding = padding + KeypadLoader.decodeText("");
	      i++;
	    }
	    keyBytes[inputIndex] = NFilterUtils.getInstance().nSaferEncrypt((padding + (char)arrayOfByte[0]).getBytes())[inputIndex % 16];
	    if ((toolTipView != null) && (toolTipEnabled)) {
	      toolTipView.invalidate();
	    }
	    if (!super.settings.isSimpleMode())
	    {
	      // The mask is rebuilt from every label entered so far, in input order.
	      for (i = 0; i < inputIndex + 1; i++)
	      {
	        if (!keyLabels[i].equals(null)) {
	          pendingInput = pendingInput + keyLabels[i];
	        } else {
	          NFilterLOG.i(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""));
	        }
	      }
	      super.settings.setMask(pendingInput.getBytes());
	    }
	    sendKeyEvent(0L);
	}

	public static void closeToolTip(SecureKeyboardView secureKeyboardView)
	{
	    secureKeyboardView.removeToolTip();
	}

	public static void dispatchState(SecureKeyboardView secureKeyboardView, long state)
	{
	     secureKeyboardView.sendKeyEvent(state);
	}

	public static boolean isCapsLock(SecureKeyboardView this0)
	{
	     return this0.capsLock;
	}

	/**
	 * Sizes the optional top bar and its four buttons, then sets the key size fields again. A
	 * button's default height is the item size less a seventh, for example 140 - 20 = 120, and its
	 * default width is twice the status bar height when an activity is used, otherwise 0. Size
	 * strings from the settings are split and parsed as width then height, so a malformed string
	 * throws from Integer.parseInt or the array index.
	 */
	private void setupTopBar(ScreenLayoutHelper metrics)
	{
	    metrics.getSpan();
	    int keyboardHeight = metrics.getItemSize();
	    int buttonHeight = keyboardHeight - keyboardHeight / 7;
	    int buttonWidth;
	    if (super.usesActivity) {
	      buttonWidth = NFilterUtils.getStatusBarHeight(super.activity) * 2;
	    } else {
	      buttonWidth = 0;
	    }
	    View topBar;
	    if (!super.settings.isEditable()) {
	      topBar = (RelativeLayout)container.findViewById(super.resources.getIdentifier(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""), super.packageName));
	    } else {
	      topBar = (RelativeLayout)findViewByName(KeypadConfig.decodeString(""));
	    }
	    if (topBar != null)
	    {
	      // With height disabled the whole bar is hidden and none of its buttons are wired.
	      if (!super.heightEnabled) {
	        topBar.setVisibility(8);
	      }
	      else
	      {
	        // The bar height is set only when the settings are not active and an activity is used;
	        // a last-key value of 0 means twice the status bar height.
	        if (!super.settings.isActive() && super.usesActivity)
	        {
	          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)topBar.getLayoutParams();
	          layoutParams.height = super.settings.getLastKey() == 0 ? NFilterUtils.getStatusBarHeight(super.activity) * 2 : super.settings.getLastKey();
	          topBar.setLayoutParams(layoutParams);
	        }
	        ImageButton button;
	        if (!super.settings.isEditable()) {
	          button = (ImageButton)container.findViewById(super.resources.getIdentifier(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), super.packageName));
	        } else {
	          button = (ImageButton)findViewByName(KeypadLoader.decodeText(""));
	        }
	        if (button != null)
	        {
	          button.setOnClickListener(new FirstTopButtonListener(this));
	          if (super.settings.getFirstButtonSize() == null) {
	            sizeButton(button, buttonWidth, buttonHeight);
	          } else {
	            String[] size = super.settings.getFirstButtonSize().split(KeypadConfig.decodeString(""));
	            sizeButton(button, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
	          }
	        }
	        ImageButton button1;
	        if (!super.settings.isEditable()) {
	          button1 = (ImageButton)container.findViewById(super.resources.getIdentifier(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), super.packageName));
	        } else {
	          button1 = (ImageButton)findViewByName(KeypadLoader.decodeText(""));
	        }
	        if (button1 != null)
	        {
	          button1.setOnClickListener(new SecondTopButtonListener(this));
	          if (super.settings.getSecondButtonSize() == null) {
	            sizeButton(button1, buttonWidth, buttonHeight);
	          } else {
	            String[] size = super.settings.getSecondButtonSize().split(KeypadConfig.decodeString(""));
	            sizeButton(button1, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
	          }
	        }
	        ImageButton button2;
	        if (!super.settings.isEditable()) {
	          button2 = (ImageButton)container.findViewById(super.resources.getIdentifier(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), super.packageName));
	        } else {
	          button2 = (ImageButton)findViewByName(KeypadLoader.decodeText(""));
	        }
	        if (button2 != null)
	        {
	          button2.setOnClickListener(new JkClickListener(this));
	          if (super.settings.getThirdButtonSize() == null) {
	            // This button is 1.5 times as wide; for example a default width of 100 becomes
	            // 150.
	            sizeButton(button2, (int)(buttonWidth * 1.5), buttonHeight);
	          } else {
	            String[] size = super.settings.getThirdButtonSize().split(KeypadConfig.decodeString(""));
	            sizeButton(button2, (int)(Integer.parseInt(size[0]) * 1.5), Integer.parseInt(size[1]));
	          }
	        }
	        ImageButton button3;
	        if (!super.settings.isEditable()) {
	          button3 = (ImageButton)container.findViewById(super.resources.getIdentifier(KeypadLoader.decodeText(""), KeypadConfig.decodeString(""), super.packageName));
	        } else {
	          button3 = (ImageButton)findViewByName(KeypadLoader.decodeText(""));
	        }
	        if (button3 != null)
	        {
	          button3.setOnClickListener(new FourthTopButtonListener(this));
	          if (super.settings.getThirdButtonSize() == null) {
	            sizeButton(button3, buttonWidth, buttonHeight);
	          } else {
	            String[] size = super.settings.getThirdButtonSize().split(KeypadConfig.decodeString(""));
	            sizeButton(button3, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
	          }
	        }
	      }
	    }
	    keyHeight = super.settings.getWidth() == 0 ? metrics.getItemSize() : super.settings.getWidth();
	    keyWidth = metrics.getSpan();
	    keySpacing = metrics.getHalfSpan();
	}

	/**
	 * Post-increment, so the caller receives the index from before the increase.
	 */
	public static int incrementInputIndex(SecureKeyboardView this0)
	{
	     return this0.inputIndex++;
	}

	public static int setFocusedIndex(SecureKeyboardView this0, int index)
	{
	     this0.focusedIndex = index;
	     return index;
	}

	public static long getKeyboardMode(SecureKeyboardView this0)
	{
	     return this0.keyboardMode;
	}

	public static GestureDetector getGestureDetector(SecureKeyboardView this0)
	{
	     return this0.gestureDetector;
	}

	public static ViewGroup getContainer(SecureKeyboardView this0)
	{
	     return this0.container;
	}

	public static NFilterToolTipView getToolTipView(SecureKeyboardView this0)
	{
	     return this0.toolTipView;
	}

	public static void dismissPopupsOf(SecureKeyboardView secureKeyboardView)
	{
	    secureKeyboardView.dismissPopups();
	}

	public static void changeModeQuietOf(SecureKeyboardView secureKeyboardView, long mode)
	{
	    secureKeyboardView.changeModeQuiet(mode);
	}

	public static void changeModeOf(SecureKeyboardView secureKeyboardView, long mode, boolean refresh)
	{
	    secureKeyboardView.changeMode(mode, refresh);
	}

	public static void onKeyPressedOf(SecureKeyboardView secureKeyboardView, View view)
	{
	    secureKeyboardView.onKeyPressed(view);
	}

	public static void showPopupOf(SecureKeyboardView secureKeyboardView, View view, int cell, boolean fake)
	{
	    secureKeyboardView.showPopup(view, cell, fake);
	}

	public static void showToolTipNoSecondaryOf(SecureKeyboardView secureKeyboardView, int[] keyInfo, int[] position)
	{
	    secureKeyboardView.showToolTipNoSecondary(keyInfo, position);
	}

	public static void showToolTipOf(SecureKeyboardView secureKeyboardView, int[] keyInfo, int[] fakeKeyInfo, int[] position)
	{
	    secureKeyboardView.showToolTip(keyInfo, fakeKeyInfo, position);
	}

	public static boolean isToolTipEnabled(SecureKeyboardView this0)
	{
	     return this0.toolTipEnabled;
	}

	public static boolean setCapsLock(SecureKeyboardView this0, boolean enabled)
	{
	     this0.capsLock = enabled;
	     return enabled;
	}

	public static byte[] getKeyBytes(SecureKeyboardView this0)
	{
	     return this0.keyBytes;
	}

	public static int[] getButtonPositionOf(SecureKeyboardView secureKeyboardView, View view)
	{
	    return secureKeyboardView.getButtonPosition(view);
	}

	public static int[] computeKeyInfoOf(SecureKeyboardView secureKeyboardView, View view, int cell)
	{
	    return secureKeyboardView.computeKeyInfo(view, cell);
	}

	public static int[] computeToolTipInfoOf(SecureKeyboardView secureKeyboardView, View anchorView, View targetView)
	{
	    return secureKeyboardView.computeToolTipInfo(anchorView, targetView);
	}

	/**
	 * True until the cursor reaches the last slot; for example with a maximum of 6, it turns false
	 * at inputIndex 5.
	 */
	private boolean hasRemainingInput()
	{
	    return maxInputLength != inputIndex + 1;
	}

	public static String[] getKeyLabels(SecureKeyboardView this0)
	{
	     return this0.keyLabels;
	}

	/**
	 * Dismisses popups first so none stay tied to old key positions, then runs the same setup as
	 * needsRefresh, which reads the key order and container once more.
	 */
	@Override
	public void onLayout(ScreenLayoutHelper metrics)
	{
	    dismissPopups();
	    keyOrder = readKeyOrder();
	    if (super.settings.isToolTipMode() && toolTipEnabled) {
	      setupToolTip();
	    } else {
	      setupContainer();
	    }
	    needsRefresh(metrics);
	}

	/**
	 * Picks the bubble background name from the screen side (1 for the left edge, 2 for the right,
	 * anything else for centred) and from whether the type code equals 2, giving six possible
	 * names.
	 */
	private String pickResourceName(int paramInt1, int paramInt2)
	  {
	    if (paramInt1 != 1)
	    {
	      if (paramInt1 != 2)
	      {
	        return paramInt2 == 2 ? KeypadLoader.decodeText("") : KeypadConfig.decodeString("");
	      }
	      return paramInt2 == 2 ? KeypadLoader.decodeText("") : KeypadConfig.decodeString("");
	    }
	    return paramInt2 == 2 ? KeypadLoader.decodeText("") : KeypadConfig.decodeString("");
	}

	/**
	 * Shows the tool-tip view over the pressed key and, when given, over a second key. keyInfo
	 * holds a drawable id and a type code; position holds x, y, width, height and edge for the
	 * main bubble at 0 to 4, and the same for the second bubble at 5 to 9. If adding the view
	 * throws, it is removed and added again.
	 */
	private void showToolTip(int[] paramArrayOfInt1, int[] paramArrayOfInt2, int[] paramArrayOfInt3)
	  {
	    try
	    {
	      toolTipView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
	      container.addView(toolTipView, new ViewGroup.LayoutParams(-1, -1));
	    }
	    catch (Exception localException)
	    {
	      container.removeView(toolTipView);
	      toolTipView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
	      container.addView(toolTipView, new ViewGroup.LayoutParams(-1, -1));
	    }
	    toolTipView.invalidate();
	    int i = paramArrayOfInt1[0];
	    int j = paramArrayOfInt1[1];
	    toolTipView.setVisibility(0);
	    toolTipView.setResourceID(i);
	    toolTipView.setResourceType(j);
	    int k = paramArrayOfInt3[2];
	    int m = paramArrayOfInt3[1];
	    int n = paramArrayOfInt3[3];
	    toolTipView.setX(paramArrayOfInt3[0]);
	    toolTipView.setY(paramArrayOfInt3[1]);
	    toolTipView.setBitmapWidth(paramArrayOfInt3[2]);
	    toolTipView.setBitmapHeight(paramArrayOfInt3[3]);
	    int mArrIntLength;
	    // Without second-key data the fake fields are set to 0, leaving the fake type and sizes as
	    // they were.
	    if (paramArrayOfInt2 != null)
	    {
	      mArrIntLength = paramArrayOfInt2[0];
	      int i1 = paramArrayOfInt2[1];
	      toolTipView.setFakeResourceID(mArrIntLength);
	      toolTipView.setFakeResourceType(i1);
	      toolTipView.setFakeX(paramArrayOfInt3[5]);
	      toolTipView.setFakeY(paramArrayOfInt3[6]);
	      String mArrStrLength = pickResourceName(paramArrayOfInt3[7], i1);
	      mArrIntLength = super.resources.getIdentifier(mArrStrLength, KeypadLoader.decodeText(""), super.packageName);
	      toolTipView.setFakeBgResourceID(mArrIntLength);
	      toolTipView.setFakeBitmapWidth(paramArrayOfInt3[8]);
	      toolTipView.setFakeBitmapHeight(paramArrayOfInt3[9]);
	    }
	    else
	    {
	      toolTipView.setFakeResourceID(0);
	      toolTipView.setFakeX(0);
	      toolTipView.setFakeY(0);
	      toolTipView.setFakeBgResourceID(0);
	    }
	    String str = pickResourceName(paramArrayOfInt3[4], j);
	    mArrIntLength = super.resources.getIdentifier(str, KeypadConfig.decodeString(""), super.packageName);
	    toolTipView.setBgResourceID(mArrIntLength);
	}

	/**
	 * Recycles every key and control button view, empties the key array and clears the container
	 * listeners; release runs in the finally block, so it also runs when an exception ends the
	 * work early.
	 */
	@Override
	public void destroy()
	{
	    try
	    {
	      int localNFilterMultiButtonArray = super.buttons.length;
	      for (int i = 0; i < localNFilterMultiButtonArray; i++)
	      {
	        recycleView(super.buttons[i]);
	        super.buttons[i] = null;
	      }
	      super.buttons = null;
	      recycleView(firstButton);
	      recycleView(secondButton);
	      recycleView(thirdButton);
	      recycleView(fourthButton);
	      recycleView(fifthButton);
	      recycleView(shiftButton);
	      recycleView(fifthButton);
	      container.setOnClickListener(null);
	      container.setOnTouchListener(null);
	      container.setOnLongClickListener(null);
	      container.setAnimation(null);
	    }
	    catch (Exception localException)
	    {
	      return;
	    }
	    finally
	    {
	      release();
	    }
	}

	/**
	 * Draws a mode with pendingRefresh false, so the entered input is kept.
	 */
	private void changeModeQuiet(long paramInt)
	{
	    changeMode(paramInt, false);
	}

	/**
	 * Reads a 37-byte block and widens each byte to 0..255. When the first read returns null, it
	 * makes a new resolver and reads again, up to five tries; if all five fail the result is all
	 * zeros.
	 */
	private int[] loadKeyOrder()
	{
	    byte[] arrayOfByte = super.validator.getBlockCopy(37);
	    int[] arrayOfInt1 = new int[37];
	    int mArrStrLength;
	    if (arrayOfByte == null)
	    {
	      mArrStrLength = 0;
	      while (mArrStrLength < 5)
	      {
	        super.validator = new LogMessageResolver(super.activity);
	        arrayOfByte = super.validator.getBlockCopy(37);
	        if (arrayOfByte != null)
	        {
	          mArrStrLength = 0;
	          int[] arrayOfInt2 = arrayOfInt1;
	          for (;;)
	          {
	            if (mArrStrLength >= arrayOfByte.length) {
	              return arrayOfInt2;
	            }
	            arrayOfInt2[mArrStrLength] = (0xFF & arrayOfByte[mArrStrLength]);
	            mArrStrLength++;
	          }
	        }
	        mArrStrLength++;
	      }
	      return arrayOfInt1;
	    }
	    mArrStrLength = 0;
	    for (;;)
	    {
	      if (mArrStrLength >= arrayOfByte.length) {
	        return arrayOfInt1;
	      }
	      arrayOfInt1[mArrStrLength] = (0xFF & arrayOfByte[mArrStrLength]);
	      mArrStrLength++;
	    }
	}

	private void showToolTipNoSecondary(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
	{
	    showToolTip(paramArrayOfInt1, null, paramArrayOfInt2);
	}

	/**
	 * In portrait on a phone with no width override it returns without changes. A size of 0 keeps
	 * the current width or height. With the last argument false, side margins of 0.5dp (portrait)
	 * or 1dp (other layouts) are added.
	 */
	private void layoutButton(ImageButton paramNFilterMultiButton, int paramInt1, int paramInt2, boolean paramBoolean)
	{
	    if ((!NFilterUtils.isTablet(super.context)) && (layoutType == 1))
	    {
	      if (super.settings.getWidth() == 0) {
	        return;
	      }
	    }
	    ViewGroup.MarginLayoutParams localNFilterMultiLayoutParams = (ViewGroup.MarginLayoutParams)paramNFilterMultiButton.getLayoutParams();
	    if (paramInt1 != 0) {
	      localNFilterMultiLayoutParams.width = paramInt1;
	    }
	    if (paramInt2 != 0) {
	      localNFilterMultiLayoutParams.height = paramInt2;
	    }
	    if (!paramBoolean) {
	      if (layoutType == 1) {
	        localNFilterMultiLayoutParams.leftMargin = ((int)NFilterUtils.convertDpToPixel(0.5F, super.context));
	        localNFilterMultiLayoutParams.rightMargin = ((int)NFilterUtils.convertDpToPixel(0.5F, super.context));
	      } else {
	        localNFilterMultiLayoutParams.leftMargin = ((int)NFilterUtils.convertDpToPixel(1.0F, super.context));
	        localNFilterMultiLayoutParams.rightMargin = ((int)NFilterUtils.convertDpToPixel(1.0F, super.context));
	      }
	    }
	    paramNFilterMultiButton.setLayoutParams(localNFilterMultiLayoutParams);
	}

	/**
	 * Moves an open popup to twice the key's width and 2.5 times its height, above the key; for
	 * example a 60 by 80 key gives 120 by 200 at offset -30, -200.
	 */
	private void updatePopup(View paramView)
	{
	    if (popupWindow != null)
	    {
	      int mArrIntLength = paramView.getWidth() * 2;
	      int mArrStrLength = (int)(paramView.getHeight() * 2.5D);
	      popupWindow.update(paramView, -(mArrIntLength / 4), -mArrStrLength, mArrIntLength, mArrStrLength);
	    }
	}

	/**
	 * Leaves the button untouched when the settings are active.
	 */
	private void sizeButton(ImageButton paramView, int paramInt1, int paramInt2)
	{
	    if (super.settings.isActive()) {
	      return;
	    }
	    ViewGroup.LayoutParams localLayoutParams = paramView.getLayoutParams();
	    localLayoutParams.width = paramInt1;
	    localLayoutParams.height = paramInt2;
	    paramView.setLayoutParams(localLayoutParams);
	}

	// Resolves the requested mode against the current layout and redraws the keys.
	private void changeMode(long paramLong, boolean paramBoolean)
	{
	    // Layout modes 1 and 2 first rewrite non-number requests. In mode 2 a special request
	    // switches to shifted letters and becomes a plain redraw, for example numbers plus special
	    // gives shifted letters; a plain letters layout in mode 2 also moves to shifted letters.
	    // In mode 1, from numbers or letters, the request becomes special on the letters table.
	    if (paramLong != modeNumbers)
	    {
	      if ((super.settings.getLayoutMode() == 2) && (currentLayout == modeNumbers) && (paramLong == modeSpecial))
	      {
	        currentLayout = modeLettersShift;
	        paramLong = modeNone;
	      }
	      else if ((super.settings.getLayoutMode() == 2) && (paramLong == modeSpecial))
	      {
	        currentLayout = modeLettersShift;
	        paramLong = modeNone;
	      }
	      else if ((super.settings.getLayoutMode() == 2) && (currentLayout == modeLetters))
	      {
	        currentLayout = modeLettersShift;
	      }
	      else if ((super.settings.getLayoutMode() == 1) && (currentLayout == modeNumbers) && (paramLong == modeSpecial))
	      {
	        currentLayout = modeLetters;
	        paramLong = modeSpecial;
	      }
	      else if ((super.settings.getLayoutMode() == 1) && (currentLayout == modeLetters))
	      {
	        currentLayout = modeLetters;
	        paramLong = modeSpecial;
	      }
	    }
	    String str1 = "";
	    String[][] arrayOfString = null;
	    int i = super.settings.getModeButtonType();
	    boolean bool;
	    // The second step picks the label table, the image name prefix, keyboardType and bool,
	    // which tells showKeyRows whether to re-lay the keys and draw new gaps.
	    if (paramLong != modeNumbers)
	    {
	      int type = typeLowercase;
	      // A special request returns to lowercase letters from letters, shifted letters or
	      // numbers.
	      if (paramLong == modeSpecial)
	      {
	        long layout = currentLayout;
	        if ((layout == modeLetters) || (layout == modeLettersShift))
	        {
	          currentLayout = modeLetters;
	          arrayOfString = lettersLayout;
	          str1 = KeypadLoader.decodeText("");
	          keyboardType = typeLowercase;
	          bool = true;
	        }
	        else if (layout == modeNumbers)
	        {
	          currentLayout = modeLetters;
	          arrayOfString = lettersLayout;
	          str1 = KeypadConfig.decodeString("");
	          keyboardType = typeLowercase;
	          bool = true;
	        }
	        else
	        {
	          bool = true;
	        }
	      }
	      else if (paramLong == modeSymbolsToggle)
	      {
	        bool = false;
	        long layout = currentLayout;
	        if ((layout == modeLetters) || (layout == modeLettersShift))
	        {
	          long next;
	          if (layout == modeLetters) {
	            next = modeLettersShift;
	          } else {
	            next = modeLetters;
	          }
	          currentLayout = next;
	          if (next == modeLetters) {
	            arrayOfString = lettersLayout;
	          } else if (altLayoutEnabled) {
	            arrayOfString = symbolsLayout;
	          } else {
	            arrayOfString = shiftLayout;
	          }
	          if (next != modeLetters) {
	            if (altLayoutEnabled) {
	              type = typeSymbols2002;
	            } else {
	              type = typeSymbols2001;
	            }
	          }
	          keyboardType = type;
	          str1 = next == modeLetters ? KeypadLoader.decodeText("") : KeypadConfig.decodeString("");
	        }
	      }
	      else if (paramLong == modeNone)
	      {
	        long layout = currentLayout;
	        if ((layout == modeLetters) || (layout == modeLettersShift))
	        {
	          if (layout == modeLetters) {
	            arrayOfString = lettersLayout;
	          } else if (altLayoutEnabled) {
	            arrayOfString = symbolsLayout;
	          } else {
	            arrayOfString = shiftLayout;
	          }
	          if (layout != modeLetters) {
	            if (altLayoutEnabled) {
	              type = typeSymbols2002;
	            } else {
	              type = typeSymbols2001;
	            }
	          }
	          keyboardType = type;
	          str1 = layout == modeLetters ? KeypadLoader.decodeText("") : KeypadConfig.decodeString("");
	          bool = true;
	        }
	        else
	        {
	          if (layout == modeNumbers)
	          {
	            arrayOfString = numbersLayout;
	            str1 = KeypadLoader.decodeText("");
	            keyboardType = typeNumeric;
	          }
	          bool = true;
	        }
	      }
	      else
	      {
	        bool = true;
	      }
	    }
	    else
	    {
	      // Mode button type 2 does not switch to numbers; it redraws the current table instead,
	      // and the null table left here makes the later showKeyRows call only log.
	      if (i != 2)
	      {
	        currentLayout = modeNumbers;
	        arrayOfString = numbersLayout;
	        str1 = KeypadConfig.decodeString("");
	        keyboardType = typeNumeric;
	      }
	      else
	      {
	        changeModeQuiet(modeNone);
	      }
	      bool = true;
	    }
	    // The shift image shows whether shifted letters are on; the other branch catches the
	    // exception thrown when the shift button was not found.
	    if (currentLayout == modeLettersShift) {
	      if (shiftButton != null) shiftButton.setImageResource(getResourceId(KeypadConfig.decodeString(""), ResourceIds.DRAWABLE));
	    } else {
	      try
	      {
	        shiftButton.setImageResource(getResourceId(KeypadLoader.decodeText(""), ResourceIds.DRAWABLE));
	      }
	      catch (Exception localException) {}
	    }
	    // showKeyRows reads this flag once the keys are drawn.
	    pendingRefresh = paramBoolean;
	    showKeyRows(arrayOfString, str1, bool);
	}

	/**
	 * In non-editable mode names are looked up inside the container, not through the parent.
	 */
	@Override
	public View findViewByName(String paramString)
	{
	    if (!super.settings.isEditable()) {
	      return container.findViewById(super.resources.getIdentifier(paramString, KeypadLoader.decodeText(""), super.packageName));
	    }
	    return super.findViewByName(paramString);
	  }

	  /**
	   * Closes popups, optionally sends ACTION_CANCEL (3) to each key so none stays pressed,
	   * zeroes and nulls the label and byte buffers, nulls the button array and then runs the
	   * parent release.
	   */
	  @Override
	  public void release()
	  {
	    dismissPopups();
	    if (super.buttons != null) {
	      KeypadConfig keyboardSettings = super.settings;
	      if ((keyboardSettings != null) && (keyboardSettings.isCancelTouchOnRelease())) {
	        for (int mArrStrLength = 0; mArrStrLength < super.buttons.length; mArrStrLength++)
	        {
	          MotionEvent localMotionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 3, 0.0F, 0.0F, 0);
	          super.buttons[mArrStrLength].dispatchTouchEvent(localMotionEvent);
	        }
	      }
	    }
	    int i = keyLabels.length;
	    for (int k = 0; k < i; k++) {
	      keyLabels[k] = null;
	    }
	    int j = keyBytes.length;
	    for (int m = 0; m < j; m++) {
	      keyBytes[m] = 0;
	    }
	    keyLabels = null;
	    keyBytes = null;
	    super.buttons = null;
	    encodedName = null;
	    super.release();
	  }

	  /**
	   * Widens a 95-byte validator block to values 0..255; if the block is shorter, the remaining
	   * entries stay 0.
	   */
	  private int[] readKeyOrder()
	  {
	    int[] arrayOfInt = new int[keyCount];
	    byte[] arrayOfByte = super.validator.fetchBlock(keyCount);
	    for (int i = 0;; i++)
	    {
	      if (i >= arrayOfByte.length) {
	        return arrayOfInt;
	      }
	      arrayOfInt[i] = (0xFF & arrayOfByte[i]);
	    }
	  }

	  /**
	   * A sample size of 2 halves each bitmap side, so decoded images have a quarter of the
	   * pixels.
	   */
	  private BitmapFactory.Options createBitmapOptions()
	  {
	    BitmapFactory.Options localOptions = new BitmapFactory.Options();
	    localOptions.inSampleSize = 2;
	    localOptions.inPurgeable = true;
	    localOptions.inDither = true;
	    return localOptions;
	  }

	  /**
	   * Turns the running button index into the code stored in the key's tag, by keyboard type.
	   * For example lowercase k 0 gives 1; numeric k 20 gives 83, and k 33 is folded to 35 - 33 =
	   * 2 and gives 65; symbol type 2001 gives 68 for k 5 and 42 for k 15; type 2002 gives 6 for k
	   * 5; any other type gives 0.
	   */
	  private int encodeKeyValue(int raw) {
	    int type = keyboardType;
	    if (type != typeLowercase) {
	      if (type != typeNumeric) {
	        if (type != typeSymbols2001) {
	          if (type != typeSymbols2002) {
	            return 0;
	          }
	          if (raw < 11) {
	            return raw + 1;
	          }
	          return raw + 27;
	        }
	        if (raw < 11) {
	          return raw + 63;
	        }
	        return raw + 27;
	      }
	      if (raw > 31) {
	        raw = 35 - raw;
	      }
	      return raw + 63;
	    }
	    return raw + 1;
	  }

	  /**
	   * Splits the tag and reads its first two parts as row and key index in the current table; a
	   * tag whose last part matches one value returns fixed bytes, and any layout other than the
	   * three tables returns null.
	   */
	  private byte[] labelToBytes(Object paramObject)
	  {
	    String[] arrayOfString = ((String)paramObject).split(KeypadConfig.decodeString(""));
	    if (arrayOfString[(-1 + arrayOfString.length)].equals(KeypadLoader.decodeText(""))) {
	      return KeypadConfig.decodeString("").getBytes();
	    }
	    if (currentLayout == modeLetters) {
	      return lettersLayout[Integer.parseInt(arrayOfString[0])][Integer.parseInt(arrayOfString[1])].getBytes();
	    }
	    if (currentLayout == modeLettersShift)
	    {
	      if (altLayoutEnabled) {
	        return symbolsLayout[Integer.parseInt(arrayOfString[0])][Integer.parseInt(arrayOfString[1])].getBytes();
	      }
	      return shiftLayout[Integer.parseInt(arrayOfString[0])][Integer.parseInt(arrayOfString[1])].getBytes();
	    }
	    if (currentLayout == modeNumbers) {
	      return numbersLayout[Integer.parseInt(arrayOfString[0])][Integer.parseInt(arrayOfString[1])].getBytes();
	    }
	    return null;
	  }

	  /**
	   * Asks the validator for a block from the two arguments, widens each byte to 0..255 and
	   * sorts the result ascending; showKeyRows passes the gap count and twice the row's key
	   * count.
	   */
	  private int[] sortedRandomValues(int paramInt1, int paramInt2)
	  {
	    byte[] arrayOfByte = super.validator.getBlockRange(paramInt1, paramInt2);
	    int[] arrayOfInt = new int[arrayOfByte.length];
	    for (int i = 0;; i++)
	    {
	      if (i >= arrayOfByte.length)
	      {
	        Arrays.sort(arrayOfInt);
	        return arrayOfInt;
	      }
	      arrayOfInt[i] = (0xFF & arrayOfByte[i]);
	    }
	  }

	  /**
	   * Recycles a bitmap image and detaches the drawable's callback; the button must have a
	   * drawable, or this throws.
	   */
	  private void recycleButton(ImageButton paramNFilterMultiButton)
	  {
	    Drawable localDrawable = paramNFilterMultiButton.getDrawable();
	    if ((localDrawable instanceof BitmapDrawable))
	    {
	      Bitmap localBitmap = ((BitmapDrawable)localDrawable).getBitmap();
	      localBitmap.recycle();
	    }
	    localDrawable.setCallback(null);
	  }

	  /**
	   * Joins paramInt entries chosen with Math.random(); the index runs from 0 to length - 2,
	   * which is 0 to 26 for the 28-entry pool.
	   */
	  private String randomString(int paramInt)
	  {
	    String str = "";
	    int i = 0;
	    for (;;)
	    {
	      if (i >= paramInt) {
	        return str;
	      }
	      int j = (int)(Math.random() * (-1 + randomChars.length));
	      if (str.equals("")) {
	        str = randomChars[j];
	      } else {
	        str = str + randomChars[j];
	      }
	      i++;
	    }
	  }

	  /**
	   * Finds the image for one key: the prefix plus the button index in the number table,
	   * otherwise the prefix plus the letter label at that row and column. When no resource is
	   * found, letter tables try fallback names for button indexes below 11 only, with fixed names
	   * for buttons 5 and 10; other cases use id 0, which clears the image.
	   */
	  private void setButtonImage(String[][] iconSource, String resourcePrefix, int buttonIndex, int row, int column)
	  {
	    if (iconSource == null)
	    {
	      NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + resourcePrefix);
	      return;
	    }
	    String resourceName;
	    if (currentLayout == modeNumbers) {
	      resourceName = resourcePrefix + buttonIndex;
	    } else {
	      resourceName = resourcePrefix + lettersLayout[row][column];
	    }
	    ResourceIds drawable = ResourceIds.DRAWABLE;
	    int resId = getResourceId(resourceName, drawable);
	    if (resId <= 0)
	    {
	      try
	      {
	        long layout = currentLayout;
	        if ((layout != modeLetters) && (layout != modeLettersShift) || (buttonIndex >= 11))
	        {
	          resId = 0;
	        }
	        else
	        {
	          if ((layout != modeLetters) && ((layout != modeLettersShift) || (!altLayoutEnabled))) {
	            resourceName = KeypadConfig.decodeString("");
	          } else {
	            resourceName = KeypadLoader.decodeText("");
	          }
	          int fallbackId;
	          if ((currentLayout == modeLettersShift) && (!altLayoutEnabled))
	          {
	            if (buttonIndex == 5) {
	              fallbackId = getResourceId(KeypadConfig.decodeString(""), drawable);
	            } else if (buttonIndex == 10) {
	              fallbackId = getResourceId(KeypadLoader.decodeText(""), drawable);
	            } else {
	              fallbackId = getResourceId(resourceName + buttonIndex, drawable);
	            }
	          }
	          else if (buttonIndex == 10)
	          {
	            fallbackId = getResourceId(KeypadLoader.decodeText(""), drawable);
	          }
	          else
	          {
	            fallbackId = getResourceId(resourceName + iconSource[row][buttonIndex], drawable);
	          }
	          if (fallbackId <= 0)
	          {
	            NFilterLOG.i(KeypadConfig.decodeString(""), KeypadLoader.decodeText("") + resourceName + iconSource[row][column]);
	            Log.e(KeypadConfig.decodeString(""), KeypadLoader.decodeText("") + resourceName + iconSource[row][column]);
	          }
	          resId = fallbackId;
	        }
	      }
	      catch (Exception localException)
	      {
	        Log.e(KeypadConfig.decodeString(""), KeypadLoader.decodeText("") + resourceName + iconSource[row][column] + KeypadConfig.decodeString("") + localException.getMessage());
	      }
	    }
	    try
	    {
	      super.buttons[buttonIndex].setImageResource(resId);
	      return;
	    }
	    catch (OutOfMemoryError localOutOfMemoryError)
	    {
	      System.gc();
	      Log.e(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + localOutOfMemoryError.getMessage());
	      Log.d(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + Debug.getNativeHeapSize());
	      Log.d(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + Debug.getNativeHeapFreeSize());
	      Log.d(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + Debug.getNativeHeapAllocatedSize());
	      Log.d(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + Runtime.getRuntime().totalMemory() / 1048576L + KeypadLoader.decodeText(""));
	      Log.d(KeypadConfig.decodeString(""), KeypadLoader.decodeText("") + Runtime.getRuntime().maxMemory() / 1048576L + KeypadConfig.decodeString(""));
	      Log.d(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + Runtime.getRuntime().freeMemory() / 1048576L + KeypadLoader.decodeText(""));
	      Log.d(KeypadConfig.decodeString(""), KeypadLoader.decodeText("") + Runtime.getRuntime().freeMemory());
	      Log.d(KeypadConfig.decodeString(""), KeypadLoader.decodeText("") + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L + KeypadConfig.decodeString(""));
	      return;
	    }
	    catch (Exception localException)
	    {
	      Log.e(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + resourceName + iconSource[row][column] + KeypadLoader.decodeText("") + localException.getMessage());
	      return;
	    }
	  }

	  /**
	   * Same as computeToolTipInfo with no second key, so only indexes 0 to 4 of the result are
	   * filled.
	   */
	  private int[] getButtonPosition(View paramView)
	  {
	    return computeToolTipInfo(paramView, null);
	  }

	  /**
	   * Reads the last tag part as a 1-based index and finds where that value sits in the mapping;
	   * that position plus 33 is the character. For example a tag ending in 5 looks for 4, and if
	   * mapping[12] is 4 the result is 45.
	   */
	  private char findKeyChar(Object tagObject, int[] mapping) {
	    String[] parts = ((String)tagObject).split(KeypadLoader.decodeText(""));
	    int index = Integer.parseInt(parts[parts.length - 1]) - 1;
	    int code = -1;
	    for (int i = 0; i < mapping.length; ++i) {
	      if (mapping[i] == index) {
	        code = i;
	        break;
	      }
	    }
	    code += 33;
	    return (char)code;
	  }

	  /**
	   * Builds the popup image id and type code for a key: the prefix depends on the layout and on
	   * whether the cell is above 9, the name is the prefix plus either the cell number or the
	   * lowercased key label, and the type code is 1 or 2 for certain prefixes and 0 for the rest.
	   */
	  private int[] computeKeyInfo(View view, int cell) {
	    String layoutPrefix;
	    if (currentLayout == modeLetters) {
	      layoutPrefix = (cell > 9) ? KeypadLoader.decodeText("")
	                                       : KeypadConfig.decodeString("");
	    } else if (currentLayout == modeLettersShift) {
	      if (altLayoutEnabled) {
	        layoutPrefix = (cell <= 9) ? KeypadConfig.decodeString("")
	                                           : KeypadLoader.decodeText("");
	      } else {
	        layoutPrefix = (cell <= 9) ? KeypadConfig.decodeString("")
	                                           : KeypadLoader.decodeText("");
	      }
	    } else if (currentLayout == modeNumbers) {
	      layoutPrefix = KeypadLoader.decodeText("");
	    } else {
	      layoutPrefix = "";
	    }

	    byte[] mappingBytes = layoutPrefix.equals(KeypadConfig.decodeString(""))
	                              ? ("" + cell).getBytes()
	                              : labelToBytes(view.getTag());
	    int drawableId = resources.getIdentifier(layoutPrefix + new String(mappingBytes).toLowerCase(),
	        KeypadLoader.decodeText(""), packageName);

	    int typeCode = 0;
	    if (layoutPrefix.equals(KeypadConfig.decodeString("")) || layoutPrefix.equals(KeypadLoader.decodeText(""))) {
	      typeCode = 1;
	    } else if (layoutPrefix.equals(KeypadConfig.decodeString(""))) {
	      typeCode = 2;
	    }

	    return new int[] { drawableId, typeCode };
	  }

	  /**
	   * Fills a 10-entry array of screen positions for tool-tip bubbles that are twice the key's
	   * width. The edge rule: with a 1080 screen and a 96-wide key, x 1000 passes 1080 - 48, so x
	   * becomes 904 with edge 2; x 20 is under 48, so edge 1 with x unchanged; x 500 gives 452
	   * with edge 0. The top is the key's bottom minus 3.5 key heights minus the offset, for
	   * example 1500 + 100 - 350 = 1250. context must be an Activity.
	   */
	  private int[] computeToolTipInfo(View anchorView, View targetView) {
	    int[] anchorLocation = new int[2];
	    anchorView.getLocationOnScreen(anchorLocation);
	    container.measure(-2, -2);
	    int anchorWidth = anchorView.getWidth();
	    int anchorHeight = anchorView.getHeight();

	    int[] realDisplaySize = NFilterUtils.getRealDisplaySize(context);
	    int targetEdge = 0;
	    int screenWidth = realDisplaySize[0];

	    int startX = anchorLocation[0];
	    int borderSlop = anchorWidth / 2;
	    int edge;

	    if (startX + anchorWidth > screenWidth - borderSlop) {
	      startX = startX - anchorWidth;
	      edge = 2;
	    } else if (startX < borderSlop) {
	      edge = 1;
	    } else {
	      startX = startX - borderSlop;
	      edge = 0;
	    }

	    int statusBarHeight = NFilterUtils.getStatusBarHeight(activity);
	    int toolTipOffset = settings.getToolTipOffset();
	    int primaryY = anchorLocation[1] + anchorHeight - (int) (anchorHeight * 3.5) - toolTipOffset;

	    Rect visibleFrame = new Rect();
	    Window window = ((Activity) context).getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
	    // A non-zero gap between the content top and the status bar is taken off every y value, so
	    // the bubbles line up with the content area.
	    int toolHeightAdjust = window.findViewById(android.R.id.content).getTop() - statusBarHeight;

	    int[] tooltip = new int[10];
	    tooltip[0] = startX;
	    tooltip[1] = toolHeightAdjust != 0 ? primaryY - toolHeightAdjust : primaryY;
	    tooltip[2] = anchorWidth * 2;
	    tooltip[3] = (toolHeightAdjust != 0
	        ? anchorLocation[1] + anchorHeight - statusBarHeight - toolHeightAdjust
	        : anchorLocation[1] + anchorHeight - statusBarHeight) - toolTipOffset;
	    tooltip[4] = edge;

	    if (targetView != null) {
	      int[] targetLocation = new int[2];
	      targetView.getLocationOnScreen(targetLocation);
	      int targetWidth = targetView.getWidth();
	      int targetHeight = targetView.getHeight();

	      int targetX = targetLocation[0];
	      int targetY = targetLocation[1];

	      int fakeY = targetY + targetHeight - (int) (targetHeight * 3.5) - toolTipOffset;

	      int half = targetWidth / 2;
	      if (targetX + targetWidth > screenWidth - half) {
	        targetX = targetX - targetWidth;
	        targetEdge = 2;
	      } else if (targetX < half) {
	        targetEdge = 1;
	      } else {
	        targetX = targetX - half;
	      }

	      tooltip[5] = targetX;
	      tooltip[6] = toolHeightAdjust != 0 ? fakeY - toolHeightAdjust : fakeY;
	      tooltip[7] = targetEdge;
	      tooltip[8] = targetWidth * 2;
	      int fakeBottom = targetY + targetHeight - statusBarHeight;
	      tooltip[9] = (toolHeightAdjust != 0 ? fakeBottom - toolHeightAdjust : fakeBottom) - toolTipOffset;
	    }

	    return tooltip;
	  }

	/**
	 * Tags, draws and, when sizebutton is true, re-lays the 37 keys row by row, with k counting
	 * buttons across rows. A null table only logs and returns, so no key changes and
	 * pendingRefresh is not acted on.
	 */
	private void showKeyRows(String[][] iconSource, String resourcePrefix, boolean sizebutton)
	  {
	    if (iconSource == null)
	    {
	      NFilterLOG.i(KeypadLoader.decodeText(""), KeypadConfig.decodeString("") + currentLayout);
	      return;
	    }
	    // keys in each row, and the free half-key gaps beside them in a row eleven keys wide
	    int[] keyCountsPerRow = {11, 10, 9, 7};
	    int[] spareCountsPerRow = {0, 2, 4, 8};

	    int k = 0;
	    for (int rowIndex = 0; rowIndex < 4; rowIndex++)
	    {
	      // New gap positions come from the validator on each call, so key positions shift with
	      // each redraw; sorting lets countOccurrences count how many gaps fall at each key index.
	      int[] sparePositions = sortedRandomValues(spareCountsPerRow[rowIndex], keyCountsPerRow[rowIndex] * 2);

	      for (int keyIndex = 0; keyIndex < keyCountsPerRow[rowIndex]; keyIndex++)
	      {
	        // Buttons are found by an id name ending in k + 1, so the resource ids are numbered
	        // from 1.
	        if (buttons[k] == null)
	        {
	          int buttonId = getResourceId(KeypadLoader.decodeText("") + (k + 1), ResourceIds.ID);
	          if (!settings.isEditable()) {
	            buttons[k] = ((ImageButton)container.findViewById(buttonId));
	          } else {
	            buttons[k] = ((ImageButton)findViewById(buttonId));
	          }
	        }
	        // The tag joins row, key index, encodeKeyValue code and keyboard type; labelToBytes
	        // and findKeyChar read it back.
	        buttons[k].setTag(rowIndex + KeypadConfig.decodeString("") + keyIndex + KeypadLoader.decodeText("") + encodeKeyValue(k) + KeypadConfig.decodeString("") + keyboardType);
	        setButtonImage(iconSource, resourcePrefix, k, rowIndex, keyIndex);
	        if (sizebutton) {
	          setupButton(k, sparePositions, keyIndex);
	        }
	        // With accessibility on in the number table, five cells (row 1 key 7, row 2 keys 0, 1
	        // and 8, row 3 key 3) are made visible but disabled and blank; the other keys there
	        // keep their earlier visible and enabled state.
	        if ((currentLayout == modeNumbers) && (accessibilityMode))
	        {
	          if ((rowIndex == 1) && (keyIndex == 7))
	          {
	            buttons[k].setVisibility(0);
	            buttons[k].setEnabled(false);
	            buttons[k].setImageResource(0);
	          }
	          if ((rowIndex == 2) && ((keyIndex == 0) || (keyIndex == 1) || (keyIndex == 8)))
	          {
	            buttons[k].setVisibility(0);
	            buttons[k].setEnabled(false);
	            buttons[k].setImageResource(0);
	          }
	          if ((rowIndex == 3) && (keyIndex == 3))
	          {
	            buttons[k].setVisibility(0);
	            buttons[k].setEnabled(false);
	            buttons[k].setImageResource(0);
	          }
	        }
	        else
	        {
	          buttons[k].setVisibility(0);
	          buttons[k].setEnabled(true);
	        }
	        k++;
	      }
	    }
	    // When changeMode asked for a refresh, bytes below inputIndex are zeroed, the cursor
	    // returns to -1 and listeners get the empty state.
	    if (pendingRefresh)
	    {
	      for (k = 0; k < inputIndex; k++) keyBytes[k] = 0;
	      inputIndex = -1;
	      sendKeyEvent(0L);
	    }
	}

	/**
	 * Counts matches among all entries except the last; for example [1, 1, 3] with 1 gives 2, and
	 * [3, 1] with 1 gives 0.
	 */
	private int countOccurrences(int[] paramArrayOfInt, int paramInt1)
	  {
	    int k = 0;
	    for (int m = 0;; m++)
	    {
	      if (m >= paramArrayOfInt.length - 1) {
	        return k;
	      }
	      if (paramArrayOfInt[m] == paramInt1) {
	        k++;
	      }
	    }
	}

	/**
	 * Builds a fresh transfer object for each listener carrying the field name, a fixed keypad
	 * type and the given state as focus; only state 0 carries input data. With nothing entered the
	 * data fields are empty; otherwise the stored bytes are decrypted, re-encoded and decrypted
	 * again to get plain bytes, which are used and then zeroed for each listener in turn.
	 */
	private void sendKeyEvent(long paramInt)
	{
	    NFilterLOG.i(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""));
	    int i = super.listeners.size();
	    for (int k = 0; k < i; k++)
	    {
	      NFilterOnClickListener localNFilterOnClickListener = super.listeners.elementAt(k);
	      NFilterTO nFilterTO = new NFilterTO();
	      nFilterTO.setFieldName(super.settings.getKeyData());
	      nFilterTO.setKeyPadType(6868156910171058480L);
	      nFilterTO.setFocus(paramInt);
	      if (paramInt == 0L)
	      {
	        String str = "";
	        if (inputIndex == -1)
	        {
	          NFilterLOG.i(KeypadConfig.decodeString(""), KeypadLoader.decodeText(""));
	          nFilterTO.setEncData("");
	          nFilterTO.setPlainLength(0);
	          nFilterTO.setDummyData("");
	          nFilterTO.setPlainData(null);
	        }
	        else
	        {
	          byte[] arrayOfByte1 = new byte[1 + inputIndex];
	          for (int j = 0; j < inputIndex + 1; j++) {
	            arrayOfByte1[j] = keyBytes[j];
	          }
	          byte[] iv = NFilterUtils.getInstance().decrypt(arrayOfByte1);
	          String encMessage = NFilterUtils.getInstance().encryptBase64(iv);
	          byte[] realPlainData = NFilterUtils.getInstance().nSaferDecryptWithBase64(encMessage);
	          // Simple mode sends the primary block hex plus the plain bytes as hex; otherwise the
	          // name and key strings and the mask hex follow the primary block.
	          if (super.settings.isSimpleMode()) {
	            nFilterTO.setEncData(super.validator.getPrimaryBlockHex() + super.validator.encryptToHex(realPlainData));
	          } else {
	            nFilterTO.setEncData(super.validator.getPrimaryBlockHex() + encodedName + encodedKey + super.validator.encryptToHex(super.settings.getMask()));
	          }
	          try
	          {
	            str = CryptoUtils.getInstance().encryptAes(encode(super.validator.getSessionKeyHex()), realPlainData);
	            nFilterTO.setAESEncData(str);
	          }
	          catch (Exception localException)
	          {
	            localException.printStackTrace();
	          }
	          nFilterTO.setPlainLength(1 + inputIndex);
	          // Dummy data is as long as the input and built from characters of the hash string
	          // picked by shuffleChars.
	          nFilterTO.setDummyData(shuffleChars(NFilterUtils.getInstance().getSHA256(str), 1 + inputIndex));
	          if (plainDataFlag) {
	            nFilterTO.setPlainData(NFilterUtils.base64Encode(arrayOfByte1));
	          }
	          if (plainNormalEnabled) {
	            nFilterTO.setPlainNormalData(encMessage);
	          }
	          nFilterTO.setDeleting(deleting);
	          for (int m = 0; m < realPlainData.length; m++) {
	            realPlainData[m] = 0;
	          }
	        }
	      }
	      localNFilterOnClickListener.onNFilterClick(nFilterTO);
	    }
	}

	/**
	 * Uses the same edge rule as computeToolTipInfo: 2 near the right edge, 1 near the left, 0
	 * otherwise.
	 */
	private int getScreenSide(View paramView)
	  {
	    int[] arrayOfInt1 = new int[2];
	    paramView.getLocationOnScreen(arrayOfInt1);
	    int mArrStrLength = paramView.getWidth();
	    int[] arrayOfInt2 = NFilterUtils.getRealDisplaySize(context);
	    int mArrIntLength = arrayOfInt2[0];
	    int n = arrayOfInt1[0];
	    int k = mArrStrLength / 2;
	    if (n + mArrStrLength > mArrIntLength - k) {
	      return 2;
	    }
	    if (n < k) {
	      return 1;
	    }
	    return 0;
	  }

	/**
	 * Re-lays one key with its gaps, sets its sound and click listener, passes the speaker setting
	 * only when the class is exactly NFilterButton (a subclass does not match) and gives it a
	 * touch listener that knows its index.
	 */
	private void setupButton(int paramInt, int[] paramArrayOfInt, int paramNSaferPasswordKey)
	  {
	    ImageButton nfilterButton = buttons[paramInt];
	    layoutButtonAt(nfilterButton, paramArrayOfInt, paramNSaferPasswordKey);
	    nfilterButton.setSoundEffectsEnabled(!super.settings.isHidden());
	    nfilterButton.setOnClickListener(new NoOpClickListener(this));
	    if (buttons[paramInt].getClass() == NFilterButton.class) {
	      ((NFilterButton)buttons[paramInt]).setUseTalkbackViaSpeaker(talkbackViaSpeaker);
	    }
	    nfilterButton.setOnTouchListener(new KeyTouchListener(this, paramInt));
	}

	/**
	 * Sets one key's margins from the number of gaps drawn for its index; a layoutType other than
	 * 1 or 2 returns after the invalidate. A key with gaps widens one side: (int)(Math.random() *
	 * 3) / 2 is 0 for 0 and 1 and 1 for 2, so the right side is picked two times in three. For
	 * example 2 gaps with keySpacing 30 give a 60-pixel margin plus the base margin.
	 */
	private void layoutButtonAt(ImageButton paramNFilterMultiButton, int[] paramArrayOfNSaferPasswordKeyInt, int paramNSaferPasswordKey)
	  {
	    paramNFilterMultiButton.invalidate();
	    int keyChek = countOccurrences(paramArrayOfNSaferPasswordKeyInt, paramNSaferPasswordKey);
	    switch (layoutType)
	    {
	    default:
	      return;
	    case 2:
	      LinearLayout.LayoutParams paramsLandscape = (LinearLayout.LayoutParams)paramNFilterMultiButton.getLayoutParams();
	      paramsLandscape.height = keyHeight;
	      paramsLandscape.leftMargin = ((int)NFilterUtils.convertDpToPixel(1.0F, super.context));
	      paramsLandscape.rightMargin = ((int)NFilterUtils.convertDpToPixel(1.0F, super.context));
	      if (keyChek != 0)
	      {
	        int mkey = (int)(Math.random() * 3.0D) / 2;
	        if (mkey == 0) {
	          paramsLandscape.rightMargin = (keySpacing * keyChek + (int)NFilterUtils.convertDpToPixel(1.0F, super.context));
	        } else {
	          paramsLandscape.leftMargin = (keySpacing * keyChek + (int)NFilterUtils.convertDpToPixel(1.0F, super.context));
	        }
	      }
	      else
	      {
	        paramsLandscape.rightMargin = ((int)NFilterUtils.convertDpToPixel(1.0F, super.context));
	      }
	      paramNFilterMultiButton.setLayoutParams(paramsLandscape);
	      return;
	    case 1:
	      LinearLayout.LayoutParams paramsPortrate = (LinearLayout.LayoutParams)paramNFilterMultiButton.getLayoutParams();
	      if (NFilterUtils.isTablet(super.context)) {
	        paramsPortrate.height = keyHeight;
	      }
	      paramsPortrate.leftMargin = ((int)NFilterUtils.convertDpToPixel(0.5F, super.context));
	      paramsPortrate.rightMargin = ((int)NFilterUtils.convertDpToPixel(0.5F, super.context));
	      if (keyChek != 0)
	      {
	        int mkey = (int)(Math.random() * 3.0D) / 2;
	        if (mkey == 0) {
	          paramsPortrate.rightMargin += keySpacing * keyChek;
	        } else {
	          paramsPortrate.leftMargin += keySpacing * keyChek;
	        }
	      }
	      else
	      {
	        paramsPortrate.rightMargin = ((int)NFilterUtils.convertDpToPixel(0.5F, super.context));
	      }
	      // A non-zero settings width replaces the portrait key height.
	      paramsPortrate.height = super.settings.getWidth() == 0 ? paramsPortrate.height : super.settings.getWidth();
	      paramNFilterMultiButton.setLayoutParams(paramsPortrate);
	      return;
	    }
	}

	/**
	 * Picks paramInt characters of the string at positions from a permutation of maxInputLength
	 * indexes; for example with n = 3 and a permutation starting 5, 0, 9, the result is characters
	 * 5, 0 and 9.
	 */
	private String shuffleChars(String paramString, int paramInt) {
	    char[] newString = new char[paramInt];
	    int[] arrayOfInt = NFilterUtils.getInstance().permutation(maxInputLength);
	    for (int k = 0; k < paramInt; k++) {
	      newString[k] = paramString.charAt(arrayOfInt[k]);
	    }
	    String ret = new String(newString);
	    return ret;
	}

	/**
	 * Shows a magnified key image above the pressed key at twice its width and 2.5 times its
	 * height. A real popup first closes the earlier popups, or only the tool tip when tool tips
	 * are on; a fake popup is kept in its own field so dismissPopups closes both. Centred keys use
	 * offset -(width / 2), for example -30 for a 60-wide key; left-edge keys use offset 0 and
	 * right-edge keys use offset -width, each with a 20-pixel margin shift and an edge background.
	 */
	private void showPopup(View paramView, int paramInt, boolean paramBoolean)
	  {
	    if ((popupWindow != null) && (!paramBoolean))
	    {
	      if (!toolTipEnabled) {
	        dismissPopups();
	      } else {
	        removeToolTip();
	      }
	    }
	    LayoutInflater localLayoutInflater = (LayoutInflater)context.getSystemService(KeypadConfig.decodeString(""));
	    View poppopLayout = localLayoutInflater.inflate(getResourceId(KeypadLoader.decodeText(""), ResourceIds.LAYOUT), null);
	    ImageView backgroundView = (ImageView)poppopLayout.findViewById(getResourceId(KeypadConfig.decodeString(""), ResourceIds.ID));
	    ImageView popupView = (ImageView)poppopLayout.findViewById(getResourceId(KeypadLoader.decodeText(""), ResourceIds.ID));
	    LinearLayout.LayoutParams paramsPopup = (LinearLayout.LayoutParams)popupView.getLayoutParams();
	    int screenSide = getScreenSide(paramView);
	    int[] coords = computeKeyInfo(paramView, paramInt);
	    int i = paramView.getWidth() * 2;
	    int j = (int)(paramView.getHeight() * 2.5D);
	    PopupWindow localPopupWindow = new PopupWindow(poppopLayout, i, j);
	    localPopupWindow.setAnimationStyle(0);
	    String stringBegin = "";
	    int shiftRight = 20;
	    switch (screenSide)
	    {
	    default:
	      localPopupWindow.showAsDropDown(paramView, -(i / 4), -j);
	      break;
	    case 1:
	      stringBegin = pickResourceName(1, coords[1]);
	      backgroundView.setBackgroundResource(getResourceId(stringBegin, ResourceIds.DRAWABLE));
	      paramsPopup.rightMargin += shiftRight;
	      localPopupWindow.showAsDropDown(paramView, 0, -j);
	      break;
	    case 2:
	      stringBegin = pickResourceName(2, coords[1]);
	      backgroundView.setBackgroundResource(getResourceId(stringBegin, ResourceIds.DRAWABLE));
	      paramsPopup.leftMargin += 20;
	      localPopupWindow.showAsDropDown(paramView, -(i / 2), -j);
	      break;
	    }

	    popupView.setImageDrawable(resources.getDrawable(coords[0]));
	    popupView.setLayoutParams(paramsPopup);
	    if (paramBoolean)
	    {
	      fakePopupWindow = localPopupWindow;
	      return;
	    }
	    popupWindow = localPopupWindow;
	}

	/**
	 * Takes the tool-tip view off the container; container must already be set, or this throws.
	 */
	private void removeToolTip()
	{
	    container.removeView(toolTipView);
	}
}
