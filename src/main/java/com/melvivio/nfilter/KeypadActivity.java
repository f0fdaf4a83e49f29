/*
 * Core of a keypad that draws in either a host Activity or an anchor ViewGroup; init chooses once
 * from the settings, and every view lookup then follows that choice. init copies the settings into
 * fields and creates the listener list and the InputHandler. validate then checks permissions and
 * gives a LogMessageResolver a session key. Failures go through notifyResult, which either ends
 * the Activity with a result code or tells each registered listener and posts a HideViewRunnable.
 * Height helpers size key rows from the screen, clipboard helpers read the first clip as text, and
 * release nulls most fields.
 */
package com.melvivio.nfilter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.command.view.NFilterOnClickListener;
import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class KeypadActivity implements MessageHandler {
	public final int FLAG_DEFAULT = 0;
	public Context context = null;
	public Activity activity = null;
	/**
	 * Key buttons; KeyTouchListener2 indexes this array with random values from 0 to 9.
	 */
	public ImageButton[] buttons = null;
	public String packageName = null;
	public Resources resources = null;
	public KeypadConfig settings = null;
	/**
	 * These flags are filled from KeypadConfig in init; check the assignments there for which
	 * getter feeds each one.
	 */
	public boolean secureInput = false;
	public boolean heightEnabled = true;
	public boolean visibleFlag = true;
	public boolean autoHeight = true;
	public int rowHeight = 0;
	public int rowMargin = 0;
	public boolean roundKeys = false;
	public AlertDialog alertDialog = null;
	public String defaultText = null;
	/**
	 * Two-element defaults that init replaces with the settings' arrays.
	 */
	public String[] inputValues = new String[2];
	public String[] inputNames = new String[2];
	public ViewGroup rootView = null;
	/**
	 * True routes view lookups and results through the host Activity, false through the anchor
	 * ViewGroup held in rootView.
	 */
	public boolean usesActivity = true;
	public LogMessageResolver validator = null;
	public InputHandler renderer = null;

	/**
	 * Delegates with an empty package name, which init replaces with the context's own package.
	 */
	public KeypadActivity(Context context, KeypadConfig settings) {
		this(context, "", settings);
	}

	public KeypadActivity(Context context, String packageName,
			KeypadConfig settings) {
		this.init(context, packageName, settings);
	}

	/**
	 * Must run before any other method, since it sets the context, the lookup root, the listener
	 * Vector and the renderer. With an editable config the context must be an Activity; otherwise
	 * the anchor view must be a ViewGroup. Either cast throws ClassCastException on a mismatch.
	 */
	public void init(Context context, String packageName, KeypadConfig settings) {
		String resPackage;
		this.context = context;
		if (settings.isEditable()) {
			this.activity = ((Activity) context);
			this.usesActivity = true;
			this.rootView = null;
		} else {
			this.usesActivity = false;
			this.activity = null;
			this.rootView = ((ViewGroup) settings.getAnchorView());
		}
		// an empty package name falls back to the context's own package
		if (packageName.equals(""))
			resPackage = context.getPackageName();
		else
			resPackage = packageName;
		this.packageName = resPackage;
		this.resources = context.getResources();
		this.settings = settings;
		// A new Vector here drops any listeners added before a repeated init.
		this.listeners = new Vector();

		this.secureInput = settings.isCapsLock();
		this.heightEnabled = settings.isVibrate();
		this.visibleFlag = settings.isSoundOn();

		this.autoHeight = settings.isShowPreview();
		this.enabledFlag = settings.isHighlight();

		this.rowHeight = settings.getSelectedIndex();
		this.rowMargin = settings.getPressedIndex();

		this.roundKeys = settings.isFlagged();
		this.labelMap = settings.getKeyMap();
		this.defaultText = settings.getCookie();

		this.inputValues = settings.getWords();
		this.inputNames = settings.getChoices();

		// handleMessage forwards to this renderer, and release shuts it down.
		this.renderer = new InputHandler(this);

		// Debug-only dump of the settings. The two byte-array conversions are wrapped on their own
		// because new String throws on a null array.
		if (NFilterLOG.debug) {
			try {
				NFilterLOG.log(KeypadConfig.decodeString(""),
						NFilterTO.decode("") + new String(settings.getKeyData()));
			} catch (Exception e) {
			}
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + settings.getTimestamp());
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + settings.getMaxLength());
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + settings.getMode());
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + settings.isVisible());
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + settings.getTitle());
			try {
				NFilterLOG.log(KeypadConfig.decodeString(""), NFilterTO
						.decode("") + new String(settings.getEncryptedKey()));
			} catch (Exception e) {
			}
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + settings.isRepeating());
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + this.heightEnabled);
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + this.secureInput);
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + this.visibleFlag);
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + this.rowHeight);
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + this.rowMargin);
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + this.roundKeys);
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + settings.getSuffix());
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode("") + settings.getScale());
		}
	}

	/**
	 * Encrypts source with the shared CryptoUtils instance and returns the result string's bytes
	 * in the platform default charset.
	 */
	public byte[] encode(String source) {
		return CryptoUtils.getInstance().encryptWithKeys(
				KeypadConfig
						.decodeString(""),
				source).getBytes();
	}

	/**
	 * Appends one listener per call: the settings' listener if set, otherwise the context itself,
	 * which must then implement NFilterOnClickListener. A failed cast is only logged and leaves
	 * callback and the list unchanged. Calling this twice adds the same listener twice, so
	 * notifyResult would notify it twice.
	 */
	public void addListener() {
		try {
			if (this.settings.getClickListener() == null)
				this.callback = ((NFilterOnClickListener) this.context);
			else {
				this.callback = this.settings.getClickListener();
			}
			this.listeners.addElement(this.callback);
		} catch (ClassCastException e) {
			NFilterLOG.log(KeypadConfig.decodeString(""),
					NFilterTO.decode(
							""));
		}
	}

	/**
	 * Returns true only after the validator holds a session key and has refreshed its blocks. A
	 * non-empty title asks the validator for a key; an empty title needs a non-empty encrypted key
	 * from the settings. Each failure shows a dialog when auto-repeat is on, or else reports 990
	 * through notifyResult, and returns false.
	 */
	public boolean validate() {
		if (!checkPermission()) {
			return false;
		}
		if (this.usesActivity) {
			// Without an Activity the validator is built with null.
			this.validator = new LogMessageResolver(this.activity);
		} else {
			this.validator = new LogMessageResolver(null);
		}
		String tagName = this.settings.getTitle();
		boolean repeat = this.settings.isAutoRepeat();
		try {
			if (!tagName.equals(""))

			{
				if (!this.validator.requestSessionKey(tagName)) {
					if (repeat) {
						this.alertDialog = createDialog(
								KeypadConfig.decodeString(
										""),
								NFilterTO.decode(
										""));
						this.alertDialog.show();
						return false;
					}
					notifyResult(990);
					return false;
				}
				this.validator.refreshBlocks();
			} else {
				// An empty encrypted key still loads a session key and refreshes blocks, but then
				// logs and takes the failure path.
				if (this.settings.getEncryptedKey().length <= 0) {
					this.validator.loadSessionKey();
					this.validator.refreshBlocks();
					Log.e(KeypadConfig.decodeString(""),
							NFilterTO.decode(
									""));
					if (repeat) {
						this.alertDialog = createDialog(
								KeypadConfig.decodeString(
										""),
								NFilterTO.decode(
										""));
						this.alertDialog.show();
						return false;
					}
					notifyResult(990);
					return false;
				}
				this.validator.setSessionKey(new String(this.settings.getEncryptedKey()));
				this.validator.refreshBlocks();
			}
		} catch (NullPointerException e) {
			Log.e(KeypadConfig.decodeString(""), NFilterTO
					.decode(""));
			if (repeat) {
				this.alertDialog = createDialog(
						KeypadConfig.decodeString(""),
						NFilterTO.decode(
								""));
				this.alertDialog.show();
				return false;
			}
			notifyResult(990);
			return false;
		}
		return true;
	}

	/**
	 * Looks up a RelativeLayout by resource name in the current root. Its parent must be a
	 * LinearLayout, because the params are cast to LinearLayout.LayoutParams. Returns the raw
	 * params height, which can be a negative MATCH_PARENT or WRAP_CONTENT constant, or 0 when
	 * heightEnabled is false.
	 */
	public int getViewHeight(String id) {
		RelativeLayout layout = null;
		if (this.usesActivity)
			layout = (RelativeLayout) this.activity.findViewById(this.resources.getIdentifier(id,
					KeypadConfig.decodeString(""), this.packageName));
		else {
			layout = (RelativeLayout) this.rootView
					.findViewById(this.resources.getIdentifier(id, NFilterTO.decode(""), this.packageName));
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		if (this.heightEnabled) {
			return layoutParams.height;
		}
		return 0;
	}

	/**
	 * The layout and lifecycle hooks here do nothing, and needsRefresh always answers false.
	 */
	public void onLayout(ScreenLayoutHelper layoutHelper) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public boolean needsRefresh(ScreenLayoutHelper currentLayout) {
		return false;
	}

	public void onClose() {
	}

	public void onDestroy() {
	}

	// hands a focus code to the keypad's own listeners
	public void onFocus(long focus) {
	}

	/**
	 * Static entry that routes a focus code to onFocus, which does nothing in this class.
	 */
	public static void notifyListeners(KeypadActivity keypad, long focus) {
		keypad.onFocus(focus);
	}

	/**
	 * Same as release.
	 */
	public void destroy() {
		release();
	}

	/**
	 * Row height for count rows. rowHeight is clamped to the screen height minus scale and
	 * rowMargin when it would not fit, then split evenly. Example: rowHeight 1200, screen 1000,
	 * scale 100 and rowMargin 50 give 850; with count 4 plus one extra row, that is 850 / 5 = 170.
	 * Integer division truncates, and count must be non-zero whenever the height is used.
	 */
	public int computeHeightLogged(ScreenLayoutHelper layoutHelper, int count, int scale) {
		int height = this.rowHeight;
		NFilterLOG.log(NFilterTO.decode(""),
				KeypadConfig.decodeString("") + this.rowHeight);

		if (height >= layoutHelper.getHeight()) {
			height = layoutHelper.getHeight() - scale - this.rowMargin;
		}
		// When heightEnabled is set and the hint differs from the decoded constant, one more row
		// is reserved.
		if ((this.heightEnabled) && (!this.settings.getHint().equals(NFilterTO
				.decode("")))) {
			count++;
		}
		int itemNum;
		// a fixed row height is only split evenly in orientation 1
		if ((height != 0) && (layoutHelper.orientation == 1))
			itemNum = height / count;
		else {
			// A zero height or any orientation other than 1 falls back to the helper's item size
			// minus the settings delay.
			itemNum = layoutHelper.getItemSize() - this.settings.getDelay();
		}
		NFilterLOG.log(KeypadConfig.decodeString(""),
				NFilterTO.decode(
						"") + scale);
		NFilterLOG.log(KeypadConfig.decodeString(""),
				NFilterTO.decode(
						"") + count);
		NFilterLOG.log(KeypadConfig.decodeString(""),
				NFilterTO.decode(
						"") + itemNum);
		return itemNum;
	}

	/**
	 * Same clamp as computeHeightLogged, but with no extra row and no orientation check. Example:
	 * rowHeight 600 on a 1000-pixel screen with count 4 gives 150 per row.
	 */
	public int computeHeight(ScreenLayoutHelper layoutHelper, int count, int scale) {
		int height = this.rowHeight;
		if (height >= layoutHelper.getHeight()) {
			height = layoutHelper.getHeight() - scale - this.rowMargin;
		}

		int itemNum;
		if (height != 0)
			itemNum = height / count;
		else {
			itemNum = layoutHelper.getItemSize() - this.settings.getDelay();
		}
		return itemNum;
	}

	/**
	 * Order matters here: the click listener is cleared through settings before settings is
	 * nulled, and renderer must still hold the handler from init. Afterwards context, settings,
	 * renderer and listeners are null, so methods that use them throw NullPointerException until
	 * init runs again.
	 */
	public void release() {
		this.context = null;
		this.resources = null;
		this.activity = null;
		this.settings.clearClickListener();
		this.settings = null;
		if (this.validator != null) {
			this.validator.release();
		}
		this.validator = null;
		this.renderer.shutdown();
		this.renderer = null;

		this.listeners.removeAllElements();
		this.listeners = null;
		this.alertDialog = null;
	}

	/**
	 * Turns one clip item into text. It tries the item's text first, then its URI, then its
	 * Intent, and returns an empty string when the item has none of these.
	 */
	@SuppressLint("NewApi")
	public CharSequence readClipItem(Context context, ClipData.Item item) {
		CharSequence text = item.getText();
		if (text != null) {
			return text;
		}
		Uri uri = item.getUri();
		if (uri != null) {
			FileInputStream input = null;
			try {
				// The URI is opened as a typed stream and read in chunks of 8192 chars. A missing
				// file falls through to returning the URI string; any other read error is logged
				// and its message is returned instead of content.
				AssetFileDescriptor fd = context.getContentResolver()
						.openTypedAssetFileDescriptor(uri, KeypadConfig.decodeString(
								""),
								null);
				input = fd.createInputStream();

				InputStreamReader inputStr = new InputStreamReader(input,
						NFilterTO.decode(""));
				StringBuilder sb = new StringBuilder(128);
				char[] buf = new char[8192];
				int cnt;
				while ((cnt = inputStr.read(buf)) > 0) {
					sb.append(buf, 0, cnt);
				}
				return sb.toString();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {
				Log.w(KeypadConfig.decodeString(""),
						NFilterTO.decode(""), e);

				return e.toString();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
			return uri.toString();
		}
		Intent intent = item.getIntent();
		if (intent != null) {
			// Falls back to the intent's URI form.
			return intent.toUri(1);
		}
		return "";
	}

	@SuppressLint("NewApi")
	public String readClipboard(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(NFilterTO.decode(""));
		context.getContentResolver();
		ClipData clip = clipboard.getPrimaryClip();
		if (clip != null) {
			ClipData.Item item = clip.getItemAt(0);

			item.getUri();
			CharSequence text = readClipItem(context, item);
			return text.toString();
		}
		return "";
	}

	@SuppressLint("NewApi")
	public void recycleView(View view) throws Exception {
		view.setOnClickListener(null);
		view.setOnTouchListener(null);
		view.setOnLongClickListener(null);
		view.setAnimation(null);
		if (view.getDrawingCache() != null) {
			view.destroyDrawingCache();
			view.getDrawingCache().recycle();
		}
		if (((ImageButton) view).getDrawable() != null) {
			((ImageButton) view).getDrawable().setCallback(null);
		}
		if (((ImageButton) view).getBackground() != null) {
			((ImageButton) view).getBackground().setCallback(null);
			if ((view.getBackground() instanceof BitmapDrawable)) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getBackground();
				if (bitmapDrawable.getBitmap() != null) {
					bitmapDrawable.getBitmap().recycle();
				}
			}
			((ImageButton) view).setBackgroundResource(0);
			((ImageButton) view).setBackground(null);
			if ((view.getParent() instanceof ViewGroup))
				((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Sums the top and bottom margins of the LinearLayout whose name is a fixed prefix plus
	 * parent. For example, topMargin 8 and bottomMargin 12 give 20.
	 */
	public int getMarginSum(String parent) {
		String pName = NFilterTO.decode("") + parent;

		LinearLayout innerLayout = null;
		if (this.usesActivity)
			innerLayout = (LinearLayout) this.activity.findViewById(this.resources.getIdentifier(pName,
					KeypadConfig.decodeString(""), this.packageName));
		else {
			innerLayout = (LinearLayout) this.rootView
					.findViewById(this.resources.getIdentifier(pName, NFilterTO.decode(""), this.packageName));
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();

		return lp.bottomMargin + lp.topMargin;
	}

	// keeps only the digit characters of the input, as bytes
	public byte[] digitsToBytes(String input) {
		// Example: "a1-2b" keeps '1' and '2', giving bytes 49 and 50. Character.isDigit also
		// accepts non-ASCII digits, and the byte cast keeps only their low eight bits.
		try {
			byte[] output = "".getBytes(NFilterTO.decode(""));

			List<Byte> charList = new ArrayList();
			// Null or empty input returns the empty array built just above.
			if ((input == null) || (input.length() == 0))
				return output;
			char[] inputChars = input.toCharArray();

			for (char c : inputChars) {
				if (Character.isDigit(c)) {

					charList.add(Byte.valueOf((byte) c));
				}
			}
			Byte[] byteValues = new Byte[charList.size()];
			byteValues = charList.toArray(byteValues);

			// Any failure, such as an unsupported charset name, leads to an empty array in the
			// default charset.
			output = unboxBytes(byteValues);

			return output;
		} catch (Exception e) {
		}
		return "".getBytes();
	}

	/**
	 * Copies the boxed bytes in order; a null element would throw, and digitsToBytes never adds
	 * one.
	 */
	private byte[] unboxBytes(Byte[] input) {
		int cnt = 0;

		byte[] output = new byte[input.length];
		for (Byte b : input) {
			output[(cnt++)] = b.byteValue();
		}
		return output;
	}

	/**
	 * The hint picks one of two ways to report a code. In the first, the Activity gets the code as
	 * an extra with result 0 (RESULT_CANCELED) and finishes. In the second, each listener gets its
	 * own NFilterTO carrying the code, and then a HideViewRunnable is posted to the anchor view. A
	 * hint that matches neither constant reports nothing.
	 */
	public void notifyResult(int code) {
		if (this.settings.getHint().equals(KeypadConfig.decodeString(""))) {
			Intent i = new Intent();
			i.putExtra(NFilterTO.decode(""), code);
			this.activity.setResult(0, i);
			this.activity.finish();
			// activity is nulled after finish, so later code that uses it would throw.
			this.activity = null;
		} else if (this.settings.getHint().equals(KeypadConfig.decodeString(""))) {
			int size = this.listeners.size();
			for (int i = 0; i < size; i++) {
				NFilterTO data = new NFilterTO();
				data.setErrorCode(code);
				NFilterOnClickListener listener = this.listeners
						.elementAt(i);

				listener.onNFilterClick(data);
			}

			this.settings.getAnchorView().post(new HideViewRunnable(this));
		}
	}

	/**
	 * Builds the dialog but does not show it; callers store it in alertDialog and call show(). The
	 * positive button gets a DialogConfirmListener bound to this keypad.
	 */
	private AlertDialog createDialog(String title, String message) {
		AlertDialog localAlertDialog = new AlertDialog.Builder(this.context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(
						KeypadConfig.decodeString(""),
						new DialogConfirmListener(this))
				.create();

		return localAlertDialog;
	}

	// random value in [0, count) that differs from selectedIndex
	public int randomExcept(int count, int selectedIndex) {
		// Draws until the value differs from selectedIndex. So count must be at least 2 when
		// selectedIndex is in range, or the loop never ends, and a count of 0 or less makes
		// nextInt throw. Example: count 10 with selectedIndex 3 returns any value from 0 to 9
		// except 3.
		Random rand = new SecureRandom();
		int generated;
		do
			generated = rand.nextInt(count);
		while (generated == selectedIndex);
		return generated;
	}

	/**
	 * Returns 0 without a lookup for a null or empty name; getIdentifier also returns 0 when
	 * nothing matches.
	 */
	public int getResourceId(String name, ResourceIds type) {
		int resid = 0;
		if ((name != null) && (!name.equals("")))
			resid = this.resources.getIdentifier(name, type.resourceType(), this.packageName);
		return resid;
	}

	public View findViewById(int resId) {
		if (this.usesActivity) {
			return this.activity.findViewById(resId);
		}
		return this.rootView.findViewById(resId);
	}

	public View findViewByName(String id) {
		if (this.usesActivity) {
			return this.activity.findViewById(getResourceId(id, ResourceIds.ID));
		}
		return this.rootView.findViewById(getResourceId(id, ResourceIds.ID));
	}

	/**
	 * Fails only when the first permission is not granted (nonzero) and the second is denied (-1),
	 * so either one is enough. On failure it reports 985 through notifyResult before returning
	 * false.
	 */
	public boolean checkPermission() {
		if ((this.context.checkCallingOrSelfPermission(NFilterTO.decode("")) != 0)
				&& (this.context.checkCallingOrSelfPermission(KeypadConfig.decodeString("")) == -1)) {
			notifyResult(985);
			return false;
		}
		return true;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			onPause();
			this.renderer.sendEmptyMessage(0);
		}
	}

	/**
	 * Created in init, appended by addListener, walked by notifyResult, and emptied and nulled by
	 * release.
	 */
	public Vector<NFilterOnClickListener> listeners = null;
	/**
	 * The listener most recently accepted by addListener.
	 */
	public NFilterOnClickListener callback = null;

	public boolean enabledFlag = true;

	/**
	 * Key labels copied from the settings' key map in init.
	 */
	public HashMap<Integer, String> labelMap = null;
}
