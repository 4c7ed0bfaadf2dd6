/*
 * Computes the pixel layout of the system and custom emotion grids from the screen size, the
 * theme's tab padding and the tab height. Base sizes are tuned for a 480x762 screen and multiplied
 * by the height ratio. The window height is 40% of the screen height, and rows, columns, paddings
 * and spacings are derived so the rows fill the height left over. getInstance keeps one shared
 * instance. Both it and the constructor call computeLayout, whose initialized flag makes later
 * calls return the stored values unchanged.
 */
package com.tencent.padqq.global.type;

import android.content.Context;
import android.content.res.TypedArray;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.qphone.base.util.BaseApplication;

public class EmoDisplayData {
    
    /**
     * Reference screen in pixels; every standard size below is tuned for it and scaled by screen
     * height / 762. For example, a 1524 px tall screen gives scale 2 and 108 px system emotions.
     */
    public final static int STANDARD_SCREEN_WIDTH_PX_SIZE = 480;
    public final static int STANDARD_SCREEN_HEIGHT_PX_SIZE = 762;

    
    //系统表情
    public final static int SYS_EMO_HEIGHT = 54;
    public final static int SYS_EMO_WIDTH = 54;
    public final static int SYS_STANDARD_TOP_PADDING = 15;//参照标清480*762
    public final static int SYS_STANDARD_BOTTOM_PADDING = 8;
    public final static int SYS_STANDARD_LEFT_PADDING = 20;
    public final static int SYS_STANDARD_RIGHT_PADDING = 20;
    public final static int SYS_STANDARD_VERTICAL_SPACE =6;
    public final static int SYS_STANDARD_HORIZENTAL_SPACE =6;
    
    //Custom表情
    public final static int CUS_EMO_HEIGHT = 90;
    public final static int CUS_EMO_WIDTH = 90;
    public final static int CUS_STANDARD_TOP_PADDING = 8;//参照标清480*762
    public final static int CUS_STANDARD_BOTTOM_PADDING = 0;
    public final static int CUS_STANDARD_LEFT_PADDING = 15;
    public final static int CUS_STANDARD_RIGHT_PADDING = 15;
    public final static int CUS_STANDARD_VERTICAL_SPACE =8;
    public final static int CUS_STANDARD_HORIZENTAL_SPACE =30;
    public final static int EMO_PAGE_INDICATOR_MARGIN = 10;
    
    
    /**
     * Static, so each computeLayout run overwrites the one value shared by all instances.
     */
    private static int mEmoWindowTotalHeight = 0;

    /**
     * Set at the start of computeLayout so the layout is computed only once per instance.
     */
    private boolean initialized = false;

    private static EmoDisplayData mInstance = null;

    private int windowHeight = 0;
    //系统表情
    private int sysEmoHeight = 0;
    private int sysTopPadding = 0;
    private int sysBottomPadding = 0;
    private int sysLeftPadding = 0;
    private int sysRightPadding = 0;
    private int sysVerticalSpace = 0;
    private int sysHorizontalSpace = 0;
    private float scale = 0;
    private int sysColumns = 0;
    private int sysRows = 0;
    
    //Custom表情
    private int cusEmoHeight = 0;
    private int cusTopPadding = 0;
    private int cusBottomPadding = 0;
    private int cusLeftPadding = 0;
    private int cusRightPadding = 0;
    private int cusVerticalSpace = 0;
    private int cusHorizontalSpace = 0;
    private float cusScale = 0;
    private int cusColumns = 0;
    private int cusRows = 0;
    private float pageIndicatorMargin = 10;
    private float indicatorMargin = 10;
    
    /**
     * Smallest row gap accepted when trying an extra custom row; minSpacing plays the same role
     * for system rows.
     */
    private int minGap = 15;
    private int minSpacing = 10;

    private Context context = BaseApplication.getContext();

    /**
     * Lazy singleton without synchronization; once the instance is laid out, the computeLayout
     * call returns it unchanged.
     */
    public static EmoDisplayData getInstance() {
        if (mInstance == null)
            mInstance = new EmoDisplayData();

        return mInstance.computeLayout();
    }

    public EmoDisplayData() {
        computeLayout();
    }

    public EmoDisplayData computeLayout() {
        if (!initialized) {
            initialized = true;

            final Context cxt = context;
            int w = GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
            int h = GlobalFrameManager.getInstance().getDeviceInfo().getScreenHeight();
            
            float fact_x = (float)w / STANDARD_SCREEN_WIDTH_PX_SIZE;
            float fact_y = (float)h / STANDARD_SCREEN_HEIGHT_PX_SIZE;
            // Only the height ratio is used for scaling, so widths, paddings and horizontal gaps
            // also follow screen height. The column counts still use the real width w.
            scale = fact_y;//缩放比例以高度为准
            /* 计算窗体的高度比例的高度 */
            mEmoWindowTotalHeight = (int)(h * 0.4);
            
            int minAvailableHeight = 0 ; //最小高度 = 窗口高度-顶部按钮-tabhost高度-tabhost与上面的间距
            int tabPadding = 0;
            int tabHeight = cxt.getResources().getDimensionPixelSize(
                    R.dimen.global_tab_height);
            TypedArray a = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[] {
                        R.attr.theme_emotion_window_padding_top
                });
            // Falls back to 60 px when the current theme does not define the attribute.
            tabPadding = a.getDimensionPixelSize(0, 60);
                
            // Height left for system rows: the window minus the tab bar, the themed top padding
            // and an unscaled 10 px indicator margin.
            minAvailableHeight = mEmoWindowTotalHeight - tabHeight - (int)tabPadding - (int)(EMO_PAGE_INDICATOR_MARGIN);
            
            //系统表情 
            sysVerticalSpace = (int)(SYS_STANDARD_VERTICAL_SPACE*scale);
            sysHorizontalSpace = (int)(SYS_STANDARD_HORIZENTAL_SPACE*scale);
            
            sysEmoHeight = (int)(SYS_EMO_HEIGHT*scale);
            sysLeftPadding = (int)(SYS_STANDARD_LEFT_PADDING*scale);
            sysRightPadding = (int)(SYS_STANDARD_RIGHT_PADDING*scale);
            sysTopPadding = (int)(SYS_STANDARD_TOP_PADDING*scale);
            sysBottomPadding = (int)(SYS_STANDARD_BOTTOM_PADDING*scale);
            
            // Rows that fit with default spacing. n rows need n*h + (n-1)*gap + paddings, so
            // adding one gap to the numerator and dividing by h+gap gives n. For example, at scale
            // 1 with 200 px available: (200-15-8+6)/60 = 3, remainder 3.
            int rowres = (minAvailableHeight - sysTopPadding - sysBottomPadding + sysVerticalSpace)
                    / (sysEmoHeight + sysVerticalSpace);
            
            windowHeight = mEmoWindowTotalHeight;
            // Columns follow the same rule of n items plus n-1 gaps across the screen width, with
            // the emotion height used as item width. For example, 480 px at scale 1 gives
            // (480-40+6)/60 = 7.
            sysColumns = (w - sysLeftPadding - sysRightPadding + sysHorizontalSpace)
                    / (sysEmoHeight + sysHorizontalSpace);
            // If the leftover beyond the full rows is more than three quarters of an emotion, one
            // more row is tried. The trial gap computed below is the resulting row spacing; if it
            // falls under minSpacing, the extra row is removed again.
            if ((minAvailableHeight - sysTopPadding - sysBottomPadding + sysVerticalSpace) % (sysEmoHeight + sysVerticalSpace) > sysEmoHeight * 0.75) {
                rowres ++;
                int extraSpacing = minAvailableHeight - sysEmoHeight * rowres;
                int spacingEachGap = -((rowres - 1) * sysVerticalSpace + sysBottomPadding + sysTopPadding - extraSpacing)
                        / (rowres + 1) + sysVerticalSpace;
                if (spacingEachGap < minSpacing) {
                    rowres--;
                }
            }
            // The height left after the rows, the default row gaps and both paddings is split
            // evenly over rows+1 gaps: those between rows plus top and bottom. The unary minus
            // flips the shortfall into that leftover before the integer division. With 200 px and
            // 3 rows the leftover is 200-162-12-23 = 3, so each gap gets 3/4 = 0 and the remainder
            // is 3.
            int extraSpacing = minAvailableHeight - sysEmoHeight * rowres;
            int spacingEachGap = -((rowres - 1) * sysVerticalSpace + sysBottomPadding + sysTopPadding - extraSpacing)
                    / (rowres + 1);
            int remainingExtraSpacing = -((rowres - 1) * sysVerticalSpace + sysBottomPadding + sysTopPadding - extraSpacing)
                    % (rowres + 1);
            
            sysVerticalSpace += spacingEachGap;
            sysTopPadding += spacingEachGap;
            sysBottomPadding += spacingEachGap;
            // The remainder goes to the paddings, with the odd pixel at the bottom. A remainder of
            // 3 gives top +1 and bottom +2, so 16 + 3*54 + 2*6 + 10 = 200 fills the height
            // exactly.
            sysTopPadding += remainingExtraSpacing / 2;
            sysBottomPadding += remainingExtraSpacing / 2 + remainingExtraSpacing % 2;
            
            sysRows = rowres;

            
            //Custom表情
            minAvailableHeight = mEmoWindowTotalHeight - tabHeight
                    - (int)tabPadding - (int)(indicatorMargin * scale);

            // The custom height above subtracts the indicator margin scaled by scale rather than
            // the fixed 10 px. The grid then follows the same fitting rules with 90 px items and a
            // 30 px horizontal gap.
            cusVerticalSpace = (int)(CUS_STANDARD_VERTICAL_SPACE*scale);
            cusHorizontalSpace = (int)(CUS_STANDARD_HORIZENTAL_SPACE*scale);
            
            cusEmoHeight = (int)(CUS_EMO_HEIGHT*scale);
            cusLeftPadding = (int)(CUS_STANDARD_LEFT_PADDING*scale);
            cusRightPadding = (int)(CUS_STANDARD_RIGHT_PADDING*scale);
            cusTopPadding = (int)(CUS_STANDARD_TOP_PADDING*scale);
            cusBottomPadding = (int)(CUS_STANDARD_BOTTOM_PADDING*scale);
            
            cusScale = scale;
            
            int cusRows = (minAvailableHeight - cusTopPadding
                    - cusBottomPadding + cusVerticalSpace)
                    / (cusEmoHeight + cusVerticalSpace);
            final int cusColumns = (w - cusLeftPadding - cusRightPadding + cusHorizontalSpace)
                    / (cusEmoHeight + cusHorizontalSpace);

            // Clamps the column count to at least one; the row count stored here is replaced at
            // the end by the adjusted value.
            this.cusRows = cusRows > 0 ? cusRows : 1;
            this.cusColumns = cusColumns > 0 ? cusColumns : 1;
            
            if ((minAvailableHeight - cusTopPadding - cusBottomPadding + cusVerticalSpace) 
                    % (cusEmoHeight + cusVerticalSpace) > cusEmoHeight * 0.75) {
              int newCusRows = cusRows + 1;
              int  newCusextraSpacing = minAvailableHeight - cusEmoHeight * newCusRows;
              int newCusspacingEachGap = -((newCusRows - 1) * cusVerticalSpace + cusBottomPadding + cusTopPadding - newCusextraSpacing)
                      / (newCusRows + 1) + cusVerticalSpace;
              int newCusRemainingExtraSpacing = ((newCusRows - 1) * cusVerticalSpace + cusBottomPadding + cusTopPadding - newCusextraSpacing)
                      % (newCusRows + 1);
              // An extra custom row is kept only if its row gap stays at least minGap (15 px).
              if (newCusspacingEachGap < minGap) {
                newCusRows--;
              }
              cusRows = newCusRows;
            }
            
            
            // Same even split of the custom leftover over rows+1 gaps, with the remainder shared
            // between the paddings and the odd pixel at the bottom.
            int cusextraSpacing = minAvailableHeight - cusEmoHeight * cusRows;
            int cusspacingEachGap = -((cusRows - 1) * cusVerticalSpace + cusBottomPadding + cusTopPadding - cusextraSpacing)
                    / (cusRows + 1);
            int cusRemainingExtraSpacing = -((cusRows - 1) * cusVerticalSpace + cusBottomPadding + cusTopPadding - cusextraSpacing)
                    % (cusRows + 1);

            cusVerticalSpace += cusspacingEachGap;
            cusTopPadding += cusspacingEachGap;
            cusBottomPadding += cusspacingEachGap;
            cusTopPadding += cusRemainingExtraSpacing / 2;
            cusBottomPadding += cusRemainingExtraSpacing / 2 + cusRemainingExtraSpacing % 2;
            
            // The stored row count is the adjusted local value from the fitting above.
            this.cusRows = cusRows;
        }

        return this;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getSysEmoHeight(){
        return sysEmoHeight;
    };

    public int getSysTopPadding() {
        return sysTopPadding;
    }

    public int getSysBottomPadding() {
        return sysBottomPadding;
    }
    
    public int getSysLeftPadding() {
        return sysLeftPadding;
    }
    
    public int getSysRightPadding() {
        return sysRightPadding;
    }
    
    public int getSysVerticalSpace() {
        return sysVerticalSpace;
    }
    
    public int getSysHorizontalSpace() {
        return sysHorizontalSpace;
    }
    
    public float getScale() {
        return scale;
    }
    
    public int getSysColumns() {
        return sysColumns;
    }
    
    public int getSysRows() {
        return sysRows;
    }
    
    public int getCusEmoHeight() {
        return cusEmoHeight;
    }
    
    public int getCusTopPadding() {
        return cusTopPadding;
    }
    
    public int getCusBottomPadding() {
        return cusBottomPadding;
    }
    
    public int getCusLeftPadding() {
        return cusLeftPadding;
    }
    
    public int getCusRightPadding() {
        return cusRightPadding;
    }
    
    public int getCusVerticalSpace() {
        return cusVerticalSpace;
    }
    
    public int getCusHorizontalSpace() {
        return cusHorizontalSpace;
    }
    
    public int getCusColumns() {
        return cusColumns;
    }
    
    public int getCusRows() {
        return cusRows;
    }
}
