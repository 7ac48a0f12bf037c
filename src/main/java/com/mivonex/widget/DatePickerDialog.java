/*
 * Shows a dialog with three wheels for year, month and day, plus text labels that echo each
 * wheel's choice. Every wheel item index is an offset: years from 1900 and months and days from 1.
 * The getters add those offsets back. Moving the year or month wheel calls fitDays, which uses a
 * shared Calendar to limit the day wheel to the length of the chosen month.
 */
package com.mivonex.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miraria.R;
import com.velneno.control.CommonDialog;
import com.miraria.framework.lib.spinnerwheel.AbstractWheel;
import com.miraria.framework.lib.spinnerwheel.OnWheelChangedListener;
import com.miraria.framework.lib.spinnerwheel.WheelVerticalView;
import com.miraria.framework.lib.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends CommonDialog {
    
    private Date mDate;
    private Activity mContext;
    private Calendar mCalendar;
    
    private TextView textYear, textMonth, textDay;
    private WheelVerticalView yearWheelVerticalView, mounthWheelVerticalView, dayWheelVerticalView;

    private NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter;
    
    /**
     * Years are padded to four digits; months and days to two, so 7 shows as "07".
     */
    private String formatFour = "%04d";
    private String formatTwo = "%02d";
    
    private View view;
    
    public DatePickerDialog(Activity context) {
        super(context);
        mContext = context;
        
        // The view must be inflated and set before initView looks up its children.
        view = LayoutInflater.from(mContext).inflate(R.layout.comm_select_date_dialog, null);
        setView(view);
        
        // initView must run before initData, which reads the wheels and labels it assigns.
        initView();
        initData();
        // This can follow initData because fitDays runs only from the listeners, which are added
        // after the initial setCurrentItem calls.
        mCalendar= Calendar.getInstance();
    }

    private void initData() {
        mDate = new Date(System.currentTimeMillis());
        // The year wheel runs from 1900 to the current year, so index 0 is 1900.
        yearAdapter = new NumericWheelAdapter(mContext, 1900, mDate.getYear() + 1900, formatFour);
        yearAdapter.setItemResource(R.layout.comm_wheel_item_date);
        yearAdapter.setItemTextResource(R.id.text);
        
        monthAdapter = new NumericWheelAdapter(mContext, 1, 12, formatTwo);
        monthAdapter.setItemResource(R.layout.comm_wheel_item_date);
        monthAdapter.setItemTextResource(R.id.text);
        
        dayAdapter = new NumericWheelAdapter(mContext, 1, 31, formatTwo);
        dayAdapter.setItemResource(R.layout.comm_wheel_item_date);
        dayAdapter.setItemTextResource(R.id.text);
        
        yearWheelVerticalView.setViewAdapter(yearAdapter);
        mounthWheelVerticalView.setViewAdapter(monthAdapter);
        dayWheelVerticalView.setViewAdapter(dayAdapter);
        
        // Date.getYear() already counts years since 1900, so it equals the wheel index; e.g. 2015
        // gives 115; the current year is the last item.
        yearWheelVerticalView.setCurrentItem(mDate.getYear());
        // Index 6 is July and index 15 is day 16, so the dialog opens on July 16 of the current
        // year.
        mounthWheelVerticalView.setCurrentItem(6);
        dayWheelVerticalView.setCurrentItem(15);
        
        textYear.setText(String.format(formatFour, yearWheelVerticalView.getCurrentItem() + 1900));
        textMonth.setText(String.format(formatTwo, mounthWheelVerticalView.getCurrentItem() + 1));
        textDay.setText(String.format(formatTwo, dayWheelVerticalView.getCurrentItem() + 1));
        
        // Listeners are added only after the initial items are set, so the setup above does not
        // fire them.
        yearWheelVerticalView.addChangingListener(new OnWheelChangedListener() {
          @Override
          public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
              textYear.setText(String.format(formatFour, newValue + 1900));
              fitDays(newValue, mounthWheelVerticalView.getCurrentItem());
          }
        });
      
        // fitDays runs before the label update, so the day wheel is already clamped when the month
        // text changes.
        mounthWheelVerticalView.addChangingListener(new OnWheelChangedListener() {
          @Override
          public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
              fitDays(yearWheelVerticalView.getCurrentItem(), newValue);
              
              textMonth.setText(String.format(formatTwo, newValue + 1));
          }
        });
        
        dayWheelVerticalView.addChangingListener(new OnWheelChangedListener() {
          @Override
          public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
              textDay.setText(String.format(formatTwo, newValue + 1));
          }
        });
    }
    
    /** The day wheel holds the days of that month (both wheel indexes), its choice kept within them. */
    private void fitDays(int year, int month) {
        // the year wheel's item index is counted from 1900
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 is set first so that a leftover day such as 31 cannot roll the Calendar into the
        // next month before getActualMaximum is read.
        mCalendar. set(Calendar.YEAR, 1900 + year);
        mCalendar.set(Calendar.MONTH, month);  
        // For example, year index 100 with month index 1 is February 2000, which gives 29.
        int value =mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        dayAdapter.setMaxValue(value);
        // Clamps an out-of-range day to the last valid index; in that February example, an index
        // of 30 becomes 28, which is day 29.
        if (dayWheelVerticalView.getCurrentItem() > value - 1) dayWheelVerticalView.setCurrentItem(value - 1);
    }
    
    private void initView(){
        textYear = (TextView) view.findViewById(R.id.text_year);
        textMonth = (TextView) view.findViewById(R.id.text_month);
        textDay = (TextView) view.findViewById(R.id.text_day);
        
        yearWheelVerticalView = (WheelVerticalView) view.findViewById(R.id.wheel_year);
        mounthWheelVerticalView = (WheelVerticalView) view.findViewById(R.id.wheel_month);
        dayWheelVerticalView = (WheelVerticalView) view.findViewById(R.id.wheel_day);
    }
    
    /**
     * Converts the wheel index back to a calendar year, for example index 115 to 2015.
     */
    public int getSelectYear(){
        return yearWheelVerticalView.getCurrentItem() + 1900;
    }
    
    public int getSelectMonth(){
        return mounthWheelVerticalView.getCurrentItem() + 1;
    }
    
    public int getSelectDay(){
        return dayWheelVerticalView.getCurrentItem() + 1;
    }
}
