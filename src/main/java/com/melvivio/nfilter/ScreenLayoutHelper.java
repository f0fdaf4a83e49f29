/*
 * Works out keyboard-style grid sizing from the device screen: pixel width and height, density,
 * orientation and a screen-size bucket name, from which it derives a column count (span), half of
 * that span and an item size. A constructor fills the size fields, then initialize reads
 * orientation, reloads the real display size unless fixedSize is set, and updateScreenInfo stores
 * density, densityDpi and layoutName. Grid values stay zero until setUnits supplies a non-zero
 * unit width and height, since recalculate skips its work otherwise. refresh, setName and
 * configure each rerun initialize and then recalculate, so they reuse the units last passed to
 * setUnits.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

public class ScreenLayoutHelper
{
	/**
	 * Non-null only when the helper was built from an Activity; every branch below prefers it and
	 * falls back to context when it is null.
	 */
	private Activity activity = null;
	/**
	 * Configuration orientation read in initialize; recalculate compares it with
	 * expectedOrientation to choose between the two item-size formulas.
	 */
	public int orientation;
	private Context context = null;

	/**
	 * Always reset to ORIENTATION_LANDSCAPE by initialize, so assigning it from outside lasts only
	 * until the next initialize.
	 */
	public int expectedOrientation;
	private int width = 0;
	private int height = 0;

	/**
	 * Base size in dp; getBaseSizePx multiplies it by density, so with density 2.0 it gives 100
	 * px.
	 */
	private int baseDp = 50;
	private float density = 1.0f;
	private int densityDpi = 0;

	/**
	 * Number of whole unitWidth columns that fit in width, set by recalculate.
	 */
	private int span = 0;
	private int itemSize = 0;

	/**
	 * Integer half of span, so a span of 7 gives 3.
	 */
	private int halfSpan = 0;

	/**
	 * When true, initialize does not reload the display size, so width and height keep whatever a
	 * constructor or adjustDisplaySize assigned.
	 */
	private boolean fixedSize = false;

	/**
	 * Stays at its initial value unless updateScreenInfo matches the small, normal, large or
	 * xlarge bucket.
	 */
	private String layoutName = "";

	/**
	 * Zero means use the real display width; any other value replaces the width in
	 * loadDisplaySize.
	 */
	private int overrideWidth = 0;

	/**
	 * Margin in dp that computeItemSize converts to pixels and subtracts from the item size.
	 */
	private int marginDp = 10;

	private String name;

	/**
	 * Cell width in pixels from setUnits; zero blocks recalculate, which would otherwise divide by
	 * it.
	 */
	private int unitWidth = 0;

	public int layoutMode;

	private int unitHeight = 0;

	private int offset = 0;

	/**
	 * Stores the context and runs initialize; span and itemSize stay zero until setUnits is
	 * called.
	 */
	public ScreenLayoutHelper(Context context)
	{
		this.name = StringDecoder.decode("");

		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));

		// An exact class comparison, so a subclass of Activity leaves activity null and the
		// context-based paths are used.
		if (context.getClass() == Activity.class) this.activity = (Activity) context;
		this.context = context;

		this.initialize();
	}

	/**
	 * Same as the single-argument form but replaces the measured width with overrideWidth; the
	 * context must be an Activity, or the cast throws.
	 */
	public ScreenLayoutHelper(Context context, int overrideWidth)
	{
		this.name = StringDecoder.decode("");

		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));

		this.activity = (Activity) context;
		this.context = context;

		this.overrideWidth = overrideWidth;

		this.initialize();
	}

	/**
	 * Uses the given height and width as-is when fixedSize is true; with false, initialize
	 * overwrites them from the real display. Note that height comes before width in the
	 * parameters.
	 */
	public ScreenLayoutHelper(Context context, boolean fixedSize, int height, int width)
	{
		this.name = NFilterTO.decode("");

		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));

		this.activity = (Activity) context;
		this.context = context;

		this.fixedSize = fixedSize;

		this.width = width;
		this.height = height;

		this.initialize();
	}

	/**
	 * Takes width from the display metrics and scales only the height, so heightPixels 2000 with
	 * scale 0.6 gives height 1200. activity is never set here, so every later lookup goes through
	 * context.
	 */
	public ScreenLayoutHelper(Context context, boolean fixedSize, float scale)
	{
		this.name = StringDecoder.decode("");

		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.height + NFilterTO.decode("") + this.width);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		this.height = (int) (metrics.heightPixels * scale);
		this.width = metrics.widthPixels;

		this.context = context;
		this.fixedSize = fixedSize;

		this.initialize();
	}

	/**
	 * Fills density, densityDpi and layoutName from the current configuration; the switch and the
	 * density branches only log, and the if-else chain below is what sets layoutName.
	 */
	private void updateScreenInfo()
	{
		if (this.activity != null)
		{
			switch (this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			{
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
					NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
					break;
				default:
					NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
					break;
			}

			// The undefined bucket and any other value fall to the last else, which keeps the
			// previous layoutName.
			if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			{
				NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
				this.layoutName = NFilterTO.decode("");
			}
			else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
				this.layoutName = NFilterTO.decode("");
			}
			else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
			{
				NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
				this.layoutName = NFilterTO.decode("");
			}
			else if ((this.activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
			{
				NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
				this.layoutName = NFilterTO.decode("");
			}
			else
			{
				NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
			}

			// With an Activity the metrics come from the window's default display rather than from
			// the resources.
			DisplayMetrics metrics = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	        this.densityDpi = metrics.densityDpi;
	        this.density = metrics.density;

	        if (this.densityDpi == DisplayMetrics.DENSITY_HIGH)
	        {
	            NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + String.valueOf(this.densityDpi) + NFilterTO.decode("") + String.valueOf(this.density));
	        }
	        else if (this.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
	        {
	        	NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + String.valueOf(this.densityDpi) + StringDecoder.decode("") + String.valueOf(this.density));
	        }
	        else if (this.densityDpi == DisplayMetrics.DENSITY_LOW)
	        {
	        	NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + String.valueOf(this.densityDpi) + NFilterTO.decode("") + String.valueOf(this.density));
	        }
	        else
	        {
	        	NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + String.valueOf(this.densityDpi) + StringDecoder.decode("") + String.valueOf(this.density));
	        }
		}
		else
		{
			switch (this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			{
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
					NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
					break;
				default:
					NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
					break;
			}

			if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			{
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
				this.layoutName = StringDecoder.decode("");
			}
			else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			{
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
				this.layoutName = StringDecoder.decode("");
			}
			else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
			{
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
				this.layoutName = StringDecoder.decode("");
			}
			else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
			{
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
				this.layoutName = StringDecoder.decode("");
			}
			else
			{
				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width + NFilterTO.decode("") + this.height);
			}

			// Without an Activity, density and densityDpi come from the resources' display
			// metrics.
			DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

	        this.densityDpi = metrics.densityDpi;
	        this.density = metrics.density;

	        if (this.densityDpi == DisplayMetrics.DENSITY_HIGH)
	        {
	            NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + String.valueOf(this.densityDpi) + StringDecoder.decode("") + String.valueOf(this.density));
	        }
	        else if (this.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
	        {
	        	NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + String.valueOf(this.densityDpi) + NFilterTO.decode("") + String.valueOf(this.density));
	        }
	        else if (this.densityDpi == DisplayMetrics.DENSITY_LOW)
	        {
	        	NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + String.valueOf(this.densityDpi) + StringDecoder.decode("") + String.valueOf(this.density));
	        }
	        else
	        {
	        	NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + String.valueOf(this.densityDpi) + NFilterTO.decode("") + String.valueOf(this.density));
	        }
		}
	}

	/**
	 * Counts whole columns. Subtracting the remainder first gives the same result as plain integer
	 * division: width 1080 and unitWidth 100 leave remainder 80, then 1000 / 100 = 10.
	 */
	private int computeSpan()
	{
		int remainder = (this.width % this.unitWidth);

		int theWidth = this.width - remainder;

		int value = (theWidth / this.unitWidth);

		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.width);
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + theWidth);
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + remainder);
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + value);

		return value;
	}

	/**
	 * Item size used when the current orientation differs from expectedOrientation: half the
	 * height divided by unitHeight, so 1920 / 2 / 40 = 24. Both release branches compute the same
	 * value.
	 */
	private int computeUnitSize()
	{
		int value = 0;

		if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == 3)
		{
			value = ((this.height / 2) / this.unitHeight);
		}
		else
		{
			value = ((this.height / 2) / this.unitHeight);
		}

		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + value);

		return value;
	}

	/**
	 * Item size for the expected orientation. Tablets, and the release value 3, use half the
	 * height divided by unitHeight. Other devices subtract three times getResourceDimension from
	 * the height first. The result then loses marginDp converted to pixels.
	 */
	private int computeItemSize()
	{
		int value = 0;

		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.width + StringDecoder.decode("") + this.height);
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.unitHeight + NFilterTO.decode("") + this.height);

		if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == 3)
		{
			value = ((this.height / 2) / this.unitHeight);
		}
		else
		{
			if (this.activity == null)
			{
				if (NFilterUtils.isTablet(this.context))
				{
					value = ((this.height / 2) / this.unitHeight);
				}
				else
				{
					// For example, height 1920 with a 72 px dimension and unitHeight 10 gives
					// (1920 - 216) / 10 = 170 before the margin is removed.
					value = ((this.height - (this.getResourceDimension() * 3)) / this.unitHeight);
				}
			}
			else
			{
				if (NFilterUtils.isTablet(this.activity))
				{
					value = ((this.height / 2) / this.unitHeight);
				}
				else
				{
					value = ((this.height - (this.getResourceDimension() * 3)) / this.unitHeight);
				}
			}
		}

		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + value);

		int itemValue = 0;

		// The margin conversion goes through the Activity when one is held, and through the plain
		// context otherwise.
		if (this.activity != null)
		{
			itemValue = value - (int) NFilterUtils.convertDpToPixel(this.marginDp, this.activity);
		}
		else
		{
			itemValue = value - (int) NFilterUtils.convertDpToPixel(this.marginDp, this.context);
		}

		return itemValue;
	}

	/**
	 * Rebuilds span, itemSize and halfSpan from the current width, height and units. The two zero
	 * checks stop the modulo and divisions in the compute methods from throwing
	 * ArithmeticException before setUnits has run.
	 */
	private void recalculate()
	{
		if (this.unitWidth == 0) return;
		if (this.unitHeight == 0) return;

		// span must be computed before halfSpan, which is derived from it at the end.
		this.span = this.computeSpan();

		if (NFilterUtils.getReleaseVersion(Build.VERSION.SDK_INT) == 3)
		{
			if (this.orientation == this.expectedOrientation)
			{
				this.itemSize = this.computeItemSize();
			}
			else
			{
				this.itemSize = this.computeUnitSize();
			}
		}
		else
		{
			// Both release branches make the same choice: computeItemSize when orientation equals
			// expectedOrientation, computeUnitSize otherwise.
			if (this.orientation == this.expectedOrientation)
			{
				this.itemSize = this.computeItemSize();
			}
			else
			{
				this.itemSize = this.computeUnitSize();
			}
		}

		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.itemSize);

		this.halfSpan = (this.span / 2);
	}

	/**
	 * Returns { real width, real height × scale } truncated to int, so a 1920 px height with scale
	 * 0.5 becomes 960. No fields are changed.
	 */
	private int[] getScaledDisplaySize(float scale)
	{
		int[] size = null;

		if (this.activity != null)
		{
			size = NFilterUtils.getRealDisplaySize(this.activity);
		}
		else
		{
			size = NFilterUtils.getRealDisplaySize(this.context);
		}

		int finalHeight = (int) (size[1] * scale);

		int[] finalSize = new int[] { size[0], finalHeight };

		return finalSize;
	}

	/**
	 * Resets expectedOrientation and layoutMode, reads the current orientation, reloads the
	 * display size unless fixedSize is set, and then refreshes the density and bucket information.
	 */
	private void initialize()
	{
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));

		this.expectedOrientation = Configuration.ORIENTATION_LANDSCAPE;
		this.layoutMode = 1;

		if (this.activity != null)
		{
			this.orientation = this.activity.getResources().getConfiguration().orientation;
		}
		else
		{
			this.orientation = this.context.getResources().getConfiguration().orientation;
		}
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + (this.orientation == Configuration.ORIENTATION_LANDSCAPE ? NFilterTO.decode("") : StringDecoder.decode("")));

		// Because this reload runs after adjustDisplaySize in configure, the swapped dimensions
		// only survive when fixedSize is true.
		if (this.fixedSize == false)
		{
			this.loadDisplaySize();
		}

		this.updateScreenInfo();
	}

	/**
	 * Looks up a dimension resource by identifier and returns its pixel size, or 0 when
	 * getIdentifier finds no matching resource (it returns 0 in that case).
	 */
	private int getResourceDimension()
	{
		if (this.activity != null)
		{
			int resourceId = this.activity.getResources().getIdentifier(NFilterTO.decode(""), StringDecoder.decode(""), NFilterTO.decode(""));
			if (resourceId > 0)
			{
				return this.activity.getResources().getDimensionPixelSize(resourceId);
			}
		}
		else
		{
			int resourceId = this.context.getResources().getIdentifier(StringDecoder.decode(""), NFilterTO.decode(""), StringDecoder.decode(""));
			if (resourceId > 0)
			{
				return this.context.getResources().getDimensionPixelSize(resourceId);
			}
		}

		return 0;
	}

	/**
	 * Reads the real display size as { width, height } and applies overrideWidth to the width
	 * only.
	 */
	private void loadDisplaySize()
	{
		int[] size = null;

		if (this.activity != null)
		{
			size = NFilterUtils.getRealDisplaySize(this.activity);
		}
		else
		{
			size = NFilterUtils.getRealDisplaySize(this.context);
		}

		this.width = this.overrideWidth == 0 ? size[0] : this.overrideWidth;

		this.height = size[1];
	}

	/**
	 * Re-reads the screen state and recomputes the grid with the units last passed to setUnits.
	 */
	public void refresh()
	{
		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));

		this.initialize();
		this.recalculate();
	}

	/**
	 * Besides storing the name, this re-reads the screen and recalculates, just like refresh.
	 */
	public void setName(String name)
	{
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode(""));

		this.name = name;

		this.initialize();
		this.recalculate();
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}

	// 1: height takes the longer side, 2: height takes the shorter side
	private void adjustDisplaySize(int orientation)
	{
		// Case 1 makes height the longer side and width the shorter one; case 2 does the reverse;
		// any other value leaves both dimensions unchanged.
		NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.height + NFilterTO.decode("") + this.width);

		int _width = this.width;
		int _height = this.height;

		switch (orientation)
		{
			case 1:
				int changedWidth = 0;
				int changedHeight = 0;
				// With width 1920 and height 1080 in case 1, the else branch gives width 1080 and
				// height 1920; equal sides stay unchanged.
				if (_height > _width)
				{
					changedWidth = _height;
					changedHeight = _height;
				}
				else
				{
					changedWidth = _width;
					changedHeight = _width;
				}

				this.width = changedWidth > _width ? _width : _height;
				this.height = changedHeight;

				NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.height + StringDecoder.decode("") + this.width);

				break;

			case 2:
				changedWidth = 0;
				changedHeight = 0;

				// In case 2, width 1080 and height 1920 become width 1920 and height 1080; for a
				// landscape input the comparison keeps the original values.
				if (_height > _width)
				{
					changedWidth = _width;
					changedHeight = _width;
				}
				else
				{
					changedWidth = _height;
					changedHeight = _height;
				}

				this.width = changedWidth < _width ? _width : _height;
				this.height = changedHeight;

				NFilterLOG.i(NFilterTO.decode(""), StringDecoder.decode("") + this.height + NFilterTO.decode("") + this.width);

				break;
		}

		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode("") + this.height + StringDecoder.decode("") + this.width);
	}

	/**
	 * Only orientation values 1 and 2 reshape the size before the usual initialize and
	 * recalculate; any other value acts like setName.
	 */
	public void configure(String name, int orientation)
	{
		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));
		NFilterLOG.i(StringDecoder.decode(""), NFilterTO.decode(""));

		this.name = name;

		switch (orientation)
		{
			case 1:
				this.adjustDisplaySize(1);
				break;
			case 2:
				this.adjustDisplaySize(2);
				break;
		}

		this.initialize();
		this.recalculate();
	}

	public int getSpan()
	{
		return this.span;
	}

	public int getHalfSpan()
	{
		return this.halfSpan;
	}

	public int getItemSize()
	{
		return this.itemSize;
	}

	public int getDensityDpi()
	{
		return this.densityDpi;
	}

	/**
	 * Setting either unit to zero leaves span, halfSpan and itemSize at their previous values,
	 * because recalculate returns early.
	 */
	public void setUnits(int unitWidth, int unitHeight)
	{
		this.unitWidth = unitWidth;
		this.unitHeight = unitHeight;

		this.recalculate();
	}

	public String getLayoutName()
	{
		return this.layoutName;
	}

	/**
	 * Truncates baseDp × density to whole pixels, so density 1.5 turns 50 dp into 75 px.
	 */
	public int getBaseSizePx()
	{
		return (int) (this.baseDp * this.density);
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}
}
