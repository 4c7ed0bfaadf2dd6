/*
 * A translucent dark overlay that points an arrow image at a target view for an onboarding hint.
 * showArrowAt reads the target's window position and places a fixed-size 200×127 dp arrow with
 * left and top margins, using one of six arrow shapes and offsets. Each call adds one more arrow
 * view and removes none of them.
 */
package com.tencent.padqq.module.home.recentchat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.padqq.R;
import com.tencent.padqq.utils.ToolUtils;

public class EducationContentLayout extends FrameLayout
{
    /**
     * ARGB black with alpha 0xbf, which is 191 of 255.
     */
    public static final int BACK_COLOR = 0xbf000000;

    private Context context = null;

    /**
     * Holds the type from the latest showArrowAt call.
     */
    private int arrowType = 0;

    public EducationContentLayout(Context context)
    {
        super(context);

        this.context = context;
    }

    /**
     * A null target does nothing. For a type outside 1 to 6 the background is still set, but no
     * arrow is added.
     */
    public void showArrowAt(int type, View v, View.OnClickListener clickListener)
    {
        if (v != null)
        {
            int[] location = new int[2];

            arrowType = type;

            this.setBackgroundColor(BACK_COLOR);

            // The margins come straight from window coordinates, so the arrow only lines up when
            // this layout's top-left sits at the window origin.
            v.getLocationInWindow(location);

            ImageView arrowImage = new ImageView(context);
            // Only the arrow itself reacts to taps, not the dark background.
            arrowImage.setOnClickListener(clickListener);

            switch (arrowType)
            {
                case 1:
                    arrowImage.setImageResource(R.drawable.edu_arrow_uparrowleft);
                    FrameLayout.LayoutParams uparrowleftLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    uparrowleftLayoutParams.width = ToolUtils.dip2px(context, 200);
                    uparrowleftLayoutParams.height = ToolUtils.dip2px(context, 127);
                    // 3/8 of the arrow width lies left of the target's centre, and the top is at
                    // its vertical centre. For example, x=100, width 80 and an arrow 400 px wide
                    // give a left margin of 140-150=-10.
                    uparrowleftLayoutParams.setMargins(location[0] + v.getWidth() / 2 - uparrowleftLayoutParams.width * 3 / 8, location[1] + v.getHeight() / 2, 0, 0);
                    // TOP|LEFT gravity makes the margins act as absolute offsets from the layout's
                    // corner.
                    uparrowleftLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    addView(arrowImage, uparrowleftLayoutParams);
                    break;
                case 2:
                    arrowImage.setImageResource(R.drawable.edu_arrow_uparrowright);
                    FrameLayout.LayoutParams uparrowrightLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    uparrowrightLayoutParams.width = ToolUtils.dip2px(context, 200);
                    uparrowrightLayoutParams.height = ToolUtils.dip2px(context, 127);
                    // The arrow's right edge meets the target's left edge, and the arrow is raised
                    // by 19% of its height above the target's centre.
                    uparrowrightLayoutParams.setMargins(location[0] - uparrowrightLayoutParams.width, location[1] + v.getHeight() / 2 - (int) (uparrowrightLayoutParams.height * 0.19f), 0, 0);
                    uparrowrightLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    addView(arrowImage, uparrowrightLayoutParams);
                    break;
                case 3:
                    arrowImage.setImageResource(R.drawable.edu_arrow_downarrowleft);
                    FrameLayout.LayoutParams downarrowleftLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    downarrowleftLayoutParams.width = ToolUtils.dip2px(context, 200);
                    downarrowleftLayoutParams.height = ToolUtils.dip2px(context, 127);
                    // The right edge sits at the target's horizontal centre, raised 23.63% of the
                    // arrow height above its vertical centre.
                    downarrowleftLayoutParams.setMargins(location[0] + v.getWidth() / 2 - downarrowleftLayoutParams.width, location[1] + v.getHeight() / 2 - (int) (downarrowleftLayoutParams.height * 0.2363f), 0, 0);
                    downarrowleftLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    addView(arrowImage, downarrowleftLayoutParams);
                    break;
                case 4:
                    arrowImage.setImageResource(R.drawable.edu_arrow_downarrowright);
                    FrameLayout.LayoutParams downarrowrightLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    downarrowrightLayoutParams.width = ToolUtils.dip2px(context, 200);
                    downarrowrightLayoutParams.height = ToolUtils.dip2px(context, 127);
                    // 59.55% of the arrow width lies left of the target's centre, and the arrow's
                    // bottom sits at that centre.
                    downarrowrightLayoutParams.setMargins(location[0] + v.getWidth() / 2 - (int) (downarrowrightLayoutParams.width * 0.5955f), location[1] + v.getHeight() / 2 - downarrowrightLayoutParams.height, 0, 0);
                    downarrowrightLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    addView(arrowImage, downarrowrightLayoutParams);
                    break;
                case 5:
                    arrowImage.setImageResource(R.drawable.edu_arrow_down);
                    FrameLayout.LayoutParams downLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    downLayoutParams.width = ToolUtils.dip2px(context, 200);
                    downLayoutParams.height = ToolUtils.dip2px(context, 127);
                    // The right edge is aligned with the target's right edge, and the top is at
                    // the target's vertical centre.
                    downLayoutParams.setMargins(location[0] + v.getWidth() - downLayoutParams.width, location[1] + v.getHeight() / 2, 0, 0);
                    downLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    addView(arrowImage, downLayoutParams);
                    break;
                case 6:
                    arrowImage.setImageResource(R.drawable.edu_arrow_up);
                    FrameLayout.LayoutParams upLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    upLayoutParams.width = ToolUtils.dip2px(context, 200);
                    upLayoutParams.height = ToolUtils.dip2px(context, 127);
                    // The arrow sits directly above the target: its left edges line up and its
                    // bottom touches the target's top.
                    upLayoutParams.setMargins(location[0], location[1] - upLayoutParams.height, 0, 0);
                    upLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    addView(arrowImage, upLayoutParams);
                    break;
            }
        }
    }
}
