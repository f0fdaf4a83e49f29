/*
 * Runs a secure keypad screen for typing a serial-style value. onCreate reads many launch-intent
 * extras into fields, builds a KeypadConfig for KeypadHost and a ScreenLayoutHelper for sizing,
 * then calls onConfigurationChanged itself so the layout for the current orientation is applied
 * once at start. Each keypad event reaches onNFilterClick as an NFilterTO: the plain bytes are
 * decrypted, turned into a masked display string according to maskMode and the deleting flag,
 * written into the CipherNameResolver text fields, then zeroed, and delayed handler messages 100
 * and 200 are scheduled. The handler, keypadView, serialConfig and the result fields are shared by
 * these steps and read elsewhere through the static accessors at the end. setupKeypadView must run
 * before either layout method, because both use keypadView.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
 * The activity is its own NFilterOnClickListener, so keypad results come back to onNFilterClick.
 * Its KeyListener callbacks consume every key event and change no text.
 */
public class NFilterSerialNum extends Activity implements NFilterOnClickListener, KeyListener {
    /**
     * leftAlign is read from the intent, triggers KeypadLoader.load(true) in onCreate, and is the
     * value isReturnPlain reports. reverseFlag is applied at the end of setupKeypadView.
     */
    private boolean reverseFlag, leftAlign;
    /**
     * expandInput sets keypadView.expanded, but only when reverseFlag is false.
     */
    private boolean expandInput;
    /**
     * portraitKeypad matters only on release buckets 3 to 5. True picks applyLargeLayout or
     * applyMediumLayout; false picks the path that hides the views and repositions them later.
     */
    private boolean portraitKeypad;
    private boolean lockLayout;
    private boolean showHelpButton;
    private boolean landscapeAllowed;
    /**
     * Copied from each NFilterTO. In masks 4 and 5 it stops the last typed character from being
     * shown.
     */
    private boolean deleting;
    private boolean secureMode;
    /**
     * pinMode forces a length of 13 and splits the display between editText and secondaryEditText
     * after the sixth character.
     */
    private boolean pinMode;
    private boolean autoSubmit;
    private boolean lockFocus;
    private boolean scrambleDigits;
    private boolean showDummy;
    private boolean hasCustomSize;
    private boolean startedDirectly;
    private boolean hideInput;
    /**
     * Defaults to true. When it is false and width plus height exceeds 2080, the layout units are
     * doubled.
     */
    private boolean ignoreSdkCheck;
    private boolean allowCancel;
    private boolean disableSound;
    private boolean hideStatus;
    private boolean busy;

    /**
     * Set to 13 in pinMode, otherwise to the parsed length extra, or 64 when that extra is empty.
     * It is also the number of single-character fields that splitInput fills.
     */
    private int maxLength;
    /**
     * cardLength and maxInputLength are forwarded to keypadView.textSize and textSizeUnit in
     * setupKeypadView.
     */
    private int cardLength;
    private int maxInputLength;
    private int inputTypeCode;
    /**
     * Chooses the display mask in onNFilterClick: 0 shows everything, 1 shows bullets plus the
     * last character, 2 shows only bullets, and 4 and 5 show the first six characters. Stays at 1
     * when the extra is empty.
     */
    private int maskMode;
    private int minLength;
    /**
     * retryCount becomes keypadView.fixedHeight, and keyboardType becomes keypadView.gravity.
     */
    private int retryCount;
    private int keyboardType;
    private int widthPx;
    private int heightPx;
    private int textColor;
    private int backgroundColor;
    private int paddingPx;
    private int numRows;
    private int gapPx;
    private int textSizeSp;
    /**
     * Number of characters typed so far, as reported by the latest NFilterTO. It drives every
     * masking loop and the unscramble length.
     */
    public int plainLength;

    private float scaleFactor;

    private String sessionId;
    private String appPackage;
    private String prefixValue;
    private String titleText;
    private String extraKey;
    private String hintText;
    private String labelText;
    private String accentText;
    private String tokenText;
    private String codeText;
    private String fixedInput;
    private String splitLayout;
    private String helpText;
    private String titleFont;
    private String buttonLabel;
    private String typefacePath;
    private String extraText;
    /**
     * Public result fields, replaced on every keypad event. plainData holds base64 ciphertext and
     * is decrypted only long enough to build the display string.
     */
    public String dummyData;
    private String aesEncData;
    public String encData;
    public String plainData;
    private String plainNormalData;

    private Intent launchIntent;
    private Bitmap keypadImage;
    /**
     * Built once in onCreate by one of three constructors. Its layout name, density, size and
     * units decide the branches taken in both layout methods.
     */
    private ScreenLayoutHelper serialConfig;
    public KeypadActivity controller;
    /**
     * Created in the constructor. Messages 100 and 200 are posted 2000 ms after input and removed
     * on new input, configuration change, finish and destroy. finish and onDestroy also set the
     * field to null.
     */
    public Handler handler;
    /**
     * Created lazily by setupKeypadView, so it stays null until onConfigurationChanged first runs.
     */
    private CipherNameResolver keypadView;
    private View layoutView;
    private byte[] fieldName;
    private HashMap<Integer, String> extraMap;
    private String[] labels;
    private String[] helpLabels;
    /**
     * Starts at 1, but onCreate replaces it with the extra's value, which defaults to 16. It is
     * copied to keypadView.gravityValue only when positive.
     */
    private int keySize;

    /**
     * Sets defaults before onCreate runs, and onCreate replaces most of them from intent extras.
     * The handler is created here so it exists before any keypad input arrives.
     */
    public NFilterSerialNum(){
        super();
        this.serialConfig = null;
        this.prefixValue = "";
        this.titleText = "";
        this.extraKey = null;
        this.cardLength = 0;
        this.maxInputLength = 0;
        this.hintText = "";
        this.labelText = null;
        this.inputTypeCode = 0;
        this.launchIntent = null;
        this.appPackage = "";
        this.expandInput = false;
        this.portraitKeypad = true;
        this.pinMode = false;
        this.controller = null;
        this.secureMode = false;
        this.lockLayout = false;
        this.showHelpButton = false;
        this.landscapeAllowed = true;
        this.deleting = false;
        this.leftAlign = false;
        this.accentText = null;
        this.tokenText = null;
        this.autoSubmit = false;
        this.maskMode = 1;
        this.minLength = 0;
        this.retryCount = 0;
        this.keyboardType = 3;
        this.codeText = "";
        this.fixedInput = "";
        this.splitLayout = "";
        this.maxLength = 0;
        this.lockFocus = false;
        this.scrambleDigits = false;
        this.showDummy = false;
        this.keypadImage = null;
        this.sessionId = null;
        this.hasCustomSize = false;
        this.widthPx = 0;
        this.heightPx = 0;
        this.startedDirectly = false;
        this.hideInput = false;
        this.helpText = null;
        this.titleFont = null;
        this.buttonLabel = null;
        this.textColor = 0;
        this.backgroundColor = 0;
        this.scaleFactor = 0;
        this.paddingPx = 0;
        this.hideStatus = false;
        this.typefacePath = "";
        this.numRows = 0;
        this.gapPx = 0;
        this.textSizeSp = 0;
        this.keySize = 1;
        this.ignoreSdkCheck = true;
        this.allowCancel = true;
        this.extraMap = null;
        this.extraText = null;
        // These two-element arrays are replaced in onCreate by getStringArrayExtra, which returns
        // null when an extra is absent.
        this.labels = new String[2];
        this.helpLabels = new String[2];
        this.disableSound = false;
        this.busy = false;

        this.handler = new SerialNumHandler(this);
        this.keypadView = null;
        this.plainData = null;
        this.encData = "";
        this.dummyData = null;
        this.plainLength = 0;
        this.fieldName = null;
        this.plainNormalData = null;
        this.aesEncData = null;

        this.layoutView = null;
    }

    @Override
    public void finish() {
        // Pending messages are removed and the handler is dropped before NFilter.release(), so no
        // delayed message reaches an activity that is finishing.
        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(200);
            handler = null;
        }

        NFilter.release();
        super.finish();
    }

    @Override
    public void onBackPressed() {

        // The launch intent is reused as the result. It carries 110 under a decoded key and is
        // returned with RESULT_CANCELED before the default back handling runs.
        Intent intent = this.getIntent();
        intent.putExtra(KeypadLoader.decode(""), 110);
        this.setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // onCreate also calls this directly with the current configuration. Pending messages are
        // cleared first so they cannot act on views that are about to be laid out again.
        NFilterLOG.i(KeypadLoader.decode(""), KeypadLayoutManager.xorDecode("") + newConfig.orientation);

        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(200);
        }

        // Builds keypadView only on the first call; later calls reuse it.
        this.setupKeypadView();
        // Offset 7 applies only when landscape is allowed and the layout name matches; every other
        // case resets the offset to 0.
        if (this.landscapeAllowed && this.serialConfig.getLayoutName().equals(KeypadLoader.decode(""))) {
            this.serialConfig.setOffset(7);
        } else {
            this.serialConfig.setOffset(0);
        }

        // A custom size is recomputed for the new orientation; otherwise the layout name is reset.
        if (this.hasCustomSize) {
            this.serialConfig.configure("", newConfig.orientation);
        } else {
            this.serialConfig.setName(KeypadLayoutManager.xorDecode(""));
        }

        switch (newConfig.orientation) {
            // An undefined orientation skips both layout methods.
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.showLandscapeLayout();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                this.showPortraitLayout();
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // 8192 is WindowManager.LayoutParams.FLAG_SECURE. It is added before any content is shown,
        // so the keypad cannot appear in screenshots or on non-secure displays.
        this.getWindow().addFlags(8192);
        this.launchIntent = this.getIntent();
        this.sessionId = this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode(""));
        this.startedDirectly = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""), false);
        // The locale is changed before setContentView so that resources are inflated in the
        // requested language. The sessionId extra serves as the language tag.
        if (this.startedDirectly) {
            this.setLocale(this.sessionId);
        }

        // The platform requires requestWindowFeature to be called before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode(""));
        try {
            // The package name taken here is the resource package used by every getIdentifier
            // lookup in this class.
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            this.appPackage = pi.packageName;
            if (this.appPackage.equals("") && this.appPackage.equals(null))  {
                NFilterLOG.i(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode(""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            NFilterLOG.i(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode("") + e);
        }

        // The layout is looked up by name at runtime. A result of 0 means it was not found, and
        // onCreate then returns with no content view, no keypad and no controller.
        int layoutRes = this.getResources().getIdentifier(
                KeypadLayoutManager.xorDecode(""),KeypadLoader.decode(""),this.appPackage);

        if (layoutRes == 0) {
            NFilterLOG.i(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode(""));
            return;
        }

        NFilterLOG.i(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode("") + layoutRes);
        this.setContentView(layoutRes);
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode(""));

        byte[] sessionEncKey = this.launchIntent.getByteArrayExtra(KeypadLayoutManager.xorDecode(""));
        String title = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLoader.decode(""))) ;

        String locale1 = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode("")));
        // The defaults matter: autoShift, the number-display flag, landscapeAllowed,
        // portraitKeypad, ignoreSdkCheck and allowCancel default to true, while the other boolean
        // extras default to false.
        boolean autoShift = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),true);
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + autoShift);
        boolean displyKeyboardNumber = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),true);
        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + displyKeyboardNumber);
        this.landscapeAllowed = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),true);
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.landscapeAllowed);
        boolean isKeyPadVisible = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false) ;
        this.secureMode = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false) ;

        this.hasCustomSize = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false);
        this.widthPx = this.launchIntent.getIntExtra(KeypadLoader.decode(""),0);
        this.heightPx = this.launchIntent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);
        this.pinMode = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false);

        String key = this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode(""));
        this.lockLayout = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false);
        this.autoSubmit = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false);
        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + this.autoSubmit);
        this.prefixValue = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLoader.decode("")));
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.prefixValue);
        this.titleText = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode(""))) ;
        this.extraKey = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLoader.decode("")));
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.extraKey);

        this.cardLength = this.launchIntent.getIntExtra(KeypadLayoutManager.xorDecode(""),0);
        this.maxInputLength = this.launchIntent.getIntExtra(KeypadLoader.decode(""),0);

        this.hintText = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode("")));
        this.labelText = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLoader.decode("")));
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.labelText);
        this.inputTypeCode = this.launchIntent.getIntExtra(KeypadLayoutManager.xorDecode(""),0);
        this.leftAlign = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false) ;
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.leftAlign);

        if (this.leftAlign) {
            new KeypadLoader(this).load(true);
        }

        this.lockFocus = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false);

        this.maxLength = 0;
        // An explicit pin length wins. A non-numeric length extra makes parseInt throw and aborts
        // onCreate.
        if (this.pinMode == true) {
            this.maxLength = 13;
        } else {
            String length = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLoader.decode("")));
            if (!length.equals("")) {
                this.maxLength = Integer.parseInt(length);
                NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.maxLength);
            } else {
                this.maxLength = 64;
                NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.maxLength);
            }
        }

        this.reverseFlag = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false);
        NFilterLOG.i(KeypadLoader.decode(""), KeypadLayoutManager.xorDecode("") + this.reverseFlag);
        this.expandInput = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false);
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode("") + this.expandInput);
        this.portraitKeypad = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),true);
        NFilterLOG.i(KeypadLoader.decode(""), KeypadLayoutManager.xorDecode("") + this.portraitKeypad);
        boolean dimBackground = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false);
        this.showHelpButton = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false);

        // The check runs only when showHelpButton is set, with dimBackground passed as the
        // fallback flag used when verification throws.
        if (this.showHelpButton) {
            this.verifyEnvironment(dimBackground);
        }

        String maskType = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLoader.decode("")));
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + maskType);
        // An empty string keeps the default mask of 1. A non-numeric value throws
        // NumberFormatException.
        if (!maskType.equals("")) {
            this.maskMode = Integer.parseInt(maskType);
        }

        this.accentText = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode("")));
        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + this.accentText);
        this.tokenText = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLoader.decode("")));
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.tokenText);

        this.minLength = this.launchIntent.getIntExtra(KeypadLayoutManager.xorDecode(""),0);
        this.retryCount = this.launchIntent.getIntExtra(KeypadLoader.decode(""),0);
        this.keyboardType = this.launchIntent.getIntExtra(KeypadLayoutManager.xorDecode(""),3);

        this.scrambleDigits = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false);
        this.showDummy = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false);
        // Null when no bitmap extra was supplied; setupKeypadView passes it on unchanged.
        this.keypadImage = (Bitmap) this.launchIntent.getParcelableExtra(KeypadLoader.decode(""));


        this.codeText = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode("")));
        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + this.codeText);

        this.fixedInput = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLoader.decode("")));
        this.splitLayout = StringUtils.stringOrEmpty(this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode("")));

        this.hideInput = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false);

        this.helpText = this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode(""));
        this.titleFont = this.launchIntent.getStringExtra(KeypadLoader.decode(""));
        this.buttonLabel = this.launchIntent.getStringExtra(KeypadLayoutManager.xorDecode(""));

        this.textColor = this.launchIntent.getIntExtra(KeypadLoader.decode(""), 0);
        this.backgroundColor = this.launchIntent.getIntExtra(KeypadLayoutManager.xorDecode(""), 0);
        NFilterLOG.i(KeypadLoader.decode(""), KeypadLayoutManager.xorDecode("") + this.helpText);
        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + this.titleFont);
        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + this.buttonLabel);
        this.paddingPx = this.launchIntent.getIntExtra(KeypadLoader.decode(""),0);
        this.hideStatus = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false);
        this.typefacePath = this.launchIntent.getStringExtra(KeypadLoader.decode(""));
        this.numRows = this.launchIntent.getIntExtra(KeypadLayoutManager.xorDecode(""),0);
        this.gapPx = this.launchIntent.getIntExtra(KeypadLoader.decode(""),0);
        this.textSizeSp = this.launchIntent.getIntExtra(KeypadLayoutManager.xorDecode(""),0);

        this.keySize = this.launchIntent.getIntExtra(KeypadLoader.decode(""),16);
        this.ignoreSdkCheck = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),true);
        this.allowCancel = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),true);

        this.extraMap = (HashMap<Integer, String>)this.launchIntent.getSerializableExtra(KeypadLayoutManager.xorDecode(""));
        this.extraText = this.launchIntent.getStringExtra(KeypadLoader.decode(""));

        this.labels = this.launchIntent.getStringArrayExtra(KeypadLayoutManager.xorDecode(""));
        this.helpLabels = this.launchIntent.getStringArrayExtra(KeypadLoader.decode(""));

        this.scaleFactor = this.launchIntent.getFloatExtra(KeypadLayoutManager.xorDecode(""),0);
        this.disableSound = this.launchIntent.getBooleanExtra(KeypadLoader.decode(""),false);
        this.busy = this.launchIntent.getBooleanExtra(KeypadLayoutManager.xorDecode(""),false);

        // KeypadConfig carries the options to KeypadHost. When the byte-array extra is absent,
        // sessionEncKey is null, reading its length throws, and the catch leaves the key unset.
        KeypadConfig extraParams = new KeypadConfig();

        try {
            if (!locale1.equals("")) {
                extraParams.setTitle(locale1);
            }
        } catch (Exception e) {
        }

        try {
            if (sessionEncKey.length != 0) {
                extraParams.setEncryptedKey(sessionEncKey);
            }
        } catch (Exception e) {
        }

        try {
            // title is applied after locale1 through the same setter, so a non-empty title
            // replaces it.
            if (!title.equals("")) {
                extraParams.setTitle(title);
            }
        } catch (Exception e) {
        }

        if (key != null) {
            // getBytes uses the platform default charset.
            extraParams.setKeyData(key.getBytes());
        }
        extraParams.setVisible(isKeyPadVisible);

        // Matches the 13 already stored in maxLength for pinMode.
        if (this.pinMode) {
            extraParams.setMaxLength(13);
        } else {
            extraParams.setMaxLength(this.maxLength);
        }

        extraParams.setLocked(this.pinMode);
        extraParams.setHint(KeypadLoader.decode(""));

        extraParams.setKeyCount(this.maskMode);
        extraParams.setHidden(this.hideInput);

        extraParams.setTag(this.helpText);
        extraParams.setPrefix(this.titleFont);
        extraParams.setPrefix(this.buttonLabel);

        extraParams.setSelected(this.hideStatus);

        extraParams.setPressed(this.secureMode);
        extraParams.setAutoRepeat(this.allowCancel);

        // Zero means the option was not given for colours and padding, so a value of exactly 0 can
        // never be forwarded.
        if (this.textColor != 0) {
            extraParams.setSelectedIndex(this.textColor);
        }

        if (this.backgroundColor != 0) {
            extraParams.setPressedIndex(this.backgroundColor);
        }

        if (this.paddingPx != 0) {
            extraParams.setWidth(this.paddingPx);
        }

        extraParams.setScale(this.scaleFactor);
        extraParams.setKeyMap(this.extraMap);
        extraParams.setCookie(this.extraText);
        extraParams.setWords(this.labels);

        extraParams.setChoices(this.helpLabels);

        extraParams.setVibrating(this.disableSound);
        extraParams.setBusy(this.busy);

        // A custom size takes precedence over a positive scaleFactor; when neither is set, default
        // sizing is used.
        if (this.hasCustomSize) {
            this.serialConfig = new ScreenLayoutHelper(this, this.hasCustomSize, this.widthPx, this.heightPx); // 커스텀 사이즈
        } else if (this.scaleFactor > 0) {
            this.serialConfig = new ScreenLayoutHelper(this,true,this.scaleFactor);
        } else {
            this.serialConfig = new ScreenLayoutHelper(this);
        }

        // Example: on release bucket 3 to 5 with a matching layout name, units are 4,5. A
        // 1080x1920 screen sums to 3000, over 2080, so units become 8,10 when ignoreSdkCheck is
        // false. Every other case gets 4,4.
        int sdkVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);

        int screenSize = this.serialConfig.getHeight()  + this.serialConfig.getWidth() ;
        if ((sdkVersion == 3 || sdkVersion == 4 || sdkVersion == 5) && (this.serialConfig.getLayoutName().equals(KeypadLayoutManager.xorDecode("")) || this.serialConfig.getLayoutName().equals(KeypadLoader.decode("")))) {
            this.serialConfig.setUnits(4,5);
            if(!ignoreSdkCheck && screenSize > 2080){
                this.serialConfig.setUnits(8,10);
            }
        } else if(this.landscapeAllowed && this.serialConfig.getLayoutName().equals(KeypadLayoutManager.xorDecode(""))){
            this.serialConfig.setOffset(7);
            this.serialConfig.setUnits(4,4);
        } else {
            this.serialConfig.setUnits(4,4);
        }

        // If needsRefresh returns false, onCreate ends before the listener is added and before
        // onConfigurationChanged runs, so keypadView stays null.
        this.controller = new KeypadHost(this, this.appPackage, extraParams);

        if (!this.controller.needsRefresh(this.serialConfig)) {
            return;
        }

        this.controller.addListener();

        View keypadLayout = this.findViewById(this.getResources().getIdentifier(
                KeypadLoader.decode(""), KeypadLayoutManager.xorDecode(""), this.appPackage));
        // The keypad container is shown transparent and non-clickable, so touches pass to its
        // children, and one inner view is hidden.
        keypadLayout.setVisibility(View.VISIBLE);
        keypadLayout.setBackgroundColor(0);
        keypadLayout.setClickable(false);

        View layout = keypadLayout.findViewById(this.getResources()
                .getIdentifier(KeypadLoader.decode(""), KeypadLayoutManager.xorDecode(""), this.appPackage));
        layout.setVisibility(View.GONE);

        // Applies the orientation-specific layout once, the same way a later rotation does.
        this.onConfigurationChanged(this.getResources().getConfiguration());
    }

    @Override
    public void onDestroy() {
        // Views under the decor view are recycled before the handler is cleared and the platform
        // teardown runs.
        DeviceUtils.recycleView(this.getWindow().getDecorView());

        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(200);
            handler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onNFilterClick(NFilterTO valueObject) {

        String stringBuffer = "";
        byte[] pltByte = null;

        // Every event replaces the stored length, ciphertext, deleting flag and field name,
        // whatever branch follows.
        this.plainLength = valueObject.getPlainLength();
        this.plainData = valueObject.getPlainData();

        this.plainNormalData = valueObject.getPlainNormalData();
        this.deleting = valueObject.isDeleting();
        this.fieldName = valueObject.getFieldName();

        // Earlier timers are cancelled so they cannot act on the new text, then the base64
        // ciphertext is decrypted into pltByte, which is zeroed at the end.
        if (this.plainData != null) {
            this.handler.removeMessages(100);
            this.handler.removeMessages(200);
            pltByte = NFilterUtils.getInstance().nSaferDecryptWithBase64(this.plainData);
            this.dummyData = valueObject.getDummyData();

            if (this.maskMode != 2 &&
                    !this.deleting) {
                // Mode 0 shows the whole value in clear.
                if(this.maskMode == 0) {
                    stringBuffer = new String(pltByte);
                } else if(this.maskMode == 4) {
                    if(this.plainLength <= 7){
                        stringBuffer = new String(pltByte);
                    }else{
                        stringBuffer = new String(pltByte, 0, 6);
                        for (int i = 0; i < this.plainLength; i++) {
                            if (i > 5) {
                                stringBuffer += (i == this.plainLength - 1 ? new String(pltByte, this.plainLength - 1, 1) : Character
                                        .toString('•'));
                            }
                        }
                    }
                } else if(this.maskMode == 5) {
                    if(this.plainLength < 7){
                        stringBuffer = new String(pltByte);
                    }else{
                        stringBuffer = new String(pltByte, 0, 6) + KeypadLayoutManager.xorDecode("");
                        for (int i = 0; i < this.plainLength; i++) {
                            if (i > 5) {
                                stringBuffer += (i == this.plainLength - 1 ? new String(pltByte, this.plainLength - 1, 1) : Character
                                        .toString('•'));
                            }
                        }
                    }
                } else {
                    // Here a single character is shown as typed. In mode 1 every position except
                    // the last is a bullet; for example, 3 characters "abc" give "••c".
                    if(this.plainLength == 1){
                        stringBuffer += new String(pltByte) ;
                    }else if(this.maskMode == 0) {
                        stringBuffer += new String(pltByte, this.plainLength - 1, 1) ;
                    }else if(this.maskMode == 1) {
                        for(int i=0;i<this.plainLength;i++){
                            stringBuffer += (i == this.plainLength -1 ? new String(pltByte, this.plainLength - 1, 1) : Character.toString('•')) ;
                        }
                    }
                }
            }else{
                // While deleting in mode 4 or 5, values shorter than 7 stay clear. Longer ones
                // show the first six (plus the separator in mode 5) and bullets after them, so the
                // last character is not revealed.
                if(this.maskMode == 4 && this.deleting ||
                        this.maskMode == 5 && this.deleting) {
                    if(this.plainLength < 7){
                        stringBuffer = new String(pltByte);
                    }else{
                        // 앞 6자리 보여주기(보안항목)
                        if(this.maskMode == 5) {
                            stringBuffer = new String(pltByte, 0, 6) + KeypadLoader.decode("");
                        }
                        else {
                            stringBuffer = new String(pltByte, 0, 6);
                        }
                        // 7자리부터 키패드에서 입력한 자리를 알수 없게 세팅
                        for (int i = 0; i < this.plainLength; i++) {
                            if (i > 5) {
                                stringBuffer += Character.toString('•');
                            }
                        }
                    }
                }else{
                    // Mode 2, and deletion in modes other than 4 and 5, show one bullet per
                    // character.
                    for(int i=0; i<this.plainLength; i++){
                        stringBuffer += Character.toString('•');
                    }
                }
            }
        } else {
            // With no ciphertext there is nothing to decrypt, so the display is plainLength
            // bullets.
            for (int i = 0; i < this.plainLength; i++) {
                stringBuffer += Character.toString('•');
            }
        }

        // Both encrypted forms are kept for callers, encData directly and aesEncData through
        // getAesEncData.
        this.aesEncData = valueObject.getAESEncData();
        this.encData = valueObject.getEncData();

        // splitLayout takes precedence over fixedInput, which takes precedence over pinMode. Each
        // character goes to its own inputFields entry; for example, with maxLength 4 and "12" the
        // fields get "1", "2", "", "".
        if (this.splitLayout != null && !this.splitLayout.equals("")) {
            String[] values = this.splitInput(stringBuffer, "", this.maxLength);
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    this.keypadView.inputFields[i].setText(values[i]);
                }
            }
        } else if (this.fixedInput != null && !this.fixedInput.equals("")) {
            String[] values = this.splitInput(stringBuffer, "", this.maxLength);

            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    TextView view = this.keypadView.inputFields[i];
                    if (view != null) {
                        view.setText(values[i]);
                    }
                }
            }
        } else if (this.pinMode) {
            // pinMode expects two parts back: the first goes to editText and the second to
            // secondaryEditText.
            String[] v = this.splitInput(stringBuffer, KeypadLoader.decode("") , 2);

            this.keypadView.editText.setText(v[0]);

            this.keypadView.secondaryEditText.setText(v[1]);

            // While only the first part has text, lockFocus pins focus to the first field and
            // makes it non-clickable. Reaching six characters moves focus to the second field, and
            // the cursor is kept at the end.
            if (v[1].equals("")) {
                if (this.lockFocus) {
                    this.keypadView.editText.requestFocus();
                    this.keypadView.editText.setClickable(false);
                }

                if (v[0].length() == 6) {
                    this.keypadView.secondaryEditText.requestFocus();
                }
                this.keypadView.editText.setSelection(v[0].length());
            } else {
                // Once the second part has text, lockFocus pins the second field in the same way.
                if (this.lockFocus) {
                    this.keypadView.secondaryEditText.requestFocus();
                    this.keypadView.secondaryEditText.setClickable(false);
                }

                if (v[1].length() == 0) {
                    this.keypadView.editText.requestFocus();
                }

                // 맨 뒷자리로 커서 이동
                this.keypadView.secondaryEditText.setSelection(v[1].length());
            }

            // Message 100 is scheduled two seconds after any non-empty input; message 200 only
            // when more than 7 characters are typed.
            if(this.plainLength != 0){
                this.handler.sendEmptyMessageDelayed(100, 2000L);
            }
            if(this.plainLength > 7){
                this.handler.sendEmptyMessageDelayed(200, 2000L);
            }

        } else {
            // In mode 5 the cursor goes to plainLength below 7 and to plainLength+1 above 7, which
            // counts the separator. Exactly 7, and all other modes, use the buffer length. No
            // timer is scheduled in the first case.
            this.keypadView.editText.setText(stringBuffer);
            if (this.maskMode == 5 && this.plainLength < 7) {
                this.keypadView.editText.setSelection(this.plainLength);
            } else if (this.maskMode == 5 && this.plainLength > 7) {
                this.keypadView.editText.setSelection(this.plainLength + 1);
                this.handler.sendEmptyMessageDelayed(100, 2000L);
            } else {
                this.keypadView.editText.setSelection(stringBuffer.length());
                this.handler.sendEmptyMessageDelayed(100, 2000L);
            }
        }

        // byte array를 0x00으로 채움
        if (pltByte != null){
            // The decrypted bytes are overwritten with zeros so the plain value does not stay in
            // memory after display.
            for ( int i = 0; i < pltByte.length; i++ ){
                pltByte[i] = 0;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle arg0) {
        // Both fields are emptied before the platform saves state, so typed characters are not
        // written into the saved Bundle.
        if (this.keypadView.editText != null) {
            this.keypadView.editText.setText("");
        }

        if (this.keypadView.secondaryEditText != null) {
            this.keypadView.secondaryEditText.setText("");
        }

        super.onSaveInstanceState(arg0);
    }

    private void showPortraitLayout() {

        // On release bucket 3 to 5 with a matching layout name, portrait uses units 3,4 (6,12 on
        // large screens with ignoreSdkCheck false). Otherwise it uses 3,8 (6,16) and the
        // hidden-reposition path. Other devices use applyLayout at 160 dpi with a matching name,
        // or showPanel.
        int sdkVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        int screenSize = this.serialConfig.getHeight()  + this.serialConfig.getWidth() ;
        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + sdkVersion);
        if ((sdkVersion == 3 || sdkVersion == 4 || sdkVersion == 5) && (this.serialConfig.getLayoutName().equals(KeypadLoader.decode("")) || this.serialConfig.getLayoutName().equals(KeypadLayoutManager.xorDecode("")))) {
            if (this.portraitKeypad) {
                this.serialConfig.setUnits(3,4);
                if(!ignoreSdkCheck && screenSize > 2080){
                    this.serialConfig.setUnits(6,12);
                }

                this.keypadView.applyLargeLayout(this.serialConfig.getItemSize());
            } else {

                this.serialConfig.setUnits(3,8);
                if(!ignoreSdkCheck && screenSize > 2080){
                    this.serialConfig.setUnits(6,16);
                }

                // Both layouts are made invisible and SerialNumPositionUpdater is posted to run
                // later on the UI thread, after these views are hidden.
                this.layoutView = this.findViewById(
                        this.getResources().getIdentifier(KeypadLoader.decode(""), KeypadLayoutManager.xorDecode(""), this.appPackage));
                View keypadLayout = this.findViewById(this.getResources().getIdentifier(
                        KeypadLoader.decode(""), KeypadLayoutManager.xorDecode(""), this.appPackage));
                keypadLayout.setVisibility(View.INVISIBLE);

                View editLayout = this.findViewById(this.getResources().getIdentifier(
                        KeypadLoader.decode(""), KeypadLayoutManager.xorDecode(""), this.appPackage));
                editLayout.setVisibility(View.INVISIBLE);

                this.layoutView.post(new SerialNumPositionUpdater(this));
            }
        } else if (this.serialConfig.getLayoutName().equals(KeypadLoader.decode("")) && this.serialConfig.getDensityDpi() == 160) {
            this.keypadView.applyLayout(this.serialConfig.getItemSize());
        } else {
            this.keypadView.showPanel(this.serialConfig.getItemSize());
        }

        // This can run after one of the branches above, applying applyLayout a second time for the
        // matching layout name.
        if (this.serialConfig.getLayoutName().equals(KeypadLayoutManager.xorDecode(""))) {
            this.keypadView.applyLayout(this.serialConfig.getItemSize());
        }

        // Re-applies serialConfig to the controller; the returned value is not used here.
        this.controller.needsRefresh(this.serialConfig);
    }

    private void showLandscapeLayout() {

        // Mirrors showPortraitLayout with landscape units 3,6 (6,12) and applyMediumLayout. Other
        // devices get showInlineLayout, followed by collapse when the layout name matches.
        int sdkVersion = NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT);
        int screenSize = this.serialConfig.getHeight()  + this.serialConfig.getWidth() ;
        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + sdkVersion);

        if ((sdkVersion == 3 || sdkVersion == 4 || sdkVersion == 5) && (this.serialConfig.getLayoutName().equals(KeypadLoader.decode("")) || this.serialConfig.getLayoutName().equals(KeypadLayoutManager.xorDecode("")))) {
            if (this.portraitKeypad) {
                this.serialConfig.setUnits(3,6);
                if(!ignoreSdkCheck && screenSize > 2080){
                    this.serialConfig.setUnits(6,12);
                }

                this.keypadView.applyMediumLayout(this.serialConfig.getItemSize());
            } else {
                this.serialConfig.setUnits(3,8);
                if(!ignoreSdkCheck && screenSize > 2080){
                    this.serialConfig.setUnits(6,16);
                }

                this.layoutView = this.findViewById(this.getResources().getIdentifier(
                        KeypadLoader.decode(""), KeypadLayoutManager.xorDecode(""), this.appPackage));
                View keypadLayout = this.findViewById(this.getResources().getIdentifier(
                        KeypadLoader.decode(""), KeypadLayoutManager.xorDecode(""), this.appPackage));
                keypadLayout.setVisibility(View.INVISIBLE);

                View editLayout = this.findViewById(this.getResources().getIdentifier(
                        KeypadLoader.decode(""), KeypadLayoutManager.xorDecode(""), this.appPackage));
                editLayout.setVisibility(View.INVISIBLE);

                // Same deferred repositioning as in portrait, after the keypad and edit layouts
                // are hidden.
                this.layoutView.post(new SerialNumPositionUpdater(this));
            }
        } else if (this.serialConfig.getLayoutName().equals(KeypadLoader.decode(""))) {
            this.keypadView.showInlineLayout();
            this.keypadView.collapse();
        } else {
            this.keypadView.showInlineLayout();
        }

        this.controller.needsRefresh(this.serialConfig);
    }

    private void setupKeypadView() {
        // The early return makes this run once per activity, so later rotations keep the same
        // views and listeners.
        if (this.keypadView != null) {
            return;
        }

        this.keypadView = new CipherNameResolver(this, this.appPackage);
        this.keypadView.footerText = this.prefixValue;

        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.cardLength + KeypadLayoutManager.xorDecode("") + this.retryCount + KeypadLoader.decode("") + this.keyboardType);

        this.keypadView.textSize = this.cardLength;
        this.keypadView.textSizeUnit = this.maxInputLength;
        this.keypadView.message = this.hintText;
        this.keypadView.messageColor = this.labelText;
        if (this.inputTypeCode != 0) {
            this.keypadView.messageTextSize = this.inputTypeCode;
        }
        this.keypadView.inputTextSize = this.minLength;
        this.keypadView.fixedHeight = this.retryCount;
        this.keypadView.gravity = this.keyboardType;
        this.keypadView.reversed = this.scrambleDigits;
        this.keypadView.hasIconBitmap = this.showDummy;
        this.keypadView.iconBitmap = this.keypadImage;

        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.fixedInput);
        NFilterLOG.i(KeypadLayoutManager.xorDecode(""),KeypadLoader.decode("") + this.splitLayout);

        // splitLayout is split on a decoded separator. The first token is the group name, and each
        // later token must parse as an int or this throws. For example, tokens "x","4","8" give
        // inputGroupName "x" and groupIndexes {4, 8}.
        if (this.splitLayout != null && !this.splitLayout.equals("")) {
            String[] options = this.splitLayout.split(KeypadLayoutManager.xorDecode(""));
            this.keypadView.inputGroupName = options[0];
            this.keypadView.groupSize = this.maxLength;
            int[] indexes = new int[options.length - 1];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = Integer.parseInt(options[i + 1]);
            }
            this.keypadView.groupIndexes = indexes;
        } else if (this.fixedInput != null && !this.fixedInput.equals("")) {
            this.keypadView.inputGroupId = this.fixedInput;
            this.keypadView.inputCount = this.maxLength;
        }

        this.keypadView.layoutLocked = this.lockLayout;
        this.keypadView.showIcon = this.autoSubmit;
        this.keypadView.dualInput = this.pinMode;

        if (this.accentText != null) {
            this.keypadView.backgroundColor = this.accentText;
        }

        if (this.extraKey != null) {
            this.keypadView.textColor = this.extraKey;
        }

        if (!this.tokenText.equals("")) {
            this.keypadView.iconSpec = this.tokenText;
        }

        if (this.helpText != null) {
            this.keypadView.buttonSizeSpec = this.helpText;
        }

        if (this.titleFont != null) {
            this.keypadView.secondButtonSizeSpec = this.titleFont;
        }

        if (this.buttonLabel != null) {
            this.keypadView.inputSizeSpec = this.buttonLabel;
        }

        // Numeric options are copied only when positive, so zero or a negative value keeps the
        // keypadView defaults.
        if (this.numRows > 0) {
            this.keypadView.panelWidth = this.numRows;
        }

        if (this.gapPx > 0) {
            this.keypadView.leftPadding = this.gapPx;
        }

        if (this.textSizeSp > 0) {
            this.keypadView.rightPadding = this.textSizeSp;
        }

        if (this.keySize > 0) {
            this.keypadView.gravityValue = this.keySize;
        }


        // Every property must be assigned before setupViews, which builds the views; titleView and
        // the buttons are used only after this call.
        this.keypadView.touchEnabled = this.lockFocus;
        this.keypadView.setupViews();


        if (this.typefacePath != null && !this.typefacePath.equals("")) {
            // A decoded name, compared case-insensitively, selects Typeface.DEFAULT. Any other
            // value is read as an asset path, and createFromAsset throws if that asset does not
            // exist.
            if (KeypadLoader.decode("").equalsIgnoreCase(this.typefacePath)) {
                this.keypadView.titleView.setTypeface(Typeface.DEFAULT);
            } else {
                Typeface tp = Typeface.createFromAsset(getAssets(), this.typefacePath);
                this.keypadView.titleView.setTypeface(tp);
            }
        }
        this.keypadView.titleView.setText(this.titleText);
        // clearButton and toggleButton get listeners that hold this activity and read its state
        // through the static accessors.
        this.keypadView.clearButton.setOnClickListener(new ResultSubmitClickListener(this));
        this.keypadView.toggleButton.setOnClickListener(new SubmitClickListener2(this));

        // The help image is shown and given two resource ids looked up by name, which
        // ImageClickListener receives.
        if (this.showHelpButton) {
            int resId = this.getResources().getIdentifier(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode(""), this.appPackage);
            int resId2 = this.getResources().getIdentifier(KeypadLayoutManager.xorDecode(""), KeypadLoader.decode(""), this.appPackage);

            ImageView imgId = ((ImageView) this.findViewById(this.getResources().getIdentifier(
                    KeypadLayoutManager.xorDecode(""),KeypadLoader.decode(""), this.appPackage)));

            imgId.setVisibility(View.VISIBLE);
            imgId.setOnClickListener(new ImageClickListener(this, resId, resId2));
        }

        // reverseFlag forces the compact view. expandInput counts only when reverseFlag is false,
        // and with neither set the keypadView defaults stay.
        if(this.reverseFlag){
            this.keypadView.compact = true;
            this.keypadView.expanded = false;
        }else{
            if(this.expandInput){
                this.keypadView.compact = false;
                this.keypadView.expanded = true;
            }
        }
    }


    /**
     * When regex equals the decoded marker, input is split into the first six characters and the
     * rest; for example, "1234567" gives "123456" and "7", and up to six characters gives an empty
     * second part. Otherwise it returns exactly length one-character strings, with "" for
     * positions past the end of input.
     */
    private String[] splitInput(String input, String regex, int length) {
        int inputLength = input.length();

        if (regex.equals(KeypadLayoutManager.xorDecode(""))) {
            String pin[] = new String[2];
            if (inputLength <= 6) {
                pin[0] = input;
                pin[1] = "";
            } else {
                pin[0] = input.substring(0, 6);
                pin[1] = input.substring(6);
            }

            return pin;
        } else {
            String[] value = new String[length];
            for (int i = 0; i < length; i++) {
                try {
                    value[i] = input.substring(i, i+1);
                } catch (StringIndexOutOfBoundsException sioobe) {
                    value[i] = "";
                }
            }

            return value;
        }
    }

    /**
     * Works backwards from plainLength-1, subtracting i+134 from the code point at each index.
     * Each result is appended after the text built so far, so the final reverse restores forward
     * order. For example, code points 199 and 201 with plainLength 2 give "AB".
     */
    public String unscramble(byte[] data) {
        String temp = "";

        for (int i = this.plainLength - 1; i >= 0; i--) {
            StringBuilder elem = new StringBuilder();

            int value = new String(data).codePointAt(i) - (i + 5 + 129);
            char[] chr = Character.toChars(value);

            elem.append(chr[0]);
            temp = elem.insert(0, temp).toString();
        }

        StringBuffer buf = new StringBuffer(temp);
        return new String(buf.reverse());
    }

    /**
     * Adds i+134 to the code point at each index of the first length bytes, keeping forward order;
     * for example, "AB" gives code points 199 and 201. A length larger than data throws.
     */
    public String scramble(int length, byte[] data) {
        String temp = "";

        for (int i = 0; i < length; i++) {
            StringBuilder elem = new StringBuilder();

            int value = new String(data, 0, length).codePointAt(i) + (i + 5 + 129);
            char[] chr = Character.toChars(value);

            elem.append(chr[0]);
            temp = elem.insert(0, temp).toString();
        }
        return temp;
    }

    /**
     * Replaces both the JVM default locale and the base context's resource configuration, so later
     * resource lookups and formatting use the given language.
     */
    public void setLocale(String language) {
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Runs IntegrityChecker.verify. If it throws, flag decides the outcome: true marks the checker
     * as verified, false fails the check. Only a passing check builds the network info map, and a
     * confirmation dialog is shown only when that map is non-null.
     */
    public void verifyEnvironment(boolean flag) {
        boolean check = true;
        IntegrityChecker s3Check = null;
        try {
            s3Check = new IntegrityChecker(this);
            boolean verified = s3Check.verify();
            NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + verified);
            check = verified;
        } catch (Exception e) {
            NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode(""));
            if (flag) {
                s3Check.setVerified(true);
                NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + true);
            } else {
                NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + false);
                check = false;
            }
        }

        NFilterLOG.i(KeypadLoader.decode(""),KeypadLayoutManager.xorDecode("") + check);
        if (check) {
            NetworkInfoProvider ni = new NetworkInfoProvider();
            Map<String, String> info = ni.buildNetworkInfo(this);

            if (info != null) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, "");
                confirmDialog.showConfirmDialog(info);
            }
        }
    }

    /**
     * The static accessors let classes that hold this activity, such as its listeners, read
     * private state without setters.
     */
    public static String getPlainNormalData(NFilterSerialNum activity) {
        return activity.plainNormalData;
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
    }

    @Override
    public int getInputType() {
        return 0;
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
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

    public static String getAppPackage(NFilterSerialNum activity) {
        return activity.appPackage;
    }

    public static String getCodeText(NFilterSerialNum activity) {
        return activity.codeText;
    }

    public static Intent getLaunchIntent(NFilterSerialNum activity) {
        return activity.launchIntent;
    }

    public static boolean isSecureMode(NFilterSerialNum activity) {
        return activity.secureMode;
    }

    public static ScreenLayoutHelper getSerialConfig(NFilterSerialNum activity) {
        return activity.serialConfig;
    }

    public static View getLayoutView(NFilterSerialNum activity) {
        return activity.layoutView;
    }

    public static boolean isReturnPlain(NFilterSerialNum activity) {
        return activity.leftAlign;
    }

    public static String getAesEncData(NFilterSerialNum activity) {
        return activity.aesEncData;
    }

    public static CipherNameResolver getKeypadView(NFilterSerialNum activity) {
        return activity.keypadView;
    }

    public static byte[] getFieldName(NFilterSerialNum activity) {
        return activity.fieldName;
    }
}
