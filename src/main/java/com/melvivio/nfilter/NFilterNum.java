/*
 * Runs a full-screen numeric keypad screen whose window is marked secure. onCreate reads its
 * options from the launch intent into fields, copies part of them into a KeypadConfig and sizes a
 * ScreenLayoutHelper. It then creates a KeypadManager and calls onConfigurationChanged itself,
 * which builds the ContextProvider view once through setupKeypad and lays it out for the current
 * orientation. Each key press arrives in onNFilterClick as an NFilterTO: the encrypted plain data
 * is decrypted, turned into a masked display string by maskType, and written to the edit fields.
 * Delayed handler messages 100 and 200 are then scheduled and the decrypted bytes are zeroed.
 * Static accessors that take an instance hand private state to the collaborating classes.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The KeyListener methods at the end report every key event as handled and give input type 0.
 */
public class NFilterNum extends Activity implements NFilterOnClickListener, KeyListener {
	/**
	 * When true, setupKeypad sets the narrow flag on the view, and this takes priority over
	 * useSecureMode.
	 */
	private boolean showTop;
	private ScreenLayoutHelper keypad						= null;
	private String titleText								= "";
	private String inputText								= "";
	private String subtitle									= null;
	private int layoutX										= 0;
	private int layoutY										= 0;
	private String captionText								= "";
	private String headerText								= null;
	private int theme										= 0;
	private Intent intent									= null;
	private String packageName								= "";
	private boolean useSecureMode							= false;
	private boolean useAnimation							= true;
	private boolean isPlainNumber							= false;
	public KeypadActivity controller							= null;
	private boolean isMasked								= false;
	private boolean isFullscreen							= false;
	private boolean showImage								= false;
	private boolean useDefaultKeyboard						= true;
	private boolean isDeleting								= false;				// 삭제 체크
	private boolean useLoginMode							= false;
	private String buttonTitle								= null;
	private String maskText									= null;
	private boolean isScrambled								= false;
	/**
	 * Selects the masking rule in onNFilterClick: 0 shows the plain text, 1 shows only the last
	 * character, 2 always shows dots, and 4 and 5 show the first six characters. It is replaced by
	 * the parsed edit-structure extra when that extra is present.
	 */
	private int maskType									= 1;
	private int keyboardType 								= 0;
	private int minLength									= 0;
	/**
	 * Defaults to 3 but is overwritten from the intent in onCreate, also with default 3, and is
	 * handed to the view in setupKeypad.
	 */
	private int maxLength									= 3;
	private String securityKey								= "";
	private String subText									= "";
	private String splitLengthsText							= "";
	/**
	 * Input capacity used for the config and the split edit fields: 13 in two-box number mode or
	 * maskType 5, otherwise the parsed extra, or 64 when the extra is missing.
	 */
	private int maxLengthCode								= 0;
	private boolean autoFocus								= false;
	private boolean isRandom								= false;
	private boolean useBitmap								= false;
	private Bitmap backgroundImage							= null;
	private String sessionId								= null;
	private boolean isInputCompat							= false;
	private int keyboardWidth								= 0;
	private int keyboardHeight								= 0;
	private boolean isRotateMode							= false;
	private boolean isNumberPad								= false;
	private String transKey									= null;
	private String extraKey									= null;
	private String cipherKey								= null;
	private int textColor									= 0;
	private int backgroundColor								= 0;
	private String sessionKey								= null;
	private int padding										= 0;
	private String fontName									= null;
	private boolean isFixedLength							= false;
	private String fontPath									= "";
	private int keypadType									= 0;
	private int marginTop									= 0;
	private int marginBottom								= 0;
	private int textSize									= 1;
	private boolean isDefaultLayout							= true;
	private boolean isVibrate								= true;
	private float scale										= 0.0F;
	private HashMap<Integer, String> codeMap				= null;
	private String referrer									= null;
	/**
	 * These two-element arrays are replaced in onCreate by whatever the string-array extras hold,
	 * which may be null.
	 */
	private String[] keyLayouts								= new String[2];
	private String[] labelLayouts							= new String[2];
	private boolean isBlockScreenshot						= false;
	private boolean isMultiTouch							= false;
	
	/**
	 * Receives messages 100 and 200, which onNFilterClick posts with a 2 second delay. Every path
	 * that tears down or refreshes the screen removes them first.
	 */
	public Handler handler									= new NumHandler(this);
	/**
	 * Built lazily by setupKeypad and reused across rotations; set back to null in finish and
	 * onDestroy.
	 */
	private ContextProvider keypadView						= null;
	/**
	 * Base64 ciphertext of the entered value as delivered by the last NFilterTO. It is decrypted
	 * only briefly, inside onNFilterClick.
	 */
	public String plainData									= null;
	public String encData									= "";
	public String dummyData									= null;
	public int plainLength									= 0;
	private byte[] fieldName								= null;
	private String plainNormalData							= null;
	private String aesEncData								= null;					// AesEncData
	/**
	 * Set only in the no-animation branches of the two layout methods, where it carries the posted
	 * KeypadLocationRunnable.
	 */
	private View focusView									= null;

	@Override
	public void finish() {
		// Pending delayed messages are dropped so that no masking update runs against a screen
		// that is closing.
		if (handler != null) {
			handler.removeMessages(100);
			handler.removeMessages(200);
		}
		NFilter.onKeypadFinished();
		// Clearing the view reference means a later setupKeypad call would build a fresh view
		// rather than reuse this one.
		keypadView = null;

		super.finish();
	}

	@Override
	public void onBackPressed() {
		// The int extra 110 is put on the launching intent, which is returned with RESULT_CANCELED
		// so the caller can tell that back was pressed; the default handling then closes the
		// screen.
		Intent intent = getIntent();
		intent.putExtra(CryptoHelper.xorDecode(""), 110);
		
		setResult(RESULT_CANCELED, intent);
		
		super.onBackPressed();	
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Also called directly at the end of onCreate with the current configuration, so this is
		// the path that first builds the keypad view.
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+newConfig.orientation);
		if (handler != null) {
			handler.removeMessages(100);
			handler.removeMessages(200);
		}

		// Must run before the orientation layout below, because both layout methods dereference
		// keypadView. After the first call it returns at once, so rotations only recompute offsets
		// and units.
		setupKeypad();
		
		// An offset of 7 applies only when the default keyboard is requested and the layout name
		// matches; otherwise the offset is reset to 0, which also undoes an earlier 7.
		if (useDefaultKeyboard && keypad.getLayoutName().equals(CryptoHelper.xorDecode("")))
			keypad.setOffset(7);
		else
			keypad.setOffset(0);

		if (isInputCompat)
			keypad.configure("", newConfig.orientation);
		else
			keypad.setName(KeypadLayoutManager.xorDecode(""));

		// Orientations other than portrait and landscape get no relayout here.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			updateKeypad();
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			updateLandscapeKeypad();
			break;
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Activiy Start - Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before any content is shown, so the keypad never appears in screenshots or on
		// non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		intent = getIntent();																			// Intent에서 값을 받음
		sessionId = intent.getStringExtra(CryptoHelper.xorDecode(""));

		isRotateMode = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		
		// In rotate mode the session id string is used as the language for a new default Locale.
		if (isRotateMode)
			setLocale(sessionId);
		
		// Has to come before setContentView, or the framework rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode(""));
		
		try {
			// The package name found here is the one used for every getIdentifier lookup of
			// layouts and views.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);				// 패키지를 Manager객체로 부터 받아옴
			packageName = packageInfo.packageName;															// 패키지 이름 설정
			
			if (packageName.equals("") && packageName.equals(null))
				NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode(""));
		} catch (PackageManager.NameNotFoundException e) {
			NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+e);
		}

		// The layout is resolved by name at runtime; a result of 0 means no such resource exists,
		// and onCreate returns with no content set.
		int layoutId = getResources().getIdentifier(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode(""), packageName);	// Layout ID

		if (layoutId == 0) {
			NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode(""));
			return;
		} else {
			NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+layoutId);
		}
		setContentView(layoutId);																		// Layout ID 지정.
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode(""));
		
		byte[] keypadData = intent.getByteArrayExtra(CryptoHelper.xorDecode(""));
		String title = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		title = StringUtils.stringOrEmpty(title);
		boolean isSlideKeypad = intent.getBooleanExtra(CryptoHelper.xorDecode(""), true);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+isSlideKeypad);
		boolean isHint = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), true);
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+isHint);
		useDefaultKeyboard = intent.getBooleanExtra(CryptoHelper.xorDecode(""), true);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+useDefaultKeyboard);
		boolean keepOpen = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		isMasked = intent.getBooleanExtra(CryptoHelper.xorDecode(""), false);
		isInputCompat = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		keyboardWidth = intent.getIntExtra(CryptoHelper.xorDecode(""), 0);								// 키패드 사이즈 설정 Width
		keyboardHeight = intent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);				// 키패드 사이즈 설정 Height
		isPlainNumber = intent.getBooleanExtra(CryptoHelper.xorDecode(""), false);					// 숫자만 입력할때 사용하는 2분할 키패드를 사용할지
		String initialKeyData = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		isFullscreen = intent.getBooleanExtra(CryptoHelper.xorDecode(""), false);
		isScrambled = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+isScrambled);
		titleText = intent.getStringExtra(CryptoHelper.xorDecode(""));
		titleText = StringUtils.stringOrEmpty(titleText);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+titleText);
		inputText = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		inputText = StringUtils.stringOrEmpty(inputText);
		subtitle = intent.getStringExtra(CryptoHelper.xorDecode(""));
		subtitle = StringUtils.stringOrEmpty(subtitle);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+subtitle);
		layoutX = intent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);
		layoutY = intent.getIntExtra(CryptoHelper.xorDecode(""), 0);
		captionText = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		captionText = StringUtils.stringOrEmpty(captionText);
		headerText = intent.getStringExtra(CryptoHelper.xorDecode(""));
		headerText = StringUtils.stringOrEmpty(headerText);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+headerText);
		theme = intent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);
		useLoginMode = intent.getBooleanExtra(CryptoHelper.xorDecode(""), false);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+useLoginMode);
		// In login mode a KeypadLoader is run here, before the remaining extras are read.
		if(useLoginMode) {
			(new KeypadLoader(this)).load(true);
		}
		autoFocus = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		showTop = intent.getBooleanExtra(CryptoHelper.xorDecode(""), false);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+showTop);
		useSecureMode = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+useSecureMode);
		useAnimation = intent.getBooleanExtra(CryptoHelper.xorDecode(""), true);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+useAnimation);
		
		boolean escapeFromNFVerify = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		showImage = intent.getBooleanExtra(CryptoHelper.xorDecode(""), false);
		// The integrity check and possible dialog run only when the image option is set; the
		// escape flag decides the outcome if verification throws.
		if(showImage)
			verifySignature(escapeFromNFVerify);
		String editStructure = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		editStructure = StringUtils.stringOrEmpty(editStructure);
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+editStructure);
		// A non-numeric edit-structure extra makes parseInt throw, and nothing here catches it.
		if (!editStructure.equals("")) {
			maskType = Integer.parseInt(editStructure);
		}

		// Example: with isPlainNumber false, maskType 1 and a length extra of "8", the value is 8;
		// with no extra it falls back to 64.
		maxLengthCode = 0;
		if (isPlainNumber) {
			maxLengthCode = 13;
		} else {
			if (maskType == 5){
				maxLengthCode = 13;
			} else {
				String maxLengthString = intent.getStringExtra(CryptoHelper.xorDecode(""));
				maxLengthString = StringUtils.stringOrEmpty(maxLengthString);
				if (!maxLengthString.equals("")) {
					maxLengthCode = Integer.parseInt(maxLengthString);
					NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+maxLengthCode);
				} else {
					maxLengthCode = 64;
					NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+maxLengthCode);
				}

			}
		}
		buttonTitle = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		buttonTitle = StringUtils.stringOrEmpty(buttonTitle);
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+buttonTitle);
		maskText = intent.getStringExtra(CryptoHelper.xorDecode(""));
		maskText = StringUtils.stringOrEmpty(maskText);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+maskText);
		keyboardType = intent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);
		minLength = intent.getIntExtra(CryptoHelper.xorDecode(""), 0);
		maxLength = intent.getIntExtra(KeypadLayoutManager.xorDecode(""), 3);
		isRandom = intent.getBooleanExtra(CryptoHelper.xorDecode(""), false);
		useBitmap = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		backgroundImage = intent.getParcelableExtra(CryptoHelper.xorDecode(""));
		isNumberPad = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+isNumberPad);
		securityKey = intent.getStringExtra(CryptoHelper.xorDecode(""));
		securityKey = StringUtils.stringOrEmpty(securityKey);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+securityKey);
		subText = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		subText = StringUtils.stringOrEmpty(subText);
		splitLengthsText = intent.getStringExtra(CryptoHelper.xorDecode(""));
		splitLengthsText = StringUtils.stringOrEmpty(splitLengthsText);
		isBlockScreenshot = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		transKey = intent.getStringExtra(CryptoHelper.xorDecode(""));
		extraKey = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		cipherKey = intent.getStringExtra(CryptoHelper.xorDecode(""));
		textColor = intent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);
		backgroundColor = intent.getIntExtra(CryptoHelper.xorDecode(""), 0);
		sessionKey = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		padding = intent.getIntExtra(CryptoHelper.xorDecode(""), 0);
		fontName = intent.getStringExtra(KeypadLayoutManager.xorDecode(""));
		scale = intent.getFloatExtra(CryptoHelper.xorDecode(""), 0.0F);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+transKey);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+extraKey);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+cipherKey);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+sessionKey);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+fontName);
		isFixedLength = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		fontPath = intent.getStringExtra(CryptoHelper.xorDecode(""));
		keypadType = intent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);
		marginTop = intent.getIntExtra(CryptoHelper.xorDecode(""), 0);
		marginBottom = intent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);
		textSize = intent.getIntExtra(CryptoHelper.xorDecode(""), 16);
		isDefaultLayout = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), true);
		isVibrate = intent.getBooleanExtra(CryptoHelper.xorDecode(""), true);
		codeMap = (HashMap<Integer, String>)intent.getSerializableExtra(KeypadLayoutManager.xorDecode(""));
		referrer = intent.getStringExtra(CryptoHelper.xorDecode(""));
		keyLayouts = intent.getStringArrayExtra(KeypadLayoutManager.xorDecode(""));
		labelLayouts = intent.getStringArrayExtra(CryptoHelper.xorDecode(""));
		isMultiTouch = intent.getBooleanExtra(KeypadLayoutManager.xorDecode(""), false);
		
		KeypadConfig settings = new KeypadConfig();
		try {
			// Only a non-empty array is passed on. A missing extra makes the length check throw
			// inside the try, and the empty catch ignores it.
			if ((keypadData.length == 0) == false) {
				settings.setEncryptedKey(keypadData);
			}
		} catch (Exception e) {
		}
		try {
			title.equals("");
			settings.setTitle(title);
		} catch (Exception e) {
		}
		// The initial key data is converted to bytes with the platform default charset.
		if(initialKeyData != null) settings.setKeyData(initialKeyData.getBytes());
		settings.setVisible(keepOpen);
		if (isPlainNumber) {
			settings.setMaxLength(13);
		} else {
			settings.setMaxLength(maxLengthCode);
		}
		settings.setLocked(isPlainNumber);
		settings.setHint(CryptoHelper.xorDecode(""));
		settings.setKeyCount(maskType);
		settings.setDirty(isNumberPad);
		settings.setTag(transKey);
		settings.setPrefix(extraKey);
		settings.setPrefix(cipherKey);
		settings.setSubtitle(fontName);
		settings.setScale(scale);
		settings.setSelected(isFixedLength);
		settings.setPressed(isMasked);
		settings.setAutoRepeat(isVibrate);
		// Colour, session key and padding override the config only when they were actually
		// supplied, meaning non-zero or non-null.
		if(textColor != 0) settings.setRowCount(textColor);
		if(backgroundColor != 0) settings.setPressedIndex(backgroundColor);
		if(sessionKey != null) settings.setSuffix(sessionKey);
		if(padding != 0) settings.setWidth(padding);
		settings.setKeyMap(codeMap);
		settings.setCookie(referrer);
		settings.setWords(keyLayouts);
		settings.setChoices(labelLayouts);
		settings.setHidden(isBlockScreenshot);
		settings.setVibrating(isMultiTouch);
		
		// Input-compat mode sizes the helper from the explicit width and height extras. A non-zero
		// keypad type picks the typed constructor; otherwise the default is used.
		if (isInputCompat) {
			keypad = new ScreenLayoutHelper(this, isInputCompat, keyboardWidth, keyboardHeight);
		} else {
			if (keypadType != 0) {
				keypad = new ScreenLayoutHelper(this, keypadType);
			} else {
				keypad = new ScreenLayoutHelper(this);
			}
		}
		
		int versionRelease = NFilterUtils.getReleaseVersion(android.os.Build.VERSION.SDK_INT);
		// Sum of helper height and width. For example, 1080 + 1200 = 2280 exceeds 2080 and so
		// selects the doubled units when the default layout is off.
		int symbol_keypad_SIZE = keypad.getHeight()+keypad.getWidth();

		// For release codes 3 to 5 and the two named layouts, units start at 3 by 4 and double to
		// 6 by 8 on large non-default layouts. Other cases use 3 by 4, with offset 7 added for the
		// default keyboard.
		if ((versionRelease == 3 || versionRelease == 4 || versionRelease == 5)
				&& (keypad.getLayoutName().equals(KeypadLayoutManager.xorDecode("")) || keypad.getLayoutName().equals(CryptoHelper.xorDecode("")))) {
			keypad.setUnits(3, 4);

			if (!isDefaultLayout && symbol_keypad_SIZE > 2080) {
				keypad.setUnits(6, 8);
			}
		} else {
			if (useDefaultKeyboard && keypad.getLayoutName().equals(KeypadLayoutManager.xorDecode(""))) {
				keypad.setOffset(7);
				keypad.setUnits(3, 4);
			} else {
				keypad.setUnits(3, 4);
			}
		}
		controller = new KeypadManager(this, packageName, settings);
		// If the manager reports that no refresh is possible, onCreate stops before listeners and
		// views are set up.
		if (!controller.needsRefresh(keypad)) {																// refresh 실패할 경우
			return;
		}

		controller.addListener();

		View root = findViewById(getResources().getIdentifier(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode(""), packageName));

		// The root is raised, made visible, given a transparent background and set so it does not
		// itself take clicks; one named child is removed from layout with GONE.
		root.bringToFront();
		root.setVisibility(View.VISIBLE);
		root.setBackgroundColor(0);
		root.setClickable(false);
		root.findViewById(getResources().getIdentifier(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode(""), packageName)).setVisibility(View.GONE);

		final Configuration config = getResources().getConfiguration();
		// Feeds the current configuration through the same path used for rotations, so the first
		// layout matches the starting orientation.
		onConfigurationChanged(config);
	}

	@Override
	public void onDestroy() {
		// The decor view tree is recycled before the references are dropped.
		DeviceUtils.recycleView(getWindow().getDecorView());
		keypad = null;
		keypadView = null;
		controller = null;
		if (handler != null) {
			handler.removeMessages(100);
			handler.removeMessages(200);
			// The handler is nulled after its messages are removed.
			handler = null;
		}

		super.onDestroy();
	}

	@Override
	public void onNFilterClick(NFilterTO to) {
		byte[] tempPlain = null;

		// Every field taken from the transfer object is overwritten on each press, including null
		// values.
		plainLength = to.getPlainLength();
		plainData = to.getPlainData();
		plainNormalData = to.getPlainNormalData();
		isDeleting = to.isDeleting();
		fieldName = to.getFieldName();
		aesEncData = to.getAESEncData();

		String maskしたText;
		if (plainData != null) {									// plainData가 존재하면
			// A new press cancels the masking updates scheduled by the previous one.
			handler.removeMessages(100);
			handler.removeMessages(200);

			// The decrypted bytes are indexed as characters below, which assumes one byte per
			// entered character. The array is zeroed at the end of this method.
			tempPlain = NFilterUtils.getInstance().nSaferDecryptWithBase64(plainData);	// 복호화된 데이터
			dummyData = to.getDummyData();
			// Type 2 and any deletion take the else branch at the bottom, where less or nothing of
			// the plain text is shown.
			if (maskType != 2 && !isDeleting) {
				if (maskType == 0) {
					maskしたText = new String(tempPlain);
				} else if (maskType == 4) {
					// Type 4 shows up to 7 characters in clear. Beyond that it keeps the first six
					// and the last, with dots between; for example, 10 characters give six clear,
					// three dots and the tenth character.
					if (plainLength <= 7) {
						maskしたText = new String(tempPlain);
					} else {
						maskしたText = new String(tempPlain, 0, 6);
						for (int i = 0; i < plainLength; i++) {
							if (i > 5) {
								if (i == plainLength - 1) {
									maskしたText += new String(tempPlain, plainLength - 1, 1);
								} else {
									maskしたText += Character.toString('\u2022');
								}
							}
						}
					}
				} else if (maskType == 5) {
					// Type 5 shows the plain text only below 7 characters. At exactly 7 it already
					// switches to six clear characters, the separator string and the seventh
					// character.
					if (plainLength < 7) {
						maskしたText = new String(tempPlain);
					} else {
						maskしたText = new String(tempPlain, 0, 6) + KeypadLayoutManager.xorDecode("");
						for (int i = 0; i < plainLength; i++) {
							if (i > 5) {
								if (i == plainLength - 1) {
									maskしたText += new String(tempPlain, plainLength - 1, 1);
								} else {
									maskしたText += Character.toString('\u2022');
								}
							}
						}
					}

				} else if (plainLength == 1) {
					maskしたText = "" + new String(tempPlain);
				} else if (maskType == 0) {
					maskしたText = ""
							+ new String(tempPlain, plainLength - 1, 1);
				} else if (maskType == 1) {
					// 마지막 글자만 노출하고 나머지는 마스킹
					maskしたText = "";
					for (int i = 0; i < plainLength; i++) {
						if (i == plainLength - 1) {
							maskしたText += new String(tempPlain, plainLength
									- 1, 1);
						} else {
							maskしたText += Character.toString('\u2022');
						}
					}
				} else {
					// Any other mask type, such as 3, displays nothing.
					maskしたText = "";
				}
			} else {
				// While deleting, types 4 and 5 keep the first six characters visible, plus the
				// separator for type 5, and dot the rest, including the last character. Fewer than
				// 7 characters are shown in full.
				if ((maskType == 4 && isDeleting)
						|| (maskType == 5 && isDeleting)) {
					if (plainLength < 7) {
						maskしたText = new String(tempPlain);
					} else {
						if (maskType == 5) {
							maskしたText = new String(tempPlain, 0, 6)
									+ CryptoHelper.xorDecode("");
						} else {
							maskしたText = new String(tempPlain, 0, 6);
						}
						for (int i = 0; i < plainLength; i++) {
							if (i > 5) {
								maskしたText += Character.toString('\u2022');
							}
						}
					}
				} else {
					// Type 2, and deletion under the other types, show one dot per entered
					// character.
					maskしたText = "";
					for (int i = 0; i < plainLength; i++) {
						maskしたText += Character.toString('\u2022');
					}

				}
			}
		} else {													// plainData가 없으면
			// Without plain data, only the count of characters is shown as dots.
			maskしたText = "";
			for (int i = 0; i < plainLength; i++) {
				maskしたText += Character.toString('\u2022');
			}
		}

		encData = to.getEncData();
		// Split-length mode writes each element of the split result into the edit field at the
		// same index, so editFields must have at least as many entries as the result.
		if (splitLengthsText != null && !splitLengthsText.equals("")) {
			String[] result;
			result = splitText(maskしたText, "", maxLengthCode);
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					keypadView.editFields[i].setText(result[i]);		// 마스킹으로 키패드 입력하는 값을 에디트박스에 삽입한다.
				}
			}
		} else if (subText != null && !subText.equals("")) {
			String[] result;
			result = splitText(maskしたText, "", maxLengthCode);
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					if (keypadView.editFields[i] != null)
						keypadView.editFields[i].setText(result[i]);	// 마스킹으로 키패드 입력하는 값을 에디트박스에 삽입한다.
				}
			}
		} else {
			if (isPlainNumber) {
				String[] result;
				// Two-box number mode: the two-way split fills the left and right boxes.
				result = splitText(maskしたText, CryptoHelper.xorDecode(""), 2);	// 2분할
				keypadView.inputEditText.setText(result[0]);			// 좌측 에디트박스 셋팅
				keypadView.secondEditText.setText(result[1]);			// 우측 에디트박스 셋팅
				if (result[1].equals("")) {								// 키패드 입력으로 우측 에디트 박스 값이 없을 때
					if (autoFocus) {
						keypadView.inputEditText.requestFocus();
						keypadView.inputEditText.setClickable(false);
					}
					// When the left box reaches 6 characters, focus moves to the right box.
					if (result[0].length() == 6) {
						keypadView.secondEditText.requestFocus();		// 6번째 키패드 입력했을때 우측 에디트 박스에 포커스 이동
					}
					keypadView.inputEditText.setSelection(result[0].length());	// 좌측 에디트 박스 커서위치 이동
				} else {
					if (autoFocus) {
						keypadView.secondEditText.requestFocus();
						keypadView.secondEditText.setClickable(false);
					}
					if (result[1].length() == 0) {
						keypadView.inputEditText.requestFocus();
					}
					keypadView.secondEditText.setSelection(result[1].length());	// 우측 에디트 박스 커서위치 이동
				}

				// Masking updates are scheduled only when there is input and the type is not 0:
				// message 100 always, and message 200 also when more than 7 characters have been
				// entered.
				if (plainLength != 0) {
					if (maskType != 0) {
						handler.sendEmptyMessageDelayed(100, 2000L);
					}
				}
				if (plainLength > 7) {
					if (maskType != 0) {
						handler.sendEmptyMessageDelayed(200, 2000L);
					}
				}
			} else {
				keypadView.inputEditText.setText(maskしたText);			// 마스킹으로 키패드 입력하는 값을 에디트박스에 삽입한다.
				// For type 5 the cursor sits at plainLength below 7 characters and at plainLength
				// + 1 above 7, so 9 characters put it at 10. Exactly 7 falls through to the last
				// branch.
				if (maskType == 5 && plainLength < 7){
					keypadView.inputEditText.setSelection(plainLength);
				} else if (maskType == 5 && plainLength > 7) {
					keypadView.inputEditText.setSelection(plainLength + 1);
					handler.sendEmptyMessageDelayed(100, 2000L);
				} else {
					// The cursor goes to the end of the masked text, and the 2 second update is
					// scheduled only when something is displayed.
					keypadView.inputEditText.setSelection(maskしたText.length());
					if (maskしたText.length() > 0)
						handler.sendEmptyMessageDelayed(100, 2000L);
				}
			}
		}
		// Clearing the decrypted bytes keeps the plain value from staying in this array after the
		// display has been built.
		if (tempPlain != null) {
			for (int i = 0; i < tempPlain.length; i++) {
				tempPlain[i] = 0;
			}
		}

	}

	/**
	 * These static accessors let classes outside this one read private state from a given
	 * instance.
	 */
	public static Intent getLaunchIntent(NFilterNum instance) {
		return instance.intent;
	}

	public static String getPackageName2(NFilterNum instance) {
		return instance.packageName;
	}

	public static boolean isMaskedState(NFilterNum instance) {
		return instance.isMasked;
	}

	public static String getPlainNormalData(NFilterNum instance) {
		return instance.plainNormalData;
	}

	/**
	 * Returns the login-mode flag read in onCreate.
	 */
	public static boolean isDeleteEnabled(NFilterNum instance) {
		return instance.useLoginMode;
	}

	public static byte[] getFieldName(NFilterNum instance) {
		return instance.fieldName;
	}

	public static String getSecurityKey(NFilterNum instance) {
		return instance.securityKey;
	}

	public static ScreenLayoutHelper getKeypad(NFilterNum instance) {
		return instance.keypad;
	}

	public static ContextProvider getKeypadView(NFilterNum instance) {
		return instance.keypadView;
	}

	public static View getFocusView(NFilterNum instance) {
		return instance.focusView;
	}

	public static String getAesEncData(NFilterNum instance) {
		return instance.aesEncData;
	}

	@Override
	public void onResume() {
		// Invalidating the decor view forces a redraw when the screen comes back.
		getWindow().getDecorView().invalidate();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both boxes are emptied before the framework saves view state, so the saved bundle does
		// not carry the displayed input.
		if (keypadView != null && keypadView.inputEditText != null)
			keypadView.inputEditText.setText("");
		if (keypadView != null && keypadView.secondEditText != null)
			keypadView.secondEditText.setText("");

		super.onSaveInstanceState(outState);
	}

	private void updateKeypad() {
		int versionRelease = NFilterUtils.getReleaseVersion(android.os.Build.VERSION.SDK_INT);
		int symbol_keypad_SIZE = keypad.getHeight() + keypad.getWidth();

		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+versionRelease);
		// Portrait units: 3 by 6 with animation, or 3 by 8 without, each doubled on large
		// non-default layouts.
		if ((versionRelease == 3 || versionRelease == 4 || versionRelease == 5)
				&& (keypad.getLayoutName().equals(CryptoHelper.xorDecode("")) || keypad.getLayoutName().equals(KeypadLayoutManager.xorDecode("")))) {
			if (useAnimation) {
				keypad.setUnits(3, 6);
				if (!isDefaultLayout && symbol_keypad_SIZE > 2080) {
					keypad.setUnits(6, 12);
				}

				keypadView.relayoutForHeight(keypad.getItemSize());
			} else {
				keypad.setUnits(3, 8);
				if (!isDefaultLayout && symbol_keypad_SIZE > 2080) {
					keypad.setUnits(6, 16);
				}

				// Without animation, two views are hidden and a KeypadLocationRunnable is posted
				// on the focus view. It therefore runs on the UI thread after the current layout
				// pass.
				focusView = findViewById(getResources().getIdentifier(CryptoHelper.xorDecode(""),
						KeypadLayoutManager.xorDecode(""), packageName));
				
				findViewById(getResources().getIdentifier(CryptoHelper.xorDecode(""),
						KeypadLayoutManager.xorDecode(""), packageName)).setVisibility(View.INVISIBLE);

				findViewById(getResources().getIdentifier(CryptoHelper.xorDecode(""),
						KeypadLayoutManager.xorDecode(""), packageName)).setVisibility(View.INVISIBLE);
				focusView.post(new KeypadLocationRunnable(this));
			}
		} else if (keypad.getLayoutName().equals(CryptoHelper.xorDecode("")) && keypad.getDensityDpi() == DisplayMetrics.DENSITY_MEDIUM) {
			keypadView.adjustMargins(keypad.getItemSize());
		} else {
			keypadView.showLayout(keypad.getItemSize());
		}

		// This name check is separate from the branches above, so a match adjusts margins even
		// after showLayout has run.
		if (keypad.getLayoutName().equals(KeypadLayoutManager.xorDecode(""))) {
			keypadView.adjustMargins(keypad.getItemSize());
		}

		// Pushes the new units to the manager; the result is ignored here, unlike in onCreate.
		controller.needsRefresh(keypad);
	}

	private void updateLandscapeKeypad() {
		int versionRelease = NFilterUtils.getReleaseVersion(android.os.Build.VERSION.SDK_INT);
		int symbol_keypad_SIZE = keypad.getHeight() + keypad.getWidth();

		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+versionRelease);
		// Landscape units: 3 by 4 with animation, or 3 by 8 without; large non-default layouts
		// switch to 6 by 12 and 6 by 16.
		if ((versionRelease == 3 || versionRelease == 4 || versionRelease == 5)
				&& (keypad.getLayoutName().equals(KeypadLayoutManager.xorDecode("")) || keypad.getLayoutName().equals(CryptoHelper.xorDecode("")))) {
			if (useAnimation) {
				keypad.setUnits(3, 4);
				if (!isDefaultLayout && symbol_keypad_SIZE > 2080) {
					keypad.setUnits(6, 12);				
				}

				keypadView.relayoutForSize(keypad.getItemSize());
			} else {
				keypad.setUnits(3, 8);
				if (!isDefaultLayout && symbol_keypad_SIZE > 2080) {
					keypad.setUnits(6, 16);
				}

				focusView = findViewById(getResources().getIdentifier(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode(""),
						packageName));

				findViewById(getResources().getIdentifier(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode(""),
						packageName)).setVisibility(View.INVISIBLE);

				findViewById(getResources().getIdentifier(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode(""),
						packageName)).setVisibility(View.INVISIBLE);

				focusView.post(new KeypadLocationRunnable(this));
			}
		} else if (keypad.getLayoutName().equals(KeypadLayoutManager.xorDecode(""))) {
			keypadView.collapseLayout();
			keypadView.updateOuterTopMargin();
		} else {
			keypadView.collapseLayout();
		}

		controller.needsRefresh(keypad);
	}

	private void setupKeypad() {
		// Makes setup run once per view; rotations reuse the view that already exists.
		if (keypadView != null)
			return;

		keypadView = new ContextProvider(this, packageName);

		keypadView.footerText = titleText;

		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+layoutX+KeypadLayoutManager.xorDecode("")+minLength+CryptoHelper.xorDecode("")+maxLength);
		
		// Intent values are copied onto the view's public fields before initViews; each is used
		// under the view's own field name.
		keypadView.labelSize = layoutX;
		keypadView.labelSizeUnit = layoutY;
		keypadView.hintText = captionText;
		keypadView.hintColor = headerText;
		if(theme != 0) keypadView.hintSize = theme;
		
		keypadView.textSizeField = keyboardType;
		keypadView.fixedHeight = minLength;
		keypadView.gravity = maxLength;
		keypadView.reversed = isRandom;
		keypadView.hasBitmap = useBitmap;
		keypadView.bitmap = backgroundImage;
		
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+subText);
		NFilterLOG.i(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode("")+splitLengthsText);
		if (splitLengthsText != null && !splitLengthsText.equals("")) {
			// The first token names the sequence and the rest are parsed as ints. For example, the
			// tokens A, 3, 4 give sequenceName A and indexes {3, 4}. A single token gives an empty
			// array, and a non-numeric token throws.
			String[] split = splitLengthsText.split(KeypadLayoutManager.xorDecode(""));
			keypadView.sequenceName = split[0];
			keypadView.count = maxLengthCode;

			int[] intSplitLengths = new int[split.length - 1];
			for (int i = 0; i < intSplitLengths.length; i++) {
				intSplitLengths[i] = Integer.parseInt(split[i + 1]);
			}
			keypadView.indexes = intSplitLengths;
		} else if (subText != null && !subText.equals("")) {
			keypadView.prefixName = subText;
			keypadView.fieldCount = maxLengthCode;
		}
		
		keypadView.disabled = isFullscreen;
		keypadView.hasIcon = isScrambled;
		keypadView.dualInput = isPlainNumber;
		
		if(buttonTitle != null) keypadView.backgroundColorSpec = buttonTitle;
		if(subtitle != null) keypadView.labelColor = subtitle;
		if (!maskText.equals("")) {
			keypadView.iconSpec = maskText;
		}
		if(transKey != null) keypadView.widthSpec = transKey;
		if(extraKey != null) keypadView.secondButtonSpec = extraKey;
		if(cipherKey != null) keypadView.sizeSpec = cipherKey;
		
		// Keypad type and the margins override the view defaults only when positive.
		if (keypadType > 0) {
			keypadView.width = keypadType;
		}
		if (marginTop > 0) {
			keypadView.leftMargin = marginTop;
		}
		if (marginBottom > 0) {
			keypadView.rightMargin = marginBottom;
		}
		if (textSize > 0) {
			keypadView.gravityValue = textSize;
		}
		
		keypadView.focusable = autoFocus;
		keypadView.initViews();

		if (fontPath != null && !fontPath.equals("")) {
			// A font path equal to the decoded name, in any case, selects the default typeface;
			// any other path is loaded from assets, which throws if the file is absent.
			if (CryptoHelper.xorDecode("").equalsIgnoreCase(fontPath)) keypadView.labelText.setTypeface(Typeface.DEFAULT);
			else {
				Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
				keypadView.labelText.setTypeface(tf);
			}
		}
		keypadView.labelText.setText(inputText);

		// The two view buttons receive their listeners here, after initViews.
		keypadView.firstButton.setOnClickListener(new ResultClickListener(this));

		keypadView.secondButton.setOnClickListener(new SubmitClickListener2(this));
		
		if(showImage) {
			// In image mode the image and text resource ids are resolved by name and given to the
			// listener of the button made visible here.
			int imageId = getResources().getIdentifier(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode(""), packageName);
			int textId = getResources().getIdentifier(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode(""), packageName);
			ImageView sendRequestButton = (ImageView)findViewById(getResources().getIdentifier(KeypadLayoutManager.xorDecode(""), CryptoHelper.xorDecode(""), packageName));
			sendRequestButton.setVisibility(View.VISIBLE);
			sendRequestButton.setOnClickListener(new SendRequestClickListener(this, imageId, textId));
		}
	
		// showTop wins over useSecureMode; when neither is set, both view flags keep their
		// defaults.
		if (showTop) {
			keypadView.isNarrow = true;
			keypadView.isWide = false;
		} else if(useSecureMode){
			keypadView.isNarrow = false;
			keypadView.isWide = true;
		}
	}

	private String[] splitText(String str, String operator, int length) {
		int strLength = str.length();
		// When the operator matches the decoded marker, the string is cut after six characters, so
		// 9 characters become six and three. Otherwise it yields length one-character slots.
		if (operator.equals(KeypadLayoutManager.xorDecode(""))) {
			String[] array = new String[2];
			if (strLength <= 6) {
				array[0] = str;
				array[1] = "";
			} else {
				array[0] = str.substring(0, 6);
				array[1] = str.substring(6);
			}
			return array;
		} else {
			String[] array = new String[length];
			// Slots past the end of the string become empty: "abc" with length 5 gives a, b, c and
			// two empty strings.
			for (int i = 0; i < length; i++) {
				try {
					array[i] = str.substring(i, i + 1);
				} catch (StringIndexOutOfBoundsException e) {
					array[i] = "";
				} 
			}
			return array;
		}
	}

	// 위치별 오프셋을 빼서 원래 문자열로 복원
	public String unscramble(byte[] plain) {
		String str = "";
		// Reads from index plainLength - 1 down to 0 using the field, not the array length, then
		// reverses the collected characters to restore input order. The offset is num + 134, so
		// index 0 loses 134 and index 2 loses 136.
		int num = plainLength - 1;
		for (; num >= 0; num--) {
			int code = new String(plain).codePointAt(num)
					- (num + 5 + 129);
			str += Character.toChars(code)[0];
		}
		StringBuffer strBuffer = new StringBuffer(str);
		str = new String(strBuffer.reverse());
		return str;
	}

	// 위치별 오프셋을 더해 문자열을 변환
	public String buildString(int plainLength, byte[] plain) {
		// Index num gains num + 134, so a code point of 49 at index 0 becomes 183; unscramble
		// reverses this for the same length.
		String str = "";
		int num = 0;
		for (; num < plainLength; ++num) {
			int code = new String(plain, 0, plainLength)
					.codePointAt(num) + (num + 5 + 129);
			str += Character.toChars(code)[0];
		}
		return str;
	}

	public void verifySignature(boolean useFilter) {
		IntegrityChecker integrityChecker = null;
		boolean result = false;
		// A normal verification result is used as returned; only an exception is resolved by the
		// flag, true counting as verified and false as not verified.
		try {
			integrityChecker = new IntegrityChecker(this);

			result = integrityChecker.verify();
			NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+result);
		} catch (Exception ex) {
			NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode(""));
			if (useFilter) {
				integrityChecker.setVerified(true);
				NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+true);
				result = true;
			} else {
				NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+false);
				result = false;
			}
		}
		NFilterLOG.i(CryptoHelper.xorDecode(""), KeypadLayoutManager.xorDecode("")+result);
		// On success, network details are gathered and shown in a confirm dialog, unless the
		// provider returns null.
		if (result) {
			NetworkInfoProvider buildNetworkInfo = new NetworkInfoProvider();
			Map<String, String> infoMap = buildNetworkInfo
					.buildNetworkInfo(this);
			if (infoMap != null) {
				ConfirmDialog helper = new ConfirmDialog(this, "");
				helper.showConfirmDialog(infoMap);
			}
		}
	}

	public void setLocale(String sessionID) {
		// The string becomes the language of both the default Locale and the base context's
		// resources, so later resource lookups use it.
		Locale loc = new Locale(sessionID); 
        Locale.setDefault(loc); 
        Configuration config = new Configuration(); 
        config.locale = loc; 
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); 
	}

	@Override
	public int getInputType() {
		// Input type 0, together with handlers that return true, marks every key event as handled.
		return 0;
	}

	@Override
	public boolean onKeyDown(View view, Editable text, int keyCode,
			KeyEvent event) {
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

	@Override
	public void clearMetaKeyState(View view, Editable content, int states) {
	}
}
