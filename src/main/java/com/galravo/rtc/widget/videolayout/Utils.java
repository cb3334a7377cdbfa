package com.galravo.rtc.widget.videolayout;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Utils {
    /**
     * 根据手机的分辨率将dp 的单位转成px(像素)
     */
    public static int dip2px(Context context, float pps) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pps * scale + 0.5f);
    }

    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context context, int wdV, int hightV, int paddingWidth) {
        ArrayList<RelativeLayout.LayoutParams> flParams = new ArrayList<>();
        int h = hightV / 3;
        for (int f = 0; f < 3; f++) {
            RelativeLayout.LayoutParams fl_oneTypeLay = new RelativeLayout.LayoutParams(paddingWidth, h);
            fl_oneTypeLay.topMargin = h * f;
            flParams.add(fl_oneTypeLay);
        }
        return flParams;
    }

    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context context, int wdV, int hightV) {
        int intervalScreen = Utils.dip2px(context, 10);
        int bar_height = Utils.dip2px(context, 50);
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
        int w = (wdV - intervalScreen * 2) / 2;
        int h = ((hightV - intervalScreen * 2) - bar_height) / 2;
        RelativeLayout.LayoutParams access32_LP_0 = new RelativeLayout.LayoutParams(w, h);
        access32_LP_0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        access32_LP_0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        access32_LP_0.topMargin = intervalScreen;
        access32_LP_0.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams access32_LP_1 = new RelativeLayout.LayoutParams(w, h);
        access32_LP_1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        access32_LP_1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        access32_LP_1.topMargin = intervalScreen;
        access32_LP_1.rightMargin = intervalScreen;

        RelativeLayout.LayoutParams access32_LP_2 = new RelativeLayout.LayoutParams(w, h);
        access32_LP_2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        access32_LP_2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        access32_LP_2.bottomMargin = intervalScreen + bar_height;
        access32_LP_2.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams access32_LP_3 = new RelativeLayout.LayoutParams(w, h);
        access32_LP_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        access32_LP_3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        access32_LP_3.bottomMargin = intervalScreen + bar_height;
        access32_LP_3.rightMargin = intervalScreen;
        params.add(access32_LP_0);
        params.add(access32_LP_1);
        params.add(access32_LP_2);
        params.add(access32_LP_3);
        return params;
    }

    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(Context context, int wdV, int hightV) {
        int intervalScreen = Utils.dip2px(context, 10);
        int bar_height = Utils.dip2px(context, 50);
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
        int w = (wdV - intervalScreen * 2) / 3;
        int h = ((hightV - intervalScreen * 2) - bar_height) / 3;
        RelativeLayout.LayoutParams access43_LP_0 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        access43_LP_0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        access43_LP_0.topMargin = intervalScreen;
        access43_LP_0.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams access43_LP_1 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        access43_LP_1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        access43_LP_1.topMargin = intervalScreen;

        RelativeLayout.LayoutParams access43_LP_2 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        access43_LP_2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        access43_LP_2.topMargin = intervalScreen;
        access43_LP_2.rightMargin = intervalScreen;

        RelativeLayout.LayoutParams access43_LP_3 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        access43_LP_3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        access43_LP_3.topMargin = intervalScreen + h;
        access43_LP_3.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams access43_LP_4 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        access43_LP_4.topMargin = intervalScreen + h;

        RelativeLayout.LayoutParams access43_LP_5 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        access43_LP_5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        access43_LP_5.topMargin = intervalScreen + h;
        access43_LP_5.rightMargin = intervalScreen;

        RelativeLayout.LayoutParams access43_LP_6 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        access43_LP_6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        access43_LP_6.bottomMargin = intervalScreen + bar_height;
        access43_LP_6.leftMargin = intervalScreen;

        RelativeLayout.LayoutParams access43_LP_7 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        access43_LP_7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        access43_LP_7.bottomMargin = intervalScreen + bar_height;

        RelativeLayout.LayoutParams access43_LP_8 = new RelativeLayout.LayoutParams(w, h);
        access43_LP_8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        access43_LP_8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        access43_LP_8.bottomMargin = intervalScreen + bar_height;
        access43_LP_8.rightMargin = intervalScreen;
        params.add(access43_LP_0);
        params.add(access43_LP_1);
        params.add(access43_LP_2);
        params.add(access43_LP_3);
        params.add(access43_LP_4);
        params.add(access43_LP_5);
        params.add(access43_LP_6);
        params.add(access43_LP_7);
        params.add(access43_LP_8);
        return params;
    }
}
