/*
 * Lets the user add their own text and repost an existing weibo, whose id comes in the "weiboid"
 * extra from Share, through ShareToOtherApp.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quamevia.base.ShareToOtherApp;

public class ShareToWeiboActivity extends Activity{
    /**
     * A missing liveid extra becomes an empty string; the weibo id is passed on exactly as
     * received and may be null.
     */
    private String mLiveid="";
    private String mWeiboid="";
    EditText mETtext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareto_weibo);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent i=getIntent();
        mLiveid=i.getStringExtra("liveid");
        mWeiboid=i.getStringExtra("weiboid");
        if(mLiveid==null)
            mLiveid="";
        mETtext=(EditText)findViewById(R.id.activity_shareto_weibo_et_text);
        SetListener();
    }

    void SetListener()
    {
         findViewById(R.id.activity_shareto_weibo_bt_send).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The typed text, which may be empty, goes to RepostWeibo with the weibo id. The
                 // success toast and finish follow as soon as that call returns.
                 String content=mETtext.getText().toString();
                 ShareToOtherApp.getInstance().RepostWeibo(ShareToWeiboActivity.this,mWeiboid,content);
                 Toast.makeText(ShareToWeiboActivity.this,getResources().getString(R.string.weixin_share_suc).toString(),Toast.LENGTH_SHORT).show();
                 ShareToWeiboActivity.this.finish();
             }
         });

        // Cancel closes the screen without reposting.
        findViewById(R.id.activity_shareto_weibo_bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToWeiboActivity.this.finish();
            }
        });
    }
}
