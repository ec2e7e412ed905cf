/*
 * Modal input screen that collects one chat line plus a barrage flag and returns them to the
 * caller as the extras "chatmsg" and "sendBarrage" with RESULT_OK. The soft keyboard opens when
 * the screen appears. Tapping the surrounding layout closes the screen without a result, which the
 * caller sees as a cancel.
 */
package com.milanix.live.Live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.quamevia.ui.R;

public class ActivityChat extends Activity {
    private RelativeLayout relativeLayout_chat;
    private EditText mEditText;

    private ToggleButton mTogBtn;
    private Button mBtnSend;
    /**
     * Starts false and changes only through the toggle; it is read when the user presses send.
     */
    private boolean mSendBarrage;
    private String mPlayMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mPlayMode = getIntent().getStringExtra("display");
        setContentView(R.layout.activity_chat);
        relativeLayout_chat = (RelativeLayout) findViewById(R.id.chat);
        // finish() without setResult gives RESULT_CANCELED, and ActivityLive reads the extras only
        // on RESULT_OK, so this drops the typed text.
        relativeLayout_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEditText = (EditText) findViewById(R.id.activity_CHAT);
        mBtnSend = (Button) findViewById(R.id.activity_chat_btn_send);

        //修复editText焦点
        mEditText.setFocusable(true);


        //自动弹出键盘
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling flips the keyboard's current state, so this opens it only if it is hidden when
        // the screen is created.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        initView();
    }

    private void initView() {
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);

        // Besides setting the flag, the toggle swaps the input hint so the user can see which mode
        // is active.
        mTogBtn.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mSendBarrage = true;
                    mEditText.setHint("开启大喇叭，1钻石/条");
                } else {
                    mSendBarrage = false;
                    mEditText.setHint("和大家说点什么");
                }
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //把editText中内容当运行结果
                Intent in = new Intent();
                // The text is returned as typed, including an empty string.
                String msg = mEditText.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("chatmsg", msg);
                bundle.putBoolean("sendBarrage", mSendBarrage);
                in.putExtras(bundle);

                setResult(RESULT_OK, in);
                finish();
            }
        });
    }
}
