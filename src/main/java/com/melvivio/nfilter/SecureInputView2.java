/*
 * Builds and adjusts an input screen inside a host activity. It looks up views by resource name in
 * a given package, applies configured colours, text sizes, icons and focus behaviour, and moves
 * the text field and its two buttons for several layout modes. Work runs through the class's own
 * handler: reloadViews posts code 6, which runs loadViews; loadViews caches the views and posts
 * code 7, which runs applyState; code 8 makes the container visible. Callers set the public fields
 * before reloadViews, and the layout methods need the cached views, so they must run after
 * loadViews. Each layout method skips its margin and size changes while layoutLocked is set.
 */
package com.melvivio.nfilter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;
import com.melvivio.nfilter.util.SecurityHelper;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class SecureInputView2 implements MessageHandler {
    private LinearLayout contentLayout;
    private RelativeLayout container;
    /**
     * Screen density captured in the constructor. The value 160 is treated as the baseline: the
     * status bar is not subtracted and layoutNarrow does no rescaling at that density.
     */
    private int densityDpi;
    /**
     * True when the screen-size bits of the configuration (mask 15) equal 4, the extra-large size
     * class; only then does applyState resize the container.
     */
    private boolean isSmallScreen;
    public EditText input;
    private LinearLayout inputLayout;
    private LinearLayout inputWrapper;
    private TextView hintView;
    private LinearLayout imageLayout;
    /**
     * When true, the layout methods still toggle visibility and orientation but leave margins and
     * sizes as they are.
     */
    public boolean layoutLocked;
    public ImageButton leftButton;
    private LinearLayout leftIconLayout;
    private ImageView leftIcon;
    public TextView label;
    private LinearLayout rowLayout;
    private LinearLayout rootLayout;
    private RelativeLayout tagLayout;
    private ImageView backgroundImage;
    private LinearLayout backgroundLayout;
    public ImageButton rightButton;
    /**
     * Display height minus the status bar height, with no subtraction at 160 dpi; for example 1920
     * − 75 gives 1845.
     */
    private int screenHeightOffset;
    private ImageView bitmapView;
    /**
     * Tag string of tagLayout, read in loadViews and again in applyState; resetTopMargin and
     * layoutCompact only adjust margins when it equals a fixed string.
     */
    private String tagValue;
    private Activity activity;
    /**
     * Label text size in pixels before any layout change, kept so layoutNarrow can scale from the
     * original rather than compound.
     */
    private float defaultTextSize;
    /**
     * Original top margin of inputWrapper, kept so layoutNarrow can double the starting value
     * instead of an already modified one.
     */
    private int defaultTopMargin;
    private String resPackage;

    /**
     * Used with textSizeUnit as setTextSize(unit, value); zero means the label keeps its layout
     * size.
     */
    public int textSizeValue;
    public boolean hasBitmapIcon;
    public boolean mirrored;
    public boolean selectable;
    public boolean showBitmap;
    /**
     * When nonzero, passed to the single-argument setTextSize, which reads it as scaled pixels.
     */
    public int inputTextSize;
    public String titleColor;
    public int titleSize;
    public int statusBarResId;
    public int textSizeUnit;
    /**
     * Gravity.LEFT is the default and also means "do not touch", so applyState only calls
     * setGravity for other values.
     */
    public int inputGravity;
    /**
     * Input height in pixels, used by applyInputLayout only when inputSizeSpec is null.
     */
    public int fixedHeight;
    public Bitmap bitmap;
    public Handler handler;
    public String textColor;
    /**
     * Size specs are strings split on a separator. Part 0 is a width in dp and part 1 a height in
     * dp; inputSizeSpec also needs part 2, a bottom margin in dp. Empty left and right specs are
     * filled in by cacheSizes, layoutNarrow or layoutHidden.
     */
    public String leftSizeSpec, rightSizeSpec, inputSizeSpec;
    public String containerColor;
    public String backgroundColor;
    /**
     * Split on a separator: part 0 names the left icon drawable, part 1 is an integer margin, part
     * 2 a colour for the icon strip, and parts 3 and 4 name the left and right button images.
     */
    public String iconSpec;
    public String titleText;
    public String hintText;
    /**
     * The container width and its margins are applied only when this is above zero and
     * isSmallScreen is true.
     */
    public int containerWidth;
    public int containerLeftMargin;
    public int containerRightMargin;
    public int containerGravity;

    public boolean inputFullWidth;
    public String subTitleMsg;
    public int okCancelGravity;
    public boolean fullToggle;
    public boolean backLayout;
    public String title;
    public String subtitle;
    public String fontName;
    public String maxLengthText;
    public String tagText;
    public String firstPrefix;
    public String secondPrefix;
    public int switchColor;
    public int containerTopMargin;

    public TextView titleView;
    public ImageView imageView;

    /**
     * The context must be an Activity, since it is cast and used for the window manager and view
     * lookups. Every field is reset first, then screen metrics are read, so the constructor
     * touches the display before any view exists.
     */
    public SecureInputView2(Context context, String resPackage) {
        this.activity = null;
        this.resPackage = "";
        this.input = null;
        this.leftButton = null;
        this.rightButton = null;
        this.label = null;
        this.defaultTextSize = 0.0f;
        this.defaultTopMargin = 0;
        this.titleView = null;
        this.imageView = null;
        this.bitmap = null;
        this.contentLayout = null;
        this.container = null;
        this.tagLayout = null;
        this.handler = null;
        this.selectable = false;
        this.rowLayout = null;
        this.rootLayout = null;
        this.tagValue = "";
        this.inputLayout = null;
        this.inputWrapper = null;
        this.titleText = null;
        this.layoutLocked = false;
        this.titleColor = null;
        this.titleSize = 0;
        this.textColor = null;
        this.containerColor = null;
        this.backgroundColor = null;
        this.backgroundLayout = null;
        this.backgroundImage = null;
        this.hintText = null;
        this.inputGravity = Gravity.LEFT;
        this.fixedHeight = 0;
        this.inputTextSize = 0;
        this.leftIcon = null;
        this.leftIconLayout = null;
        this.iconSpec = null;
        this.imageLayout = null;
        this.bitmapView = null;
        this.hintView = null;
        this.hasBitmapIcon = false;
        this.showBitmap = false;
        this.textSizeValue = 0;
        this.textSizeUnit = 0;
        this.leftSizeSpec = null;
        this.rightSizeSpec = null;
        this.inputSizeSpec = null;
        this.backgroundImage = null;
        this.backgroundLayout = null;
        this.screenHeightOffset = 0;
        this.densityDpi = 0;
        this.statusBarResId = 0;
        this.containerWidth = 0;
        this.containerLeftMargin = 0;
        this.containerRightMargin = 0;
        this.containerGravity = Gravity.CENTER_HORIZONTAL;
        this.isSmallScreen = false;
        this.leftSizeSpec = null;
        this.rightSizeSpec = null;
        this.activity = (Activity) context;
        this.resPackage = resPackage;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.densityDpi = displayMetrics.densityDpi;
        this.screenHeightOffset =
                this.activity.getWindowManager().getDefaultDisplay().getHeight() - (this.densityDpi == 160 ? 0 : getStatusBarHeight());
        // Compares Configuration.screenLayout masked with 15 against 4.
        this.isSmallScreen = (context.getResources().getConfiguration().screenLayout & 15) == 4;
        // All deferred work in this class is posted through this handler, which is built around
        // this instance.
        this.handler = new InputHandler(this);
    }

    /**
     * Runs its body only while rootLayout is null, so the lookups happen once per instance.
     * Optional views are fetched only when their configuration is set: backgroundImage for a
     * non-empty containerColor, backgroundLayout for a non-empty backgroundColor, titleView for a
     * title, icon or bitmap views per iconSpec and the bitmap flags, and hintView for a hint.
     * applyState later relies on these same conditions to avoid null views.
     */
    private void loadViews() {
        if (this.rootLayout == null) {
            this.container = (RelativeLayout) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                            SecurityHelper.unscramble(""), this.resPackage));
            this.statusBarResId = this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                    SecurityHelper.unscramble(""), this.resPackage);
            if (this.containerColor != null && !this.containerColor.equals("")) {
                this.backgroundImage = (ImageView) this.activity.findViewById(
                        this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                                SecurityHelper.unscramble(""), this.resPackage));
            }
            if (this.backgroundColor != null && !this.backgroundColor.equals("")) {
                // Reuses the identifier stored in statusBarResId just above, so backgroundLayout
                // is the view with that id.
                this.backgroundLayout = (LinearLayout) this.activity.findViewById(this.statusBarResId);
            }
            this.tagLayout = (RelativeLayout) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                            SecurityHelper.unscramble(""), this.resPackage));
            this.tagValue = StringUtils.stringOrEmpty((String) this.tagLayout.getTag());
            this.contentLayout = (LinearLayout) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble("")
                            , SecurityHelper.unscramble(""), this.resPackage));
            this.rootLayout = (LinearLayout) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                            SecurityHelper.unscramble(""), this.resPackage));
            this.rowLayout = (LinearLayout) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                            SecurityHelper.unscramble(""), this.resPackage));
            this.inputWrapper = (LinearLayout) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                            SecurityHelper.unscramble(""), this.resPackage));
            // Captured before any layout method edits the wrapper, giving layoutNarrow an
            // unmodified base.
            this.defaultTopMargin = ((LinearLayout.LayoutParams) this.inputWrapper.getLayoutParams()).topMargin;
            this.label = (TextView) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                            SecurityHelper.unscramble(""), this.resPackage));
            this.defaultTextSize = this.label.getTextSize();
            if (this.titleText != null && !this.titleText.equals("")) {
                this.titleView = (TextView) this.activity.findViewById(
                        this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                                SecurityHelper.unscramble(""), this.resPackage));
            }
            this.input = (EditText) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                            SecurityHelper.unscramble(""), this.resPackage));
            this.inputLayout = (LinearLayout) this.activity.findViewById(
                    this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""),
                            SecurityHelper.unscramble(""), this.resPackage));
            if (this.iconSpec != null && !this.iconSpec.equals("")) {
                // The icon strip layout is looked up only when part 2 exists and is non-empty,
                // matching the check applyState makes before using it.
                String[] iconSplit = this.iconSpec.split(SecurityHelper.unscramble(""));
                this.leftIcon = (ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
                this.leftIcon.setImageResource(this.activity.getResources().getIdentifier(iconSplit[0], SecurityHelper.unscramble(""), this.resPackage));
                if (iconSplit.length > 2 && !iconSplit[2].equals("")) {
                    this.leftIconLayout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
                }
            } else if (this.hasBitmapIcon) {
                this.imageLayout = (LinearLayout) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
                // The bitmap view is chosen from one of two ids, depending on whether a bitmap was
                // supplied, so applyState can either set the bitmap or fall back to a drawable
                // resource.
                if (this.showBitmap) {
                    if (this.bitmap != null) {
                        this.bitmapView = (ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
                    } else {
                        this.bitmapView = (ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
                    }
                }
            }
            if (this.hintText != null && !this.hintText.equals("")) {
                this.hintView = (TextView) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
            }
            this.leftButton = (ImageButton) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
            this.rightButton = (ImageButton) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
            // Code 7 is queued only after every view field is assigned, so applyState runs against
            // loaded views.
            this.handler.sendEmptyMessage(7);
        }
    }

    public static Activity getActivity(SecureInputView2 secureInputView2) {
        return secureInputView2.activity;
    }

    /**
     * The title is hidden even when the layout is locked. The 2-pixel row margin is applied only
     * when the layout is unlocked and the tag matches.
     */
    public void resetTopMargin() {
        if (this.titleView != null) {
            this.titleView.setVisibility(8);
        }

        if (this.layoutLocked || !this.tagValue.equals(SecurityHelper.unscramble(""))) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rowLayout.getLayoutParams();
        layoutParams.topMargin = 2;
        this.rowLayout.setLayoutParams(layoutParams);
    }

    /**
     * Hides the input strip and title before the lock check, so those always disappear. The large
     * margin sits on the outer side of each button and swaps sides when mirrored. For focusIndex
     * 240, the wrapper top margin becomes 48 and the input height (int)(240 / 1.2) = 200 pixels,
     * unless a size spec or fixedHeight overrides it.
     */
    public void layoutCompact(int focusIndex) {
        this.inputLayout.setVisibility(8);
        if (this.titleView != null) {
            this.titleView.setVisibility(8);
        }

        if (this.layoutLocked) {
            return;
        }

        if (this.mirrored) {
            setButtonMargins(5, 40);
            setRightButtonMargins(40, 5);
        } else {
            setButtonMargins(40, 5);
            setRightButtonMargins(5, 40);
        }

        // Runs after the button margins are set, so any size spec it fills in first takes effect
        // on a later call to setButtonMargins or setRightButtonMargins.
        cacheSizes(focusIndex);

        if (this.tagValue.equals(SecurityHelper.unscramble(""))) {
            LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) this.input.getLayoutParams();
            inputParams.topMargin = 5;
            this.input.setLayoutParams(inputParams);
            LinearLayout.LayoutParams wrapperParams = (LinearLayout.LayoutParams) this.inputWrapper.getLayoutParams();
            wrapperParams.topMargin = 5;
            this.inputWrapper.setLayoutParams(wrapperParams);
            setInputTopMargin(focusIndex / 5);
            applyInputLayout(this.input, (int) ((double) focusIndex / 1.2), 15, 40, 40);
        }
    }

    /**
     * Hides the root layout and lays the row out horizontally whether or not the layout is locked;
     * only the margin edits below depend on the lock.
     */
    public void layoutInline() {
        this.rootLayout.setVisibility(View.GONE);
        if (this.titleView != null) {
            this.titleView.setVisibility(8);
        }

        this.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.rowLayout.setGravity(Gravity.CENTER_VERTICAL);

        if (this.layoutLocked) {
            return;
        }

        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) this.rowLayout.getLayoutParams();
        rowParams.topMargin = 15;
        this.rowLayout.setLayoutParams(rowParams);

        LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) this.input.getLayoutParams();
        inputParams.leftMargin = 10;
        inputParams.rightMargin = 0;
        inputParams.topMargin = 0;
        this.input.setLayoutParams(inputParams);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) this.leftButton.getLayoutParams();
        buttonParams.leftMargin = 5;
        buttonParams.rightMargin = 5;
        this.leftButton.setLayoutParams(buttonParams);
        // The left button's LayoutParams object is handed to the right button as well, so both get
        // 5-pixel side margins.
        this.rightButton.setLayoutParams(buttonParams);

        LinearLayout.LayoutParams wrapperParams = (LinearLayout.LayoutParams) this.inputWrapper.getLayoutParams();
        wrapperParams.topMargin = 0;
        this.inputWrapper.setLayoutParams(wrapperParams);
    }


    /**
     * Does no work directly. loadViews runs when code 6 is handled, so view fields stay null until
     * then and a layout method called right after this may find them unset.
     */
    @TargetApi(11)
    public void reloadViews() {
        handler.sendEmptyMessage(6);
    }

    public static LinearLayout getContentLayout(SecureInputView2 secureInputView2) {
        return secureInputView2.contentLayout;
    }

    /**
     * −1 keeps the current top margin; any other value is stored as pixels.
     */
    private void setInputTopMargin(int topMargin) {
        LinearLayout.LayoutParams wrapperParams = (LinearLayout.LayoutParams) this.inputWrapper.getLayoutParams();
        wrapperParams.topMargin = topMargin == -1 ? wrapperParams.topMargin : topMargin;
        this.inputWrapper.setLayoutParams(wrapperParams);
    }


    public static RelativeLayout getContainer(SecureInputView2 secureInputView2) {
        return secureInputView2.container;
    }

    /**
     * Applies the configuration fields to the loaded views in order: background, container size,
     * label, title, focus mode, icons, hint, then button images. An exception from parseColor or
     * from a missing view propagates to handleMessage, which prints it and skips the remaining
     * steps.
     */
    @SuppressLint("NewApi")
    private void applyState() {
        String[] iconParts = null;
        NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""));
        // The container stays invisible while it is being restyled; only code 8 makes it visible
        // again.
        this.container.setVisibility(View.INVISIBLE);
        if (this.backgroundImage != null) {
            this.backgroundImage.setVisibility(View.GONE);
            // backgroundImage is non-null only when containerColor was non-empty at load time, so
            // parseColor gets a configured string here.
            this.container.setBackgroundColor(Color.parseColor(this.containerColor));
        }
        if (this.backgroundLayout != null) {
            this.backgroundLayout.setBackgroundColor(Color.parseColor(this.backgroundColor));
        }
        // Re-reads the tag in case it changed between loading and applying.
        this.tagValue = StringUtils.stringOrEmpty((String) this.tagLayout.getTag());
        NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + this.tagValue);
        if (this.containerWidth > 0 && this.isSmallScreen) {
            // Height −1 is MATCH_PARENT; only the width and side margins come from configuration.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.containerWidth, -1);
            layoutParams.gravity = this.containerGravity;
            layoutParams.leftMargin = this.containerLeftMargin;
            layoutParams.rightMargin = this.containerRightMargin;
            this.container.setLayoutParams(layoutParams);
        }

        if (this.textColor != null && !this.textColor.equals("")) {
            this.label.setTextColor(Color.parseColor(this.textColor));
        }
        if (this.textSizeValue != 0) {
            NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + this.textSizeValue + SecurityHelper.unscramble("") + this.textSizeUnit);
            // The unit is a TypedValue unit code; for example unit 2 (COMPLEX_UNIT_SP) with value
            // 18 gives 18 sp.
            this.label.setTextSize(this.textSizeUnit, this.textSizeValue);
        }

        if (this.titleView != null) {
            this.titleView.setText(this.titleText);
            this.titleView.setVisibility(View.VISIBLE);
            if (this.titleColor != null && !this.titleColor.equals("")) {
                this.titleView.setTextColor(Color.parseColor(this.titleColor));
            }
            if (this.titleSize != 0) {
                // titleSize is taken as raw pixels.
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.titleSize);
            }
        }
        // With selectable off, the field cannot take focus and input type 0 (TYPE_NULL) stops text
        // entry through a soft keyboard.
        if (!this.selectable) {
            this.input.setFocusable(false);
            this.input.setInputType(0);
        } else {
            NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + this.selectable);
            this.input.setCursorVisible(true);
            this.input.setFocusable(true);
            this.input.requestFocus();
            this.input.setClickable(false);
            // Posted at the front of the handler queue, so it runs before any message already
            // waiting, including a pending code 8.
            handler.postAtFrontOfQueue(new HideKeyboardRunnable2(this));
            this.input.setOnTouchListener(new TouchListener(this));
            // The selection callback is only installed when the looked-up method exists
            try {
                Method matchedMethod = null;
                // The last public method whose name matches is kept. If the class is not found,
                // the exception is swallowed and no selection callback is set.
                Method[] methods = Class.forName(SecurityHelper.unscramble("")).getMethods();
                for (Method method : methods) {
                    if (method.getName().equals(SecurityHelper.unscramble(""))) {
                        NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""));
                        matchedMethod = method;
                    }
                }
                if (matchedMethod != null) {
                    NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""));
                    this.input.setCustomSelectionActionModeCallback(new SelectionCallback(this));
                } else {
                    Log.w(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""));
                }
            } catch (ClassNotFoundException ex) {
            }
        }

        if (this.inputGravity != Gravity.LEFT) {
            this.input.setGravity(this.inputGravity);
        }
        if (this.inputTextSize != 0) {
            this.input.setTextSize(this.inputTextSize);
        }
        // Redraws the field after gravity and text size changes.
        this.input.invalidate();

        if (this.iconSpec != null && !this.iconSpec.equals("")) {
            NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + this.iconSpec);
            iconParts = this.iconSpec.split(SecurityHelper.unscramble(""));
            NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + iconParts[0]);
            this.leftIcon.setVisibility(View.VISIBLE);
            // Clearing the background leaves the icon and its optional coloured strip as the only
            // decoration.
            this.inputLayout.setBackgroundResource(0);
            this.leftIcon.setImageResource(this.activity.getResources().getIdentifier(iconParts[0], SecurityHelper.unscramble(""), this.resPackage));
            // Parts 1 and 2 are used only when there are more than two parts. For parts "ic",
            // "12", "#336699", the strip gets 12-pixel top and bottom margins and that colour. If
            // part 1 is not numeric, the margins stay unchanged but the params are still
            // reapplied.
            if (iconParts.length > 2) {
                NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + iconParts[1]);
                NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + iconParts[2]);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.inputLayout.getLayoutParams();
                try {
                    layoutParams.bottomMargin = Integer.parseInt(iconParts[1]);
                    layoutParams.topMargin = Integer.parseInt(iconParts[1]);
                } catch (NumberFormatException ex) {
                    Log.e(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""));
                }
                this.inputLayout.setLayoutParams(layoutParams);
                if (!iconParts[2].equals("")) {
                    this.leftIconLayout.setVisibility(View.VISIBLE);
                    this.leftIconLayout.setBackgroundColor(Color.parseColor(iconParts[2]));
                }
            }
        } else if (this.hasBitmapIcon) {
            if (this.showBitmap) {
                try {
                    if (this.bitmap != null) {
                        this.bitmapView.setImageBitmap(this.bitmap);
                    } else {
                        this.bitmapView.setBackgroundResource(
                                this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
                    }
                } catch (Exception e) {
                }
            }
            this.imageLayout.setVisibility(View.VISIBLE);
            this.inputLayout.setVisibility(View.GONE);
        }

        if (this.hintText != null && !this.hintText.equals("")) {
            this.hintView.setVisibility(View.VISIBLE);
            this.hintView.setText(this.hintText);
            // Centres the strip's contents once a hint is shown in it.
            this.inputLayout.setGravity(Gravity.CENTER);
        }

        this.leftButton.setContentDescription(SecurityHelper.unscramble(""));
        // Parts 3 and 4 exist only when iconSpec was set. Image and background are each tried
        // separately, so a failure on one still lets the other apply; the background name is the
        // part with a fixed suffix.
        if (iconParts != null && iconParts.length > 3 && !iconParts[3].equals("")) {
            try {
                this.leftButton.setImageResource(this.activity.getResources().getIdentifier(iconParts[3], SecurityHelper.unscramble(""), this.resPackage));
            } catch (Exception e2) {
            }
            try {
                this.leftButton.setBackgroundResource(this.activity.getResources().getIdentifier(iconParts[3] + SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
            } catch (Exception e3) {
            }
        }

        this.rightButton.setContentDescription(SecurityHelper.unscramble(""));
        if (iconParts != null && iconParts.length > 4 && !iconParts[4].equals("")) {
            try {
                this.rightButton.setImageResource(this.activity.getResources().getIdentifier(iconParts[4], SecurityHelper.unscramble(""), this.resPackage));
            } catch (Exception e4) {
            }
            try {
                this.rightButton.setBackgroundResource(this.activity.getResources().getIdentifier(iconParts[4] + SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
            } catch (Exception e5) {
            }
        }

        // Tells the host activity that the state is applied. If the activity is not an
        // NFilterChar, the cast fails and the exception is only printed.
        try {
            ((NFilterChar) this.activity).handler.sendEmptyMessage(5);
        } catch (Exception e6) {
            e6.printStackTrace();
        }
    }

    /**
     * Fills an empty left or right size spec with a fixed prefix followed by a dp value derived
     * from focusIndex. For example, 240 becomes 200 pixels, which is 100 dp at density 2.0. Specs
     * that are already set are never overwritten.
     */
    private void cacheSizes(int focusIndex) {
        String defaultSpec;
        if (this.leftSizeSpec == null || this.leftSizeSpec.equals("")) {
            defaultSpec = SecurityHelper.unscramble("") + ((int) NFilterUtils.convertPixelsToDp((int) ((double) focusIndex / 1.2), this.activity.getApplicationContext()));
            this.leftSizeSpec = defaultSpec;
        }
        if (this.rightSizeSpec == null || this.rightSizeSpec.equals("")) {
            defaultSpec = SecurityHelper.unscramble("") + ((int) NFilterUtils.convertPixelsToDp((int) ((double) focusIndex / 1.2), this.activity.getApplicationContext()));
            this.rightSizeSpec = defaultSpec;
        }
    }

    private void showContainer() {
        this.container.setVisibility(View.VISIBLE);
    }

    /**
     * The margins are stored as given, in pixels; only the size spec parts are converted from dp.
     * An empty part keeps the current width or height. The spec must split into at least two
     * parts, and each non-empty part must parse as an integer, or an exception is thrown.
     */
    private void setButtonMargins(int leftMarginDp, int rightMarginDp) {
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) this.leftButton.getLayoutParams();
        buttonParams.leftMargin = leftMarginDp;
        buttonParams.rightMargin = rightMarginDp;
        if (this.leftSizeSpec != null) {
            NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + this.leftSizeSpec);
            String[] sizeParts = this.leftSizeSpec.split(SecurityHelper.unscramble(""));
            if (sizeParts[0] != null && !sizeParts[0].equals("")) {
                int widthPx = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizeParts[0]), this.activity.getApplicationContext());
                buttonParams.width = widthPx;
            }
            if (sizeParts[1] != null && !sizeParts[1].equals("")) {
                int heightPx = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizeParts[1]), this.activity.getApplicationContext());
                buttonParams.height = heightPx;
            }
        }
        this.leftButton.setLayoutParams(buttonParams);
    }

    /**
     * Returns at once when locked, changing nothing. Unless a bitmap icon is used, the text strip
     * is fixed at 65 pixels. The input height becomes 70 percent of focusIndex, so 300 gives 210,
     * while −1 keeps its top margin. Each button gets 300 pixels on its outer side.
     */
    public void layoutWide(int focusIndex) {
        if (this.layoutLocked) {
            return;
        }

        if (!this.hasBitmapIcon) {
            LinearLayout.LayoutParams inputLayoutParams = (LinearLayout.LayoutParams) this.inputLayout.getLayoutParams();
            inputLayoutParams.height = 65;
            this.inputLayout.setLayoutParams(inputLayoutParams);
        }

        applyInputLayout(this.input, (int) ((double) focusIndex * 0.7), -1, 200, 200);

        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) this.label.getLayoutParams();
        labelParams.topMargin = 25;
        labelParams.bottomMargin = 25;
        this.label.setLayoutParams(labelParams);

        if (!this.mirrored) {
            setButtonMargins(300, 10);
            setRightButtonMargins(10, 300);
        } else {
            setButtonMargins(10, 300);
            setRightButtonMargins(300, 10);
        }
    }

    /**
     * Like layoutWide, but with half of focusIndex as the input height and larger label margins.
     * Above or below 160 dpi, it also enlarges the label to 1.5 times its original size (40 px
     * becomes 60) and doubles the original wrapper top margin.
     */
    public void layoutNarrow(int focusIndex) {
        if (this.layoutLocked) {
            return;
        }

        if (!this.hasBitmapIcon) {
            LinearLayout.LayoutParams inputLayoutParams = (LinearLayout.LayoutParams) this.inputLayout.getLayoutParams();
            inputLayoutParams.height = 65;
            this.inputLayout.setLayoutParams(inputLayoutParams);
        }

        applyInputLayout(this.input, (int) ((double) focusIndex * 0.5), -1, 100, 100);

        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) this.label.getLayoutParams();
        labelParams.topMargin = 50;
        labelParams.bottomMargin = 50;
        this.label.setLayoutParams(labelParams);

        if (this.densityDpi != 160) {
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((int) ((double) this.defaultTextSize * 1.5)));
            setInputTopMargin(this.defaultTopMargin * 2);
            // measure(0, 0) asks for an unconstrained size, so the measured width and height
            // reflect the button's own content. Empty specs are then filled as width plus
            // separator plus half the height.
            this.leftButton.measure(0, 0);
            this.rightButton.measure(0, 0);
            String sizeSpec;
            if (this.leftSizeSpec == null || this.leftSizeSpec.equals("")) {
                sizeSpec = this.leftButton.getMeasuredWidth() + SecurityHelper.unscramble("") + this.leftButton.getMeasuredHeight() / 2;
                this.leftSizeSpec = sizeSpec;
            }

            if (this.rightSizeSpec == null || this.rightSizeSpec.equals("")) {
                sizeSpec = this.rightButton.getMeasuredWidth() + SecurityHelper.unscramble("") + this.rightButton.getMeasuredHeight() / 2;
                this.rightSizeSpec = sizeSpec;
            }
        }

        if (this.mirrored) {
            setButtonMargins(10, 100);
            setRightButtonMargins(100, 10);
        } else {
            setButtonMargins(100, 10);
            setRightButtonMargins(10, 100);
        }
    }

    /**
     * Shows the root and title and stacks the row vertically before the lock check. Margins and
     * sizes follow the same focusIndex arithmetic as layoutCompact, with an 80-pixel outer margin
     * on each button.
     */
    public void layoutShown(int focusIndex) {
        this.rootLayout.setVisibility(View.VISIBLE);
        if (this.titleView != null) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setGravity(Gravity.CENTER);
        }

        this.rowLayout.setOrientation(LinearLayout.VERTICAL);

        if (this.layoutLocked) {
            return;
        }

        setInputTopMargin(focusIndex / 5);
        applyInputLayout(this.input, (int) ((double) focusIndex / 1.2), 15, 40, 40);

        if (this.mirrored) {
            setButtonMargins(5, 80);
            setRightButtonMargins(80, 5);
        } else {
            setButtonMargins(80, 5);
            setRightButtonMargins(5, 80);
        }

        cacheSizes(focusIndex);
    }

    /**
     * Hides the title and a background image, and clears the container colour whenever
     * containerColor is non-null. When unlocked, it resizes the input, fills empty size specs and
     * defers the final positioning to LayoutRunnable. The horizontal white row and the root
     * background are applied even when the layout is locked.
     */
    public void layoutHidden(String mode, int focusIndex, int top) {
        if (this.titleView != null) {
            this.titleView.setVisibility(View.GONE);
        }

        ImageView backgroundView = (ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
        backgroundView.setVisibility(View.GONE);

        if (this.containerColor != null) {
            this.container.setBackgroundColor(Color.TRANSPARENT);
        }

        if (!this.layoutLocked) {
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);

            LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) this.input.getLayoutParams();
            inputParams.topMargin = 10;
            // A mode equal to the fixed string gets a 20-pixel bottom margin; any other mode gets
            // 10. The input takes weight 1 and the wrapper weight 2.
            inputParams.bottomMargin = mode.equals(SecurityHelper.unscramble("")) ? 20 : 10;
            inputParams.weight = 1.0f;
            this.input.setLayoutParams(inputParams);

            LinearLayout.LayoutParams wrapperParams = (LinearLayout.LayoutParams) this.inputWrapper.getLayoutParams();
            wrapperParams.topMargin = 10;
            wrapperParams.bottomMargin = !mode.equals(SecurityHelper.unscramble("")) ? 10 : 20;
            wrapperParams.weight = 2.0f;
            this.inputWrapper.setLayoutParams(wrapperParams);

            this.input.measure(0, 0);
            String sizeSpec;
            if (this.leftSizeSpec == null || this.leftSizeSpec.equals("")) {
                this.leftSizeSpec = SecurityHelper.unscramble("");
                sizeSpec = this.leftSizeSpec;
                // The default spec is a prefix followed by the input's measured height: the full
                // height at 160 dpi, otherwise half. For example, 96 becomes 48.
                this.leftSizeSpec = sizeSpec + (this.densityDpi == 160 ? this.input.getMeasuredHeight() : this.input.getMeasuredHeight() / 2);
            }

            if (this.rightSizeSpec == null || this.rightSizeSpec.equals("")) {
                this.rightSizeSpec = SecurityHelper.unscramble("");
                sizeSpec = this.rightSizeSpec;
                this.rightSizeSpec = sizeSpec + (this.densityDpi == 160 ? this.input.getMeasuredHeight() : this.input.getMeasuredHeight() / 2);
            }

            setButtonMargins(10, 10);
            setRightButtonMargins(10, 10);

            // Posted to contentLayout so it runs after the current message, once these params have
            // been set; top is passed through unchanged.
            this.contentLayout.post(new LayoutRunnable(this, top));
        }
        this.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.rowLayout.setBackgroundColor(Color.WHITE);
        this.rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.rootLayout.setBackgroundResource(this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), this.resPackage));
        this.inputLayout.setVisibility(View.GONE);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                try {
                    loadViews();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 7:
                try {
                    applyState();
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 8:
                try {
                    showContainer();
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Returns the status bar height in pixels from a dimension resource, or 0 when the identifier
     * lookup finds nothing.
     */
    private int getStatusBarHeight() {
        int height = 0;
        int resourceId = this.activity.getResources().getIdentifier(SecurityHelper.unscramble(""), SecurityHelper.unscramble(""), SecurityHelper.unscramble(""));
        if (resourceId > 0) {
            return this.activity.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * The same rules as setButtonMargins, applied to the right button with rightSizeSpec.
     */
    private void setRightButtonMargins(int leftMarginDp, int rightMarginDp) {
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) this.rightButton.getLayoutParams();
        buttonParams.leftMargin = leftMarginDp;
        buttonParams.rightMargin = rightMarginDp;
        if (this.rightSizeSpec != null) {
            NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + this.rightSizeSpec);
            String[] sizeParts = this.rightSizeSpec.split(SecurityHelper.unscramble(""));
            if (sizeParts[0] != null && !sizeParts[0].equals("")) {
                int widthPx = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizeParts[0]), this.activity.getApplicationContext());
                buttonParams.width = widthPx;
            }
            if (sizeParts[1] != null && !sizeParts[1].equals("")) {
                int heightPx = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizeParts[1]), this.activity.getApplicationContext());
                buttonParams.height = heightPx;
            }
        }
        this.rightButton.setLayoutParams(buttonParams);
    }


    /**
     * For each margin, −1 keeps the current value; anything else is stored as pixels. Height comes
     * from the first source available: inputSizeSpec, then fixedHeight, then heightDp, which is
     * stored unconverted. The spec must split into three numeric parts; an empty or missing part
     * makes parseInt or the array index throw.
     */
    private void applyInputLayout(EditText editText, int heightDp, int topMargin, int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.topMargin = topMargin == -1 ? layoutParams.topMargin : topMargin;
        layoutParams.leftMargin = leftMargin == -1 ? layoutParams.leftMargin : leftMargin;
        layoutParams.rightMargin = rightMargin == -1 ? layoutParams.rightMargin : rightMargin;

        if (this.inputSizeSpec != null) {
            NFilterLOG.i(SecurityHelper.unscramble(""), SecurityHelper.unscramble("") + this.inputSizeSpec);
            String[] sizeParts = this.inputSizeSpec.split(SecurityHelper.unscramble(""));

            // 너비 설정
            if (sizeParts[0] != null) {
                int widthPx = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizeParts[0]), this.activity.getApplicationContext());
                layoutParams.width = widthPx;
            }

            // 높이 설정
            if (sizeParts[1] != null) {
                int heightPx = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizeParts[1]), this.activity.getApplicationContext());
                layoutParams.height = heightPx;
            }

            // bottomMargin 설정
            if (sizeParts[2] != null) {
                int bottomMargin = (int) NFilterUtils.convertDpToPixel(Integer.parseInt(sizeParts[2]), this.activity.getApplicationContext());
                layoutParams.bottomMargin = bottomMargin;
            }

        } else if (this.fixedHeight != 0) {
            layoutParams.height = this.fixedHeight;
        } else {
            layoutParams.height = heightDp == -1 ? layoutParams.height : heightDp;
        }

        editText.setLayoutParams(layoutParams);
    }
}
