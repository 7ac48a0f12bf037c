package com.mivonex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.miraria.R;
import com.miraria.framework.lib.spinnerwheel.WheelVerticalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {
	@Test
	public void wheelsPickADateAndAShorterMonthClampsTheDay() {
		DatePickerDialog dialog = new DatePickerDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		assertEquals("07", ((TextView) dialog.findViewById(R.id.text_month)).getText().toString());
		assertEquals("16", ((TextView) dialog.findViewById(R.id.text_day)).getText().toString());

		((WheelVerticalView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(1000);
		((WheelVerticalView) dialog.findViewById(R.id.wheel_day)).setCurrentItem(29);
		((WheelVerticalView) dialog.findViewById(R.id.wheel_month)).setCurrentItem(1);

		assertEquals("2015", ((TextView) dialog.findViewById(R.id.text_year)).getText().toString());
		assertEquals("28", ((TextView) dialog.findViewById(R.id.text_day)).getText().toString());
		assertEquals(2015, dialog.getSelectYear());
		assertEquals(2, dialog.getSelectMonth());
		assertEquals(28, dialog.getSelectDay());
	}
}
