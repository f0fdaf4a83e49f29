/*
 * Drives a twelve-slot numeric keypad and keeps the digits entered on it. On layout, needsRefresh
 * sizes the control bar and the action and clear/back/submit buttons, then places ten digits and
 * blank keys into slots chosen from the validator's random block. It then binds each digit slot to
 * a SelectionClickListener that shares the slot layout and a block of random bytes. Entered keys
 * live in the parallel digits and digitBytes arrays, with pressedCount as the write cursor;
 * onResume must allocate those arrays before any key is entered or deleted. The static accessors
 * let the package's listener classes read and advance this state, and every change ends in
 * notifyListeners, which builds one NFilterTO per registered listener.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

public class SettingsScreen extends KeypadActivity {
	/**
	 * Number of key slots bound on screen; ten of them hold digits and the rest are blank keys.
	 */
	private final int buttonCount;
	/**
	 * Number of random bytes requested from the validator for each layout.
	 */
	private final int digitCount;
	/**
	 * Side of each square digit key; it also sets the height of the clear, back and submit
	 * buttons.
	 */
	private int keypadHeight;
	private int keypadWidth;

	private ImageButton backButton;
	private ImageButton clearButton;
	private ImageButton submitButton;
	private LinearLayout.LayoutParams buttonLayoutParams;
	private ViewGroup container;

	private String[] dummyChars;
	private String[] digits;
	/**
	 * Count of entered keys and the next free index in digits and digitBytes.
	 */
	private int pressedCount;
	private boolean deleting;

	/**
	 * Capacity of the entry arrays allocated in onResume; nothing here grows them, so callers of
	 * nextPressedIndex must stop at this length.
	 */
	private int maxLength;

	private byte[] digitBytes;
	
	private boolean plainNormalEnabled;
	/**
	 * Base64 text placed between the primary block hex and the user data in encData when
	 * settings.isSelected() is false.
	 */
	private String encodedSeed;

	/**
	 * Both constructors set the same initial state; they differ only in the superclass constructor
	 * they call and in which decoder supplies the dummy characters and the seed.
	 */
	public SettingsScreen(Context context, KeypadConfig settings) {
		super(context, settings);
		
		digitCount = 10;
		buttonCount = 12;
		digits = null;
		digitBytes = null;
		pressedCount = 0;
		maxLength = 64;
		buttonLayoutParams = null;
		dummyChars = new String[] { NFilterTO.decode(""),
				KeypadConfig.decodeString(""), NFilterTO.decode(""),
				KeypadConfig.decodeString(""), NFilterTO.decode(""),
				KeypadConfig.decodeString(""), NFilterTO.decode(""),
				KeypadConfig.decodeString(""), NFilterTO.decode(""),
				KeypadConfig.decodeString("")
		 };

		plainNormalEnabled = false;
		encodedSeed = NFilterUtils.base64Encode(NFilterTO.decode("").getBytes());

		backButton = null;
		clearButton = null;
		submitButton = null;

		this.deleting = false;

		this.buttons = new NFilterButton[buttonCount];
	}

	public SettingsScreen(Context ctx, String masterKey, KeypadConfig settings) {
		super(ctx, masterKey, settings);
		
		digitCount = 10;
		buttonCount = 12;
		digits = null;
		digitBytes = null;
		pressedCount = 0;
		maxLength = 64;
		buttonLayoutParams = null;
		dummyChars = new String[] { KeypadConfig.decodeString(""),
				NFilterTO.decode(""), KeypadConfig.decodeString(""),
				NFilterTO.decode(""), KeypadConfig.decodeString(""),
				NFilterTO.decode(""), KeypadConfig.decodeString(""),
				NFilterTO.decode(""), KeypadConfig.decodeString(""),
				NFilterTO.decode(""), };

		plainNormalEnabled = false;
		encodedSeed = NFilterUtils.base64Encode(KeypadConfig.decodeString("").getBytes());

		backButton = null;
		clearButton = null;
		submitButton = null;

		this.deleting = false;

		this.buttons = new NFilterButton[buttonCount];
	}

	/**
	 * Needs container set by needsRefresh. Each of the three buttons is keypadWidth wide and nine
	 * tenths of keypadHeight tall; for example, a height of 200 gives 200 - 20 = 180.
	 */
	private void setupButtons() {

		/* Clear button */
		String buttonID = NFilterTO.decode("");

		int identifier = resources.getIdentifier(buttonID,
				KeypadConfig.decodeString(""), packageName);

		clearButton = (ImageButton) container.findViewById(identifier);

		clearButton.setContentDescription(NFilterTO
				.decode(""));

		buttonLayoutParams = (LinearLayout.LayoutParams) clearButton.getLayoutParams();
		buttonLayoutParams.width = keypadWidth;
		buttonLayoutParams.height = keypadHeight - keypadHeight / 10;
		clearButton.setLayoutParams(buttonLayoutParams);

		clearButton.setOnClickListener(new CancelClickListener(this));

		clearButton.setOnLongClickListener(new LongPressListener(this));
		clearButton.setOnTouchListener(new MessageCancelTouchListener(this));

		/* Back button */
		buttonID = KeypadConfig.decodeString("");

		identifier = resources.getIdentifier(buttonID,
				NFilterTO.decode(""), packageName);

		backButton = ((ImageButton) this.container.findViewById(identifier));

		backButton.setContentDescription(KeypadConfig
				.decodeString(""));

		buttonLayoutParams = (LinearLayout.LayoutParams) backButton.getLayoutParams();
		buttonLayoutParams.width = keypadWidth;
		buttonLayoutParams.height = keypadHeight - keypadHeight / 10;
		backButton.setLayoutParams(buttonLayoutParams);

		backButton.setOnClickListener(new BackButtonClickListener(this));

		/* Submit button */
		buttonID = NFilterTO.decode("");

		identifier = resources.getIdentifier(buttonID,
				KeypadConfig.decodeString(""), packageName);

		submitButton = ((ImageButton) container.findViewById(identifier));

		submitButton.setContentDescription(NFilterTO
				.decode(""));

		buttonLayoutParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
		buttonLayoutParams.width = keypadWidth;
		buttonLayoutParams.height = keypadHeight - keypadHeight / 10;
		submitButton.setLayoutParams(buttonLayoutParams);

		submitButton.setOnClickListener(new ControllerClickListener(this));

		// Submit is hidden when the configured hint matches the decoded string.
		if (settings.getHint().equals(KeypadConfig.decodeString(""))) {
			submitButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Drops the image and background drawables so the views stop referencing them. It needs
	 * setupButtons and bindButtons to have filled the button fields.
	 */
	@Override
	public void destroy() {
		backButton.setImageDrawable(null);
		backButton.setBackgroundDrawable(null);

		clearButton.setImageDrawable(null);
		clearButton.setBackgroundDrawable(null);

		int siz = buttons.length;
		for (int i = 0; i < siz; ++i) {
			buttons[i].setImageDrawable(null);
			buttons[i].setBackgroundDrawable(null);
		}
	}

	/**
	 * Deletes the last entered key. With pressedCount 0 it returns at once; otherwise it nulls
	 * that slot and sets its byte to -1. For example, a count of 3 clears index 2, leaves a count
	 * of 2, and rebuilds the mask from digits[0] and digits[1].
	 */
	@Override
	public void onPause() {
		if ((pressedCount - 1) == -1)
			return;

		digits[(pressedCount - 1)] = null;
		digitBytes[(pressedCount - 1)] = -1;
		if (pressedCount > 0)
			pressedCount -= 1;

		if (settings.getKeyCount() != 0)
			deleting = true;

		String plain = "";
		for (int ctr = 0; ctr < pressedCount; ++ctr) {
			if (!digits[ctr].equals(null))
				plain += digits[ctr];
			else {
				NFilterLOG.log(KeypadConfig.decodeString(""),
						NFilterTO.decode(""));
			}
		}

		// The mask must be stored before notifyListeners, because that method encrypts
		// settings.getMask() into encData.
		validator.resetStore();
		settings.setMask(plain.getBytes());
		notifyListeners(0L);
	}

	/**
	 * Returns false without touching any view when validate() fails. Otherwise it rebuilds the
	 * whole layout and reshuffles the keys, which also discards any entered digits.
	 */
	@Override
	public boolean needsRefresh(ScreenLayoutHelper helper) {
		if (!validate())
			return false;

		container = ((ViewGroup) settings.getAnchorView());

		if (container == null) {
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode(""));
		} else {
			// Without secureInput the container is made non-clickable and transparent. With
			// secureInput and roundKeys, a tap on the container outside the keys goes to
			// HideViewClickListener.
			if (!secureInput) {
				container.setClickable(secureInput);
				if (!secureInput)
					container.setBackgroundColor(0x0);
			}

			if ((secureInput) && ((roundKeys)))
				container.setOnClickListener(new HideViewClickListener(this));
		}

		// A configured width of 0 means the helper's item size is used instead.
		keypadHeight = ((settings.getWidth() == 0) ? helper.getItemSize()
				: settings.getWidth());

		keypadWidth = helper.getSpan();

		layoutButtons(helper);
		setupButtons();

		// Layout and button setup must come first, because bindButtons looks up the key views
		// inside container and sizes them with keypadHeight.
		int[] array = shuffleDigits();
		submit(array);

		return true;
	}

	/**
	 * Allocates fresh entry arrays, discarding earlier input, so a resume starts with nothing
	 * entered.
	 */
	@Override
	public void onResume() {
		digits = new String[maxLength];
		digitBytes = new byte[maxLength];
		pressedCount = 0;
	}

	@Override
	public void onLayout(ScreenLayoutHelper helper) {
		needsRefresh(helper);
	}

	/**
	 * Uses half the span as button width and four fifths of the item size as height. For example,
	 * a span of 720 and an item size of 100 give 360 by 80, and a bar height of 90 when
	 * getLastKey() is 0.
	 */
	private void layoutButtons(ScreenLayoutHelper helper) {
		int span = helper.getSpan();

		int itemSize;

		if (settings.getWidth() == 0)
			itemSize = helper.getItemSize();
		else
			itemSize = settings.getWidth();

		int width = span / 2;
		int height = itemSize - itemSize / 5;

		int identifier;
		String buttonID;

		ImageButton button;

		buttonID = NFilterTO.decode("");

		identifier = resources.getIdentifier(buttonID,
				KeypadConfig.decodeString(""), packageName);

		RelativeLayout ctlBar = (RelativeLayout) container
				.findViewById(identifier);

		// With heightEnabled false the bar is hidden and the three action buttons are neither
		// sized nor given listeners.
		if (heightEnabled == false) {
			ctlBar.setVisibility(View.GONE);
			return;
		} else if (settings.isActive() == false) {
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) ctlBar.getLayoutParams();
			parms.height = settings.getLastKey() == 0 ? height + 10 : settings
					.getLastKey();
			ctlBar.setLayoutParams(parms);
		}

		buttonID = NFilterTO.decode("");

		identifier = resources.getIdentifier(buttonID,
				KeypadConfig.decodeString(""), packageName);

		button = (ImageButton) container.findViewById(identifier);

		button.setOnClickListener(new NjActionClickListener(this));
		// A description overrides the default size: it is split on the separator, and its first
		// two parts are parsed as width and height. Non-numeric text makes parseInt throw.
		if (settings.getDescription() == null) {
			resizeButton(button, width, height);
		} else {
			// "width<sep>height" override
			String[] extra = settings.getDescription().split(
					NFilterTO.decode(""));
			resizeButton(button, Integer.parseInt(extra[0]),
					Integer.parseInt(extra[1]));
		}

		buttonID = KeypadConfig.decodeString("");

		identifier = resources.getIdentifier(buttonID,
				NFilterTO.decode(""), packageName);

		button = ((ImageButton) container.findViewById(identifier));

		button.setOnClickListener(new PayloadClickListener(this));
		if (settings.getPattern() == null) {
			resizeButton(button, width, height);
		} else {
			String[] extra = settings.getPattern().split(
					KeypadConfig.decodeString(""));
			resizeButton(button, Integer.parseInt(extra[0]),
					Integer.parseInt(extra[1]));
		}

		buttonID = NFilterTO.decode("");

		identifier = resources.getIdentifier(buttonID,
				KeypadConfig.decodeString(""), packageName);

		button = ((ImageButton) container.findViewById(identifier));

		button.setOnClickListener(new NjBackClickListener(this));
		if (settings.getFallback() == null) {
			resizeButton(button, width, height);
		} else {
			String[] extra = settings.getFallback().split(
					NFilterTO.decode(""));
			resizeButton(button, Integer.parseInt(extra[0]),
					Integer.parseInt(extra[1]));
		}
	}

	/**
	 * Does nothing when settings are active, so neither the defaults nor the overrides apply in
	 * that mode.
	 */
	private void resizeButton(ImageButton button, int width, int height) {
		if (settings.isActive())
			return;

		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) button
				.getLayoutParams();
		parms.width = width;
		parms.height = height;
		button.setLayoutParams(parms);
	}

	/**
	 * A null layout is ignored. Otherwise it fetches the random bytes, rebinds the keys, wipes
	 * every entered slot, resets the count and sends an empty event.
	 */
	private void submit(int[] shuffledValues) {
		if (shuffledValues == null)
			return;

		int[] sortedData = fetchRandomIndices();
		bindButtons(shuffledValues, sortedData);

		for (int i = 0; i < pressedCount; i++) {
			digits[i] = null;
			digitBytes[i] = -1;
		}
		pressedCount = 0;
		notifyListeners(0L);
	}

	/**
	 * Recycles the bitmap behind the button's drawable, after which it can no longer be drawn, and
	 * detaches the drawable's callback.
	 */
	private void recycleButtonImage(ImageButton button) {
		Drawable d = button.getDrawable();
		if ((d instanceof BitmapDrawable)) {
			BitmapDrawable bd = (BitmapDrawable) d;
			bd.getBitmap().recycle();
		}
		d.setCallback(null);
	}

	/**
	 * Slot views are found by the fixed name suffix ctr + 1, while each slot's drawable is found
	 * from its shuffled value. When that value names no resource (getIdentifier returns 0), the
	 * slot is hidden, disabled and shown a placeholder image. Otherwise it is shown, enabled,
	 * described by its digit, tagged with its slot index and given a listener that shares both
	 * arrays.
	 */
	private void bindButtons(int[] shuffledArray, int[] encryptShuffledArray) {
		NFilterLOG.log(KeypadConfig.decodeString(""),
				NFilterTO.decode(""));

		int G_BUTTON_COUNT = buttonCount;
		String BUTTON = KeypadConfig.decodeString("");

		String buttonId = null;
		int identifier;

		int id = 0; // resource
		// bind data to screen
		for (int ctr = 0; ctr < G_BUTTON_COUNT; ++ctr) {
			buttonId = BUTTON + shuffledArray[ctr];
			identifier = resources.getIdentifier(buttonId,
					NFilterTO.decode(""), packageName);
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("")
							+ BUTTON + shuffledArray[ctr]);
			if (identifier <= 0) {
				buttonId = KeypadConfig.decodeString("")
						+ (ctr + 1);
				id = resources.getIdentifier(buttonId,
						NFilterTO.decode(""), packageName);

				buttons[ctr] = (NFilterButton) container.findViewById(id);
				buttons[ctr].setVisibility(View.INVISIBLE);
				buttons[ctr].setEnabled(false);

				buttons[ctr].setImageDrawable(resources.getDrawable(resources
						.getIdentifier(
								BUTTON + KeypadConfig.decodeString(""),
								NFilterTO.decode(""),
								packageName)));

				NFilterLOG.log(KeypadConfig.decodeString(""),
						NFilterTO.decode(""));
			} else {
				buttonId = KeypadConfig.decodeString("")
						+ (ctr + 1);
				id = resources.getIdentifier(buttonId,
						NFilterTO.decode(""), packageName);

				buttons[ctr] = ((NFilterButton) container.findViewById(id));
				buttons[ctr].setVisibility(View.VISIBLE);
				buttons[ctr].setEnabled(true);
				buttons[ctr].setContentDescription(String
						.valueOf(shuffledArray[ctr]));

				NFilterLOG.log(KeypadConfig.decodeString(""),
						NFilterTO.decode(""));
				buttons[ctr].setTag(ctr);
				NFilterLOG.log(KeypadConfig.decodeString(""),
						NFilterTO.decode("") + ctr);
				if (buttons[ctr] == null)
					NFilterLOG.log(KeypadConfig.decodeString(""),
							NFilterTO.decode(""));

				buttons[ctr].setOnClickListener(new SelectionClickListener(this,
						shuffledArray, encryptShuffledArray));
			}

			// Every slot, blank or not, is sized as a keypadHeight square.
			buttonLayoutParams = (LinearLayout.LayoutParams) buttons[ctr]
					.getLayoutParams();
			buttonLayoutParams.width = keypadHeight;
			buttonLayoutParams.height = keypadHeight;
			buttons[ctr].setLayoutParams(buttonLayoutParams);

			// Failures are caught per slot, so one bad drawable or background does not stop the
			// later slots from being bound.
			try {
				if (identifier > 0) {
					buttons[ctr].setImageDrawable(resources
							.getDrawable(identifier));
				}

				// Without a suffix the background is left as it is. A suffix that resolves to a
				// resource becomes the key background.
				if (settings.getSuffix() == null) {
					continue;
				} else {
					NFilterLOG.log(KeypadConfig.decodeString(""),
							NFilterTO.decode("")
									+ settings.getSuffix());
					identifier = resources.getIdentifier(
							settings.getSuffix(),
							KeypadConfig.decodeString(""), packageName);

					if (identifier != 0) {
						buttons[ctr].setBackgroundResource(identifier);
					}
				}
			} catch (Exception e) {
				Log.i(NFilterTO.decode(""),
						KeypadConfig.decodeString("") + e);

				NFilterLOG.log(NFilterTO.decode(""),
						KeypadConfig.decodeString("") + ctr);
			}
		}
	}

	/**
	 * Builds a string from len random picks out of dummyChars, so the dummy data has one pick per
	 * entered key. It returns an empty string when len is 0.
	 */
	private String makeDummyString(int len) {
		String rst = "";
		int idx = 0;
		for (int ix = 0; ix < len; ix++) {
			idx = (int) (Math.random() * (dummyChars.length - 1));
			if (rst.equals(""))
				rst = dummyChars[idx];
			else
				rst = rst + dummyChars[idx];
		}
		return rst;
	}

	// 12 key slots: two picked slots get the blank key (10), the rest get the digits in order
	private int[] shuffleDigits() {
		// For example, blank slots {3, 7} give [1,2,3,10,4,5,6,10,7,8,9,0]. This walk relies on
		// the picked indices being sorted and distinct, which pickSpacedIndices sorts.
		int[] shuffledData = new int[12];
		int ctr = 0;
		int positionCounter = 0;
		int gidx = 0;
		int emptySlots[];

		int digits[];

		emptySlots = pickSpacedIndices(2, 12);
		digits = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };

		for (ctr = 0; ctr < 12; ctr++) {
			if (ctr == emptySlots[positionCounter]) {
				positionCounter++;
				shuffledData[ctr] = 10;
				// Wrapping keeps the index inside emptySlots after the last blank. Because the
				// indices are sorted, the first index is already behind ctr and cannot match
				// again.
				if (positionCounter == emptySlots.length)
					positionCounter = 0;
			} else {
				shuffledData[ctr] = digits[gidx++];
			}
		}
		return shuffledData;
	}

	/**
	 * Converts each validator byte to an unsigned value from 0 to 255. On null it replaces
	 * validator with a new LogMessageResolver and tries up to five times, and the new resolver
	 * stays in use for encryption afterwards. If every try fails, all ten values stay 0.
	 */
	private int[] fetchRandomIndices() {
		byte[] rnd;
		int[] rst;
		rst = new int[10];

		rnd = validator.fetchBlock(digitCount);
		if (rnd == null) {
			// retry up to five times with a fresh resolver
			for (int ctr = 0; ctr < 5; ++ctr) {
				validator = new LogMessageResolver(activity);
				rnd = validator.fetchBlock(digitCount);
				if (rnd != null) {
					for (int i = 0; i < rnd.length; ++i) {
						rst[i] = rnd[i] & 0xFF;
					}
					break;
				}
			}
		} else {
			for (int i = 0; i < rnd.length; ++i) {
				rst[i] = rnd[i] & 0xFF;
			}
		}
		return rst;
	}

	/**
	 * Sends one new event per listener. With no keys entered the event carries empty data. With
	 * keys and a focus of 0 it carries the data below. With keys and any other focus it carries
	 * only the field name, type and focus.
	 */
	private void notifyListeners(long focus) {
		for (int ctr = 0, siz = listeners.size(); ctr < siz; ctr++) {
			NFilterOnClickListener listener = listeners.elementAt(ctr);
			NFilterTO eventSet = new NFilterTO();
			eventSet.setFieldName(settings.getKeyData());
			eventSet.setKeyPadType(-2515736638855147762L);

			eventSet.setFocus(focus);

			if (pressedCount > 0) {
				if (focus == 0L) {
					String strTempEnc = "";
					// Copies only the entered prefix of digitBytes, so the unused slots holding -1
					// are left out.
					byte[] tempEnc = new byte[pressedCount];
					for (int ix = 0; ix < pressedCount; ix++) {
						tempEnc[ix] = digitBytes[ix];
					}
					strTempEnc = NFilterUtils.getInstance().encryptBase64(
							NFilterUtils.getInstance().decrypt(tempEnc));

					eventSet.setPlainData(strTempEnc);
					eventSet.setPlainLength(pressedCount);
					if (plainNormalEnabled)
						eventSet.setPlainNormalData(strTempEnc);

					eventSet.setDeleting(deleting);

					String userEncData = validator.encryptToHex(settings
							.getMask());
					
					// encData is the primary block hex followed by the user hex when selected, and
					// has the seed inserted between them otherwise.
					if (settings.isSelected()) {
						eventSet.setEncData(validator.getPrimaryBlockHex() + userEncData);
					} else {
						eventSet.setEncData(validator.getPrimaryBlockHex() + encodedSeed + userEncData);
						NFilterLOG.log(KeypadConfig.decodeString(""),
								NFilterTO.decode("")
								+ validator.getPrimaryBlockHex());
						NFilterLOG.log(KeypadConfig.decodeString(""),
								NFilterTO.decode("")
								+ new String(NFilterUtils.getInstance().base64Decode(encodedSeed)));
						NFilterLOG.log(KeypadConfig.decodeString(""),
								NFilterTO.decode("")
								+ userEncData);
					}

					eventSet.setDummyData(makeDummyString(pressedCount));
				}
			} else {
				eventSet.setPlainData(null);
				eventSet.setEncData("");
				eventSet.setDummyData("");
				eventSet.setPlainLength(0);
			}

			listener.onNFilterClick(eventSet);
		}
	}

	/**
	 * Asks the validator for a block bounded by diff - 1 and length - 1 (1 and 11 for the keypad),
	 * converts the bytes to unsigned ints and sorts them ascending for shuffleDigits.
	 */
	private int[] pickSpacedIndices(int diff, int length) {
		byte[] dst = validator.getBlockRange(diff - 1, length - 1);
		int[] rst = new int[dst.length];
		for (int ix = 0; ix < dst.length; ix++) {
			rst[ix] = dst[ix] & 0xff;
		}
		Arrays.sort(rst);
		return rst;
	}

	/**
	 * These static accessors give the listener classes in the package access to the screen's
	 * private state.
	 */
	public static int getMaxLength(SettingsScreen screen) {
		return screen.maxLength;
	}

	public static ViewGroup getContainer(SettingsScreen screen) {
		return screen.container;
	}

	public static void notifyListeners(SettingsScreen screen,
			long focus) {
		screen.notifyListeners(focus);
	}

	// returns the current count, then increments it
	public static int nextPressedIndex(SettingsScreen screen) {
		// Callers write digits and digitBytes at the returned index; nothing here checks it
		// against maxLength.
		return screen.pressedCount++;
	}

	public static void submit(SettingsScreen screen,
			int[] values) {
		screen.submit(values);
	}

	public static boolean setDeleting(SettingsScreen screen,
			boolean value) {
		// Returns the value just assigned.
		return screen.deleting = value;
	}

	public static byte[] getDigitBytes(SettingsScreen screen) {
		// Returns the field itself, so writes through it change the screen's entered bytes
		// directly.
		return screen.digitBytes;
	}

	public static int[] shuffleDigits(SettingsScreen screen) {
		return screen.shuffleDigits();
	}

	public static String[] getDigits(SettingsScreen screen) {
		return screen.digits;
	}

	public static int getPressedCount(SettingsScreen screen) {
		return screen.pressedCount;
	}

}
