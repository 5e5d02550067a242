package com.mivotro.newton.ui.base;

import android.graphics.drawable.Drawable;

/**
 * App-wide look of the head bar every BaseView builds: height (px), background, title colour and
 * size (sp), and the left button. Set once when the app starts.
 */
public class BaseUIConfig
{
    private static int headHeight;
    private static Drawable headBg;
    private static int titleColor = 0xff333333;
    private static int titleSizeSp = 18;
    private static IHeadViewStrategy<?> leftBtn;

    public static int getHeadHeight()
    {
        return headHeight;
    }

    public static void setHeadHeight(int headHeight)
    {
        BaseUIConfig.headHeight = headHeight;
    }

    public static Drawable getHeadBg()
    {
        return headBg;
    }

    public static void setHeadBg(Drawable headBg)
    {
        BaseUIConfig.headBg = headBg;
    }

    public static int getTitleColor()
    {
        return titleColor;
    }

    public static void setTitleColor(int titleColor)
    {
        BaseUIConfig.titleColor = titleColor;
    }

    public static int getTitleSizeSp()
    {
        return titleSizeSp;
    }

    public static void setTitleSizeSp(int titleSizeSp)
    {
        BaseUIConfig.titleSizeSp = titleSizeSp;
    }

    public static IHeadViewStrategy<?> getLeftBtn()
    {
        return leftBtn;
    }

    public static void setLeftBtn(IHeadViewStrategy<?> leftBtn)
    {
        BaseUIConfig.leftBtn = leftBtn;
    }
}
