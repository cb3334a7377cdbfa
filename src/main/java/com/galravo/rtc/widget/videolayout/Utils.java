/*
 * Computes pixel sizes and builds lists of RelativeLayout.LayoutParams that place video views
 * inside a container of the given width and height. dip2px turns density-independent values into
 * pixels, and the grid builders use it for a 10 dp edge gap and a 50 dp strip kept free at the
 * bottom. initFloatParamList stacks three equal-height slots from the top. initGrid4Param and
 * initGrid9Param return 2x2 and 3x3 grids in row order, left to right and then top to bottom, so
 * list index i is the slot for the i-th view. Every call creates new LayoutParams objects.
 */
package com.galravo.rtc.widget.videolayout;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Utils {
    /**
     * 根据手机的分辨率将dp 的单位转成px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // density is the display's scale factor against the 160 dpi baseline, for example 3.0 on a
        // 480 dpi screen.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds three slots, each paddingWidth wide and one third of hightV tall, stacked from the
     * top down.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context context, int wdV, int hightV, int paddingWidth) {
        ArrayList<RelativeLayout.LayoutParams> flParams = new ArrayList<>();
        // Integer division drops the remainder, so with hightV 1000 each slot is 333 px tall and
        // the stack ends at 999.
        int h = hightV / 3;
        for (int f = 0; f < 3; f++) {
            RelativeLayout.LayoutParams fl_oneTypeLay = new RelativeLayout.LayoutParams(paddingWidth, h);
            // With no alignment rule a view sits at the parent's top-left, so topMargin alone puts
            // slot f at f*h, which is 0, 333 and 666 when h is 333.
            fl_oneTypeLay.topMargin = h * f;
            flParams.add(fl_oneTypeLay);
        }
        return flParams;
    }

    /**
     * Four equal cells in two rows. The top row hangs from the parent top and the bottom row sits
     * above the reserved bar, and each cell is pinned to its own parent side.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context context, int wdV, int hightV) {
        int intervalScreen = Utils.dip2px(context, 10);
        int bar_height = Utils.dip2px(context, 50);
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
        // Both edge gaps are removed before splitting in two. With wdV 1080 and a 30 px gap at
        // density 3, w = (1080 - 60) / 2 = 510, so the columns meet in the middle with no space
        // between them.
        int w = (wdV - intervalScreen * 2) / 2;
        // The bar height is also removed. With hightV 1920, gap 30 and bar 150, h = (1920 - 60 -
        // 150) / 2 = 855.
        int h = ((hightV - intervalScreen * 2) - bar_height) / 2;
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(w, h);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp0.topMargin = intervalScreen;
        lp0.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w, h);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp1.topMargin = intervalScreen;
        lp1.rightMargin = intervalScreen;

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom row is measured from the parent bottom. Including bar_height in the margin
        // keeps it above the reserved strip, so its bottom edge is at hightV - gap - bar.
        lp2.bottomMargin = intervalScreen + bar_height;
        lp2.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(w, h);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp3.bottomMargin = intervalScreen + bar_height;
        lp3.rightMargin = intervalScreen;
        params.add(lp0);
        params.add(lp1);
        params.add(lp2);
        params.add(lp3);
        return params;
    }

    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(Context context, int wdV, int hightV) {
        int intervalScreen = Utils.dip2px(context, 10);
        int bar_height = Utils.dip2px(context, 50);
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
        // Width in thirds: (1080 - 60) / 3 = 340 at density 3.
        int w = (wdV - intervalScreen * 2) / 3;
        // Same as the 4-cell case, split in three: (1920 - 60 - 150) / 3 = 570.
        int h = ((hightV - intervalScreen * 2) - bar_height) / 3;
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(w, h);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp0.topMargin = intervalScreen;
        lp0.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w, h);
        // The middle column is centred in the full width, not placed by margins. With width 1080
        // and w 340, the columns span 30-370, 370-710 and 710-1050, so they touch only when the
        // division is exact.
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp1.topMargin = intervalScreen;

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(w, h);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp2.topMargin = intervalScreen;
        lp2.rightMargin = intervalScreen;

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(w, h);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The middle row is placed one cell below the top row by its margin, gap + h, rather than
        // by a vertical centring rule.
        lp3.topMargin = intervalScreen + h;
        lp3.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(w, h);
        // No vertical rule is set here, but RelativeLayout puts views at the top by default, so
        // topMargin still counts from the parent top.
        lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp4.topMargin = intervalScreen + h;

        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(w, h);
        lp5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp5.topMargin = intervalScreen + h;
        lp5.rightMargin = intervalScreen;

        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(w, h);
        lp6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom row is anchored above the bar, the same way as in initGrid4Param.
        lp6.bottomMargin = intervalScreen + bar_height;
        lp6.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(w, h);
        lp7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp7.bottomMargin = intervalScreen + bar_height;

        RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(w, h);
        lp8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp8.bottomMargin = intervalScreen + bar_height;
        lp8.rightMargin = intervalScreen;
        // The add order fixes the slot index: row by row, left to right.
        params.add(lp0);
        params.add(lp1);
        params.add(lp2);
        params.add(lp3);
        params.add(lp4);
        params.add(lp5);
        params.add(lp6);
        params.add(lp7);
        params.add(lp8);
        return params;
    }
}
