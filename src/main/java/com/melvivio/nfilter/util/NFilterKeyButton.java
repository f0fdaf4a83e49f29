/*
 * Builds a key as a RelativeLayout holding a Button and an ImageView, both sized to match the
 * parent. Every constructor stores the context before initViews, because the children are created
 * from it.
 */
package com.melvivio.nfilter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class NFilterKeyButton extends RelativeLayout
{
    private Context context;

    public NFilterKeyButton(Context context)
    {
        super(context);

        this.context = context;

        initViews();
    }

    public NFilterKeyButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        initViews();
    }

    public NFilterKeyButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;

        initViews();
    }

    private void initViews()
    {
        LayoutParams params = new LayoutParams( LayoutParams.MATCH_PARENT,
                                                LayoutParams.MATCH_PARENT );

        Button button = new Button( context );
        button.setLayoutParams( params );

        ImageView image = new ImageView( context );
        image.setLayoutParams( params );

        // Children added later in a RelativeLayout draw above earlier ones, so the image is drawn
        // over the button.
        this.addView( button );
        this.addView( image );
    } //block end [ initViews ]
}
