/*
 * Builds and rearranges an input screen whose views come from the host activity's layout, all
 * found at runtime by resource name through getIdentifier and findViewById. The constructor
 * captures the activity, the package used for every lookup, the screen density and whether the
 * screen is extra large. The caller fills the public configuration fields, then calls setupViews
 * once to resolve the views and apply colours, text, input mode, icon and buttons. After that, one
 * of showInlineLayout, showPanel, applyLayout, applyLargeLayout, applyMediumLayout, showInput or
 * collapse adjusts margins and sizes. These methods use the layouts cached by setupViews, and
 * layoutLocked turns off most of their margin work.
 */
package com.melvivio.nfilter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

import java.lang.reflect.Method;

/**
 * Public fields are plain configuration read by setupViews and the layout methods, so they must be
 * set before those calls; private fields hold views cached by setupViews and state fixed by the
 * constructor.
 */
public class CipherNameResolver {
    public TextView titleView;
    /**
     * Colour string for the title, passed to Color.parseColor; null or empty keeps the layout's
     * own colour.
     */
    public String textColor;
    /**
     * Zero means the title keeps its layout size; any other value is applied with textSizeUnit as
     * the TypedValue unit, whose default of 0 is COMPLEX_UNIT_PX.
     */
    public int textSize;
    public int textSizeUnit;
    public TextView messageView;
    public String message;
    public String messageColor;
    /**
     * Applied to the message in pixels (COMPLEX_UNIT_PX), unlike the title, which uses
     * textSizeUnit; zero keeps the layout size.
     */
    public int messageTextSize;
    public TextView footerView;
    public String footerText;
    public EditText editText;
    public EditText secondaryEditText;
    public ImageButton clearButton;
    public ImageButton toggleButton;
    private ImageView secondaryIcon;
    public String backgroundColor;
    /**
     * Parsed by setupViews into parts: part 0 is an icon drawable name, part 1 an integer vertical
     * margin, part 2 a background colour, part 3 a drawable name for clearButton and part 4 one
     * for toggleButton.
     */
    public String iconSpec;
    /**
     * Used only when iconSpec is empty; it shows a separate background layout instead of
     * iconLayout and makes setIconHeight do nothing.
     */
    public boolean showIcon;
    public boolean hasIconBitmap;
    public Bitmap iconBitmap;
    /**
     * Filled by setupViews only in the two multi-field input modes, with groupSize or inputCount
     * entries; it stays null in single-field mode.
     */
    public EditText[] inputFields;
    /**
     * Passed to EditText.setTextSize(float), which uses scaled pixel units; zero keeps the layout
     * size.
     */
    public int inputTextSize;
    // Layout
    private LinearLayout innerLayout;
    private LinearLayout iconLayout;
    private LinearLayout buttonLayout;
    private LinearLayout tagLayout;
    private LinearLayout labelLayout;
    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    /**
     * The tag of tagLayout, kept as a string; applyLayout and collapse compare it with fixed
     * values to decide whether to change margins.
     */
    private String keyTag;
    /**
     * Height in pixels forced on edit texts by layoutEditText, but only when inputSizeSpec is
     * null.
     */
    public int fixedHeight;
    /**
     * Gravity for the input fields; the default Gravity.LEFT acts as "leave unchanged", so LEFT
     * itself is never applied explicitly.
     */
    public int gravity;
    /**
     * Gravity of the root layout inside its FrameLayout parent, used only for the fixed-width
     * panel on extra large screens.
     */
    public int gravityValue;
    public int leftPadding;
    public int rightPadding;
    public int panelWidth;
    public int densityDpi;
    /**
     * Three dp numbers (width, height, bottom margin) that layoutEditText parses; when set it
     * takes priority over fixedHeight and any height passed in.
     */
    public String inputSizeSpec;
    /**
     * Two dp numbers (width, height) that setButtonMargins applies to clearButton; when null or
     * empty, updateSizeSpecs, applyLargeLayout and showInput fill it in from measured sizes.
     */
    public String buttonSizeSpec;
    /**
     * Same format as buttonSizeSpec, used by setToggleMargins for toggleButton.
     */
    public String secondButtonSizeSpec;
    private Activity activity;
    private String packageName;
    /**
     * Name of a container whose children are named from this id plus a separator and the index 0
     * to inputCount - 1; a non-empty value selects the indexed multi-field mode.
     */
    public String inputGroupId;
    public int inputCount;
    /**
     * Name of a container whose children are chosen through groupIndexes: child i uses suffix
     * groupIndexes[i] - 1, so groupIndexes needs at least groupSize entries.
     */
    public String inputGroupName;
    public int groupSize;
    public int[] groupIndexes;
    public boolean compact;
    public boolean expanded;
    /**
     * When false, the edit texts are made unfocusable with InputType.TYPE_NULL; when true they
     * stay focusable and get touch listeners and a posted runnable.
     */
    public boolean touchEnabled;
    public boolean dualInput;
    /**
     * Swaps the left and right margins of clearButton and toggleButton in every layout method that
     * places them.
     */
    public boolean reversed;
    /**
     * Created in the constructor, so it is bound to the constructing thread's Looper; the
     * constructor must run on a thread that has one, normally the UI thread.
     */
    private Handler handler;
    /**
     * True only on screens whose size class is SCREENLAYOUT_SIZE_XLARGE; it allows the panelWidth
     * branch in setupViews.
     */
    private boolean tabletLayout;
    /**
     * When true, the layout methods skip their margin and size changes but still change
     * visibility, gravity and orientation.
     */
    public boolean layoutLocked;
    
    /**
     * Resolves every view once and applies the configuration fields; each lookup passes a resource
     * name and type to getIdentifier with packageName, then casts the result of findViewById to
     * the expected widget type.
     */
    @TargetApi(11)
    public void setupViews()
    {
        NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""));
        
        // buttonLayout is first assigned further down, so once one call has passed that point,
        // later calls return here and keep the views and settings from the first call.
        if(buttonLayout != null)
        {
            return;
        }
        
        rootLayout = (RelativeLayout)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
        
        // A non-empty backgroundColor also clears the top margin of a main layout, so the coloured
        // root shows from its top edge.
        if(backgroundColor != null && !backgroundColor.equals(""))
        {
            LinearLayout mainLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
            LayoutParams layoutParams = (LayoutParams) mainLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            mainLayout.setLayoutParams(layoutParams);
            
            rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        
        // On extra large screens with a positive panelWidth, the root is given a fixed width, a
        // gravity and side margins in its FrameLayout parent instead of its layout size.
        if(panelWidth > 0 && this.tabletLayout) 
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.panelWidth, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = gravityValue;
        
            layoutParams.leftMargin = leftPadding;
            layoutParams.rightMargin = rightPadding;
        
            rootLayout.setLayoutParams(layoutParams);
        }
        
        tagLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
        // The tag is converted through StringUtils.stringOrEmpty and kept in keyTag, which
        // applyLayout and collapse compare later.
        keyTag = StringUtils.stringOrEmpty((String) tagLayout.getTag());
        NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+keyTag);
        
        contentLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
        buttonLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
        innerLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));

        labelLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
        titleView = (TextView)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
        if(textColor != null && !textColor.equals(""))
        {
            titleView.setTextColor(Color.parseColor(textColor));
        }
        if(textSize != 0)
        {
            NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+textSize);
            titleView.setTextSize(textSizeUnit, textSize);
        }
        
        // The message view is looked up and shown only when a message is set; otherwise
        // messageView stays null, which is why later methods check it for null before use.
        if(message != null && !message.equals(""))
        {
            messageView = (TextView)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setVisibility(View.VISIBLE);
            if(messageColor != null && !messageColor.equals(""))
            {
                messageView.setTextColor(Color.parseColor(messageColor));
            }
            if(messageTextSize != 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
            }
        }
        
        editText = (EditText)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
        NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+inputGroupId);
        NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+inputCount);
        
        LinearLayout inputLayout = null;
        // A failed lookup is swallowed and leaves inputLayout null, which makes the branch below
        // choose single-field mode.
        try { 
            inputLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
        }
        catch(Exception e) { }

        // Three input modes: no container or empty inputGroupId leads here, where a non-empty
        // inputGroupName with a container gives the indexed-by-groupIndexes mode and anything else
        // the single edit text; the else-if below handles a container with a non-empty
        // inputGroupId. Example: inputGroupId and inputGroupName both empty gives the single
        // field.
        if((inputLayout == null) || (inputGroupId == null || inputGroupId.equals(""))) 
        {
            if (inputLayout != null && (inputGroupName != null && !inputGroupName.equals("")))
            {
                NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString("")+inputGroupName);
                editText.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                LinearLayout inputGroup = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(inputGroupName, KeypadConfig.decodeString(""), packageName));
                inputGroup.setVisibility(View.VISIBLE);
                
                // Example: groupSize 3 and groupIndexes {1, 2, 3} resolve children with suffixes
                // 0, 1 and 2 after the group name and separator.
                inputFields = new EditText[groupSize];
                for(int i=0; i < groupSize; i++) 
                {
                    NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+inputGroupName+IntegrityChecker.decodeString("")+(groupIndexes[i]-1));
                    inputFields[i] = (EditText)activity.findViewById(activity.getResources().getIdentifier(inputGroupName + KeypadConfig.decodeString("") + (groupIndexes[i]-1), IntegrityChecker.decodeString(""), packageName));
                    // Each grouped field also gets a background drawable found by name in the same
                    // package.
                    inputFields[i].setBackgroundResource(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
                }
            }
            else
            {
                NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""));
                if(inputLayout != null)
                {
                    inputLayout.setVisibility(View.GONE);
                }
                editText.setVisibility(View.VISIBLE);
                
                // Without touch, the field takes no focus and has no input type, so touching it
                // does not bring up the soft keyboard.
                if(!touchEnabled)
                {
                    NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString("")+touchEnabled);
                    editText.setFocusable(false);
                    editText.setInputType(InputType.TYPE_NULL);
                }
                else
                {
                    NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString("")+touchEnabled);
                    // With touch, the field can take focus but is not clickable;
                    // postAtFrontOfQueue puts the runnable ahead of messages already queued on the
                    // handler, and the touch listener gets this instance.
                    editText.setFocusable(true);
                    editText.setClickable(false);
                    
                    handler.postAtFrontOfQueue(new HideKeyboardSecondTask(this));
                    editText.setOnTouchListener(new TouchPostListener(this));
                    
                    try 
                    {
                        // Looks the method up by name before installing the selection callback
                        Class<?> lookupClass = Class.forName(KeypadConfig.decodeString(""));
                        Method[] methods = lookupClass.getMethods();
                        Method method = null;
                        for (Method m : methods)
                        {
                            if(m.getName().equals(IntegrityChecker.decodeString("")))
                            {
                                NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""));
                                method = m;
                            }
                        }
                        if(method != null) 
                        {
                            NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""));
                            editText.setCustomSelectionActionModeCallback(new SelectionCallback(this));
                        }
                        else
                        {
                            Log.w(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""));
                        }
                    } 
                    catch (ClassNotFoundException e) { }
                }
                // Only a non-default gravity is pushed to the field; with LEFT the field keeps
                // whatever the layout sets.
                if(gravity != Gravity.LEFT) editText.setGravity(gravity);
                if(inputTextSize != 0) editText.setTextSize(inputTextSize);
            }
        }
        else if (inputGroupId != null && !inputGroupId.equals("")) { 
            NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""));
            editText.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                ((LinearLayout)activity.findViewById(activity.getResources().getIdentifier(inputGroupId, IntegrityChecker.decodeString(""), packageName))).setVisibility(View.VISIBLE);
                inputFields = new EditText[inputCount];
                for(int i=0; i < inputCount; i++) 
                {
                    inputFields[i] = (EditText)activity.findViewById(activity.getResources().getIdentifier(inputGroupId+KeypadConfig.decodeString("")+i, IntegrityChecker.decodeString(""), packageName));
                }
        }

        iconLayout = (LinearLayout)activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
        
        String[] spec = null;
        // When iconSpec is set, its parts drive the icon. Example with three parts [name, "12",
        // colour]: the icon uses drawable name, iconLayout gets top and bottom margins of 12 and
        // the background layout shows colour.
        if(iconSpec != null && !iconSpec.equals("")) 
        {
            NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString("")+iconSpec);
            spec = iconSpec.split(KeypadConfig.decodeString(""));
            NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+spec[0]);
            NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+spec.length);
            
            ImageView imageView = (ImageView)activity.findViewById(activity.getResources().getIdentifier(IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""), packageName));
            imageView.setVisibility(View.VISIBLE);
            // Removing the icon layout's own background leaves only the configured image visible.
            iconLayout.setBackgroundDrawable(null);
            imageView.setImageResource(activity.getResources().getIdentifier(spec[0], IntegrityChecker.decodeString(""), packageName));
            
            // The margin and colour parts are read only when there are at least three parts; with
            // one or two parts only the image is set.
            if(spec.length > 2) 
            {
                NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString("")+spec[1]);
                NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString("")+spec[2]);
                LayoutParams layoutParams = (LayoutParams) iconLayout.getLayoutParams();
                try 
                {
                    // A non-numeric margin is logged and the margins stay as they were, but the
                    // layout parameters are still applied again below.
                    int size = Integer.parseInt(spec[1]);
                    layoutParams.topMargin = size;
                    layoutParams.bottomMargin = size;
                }
                catch(NumberFormatException e)
                {
                    Log.e(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""));
                }
                
                iconLayout.setLayoutParams(layoutParams);
                
                // An empty colour part skips the background layout; a non-empty one must be a
                // colour string Color.parseColor accepts, or it throws IllegalArgumentException.
                if(!spec[2].equals(""))
                {
                    LinearLayout backgrounLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
                    backgrounLayout.setVisibility(View.VISIBLE);
                    backgrounLayout.setBackgroundColor(Color.parseColor(spec[2]));
                }
            }
        }
        else 
        {
            // Without iconSpec, showIcon swaps iconLayout for a separate background layout; the
            // bitmap is set only when both hasIconBitmap and iconBitmap are present.
            if(this.showIcon)
            {
                LinearLayout backgrounLayout = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
                if (hasIconBitmap && iconBitmap != null) 
                {
                    ImageView imageView = (ImageView)activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
                    imageView.setImageBitmap(iconBitmap);
                }
                backgrounLayout.setVisibility(View.VISIBLE);
                iconLayout.setVisibility(View.GONE);
            }
        }
        
        if(footerText != null && !footerText.equals(""))
        {
            TextView footerView = (TextView)activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
            footerView.setVisibility(View.VISIBLE);
            footerView.setText(footerText);
            // With a footer shown, the icon layout centres its content.
            iconLayout.setGravity(Gravity.CENTER);
        }
        
        clearButton = (ImageButton)activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
        clearButton.setContentDescription(KeypadConfig.decodeString(""));
        // Part 3 of iconSpec names the clear button's image, and the same name plus a suffix names
        // its background; each call has its own try, so a failure in one does not stop the other.
        if(spec != null && spec.length > 3 && !spec[3].equals("")) 
        {
            try { clearButton.setImageResource(activity.getResources().getIdentifier(spec[3], IntegrityChecker.decodeString(""), packageName)); } catch(Exception e) {}
            try { clearButton.setBackgroundResource(activity.getResources().getIdentifier(spec[3]+KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName)); } catch(Exception e) {}
        }
        
        toggleButton = (ImageButton)activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
        toggleButton.setContentDescription(KeypadConfig.decodeString(""));
        // Part 4 of iconSpec configures toggleButton in the same way as part 3 configures
        // clearButton.
        if(spec != null && spec.length > 4 && !spec[4].equals("")) 
        {
            try { toggleButton.setImageResource(activity.getResources().getIdentifier(spec[4], IntegrityChecker.decodeString(""), packageName)); } catch(Exception e) {}
            try { toggleButton.setBackgroundResource(activity.getResources().getIdentifier(spec[4]+KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName)); } catch(Exception e) {}
        }
        
        // The second field copies the gravity, text size and touch settings of the main field,
        // gets its own posted runnable and touch listener, and shows a companion icon; it gets no
        // custom selection callback.
        if (dualInput)
        {
            secondaryEditText = (EditText)activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
            if (gravity != Gravity.LEFT)
                secondaryEditText.setGravity(gravity);
            if (inputTextSize != 0)
                secondaryEditText.setTextSize(inputTextSize);
            secondaryEditText.setVisibility(View.VISIBLE);
            if(!touchEnabled)
            {
                secondaryEditText.setFocusable(false);
                secondaryEditText.setInputType(InputType.TYPE_NULL);
            }
            else
            {
                secondaryEditText.setFocusable(true);
                secondaryEditText.setClickable(false);
                
                handler.postAtFrontOfQueue(new HideKeyboardRunnable3(this));
                secondaryEditText.setOnTouchListener(new PostAtFrontTouchListener(this));
            }
            
            secondaryIcon = (ImageView) activity.findViewById(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
            secondaryIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            if(secondaryEditText != null) secondaryEditText.setVisibility(View.GONE);
            if(secondaryIcon != null) secondaryIcon.setVisibility(View.GONE);
        }
    }

    
    /**
     * XORs every character of the input with 0x77.
     */
    public static String decode(String input)
    {
        char[] decoded = new char[input.length()];
        for (int i = input.length() - 1; i >= 0; i--)
        {
            decoded[i] = (char) (input.charAt(i) ^ 0x77);
        }
        return new String(decoded);
    }
    
    /**
     * Static accessors hand private fields to code that holds an instance; the layout fields they
     * return are null until setupViews has assigned them.
     */
    public static Activity getActivity(CipherNameResolver cipherNameResolver)
    {
        return cipherNameResolver.activity;
    }

    
    public static Handler getHandler(CipherNameResolver cipherNameResolver)
    {
        return cipherNameResolver.handler;
    }

    
    public static LinearLayout getTagLayout(CipherNameResolver cipherNameResolver)
    {
        return cipherNameResolver.tagLayout;
    }

    
    public static LinearLayout getContentLayout(CipherNameResolver cipherNameResolver)
    {
        return cipherNameResolver.contentLayout;
    }

    
    public static RelativeLayout getRootLayout(CipherNameResolver cipherNameResolver)
    {
        return cipherNameResolver.rootLayout;
    }
    
    /**
     * The context must be an Activity, or the cast throws ClassCastException. Every field is first
     * reset to its neutral default, for example gravity LEFT as "unchanged" and zero sizes as
     * "keep the layout value".
     */
    public CipherNameResolver(Context context, String packageName)
    {
        this.textSize = 0;
        this.textSizeUnit = 0;
        this.messageView = null;
        this.message = null;
        this.messageColor = null;
        this.messageTextSize = 0;
        this.footerView = null;
        this.footerText = null;
        this.buttonSizeSpec = null;
        this.secondButtonSizeSpec = null;
        this.inputSizeSpec = null;
        this.densityDpi = 0;
        this.titleView = null;
        this.textColor = null;
        this.editText = null;
        this.secondaryEditText = null;
        this.clearButton = null;
        this.toggleButton = null;
        this.backgroundColor = null;
        this.iconSpec = null;
        this.showIcon = false;
        this.hasIconBitmap = false;
        this.iconBitmap = null;
        this.inputFields = null;
        this.fixedHeight = 0;
        this.inputTextSize = 0;
        this.gravity = Gravity.LEFT;
        this.panelWidth = 0;
        this.leftPadding = 0;
        this.rightPadding = 0;
        this.gravityValue = Gravity.CENTER_HORIZONTAL;
        this.rootLayout = null;
        this.innerLayout = null;
        this.iconLayout = null;
        this.buttonLayout = null;
        this.labelLayout = null;
        this.contentLayout = null;
        this.tagLayout = null;
        this.keyTag = "";
        this.activity = null;
        this.packageName = "";
        this.inputGroupId = "";
        this.inputCount = 0;
        this.inputGroupName = "";
        this.groupSize = 0;
        this.groupIndexes = null;
        this.touchEnabled = false;
        this.compact = false;
        this.expanded = false;
        this.handler = new Handler();
        this.dualInput = false;
        this.reversed = false;
        this.secondaryIcon = null;
        this.tabletLayout = false;
        this.layoutLocked = false;
        
        this.activity = (Activity) context;
        this.packageName = packageName;
        
        // densityDpi comes from the default display's metrics; layout methods compare it with 160,
        // the baseline density, to pick sizes.
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        this.densityDpi = display.densityDpi;
        
        Configuration configuration = context.getResources().getConfiguration();
        if((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            this.tabletLayout = true;
        }
    }    
    
    /**
     * Single-row mode: the button row and message are hidden and the inner layout turns
     * horizontal; setupViews must have run first, since buttonLayout and innerLayout are used
     * directly.
     */
    public void showInlineLayout()
    {
        buttonLayout.setVisibility(View.GONE);
        if(messageView != null) messageView.setVisibility(View.GONE);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        if(!layoutLocked)
        {
            setInnerTopMargin(15);
            setLabelTopMargin(0);
            // In dual mode the two fields split the side margins, the first keeping 5 on its right
            // and the second 5 on its left, instead of the single field's left margin of 10.
            if (!dualInput)
                layoutEditText(editText, ViewGroup.LayoutParams.MATCH_PARENT, 0, 10, 0);
            else
            {
                layoutEditText(editText, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 5);
                layoutEditText(secondaryEditText, ViewGroup.LayoutParams.MATCH_PARENT, 0, 5, 0);
                setIconTopMargin(secondaryIcon, 0);
            }
            setButtonMargins(5, 5);
            setToggleMargins(5, 5);
        }
    }
    
    
    /**
     * Hides the icon and, unless locked, places the buttons 40 and 5 from their edges, swapped
     * when reversed. updateSizeSpecs runs after the two margin calls, so a spec it creates affects
     * only later setButtonMargins and setToggleMargins calls, not these.
     */
    public void applyLayout(int height)
    {
        iconLayout.setVisibility(View.GONE);
        if(messageView != null) messageView.setGravity(Gravity.NO_GRAVITY);
        if(!layoutLocked)
        {
            if (reversed)
            {
                setButtonMargins(5, 40);
                setToggleMargins(40, 5);
            }
            else
            {
                setButtonMargins(40, 5);
                setToggleMargins(5, 40);
            }
            updateSizeSpecs(height);
            
            // Only for one tag value: the edit text and label get small top margins, and the
            // label's is then replaced by height/5. Example: height 300 gives a label top margin
            // of 60 and an edit text height of 200, that is 300/1.5.
            if(keyTag.equals(KeypadConfig.decodeString("")))
            {
                LayoutParams editTextLayout = (LayoutParams)editText.getLayoutParams();
                editTextLayout.topMargin = 5;
                editText.setLayoutParams(editTextLayout);
                
                LayoutParams labelParam = (LayoutParams)labelLayout.getLayoutParams();
                labelParam.topMargin = 5;
                labelLayout.setLayoutParams(labelParam);
                
                setLabelTopMargin(height/5);
                
                if (!dualInput)
                    layoutEditText(editText, (int)(height/1.5), 15, 40, 40);
                else
                {
                    layoutEditText(editText, (int)(height/1.5), 15, 30, 5);
                    layoutEditText(secondaryEditText, (int)(height/1.5), 15, 5, 30);
                    setIconTopMargin(secondaryIcon, 10);
                }
            }
        }
    }
    
    /**
     * Layout for larger screens: the icon height becomes 65 unless showIcon is set, and the edit
     * text takes 40% of the height. Example: height 500 gives 200, with side margins of 100, or
     * 100/10 and 10/100 in dual mode.
     */
    public void applyLargeLayout(int height)
    {
        if(messageView != null) messageView.setGravity(Gravity.NO_GRAVITY);
        if(!layoutLocked)
        {
            setIconHeight(65);
            
            if(compact || expanded)
            {
                // In compact or expanded mode an image is given side margins of 150 at 160 dpi and
                // 300 otherwise, and the edit text gets a right margin of 290 to leave room for
                // it.
                setImageMargins(IntegrityChecker.decodeString(""), densityDpi == 160 ? 150 : 300, 20);
                layoutEditText(editText, LayoutParams.MATCH_PARENT, 0, 30, 290);
            }
            else
            {
                if (!dualInput)
                    layoutEditText(editText, (int)(height*0.4), 0, 100, 100);
                else
                {
                    layoutEditText(editText, (int)(height*0.4), 0, 100, 10);
                    layoutEditText(secondaryEditText, (int)(height*0.4), 0, 10, 100);
                    setIconTopMargin(secondaryIcon, 0);
                }
            }
            
            setLabelMargins(50, 50);
            // Off the 160 dpi baseline, the title size is multiplied by 1.5 from its current pixel
            // size and the label top margin is doubled, so each call compounds: a 40 px title
            // becomes 60, then 90.
            if (densityDpi != android.util.DisplayMetrics.DENSITY_DEFAULT) 
            {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(titleView.getTextSize() * 1.5));
                LayoutParams param = (LayoutParams)labelLayout.getLayoutParams();
                setLabelTopMargin(param.topMargin * 2);
                
                // measure(0, 0) measures with an UNSPECIFIED spec, giving each button's preferred
                // size; an empty spec is then built from the measured width and half the measured
                // height.
                clearButton.measure(0, 0);
                toggleButton.measure(0, 0);
                if (buttonSizeSpec == null || buttonSizeSpec.equals("")) buttonSizeSpec = ""+clearButton.getMeasuredWidth()+KeypadConfig.decodeString("")+clearButton.getMeasuredHeight()/2;
                if (secondButtonSizeSpec == null || secondButtonSizeSpec.equals("")) secondButtonSizeSpec = ""+toggleButton.getMeasuredWidth()+IntegrityChecker.decodeString("")+toggleButton.getMeasuredHeight()/2;
            }
            
            if (reversed)
            {
                setButtonMargins(10, 100);
                setToggleMargins(100, 10);
            }
            else
            {
                setButtonMargins(100, 10);
                setToggleMargins(10, 100);
            }
        }
    }
    
    /**
     * Medium layout: icon height 65 and an edit text height of 70% of the height. Example: 300
     * gives 210. Compact mode puts an image on the left (margins 500 and 1) and pushes the edit
     * text right margin to 500; expanded mode mirrors this.
     */
    public void applyMediumLayout(int height)
    {
        if(messageView != null) messageView.setGravity(8);
        if(!layoutLocked)
        {
            setIconHeight(65);
            
            if(compact)
            {
                setImageMargins(KeypadConfig.decodeString(""), 500, 1);
                layoutEditText(editText, (int)(height*0.7), 0, 40, 500);
            }
            else if(expanded)
            {
                setImageMargins(IntegrityChecker.decodeString(""), 1, 500);
                layoutEditText(editText, (int)(height*0.7), 0, 500, 40);
            } 
            else 
            {
                if (!dualInput)
                    layoutEditText(editText, (int)(height*0.7), 0, 200, 200);
                else
                {
                    layoutEditText(editText, (int)(height*0.7), 0, 200, 10);
                    layoutEditText(secondaryEditText, (int)(height*0.7), 0, 10, 200);
                    setIconTopMargin(secondaryIcon, 0);
                }
            }
            // Title margins of 25 above and below, and buttons 300 from the outer edge and 10 from
            // the inner one, swapped when reversed.
            setLabelMargins(25, 25);
            if (reversed)
            {
                setButtonMargins(10, 300);
                setToggleMargins(300, 10);
            }
            else
            {
                setButtonMargins(300, 10);
                setToggleMargins(10, 300);
            }
        }
    }

    /**
     * Returns early when showIcon is set; in that mode setupViews may have replaced iconLayout
     * with the background layout.
     */
    private void setIconHeight(int height)
    {
        if(showIcon)
        {
            return;
        }
        LayoutParams iconParam = (LayoutParams)iconLayout.getLayoutParams();
        iconParam.height = height;
        iconLayout.setLayoutParams(iconParam);
    }
    
    
    private void setLabelTopMargin(int topMargin) 
    {
        LayoutParams labelParam = (LayoutParams)labelLayout.getLayoutParams();
        // -1 means "keep the current value"; the other margin helpers below follow the same rule.
        labelParam.topMargin = (topMargin == -1) ? labelParam.topMargin : topMargin;
        labelLayout.setLayoutParams(labelParam);
    }
    
    private void setInnerTopMargin(int topMargin) 
    {
        LayoutParams innerParam = (LayoutParams)innerLayout.getLayoutParams();
        innerParam.topMargin = (topMargin == -1) ? innerParam.topMargin : topMargin;
        innerLayout.setLayoutParams(innerParam);
    }
    
    private void setLabelMargins(int topMargin, int bottomMargin) 
    {
        
        LayoutParams titleParam = (LayoutParams)titleView.getLayoutParams();
        titleParam.topMargin = topMargin;
        titleParam.bottomMargin = bottomMargin;
        titleView.setLayoutParams(titleParam);
    }
    
    /**
     * Sets the clear button's side margins, then, if buttonSizeSpec is set, splits it into width
     * and height parts that are read as dp and converted to pixels by
     * NFilterUtils.convertDpToPixel; an empty part keeps that dimension. The spec needs at least
     * two parts, and non-numeric parts throw NumberFormatException.
     */
    private void setButtonMargins(int leftMargin, int rightMargin) 
    {
        
        LayoutParams buttonParam = (LayoutParams)clearButton.getLayoutParams();
        buttonParam.leftMargin = leftMargin;
        buttonParam.rightMargin = rightMargin;
        if(buttonSizeSpec != null) 
        {
            NFilterLOG.i(KeypadConfig.decodeString(""), IntegrityChecker.decodeString("")+buttonSizeSpec);
            String[] sizes = buttonSizeSpec.split(KeypadConfig.decodeString(""));
            if(sizes[0] != null && !sizes[0].equals("")) buttonParam.width = (int)NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[0]), activity.getApplicationContext());
            if(sizes[1] != null && !sizes[1].equals("")) buttonParam.height = (int)NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[1]), activity.getApplicationContext());
        }
        clearButton.setLayoutParams(buttonParam);
    }

    
    /**
     * The reverse of showInlineLayout: the button row and message are shown again and the inner
     * layout turns vertical. Unless locked, the label, fields and buttons are placed as in
     * applyLayout but with 80 as the outer button margin; updateSizeSpecs runs last, so its result
     * applies only to later margin calls.
     */
    public void showPanel(int height)
    {
        buttonLayout.setVisibility(View.VISIBLE);
        if(messageView != null) messageView.setVisibility(View.VISIBLE);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        
        if(!layoutLocked)
        {
            setLabelTopMargin(height/5);
            if (!dualInput)
                layoutEditText(editText, (int)(height/1.5), 15, 40, 40);
            else
            {
                layoutEditText(editText, (int)(height/1.5), 15, 30, 5);
                layoutEditText(secondaryEditText, (int)(height/1.5), 15, 5, 30);
                setIconTopMargin(secondaryIcon, 10);
            }
            
            if (reversed)
            {
                setButtonMargins(5, 80);
                setToggleMargins(80, 5);
            }
            else
            {
                setButtonMargins(80, 5);
                setToggleMargins(5, 80);
            }
            updateSizeSpecs(height);
        }
    }
    
    /**
     * Horizontal input mode: the title, edit text and label get fixed margins, with the edit text
     * weighted 1 and the label 2 in the now horizontal inner layout. numberOfChars only decides
     * whether the bottom margins are 20 or 10.
     */
    public void showInput(String numberOfChars, int topMargin, int scale){

        if(messageView != null) messageView.setGravity(8);
        if(!layoutLocked)
        {
            LayoutParams titleParam = (LayoutParams)titleView.getLayoutParams();
            titleParam.topMargin = 0;
            titleParam.bottomMargin = 10;
            titleView.setLayoutParams(titleParam);
            
            LayoutParams editTextParam = (LayoutParams)editText.getLayoutParams();
            editTextParam.topMargin = 10;
            editTextParam.bottomMargin = numberOfChars.equals(KeypadConfig.decodeString("")) ? 20 : 10;
            editTextParam.weight = 1.0f;
            editText.setLayoutParams(editTextParam);
            
            LayoutParams labelParam = (LayoutParams)labelLayout.getLayoutParams();
            labelParam.topMargin = 10;
            labelParam.bottomMargin = (numberOfChars.equals((IntegrityChecker.decodeString(""))) ? 20 : 10);
            labelParam.weight = 2.0f;
            labelLayout.setLayoutParams(labelParam);
            
            // The edit text is measured with an UNSPECIFIED spec so its preferred height can size
            // the buttons: the full height at 160 dpi and half of it otherwise, appended to a
            // fixed prefix when no spec was given.
            editText.measure(0,0);
            
            if (buttonSizeSpec == null || buttonSizeSpec.equals("")) 
            {
                buttonSizeSpec = KeypadConfig.decodeString("");
                buttonSizeSpec += densityDpi == 160 ? editText.getMeasuredHeight() : editText.getMeasuredHeight()/2;
            }
            if (secondButtonSizeSpec == null || secondButtonSizeSpec.equals("")) 
            {
                secondButtonSizeSpec = IntegrityChecker.decodeString("");
                secondButtonSizeSpec += densityDpi == 160 ? editText.getMeasuredHeight() : editText.getMeasuredHeight()/2;
            }
            
            setButtonMargins(10, 10);
            setToggleMargins(10, 10);

            // The runnable is posted to contentLayout's message queue with this instance and
            // scale, so it runs after the current call returns, on the UI thread.
            contentLayout.post(new LayoutUpdateRunnable(this, scale));       
        }
        // These steps run even when layoutLocked is set: the button row gets a background
        // resource, a configured background colour is replaced with transparent, the icon is
        // hidden and the inner layout turns horizontal on white.
        buttonLayout.setBackgroundResource(activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), packageName));
        if(backgroundColor != null) rootLayout.setBackgroundColor(Color.TRANSPARENT);
        
        iconLayout.setVisibility(View.GONE);
        
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setBackgroundColor(Color.WHITE);
        
    }
    
    /**
     * Fills in only empty specs, each from a fixed prefix plus height/1.5 pixels converted to dp
     * by NFilterUtils.convertPixelsToDp. Example: height 300 gives 200 px before conversion.
     */
    private void updateSizeSpecs(int height)
    {
        if(buttonSizeSpec == null || buttonSizeSpec.equals("")) 
        {
            buttonSizeSpec = KeypadConfig.decodeString("");
            buttonSizeSpec += (int) NFilterUtils.convertPixelsToDp( (int)(height/1.5), activity.getApplicationContext() );
        }
        if (secondButtonSizeSpec == null || secondButtonSizeSpec.equals("")) 
        {
            secondButtonSizeSpec = IntegrityChecker.decodeString("");
            secondButtonSizeSpec += (int) NFilterUtils.convertPixelsToDp( (int)(height/1.5), activity.getApplicationContext());
        }

    }

    
    /**
     * The same as setButtonMargins, for toggleButton, using secondButtonSizeSpec.
     */
    private void setToggleMargins(int leftMargin, int rightMargin)
    {
        LayoutParams buttonParam = (LayoutParams)toggleButton.getLayoutParams();
        buttonParam.leftMargin = leftMargin;
        buttonParam.rightMargin = rightMargin;
        if(secondButtonSizeSpec != null) 
        {
            NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+secondButtonSizeSpec);
            String[] sizes = secondButtonSizeSpec.split(IntegrityChecker.decodeString(""));
            if(sizes[0] != null && !sizes[0].equals("")) buttonParam.width = (int)NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[0]), activity.getApplicationContext());
            if(sizes[1] != null && !sizes[1].equals("")) buttonParam.height = (int)NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[1]), activity.getApplicationContext());
        }
        toggleButton.setLayoutParams(buttonParam);
    }


    
    /**
     * The height comes from the first that applies: inputSizeSpec (three dp parts: width, height
     * and bottom margin), then fixedHeight, then layout_height. As in the other helpers, -1 keeps
     * the current value, and since ViewGroup.LayoutParams.MATCH_PARENT is also -1, passing it
     * leaves the height as it was.
     */
    private void layoutEditText(EditText editText, int layout_height, int topMargin, int leftMargin, int rightMargin) 
    {           
        LayoutParams editTextParam = (LayoutParams)editText.getLayoutParams();
        editTextParam.topMargin = (topMargin == -1) ? editTextParam.topMargin : topMargin;
        editTextParam.leftMargin = (leftMargin == -1) ? editTextParam.leftMargin : leftMargin;
        editTextParam.rightMargin = (rightMargin == -1) ? editTextParam.rightMargin : rightMargin;
        
        if(this.inputSizeSpec != null)
        {
            NFilterLOG.i(IntegrityChecker.decodeString(""), KeypadConfig.decodeString("")+inputSizeSpec);
            // inputSizeSpec must split into at least three numeric parts, or the indexing or
            // Integer.parseInt throws.
            String[] sizes = inputSizeSpec.split(IntegrityChecker.decodeString(""));
            if(sizes[0] != null) editTextParam.width = (int)NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[0]), activity.getApplicationContext());
            if(sizes[1] != null) editTextParam.height = (int)NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[1]), activity.getApplicationContext());
            if(sizes[2] != null) editTextParam.bottomMargin = (int)NFilterUtils.convertDpToPixel(Integer.parseInt(sizes[2]), activity.getApplicationContext());
        }
        else if(this.fixedHeight != 0) editTextParam.height = this.fixedHeight;
        else editTextParam.height = (layout_height == -1) ? editTextParam.height : layout_height;

        editText.setLayoutParams(editTextParam);
    }
    
    /**
     * Used only in dual mode, where setupViews has assigned secondaryIcon; a null icon would
     * throw.
     */
    private void setIconTopMargin(ImageView icon, int topMargin)
    {
        LayoutParams iconParam = (LayoutParams)icon.getLayoutParams();
        iconParam.topMargin = (topMargin == -1) ? iconParam.topMargin : topMargin;
        icon.setLayoutParams(iconParam);
    }
    
    /**
     * Looks up an image by name in the package. If found, its margins are set on its layout
     * parameters (-1 keeps a side) and it is made visible; if not found, the name is logged.
     */
    private void setImageMargins(String resource, int leftMargin, int rightMargin)
    {
        ImageView imageView = (ImageView)activity.findViewById(activity.getResources().getIdentifier(resource, KeypadConfig.decodeString(""), packageName));
        if(imageView != null)
        {
            LayoutParams imageViewParam = (LayoutParams)imageView.getLayoutParams();
            imageViewParam.leftMargin = (leftMargin == -1) ? imageViewParam.leftMargin : leftMargin;
            imageViewParam.rightMargin = (rightMargin == -1) ? imageViewParam.rightMargin : rightMargin;
            imageView.setVisibility(View.VISIBLE);
        }
        else NFilterLOG.i(IntegrityChecker.decodeString(""), resource+KeypadConfig.decodeString(""));
    }
    
    /**
     * Reads a dimension found by name in another package; getIdentifier returns 0 when no such
     * resource exists, so the result is 0 in that case.
     */
    private int getStatusBarHeight() 
    {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier(KeypadConfig.decodeString(""), IntegrityChecker.decodeString(""), KeypadConfig.decodeString(""));
        if (resourceId > 0) 
        {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    /**
     * Unless locked, and only for one tag value, pulls the inner layout up to a top margin of 2;
     * the message gravity is set whether or not the layout is locked.
     */
    public void collapse()
    {
        if(messageView != null) messageView.setGravity(8);
        if(!layoutLocked && keyTag.equals(IntegrityChecker.decodeString("")))
        {
            LayoutParams innerParam = (LayoutParams)innerLayout.getLayoutParams();
            innerParam.topMargin = 2;
            innerLayout.setLayoutParams(innerParam);
        }
    }
}
