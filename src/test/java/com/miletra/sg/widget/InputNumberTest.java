/*
 * Checks the InputNumber widget on its own: the tests type text into its number field and click
 * its increase and decrease buttons, then read back getValue and the text shown in the field.
 */
package com.miletra.sg.widget;

import android.app.Application;
import android.widget.EditText;

import com.miletra.sg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The cart and order quantities rest on InputNumber keeping its value within its bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputNumberTest {

    @Test
    public void typedAndSteppedValuesStayWithinBounds() {
        InputNumber input = new InputNumber(RuntimeEnvironment.getApplication());
        input.setMinValue(1);
        input.setMaxValue(5);
        EditText number = (EditText) input.findViewById(R.id.et_number);

        // 9 is above the maximum of 5, so both the value and the field's text are held at 5.
        number.setText("9");
        assertEquals(5, input.getValue());
        assertEquals("5", number.getText().toString());

        input.findViewById(R.id.iv_increase).performClick();
        assertEquals(5, input.getValue());

        number.setText("1");
        // At the minimum of 1, a decrease leaves the value at 1.
        input.findViewById(R.id.iv_decrease).performClick();
        assertEquals(1, input.getValue());

        number.setText("3");
        input.findViewById(R.id.iv_decrease).performClick();
        assertEquals(2, input.getValue());
        assertEquals("2", number.getText().toString());
    }

    @Test
    public void decreaseStopsBelowARaisedMinimum() {
        InputNumber input = new InputNumber(RuntimeEnvironment.getApplication());
        input.setMinValue(1);
        input.findViewById(R.id.iv_decrease).performClick();
        // The value is 0 although the minimum is 1: neither setMinValue nor a decrease lifts a
        // value that is already under the minimum.
        assertEquals(0, input.getValue());
    }

    @Test
    public void aLongNumberIsHeldToTheMaximum() {
        InputNumber input = new InputNumber(RuntimeEnvironment.getApplication());
        ((EditText) input.findViewById(R.id.et_number)).setText("12345678901");
        // No maximum is set, so 99999 is the default; 12345678901 is larger than Integer.MAX_VALUE
        // (2147483647) and still gives that maximum.
        assertEquals(99999, input.getValue());
    }
}
