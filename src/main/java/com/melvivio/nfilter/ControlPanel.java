/*
 * Drives a 36-key on-screen secure keypad. It finds the key and function buttons inside an anchor
 * layout taken from the settings, sizes them, labels the keys for one of three display states and
 * gives each key a random left or right gap drawn from validator bytes. Typed characters live in a
 * byte buffer indexed by charInputIndex, which listener objects read and advance through the
 * static accessors at the bottom, and clickDispatch turns that buffer into an NFilterTO for every
 * registered listener. needsRefresh must run first, because setupToolTip assigns the layout view
 * and setupButtons assigns the action button that later state changes use. State moves only
 * through transitionState, which picks a label table and redraws the keys with applyLabels.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.command.view.NFilterToolTipView;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.util.Arrays;

/**
 * Most of its behaviour is reached through the listener objects it creates; each holds a reference
 * to this panel and uses the static accessors to reach its private state.
 */
public class ControlPanel extends KeypadActivity {
    /**
     * Shared by every instance. styleButton replaces it with a fresh object on each call and hands
     * that object to one key, so the field holds the params of the key styled last.
     */
    private static LinearLayout.LayoutParams sharedLayoutParams = null;
    /**
     * Set from the first styleButton call of any instance while it is still 0, to the pixel size
     * of 2dp. Later instances keep that first value.
     */
    private static int sharedMarginPx = 0;
    /**
     * Built in setupButtons only when the settings ask for repeating input; otherwise it stays
     * null and getGestureDetector returns null.
     */
    private GestureDetector gd;
    // keypad states
    private final long styleTertiary;
    /**
     * The panel starts in this state, since currentState is initialised to the same value, and it
     * shows labelsNumLarge. The code compares these long tokens only for equality, so their
     * numeric values carry no order.
     */
    private final long stylePrimary;
    private final long styleSecondary;
    // state change requests
    private final long toggleAction;
    /**
     * Request handled in transitionState; depending on the settings key index it ends in
     * stylePrimary or styleTertiary.
     */
    private final long resetAction;
    /**
     * Request to redraw the current state's labels with fresh key gaps. needsRefresh and onLayout
     * use it, and transitionState may first adjust the state by key index.
     */
    private final long styleDefault;
    /**
     * Copied from transitionState's second argument. When true, applyLabels wipes the typed input
     * and dispatches an empty result after redrawing.
     */
    private boolean pendingRedraw;
    /**
     * Holds one of stylePrimary, styleTertiary or styleSecondary. findImageId, getButtonBytes and
     * setButtonImage read it to pick label tables and image name prefixes.
     */
    private long currentState;
    // seed values from the settings
    private final long seedDefault;
    private final long seedNoToggle;
    /**
     * Overwritten by settings.getSeed() in both constructors. setupButtons hides the btnABCDE key
     * when it equals the seedNoToggle value.
     */
    private long savedState;
    /**
     * Each label table has four rows of 10, 10, 9 and 7 entries, 36 in all, one per key position
     * in the order applyLabels walks them.
     */
    private final String[][] labelsNumLarge;
    private final String[][] labelsNumSmall;
    private final String[][] labelsAlpha;
    private final String[][] labelsSymbol;
    /**
     * Pool of dummy characters for randomString.
     */
    private final String[] labelsAscii;
    /**
     * Copied from the layout helper in needsRefresh and again at the end of layoutButtons.
     * styleButton and setupButtons size the keys from these values.
     */
    private int btnHeight;
    private int btnWidth;
    private int btnMargin;
    /**
     * The default of 64 is replaced by settings.getMaxLength() in the constructor, before the
     * input buffers are sized from it.
     */
    private int fieldMaxLength;
    private int sortedEnd;
    /**
     * Base64 text that clickDispatch appends to the encrypted payload when the settings do not
     * select direct encryption, encKeyB first and then encKeyA.
     */
    private String encKeyA;
    private String encKeyB;
    /**
     * Read and written only through isSecureEditing and setSecureEditing; no method of this class
     * acts on it.
     */
    private boolean secureEditing;
    /**
     * Holds one byte per typed character in slots 0 through charInputIndex. Its length is
     * fieldMaxLength, so an index of fieldMaxLength - 1 means the buffer is full.
     */
    private byte[] charInputBuffer;
    /**
     * Parallel to charInputBuffer. onPause joins its non-null entries into the mask stored in the
     * settings.
     */
    private String[] charMaskBuffer;
    /**
     * Index of the last filled slot, or -1 when the buffer is empty. The code takes the character
     * count as this value plus one.
     */
    private int charInputIndex;
    private String pendingInputChar;
    /**
     * Taken from settings.isVisible(). When true, clickDispatch also fills the plain normal data
     * of the result.
     */
    private boolean useDummyData;
    /**
     * Sent with each non-empty result as the deleting flag. onPause sets it when the settings
     * report a non-zero key count.
     */
    private boolean pendingDelete;
    /**
     * Assigned in setupButtons. transitionState sets its image on every call, so setupButtons must
     * have run before any state change.
     */
    private ImageButton btnActionTrigger;
    private String toolTipText;
    /**
     * Taken from the settings. In styleTertiary it selects labelsAlpha instead of labelsNumSmall
     * and changes the image name prefixes.
     */
    private boolean wasTouched;
    /**
     * Created in setupToolTip and null until then, so hideToolTip and showToolTipAt need
     * setupToolTip to have run.
     */
    private NFilterToolTipView tooltipView;
    /**
     * The anchor layout from the settings. Every button lookup searches inside it, so it must be
     * non-null before layoutButtons or setupButtons run.
     */
    private ViewGroup ntouchpadLayoutView;
    private Bitmap bmpDecImg;
    /**
     * Makes the one-time margin capture and log in styleButton run once per instance.
     */
    private boolean loadInit;
    private GestureDetector.OnGestureListener mGestureDetectorListener;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    /**
     * Copies the settings that shape input: maximum length, dummy-data flag, seed and touched
     * flag. It then sizes both input buffers to that maximum length, so the defaults assigned just
     * before are overwritten. The label tables are filled element by element from the two decoder
     * helpers.
     */
    public ControlPanel(Context context, String encrypt, KeypadConfig settings) {
        super(context, encrypt, settings);
        this.styleTertiary = -6247240307665525874L;
        this.stylePrimary = -4249568308525616876L;
        this.styleSecondary = -7938207085153043026L;
        this.toggleAction = 854218771530054135L;
        this.resetAction = -8357371130264045198L;
        this.styleDefault = -339311549335331991L;
        this.pendingRedraw = false;
        this.currentState = -4249568308525616876L;
        this.seedDefault = 2986451623921606016L;
        this.seedNoToggle = 4634733121445232331L;
        this.savedState = 2986451623921606016L;
        // The row sizes 10, 10, 9 and 7 must match the per-row key counts in applyLabels, because
        // getButtonBytes indexes these tables with the row and column stored in each key's tag.
        this.labelsNumLarge = new String[][]{new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")}};
        this.labelsNumSmall = new String[][]{new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")}};
        this.labelsAlpha = new String[][]{new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")}};
        this.labelsSymbol = new String[][]{new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")}};
        this.labelsAscii = new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")};
        this.btnHeight = 0;
        this.btnWidth = 0;
        this.btnMargin = 0;
        this.fieldMaxLength = 64;
        this.sortedEnd = 0;
        // Both keys are computed once per instance from the decoder helpers and are not reassigned
        // by this class.
        this.encKeyA = NFilterUtils.getInstance().base64Encode(StringDecoder.decode("").getBytes());
        this.encKeyB = NFilterUtils.getInstance().base64Encode(LogMessageResolver.decodeString("").getBytes());
        this.secureEditing = false;
        this.charInputBuffer = null;
        this.charMaskBuffer = null;
        this.charInputIndex = -1;
        this.pendingInputChar = "";
        this.useDummyData = false;
        this.pendingDelete = false;
        this.btnActionTrigger = null;
        this.toolTipText = "";
        this.wasTouched = false;
        this.tooltipView = null;
        this.ntouchpadLayoutView = null;
        this.bmpDecImg = null;
        this.loadInit = false;
        this.mGestureDetectorListener = new GestureNoOpListener(this);
        this.doubleTapListener = new KeypadDoubleTapListener(this);
        // One slot per key. applyLabels fills each slot from the layout the first time that
        // position is drawn.
        this.buttons = new NFilterButton[36];
        this.fieldMaxLength = settings.getMaxLength();
        this.useDummyData = settings.isVisible();
        this.savedState = settings.getSeed();
        this.wasTouched = settings.isWasTouched();
        // onResume later replaces both buffers with fresh arrays of the same length.
        this.charInputBuffer = new byte[this.fieldMaxLength];
        this.charMaskBuffer = new String[this.fieldMaxLength];
    }

    /**
     * Same initialisation as the other constructor, but no encrypt argument is passed to the
     * superclass.
     */
    public ControlPanel(Context context, KeypadConfig settings) {
        super(context, settings);
        this.styleTertiary = -6247240307665525874L;
        this.stylePrimary = -4249568308525616876L;
        this.styleSecondary = -7938207085153043026L;
        this.toggleAction = 854218771530054135L;
        this.resetAction = -8357371130264045198L;
        this.styleDefault = -339311549335331991L;
        this.pendingRedraw = false;
        this.currentState = -4249568308525616876L;
        this.seedDefault = 2986451623921606016L;
        this.seedNoToggle = 4634733121445232331L;
        this.savedState = 2986451623921606016L;
        this.labelsNumLarge = new String[][]{new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")}};
        this.labelsNumSmall = new String[][]{new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")}};
        this.labelsAlpha = new String[][]{new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")}};
        this.labelsSymbol = new String[][]{new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")},
                new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString("")},
                new String[]{StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")}};
        this.labelsAscii = new String[]{LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode(""), LogMessageResolver.decodeString(""), StringDecoder.decode("")};
        this.btnHeight = 0;
        this.btnWidth = 0;
        this.btnMargin = 0;
        this.fieldMaxLength = 64;
        this.sortedEnd = 0;
        this.encKeyA = NFilterUtils.getInstance().base64Encode(LogMessageResolver.decodeString("").getBytes());
        this.encKeyB = NFilterUtils.getInstance().base64Encode(StringDecoder.decode("").getBytes());
        this.secureEditing = false;
        this.charInputBuffer = null;
        this.charMaskBuffer = null;
        this.charInputIndex = -1;
        this.pendingInputChar = "";
        this.useDummyData = false;
        this.pendingDelete = false;
        this.btnActionTrigger = null;
        this.toolTipText = "";
        this.wasTouched = false;
        this.tooltipView = null;
        this.ntouchpadLayoutView = null;
        this.bmpDecImg = null;
        this.loadInit = false;
        this.mGestureDetectorListener = new GestureNoOpListener(this);
        this.doubleTapListener = new KeypadDoubleTapListener(this);
        this.buttons = new NFilterButton[36];
        this.fieldMaxLength = settings.getMaxLength();
        this.useDummyData = settings.isVisible();
        this.savedState = settings.getSeed();
        this.wasTouched = settings.isWasTouched();
        this.charInputBuffer = new byte[this.fieldMaxLength];
        this.charMaskBuffer = new String[this.fieldMaxLength];
    }

    /**
     * Performs the first full build. When validate fails it returns false without touching any
     * view. Otherwise it creates the tooltip (only when the settings enable it), lays out and
     * wires the buttons, draws the current state with styleDefault and returns true. The order
     * matters: layoutButtons and setupButtons search ntouchpadLayoutView, which setupToolTip
     * assigns, and updateState needs btnActionTrigger, which setupButtons assigns.
     */
    @Override
    public boolean needsRefresh(ScreenLayoutHelper layoutInfo) {
        if (!validate()) {
            return false;
        }
        if (this.settings.isEnabled()) {
            setupToolTip();
        }
        // The sizes are stored before layoutButtons so that setupButtons can use them;
        // layoutButtons then reads the same three values again.
        this.btnHeight = layoutInfo.getItemSize();
        this.btnWidth = layoutInfo.getSpan();
        this.btnMargin = layoutInfo.getHalfSpan();
        layoutButtons(layoutInfo);
        setupButtons();
        // Because styling is applied on this request, every key gets a new random gap.
        updateState(this.styleDefault);
        return true;
    }

    /**
     * Repeats the layout and wiring for a new size, without validation or tooltip creation. It
     * relies on the layout view kept from the first needsRefresh, and the redraw reshuffles the
     * key gaps again.
     */
    @Override
    public void onLayout(ScreenLayoutHelper layoutInfo) {
        layoutButtons(layoutInfo);
        setupButtons();
        NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode("") + this.currentState);
        updateState(this.styleDefault);
    }

    /**
     * When there is a typed character it drops the last one and publishes the shortened input;
     * with an empty buffer it just publishes an empty result. Any exception is swallowed, so
     * pausing cannot fail here.
     */
    @Override
    public void onPause() {
        try {
            // Example: with three characters the index is 2, so slot 2 is zeroed, the index
            // becomes 1 and the mask is rebuilt from slots 0 and 1.
            if (this.charInputIndex > -1) {
                if (this.settings.getKeyCount() != 0) {
                    this.pendingDelete = true;
                }
                // The removed byte is cleared before the index moves back past it.
                this.charInputBuffer[this.charInputIndex] = 0;
                this.charInputIndex--;
                // In non-selected mode clickDispatch builds the result from the stored mask, so
                // the mask must match the shortened input before that call. Null mask slots are
                // logged and skipped.
                if (!this.settings.isSelected()) {
                    String originalString = "";
                    for (int i = 0; i <= this.charInputIndex; i++) {
                        if (this.charMaskBuffer[i] != null) {
                            originalString = originalString + this.charMaskBuffer[i];
                        } else {
                            NFilterLOG.i(StringDecoder.decode(""), LogMessageResolver.decodeString(""));
                        }
                    }
                    // The validator store is reset before the new mask is saved.
                    this.validator.resetStore();
                    this.settings.setMask(originalString.getBytes());
                }
                // Focus 0 tells clickDispatch to attach the current input to the result.
                clickDispatch(0L);
                return;
            }
            clickDispatch(0L);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a fresh, empty input of fieldMaxLength slots. Anyone holding a reference from
     * getCharInputBuffer or getCharMaskBuffer keeps the old arrays.
     */
    @Override
    public void onResume() {
        this.charInputBuffer = new byte[this.fieldMaxLength];
        this.charMaskBuffer = new String[this.fieldMaxLength];
        this.charInputIndex = -1;
    }

    /**
     * Creates a match-parent tooltip view and adds it to the anchor layout from the settings. When
     * the anchor is null it logs and returns, leaving ntouchpadLayoutView null and the tooltip
     * unattached.
     */
    private void setupToolTip() {
        ViewGroup.LayoutParams tooltipParams = new ViewGroup.LayoutParams(-1, -1);
        this.tooltipView = new NFilterToolTipView(this.context);
        this.tooltipView.setLayoutParams(tooltipParams);
        this.ntouchpadLayoutView = (ViewGroup) this.settings.getAnchorView();
        if (this.ntouchpadLayoutView == null) {
            NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode(""));
            return;
        }
        this.ntouchpadLayoutView.addView(this.tooltipView, tooltipParams);
        // In initialized mode the layout is moved up by the full height of the window's decor view
        // through a negative top margin. The layout params must be margin params, or the cast
        // throws.
        if (this.settings.isInitialized()) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) this.ntouchpadLayoutView.getLayoutParams();
            mp.topMargin = -this.activity.getWindow().getDecorView().getHeight();
            this.ntouchpadLayoutView.setLayoutParams(mp);
        }
        // Without secure input the layout is made non-clickable (secureInput is false inside this
        // branch) and its background is made fully transparent with colour 0.
        if (!this.secureInput) {
            this.ntouchpadLayoutView.setClickable(this.secureInput);
            this.ntouchpadLayoutView.setBackgroundColor(0);
        }
        // A click on the layout itself goes to HideClickListener only when both secure input and
        // round keys are on.
        if (this.secureInput && this.roundKeys) {
            this.ntouchpadLayoutView.setOnClickListener(new HideClickListener(this));
        }
        // The layout's tag becomes the tooltip text, or an empty string when the tag is absent.
        // The tag must be a String, or the cast throws.
        this.toolTipText = StringUtils.stringOrEmpty((String) this.ntouchpadLayoutView.getTag());
        NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode("") + this.toolTipText);
    }

    /**
     * 8 is View.GONE, so the hidden tooltip takes no space.
     */
    private void hideToolTip() {
        this.tooltipView.setVisibility(8);
    }

    /**
     * Gives the key at index a fresh weighted layout of btnWidth by btnHeight with 1dp side
     * margins, then widens one side when value occurs in values. The extra margin is btnMargin
     * times the number of matches, plus 1dp. Example: btnMargin 20px, two matches and 1dp of 3px
     * give 43px. It also sets the key's click and touch listeners.
     */
    private void styleButton(int index, int[] values, int value) {
        NFilterButton btn = (NFilterButton) this.buttons[index];
        btn.invalidate();
        // Weight 1 lets the keys in a row share the row's leftover width.
        sharedLayoutParams = new LinearLayout.LayoutParams(this.btnWidth, this.btnHeight, 1.0f);
        sharedLayoutParams.rightMargin = (int) NFilterUtils.getInstance().convertDpToPixel(2.0f, this.context);
        // On the first call per instance, if the static margin is still unset, it records the 2dp
        // right margin computed just above, then logs it.
        if (!this.loadInit) {
            if (sharedMarginPx == 0) {
                sharedMarginPx = sharedLayoutParams.rightMargin;
            }
            this.loadInit = true;
            NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode("") + sharedMarginPx);
        }
        // Both margins are reset to 1dp, overriding the 2dp value, which served only the one-time
        // capture.
        sharedLayoutParams.leftMargin = (int) NFilterUtils.getInstance().convertDpToPixel(1.0f, this.context);
        sharedLayoutParams.rightMargin = (int) NFilterUtils.getInstance().convertDpToPixel(1.0f, this.context);
        // values is the sorted byte list from buildSortedBytes and value is the key's column, so a
        // column gets a gap only when a random byte equals its index.
        int c = countOccurrences(values, value);
        if (c != 0) {
            // shift the key randomly to the left or the right
            double divider = Math.random() * 3.0d;
            // The random double lies in [0, 3). Its integer part 0, 1 or 2, divided by 2, gives 0,
            // 0 or 1, so the gap goes on the right about two times in three and on the left about
            // one time in three.
            switch (((int) divider) / 2) {
                case 0:
                    sharedLayoutParams.rightMargin = (this.btnMargin * c) + ((int) NFilterUtils.getInstance().convertDpToPixel(1.0f, this.context));
                    break;
                default:
                    sharedLayoutParams.leftMargin = (this.btnMargin * c) + ((int) NFilterUtils.getInstance().convertDpToPixel(1.0f, this.context));
                    break;
            }
        } else {
            sharedLayoutParams.rightMargin = (int) NFilterUtils.getInstance().convertDpToPixel(1.0f, this.context);
        }
        // The key keeps this object. The static field is reassigned on the next call, so no two
        // keys share one params object.
        btn.setLayoutParams(sharedLayoutParams);
        btn.setOnClickListener(new EncryptTagClickListener(this));
        btn.setOnTouchListener(new KeyButtonTouchListener(this, index));
    }

    /**
     * Sizes the btnDecryptTag container and three function buttons from the layout helper, unless
     * the settings supply explicit sizes. The base size of each function button is twice the span
     * wide and the computed height less a seventh high: a height of 140 gives 140 - 20 = 120.
     */
    private void layoutButtons(ScreenLayoutHelper layoutInfo) {
        int width2 = layoutInfo.getSpan();
        int height = computeHeight(layoutInfo, 6, this.sortedEnd);
        int width3 = width2 * 2;
        int height2 = height - (height / 7);
        // Views are looked up by resource name in the app package; only the lookup result is
        // logged here.
        ViewGroup btnDecryptTag = (ViewGroup) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(LogMessageResolver.decodeString(""), StringDecoder.decode(""), this.packageName));
        if (btnDecryptTag != null) {
            NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode("") + btnDecryptTag.getId());
        } else {
            NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode(""));
        }
        // When height is not enabled the container is hidden; otherwise its height is set, unless
        // the settings are active.
        if (!this.heightEnabled) {
            btnDecryptTag.setVisibility(8);
        } else {
            if (!this.settings.isActive()) {
                LinearLayout.LayoutParams paramsFunctionBdAction = (LinearLayout.LayoutParams) btnDecryptTag.getLayoutParams();
                // A last key of 0 means no stored height, so the computed height plus 10 pixels is
                // used.
                if (this.settings.getLastKey() == 0) {
                    paramsFunctionBdAction.height = height2 + 10;
                } else {
                    paramsFunctionBdAction.height = this.settings.getLastKey();
                }
                btnDecryptTag.setLayoutParams(paramsFunctionBdAction);
            }
            int idBdAction = this.resources.getIdentifier(LogMessageResolver.decodeString(""), StringDecoder.decode(""), this.packageName);
            ImageButton btnAction = (ImageButton) this.ntouchpadLayoutView.findViewById(idBdAction);
            btnAction.setOnClickListener(new DispatchClickListener(this));
            // A description, pattern or fallback overrides the size with a width and a height
            // parsed from the two parts of a split. Non-numeric parts throw NumberFormatException.
            // A string without the separator splits into one part, so reading index 1 throws
            // ArrayIndexOutOfBoundsException.
            if (this.settings.getDescription() == null) {
                resizeButton(btnAction, width3, height2);
            } else {
                String valDescription = this.settings.getDescription();
                String[] OutDesc = valDescription.split(LogMessageResolver.decodeString(""));
                int Outwidth = Integer.parseInt(OutDesc[0]);
                int Outheight = Integer.parseInt(OutDesc[1]);
                resizeButton(btnAction, Outwidth, Outheight);
            }
            ImageButton btnCancel = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), LogMessageResolver.decodeString(""), this.packageName));
            btnCancel.setOnClickListener(new BdFirstClickListener(this));
            if (this.settings.getPattern() == null) {
                resizeButton(btnCancel, width3, height2);
            } else {
                String valPattern = this.settings.getPattern();
                String[] Outpattern = valPattern.split(StringDecoder.decode(""));
                int pwidth = Integer.parseInt(Outpattern[0]);
                int pheight = Integer.parseInt(Outpattern[1]);
                resizeButton(btnCancel, pwidth, pheight);
            }
            ImageButton btnUserCommand = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(LogMessageResolver.decodeString(""), StringDecoder.decode(""), this.packageName));
            btnUserCommand.setOnClickListener(new BdSecondClickListener(this));
            if (this.settings.getFallback() == null) {
                resizeButton(btnUserCommand, width3, height2);
            } else {
                String valFallback = this.settings.getFallback();
                String[] OutFallback = valFallback.split(LogMessageResolver.decodeString(""));
                int fwidth = Integer.parseInt(OutFallback[0]);
                int fheight = Integer.parseInt(OutFallback[1]);
                resizeButton(btnUserCommand, fwidth, fheight);
            }
        }
        // Stored again so that a following setupButtons sees the current helper's sizes, including
        // when called from onLayout.
        this.btnHeight = layoutInfo.getItemSize();
        this.btnWidth = layoutInfo.getSpan();
        this.btnMargin = layoutInfo.getHalfSpan();
    }

    /**
     * Wires the function row: the gesture detector, the bottom-left delete key, OK, the optional
     * switch key, the action trigger, and three state keys. The visibility of the state keys
     * depends on the mode, the key index and the saved seed. Each button is looked up by resource
     * name inside ntouchpadLayoutView.
     */
    private void setupButtons() {
        // The detector exists only in repeating mode, where the action trigger gets a touch
        // listener instead of a click listener.
        if (this.settings.isRepeating()) {
            this.gd = new GestureDetector(this.context, this.mGestureDetectorListener);
            this.gd.setOnDoubleTapListener(this.doubleTapListener);
        }
        // The delete key gets a span plus half a span of width and keeps its existing right
        // margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.btnWidth + this.btnMargin, this.btnHeight);
        ImageButton bottomLeftButton = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(LogMessageResolver.decodeString(""), StringDecoder.decode(""), this.packageName));
        LinearLayout.LayoutParams mp = (LinearLayout.LayoutParams) bottomLeftButton.getLayoutParams();
        lp.rightMargin = mp.rightMargin;
        bottomLeftButton.setLayoutParams(lp);
        bottomLeftButton.setContentDescription(LogMessageResolver.decodeString(""));
        bottomLeftButton.setOnClickListener(new DeleteClickListener2(this));
        bottomLeftButton.setOnLongClickListener(new MessageLongClickListener(this));
        bottomLeftButton.setOnTouchListener(new ButtonCancelTouchListener(this));
        ImageButton btnOk = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), LogMessageResolver.decodeString(""), this.packageName));
        LinearLayout.LayoutParams lpbtn = (LinearLayout.LayoutParams) btnOk.getLayoutParams();
        lpbtn.height = this.btnHeight;
        btnOk.setLayoutParams(lpbtn);
        btnOk.setContentDescription(StringDecoder.decode(""));
        btnOk.setOnClickListener(new OkClickListener(this));
        ImageButton btnNSwitch = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(LogMessageResolver.decodeString(""), StringDecoder.decode(""), this.packageName));
        // The switch key may be absent. When present it is shown (0 is VISIBLE) only with auto
        // height, and hidden (8 is GONE) otherwise.
        if (btnNSwitch != null) {
            if (this.autoHeight) {
                btnNSwitch.setVisibility(0);
                LinearLayout.LayoutParams lpSwitch = (LinearLayout.LayoutParams) btnNSwitch.getLayoutParams();
                lpSwitch.height = this.btnHeight;
                btnNSwitch.setLayoutParams(lpSwitch);
                btnNSwitch.setContentDescription(LogMessageResolver.decodeString(""));
                btnNSwitch.setOnClickListener(new SwitchClickListener(this));
            } else {
                btnNSwitch.setVisibility(8);
            }
        }
        // Kept in a field so that transitionState can set its image per state.
        this.btnActionTrigger = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), LogMessageResolver.decodeString(""), this.packageName));
        // Read back from the delete key after its params were replaced above, so the trigger
        // copies the same width and right margin.
        LinearLayout.LayoutParams lpbtnEncAll = (LinearLayout.LayoutParams) bottomLeftButton.getLayoutParams();
        LinearLayout.LayoutParams lpbtnMaskAll = new LinearLayout.LayoutParams(this.btnWidth + this.btnMargin, this.btnHeight);
        lpbtnMaskAll.rightMargin = lpbtnEncAll.rightMargin;
        this.btnActionTrigger.setLayoutParams(lpbtnMaskAll);
        this.btnActionTrigger.setContentDescription(StringDecoder.decode(""));
        if (!this.settings.isRepeating()) {
            this.btnActionTrigger.setOnClickListener(new ConfirmClickListener(this));
        } else {
            this.btnActionTrigger.setOnTouchListener(new ActionTriggerTouchListener(this));
        }
        ImageButton btnNTogg = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(LogMessageResolver.decodeString(""), StringDecoder.decode(""), this.packageName));
        btnNTogg.setContentDescription(LogMessageResolver.decodeString(""));
        LinearLayout.LayoutParams paramsNToggle = (LinearLayout.LayoutParams) btnNTogg.getLayoutParams();
        paramsNToggle.height = this.btnHeight;
        // Mode 2 hides both the toggle key and the STU key.
        int type = this.settings.getMode();
        if (type == 2) {
            btnNTogg.setVisibility(8);
        } else {
            btnNTogg.setLayoutParams(paramsNToggle);
            btnNTogg.setOnClickListener(new ToggleStateClickListener(this));
        }
        ImageButton btnABCDE = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(StringDecoder.decode(""), LogMessageResolver.decodeString(""), this.packageName));
        btnABCDE.setContentDescription(StringDecoder.decode(""));
        LinearLayout.LayoutParams paramsABCDE = (LinearLayout.LayoutParams) btnABCDE.getLayoutParams();
        paramsABCDE.height = this.btnHeight;
        // btnABCDE is shown only when the mode is not 2 or the key index is 0, and the saved seed
        // also differs from the seedNoToggle value. Example: mode 2 with key index 1 hides it
        // whatever the seed.
        if (type != 2 || this.settings.getKeyIndex() == 0) {
            if (this.savedState != 4634733121445232331L) {
                btnABCDE.setLayoutParams(paramsABCDE);
                btnABCDE.setOnClickListener(new StateClickListener(this));
            } else {
                btnABCDE.setVisibility(8);
            }
        } else {
            btnABCDE.setVisibility(8);
        }
        ImageButton btnSTU = (ImageButton) this.ntouchpadLayoutView.findViewById(this.resources.getIdentifier(LogMessageResolver.decodeString(""), StringDecoder.decode(""), this.packageName));
        btnSTU.setContentDescription(LogMessageResolver.decodeString(""));
        LinearLayout.LayoutParams paramsSTU = (LinearLayout.LayoutParams) btnSTU.getLayoutParams();
        paramsSTU.height = this.btnHeight;
        if (type == 2) {
            btnSTU.setVisibility(8);
        } else {
            btnSTU.setLayoutParams(paramsSTU);
            // The STU key shares the click listener that styleButton gives each letter key.
            btnSTU.setTag(StringDecoder.decode(""));
            btnSTU.setOnClickListener(new EncryptTagClickListener(this));
        }
    }

    /**
     * Applies the size only when the settings are not active. The button must sit in a
     * RelativeLayout, or the cast throws.
     */
    private void resizeButton(ImageButton pButton, int pwidth, int pheight) {
        if (!this.settings.isActive()) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pButton.getLayoutParams();
            param.width = pwidth;
            param.height = pheight;
            pButton.setLayoutParams(param);
        }
    }

    /**
     * Returns {x, y, width, height} for a tooltip over view v, in screen coordinates. x moves left
     * by half the view width when the view ends within 10px of the right edge, otherwise by a
     * third of it, or is set to 5 when the view starts within 10px of the left edge. Example:
     * screen 1080, left 1000, width 100 gives 1100 > 1070, so x = 1000 - 50 - 5 = 945.
     */
    public int[] computeToolTipPosition(View v) {
        int[] destArrayTooltip;
        int tooltipY;
        int[] viewLocation = new int[2];
        v.getLocationOnScreen(viewLocation);
        Rect rect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + v.getWidth(), viewLocation[1] + v.getHeight());
        this.ntouchpadLayoutView.measure(-2, -2);
        String service = StringDecoder.decode("");
        WindowManager wm = (WindowManager) this.context.getSystemService(service);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        if (rect.left + v.getWidth() > screenWidth - 10) {
            tooltipY = (rect.left - (v.getWidth() / 2)) - 5;
        } else {
            tooltipY = rect.left >= 10 ? rect.left - (v.getWidth() / 3) : 5;
        }
        // The settings height is the vertical gap, with 20 used when it is 0.
        int height = this.settings.getHeight() != 0 ? this.settings.getHeight() : 20;
        // By default the tooltip sits above the view, at the top minus twice the view height minus
        // the gap. Example: top 800, height 100 and gap 20 give 580.
        int defaultY = (rect.top - (v.getHeight() * 2)) - height;
        // The tooltip image is one and a half times the view in each direction, using integer
        // division.
        int imageWidth = v.getWidth() + (v.getWidth() / 2);
        int w = v.getHeight() + (v.getHeight() / 2);
        // In initialized mode, where setupToolTip shifts the layout up, the tooltip goes below the
        // view instead, at the top plus the height plus the gap.
        if (this.settings.isInitialized()) {
            destArrayTooltip = new int[]{tooltipY, rect.top + v.getHeight() + height, imageWidth, w};
        } else {
            destArrayTooltip = new int[]{tooltipY, defaultY, imageWidth, w};
        }
        return destArrayTooltip;
    }

    /**
     * Shows the tooltip (0 is VISIBLE) with image resource x, at the position and size given by
     * computeToolTipPosition's array, over a fixed background drawable.
     */
    private void showToolTipAt(int x, int[] tooltipRect) {
        this.tooltipView.setVisibility(0);
        this.tooltipView.setResourceID(x);
        this.tooltipView.setX(tooltipRect[0]);
        this.tooltipView.setY(tooltipRect[1]);
        this.tooltipView.setBitmapWidth(tooltipRect[2]);
        this.tooltipView.setBitmapHeight(tooltipRect[3]);
        int tooltipImageID = this.resources.getIdentifier(StringDecoder.decode(""), LogMessageResolver.decodeString(""), this.packageName);
        this.tooltipView.setBgResourceID(tooltipImageID);
    }

    /**
     * Resolves the drawable id for key i from a name prefix plus a suffix. The prefix is chosen by
     * state and by whether i lies past the first row (i > 9, since positions 0-9 form row 0). For
     * one prefix the suffix is the decimal index; otherwise it is the key's label bytes,
     * lower-cased. An unknown state gives an empty prefix, and an unknown name gives id 0.
     */
    private int findImageId(View dataView, int i) {
        String factor;
        if (this.currentState == this.stylePrimary) {
            if (i > 9) {
                factor = LogMessageResolver.decodeString("");
            } else {
                factor = StringDecoder.decode("");
            }
        } else if (this.currentState == this.styleTertiary) {
            if (this.wasTouched) {
                if (i > 9) {
                    factor = LogMessageResolver.decodeString("");
                } else {
                    factor = StringDecoder.decode("");
                }
            } else if (i > 9) {
                factor = LogMessageResolver.decodeString("");
            } else {
                factor = StringDecoder.decode("");
            }
        } else if (this.currentState == this.styleSecondary) {
            factor = LogMessageResolver.decodeString("");
        } else {
            factor = "";
        }
        byte[] tag;
        // For this prefix the name does not depend on dataView's tag.
        if (factor.equals(StringDecoder.decode(""))) {
            String tagus = "";
            int tagint = i;
            tag = (tagus + tagint).getBytes();
        } else {
            tag = getButtonBytes(dataView.getTag());
        }
        int resouceKeywordId = this.resources.getIdentifier(factor + new String(tag).toLowerCase(), LogMessageResolver.decodeString(""), this.packageName);
        return resouceKeywordId;
    }

    /**
     * Sets the image of the key at position from a drawable name. The name is the prefix plus the
     * position in styleSecondary, or the prefix plus labelsNumLarge[row][col] in the other states,
     * whichever table was passed in. A null labels only logs, and the key keeps its previous
     * image.
     */
    private void setButtonImage(String[][] labels, String factor, int position, int row, int col) {
        if (labels == null) {
            NFilterLOG.i(StringDecoder.decode(""), LogMessageResolver.decodeString("") + factor);
            return;
        }
        int resourceId;
        StringBuilder sb = new StringBuilder().insert(0, factor);
        if (this.currentState == this.styleSecondary) {
            sb.append(position);
        } else {
            sb.append(this.labelsNumLarge[row][col]);
        }
        String stateTag = sb.toString();
        int resouceKeywordId = this.resources.getIdentifier(stateTag, StringDecoder.decode(""), this.packageName);
        // getIdentifier returns 0 for an unknown name. The fallback applies only to first-row keys
        // (position < 10) in stylePrimary or styleTertiary; in every other case the id becomes 0.
        if (resouceKeywordId <= 0) {
            try {
                if ((this.currentState == this.stylePrimary || this.currentState == this.styleTertiary) && position < 10) {
                    if (this.currentState == this.stylePrimary || (this.currentState == this.styleTertiary && this.wasTouched)) {
                        stateTag = LogMessageResolver.decodeString("");
                    } else {
                        stateTag = StringDecoder.decode("");
                    }
                    if (this.currentState == this.styleTertiary && !this.wasTouched) {
                        resourceId = this.resources.getIdentifier(new StringBuilder().insert(0, stateTag).append(position).toString(), StringDecoder.decode(""), this.packageName);
                    } else {
                        // Positions below 10 all lie in row 0, where position equals col, so
                        // labels[row][position] is the same entry as labels[0][col].
                        resourceId = this.resources.getIdentifier(new StringBuilder().insert(0, stateTag).append(labels[row][position]).toString(), LogMessageResolver.decodeString(""), this.packageName);
                    }
                    if (resourceId <= 0) {
                        NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode("") + stateTag + labels[row][col]);
                        Log.e(LogMessageResolver.decodeString(""), StringDecoder.decode("") + stateTag + labels[row][col]);
                    }
                    resouceKeywordId = resourceId;
                } else {
                    resouceKeywordId = 0;
                }
            } catch (Exception e) {
                Log.e(LogMessageResolver.decodeString(""), StringDecoder.decode("") + stateTag + labels[row][col] + LogMessageResolver.decodeString("") + e.getMessage());
            }
        }
        // An OutOfMemoryError while loading is caught. A GC is requested, native and Java heap
        // figures are logged, and the key is left without the new image.
        try {
            this.buttons[position].setImageResource(resouceKeywordId);
        } catch (OutOfMemoryError e2) {
            System.gc();
            Log.e(StringDecoder.decode(""), LogMessageResolver.decodeString("") + e2.getMessage());
            Log.d(StringDecoder.decode(""), LogMessageResolver.decodeString("") + Debug.getNativeHeapSize());
            Log.d(StringDecoder.decode(""), LogMessageResolver.decodeString("") + Debug.getNativeHeapFreeSize());
            Log.d(StringDecoder.decode(""), LogMessageResolver.decodeString("") + Debug.getNativeHeapAllocatedSize());
            // Dividing by 1048576 turns byte counts into mebibytes; for example, 268435456 bytes
            // gives 256.
            Log.d(StringDecoder.decode(""), LogMessageResolver.decodeString("") + (Runtime.getRuntime().totalMemory() / 1048576) + StringDecoder.decode(""));
            Log.d(LogMessageResolver.decodeString(""), StringDecoder.decode("") + (Runtime.getRuntime().maxMemory() / 1048576) + LogMessageResolver.decodeString(""));
            Log.d(StringDecoder.decode(""), LogMessageResolver.decodeString("") + (Runtime.getRuntime().freeMemory() / 1048576) + StringDecoder.decode(""));
            Log.d(LogMessageResolver.decodeString(""), StringDecoder.decode("") + Runtime.getRuntime().freeMemory());
            Log.d(LogMessageResolver.decodeString(""), StringDecoder.decode("") + ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576) + LogMessageResolver.decodeString(""));
        } catch (Exception e3) {
            // Other exceptions are logged with the attempted name and do not stop the remaining
            // keys from being drawn.
            Log.e(StringDecoder.decode(""), LogMessageResolver.decodeString("") + stateTag + labels[row][col] + StringDecoder.decode("") + e3.getMessage());
        }
    }

    /**
     * Counts exact matches with a linear scan; an empty array gives 0.
     */
    private int countOccurrences(int[] b, int target) {
        int count = 0;
        for (int aB : b) {
            if (aB == target) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fetches random bytes for one row from the validator, widens each to 0..255 with & 255 (byte
     * -1 becomes 255) and returns them sorted ascending. The arguments passed to the validator are
     * one less than those received: applyLabels' first row passes (2, 10), so the validator is
     * asked for (1, 9).
     */
    private int[] buildSortedBytes(final int row, final int col) {
        byte[] bytes = this.validator.getEncodedRange(row - 1, col - 1);
        int[] sorted_random_int = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            sorted_random_int[i] = bytes[i] & 255;
        }
        Arrays.sort(sorted_random_int);
        return sorted_random_int;
    }

    /**
     * Returns 36 values in 0..255 from a validator block. On a null block it replaces the
     * validator with a new instance up to five times, and if every try fails the result stays all
     * zeros. The field keeps the last validator created, so later calls use that one.
     */
    private int[] loadRandomKeys() {
        int[] random_int = new int[36];
        byte[] strArray = this.validator.getBlockCopy(36);
        int i;
        if (strArray != null) {
            for (i = 0; i < strArray.length; i++) {
                random_int[i] = strArray[i] & 255;
            }
        } else {
            int tries = 5;
            while (tries > 0 && strArray == null) {
                this.validator = new LogMessageResolver(this.activity);
                strArray = this.validator.getBlockCopy(36);
                tries--;
            }
            if (strArray != null) {
                for (i = 0; i < strArray.length; i++) {
                    random_int[i] = strArray[i] & 255;
                }
            }
        }
        return random_int;
    }

    /**
     * Concatenates power random labelsAscii entries, one per typed character, for use as dummy
     * data; power 0 gives an empty string.
     */
    private String randomString(int power) {
        String outString = "";
        for (int p = 0; p < power; p++) {
            // Math.random() is below 1, so with 28 entries the product stays below 27 and
            // truncation gives indices 0 through 26.
            double temp_num = Math.random() * ((this.labelsAscii.length - 1) + 0);
            int iVal = (int) temp_num;
            if (outString.equals("")) {
                outString = this.labelsAscii[iVal];
            } else {
                outString = new StringBuilder().insert(0, outString).append(this.labelsAscii[iVal]).toString();
            }
        }
        return outString;
    }

    /**
     * Reads the tag as a row and a column joined by a separator, then returns the label bytes from
     * the table for the current state. That is labelsNumLarge for stylePrimary, labelsAlpha or
     * labelsNumSmall for styleTertiary depending on wasTouched, labelsSymbol for styleSecondary,
     * and null for any other state. A non-String tag throws ClassCastException.
     */
    private byte[] getButtonBytes(Object tag) {
        String position = (String) tag;
        String[] pos_array = position.split(StringDecoder.decode(""));
        if (this.currentState == this.stylePrimary) {
            return this.labelsNumLarge[Integer.parseInt(pos_array[0])][Integer.parseInt(pos_array[1])].getBytes();
        }
        if (this.currentState == this.styleTertiary) {
            if (this.wasTouched) {
                return this.labelsAlpha[Integer.parseInt(pos_array[0])][Integer.parseInt(pos_array[1])].getBytes();
            }
            return this.labelsNumSmall[Integer.parseInt(pos_array[0])][Integer.parseInt(pos_array[1])].getBytes();
        }
        if (this.currentState == this.styleSecondary) {
            return this.labelsSymbol[Integer.parseInt(pos_array[0])][Integer.parseInt(pos_array[1])].getBytes();
        }
        return null;
    }

    /**
     * Walks all 36 keys row by row, giving each a row-column tag, an accessibility description
     * from its label and an image. When updateStyle is set it also re-randomises the gaps. A null
     * table logs the state and changes nothing.
     */
    private void applyLabels(String[][] selectedLabels, String factor, boolean updateStyle) {
        if (selectedLabels == null) {
            NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode("") + this.currentState);
            return;
        }
        // keys in each row, and the free half-key gaps beside them in a row eleven keys wide
        int[] sorted_random_int = {10, 10, 9, 7};
        int[] arrayValue = {2, 2, 4, 8};
        int position = 0;
        for (int row = 0; row < 4; row++) {
            // Each row's random bytes are fetched once and shared by its keys. Example: row 2
            // passes (4, 9), so the validator receives (3, 8).
            int[] temp_sort = buildSortedBytes(arrayValue[row], sorted_random_int[row]);
            for (int col = 0; col < sorted_random_int[row]; col++) {
                // Key views are looked up once, by a name ending in the 1-based position (position
                // 0 uses suffix 1), and cached in buttons.
                if (this.buttons[position] == null) {
                    int item = this.resources.getIdentifier(new StringBuilder().insert(0, LogMessageResolver.decodeString("")).append(position + 1).toString(), StringDecoder.decode(""), this.packageName);
                    this.buttons[position] = (NFilterButton) this.ntouchpadLayoutView.findViewById(item);
                }
                // The tag must be set before getButtonBytes reads it on the next line.
                this.buttons[position].setTag(row + LogMessageResolver.decodeString("") + col);
                // The description text comes from getButtonBytes, so it follows currentState,
                // which transitionState sets before calling here.
                this.buttons[position].setContentDescription(new String(getButtonBytes(this.buttons[position].getTag())));
                setButtonImage(selectedLabels, factor, position, row, col);
                if (updateStyle) {
                    styleButton(position, temp_sort, col);
                }
                position++;
            }
        }
        // A pending redraw wipes the typed bytes and publishes an empty result, discarding input
        // typed under the previous labels.
        if (this.pendingRedraw) {
            for (int u = 0; u <= this.charInputIndex; u++) {
                this.charInputBuffer[u] = 0;
            }
            this.charInputIndex = -1;
            clickDispatch(0L);
        }
    }

    /**
     * Transitions without requesting an input wipe.
     */
    private void updateState(long iState) {
        transitionState(iState, false);
    }

    /**
     * Resolves a request (iState) against the current state and the settings key index, then picks
     * the label table and image prefix, sets the action button image and redraws. Within this
     * class it is called only through updateState, with iSetDeletion false.
     */
    private void transitionState(long iState, boolean iSetDeletion) {
        NFilterLOG.i(StringDecoder.decode(""), LogMessageResolver.decodeString(""));
        // Normalisation for requests other than styleSecondary. With key index 2, a reset ends in
        // styleTertiary with a styleDefault redraw, and styleTertiary replaces stylePrimary. With
        // key index 1, a reset from styleSecondary goes to stylePrimary, and any other request
        // made in stylePrimary becomes a reset.
        if (iState != this.styleSecondary) {
            if (this.settings.getKeyIndex() == 2 && this.currentState == this.styleSecondary && iState == this.resetAction) {
                this.currentState = this.styleTertiary;
                iState = this.styleDefault;
            } else if (this.settings.getKeyIndex() != 2 || iState != this.resetAction) {
                if (this.settings.getKeyIndex() == 2 && this.currentState == this.stylePrimary) {
                    this.currentState = this.styleTertiary;
                } else if (this.settings.getKeyIndex() == 1 && this.currentState == this.styleSecondary && iState == this.resetAction) {
                    this.currentState = this.stylePrimary;
                    iState = this.resetAction;
                } else if (this.settings.getKeyIndex() == 1 && this.currentState == this.stylePrimary) {
                    this.currentState = this.stylePrimary;
                    iState = this.resetAction;
                }
            } else {
                this.currentState = this.styleTertiary;
                iState = this.styleDefault;
            }
        }
        String name = "";
        String[][] labels = null;
        int type = this.settings.getMode();
        boolean doApply;
        // Example: in stylePrimary a toggleAction moves to styleTertiary with labelsAlpha or
        // labelsNumSmall, and a second toggle comes back to labelsNumLarge.
        if (iState != this.styleSecondary) {
            // From any of the three states a reset ends in stylePrimary with labelsNumLarge; the
            // two branches differ only in the image name prefix. Any other current state leaves
            // labels null, so nothing is redrawn.
            if (iState == this.resetAction) {
                long state = this.currentState;
                if (state == this.stylePrimary || state == this.styleTertiary) {
                    this.currentState = this.stylePrimary;
                    labels = this.labelsNumLarge;
                    name = LogMessageResolver.decodeString("");
                    doApply = true;
                } else if (state == this.styleSecondary) {
                    this.currentState = this.stylePrimary;
                    labels = this.labelsNumLarge;
                    name = StringDecoder.decode("");
                    doApply = true;
                } else {
                    doApply = true;
                }
            } else if (iState == this.toggleAction) {
                long state = this.currentState;
                if (state == this.stylePrimary || state == this.styleTertiary) {
                    long change = state == this.stylePrimary ? this.styleTertiary : this.stylePrimary;
                    this.currentState = change;
                    if (change == this.stylePrimary) {
                        labels = this.labelsNumLarge;
                    } else if (this.wasTouched) {
                        labels = this.labelsAlpha;
                    } else {
                        labels = this.labelsNumSmall;
                    }
                    name = change == this.stylePrimary ? LogMessageResolver.decodeString("") : StringDecoder.decode("");
                }
                // A toggle only relabels the keys, and the gaps keep their margins because styling
                // is off. From styleSecondary a toggle changes nothing.
                doApply = false;
            } else if (iState == this.styleDefault) {
                long state = this.currentState;
                if (state == this.stylePrimary || state == this.styleTertiary) {
                    if (state == this.stylePrimary) {
                        labels = this.labelsNumLarge;
                    } else if (this.wasTouched) {
                        labels = this.labelsAlpha;
                    } else {
                        labels = this.labelsNumSmall;
                    }
                    name = state == this.stylePrimary ? LogMessageResolver.decodeString("") : StringDecoder.decode("");
                    doApply = true;
                } else {
                    if (state == this.styleSecondary) {
                        labels = this.labelsSymbol;
                        name = LogMessageResolver.decodeString("");
                    }
                    doApply = true;
                }
            } else {
                // An unknown request leaves labels null, so applyLabels logs and returns.
                doApply = true;
            }
        } else {
            // Mode 2 has no symbol state. The request becomes a styleDefault redraw through a
            // nested call, and the outer applyLabels then gets null labels and returns after
            // logging.
            if (type != 2) {
                this.currentState = this.styleSecondary;
                labels = this.labelsSymbol;
                name = StringDecoder.decode("");
            } else {
                updateState(this.styleDefault);
            }
            doApply = true;
        }
        // The action trigger's image is chosen by whether the state is styleTertiary; errors in
        // the other branch are ignored.
        if (this.currentState == this.styleTertiary) {
            this.btnActionTrigger.setImageResource(this.resources.getIdentifier(StringDecoder.decode(""), LogMessageResolver.decodeString(""), this.packageName));
        } else {
            try {
                this.btnActionTrigger.setImageResource(this.resources.getIdentifier(StringDecoder.decode(""), LogMessageResolver.decodeString(""), this.packageName));
            } catch (Exception e) {
            }
        }
        // Must be set before applyLabels, which reads it at the end.
        this.pendingRedraw = iSetDeletion;
        NFilterLOG.i(StringDecoder.decode(""), LogMessageResolver.decodeString("") + this.pendingRedraw);
        applyLabels(labels, name, doApply);
    }

    /**
     * Forwards a focus value; any non-zero value sends results without input data.
     */
    @Override
    public void onFocus(long focus) {
        clickDispatch(focus);
    }

    /**
     * Builds a fresh NFilterTO for each registered listener and delivers it, so the payload is
     * computed once per listener. A non-zero value is passed as focus, and the result then carries
     * only the field name, type and focus. With 0 and an empty buffer the result has empty
     * encrypted and dummy data, length 0 and null plain data.
     */
    private void clickDispatch(long inDelKeyValue) {
        NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode(""));
        int size = this.listeners.size();
        for (int i = 0; i < size; i++) {
            NFilterOnClickListener elementAt = this.listeners.elementAt(i);
            NFilterTO nFilterTO = new NFilterTO();
            nFilterTO.setFieldName(this.settings.getKeyData());
            nFilterTO.setKeyPadType(6868156910171058480L);
            nFilterTO.setFocus(inDelKeyValue);
            if (inDelKeyValue == 0) {
                if (this.charInputIndex == -1) {
                    NFilterLOG.i(LogMessageResolver.decodeString(""), StringDecoder.decode(""));
                    nFilterTO.setEncData("");
                    nFilterTO.setPlainLength(0);
                    nFilterTO.setDummyData("");
                    nFilterTO.setPlainData(null);
                } else {
                    // Copies the charInputIndex + 1 typed bytes; index 3 gives 4 bytes.
                    byte[] tmppinsave = new byte[this.charInputIndex + 1];
                    for (int i2 = 0; i2 < this.charInputIndex + 1; i2++) {
                        tmppinsave[i2] = this.charInputBuffer[i2];
                    }
                    // The bytes are decrypted and turned into Base64 text, which is kept as the
                    // plain data. That text is decrypted again to give the bytes the validator
                    // encrypts.
                    byte[] decstringBytes = NFilterUtils.getInstance().decrypt(tmppinsave);
                    String decode_base64_ok = NFilterUtils.getInstance().encryptBase64(decstringBytes);
                    byte[] decstringBytes2 = NFilterUtils.getInstance().decrypt(decode_base64_ok);
                    // In selected mode the payload is the primary block hex plus the hex of the
                    // decrypted input. Otherwise it is the primary block hex, encKeyB, encKeyA,
                    // then the hex of the mask kept in the settings, which onPause also rebuilds.
                    if (this.settings.isSelected()) {
                        String s = this.validator.encryptToHex(decstringBytes2);
                        String valueOf = new StringBuilder().insert(0, this.validator.getPrimaryBlockHex()).append(s).toString();
                        nFilterTO.setEncData(valueOf);
                        // Only the length of the hex text is logged, or 0 when the text is null.
                        NFilterLOG.i(LogMessageResolver.decodeString(""), String.valueOf(s == null ? 0 : s.length()));
                    } else {
                        String s2 = this.validator.encryptToHex(this.settings.getMask());
                        String valueOf2 = new StringBuilder().insert(0, this.validator.getPrimaryBlockHex()).append(this.encKeyB).append(this.encKeyA).append(s2).toString();
                        nFilterTO.setEncData(valueOf2);
                        NFilterLOG.i(StringDecoder.decode(""), String.valueOf(s2 == null ? 0 : s2.length()));
                    }
                    nFilterTO.setPlainLength(this.charInputIndex + 1);
                    // Dummy data holds one random labelsAscii entry per typed character.
                    String samplestr = randomString(this.charInputIndex + 1);
                    nFilterTO.setDummyData(samplestr);
                    nFilterTO.setPlainData(decode_base64_ok);
                    // Plain normal data is filled only when useDummyData is set, and it repeats
                    // the Base64 text.
                    if (this.useDummyData) {
                        nFilterTO.setPlainNormalData(decode_base64_ok);
                    }
                    nFilterTO.setDeleting(this.pendingDelete);
                    // wipe the decrypted input
                    for (int zi = 0; zi < decstringBytes2.length; zi++) {
                        decstringBytes2[zi] = 0;
                    }
                }
            }
            elementAt.onNFilterClick(nFilterTO);
        }
    }

    /**
     * True while another character fits, that is, while the count charInputIndex + 1 differs from
     * fieldMaxLength. With a maximum of 6, index 4 gives true and index 5 gives false.
     */
    private boolean isComplete() {
        return this.fieldMaxLength != this.charInputIndex + 1;
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable and detaches the drawable's callback. The button
     * must have a drawable, and the bitmap cannot be drawn after recycling.
     */
    private void recycleDrawable(ImageButton button) {
        Drawable drawable = button.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
        drawable.setCallback(null);
    }

    /**
     * The static accessors below let listener objects reach the private state of the panel passed
     * as the first argument.
     */
    public static int getCharInputIndex(ControlPanel panel) {
        return panel.charInputIndex;
    }

    public static long getCurrentState(ControlPanel panel) {
        return panel.currentState;
    }

    /**
     * Same as the instance method: 0 publishes the current input.
     */
    public static void clickDispatch(ControlPanel panel, long inDelKeyValue) {
        panel.clickDispatch(inDelKeyValue);
    }

    public static boolean isComplete(ControlPanel panel) {
        return panel.isComplete();
    }

    /**
     * Returns the value it stores, so a caller can use the assignment as an expression.
     */
    public static boolean setSecureEditing(ControlPanel panel, boolean secureEditing) {
        panel.secureEditing = secureEditing;
        return secureEditing;
    }

    // returns the index before it is incremented
    public static int incrementCharInputIndex(ControlPanel panel) {
        return panel.charInputIndex++;
    }

    public static int findImageId(ControlPanel panel, View dataView, int i) {
        return panel.findImageId(dataView, i);
    }

    public static long getSavedState(ControlPanel panel) {
        return panel.savedState;
    }

    /**
     * Null unless setupButtons ran with repeating enabled.
     */
    public static GestureDetector getGestureDetector(ControlPanel panel) {
        return panel.gd;
    }

    public static ViewGroup getLayoutView(ControlPanel panel) {
        return panel.ntouchpadLayoutView;
    }

    public static NFilterToolTipView getToolTipView(ControlPanel panel) {
        return panel.tooltipView;
    }

    public static void hideToolTip(ControlPanel panel) {
        panel.hideToolTip();
    }

    public static void showToolTipAt(ControlPanel panel, int x, int[] tooltipRect) {
        panel.showToolTipAt(x, tooltipRect);
    }

    /**
     * Changes state without an input wipe; the panel must already be built.
     */
    public static void updateState(ControlPanel panel, long iState) {
        panel.updateState(iState);
    }

    public static boolean isSecureEditing(ControlPanel panel) {
        return panel.secureEditing;
    }

    /**
     * Like setSecureEditing, it returns the stored value.
     */
    public static boolean setPendingDelete(ControlPanel panel, boolean pendingDelete) {
        panel.pendingDelete = pendingDelete;
        return pendingDelete;
    }

    /**
     * Returns the live array, not a copy, so writes go straight into the panel's input; onResume
     * replaces the array.
     */
    public static byte[] getCharInputBuffer(ControlPanel panel) {
        return panel.charInputBuffer;
    }

    public static byte[] getButtonBytes(ControlPanel panel, Object tag) {
        return panel.getButtonBytes(tag);
    }

    /**
     * Also the live array, indexed in step with charInputBuffer.
     */
    public static String[] getCharMaskBuffer(ControlPanel panel) {
        return panel.charMaskBuffer;
    }
}
