/*
 * Custom view that paints bitmaps from resource IDs and positions given through its setters: a
 * framed image with a 10-pixel inset, a background with a quarter-height overlay at x and y, and a
 * second such pair sized and placed by the fake fields. All painting happens in dispatchDraw,
 * which decodes, scales, draws and recycles bitmaps on each pass and then requests another pass.
 * Constructors read the pixel size of one named drawable, and onMeasure uses fixed sizes when the
 * parent gives only an upper bound.
 */
package com.melvivio.nfilter.command.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvivio.nfilter.LogMessageResolver;
import com.melvivio.nfilter.util.SecurityHelper;

public class NFilterToolTipView extends View {

    private Bitmap frameBitmap;
    private Bitmap innerBitmap;
    /**
     * Pixel size of the named drawable, filled by loadBitmapSize during construction.
     */
    private int nativeWidth;
    private int nativeHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * An ID of zero turns its pair off: the main pair needs resourceID and bgResourceID both
     * positive, the fake pair checks only fakeResourceID.
     */
    private int resourceID;
    private int bgResourceID;
    private int fakeResourceID;
    private int fakeBgResourceID;
    private int fakeBitmapWidth;
    private int fakeBitmapHeight;
    private int fakeX;
    private int fakeY;
    private String attributeText = null;
    /**
     * Type 1 crops the overlay to 65% of its scaled height; any other value draws it whole.
     */
    private int resourceType = 0;
    private int fakeResourceType = 0;
    /**
     * Top-left corner of the main drawing, set through the int overloads setX and setY.
     */
    private int x, y;

    /**
     * Delegates to the three-argument constructor, which already reads the drawable size and the
     * attribute, then reads the size again.
     */
    public NFilterToolTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        loadBitmapSize(context);
    }

    /**
     * Resolves a resource by decoded name and type in the app's own package, decodes it only to
     * read its width and height, then recycles it at once.
     */
    private void loadBitmapSize(Context context) {
        Resources r = getResources();
        int resID = r.getIdentifier(SecurityHelper.unscramble(""), LogMessageResolver.decodeString(""), context.getPackageName());
        Bitmap nBitmap = BitmapFactory.decodeResource(getResources(), resID);
        nativeWidth = nBitmap.getWidth();
        nativeHeight = nBitmap.getHeight();
        nBitmap.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // The frame fills the box from x,y by bitmapWidth by bitmapHeight; the inner image is
        // inset 10 px per side, so x=y=0 with 200 by 100 spans (10,10) to (190,90).
        if(innerBitmap != null ) {
            canvas.drawBitmap(frameBitmap, null, new Rect(x, y, x+ bitmapWidth,y+bitmapHeight), null);

            canvas.drawBitmap(innerBitmap, null, new Rect(x+10, y+10, x+bitmapWidth-10,y+bitmapHeight-10), null);
        }

        // Both bitmaps are decoded afresh on each draw and recycled at the end of this block.
        if(resourceID > 0 && bgResourceID > 0) {

            Bitmap r = BitmapFactory.decodeResource(getResources(), resourceID);
            Bitmap b = BitmapFactory.decodeResource(getResources(), bgResourceID);

            int w = bitmapWidth;
            // Overlay height is a quarter of bitmapHeight, truncated: 200 gives 50.
            int h = (int)(bitmapHeight*0.25);

            // The background is scaled 24 px shorter than the box, leaving a strip at the bottom
            // unpainted.
            Bitmap scaledInnerB = Bitmap.createScaledBitmap(b, bitmapWidth,bitmapHeight-24, true);
            Bitmap scaledInnerR = Bitmap.createScaledBitmap(r, bitmapWidth,h, true);

            canvas.drawBitmap(scaledInnerB, null, new Rect(x, y, x+ bitmapWidth,y+bitmapHeight-24), null);

            if(resourceType == 1) {
                // Keeps 65% of the overlay, truncated: h of 50 gives 32, cut from the top of the
                // scaled bitmap.
                int newH = (int)(h*0.65);
                Bitmap rTempImage = Bitmap.createBitmap(scaledInnerR, 0, 0, w, newH, null, true);
                // The overlay sits 5 px above y, so it can extend past the box's top edge.
                canvas.drawBitmap(rTempImage, null, new Rect(x, y-5, x+ w, y-5 + newH), null);
                rTempImage.recycle();
            }
            else
                canvas.drawBitmap(scaledInnerR, null, new Rect(x, y-5, x+ w, y-5 + h), null);

            r.recycle();
            b.recycle();
            scaledInnerR.recycle();
            scaledInnerB.recycle();
        }

        // Fake pair: the background is scaled to the fake size and placed at fakeX,fakeY, but the
        // overlay is still sized from bitmapWidth and bitmapHeight and drawn without the 5 px
        // lift.
        if (fakeResourceID > 0) {

            Bitmap r = BitmapFactory.decodeResource(getResources(), fakeResourceID);
            Bitmap b = BitmapFactory.decodeResource(getResources(), fakeBgResourceID);

            int w = bitmapWidth;
            int h = (int)(bitmapHeight*0.25);

            Bitmap scaledInnerB = Bitmap.createScaledBitmap(b, fakeBitmapWidth,fakeBitmapHeight, true);

            Bitmap scaledInnerR = Bitmap.createScaledBitmap(r, w, h, true);

            canvas.drawBitmap(scaledInnerB, null, new Rect(fakeX, fakeY, fakeX + fakeBitmapWidth,fakeY + fakeBitmapHeight), null);

            if (fakeResourceType == 1) {
                int newH = (int) (h * 0.65);
                Bitmap rTempImage = Bitmap.createBitmap(scaledInnerR, 0, 0, w, newH, null, true);
                canvas.drawBitmap(rTempImage, null, new Rect(fakeX, fakeY, fakeX + w, fakeY + newH), null);
                rTempImage.recycle();
            }
            else
                canvas.drawBitmap(scaledInnerR, null, new Rect(fakeX, fakeY, fakeX + w, fakeY + h), null);

            r.recycle();
            b.recycle();
            scaledInnerR.recycle();
            scaledInnerB.recycle();
        }

        // Requests another draw, so the decode-and-draw cycle repeats for as long as the view is
        // shown.
        invalidate();

        // Children, if any, are drawn after this view's own bitmaps.
        super.dispatchDraw(canvas);
    }

    /**
     * Left empty because painting is done in dispatchDraw.
     */
    @Override
    public void onDraw(Canvas canvas) {
    }

    /**
     * Makes the view clickable once inflated so it can take clicks.
     */
    @Override
    public void onFinishInflate() {
        setClickable(true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty: no child views are positioned.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * EXACTLY uses the given size; AT_MOST ignores the bound and uses 100 wide, 20 high;
     * UNSPECIFIED uses the spec value as passed; any other mode gives zero.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);

        int mHeight;

        switch(specModeH)
        {
            case MeasureSpec.EXACTLY:
                mHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                mHeight = heightMeasureSpec;
                break;
            case MeasureSpec.AT_MOST:
                mHeight = 20;
                break;
            default:
                mHeight = 0;
        }

        int specModeW = MeasureSpec.getMode(widthMeasureSpec);

        int mWidth;

        switch(specModeW)
        {
            case MeasureSpec.EXACTLY:
                mWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                mWidth = widthMeasureSpec;
                break;
            case MeasureSpec.AT_MOST:
                mWidth = 100;
                break;
            default:
                mWidth = 0;
        }

        setMeasuredDimension(mWidth,mHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * Loads the drawable size, then reads the attribute named by the decoded string, with no
     * namespace, into attributeText.
     */
    public NFilterToolTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmapSize(context);
        this.attributeText = attrs.getAttributeValue(null, LogMessageResolver.decodeString(""));
    }

    public NFilterToolTipView(Context context) {
        super(context);
        loadBitmapSize(context);
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBgResourceID(int bgResourceID) {
        this.bgResourceID = bgResourceID;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public void setFakeBgResourceID(int fakeBgResourceID) {
        this.fakeBgResourceID = fakeBgResourceID;
    }

    public void setFakeBitmapHeight(int fakeBitmapHeight) {
        this.fakeBitmapHeight = fakeBitmapHeight;
    }

    public void setFakeBitmapWidth(int fakeBitmapWidth) {
        this.fakeBitmapWidth = fakeBitmapWidth;
    }

    public void setFakeResourceID(int fakeResourceID) {
        this.fakeResourceID = fakeResourceID;
    }

    public void setFakeResourceType(int fakeResourceType) {
        this.fakeResourceType = fakeResourceType;
    }

    public void setFakeY(int fakeY) {
        this.fakeY = fakeY;
    }


    public void setFakeX(int fakeX) {
        this.fakeX = fakeX;
    }

    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Takes an int, so it overloads View.setX(float) instead of overriding it: setX(5) stores x
     * for drawing, while setX(5f) moves the view itself.
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Same overload as setX, for the top edge of the main drawing.
     */
    public void setY(int y) {
        this.y = y;
    }

}
