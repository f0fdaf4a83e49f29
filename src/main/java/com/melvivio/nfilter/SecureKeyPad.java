/*
 * A ten-key numeric secure keypad built on KeypadActivity. needsRefresh finds the anchor container
 * and positions it. It sizes the function buttons through layoutButtons and setupButtons, then
 * asks the validator for a random key order that setKeyOrder binds to the digit buttons. Typed
 * input is kept in the digits and digitCodes arrays, sized by the configured maximum length, with
 * inputLength as the count; static accessors let the click-listener classes read and change this
 * state. Each change ends in notifyListeners, which builds one NFilterTO per registered listener
 * carrying the encrypted data, length and dummy text.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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

/**
 * 숫자 보안키패드
 *
 */
public class SecureKeyPad extends KeypadActivity{
	
	/**
	 * 입력된 키의 암호화된 데이터 저장용 
	 */
	private	byte[]			digitCodes	= null;
	
	/**
	 * 입력된 키의 값.
	 */
	private String[]		digits		= null;
	
	/**
	 * 버튼의 갯수
	 */
	private final int buttonCount = 10;
	
	/**
	 * 현재 키를 누른 갯수
	 */
	private int				inputLength = 0;
	
	/**
	 * 키의 최대 수
	 */
	private	int				maxLength = 64;

	/**
	 * 버튼의 높이
	 */
	private int				buttonHeight	= 50;
	
	/**
	 * 버튼들의 레이아웃 인자
	 */
	private LinearLayout.LayoutParams layoutParams = null;

	/**
	 * 버튼들의 부모(보안 키패드의 root)
	 */
	private ViewGroup container;
	
	private int	padSize;

	/**
	 * 더미 텍스트
	 */
	private	String[]		dummyWords		= new String[] {
			StringDecoder.decode(""), KeypadConfig.decodeString(""), 
			StringDecoder.decode(""), KeypadConfig.decodeString(""), 
			StringDecoder.decode(""), KeypadConfig.decodeString(""), 
			StringDecoder.decode(""), KeypadConfig.decodeString(""), 
			StringDecoder.decode(""), KeypadConfig.decodeString("") 
		};
	
	/**
	 * 버튼 높이 계산에 넘기는 인덱스
	 */
	private int keyIndex = 0;
	
	/**
	 * Pause 발생 여부
	 */
	private boolean deleting = false;
	
	/**
	 * 이 변수가 true가 되면 PlainNormalData도 함께 전달한다.
	 */
	private boolean	secureMode = false;

	private String encodedKey = NFilterUtils.getInstance().base64Encode(StringDecoder.decode("").getBytes());

	private ImageButton clearButton = null;

	private ImageButton doneButton = null;

	/**
	 * <code>SecureKeyPad</code> 생성자.
	 * 
	 * @param activity - 보안 키패드 객체를 포함하는 Context
	 * @param settings - 키패드 설정
	 */
	public SecureKeyPad(Context activity, KeypadConfig settings) {
		// Both input arrays get one slot per allowed key, and the ten button slots start empty
		// until bindKeys looks up each view. This constructor leaves secureMode false, so plain
		// normal data is never attached.
		super(activity, settings);

		int keyLayout = settings.getMaxLength();
		this.maxLength = keyLayout;

		super.buttons = new NFilterButton[buttonCount];
		this.digits = new String[keyLayout];
		this.digitCodes = new byte[keyLayout];
	}

	public SecureKeyPad(Context screen, String layoutXml, KeypadConfig settings) {
		super(screen, layoutXml, settings);

		int keyLayout = settings.getMaxLength();
		this.maxLength = keyLayout;

		super.buttons = new NFilterButton[buttonCount];
		this.digits = new String[keyLayout];
		this.digitCodes = new byte[keyLayout];

		// secureMode is set only by this constructor and decides whether notifyListeners also
		// sends plain normal data.
		this.secureMode = settings.isVisible();
	}

	public static int increaseLength(SecureKeyPad keyPad)
	{
		// Post-increment: with inputLength 3, the method returns 3 and leaves 4, so the returned
		// value is the index of the slot just claimed.
		return keyPad.inputLength++;
	}

	/**
	 * 버튼들에 대해 setOnClickListenr를 각각 달아주고, 높이를 설정한다.
	 *
	 */
	private void setupButtons() {

		// Resource ids are looked up by decoded names in packageName. container must already be
		// set by needsRefresh, or findViewById fails.
		doneButton = (ImageButton) container.findViewById(
				resources.getIdentifier(KeypadConfig.decodeString(""), 
				StringDecoder.decode(""), packageName));
		doneButton.setContentDescription(KeypadConfig.decodeString(""));

		// 직접 버튼의 세로 길이를 지정 해 주도록 한다.
		this.layoutParams = (LinearLayout.LayoutParams)doneButton.getLayoutParams();
		// Forces the button's height to buttonHeight, which needsRefresh computes before calling
		// this method.
		this.layoutParams.height = this.buttonHeight;
		doneButton.setLayoutParams(layoutParams);

		doneButton.setOnClickListener(new ActionClickListener2(this));

		doneButton.setOnLongClickListener(new LongClickRestartListener(this));

		doneButton.setOnTouchListener(new SlideCancelTouchListener(this));
		
		// The clear button gets the same fixed height and a SwitchClickListener2, but no
		// long-click or touch handler.
		clearButton = (ImageButton) container.findViewById(
				resources.getIdentifier(StringDecoder.decode(""), 
				KeypadConfig.decodeString(""), packageName));
		
		clearButton.setContentDescription(StringDecoder.decode(""));

		this.layoutParams = (LinearLayout.LayoutParams)clearButton.getLayoutParams();
		this.layoutParams.height = this.buttonHeight;
		clearButton.setLayoutParams(this.layoutParams);

		clearButton.setOnClickListener(new SwitchClickListener2(SecureKeyPad.this));

	}

	/**
	 * 기존의 입력값 초기화.
	 */
	@Override
	public void onResume() {
		// Replacing both arrays and zeroing the count discards all earlier input without notifying
		// listeners.
		int keyLayout = this.maxLength;
		
		this.digits = new String[keyLayout];
		this.digitCodes = new byte[keyLayout];
		
		this.inputLength = 0;
	}

	/**
	 * 마지막 입력값을 지우고 키버퍼를 다시 만든다.
	 */
	@Override
	public void onPause()
	{
		// 입력된 값이 없는 경우
		if (inputLength - 1 == -1)
		{
			// Even with no input, listeners are told, so they receive a zero-length state.
			this.notifyListeners(0L);
			return;
		}
		
		// Removes the last typed key; -1 marks an empty code slot, the same marker setKeyOrder
		// writes.
		digits[inputLength - 1] = null;
		digitCodes[inputLength - 1] = -1;
		
		if(inputLength > 0)
		{
			inputLength --;
		}
		
		// The deleting flag is set only when a key count is configured, and notifyListeners passes
		// it on as the pause flag.
		if(this.settings.getKeyCount() != 0) this.deleting = true;

		// 현재까지 만들어진 키버퍼를 조사한다.
		String keyBuffer = "";
		// Rebuilds the remaining input as a string; for example, digits "1","2","3" with the "3"
		// removed give "12".
		int i = 0;
		
		while(i < inputLength)
		{
			if(!digits[i].equals(null))
			{
				keyBuffer = keyBuffer + digits[i];
			}
			else
			{
				NFilterLOG.i(KeypadConfig.decodeString(""), StringDecoder.decode(""));
			}

			i++;
		}

		// The store is reset and the mask is replaced with the rebuilt digits, so the dummy that
		// notifyListeners derives from the mask matches what is left.
		this.validator.resetStore();
		this.settings.setMask(keyBuffer.getBytes());

		this.notifyListeners(0L);
		
	}

	@Override
	public boolean needsRefresh(ScreenLayoutHelper screenInfo) {
		// Returns false, with no layout done, when validation fails or no anchor view exists; it
		// returns true only after the full setup below.
		if(!this.validate())
			return false;

		container = (ViewGroup) this.settings.getAnchorView();
		if (container == null)
		{
			NFilterLOG.i((this.getClass().getName()+ StringDecoder.decode("")), KeypadConfig.decodeString(""));
			return false;
		}
		
		if(this.settings.isInitialized())
		{
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
			
			NFilterLOG.i(this.getClass().getName()+ StringDecoder.decode(""), KeypadConfig.decodeString("") + params.topMargin);
			NFilterLOG.i(this.getClass().getName()+ StringDecoder.decode(""), KeypadConfig.decodeString("") + screenInfo.getHeight());
			
			// Moves the container up by the whole screen height; a height of 800 gives a top
			// margin of -800.
			params.topMargin = -screenInfo.getHeight();
			container.setLayoutParams(params);
		}
		
    	// Without secure input, the container neither takes clicks nor draws a background.
    	if(!this.secureInput)
    	{
			container.setClickable(false);
			if(!this.secureInput) container.setBackgroundColor(Color.TRANSPARENT);
		}

		// Tapping the container hides the panel only when secure input and round keys are both on.
		if(this.secureInput && roundKeys)
		{
			container.setOnClickListener(new HideViewClickListener2(this));
		}
		
		// A nonzero width in settings overrides the screen's item size as the height of every
		// button.
		this.buttonHeight = settings.getWidth()==0 ?
				screenInfo.getItemSize():
				settings.getWidth();

		// Order matters here: the buttons are sized first, and the key order is bound last.
		// setKeyOrder with resetAll true clears any typed input on every refresh.
		this.layoutButtons(screenInfo);
		this.setupButtons();

		// Random order
		this.setKeyOrder(shuffleKeys(), true);

		return true;
	}
	
	private void layoutButtons(ScreenLayoutHelper screen) {
		Resources res = resources;
		String pkg = packageName;
		// Button width is the span minus its integer half, which rounds up; a span of 101 gives
		// 101 - 50 = 51.
		int layoutHeight = screen.getSpan();
		int btnHeight = settings.getWidth()==0 ?
				this.computeHeight(screen, 5, this.keyIndex):
				settings.getWidth();
		
		int btnWidth = layoutHeight - (layoutHeight/2);
		// Removes 10 from the height; a configured width of 60 gives buttons 50 high.
		btnHeight -= 10;
		
		ViewGroup view = (ViewGroup) container.findViewById(res.getIdentifier(KeypadConfig.decodeString(""), StringDecoder.decode(""), pkg));
		
		// When heightEnabled is false, the row is hidden and its three buttons get neither
		// listeners nor sizes.
		if(!heightEnabled)
		{
			view.setVisibility(View.GONE);

			return;
		}
		else if(!this.settings.isActive())
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
			// Row height is the last-key setting when nonzero; otherwise it is btnHeight + 10, the
			// height before the subtraction above.
			params.height = settings.getLastKey()==0?btnHeight+10:settings.getLastKey();
			view.setLayoutParams(params);
		}

		ImageButton footView;
		
		footView = (ImageButton)container.findViewById(res.getIdentifier(KeypadConfig.decodeString(""), StringDecoder.decode(""), pkg));
		
		footView.setOnClickListener(new SwitchClickListener(this));
		
		if(this.settings.getDescription() == null)
		{
			sizeButton(footView, btnWidth, btnHeight);
		}
		else
		{
			// The description must hold two integers split by the decoded separator, width first
			// and height second. A non-number throws NumberFormatException, and a single part
			// throws ArrayIndexOutOfBoundsException.
			String[] foot = this.settings.getDescription().split(KeypadConfig.decodeString(""));
			sizeButton(footView, Integer.parseInt(foot[0]), Integer.parseInt(foot[1]));
		}

		ImageButton resizeView = (ImageButton)container.findViewById(res.getIdentifier(StringDecoder.decode(""), KeypadConfig.decodeString(""), pkg));
		
		resizeView.setOnClickListener(new ShowPanelClickListener(this));

		if(this.settings.getPattern() == null)
		{
			sizeButton(resizeView, btnWidth, btnHeight);
		}
		else
		{
			// The pattern setting, when present, gives this button's width and height in the same
			// two-part form.
			String[] resize = this.settings.getPattern().split(StringDecoder.decode(""));
			sizeButton(resizeView, Integer.parseInt(resize[0]), Integer.parseInt(resize[1]));
		}

		ImageButton closeView;

		closeView = (ImageButton)container.findViewById(res.getIdentifier(KeypadConfig.decodeString(""), StringDecoder.decode(""), pkg));
		
		closeView.setOnClickListener(new SwitchClickListener2(this));
		
		if(this.settings.getFallback() == null)
		{
			sizeButton(closeView, btnWidth, btnHeight);
		}
		else 
		{
			// The fallback setting sizes the close button in the same way. Otherwise it shares the
			// computed default size.
			String[] close = this.settings.getFallback().split(KeypadConfig.decodeString(""));
			sizeButton(closeView, Integer.parseInt(close[0]), Integer.parseInt(close[1]));
		}
	}

	@Override
	public void onLayout(ScreenLayoutHelper screen) {
		// The boolean result is dropped, so a failed refresh during layout is not reported.
		this.needsRefresh(screen);
	}

	/**
	 * Static accessors that let the listener classes read and change the keypad's private input
	 * state.
	 */
	public static int getInputLength(SecureKeyPad keyPad)
	{
		return keyPad.inputLength;
	}
	
	public static ViewGroup getContainer(SecureKeyPad keyPad)
	{
		return keyPad.container;
	}
	
	public static void notifys(SecureKeyPad keyPad, long focus)
	{
		keyPad.notifyListeners(focus);
	}
	
	public static void setOrder(SecureKeyPad keyPad, int[] order, boolean resetAll)
	{
		keyPad.setKeyOrder(order, resetAll);
	}
	
	public static boolean setDel(SecureKeyPad keyPad, boolean deleting)
	{
		keyPad.deleting = deleting;
		// Returns the value just stored.
		return deleting;
	}
	
	public static byte[] getDigitCodes(SecureKeyPad keyPad)
	{
		return keyPad.digitCodes;
	}
	
	public static int[] shuffle(SecureKeyPad keyPad)
	{
		return keyPad.shuffleKeys();
	}

	/**
	 * 리스너 리소스 해제
	 *
	 */
	@Override
	public void destroy() {
		// clear 버튼 해제
		this.clearButton.setImageDrawable(null);
		// clearButton and doneButton are assigned only in setupButtons, so destroy expects a
		// successful needsRefresh to have run first.
		this.clearButton.setBackgroundDrawable(null);

		// done 버튼 해제
		doneButton.setImageDrawable(null);
		doneButton.setBackgroundDrawable(null);

		// 키패드에서 사용하던 버튼들 자원해제
		int length = buttons.length;
		int i;
		for(i=0; i<length; i++) {
			// Each of the ten slots is filled in bindKeys, which destroy relies on here.
			buttons[i].setImageDrawable(null);
			buttons[i].setBackgroundDrawable(null);
		}
	}
	
	public static String[] getDigits(SecureKeyPad keyPad)
	{
		return keyPad.digits;
	}

	/**
	 * 버튼들의 사이즈를 조정한다.
	 *
	 * @param key
	 * @param width
	 * @param height
	 */
    private void sizeButton(ImageButton key, int width, int height) {
    	// Does nothing while settings are active. Otherwise, the button's layout params must be
    	// RelativeLayout params for the cast to work.
    	if(this.settings.isActive()) return;
    	
    	RelativeLayout.LayoutParams customs = (RelativeLayout.LayoutParams)key.getLayoutParams();

    	customs.width = width;
    	customs.height = height;
    	key.setLayoutParams(customs);
	}

	/**
	 * 버튼들의 이미지를 키값에 해당하는 이미지로 교체한다.
	 *
	 * @param keyIndexes 각 버튼에 배치할 키 값
	 */
	private void bindKeys(int[] keyIndexes) {

		NFilterLOG.i(KeypadConfig.decodeString(""), StringDecoder.decode(""));
		// The image name is this prefix plus the key value, so key 7 looks up prefix + "7".
		String dig = KeypadConfig.decodeString("");

		int i = 0;
		while(i < this.buttonCount) {
			int key = keyIndexes[i];
			// make dynamic resource ID of the image
			int imageResID = resources.getIdentifier(dig + key, StringDecoder.decode(""), packageName);

			// Slots whose key has no matching image are skipped entirely: they get no size, tag or
			// listener.
			if(imageResID <= 0) {
				NFilterLOG.i(KeypadConfig.decodeString(""), StringDecoder.decode("") + dig + key);
			}
			else
			{
				// Buttons are found lazily by a prefix plus the one-based slot number, so slot 0
				// uses prefix + "1". They are cached in buttons for later calls.
				if(buttons[i] == null)
				{
					int idResc = resources.getIdentifier(KeypadConfig.decodeString("") + (i+1), StringDecoder.decode(""), packageName);
					
					buttons[i] = (NFilterButton) (container.findViewById(idResc));
				}
				
				if(buttons[i] == null)
				{
					NFilterLOG.i(KeypadConfig.decodeString(""), StringDecoder.decode(""));
				}
				
				this.layoutParams = (LinearLayout.LayoutParams)this.buttons[i].getLayoutParams();
				this.layoutParams.height = this.buttonHeight;
				this.buttons[i].setLayoutParams(layoutParams);

				// The tag holds the slot index, and the content description holds the key value
				// shown in that slot.
				this.buttons[i].setTag(i);
				NFilterLOG.i(KeypadConfig.decodeString(""), StringDecoder.decode("") + i);

				buttons[i].setContentDescription(String.valueOf(keyIndexes[i]));
				
				// Every button gets its own listener, but all of them share the same keyIndexes
				// array to map a slot to its key.
				buttons[i].setOnClickListener(new DigitClickListener2(SecureKeyPad.this, keyIndexes));
				 
				// set content
				try
				{
					buttons[i].setImageDrawable(resources.getDrawable(imageResID));
					if(this.settings.getSuffix() != null)
					{
						NFilterLOG.i(KeypadConfig.decodeString(""), StringDecoder.decode("") + this.settings.getSuffix());
						
						// An optional background resource is named by the suffix setting and
						// applied only when the name resolves to a nonzero id.
						int idRes = resources.getIdentifier(this.settings.getSuffix(), KeypadConfig.decodeString(""), packageName);
						
						if(idRes != 0) buttons[i].setBackgroundResource(idRes);
					}
				}
				catch(Exception e)
				{
					// A drawable failure is only logged, and the loop goes on with the next slot.
					Log.i(StringDecoder.decode(""), KeypadConfig.decodeString("") + e);
					NFilterLOG.i(StringDecoder.decode(""), KeypadConfig.decodeString("") + i);
				}
			}

			i++;
		}
	}

	/**
	 * 버튼 이미지를 재설정 하고, 필요하면 입력값을 초기화한다.
	 *
	 * @param character - character codes in key order
	 * @param resetAll - 입력값 초기화 여부
	 */
	private void setKeyOrder(int[] character, boolean resetAll) {
		// A null order changes nothing, and listeners are not notified.
		if(character == null)
			return;
		
		// change images
		this.bindKeys(character);
		
		// reset keypad
		if(resetAll) {
			// Clears only the slots in use, using null and -1 as the empty markers, then resets
			// the count.
			int i = 0;
			while(i < this.inputLength) {
				digits[i] = null;
				digitCodes[i] = -1;

				i++;
			}

			this.inputLength = 0;
		}
		
		// notify changes to listeners
		this.notifyListeners(0L);
	}
	
	/**
	 * 무작위로 배열된 키 값의 순서를 난수로 생성해서 리턴한다.
	 */
	private int[] shuffleKeys() {
		int[] character = new int[10];

		// shuffle characters
		byte[] key = validator.fetchBlock(buttonCount);
		
		if(key == null) {
			// re-try (max = 5)
			int i=0;
			// On failure, the validator is rebuilt and asked again, up to five times. If every try
			// fails, the method returns ten zeros.
			while(i<5) {
				// 실패하면 세션을 다시 생성한다
				this.validator = new LogMessageResolver(this.activity);
				key = this.validator.fetchBlock(buttonCount);
				
				if(key != null) {
					// success
					int length2 = key.length;
					int i2 = 0;
					while(i2 < length2) {
						int value = key[i2];
						character[i2] =  value & 0xFF;
						i2++;
					}
					return character;
				}
				i++;
			}
			  // failed
		}
		else
		{
			// success
			int length2 = key.length;
			int i2 = 0;
			while(i2 < length2) {
				int value = key[i2];
				character[i2] =  value & 0xFF;
				i2++;
			}
		}

		return character;
	}

	/**
	 * 시스템에 할당된 버튼 이미지 자원 Release
	 *
	 */
	private void releaseButton(ImageButton button) {
		// Recycles the bitmap behind a BitmapDrawable and detaches the drawable's callback.
		Drawable image = button.getDrawable();

		// Bitmap Image 인 경우 Bitmap 객체 의 recycle 메소드 호출
		if(image instanceof BitmapDrawable) {
			Bitmap bmImg = ((BitmapDrawable)image).getBitmap();
			bmImg.recycle();
		}
		image.setCallback(null);
	}

	/**
	 * 암호화 정보 등 나머지 정보를 담는 Listener에게 알림 정보를 전달한다.
	 *
	 */
	@Override
	public void onFocus(long focus) {
		notifyListeners(focus);
	}

	private void notifyListeners(long focus) {
		// Each registered listener receives its own freshly built transfer object.
		final int length = listeners.size();
		for(int i=0; i<length; i++) {
			NFilterOnClickListener listener = listeners.elementAt(i);

			// Object 생성
			NFilterTO to = new NFilterTO();
			
			to.setFieldName(this.settings.getKeyData());
			to.setKeyPadType(-2516352365369848050L);
			to.setFocus(focus);
			
			if(inputLength > 0)
			{
				// Input data is filled only when focus is 0. A nonzero focus with input sends just
				// the field name, keypad type and focus.
				if(focus == 0)
				{
					byte[] plainData = new byte[inputLength];
	
					for(int j = 0; j < inputLength; j++)
						plainData[j] = digitCodes[j];
	
					// The copied codes are decrypted and then re-encrypted to Base64 for the plain
					// data field.
					String plainString = NFilterUtils.getInstance().encryptBase64(NFilterUtils.getInstance().decrypt(plainData));
					to.setPlainData(plainString);
					to.setPlainLength(inputLength);
					
					if (this.secureMode) to.setPlainNormalData(plainString);

					// pause됐는지 여부
					to.setDeleting(this.deleting);
					
					// The dummy part is the validator's hex encryption of the current mask, which
					// onPause rebuilds after a deletion.
					String dummy = this.validator.encryptToHex(this.settings.getMask());
			    	
			    	String secKey = NFilterUtils.getInstance().base64Encode(StringDecoder.decode("").getBytes());

			    	// When selected, the encrypted data is the primary block hex followed by the
			    	// dummy; otherwise the Base64 key string is placed between them.
			    	if(this.settings.isSelected())
					{
						to.setEncData(this.validator.getPrimaryBlockHex() + dummy);
					}
			    	else
			    	{
			    		to.setEncData(this.validator.getPrimaryBlockHex() + secKey + dummy);
			    	}

					// 입력 길이에 맞는 더미데이터를 생성하여 설정한다.
					to.setDummyData(this.randomDummy(inputLength));
				}	
			}
			else
			{
				// With no input, listeners get null plain data, empty strings and zero length.
				to.setPlainData(null);
				to.setEncData("");
				to.setDummyData("");
				to.setPlainLength(0);
			}
			listener.onNFilterClick(to);
		}
	}

	/**
	 * 주어진 키값이 몇번째 인덱스에 있는지 찾아본다.
	 */
	private int indexOfKey(Integer key, int[] result) {
		
		int i = 0;
		int length = result.length;
		
		while(i<length) {
			// Returns the first matching index, or -1; key 4 in [3, 4] gives 1.
			if(key.intValue() == result[i]) {
				break;
			}
			
			i++;
		}
		
		if(i >= length)
			i = -1; // 못찾은 경우
		
		return i;
	}

	/**
	 * 더미 문자열 생성
	 *
	 */
	private String randomDummy(int length)
	{
		String dummyData = "";
		
		for(int i = 0; i < length ; i++)
		{
			// Math.random() times 9, truncated, gives indexes 0 through 8 for the ten-entry word
			// list.
			int selected = (int) (Math.random() * (this.dummyWords.length-1));
			
			if(dummyData.equals(""))
			{
				dummyData = this.dummyWords[selected];
			}
			else
			{
				dummyData = dummyData + this.dummyWords[selected];
			}
		}
		
		// A length of 0 returns an empty string.
		return dummyData;
	}
	
	public static int getKeyLength(SecureKeyPad keyPad)
	{
		// Returns the configured maximum, which is also the size of both input arrays.
		return keyPad.maxLength;
	}
}
