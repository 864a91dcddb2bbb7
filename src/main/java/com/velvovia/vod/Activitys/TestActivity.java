/*
 * Entry screen that moves focus between three EditText views as the user types. Two digits in t1
 * or t2 jump to the next field, and delete in an empty t2 or t3 returns to the previous field with
 * the cursor at its end. The button toasts t1 and t2 joined together, and every key event passing
 * through the activity is logged.
 */
package com.velvovia.vod.Activitys;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvovia.vod.R;

public class TestActivity extends AppCompatActivity{
    Context context ;
    EditText t1 , t2 , t3;
    Button bt_goto;
    int textlength ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        context  = this;
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        bt_goto = findViewById(R.id.bt_goto);
        bt_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only t1 and t2 are shown; t3 is not included.
                Toast.makeText(TestActivity.this , "" + t1.getText() + t2.getText() , Toast.LENGTH_SHORT).show();
            }
        });
        t1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acting on key release means the digit is already in the field, so length 2 means
                // the second digit was just typed. For example, typing 4 then 7 moves to t2, and
                // returning true consumes that release.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_0 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_1 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_2 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_3 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_4 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_5 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_6 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_7 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_8 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_9) {
                        if (t1.length() == 2) {
                            t2.setFocusable(true);
                            t2.requestFocus();
                            return true;
                        }
                    }

                }
                return false;
            }
        });
        t2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_0 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_1 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_2 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_3 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_4 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_5 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_6 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_7 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_8 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_9) {
                        if (t2.length() == 2) {
                            t3.setFocusable(true);
                            t3.requestFocus();
                            return true;
                        }
                    }
                } else {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        if (t2.length() == 0) {
                            t1.setFocusable(true);
                            t1.requestFocus();
                            t1.setSelection(t1.getText().length());
                            return false;
                        }
                    }
                }

                return false;
            }
        });
        t3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // There is no action filter here, so both press and release of delete are checked;
                // t3 has no forward jump.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (t3.length() == 0) {
                        t2.setFocusable(true);
                        t2.requestFocus();
                        t2.setSelection(t2.getText().length());
                        return false;
                    }
                }
                return false;
            }
        });

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs every key code before normal dispatch to the focused view.
        Log.e("event:" , ""  + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }
}
