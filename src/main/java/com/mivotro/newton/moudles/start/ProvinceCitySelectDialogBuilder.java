/*
 * Builds a two-column province and city picker dialog from a caller-supplied Province list, and
 * reports the chosen province and city indexes. The first create() inflates the layout, applies
 * any title and confirm text stored by setTitle and setNegativeButton, fills the province column
 * and the first province's cities, and registers the view. Each create() then sizes the dialog and
 * wires the confirm and cancel clicks. setCityPicker rebuilds the city column when the province
 * changes, but only once province scrolling has settled, with provincePickerState and
 * oldCityListSize as shared state.
 */
package com.mivotro.newton.moudles.start;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivotro.newton.R;
import com.mivotro.newton.bean.Province;
import com.mivotro.newton.log.Logger;
import com.mivotro.newton.ui.dialog.CustomDialog;
import com.mivotro.newton.ui.dialog.CustomDialogBuilder;
import com.mivotro.newton.ui.dialog.UIUtil;
import com.mivotro.newton.view.CustomNumberPicker;

import java.util.List;

/**
 * 省市选择控件
 */
public class ProvinceCitySelectDialogBuilder
        extends CustomDialogBuilder<ProvinceCitySelectDialogBuilder, LinearLayout, int[]> {

    private static final String TAG = ProvinceCitySelectDialogBuilder.class.getSimpleName();

    private CharSequence title;
    private String negativeButtonText;

    //省市选择控件
    private CustomNumberPicker provincePicker, cityPicker;
    //标题
    private TextView titleTv;
    //确定，取消
    private TextView ensureTv, cancelTv;


    /**
     * Holds the last scroll state reported by the province picker. It starts at idle so that a
     * value change with no scroll, such as a tap, refreshes the cities immediately.
     */
    private int provincePickerState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Holds the city count currently loaded into cityPicker. It starts at 0, so the first
     * setCityPicker call takes the grow branch.
     */
    private int oldCityListSize;

    //回调接口
    private CustomDialogBuilder.OnClickListener<int[]> listener;
    //省市数据源
    private List<Province> provinceList;

    /**
     * create() needs provinceList to hold at least one province, since setCityPicker(0) reads
     * index 0.
     */
    public ProvinceCitySelectDialogBuilder(Activity activity, List<Province> provinceList) {
        super(activity);
        this.provinceList = provinceList;
    }

    @Override
    public CustomDialog create() {
        Activity activity = getActivity();
        LinearLayout linearLayout = getView();

        if (linearLayout == null) {
            //加载布局文件
            linearLayout = (LinearLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_province_city_select, null, false);

            //初始化省市控件
            provincePicker = linearLayout.findViewById(R.id.provincePicker);
            cityPicker = linearLayout.findViewById(R.id.cityPicker);

            //设置分割线颜色
            provincePicker.setNumberPickerDividerColor(provincePicker);
            cityPicker.setNumberPickerDividerColor(cityPicker);

            //初始化控件
            titleTv = linearLayout.findViewById(R.id.tv_province_title);
            ensureTv = linearLayout.findViewById(R.id.tv_province_ensure);
            cancelTv = linearLayout.findViewById(R.id.tv_province_cancel);

            //初始化标题
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }

            //初始化确定文本
            if (!TextUtils.isEmpty(negativeButtonText)) {
                ensureTv.setText(negativeButtonText);
            }

            setProvincePicker();
            setCityPicker(0);

            setView(linearLayout);
        }

        CustomDialog dialog = super.create();
        //将dialog的宽据指向屏幕宽度
        dialog.setWindowWidth(UIUtil.getScreenWidth(activity));

        //设置默认的回调确定按钮
        if (listener != null) {
            // The listener is attached on each create() and only when one was set. The dialog is
            // dismissed before the callback, which then reads the picker values.
            ensureTv.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onClick(dialog, getResult());
            });
        }

        //用于消失Dialog
        cancelTv.setOnClickListener(v -> dialog.dismiss());

        return dialog;
    }

    @Override
    protected int[] getResult() {
        // Returns positions, not names: element 0 indexes provinceList and element 1 indexes that
        // province's city list, so {2, 0} is the first city of the third province.
        return new int[]{provincePicker.getValue(), cityPicker.getValue()};
    }

    //获取省字符串数组，用于初始化原生控件
    private String[] getProvinceDisplayedValues() {
        int size = provinceList.size();
        String[] displayedValues = new String[size];
        for (int i = 0; i < size; i++) {
            displayedValues[i] = provinceList.get(i).getName();
        }
        return displayedValues;
    }

    //获取市字符串数组，用于初始化原生控件
    private String[] getCityDisplayedValues(int provinceIndex) {
        List<Province.City> cityList = provinceList.get(provinceIndex).getCities();
        int size = cityList.size();
        String[] displayedValues = new String[size];
        for (int i = 0; i < size; i++) {
            displayedValues[i] = cityList.get(i).getName();
        }
        return displayedValues;
    }

    private void setProvincePicker() {
        provincePicker.setMinValue(0); //最小值
        provincePicker.setMaxValue(provinceList.size() - 1); //最大值
        provincePicker.setValue(0); // 当前值

        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        provincePicker.setDisplayedValues(getProvinceDisplayedValues());

        // During a fling or drag the value may change many times; those changes are ignored here,
        // and the idle scroll callback refreshes once with the final value.
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            Logger.i(TAG, "onValueChangedListener() oldVal = " + oldVal + ", newVal = " + newVal);
            /**
             * 滑动过程中不刷新城市列表
             */
            if (provincePickerState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                setCityPicker(newVal);
            }
        });

        /**
         * 设置省列表一个滑动监听
         */
        provincePicker.setOnScrollListener((view, scrollState) -> {
            //滚动状态为空闲时刷新城市列表
            switch (scrollState) {
                case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
                    Logger.e(TAG, "SCROLL_STATE_IDLE");
                    setCityPicker(provincePicker.getValue());
                    break;
                case NumberPicker.OnScrollListener.SCROLL_STATE_FLING:
                    Logger.i(TAG, "SCROLL_STATE_FLING");
                    break;
                case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    Logger.e(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                    break;
            }
            // The state is stored after the switch, so the idle callback refreshes the cities
            // itself before later value changes may do so directly.
            provincePickerState = scrollState;
        });
    }

    private void setCityPicker(int provinceIndex) {
        Logger.i(TAG, "setCityPicker() provinceIndex = " + provinceIndex);

        // Each call rebuilds the column for the given province and resets the selected city to the
        // first entry.
        List<Province.City> cityList = provinceList.get(provinceIndex).getCities();

        String[] displayedValues = new String[cityList.size()];
        for (int i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = cityList.get(i).getName();
        }

        /**
         * 显示值数组的长度不能小于取值范围，
         * 所以根据新老数据的多少决定先设置显示值还是先设置取值范围。
         */
        if (cityList.size() > oldCityListSize) {
            // Example: moving from a province with 3 cities to one with 5 sets the 5 labels before
            // widening the range to 0–4, while going from 5 to 2 narrows the range to 0–1 first.
            // Either way, the labels never cover fewer values than the range at any step.
            cityPicker.setDisplayedValues(getCityDisplayedValues(provinceIndex));

            cityPicker.setMinValue(0); //最小值
            cityPicker.setMaxValue(cityList.size() - 1); //最大值
            cityPicker.setValue(0); //当前值

            cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        } else {
            cityPicker.setMinValue(0); //最小值
            cityPicker.setMaxValue(cityList.size() - 1); //最大值
            cityPicker.setValue(0); //当前值

            cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            cityPicker.setDisplayedValues(getCityDisplayedValues(provinceIndex));
        }

        // Recorded after the update so that the next call compares against the count now shown.
        oldCityListSize = cityList.size();
    }

    //设置确定按钮文本及回调
    @Override
    public ProvinceCitySelectDialogBuilder setNegativeButton(String negativeButtonText,
                                                             CustomDialogBuilder.OnClickListener<int[]> listener) {

        // The text goes to ensureTv, the confirm view, and the listener is called with getResult()
        // when it is clicked.
        this.negativeButtonText = negativeButtonText;
        this.listener = listener;

        return this;
    }

    //设置标题
    @Override
    public ProvinceCitySelectDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }
}
