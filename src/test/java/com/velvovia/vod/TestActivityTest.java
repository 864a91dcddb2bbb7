/*
 * Tests TestActivity's three-field entry: a digit key releasing on a field that holds two digits
 * moves focus on, DEL in the last field moves it back, and the go button shows all fields joined
 * in a toast.
 */
package com.velvovia.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.velvovia.vod.Activitys.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void digitsMoveFocusAcrossTheFieldsAndGoShowsThem() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        EditText t1 = activity.findViewById(R.id.t1);
        EditText t2 = activity.findViewById(R.id.t2);
        EditText t3 = activity.findViewById(R.id.t3);
        t1.requestFocus();
        // The text is set directly; only the key-up event on the next line triggers the focus
        // move.
        t1.setText("12");
        t1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        assertTrue(t2.hasFocus());
        t2.setText("34");
        t2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_4));
        assertTrue(t3.hasFocus());
        // DEL with t3 empty sends focus back to t2.
        t3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(t2.hasFocus());

        activity.findViewById(R.id.bt_goto).performClick();
        // t3 is empty, so the toast shows only t1 and t2 joined: "12" + "34".
        assertEquals("1234", ShadowToast.getTextOfLatestToast());
    }
}
