/*
 * Hosts a full-screen Android activity for a character keypad: it reads its setup from the
 * launching Intent, builds the layout, keypad config and input view, and shows typed text mostly
 * as bullets. Setup runs as a chain of numbered handler messages: onCreate queues 2 (readIntent),
 * which queues 1 (loadLayout), which queues 4 (initKeypad), which queues 3 (createInputView) when
 * the keypad asks for a refresh; 5 runs initViews, which queues 6 to lay out for the current
 * orientation. Each key press arrives in onNFilterClick, which stores the plain, encrypted and
 * dummy values in fields that the static access* methods expose. It then redraws the masked text
 * and schedules message 100 to hide the last shown character two seconds later. The window is
 * marked secure, hardware key events are consumed through KeyListener, and every system service
 * lookup is wrapped by SecurityHelper.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receives keypad input as NFilterOnClickListener, consumes key events as KeyListener, and runs
 * its setup steps as MessageHandler via handleMessage.
 */
public class NFilterChar extends Activity implements NFilterOnClickListener, KeyListener, MessageHandler {
	
	/**
	 * Chosen in initKeypad; its layout name, size and density steer the unit sizes and which
	 * layout the orientation methods apply.
	 */
	private ScreenLayoutHelper kb = null;
	private String hint_msg = "";
	private String display_msg = "";
	private Intent intent = null;
	private String com_melvivio_nfilterchar = "";
	public KeypadActivity keypad = null;
	private boolean defaultmode = true;
	private boolean cancelallow = false;
	private boolean fullToggle = false;
	private boolean maskImg = false;
	private boolean isCache = false;
	private boolean isDeleteKey = false;
	private String title = null;
	private String fontName = null;
	private String subtitle = null;
	private String titleMsg = "";
	private String subTitleMsg = null;
	private int okCancelGravity = 0;
	private String maxLengthText = null;
	private boolean backLayout = false;
	/**
	 * Parsed from an Intent string in readIntent: 0 shows input in plain text, 2 shows only
	 * bullets, and any other value reveals just the last character for a moment.
	 */
	private int maskMode = 1;
	private int inputSize = 0;
	private int buttonHeight = 0;
	private int containerLeftMargin = 0;
	private int containerRightMargin = 0;
	private int highlightColor = 3;
	private String dcode = "";
	private boolean securityCheckDefault = false;
	private boolean replaceMaskChar = false;
	private boolean inputFullWidth = false;
	private boolean showIcon = false;
	private Bitmap bitmapIcon = null;
	private String languageCode = null;
	private boolean core_cust = false;
	private int custava = 0;
	private int keyPosition = 0;
	private boolean useLanguage = false;
	private boolean hiddenMode = false;
	private String tagText = null;
	private String firstPrefix = null;
	private String secondPrefix = null;
	private int defaultColor = 0;
	private int realColor = 0;
	private boolean selectedMode = false;
	private boolean edittext = false;
	private String picsaure = "";
	private int titleColor = 0;
	private int switchColor = 0;
	private int containerTopMargin = 0;
	private int containerGravity = 1;
	private boolean passwordVisible = true;
	private boolean autoRepeat = true;
	private int keyOffset = 0;
	private boolean slideEnabled = false;
	private byte[] encryptedKey = null;
	private String keyTitle = null;
	private int keypadMode = 0;
	private int keyIndex = 0;
	private String keyData = null;
	private boolean useDefaultDelay = true;
	private boolean secureKeyEnabled = true;
	private boolean keyVisible = false;
	private boolean repeating = false;
	/**
	 * Replaced in readIntent by the Intent value or that method's own default, then passed to
	 * KeypadConfig.setSeed.
	 */
	private long seed = 4634733121445232331L;
	private boolean wasTouched = false;
	/**
	 * Default limit; readIntent resets it to 64 when the Intent gives no length and otherwise
	 * parses the given text.
	 */
	private int maxLength = 64;
	private HashMap<Integer, String> keyMap = null;
	private String cookie = null;
	private String[] words = new String[2];
	private String[] choices = new String[2];
	private boolean maskSpecial = false;
	private boolean keypadEnabled = true;
	private boolean vibrating = false;

	/**
	 * Carries the numbered setup messages and the delayed masking message 100; it is nulled in
	 * onDestroy.
	 */
	public Handler handler = null;
	private SecureInputView2 inputView = null;
	/**
	 * The fields from plainData to aesEncData are overwritten on each key press in onNFilterClick
	 * and read through the static accessors.
	 */
	private String plainData = null;
	private String dummyData = null;
	private String encData = "";
	private int plainLength = 0;
	private byte[] fieldName = null;
	private String plainNormalData = null;
	private String aesEncData = null;
	private View resultView = null;
	
	/**
	 * The handler is created at construction so that onCreate can queue the first setup step at
	 * once.
	 */
	public NFilterChar(){
		handler = new InputHandler(this);
	}

	/**
	 * Like the other static access* methods, this lets code that holds an NFilterChar read one of
	 * its private fields.
	 */
	public static String accessDcode(NFilterChar nfc) {
		return nfc.dcode;
	}
	
	/**
	 * Initializes the keypad
	 */
	private void initKeypad() {
		// Copies the settings gathered by readIntent into a KeypadConfig; it runs from message 4,
		// after loadLayout has set the content view. A null encryptedKey makes key.length throw,
		// and the catch leaves the config without a key; a failing title is handled the same way.
		KeypadConfig kirin = new KeypadConfig();
		try {
			byte[] key = this.encryptedKey;
			if (key.length != 0 || key != null) {
				kirin.setEncryptedKey(key);
			}
		} catch (Exception e) {
			// ignored
		}

		try {
			if (!keyTitle.equals("") || keyTitle != null) {
				kirin.setTitle(keyTitle);
			}
		} catch (Exception e) {
			// ignored
		}

		// A missing keyData becomes an empty byte array, so the config never gets a null.
		if (this.keyData != null) {
			kirin.setKeyData(this.keyData.getBytes());
		} else {
			kirin.setKeyData("".getBytes());
		}
		kirin.setVisible(this.keyVisible);
		kirin.setPressed(cancelallow);
		kirin.setMaxLength(maxLength);
		kirin.setMode(keypadMode);
		kirin.setRepeating(repeating);
		kirin.setKeyIndex(keyIndex);
		
		kirin.setWasTouched(this.wasTouched);
		kirin.setHint(LogTagResolver.decodeString(""));
		kirin.setSeed(seed);
		
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("")
				+this.maskMode);
		// The mask mode is passed as the config's key count.
		kirin.setKeyCount(this.maskMode);
		kirin.setTag(tagText);
		kirin.setPrefix(firstPrefix);
		kirin.setPrefix(secondPrefix);
		kirin.setSelected(selectedMode);
		kirin.setAutoRepeat(autoRepeat);
		kirin.setLandscape(slideEnabled);
		// Offset, selected index and pressed index are set only when nonzero, so a zero leaves the
		// config's own defaults in place.
		if (keyOffset != 0)
			kirin.setOffset(keyOffset);
		if (defaultColor != 0) {
			kirin.setSelectedIndex(defaultColor);
		}
		if (realColor != 0) {
			kirin.setPressedIndex(realColor);
		}

		kirin.setKeyMap(this.keyMap);
		kirin.setCookie(this.cookie);
		kirin.setWords(this.words);
		kirin.setChoices(this.choices);
		kirin.setHidden(this.hiddenMode);
		kirin.setEnabled(keypadEnabled);
		kirin.setVibrating(vibrating);

		// Picks the layout helper: the custom form with custava and keyPosition when core_cust is
		// set, otherwise the title-color form when titleColor is nonzero, otherwise the plain one.
		if (this.core_cust) {
			this.kb = new ScreenLayoutHelper(this, core_cust,
					this.custava, this.keyPosition);
		} else {
			if (titleColor != 0) {
				this.kb = new ScreenLayoutHelper(this, titleColor);
			} else {
				this.kb = new ScreenLayoutHelper(this);
			}
		}
		
		int number_of_sdk = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
		// Sum of the helper's height and width; for example 1920 + 1080 = 3000, which passes the
		// 2080 test below.
		int width_size = this.kb.getHeight() + this.kb.getWidth();
		
		// For release buckets 3 to 5 with either matching layout name, units start at 11 by 8 and
		// double to 22 by 16 when passwordVisible is false and the size sum exceeds 2080; this
		// path also disables the config.
		if ((number_of_sdk == 3 || number_of_sdk == 4 || number_of_sdk == 5)
				&& (this.kb.getLayoutName()
						.equals(KeypadConfig.decodeString("")) || this.kb
						.getLayoutName().equals(LogTagResolver.decodeString("")))) {
			this.kb.setUnits(11, 8);
			if (this.passwordVisible == false && width_size > 2080) {
				this.kb.setUnits(22, 16);
			}
			kirin.setEnabled(false);
		} else if (this.kb.getLayoutName().equals(KeypadConfig.decodeString(""))) {
			this.kb.setUnits(11, 4);
		} else {
			// When useDefaultDelay is false, the config gets a delay of 15 and units of 11 by 4;
			// otherwise the units are 11 by 5.
			if (!this.useDefaultDelay) {
				kirin.setDelay(15);
				this.kb.setUnits(11, 4);
			} else {
				this.kb.setUnits(11, 5);
			}
		}

		// The keypad is built from the package name and the finished config; only when
		// needsRefresh returns true are listeners attached and step 3, the input view, queued.
		this.keypad = new QwertyKeypad(this, this.com_melvivio_nfilterchar,
				kirin);
		if (this.keypad.needsRefresh(this.kb)) {
			this.keypad.addListener();
			handler.sendEmptyMessage(3);
		}
	}
	
	/**
	 * Sets up the fonts, texts and click listeners of the views
	 */
	private void initViews() {
		// An empty or null font path keeps the label's font; a value equal to the config string
		// selects Typeface.DEFAULT, and any other value loads that asset path with
		// createFromAsset.
		if (this.picsaure != null && !this.picsaure.equals("")) {
			if (KeypadConfig.decodeString("").equalsIgnoreCase(picsaure)) {
				this.inputView.label.setTypeface(Typeface.DEFAULT);
			} else {
				Typeface tf = Typeface.createFromAsset(getAssets(), picsaure);
				this.inputView.label.setTypeface(tf);
			}
		}
		
		this.inputView.label.setText(this.display_msg);
		// Both bottom buttons get listeners that are given this activity, so they can reach its
		// state through the static accessors.
		this.inputView.leftButton.setOnClickListener(new ResultReturnListener(
				this));
		this.inputView.rightButton.setOnClickListener(new SubmitClickListener2(
				this));

		// Looks up two resource ids by name in this package and hands them to the image's click
		// listener; the image view is made visible only when maskImg is set.
		if (this.maskImg) {
			final int imageViewResId = getResources().getIdentifier(
					LogTagResolver.decodeString(""), KeypadConfig.decodeString(""), this.com_melvivio_nfilterchar);
			final int altResId = getResources().getIdentifier(LogTagResolver.decodeString(""),
					KeypadConfig.decodeString(""), this.com_melvivio_nfilterchar);
			ImageView imageView = (ImageView) findViewById(getResources()
					.getIdentifier(LogTagResolver.decodeString(""), KeypadConfig.decodeString(""),
							this.com_melvivio_nfilterchar));
			imageView.setVisibility(View.VISIBLE);
			imageView
					.setOnClickListener(new ImageClickListener(this,
							imageViewResId, altResId));
		}

		// Queues step 6, which lays out the views for the current configuration.
		this.handler.sendEmptyMessage(6);
	}

	public static String accessEncData(NFilterChar nfc) {
		return nfc.encData;
	}

	public static String accessPlainNormalData(NFilterChar nfc) {
		return nfc.plainNormalData;
	}

	public static String accessAesEncData(NFilterChar nfc) {
		return nfc.aesEncData;
	}

	public static String accessPlainData(NFilterChar nfc) {
		return nfc.plainData;
	}

	public static int accessPlainLength(NFilterChar nfc) {
		return nfc.plainLength;
	}

	public static String accessDummyData(NFilterChar nfc) {
		return nfc.dummyData;
	}

	@Override
	public void finish() {
		// Drops any pending masking message and clears the shared NFilter instance before the
		// activity closes.
		this.handler.removeMessages(100);
		NFilter.clearInstance();
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Reuses the launching Intent as the result, adds an int extra of 110 and sets result code
		// 0, which is Activity.RESULT_CANCELED.
		Intent returnSt = getIntent();
		returnSt.putExtra(LogTagResolver.decodeString(""), 110);
		setResult(0, returnSt);
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString(""));

		// Updates the layout helper for the new configuration before choosing a layout, since both
		// layout methods read its name and sizes.
		if (this.core_cust) {
			this.kb.configure("", newConfig.orientation);
		} else {
			this.kb.setName(LogTagResolver.decodeString(""));
		}

		// Only landscape and portrait change the layout; any other orientation value leaves it as
		// it is.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE: {
			layoutLandscape();
			break;
		}
		case Configuration.ORIENTATION_PORTRAIT: {
			layoutPortrait();
			break;
		}
		default:
			break;
		}
		
		super.onConfigurationChanged(newConfig);

		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString(""));
		// After the activity has handled the change, message 8 is sent to the input view's own
		// handler.
		this.inputView.handler.sendEmptyMessage(8);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE stops screenshots of this window and keeps it off non-secure displays.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// The first setup step is queued rather than called, so requestWindowFeature below runs
		// before any content view is set.
		this.handler.sendEmptyMessage(2);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	public void onDestroy() {
		// Recycles the view tree and drops the references to the helpers, the views and the
		// handler.
		DeviceUtils.recycleView(this.getWindow().getDecorView());
		this.kb = null;
		this.inputView = null;
		this.keypad = null;
		this.handler = null;
		super.onDestroy();
	}
	
	@Override
	public void onNFilterClick(NFilterTO to) {
		// Copies every value of the key press into fields first, so the static accessors match the
		// newest input.
		this.plainLength = to.getPlainLength();
		this.plainData = to.getPlainData();
		this.plainNormalData = to.getPlainNormalData();
		this.isDeleteKey = to.isDeleting();
		this.fieldName = to.getFieldName();

		String view_string = "";
		byte[] decode_data;
		build: {
			if (this.plainData != null) {
				// Removing the pending mask restarts the two-second reveal window on every key
				// press.
				this.handler.removeMessages(100);
				// The decoded bytes are used only to build the display string and are zeroed at
				// the end of this method.
				decode_data = NFilterUtils.getInstance().nSaferDecryptWithBase64(this.plainData);
				this.dummyData = to.getDummyData();
				int mode = this.maskMode;
				// Mode 0 shows the plain text; a single character is shown as typed, unless
				// maskSpecial is set and it equals the config string, in which case it becomes a
				// bullet.
				if (mode != 2 && !this.isDeleteKey) {
					if (mode == 0) {
						view_string = new String(decode_data);
					} else if (this.plainLength == 1) {
						if (this.maskSpecial) {
							view_string = new String(decode_data).contentEquals(KeypadConfig.decodeString(""))
									? Character.toString('\u2022')
									: new String(decode_data);
						} else {
							view_string = new String(decode_data);
						}
					} else {
						if (mode != 0) {
							// every character but the last one is shown as a bullet
							int index = 0;
							while (true) {
								int length = this.plainLength;
								if (index >= length) {
									break build;
								}
								// With maskSpecial, the last character is checked on every pass;
								// if it matches the resolver string, every position becomes a
								// bullet. Otherwise, for example, plainLength 3 and "abc" gives
								// "••c".
								if (this.maskSpecial) {
									if (new String(decode_data, --length, 1).contentEquals(LogTagResolver.decodeString(""))) {
										view_string = view_string + Character.toString('\u2022');
									} else {
										int last = this.plainLength;
										view_string = view_string + (index == last - 1
												? new String(decode_data, --last, 1)
												: Character.toString('\u2022'));
									}
								} else {
									int last = this.plainLength;
									view_string = view_string + (index == last - 1
											? new String(decode_data, --last, 1)
											: Character.toString('\u2022'));
								}
								index++;
							}
						}
						view_string = new String(decode_data, this.plainLength - 1, 1);
					}
				} else {
					// Mode 2 and delete presses reveal nothing: plainLength 3 gives "•••".
					int index = 0;
					while (index < this.plainLength) {
						index++;
						view_string = view_string + Character.toString('\u2022');
					}
				}
			} else {
				// Without plain data only the length is known, so the field shows that many
				// bullets and nothing is decoded to clear.
				int index = 0;
				while (index < this.plainLength) {
					index++;
					view_string = view_string + Character.toString('\u2022');
				}
				decode_data = null;
			}
		}

		this.encData = to.getEncData();
		this.aesEncData = to.getAESEncData();
		// When replaceMaskChar is set, one string in the display text is swapped for another
		// before it is shown.
		String text = this.replaceMaskChar
				? view_string.replace(KeypadConfig.decodeString(""), LogTagResolver.decodeString(""))
				: view_string;
		this.inputView.input.setText(text);
		// Moves the caret to the end; this assumes the shown text is plainLength characters long.
		this.inputView.input.setSelection(this.plainLength);
		// Schedules message 100, which turns the revealed last character into a bullet; for
		// example "••c" becomes "•••" after 2000 ms.
		if (this.plainLength != 0 && this.maskMode != 0) {
			this.handler.sendEmptyMessageDelayed(100, 2000L);
		}
		// Overwrites the decoded plaintext bytes so they do not stay in this array after use.
		if (decode_data != null) {
			for (int i = 0; i < decode_data.length; i++) {
				decode_data[i] = 0;
			}
		}
	}

	@Override
	public void onResume() {
		// Forces a redraw of the whole window each time the activity comes back to the front.
		getWindow().getDecorView().invalidate();
		super.onResume();
	}

	private void loadPackageName() {
		try {
			// Reads the package name through PackageManager; if it throws NameNotFoundException,
			// the field keeps its previous value, which starts as empty.
			this.com_melvivio_nfilterchar = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			if (this.com_melvivio_nfilterchar.equals("") && this.com_melvivio_nfilterchar.equals(null)) {
				NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString(""));
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("") + e);
		}
	}

	public static boolean accessCancelAllow(NFilterChar nfc) {
		return nfc.cancelallow;
	}

	private void loadLayout() {
		// The locale is set before the content view so the layout inflates with that locale's
		// resources, and the package name is loaded before getResId needs it.
		if (this.useLanguage) {
			setLocale(this.languageCode);
		}
		loadPackageName();
		int layoutId = getResId(LogTagResolver.decodeString(""), ResourceIds.LAYOUT);
		if (layoutId == 0) {
			NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString(""));
		}
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("") + layoutId);
		// A layout id of 0 is only logged, and setContentView then throws; the catch in
		// handleMessage case 1 stops the chain there.
		setContentView(layoutId);
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("")
				+ layoutId + KeypadConfig.decodeString(""));
		// Shows a container view with a transparent background and no click handling, and hides
		// one of its children.
		View view = findViewById(getResources().getIdentifier(
				LogTagResolver.decodeString(""), KeypadConfig.decodeString(""), this.com_melvivio_nfilterchar));
		view.setVisibility(View.VISIBLE);
		view.setBackgroundColor(0);
		view.setClickable(false);
		view.findViewById(getResources().getIdentifier(
				LogTagResolver.decodeString(""), KeypadConfig.decodeString(""), this.com_melvivio_nfilterchar))
				.setVisibility(View.GONE);
		// Queues step 4, the keypad setup, now that the layout exists.
		this.handler.sendEmptyMessage(4);
	}

	private void createInputView() {
		// Returns early when an input view already exists, so a repeated step 3 never builds a
		// second one.
		if (this.inputView != null) {
			return;
		}
		this.inputView = new SecureInputView2(this, this.com_melvivio_nfilterchar);
		this.inputView.hintText = this.hint_msg;
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("") + this.inputSize
				+ KeypadConfig.decodeString("") + this.containerRightMargin
				+ LogTagResolver.decodeString("") + this.highlightColor);
		SecureInputView2 view = this.inputView;
		// Copies the sizing and text settings read by readIntent onto the input view before it
		// reloads.
		view.inputTextSize = this.inputSize;
		view.fixedHeight = this.buttonHeight;
		view.containerLeftMargin = this.containerLeftMargin;
		view.containerRightMargin = this.containerRightMargin;
		view.inputGravity = this.highlightColor;
		view.inputFullWidth = this.inputFullWidth;
		view.hasBitmapIcon = this.showIcon;
		view.bitmap = this.bitmapIcon;
		view.selectable = this.edittext;
		view.titleText = this.titleMsg;
		view.subTitleMsg = this.subTitleMsg;
		// The optional settings below only override the view's defaults when they are set:
		// nonzero, non-null or positive, depending on the field.
		if (this.okCancelGravity != 0) {
			view.okCancelGravity = this.okCancelGravity;
		}
		view.fullToggle = this.fullToggle;
		view.backLayout = this.backLayout;
		if (this.title != null) {
			view.title = this.title;
		}
		if (this.subtitle != null) {
			view.subtitle = this.subtitle;
		}
		if (this.fontName != null) {
			view.fontName = this.fontName;
		}
		// Calls equals on maxLengthText, so it needs readIntent to have set a non-null value
		// first.
		if (!this.maxLengthText.equals("")) {
			this.inputView.maxLengthText = this.maxLengthText;
		}
		if (this.tagText != null) {
			this.inputView.tagText = this.tagText;
		}
		if (this.firstPrefix != null) {
			this.inputView.firstPrefix = this.firstPrefix;
		}
		if (this.secondPrefix != null) {
			this.inputView.secondPrefix = this.secondPrefix;
		}
		if (this.titleColor != 0) {
			// Formats the color as eight hex digits, for example 0xFF336699 becomes "#FF336699".
			this.inputView.titleColor = String.format("#%08X", this.titleColor);
		}
		if (this.switchColor > 0) {
			this.inputView.switchColor = this.switchColor;
		}
		if (this.containerTopMargin > 0) {
			this.inputView.containerTopMargin = this.containerTopMargin;
		}
		if (this.containerGravity > 0) {
			this.inputView.containerGravity = this.containerGravity;
		}
		// Rebuilds the input view's children with the values just assigned.
		this.inputView.reloadViews();
	}
	
	// landscape
	private void layoutLandscape() {
		// Mirrors the layout choice in initKeypad: the same release buckets and layout names, with
		// the same 2080 size test.
		final int number_of_sdk = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
		final int width_size = this.kb.getHeight() + this.kb.getWidth();

		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("") + number_of_sdk);
		if ((number_of_sdk == 3 || number_of_sdk == 4 || number_of_sdk == 5)
				&& (this.kb.getLayoutName()
						.equals(KeypadConfig.decodeString("")) || this.kb
						.getLayoutName().equals(LogTagResolver.decodeString("")))) {
			// In default mode units are 11 by 5, or 22 by 16 for a large size sum with
			// passwordVisible false, and the input view takes the wide layout at the helper's item
			// size.
			if (this.defaultmode == true) {
				this.kb.setUnits(11, 5);
				if (this.passwordVisible == false && width_size > 2080) {
					this.kb.setUnits(22, 16);
				}
				this.inputView.layoutWide(this.kb.getItemSize());
			} else {
				// Otherwise the units are square, an image and the result view are hidden, and the
				// positioning runnable is posted.
				this.kb.setUnits(11, 11);
				if (this.passwordVisible == false && width_size > 2080) {
					this.kb.setUnits(22, 22);
				}
				View image = findViewById(getResources().getIdentifier(
						KeypadConfig.decodeString(""),
						LogTagResolver.decodeString(""),
						this.com_melvivio_nfilterchar));
				image.setVisibility(View.INVISIBLE);
				resultView = findViewById(getResources().getIdentifier(
						KeypadConfig.decodeString(""),
						LogTagResolver.decodeString(""),
						this.com_melvivio_nfilterchar));
				resultView.setVisibility(View.INVISIBLE);

				// Posting queues the runnable on the view's thread, so it runs after the current
				// layout pass instead of inside it.
				resultView.post(new CharLocationRunnable(this));
			}
		} else if (this.kb.getLayoutName().equals(
				KeypadConfig.decodeString(""))) {
			// The matching layout name also resets the input view's top margin after the inline
			// layout.
			this.inputView.layoutInline();
			inputView.resetTopMargin();
		} else {
			this.inputView.layoutInline();
		}
		// The return value is ignored here; the call lets the keypad take the new unit sizes.
		this.keypad.needsRefresh(this.kb);
	}

	public static Intent accessIntent(NFilterChar nfc) {
		return nfc.intent;
	}
	
	private void readIntent() {
		// Keeps the Intent in a field, where accessIntent can reach it, then reads every setting
		// with a fixed default for a missing extra.
		this.intent = getIntent();
		this.languageCode = this.intent.getStringExtra(LogTagResolver.decodeString(""));
		this.useLanguage = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		
		this.encryptedKey = this.intent.getByteArrayExtra(LogTagResolver.decodeString(""));
		this.keyTitle = StringUtils.stringOrEmpty(this.intent.getStringExtra(KeypadConfig.decodeString("")));
		// These checks only log when an extra is absent; they change no state.
		if (this.intent.getByteArrayExtra(LogTagResolver.decodeString("")) == null) {
			NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("")
					+ this.intent.getByteArrayExtra(KeypadConfig.decodeString("")));
		}
		if (this.intent.getStringExtra(LogTagResolver.decodeString("")) == null) {
			NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("")
					+ this.intent.getStringExtra(KeypadConfig.decodeString("")));
		}
		this.keypadMode = this.intent.getIntExtra(LogTagResolver.decodeString(""), 0);
		this.keyIndex = this.intent.getIntExtra(KeypadConfig.decodeString(""), 0);
		this.keyData = this.intent.getStringExtra(LogTagResolver.decodeString(""));
		this.useDefaultDelay = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), true);
		this.secureKeyEnabled = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), true);
		this.keyVisible = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		this.core_cust = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), false);
		this.custava = this.intent.getIntExtra(KeypadConfig.decodeString(""), 0);
		this.keyPosition = this.intent.getIntExtra(LogTagResolver.decodeString(""), 0);
		this.fullToggle = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		this.backLayout = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), false);
		// Later passed to KeypadConfig.setPressed in initKeypad.
		this.cancelallow = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		
		this.hint_msg = StringUtils.stringOrEmpty(this.intent
				.getStringExtra(LogTagResolver.decodeString("")));
		this.display_msg = StringUtils.stringOrEmpty(this.intent
				.getStringExtra(KeypadConfig.decodeString("")));
		this.isCache = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), false);
		// When caching is requested, a LogTagResolver built on this activity is switched on.
		if (this.isCache) {
			new LogTagResolver(this).setEnabled(true);
		}
		this.edittext = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		this.titleMsg = StringUtils.stringOrEmpty(this.intent.getStringExtra(LogTagResolver.decodeString("")));
		this.subTitleMsg = StringUtils.stringOrEmpty(this.intent.getStringExtra(KeypadConfig.decodeString("")));
		this.okCancelGravity = this.intent.getIntExtra(LogTagResolver.decodeString(""), 0);
		// An empty or missing length falls back to 64; non-numeric text makes parseInt throw, so
		// the chain stops before step 1 is queued.
		String lengthText = StringUtils.stringOrEmpty(this.intent.getStringExtra(KeypadConfig.decodeString(""))).trim();
		if (!lengthText.equals("")) {
			this.maxLength = Integer.parseInt(lengthText);
		} else {
			this.maxLength = 64;
		}
		this.defaultmode = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), true);
		this.repeating = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		this.securityCheckDefault = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), false);
		this.maskImg = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		// The security check and device info collection run only when maskImg is set.
		if (this.maskImg) {
			checkSecurity(securityCheckDefault);
		}
		String mode = StringUtils.stringOrEmpty(this.intent
				.getStringExtra(LogTagResolver.decodeString("")));
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("") + mode);
		// An empty mode string keeps the field's starting value of 1.
		if (!mode.equals("")) {
			this.maskMode = Integer.parseInt(mode);
		}

		this.title = StringUtils.stringOrEmpty(this.intent
				.getStringExtra(KeypadConfig.decodeString("")));
		NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("")
				+this.title);

		this.subtitle = StringUtils.stringOrEmpty(this.intent
				.getStringExtra(LogTagResolver.decodeString("")));
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("")
				+ this.subtitle);

		this.fontName = StringUtils.stringOrEmpty(this.intent
				.getStringExtra(KeypadConfig.decodeString("")));
		NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("")
				+this.fontName);

		this.maxLengthText = StringUtils.stringOrEmpty(this.intent.getStringExtra(LogTagResolver.decodeString("")));
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("")
				+ this.maxLengthText);

		this.inputSize = this.intent.getIntExtra(KeypadConfig.decodeString(""), 0);
		this.buttonHeight = this.intent.getIntExtra(LogTagResolver.decodeString(""), 0);
		this.containerLeftMargin = this.intent.getIntExtra(KeypadConfig.decodeString(""), 0);
		this.containerRightMargin = this.intent.getIntExtra(LogTagResolver.decodeString(""), 0);
		this.highlightColor = this.intent.getIntExtra(KeypadConfig.decodeString(""), 3);
		this.inputFullWidth = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), false);
		this.showIcon = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);

		this.bitmapIcon = (Bitmap) this.intent.getParcelableExtra(LogTagResolver.decodeString(""));
		this.dcode = StringUtils.stringOrEmpty(this.intent
				.getStringExtra(KeypadConfig.decodeString("")));
		NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("")
				+ this.dcode);

		this.seed = this.intent.getLongExtra(LogTagResolver.decodeString(""), 2986451623921606016L);
		this.wasTouched = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		this.replaceMaskChar = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), false);
		this.hiddenMode = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		this.tagText = this.intent.getStringExtra(LogTagResolver.decodeString(""));
		this.firstPrefix = this.intent.getStringExtra(KeypadConfig.decodeString(""));
		this.secondPrefix = this.intent.getStringExtra(LogTagResolver.decodeString(""));
		this.defaultColor = this.intent.getIntExtra(KeypadConfig.decodeString(""), 0);
		this.realColor = this.intent.getIntExtra(LogTagResolver.decodeString(""), 0);
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("") + this.tagText);
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("") + this.firstPrefix);
		NFilterLOG.i(KeypadConfig.decodeString(""), LogTagResolver.decodeString("") + this.secondPrefix);
		this.selectedMode = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		this.picsaure = this.intent.getStringExtra(LogTagResolver.decodeString(""));
		this.titleColor = this.intent.getIntExtra(KeypadConfig.decodeString(""), 0);
		this.switchColor = this.intent.getIntExtra(LogTagResolver.decodeString(""), 0);
		this.containerTopMargin = this.intent.getIntExtra(KeypadConfig.decodeString(""), 0);
		this.containerGravity = this.intent.getIntExtra(LogTagResolver.decodeString(""), 16);
		this.keyOffset = this.intent.getIntExtra(KeypadConfig.decodeString(""), 0);
		this.passwordVisible = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), true);
		this.autoRepeat = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), true);
		this.slideEnabled = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), false);
		// getSerializableExtra and getStringArrayExtra return null for a missing key, so these
		// fields can turn from their starting values into null.
		this.keyMap = (HashMap) this.intent.getSerializableExtra(KeypadConfig.decodeString(""));
		this.cookie = this.intent.getStringExtra(LogTagResolver.decodeString(""));
		this.words = this.intent.getStringArrayExtra(KeypadConfig.decodeString(""));
		this.choices = this.intent.getStringArrayExtra(LogTagResolver.decodeString(""));
		this.keypadEnabled = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), true);
		this.vibrating = this.intent.getBooleanExtra(LogTagResolver.decodeString(""), false);
		this.maskSpecial = this.intent.getBooleanExtra(KeypadConfig.decodeString(""), false);
		// Queues step 1, loadLayout, after all fields are set.
		this.handler.sendEmptyMessage(1);
	}

	private void setupInputView() {
		// Runs for step 3; it simply delegates to createInputView, which guards against being
		// called twice.
		createInputView();
	}

	public static View accessResultView(NFilterChar nfc) {
		return nfc.resultView;
	}

	public static ScreenLayoutHelper accessKb(NFilterChar nfc) {
		return nfc.kb;
	}

	public static SecureInputView2 accessInputView(NFilterChar nfc) {
		return nfc.inputView;
	}

	public static String accessPackageName(NFilterChar nfc) {
		return nfc.com_melvivio_nfilterchar;
	}

	public static boolean accessIsCache(NFilterChar nfc) {
		return nfc.isCache;
	}

	public static byte[] accessFieldName(NFilterChar nfc) {
		return nfc.fieldName;
	}
	
	// portrait
	private void layoutPortrait() {
		// Portrait counterpart of layoutLandscape; it chooses among narrow, compact and shown
		// layouts for the input view.
		final int numberOfSdk = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

		NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("") + numberOfSdk);
		if ((numberOfSdk == 3 || numberOfSdk == 4 || numberOfSdk == 5) &&
				(this.kb.getLayoutName()
						.equals(LogTagResolver.decodeString("")) || this.kb
						.getLayoutName().equals(KeypadConfig.decodeString(""))
				)) {	
			// The narrow layout is used in default mode; otherwise the views are hidden and
			// positioned once layout has finished.
			if (this.defaultmode == true) {
				this.inputView.layoutNarrow(this.kb.getItemSize());
			} else {
				View image = findViewById(getResources().getIdentifier(
						LogTagResolver.decodeString(""),
						KeypadConfig.decodeString(""),
						this.com_melvivio_nfilterchar));
				image.setVisibility(View.INVISIBLE);
				resultView = findViewById(getResources().getIdentifier(
						LogTagResolver.decodeString(""),
						KeypadConfig.decodeString(""),
						this.com_melvivio_nfilterchar));
				resultView.setVisibility(View.INVISIBLE);
				resultView.post(new PositionUpdateTask(this));
			}
		} else if (this.kb.getLayoutName().equals(
				LogTagResolver.decodeString("")) &&
				this.kb.getDensityDpi() == 160) {
			this.inputView.layoutCompact(this.kb.getItemSize());
		} 
		else {
			this.inputView.layoutShown(this.kb.getItemSize());
		}

		// Runs after the branch above, so a layout with this name always ends in the compact form,
		// even if another layout was just applied.
		if (this.kb.getLayoutName().equals(
				KeypadConfig.decodeString(""))) {
			this.inputView.layoutCompact(this.kb.getItemSize());
		}

		this.keypad.needsRefresh(this.kb);
	}

	// shifts each code point up by its position
	public String encodeChars(int length, byte[] bs) {
		// Rebuilds the string from the bytes on each pass and adds index + 134 to each code point;
		// for example 'A' (65) at index 0 becomes 199 and at index 2 becomes 201.
		String result = "";
		int index = 0;
		while (index < length) {
			int codePoint = new String(bs, 0, length).codePointAt(index) + (index + 5 + 129);
			// Only the first char returned by Character.toChars is kept for each position.
			char c = Character.toChars(codePoint)[0];
			index++;
			result = result + c;
		}
		return result;
	}

	// shifts each code point back down by its position
	public String decodeChars(byte[] bs) {
		// Works from plainLength, not from the array's size, so bs must decode to at least
		// plainLength characters.
		int index = this.plainLength - 1;
		String result = "";
		while (index >= 0) {
			// Subtracts the same index + 134 that encodeChars added; for example 199 at index 0
			// gives 65, 'A'.
			int codePoint = new String(bs).codePointAt(index) - (index + 5 + 129);
			char c = Character.toChars(codePoint)[0];
			index--;
			result = result + c;
		}
		// The loop builds the characters from last to first, so the buffer is reversed to restore
		// their order.
		StringBuffer buffer = new StringBuffer(result);
		return new String(buffer.reverse());
	}

	public void setLocale(String language) {
		// Changes the process-wide default locale and pushes a configuration holding only that
		// locale into the base context's resources.
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		getBaseContext().getResources()
				.updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
	}

	public void checkSecurity(boolean enableOnError) {
		boolean checked;
		SecurityPreference preference = null;
		try {
			// Reads whether the stored preference is enabled; if that throws, enableOnError
			// decides whether the preference is switched on and the check counts as passed.
			preference = new SecurityPreference(this);
			checked = preference.isEnabled();
			NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("") + checked);
		} catch (Exception e) {
			NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString(""));
			if (enableOnError) {
				preference.setEnabled(true);
				NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("") + true);
				checked = true;
			} else {
				NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("") + false);
				checked = false;
			}
		}
		NFilterLOG.i(LogTagResolver.decodeString(""), KeypadConfig.decodeString("") + checked);
		// Only a passed check collects device information, and a non-null map is then saved
		// through DeviceInfoStore.
		if (checked) {
			Map<String, String> map = new DeviceInfoCollector().collect(this);
			if (map != null) {
				new DeviceInfoStore(this, "").save(map);
			}
		}
	}

	private View findViewByName(String name) {
		// Finds a view by its resource name in this package.
		return findViewById(getResId(name, ResourceIds.ID));
	}

	private int getResId(String name, ResourceIds type) {
		// Looks up a resource by name and type in the package read by loadPackageName; it returns
		// 0 when nothing matches.
		return getResources().getIdentifier(name, type.resourceType(), this.com_melvivio_nfilterchar);
	}

	@Override
	public void handleMessage(Message message) {
		// Maps each step number to one method; each step runs inside a try, so a failure is
		// printed and no later step gets queued.
		int what = message.what;
		if (what != 100) {
			switch (what) {
			case 1:
				try {
					loadLayout();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			case 2:
				try {
					readIntent();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			case 3:
				try {
					setupInputView();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			case 4:
				try {
					initKeypad();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			case 5:
				// Only NullPointerException is caught for initViews; any other exception from it
				// is not handled here.
				try {
					initViews();
					return;
				} catch (NullPointerException e) {
					e.printStackTrace();
					return;
				}
			case 6:
				try {
					onConfigurationChanged(getResources().getConfiguration());
					// Case 6 breaks instead of returning, so after the configuration pass it
					// continues into the masking block below.
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			default:
				return;
			}
		}
		// masks the last shown character
		try {
			// Swaps the last visible character for a bullet and keeps the caret at the end; empty
			// text is left unchanged.
			if (this.inputView.input.getText().length() != 0) {
				String text = this.inputView.input.getText().toString();
				String masked = text.substring(0, text.length() - 1) + Character.toString('\u2022');
				this.inputView.input.setText(masked);
				this.inputView.input.setSelection(masked.length());
				return;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Part of KeyListener; there is no meta key state to clear, so this does nothing.
	 */
	@Override
	public void clearMetaKeyState(View view, Editable content, int states) {
	}

	@Override
	public int getInputType() {
		// Returns 0, which is InputType.TYPE_NULL, so no soft keyboard input type is requested.
		return 0;
	}

	@Override
	public Object getSystemService(String name) {
		// Every system service lookup made through this activity goes through
		// SecurityHelper.getWrappedSystemService.
		return SecurityHelper.getWrappedSystemService(super.getSystemService(name), name);
	}

	@Override
	public boolean onKeyDown(View view, Editable text, int keyCode,
			KeyEvent event) {
		// Returns true, so every key press passed to this listener counts as handled and changes
		// nothing; onKeyOther and onKeyUp work the same way.
		return true;
	}

	@Override
	public boolean onKeyOther(View view, Editable text, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
		return true;
	}

}
