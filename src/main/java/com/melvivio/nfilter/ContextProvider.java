/*
 * Configures and re-lays out the views of an input panel inside the hosting Activity, finding each
 * view by resource-name lookup in the given package. The caller first sets the public option
 * fields. Then initViews looks the views up once and applies colors, hint, icon, footer, button
 * images and one of three input arrangements: a single field, a second field with an image, or a
 * row of numbered edit fields. The layout methods (collapseLayout, showLayout, relayoutForSize,
 * relayoutForHeight, adjustMargins, layoutInputs) then change visibility, orientation, margins and
 * sizes. They must run after initViews, because they read views that start as null and are
 * assigned only there.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.lang.reflect.Method;

/**
 * Holds the looked-up views and the layout options. The private margin helpers treat -1 as "keep
 * the current value" and write the changed params back to the view.
 */
public class ContextProvider {
    private Activity activity = null;
    private String packageName = "";
    public String iconSpec;
    /**
     * When true, the margins of the two buttons are mirrored in every layout method.
     */
    public boolean reversed;
    public TextView hintView = null;
    public EditText inputEditText;
    public EditText secondEditText = null;
    public String labelColor = null;
    public String backgroundColorSpec;
    public int width;
    /**
     * Selects the two-field arrangement: initViews shows secondEditText and imageView, and the
     * layout methods size both fields.
     */
    public boolean dualInput;
    public String footerText;
    public String hintColor;
    private LinearLayout contentLayout;
    private LinearLayout taggedLayout;
    private LinearLayout headerLayout;
    public int hintSize;
    public int labelSize = 0;
    public int labelSizeUnit = 0;
    private LinearLayout outerLayout;
    public int rightMargin;
    /**
     * Number of numbered edit fields built in the sequenceName branch of initViews; indexes must
     * hold at least this many entries.
     */
    public int count;
    private LinearLayout innerLayout;
    /**
     * When true, the layout methods skip all margin and size changes. Visibility and orientation
     * changes still apply.
     */
    public boolean disabled;
    public boolean isWide;
    /**
     * When non-null, it overrides any height passed to setEditMargins and also sets width and
     * bottom margin. It takes precedence over fixedHeight.
     */
    public String sizeSpec;
    private ImageView imageView = null;
    public TextView footerView;
    public String prefixName;
    public ImageButton firstButton = null;
    /**
     * Applied to the input fields only when it differs from 3 (Gravity.LEFT), so 3 acts as "not
     * set".
     */
    public int gravity;
    public Bitmap bitmap;
    private RelativeLayout rootLayout;
    /**
     * Text size for the input fields; 0 leaves their size unchanged.
     */
    public int textSizeField;
    public int leftMargin;
    public EditText[] editFields;
    /**
     * Same format as widthSpec, applied to secondButton by setSecondButtonMargins.
     */
    public String secondButtonSpec;
    public ImageButton secondButton = null;
    public TextView labelText = null;
    /**
     * Number of edit fields built in the prefixName branch of initViews, with suffixes from 0 to
     * fieldCount - 1.
     */
    public int fieldCount;
    public String hintText;
    /**
     * Created in the constructor, so it is bound to the Looper of the constructing thread, which
     * must have one.
     */
    private Handler handler;
    /**
     * True only when the screen-size bits of the configuration (mask 15) equal 4, the extra-large
     * size class.
     */
    private boolean smallScreen;
    public boolean isNarrow;
    private LinearLayout panelLayout;
    public boolean hasIcon;
    /**
     * Read from the tag of taggedLayout in initViews. updateOuterTopMargin and adjustMargins
     * compare it with a decoded value to decide on extra margin changes.
     */
    private String mode;
    /**
     * One-based positions: element k selects the view whose name ends in indexes[k] - 1.
     */
    public int indexes[];
    /**
     * Button size spec that setFirstButtonMargins splits and converts from dp. When it is null or
     * empty, several layout methods fill it from measured or derived sizes.
     */
    public String widthSpec;
    /**
     * Gravity of the root layout; applied only when a fixed width is used on an extra-large
     * screen.
     */
    public int gravityValue;
    public int densityDpi;
    /**
     * Pixel height for the input fields, used when it is non-zero and sizeSpec is null.
     */
    public int fixedHeight;
    public String sequenceName;
    public boolean focusable;
    public boolean hasBitmap;



    /**
     * The context must be an Activity, because it is cast and used for view lookup. A different
     * context throws ClassCastException. Most of the assignments below only restate the field
     * defaults.
     */
    public ContextProvider(Context context, String packageName) {
        this.hintView = null;
        this.hintText = null;
        this.hintColor = null;
        this.hintSize = 0;
        this.footerView = null;
        this.footerText = null;
        this.rootLayout = null;
        this.contentLayout = null;
        this.taggedLayout = null;
        this.panelLayout = null;
        this.outerLayout = null;
        this.innerLayout = null;
        this.headerLayout = null;
        this.dualInput = false;
        this.imageView = null;
        this.disabled = false;
        this.backgroundColorSpec = null;
        this.iconSpec = null;
        this.hasIcon = false;
        this.reversed = false;
        this.hasBitmap = false;
        this.bitmap = null;
        this.editFields = null;
        this.textSizeField = 0;
        this.fixedHeight = 0;
        this.gravity = 3;
        this.prefixName = "";
        this.fieldCount = 0;
        this.sequenceName = "";
        this.count = 0;
        this.indexes = null;
        this.focusable = false;
        this.mode = "";
        this.handler = new Handler();
        this.widthSpec = null;
        this.secondButtonSpec = null;
        this.sizeSpec = null;
        this.densityDpi = 0;
        this.width = 0;
        this.leftMargin = 0;
        this.rightMargin = 0;
        this.gravityValue = 1;
        this.smallScreen = false;
        this.isNarrow = false;
        this.isWide = false;
        this.activity = (Activity) context;
        this.packageName = packageName;
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the density of the default display. Several layout branches compare it with 160,
        // the medium density.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.densityDpi = metrics.densityDpi;
        this.smallScreen = (context.getResources().getConfiguration().screenLayout & 15) == 4;
    }

    /**
     * Static accessors that take the instance and expose private state, such as the root layout,
     * handler and activity, to other classes.
     */
    public static RelativeLayout getRootLayout(ContextProvider contextProvider) {
        return contextProvider.rootLayout;
    }

    public static LinearLayout getTaggedLayout(ContextProvider contextProvider) {
        return contextProvider.taggedLayout;
    }

    public static Handler getHandler(ContextProvider contextProvider) {
        return contextProvider.handler;
    }

    public static Activity getActivity(ContextProvider contextProvider) {
        return contextProvider.activity;
    }

    public static LinearLayout getContentLayout(ContextProvider contextProvider) {
        return contextProvider.contentLayout;
    }

    /**
     * Switches to a compact horizontal strip: the panel and hint are hidden (8 is GONE) and the
     * children are centered vertically (16). In single mode the input keeps its height (-1), with
     * top margin 0, left 10 and right 0. In dual mode the two fields split that space with 5-pixel
     * inner margins.
     */
    public void collapseLayout() {
        this.panelLayout.setVisibility(8);
        if (this.hintView != null) {
            this.hintView.setVisibility(8);
        }
        this.outerLayout.setOrientation(0);
        this.outerLayout.setGravity(16);
        if (!this.disabled) {
            setOuterMargins(15, -1, -1);
            applyIndicatorTopMargin(0);
            if (!this.dualInput) {
                setEditMargins(this.inputEditText, -1, 0, 10, 0);
            } else {
                setEditMargins(this.inputEditText, -1, 0, 0, 5);
                setEditMargins(this.secondEditText, -1, 0, 5, 0);
                setImageTopMargin(this.imageView, 0);
            }
            setFirstButtonMargins(5, 5);
            setSecondButtonMargins(5, 5);
        }
    }

    /**
     * Sets gravity 8 on the hint. The outer top margin becomes 2 pixels only when the layout is
     * enabled and mode matches the decoded value.
     */
    public void updateOuterTopMargin() {
        if (this.hintView != null) {
            this.hintView.setGravity(8);
        }
        if (!this.disabled && this.mode.equals(TextDecoder.decode(""))) {
            LinearLayout.LayoutParams outerParams = (LinearLayout.LayoutParams) this.outerLayout.getLayoutParams();
            outerParams.topMargin = 2;
            this.outerLayout.setLayoutParams(outerParams);
        }
    }

    /**
     * Returns the pixel size of a dimension resource found by name. It returns 0 when
     * getIdentifier finds nothing and so returns 0.
     */
    private int getDimenOffset() {
        int statusBarHeightId = this.activity.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""));
        return statusBarHeightId > 0 ? this.activity.getResources().getDimensionPixelSize(statusBarHeightId) : 0;
    }

    /**
     * Expanded vertical layout sized from i. For i = 300, the header top margin is 300 / 5 = 60
     * and each field height is (int)(300 / 1.5) = 200. A single field gets top 15, left 40 and
     * right 40. Two fields get 30/5 and 5/30, with the image 10 below the top. Buttons get an
     * 80-pixel outer margin, mirrored when reversed.
     */
    public void showLayout(int i) {
        this.panelLayout.setVisibility(0);
        if (this.hintView != null) {
            this.hintView.setVisibility(0);
        }
        this.outerLayout.setOrientation(1);
        if (!this.disabled) {
            applyIndicatorTopMargin(i / 5);
            if (!this.dualInput) {
                setEditMargins(this.inputEditText, (int) (i / 1.5), 15, 40, 40);
            } else {
                setEditMargins(this.inputEditText, (int) (i / 1.5), 15, 30, 5);
                setEditMargins(this.secondEditText, (int) (i / 1.5), 15, 5, 30);
                setImageTopMargin(this.imageView, 10);
            }
            if (!this.reversed) {
                setFirstButtonMargins(80, 5);
                setSecondButtonMargins(5, 80);
            } else {
                setFirstButtonMargins(5, 80);
                setSecondButtonMargins(80, 5);
            }
            // Runs after the button helpers, so specs it fills here only affect later calls to
            // those helpers.
            setSizesFromHeight(i);
        }
    }

    /**
     * Finds and configures every view once. The panelLayout guard makes repeat calls do nothing
     * after the panel has been found. All lookups use getIdentifier with this.packageName, so the
     * names must exist in that package's resources.
     */
    @TargetApi(11)
    public void initViews() {
        NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode(""));
        if (this.panelLayout == null) {
            Activity activity2 = this.activity;
            this.rootLayout = (RelativeLayout) activity2.findViewById(activity2.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            // A non-empty color zeroes the top margin of one layout and paints the root.
            // Color.parseColor throws IllegalArgumentException on an unparseable spec.
            if (!(this.backgroundColorSpec == null || this.backgroundColorSpec.equals(""))) {
                Activity activity3 = this.activity;
                LinearLayout layout = (LinearLayout) activity3.findViewById(activity3.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                params.topMargin = 0;
                layout.setLayoutParams(params);
                this.rootLayout.setBackgroundColor(Color.parseColor(this.backgroundColorSpec));
            }
            // A fixed width is used only on extra-large screens. The root then gets FrameLayout
            // params: the given width, full height (-1), gravityValue and the side margins.
            if (this.width > 0 && this.smallScreen) {
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(this.width, -1);
                params2.gravity = this.gravityValue;
                params2.leftMargin = this.leftMargin;
                params2.rightMargin = this.rightMargin;
                this.rootLayout.setLayoutParams(params2);
            }
            Activity activity4 = this.activity;
            this.taggedLayout = (LinearLayout) activity4.findViewById(activity4.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            this.mode = StringUtils.stringOrEmpty((String) this.taggedLayout.getTag());
            NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + this.mode);
            Activity activity5 = this.activity;
            this.contentLayout = (LinearLayout) activity5.findViewById(activity5.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            Activity activity6 = this.activity;
            this.panelLayout = (LinearLayout) activity6.findViewById(activity6.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            Activity activity7 = this.activity;
            this.outerLayout = (LinearLayout) activity7.findViewById(activity7.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            Activity activity8 = this.activity;
            this.headerLayout = (LinearLayout) activity8.findViewById(activity8.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            Activity activity9 = this.activity;
            this.labelText = (TextView) activity9.findViewById(activity9.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            // labelSize is applied in the unit given by labelSizeUnit, a TypedValue unit constant.
            if (!(this.labelColor == null || this.labelColor.equals(""))) {
                this.labelText.setTextColor(Color.parseColor(this.labelColor));
            }
            if (this.labelSize != 0) {
                NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + this.labelSize);
                this.labelText.setTextSize(this.labelSizeUnit, this.labelSize);
            }
            // hintView is assigned only when hintText is non-empty. Otherwise it stays null, which
            // is why every layout method checks it. When shown, it is centered (17) and sized in
            // pixels (unit 0).
            if (!(this.hintText == null || this.hintText.equals(""))) {
                Activity activity10 = this.activity;
                this.hintView = (TextView) activity10.findViewById(activity10.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
                this.hintView.setText(this.hintText);
                this.hintView.setGravity(17);
                this.hintView.setVisibility(0);
                if (this.hintColor != null && !this.hintColor.equals("")) {
                    this.hintView.setTextColor(Color.parseColor(this.hintColor));
                }
                if (this.hintSize != 0) {
                    this.hintView.setTextSize(0, this.hintSize);
                }
            }
            Activity activity11 = this.activity;
            this.inputEditText = (EditText) activity11.findViewById(activity11.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + this.prefixName);
            NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + this.fieldCount);
            LinearLayout prefixLayout = null;
            // A lookup failure, such as a view of another type causing a ClassCastException,
            // leaves prefixLayout null. The code then falls through to the sequence or
            // single-field branches.
            try {
                Activity activity12 = this.activity;
                prefixLayout = (LinearLayout) activity12.findViewById(activity12.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
            } catch (Exception e) {
            }
            // Chooses one of three arrangements. A non-empty prefixName with prefixLayout present
            // wins. Otherwise a non-empty sequenceName with prefixLayout present is used.
            // Otherwise the single inputEditText is used.
            if (prefixLayout == null || this.prefixName == null || this.prefixName.equals("")) {
                if (prefixLayout != null && this.sequenceName != null && !this.sequenceName.equals("")) {
                    NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + this.sequenceName);
                    this.inputEditText.setVisibility(8);
                    prefixLayout.setVisibility(0);
                    Activity activity13 = this.activity;
                    ((LinearLayout) activity13.findViewById(activity13.getResources().getIdentifier(this.sequenceName, TextDecoder.decode(""), this.packageName))).setVisibility(0);
                    // For indexes {1, 3} and count 2, the fields looked up end in 0 and 2. Each
                    // one gets the same background drawable.
                    this.editFields = new EditText[this.count];
                    for (int k = 0; k < this.count; k++) {
                        NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + this.sequenceName + StringDecoder.decode("") + (this.indexes[k] - 1));
                        EditText[] editTextArr = this.editFields;
                        Activity activity14 = this.activity;
                        editTextArr[k] = (EditText) activity14.findViewById(activity14.getResources().getIdentifier(this.sequenceName + TextDecoder.decode("") + (this.indexes[k] - 1), StringDecoder.decode(""), this.packageName));
                        this.editFields[k].setBackgroundResource(this.activity.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
                    }
                } else {
                    NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
                    if (prefixLayout != null) {
                        prefixLayout.setVisibility(8);
                    }
                    this.inputEditText.setVisibility(0);
                    // When not focusable, input type 0 (TYPE_NULL) stops the field from taking
                    // text through an input method. When focusable, the field can take focus but
                    // not clicks. A task is then posted ahead of all queued messages, and a touch
                    // listener is attached.
                    if (!this.focusable) {
                        NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + this.focusable);
                        this.inputEditText.setFocusable(false);
                        this.inputEditText.setInputType(0);
                    } else {
                        NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + this.focusable);
                        this.inputEditText.setFocusable(true);
                        this.inputEditText.setClickable(false);
                        this.handler.postAtFrontOfQueue(new HideKeyboardTask(this));
                        this.inputEditText.setOnTouchListener(new ViewTouchListener(this));
                        try {
                            // the selection callback is only set when the looked-up class offers the method
                            Class inputClass = Class.forName(TextDecoder.decode(""));
                            Method exist = null;
                            // A non-matching method reassigns the loop variable to the previous
                            // result, so exist ends as the last method whose name matches, or null
                            // when none do.
                            for (Method method : inputClass.getMethods()) {
                                if (!method.getName().equals(StringDecoder.decode(""))) {
                                    method = exist;
                                } else {
                                    NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
                                }
                                exist = method;
                            }
                            if (exist != null) {
                                NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
                                this.inputEditText.setCustomSelectionActionModeCallback(new SelectionCallback(this));
                            } else {
                                Log.w(TextDecoder.decode(""), StringDecoder.decode(""));
                            }
                        } catch (ClassNotFoundException e2) {
                        }
                    }
                    // The gravity and text size options apply only to the single-field branch and
                    // to secondEditText, not to the numbered edit fields.
                    if (this.gravity != 3) {
                        this.inputEditText.setGravity(this.gravity);
                    }
                    if (this.textSizeField != 0) {
                        this.inputEditText.setTextSize(this.textSizeField);
                    }
                }
            } else {
                NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode(""));
                this.inputEditText.setVisibility(8);
                prefixLayout.setVisibility(0);
                Activity activity15 = this.activity;
                ((LinearLayout) activity15.findViewById(activity15.getResources().getIdentifier(this.prefixName, StringDecoder.decode(""), this.packageName))).setVisibility(0);
                this.editFields = new EditText[this.fieldCount];
                for (int k2 = 0; k2 < this.fieldCount; k2++) {
                    EditText[] editTextArr2 = this.editFields;
                    Activity activity16 = this.activity;
                    editTextArr2[k2] = (EditText) activity16.findViewById(activity16.getResources().getIdentifier(this.prefixName + TextDecoder.decode("") + k2, StringDecoder.decode(""), this.packageName));
                }
            }
            Activity activity17 = this.activity;
            this.innerLayout = (LinearLayout) activity17.findViewById(activity17.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
            String[] paramArray;
            // With no iconSpec, hasIcon swaps innerLayout for an icon layout, which shows the
            // bitmap only when hasBitmap is set and bitmap is non-null. paramArray then stays
            // null, so the button image steps below are skipped.
            if (this.iconSpec == null || this.iconSpec.equals("")) {
                paramArray = null;
                if (this.hasIcon) {
                    Activity activity18 = this.activity;
                    LinearLayout iconLayout = (LinearLayout) activity18.findViewById(activity18.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
                    if (this.hasBitmap && this.bitmap != null) {
                        Activity activity19 = this.activity;
                        ((ImageView) activity19.findViewById(activity19.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName))).setImageBitmap(this.bitmap);
                    }
                    iconLayout.setVisibility(0);
                    this.innerLayout.setVisibility(8);
                }
            } else {
                NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + this.iconSpec);
                // Parts by position: 0 is the icon drawable name, 1 is the vertical margin of
                // innerLayout, 2 is a background color, 3 and 4 are the button image names. Take a
                // five-part spec whose parts are an icon name, "8", an empty part and two button
                // names. It gives 8-pixel top and bottom margins, leaves the color layout hidden
                // and sets both button images.
                paramArray = this.iconSpec.split(TextDecoder.decode(""));
                NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + paramArray[0]);
                Activity activity20 = this.activity;
                ImageView icon = (ImageView) activity20.findViewById(activity20.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
                icon.setVisibility(0);
                LinearLayout innerLayout2 = this.innerLayout;
                // Clears the background of innerLayout so the icon image shows without it.
                innerLayout2.setBackgroundDrawable(null);
                icon.setImageResource(this.activity.getResources().getIdentifier(paramArray[0], StringDecoder.decode(""), this.packageName));
                if (paramArray.length > 2) {
                    NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + paramArray[1]);
                    NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + paramArray[2]);
                    LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) this.innerLayout.getLayoutParams();
                    // A non-numeric margin part is logged and the margins keep their old values.
                    // The params are still written back.
                    try {
                        params3.topMargin = Integer.parseInt(paramArray[1]);
                        params3.bottomMargin = params3.topMargin;
                    } catch (NumberFormatException e3) {
                        Log.e(TextDecoder.decode(""), StringDecoder.decode(""));
                    }
                    this.innerLayout.setLayoutParams(params3);
                    // Part 2 is reached only when the spec has more than two parts. An empty color
                    // leaves the background layout hidden.
                    if (!paramArray[2].equals("")) {
                        Activity activity21 = this.activity;
                        LinearLayout iconBgLayout = (LinearLayout) activity21.findViewById(activity21.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
                        iconBgLayout.setVisibility(0);
                        iconBgLayout.setBackgroundColor(Color.parseColor(paramArray[2]));
                    }
                }
            }
            // A non-empty footer is shown and centers the contents of innerLayout (17).
            if (this.footerText != null && !this.footerText.equals("")) {
                Activity activity22 = this.activity;
                TextView footer = (TextView) activity22.findViewById(activity22.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
                footer.setVisibility(0);
                footer.setText(this.footerText);
                this.innerLayout.setGravity(17);
            }
            Activity activity23 = this.activity;
            this.firstButton = (ImageButton) activity23.findViewById(activity23.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
            this.firstButton.setContentDescription(TextDecoder.decode(""));
            // Part 3 names both the image and, with a decoded suffix, the background of the first
            // button. Any exception is ignored, so the button keeps its current look.
            if (!(paramArray == null || paramArray.length <= 3 || paramArray[3].equals(""))) {
                try {
                    this.firstButton.setImageResource(this.activity.getResources().getIdentifier(paramArray[3], StringDecoder.decode(""), this.packageName));
                    this.firstButton.setBackgroundResource(this.activity.getResources().getIdentifier(paramArray[3] + TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
                } catch (Exception e4) {
                }
            }
            Activity activity24 = this.activity;
            this.secondButton = (ImageButton) activity24.findViewById(activity24.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
            this.secondButton.setContentDescription(TextDecoder.decode(""));
            if (!(paramArray == null || paramArray.length <= 4 || paramArray[4].equals(""))) {
                try {
                    this.secondButton.setImageResource(this.activity.getResources().getIdentifier(paramArray[4], StringDecoder.decode(""), this.packageName));
                    this.secondButton.setBackgroundResource(this.activity.getResources().getIdentifier(paramArray[4] + TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
                } catch (Exception e5) {
                }
            }
            // Outside dual mode, the second field and image are hidden only if they are already
            // set. imageView is null before this branch has run.
            if (!this.dualInput) {
                if (this.secondEditText != null) {
                    this.secondEditText.setVisibility(8);
                }
                if (this.imageView != null) {
                    this.imageView.setVisibility(8);
                }
            } else {
                // The second field repeats the gravity, text size and focus handling of the first
                // field. It uses its own posted task and touch listener.
                Activity activity25 = this.activity;
                this.secondEditText = (EditText) activity25.findViewById(activity25.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
                if (this.gravity != 3) {
                    this.secondEditText.setGravity(this.gravity);
                }
                if (this.textSizeField != 0) {
                    this.secondEditText.setTextSize(this.textSizeField);
                }
                this.secondEditText.setVisibility(0);
                if (!this.focusable) {
                    this.secondEditText.setFocusable(false);
                    this.secondEditText.setInputType(0);
                } else {
                    this.secondEditText.setFocusable(true);
                    this.secondEditText.setClickable(false);
                    this.handler.postAtFrontOfQueue(new HideSecondEditTask(this));
                    this.secondEditText.setOnTouchListener(new SessionHolder(this));
                    try {
                        Class inputClass2 = Class.forName(TextDecoder.decode(""));
                        Method exist2 = null;
                        for (Method method2 : inputClass2.getMethods()) {
                            if (!method2.getName().equals(StringDecoder.decode(""))) {
                                method2 = exist2;
                            } else {
                                NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
                            }
                            exist2 = method2;
                        }
                        if (exist2 != null) {
                            NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode(""));
                            this.secondEditText.setCustomSelectionActionModeCallback(new SelectionCallback(this));
                        } else {
                            Log.w(TextDecoder.decode(""), StringDecoder.decode(""));
                        }
                    } catch (ClassNotFoundException e6) {
                    }
                }
                Activity activity26 = this.activity;
                this.imageView = (ImageView) activity26.findViewById(activity26.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
                this.imageView.setVisibility(0);
            }
        }
    }

    /**
     * Wide horizontal layout. The inner layout is 65 pixels tall unless hasIcon is set. For
     * scaledWidth = 1000, each field is (int)(1000 * 0.7) = 700 tall. isNarrow and isWide push the
     * field to one side with a 500-pixel margin. Otherwise a single field is centered between
     * margins of 200, or two fields share that space with 10-pixel inner margins.
     */
    public void relayoutForSize(int scaledWidth) {
        if (this.hintView != null) {
            this.hintView.setGravity(8);
        }
        if (!this.disabled) {
            setLayoutHeight(65);
            if (this.isNarrow) {
                setEditMargins(this.inputEditText, (int) (scaledWidth * 0.7), 0, 40, 500);
            } else if (this.isWide) {
                setEditMargins(this.inputEditText, (int) (scaledWidth * 0.7), 0, 500, 40);
            } else if (!this.dualInput) {
                setEditMargins(this.inputEditText, (int) (scaledWidth * 0.7), 0, 200, 200);
            } else {
                setEditMargins(this.inputEditText, (int) (scaledWidth * 0.7), 0, 200, 10);
                setEditMargins(this.secondEditText, (int) (scaledWidth * 0.7), 0, 10, 200);
                setImageTopMargin(this.imageView, 0);
            }
            setLabelMargins(25, 25);
            // The buttons get a 300-pixel outer margin. The return skips the non-reversed
            // assignment.
            if (this.reversed) {
                setFirstButtonMargins(10, 300);
                setSecondButtonMargins(300, 10);
                return;
            }
            setFirstButtonMargins(300, 10);
            setSecondButtonMargins(10, 300);
        }
    }

    /**
     * Fills an empty widthSpec or secondButtonSpec by appending the dp value of (int)(i / 1.5) to
     * a decoded prefix. Existing specs are never replaced.
     */
    private void setSizesFromHeight(int i) {
        if (this.widthSpec == null || this.widthSpec.equals("")) {
            this.widthSpec = TextDecoder.decode("") + (int) NFilterUtils.convertPixelsToDp((int) (i / 1.5), this.activity.getApplicationContext());
        }
        if (this.secondButtonSpec == null || this.secondButtonSpec.equals("")) {
            this.secondButtonSpec = StringDecoder.decode("") + (int) NFilterUtils.convertPixelsToDp((int) (i / 1.5), this.activity.getApplicationContext());
        }
    }

    /**
     * Hides innerLayout and sets the buttons 40 pixels from their outer edge. Only when mode
     * matches a decoded value do the input and header get a top margin of 5. The fields are then
     * sized as in showLayout; for example, marginSize 300 gives a header top margin of 60 and a
     * field height of 200.
     */
    public void adjustMargins(int marginSize) {
        this.innerLayout.setVisibility(8);
        if (this.hintView != null) {
            this.hintView.setGravity(0);
        }
        if (!this.disabled) {
            if (!this.reversed) {
                setFirstButtonMargins(40, 5);
                setSecondButtonMargins(5, 40);
            } else {
                setFirstButtonMargins(5, 40);
                setSecondButtonMargins(40, 5);
            }
            setSizesFromHeight(marginSize);
            if (this.mode.equals(TextDecoder.decode(""))) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.inputEditText.getLayoutParams();
                params.topMargin = 5;
                this.inputEditText.setLayoutParams(params);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) this.headerLayout.getLayoutParams();
                params2.topMargin = 5;
                this.headerLayout.setLayoutParams(params2);
                applyIndicatorTopMargin(marginSize / 5);
                if (!this.dualInput) {
                    setEditMargins(this.inputEditText, (int) (marginSize / 1.5), 15, 40, 40);
                } else {
                    setEditMargins(this.inputEditText, (int) (marginSize / 1.5), 15, 30, 5);
                    setEditMargins(this.secondEditText, (int) (marginSize / 1.5), 15, 5, 30);
                    setImageTopMargin(this.imageView, 10);
                }
            }
        }
    }

    /**
     * Lays the input and header side by side with weights 1 and 2, each with a top margin of 10.
     * The bottom margin is 20 when position matches a decoded value and 10 otherwise. The final
     * background, visibility and orientation changes run even when disabled.
     */
    public void layoutInputs(String position, int i, int i2) {
        if (this.hintView != null) {
            this.hintView.setGravity(8);
        }
        if (!this.disabled) {
            new LinearLayout.LayoutParams(-2, -2);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.inputEditText.getLayoutParams();
            params.topMargin = 10;
            params.bottomMargin = position.equals(TextDecoder.decode("")) ? 20 : 10;
            params.weight = 1.0f;
            this.inputEditText.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) this.headerLayout.getLayoutParams();
            params2.topMargin = 10;
            params2.bottomMargin = position.equals(StringDecoder.decode("")) ? 20 : 10;
            params2.weight = 2.0f;
            this.headerLayout.setLayoutParams(params2);
            // Measuring with 0 specs (UNSPECIFIED) gives the field's natural height. Empty button
            // specs are then built from that height: the full height at density 160, or half of it
            // otherwise, so a measured 96 becomes 48.
            this.inputEditText.measure(0, 0);
            if (this.widthSpec == null || this.widthSpec.equals("")) {
                this.widthSpec = TextDecoder.decode("");
                this.widthSpec += this.densityDpi == 160 ? this.inputEditText.getMeasuredHeight() : this.inputEditText.getMeasuredHeight() / 2;
            }
            if (this.secondButtonSpec == null || this.secondButtonSpec.equals("")) {
                this.secondButtonSpec = StringDecoder.decode("");
                this.secondButtonSpec += this.densityDpi == 160 ? this.inputEditText.getMeasuredHeight() : this.inputEditText.getMeasuredHeight() / 2;
            }
            setFirstButtonMargins(10, 10);
            setSecondButtonMargins(10, 10);
            // The runnable is posted to contentLayout, so it runs on that view's thread after the
            // current layout work. It receives i2.
            this.contentLayout.post(new ShowLayoutRunnable(this, i2));
        }
        LinearLayout linearLayout = this.panelLayout;
        linearLayout.setBackgroundResource(this.activity.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
        // When a background color was set in initViews, the root is cleared to transparent (0).
        // The outer layout becomes horizontal with a white background (-1).
        if (this.backgroundColorSpec != null) {
            this.rootLayout.setBackgroundColor(0);
        }
        this.innerLayout.setVisibility(8);
        this.outerLayout.setOrientation(0);
        this.outerLayout.setBackgroundColor(-1);
    }

    /**
     * Tall-screen layout. The inner layout is 65 pixels tall unless hasIcon is set. isNarrow or
     * isWide shows a named view with a left margin of 150 at density 160, or 300 otherwise, and a
     * right margin of 20. The input then keeps its height, with left 30 and right 290. Otherwise
     * each field is (int)(i * 0.4) tall, so i = 500 gives 200.
     */
    public void relayoutForHeight(int i) {
        if (this.hintView != null) {
            this.hintView.setGravity(0);
        }
        if (!this.disabled) {
            setLayoutHeight(65);
            if (this.isNarrow || this.isWide) {
                showNamedView(TextDecoder.decode(""), this.densityDpi == 160 ? 150 : 300, 20);
                setEditMargins(this.inputEditText, -1, 0, 30, 290);
            } else if (!this.dualInput) {
                setEditMargins(this.inputEditText, (int) (i * 0.4), 0, 100, 100);
            } else {
                setEditMargins(this.inputEditText, (int) (i * 0.4), 0, 100, 10);
                setEditMargins(this.secondEditText, (int) (i * 0.4), 0, 10, 100);
                setImageTopMargin(this.imageView, 0);
            }
            setLabelMargins(50, 50);
            // Above or below density 160, the label text grows by half in pixels (20 becomes 30)
            // and the header top margin doubles. Both use the current values, so repeated calls
            // compound. Empty button specs are built from each button's measured width and half
            // its measured height, joined by a decoded separator.
            if (this.densityDpi != 160) {
                this.labelText.setTextSize(0, (int) (this.labelText.getTextSize() * 1.5));
                applyIndicatorTopMargin(((LinearLayout.LayoutParams) this.headerLayout.getLayoutParams()).topMargin * 2);
                this.firstButton.measure(0, 0);
                this.secondButton.measure(0, 0);
                if (this.widthSpec == null || this.widthSpec.equals("")) {
                    this.widthSpec = this.firstButton.getMeasuredWidth() + StringDecoder.decode("") + (this.firstButton.getMeasuredHeight() / 2);
                }
                if (this.secondButtonSpec == null || this.secondButtonSpec.equals("")) {
                    this.secondButtonSpec = this.secondButton.getMeasuredWidth() + TextDecoder.decode("") + (this.secondButton.getMeasuredHeight() / 2);
                }
            }
            if (this.reversed) {
                setFirstButtonMargins(10, 100);
                setSecondButtonMargins(100, 10);
                return;
            }
            setFirstButtonMargins(100, 10);
            setSecondButtonMargins(10, 100);
        }
    }

    /**
     * -1 keeps the header's current top margin; any other value replaces it.
     */
    private void applyIndicatorTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.headerLayout.getLayoutParams();
        params.topMargin = topMargin == -1 ? params.topMargin : topMargin;
        this.headerLayout.setLayoutParams(params);
    }

    private void setLabelMargins(int top, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.labelText.getLayoutParams();
        params.topMargin = top;
        params.bottomMargin = bottom;
        this.labelText.setLayoutParams(params);
    }

    private void setOuterMargins(int top, int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.outerLayout.getLayoutParams();
        params.topMargin = top == -1 ? params.topMargin : top;
        params.leftMargin = left == -1 ? params.leftMargin : left;
        params.rightMargin = right == -1 ? params.rightMargin : right;
        this.outerLayout.setLayoutParams(params);
    }

    /**
     * The height argument, where -1 keeps the current height, is used only when neither sizeSpec
     * nor fixedHeight is set. sizeSpec must split into at least three numeric parts, or parseInt
     * and the array reads throw.
     */
    private void setEditMargins(EditText editText, int height, int top, int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editText.getLayoutParams();
        params.topMargin = top == -1 ? params.topMargin : top;
        params.leftMargin = left == -1 ? params.leftMargin : left;
        params.rightMargin = right == -1 ? params.rightMargin : right;
        if (this.sizeSpec != null) {
            // sizeSpec holds width, height and bottom margin in dp
            NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + this.sizeSpec);
            String[] split = this.sizeSpec.split(StringDecoder.decode(""));
            if (split[0] != null) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(split[0]), this.activity.getApplicationContext());
            }
            if (split[1] != null) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(split[1]), this.activity.getApplicationContext());
            }
            if (split[2] != null) {
                params.bottomMargin = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(split[2]), this.activity.getApplicationContext());
            }
        } else if (this.fixedHeight != 0) {
            params.height = this.fixedHeight;
        } else {
            params.height = height == -1 ? params.height : height;
        }
        editText.setLayoutParams(params);
    }

    private void setImageTopMargin(ImageView view, int top) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = top == -1 ? params.topMargin : top;
        view.setLayoutParams(params);
    }

    /**
     * Skipped when hasIcon is set, the case in which initViews can hide innerLayout in favour of
     * the icon layout. The height is in raw pixels.
     */
    private void setLayoutHeight(int height) {
        if (!this.hasIcon) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.innerLayout.getLayoutParams();
            params.height = height;
            this.innerLayout.setLayoutParams(params);
        }
    }

    /**
     * Margins are pixel values. When widthSpec is set, it must split into at least two parts. An
     * empty part leaves that dimension unchanged, and a non-empty one must parse as an integer.
     */
    private void setFirstButtonMargins(int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.firstButton.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        if (this.widthSpec != null) {
            // widthSpec holds the button width and height in dp
            NFilterLOG.i(StringDecoder.decode(""), TextDecoder.decode("") + this.widthSpec);
            String[] split = this.widthSpec.split(StringDecoder.decode(""));
            if (split[0] != null && !split[0].equals("")) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(split[0]), this.activity.getApplicationContext());
            }
            if (split[1] != null && !split[1].equals("")) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(split[1]), this.activity.getApplicationContext());
            }
        }
        this.firstButton.setLayoutParams(params);
    }

    private void setSecondButtonMargins(int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.secondButton.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        if (this.secondButtonSpec != null) {
            NFilterLOG.i(TextDecoder.decode(""), StringDecoder.decode("") + this.secondButtonSpec);
            String[] split = this.secondButtonSpec.split(TextDecoder.decode(""));
            if (split[0] != null && !split[0].equals("")) {
                params.width = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(split[0]), this.activity.getApplicationContext());
            }
            if (split[1] != null && !split[1].equals("")) {
                params.height = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(split[1]), this.activity.getApplicationContext());
            }
        }
        this.secondButton.setLayoutParams(params);
    }

    /**
     * Looks up a LinearLayout by name and, if found, edits the side margins on its current params,
     * where -1 keeps the old value, then makes it visible. A missing view is only logged.
     */
    private void showNamedView(String name, int left, int right) {
        Activity activity2 = this.activity;
        LinearLayout frame = (LinearLayout) activity2.findViewById(activity2.getResources().getIdentifier(name, StringDecoder.decode(""), this.packageName));
        if (frame != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
            params.leftMargin = left == -1 ? params.leftMargin : left;
            params.rightMargin = right == -1 ? params.rightMargin : right;
            frame.setVisibility(0);
            return;
        }
        NFilterLOG.i(TextDecoder.decode(""), name + StringDecoder.decode(""));
    }
}
