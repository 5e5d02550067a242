/*
 * Builds a dialog with year, month and day pickers for a start date and an end date, and reports
 * both as six integers. setInitDate only stores millisecond values. The first create() inflates
 * the layout, binds the six NumberPicker fields, seeds them from those values and hands the view
 * to the parent builder. When a view is already present, setup is skipped. getResult reads the
 * pickers, so create() must have run first.
 */
package com.mivotro.newton.moudles.start;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mivotro.newton.R;
import com.mivotro.newton.ui.dialog.CustomDialog;
import com.mivotro.newton.ui.dialog.CustomDialogBuilder;
import com.mivotro.newton.ui.dialog.UIUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * 简单的日期选择功能。
 * 用于尽可能的简单实现日期选择功能。
 */
public class DateSelectDialogBuilder
        extends CustomDialogBuilder<DateSelectDialogBuilder, LinearLayout, int[]> {

    //初始化日期的毫秒值
    private long initStartDate, initEndDate;

    //日期界面组件，分别为年，月，日，以下使用NumberPicker  原生控件
    private NumberPicker startYearPicker, startMonthPicker, startDayPicker;
    private NumberPicker endYearPicker, endMonthPicker, endDayPicker;

    public DateSelectDialogBuilder(Activity activity) {
        super(activity);
    }

    /**
     * 设置日期初始化
     *
     * @param initStartDate 初始化的毫秒值
     */
    public DateSelectDialogBuilder setInitDate(long initStartDate, long initEndDate) {
        // These take effect only if set before the view is built. Zero means unset: create()
        // substitutes the current time for the start and the start value for the end, so the epoch
        // instant itself cannot be preset.
        this.initStartDate = initStartDate;
        this.initEndDate = initEndDate;
        return this;
    }

    @Override
    public CustomDialog create() {
        Activity activity = getActivity();
        LinearLayout linearLayout = getView();
        // When a view already exists, the whole setup below is skipped, including the initial
        // dates, and the pickers keep whatever values they hold.
        if (linearLayout == null) {
            //加载DateSelectDialogView布局文件
            linearLayout = (LinearLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_date_select, null, false);

            startYearPicker = linearLayout.findViewById(R.id.dialog_date_select_start_year);
            startMonthPicker = linearLayout.findViewById(R.id.dialog_date_select_start_month);
            startDayPicker = linearLayout.findViewById(R.id.dialog_date_select_start_day);

            endYearPicker = linearLayout.findViewById(R.id.dialog_date_select_end_year);
            endMonthPicker = linearLayout.findViewById(R.id.dialog_date_select_end_month);
            endDayPicker = linearLayout.findViewById(R.id.dialog_date_select_end_day);

            //如果没有设置初始时间则默认为当期系统时间。
            if (initStartDate == 0) {
                initStartDate = System.currentTimeMillis();
            }

            // The end default is resolved after the start, so with neither value set both rows
            // open on the current day.
            if(initEndDate == 0){
                initEndDate = initStartDate;
            }

            //开始日期
            {
                // Calendar.getInstance uses the default time zone, so these fields give the local
                // calendar date of the stored instant.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTimeInMillis(initStartDate);

                int initYear = calendar.get(Calendar.YEAR);
                int initMonth = calendar.get(Calendar.MONTH);
                int initDay = calendar.get(Calendar.DAY_OF_MONTH);

                //如果数据不对，则设置为默认值
                if (initYear < 1800 || initYear > 3000) {
                    // An out-of-range year is replaced by 1800, not moved to the nearer bound:
                    // 3500 also becomes 1800.
                    initYear = 1800;
                }

                //设置year
                startYearPicker.setMinValue(1800); //最小值
                startYearPicker.setMaxValue(3000); //最大值
                startYearPicker.setValue(initYear); //当前值

                startYearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // The labels replace the raw numbers, with one entry per value in 1800–3000 (1201
                // entries), so label i - 1800 belongs to year i.
                startYearPicker.setDisplayedValues(getDisplayedValues(1800, 3000, "年"));

                //设置month
                startMonthPicker.setMinValue(1); //最小值
                startMonthPicker.setMaxValue(12); //最大值
                // Calendar.MONTH is zero-based, so January (0) shows as 1; getResult returns this
                // one-based value.
                startMonthPicker.setValue(initMonth + 1); //当前值

                startMonthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                startMonthPicker.setDisplayedValues(getDisplayedValues(1, 12, "月"));

                //设置day
                startDayPicker.setMinValue(1); //最小值
                // The day range is 1–31 for every month and is not tied to the selected month or
                // year, so callers receive whatever day is picked.
                startDayPicker.setMaxValue(31); //最大值
                startDayPicker.setValue(initDay); //当前值

                startDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                startDayPicker.setDisplayedValues(getDisplayedValues(1, 31, "日"));
            }

            //结束日期
            {
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTimeInMillis(initEndDate);

                int initYear = calendar.get(Calendar.YEAR);
                int initMonth = calendar.get(Calendar.MONTH);
                int initDay = calendar.get(Calendar.DAY_OF_MONTH);

                //如果数据不对，则设置为默认值
                if (initYear < 1800 || initYear > 3000) {
                    initYear = 1800;
                }

                //设置year
                endYearPicker.setMinValue(1800); //最小值
                endYearPicker.setMaxValue(3000); //最大值
                endYearPicker.setValue(initYear); //当前值

                endYearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                endYearPicker.setDisplayedValues(getDisplayedValues(1800, 3000, "年"));

                //设置month
                endMonthPicker.setMinValue(1); //最小值
                endMonthPicker.setMaxValue(12); //最大值
                endMonthPicker.setValue(initMonth + 1); //当前值

                endMonthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                endMonthPicker.setDisplayedValues(getDisplayedValues(1, 12, "月"));

                //设置day
                endDayPicker.setMinValue(1); //最小值
                endDayPicker.setMaxValue(31); //最大值
                endDayPicker.setValue(initDay); //当前值

                endDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                endDayPicker.setDisplayedValues(getDisplayedValues(1, 31, "日"));
            }

            setView(linearLayout);
        }

        // The parent builds the dialog around the view set above; the dialog is then widened to
        // the full screen width.
        CustomDialog dialog = super.create();
        //将dialog的宽据指向屏幕宽度
        dialog.setWindowWidth(UIUtil.getScreenWidth(activity));

        return dialog;
    }

    @Override
    protected int[] getResult() {
        //得到界面值
        return new int[]{
                startYearPicker.getValue(),
                startMonthPicker.getValue(),
                startDayPicker.getValue(),

                endYearPicker.getValue(),
                endMonthPicker.getValue(),
                endDayPicker.getValue()
        };
    }

    /**
     * Builds one label per value from min to max inclusive, as number, space, suffix: (1, 12, "月")
     * gives 12 entries from "1 月" to "12 月".
     */
    private String[] getDisplayedValues(int min, int max, String suffix) {
        String[] displayedValues = new String[(max - min) + 1];
        for (int i = min; i <= max; i++) {
            displayedValues[i - min] = i + " " + suffix;
        }
        return displayedValues;
    }
}
