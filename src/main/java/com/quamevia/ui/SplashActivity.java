/*
 * Decides where the app goes on launch. If it was launched with a "liveid" extra, it passes that
 * extra and four others on to LoginActivity when the SDK singleton reports an empty username, and
 * to WatchActivity otherwise. Without that extra, it picks GuideActivity or LoginActivity from the
 * "username" saved in the private "config" preferences. Every path starts exactly one activity and
 * then finishes the splash.
 */
package com.quamevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quamevia.sdk.ClientSDKSingleton;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent oldIntent = getIntent();
        if(oldIntent != null) {
            String liveid = oldIntent.getStringExtra("liveid");

            if(liveid != null) {
                Intent newIntent = new Intent();

                String username = ClientSDKSingleton.getInstance().getUsername();

                // An empty SDK username sends the user to log in first, and the same live extras
                // are carried along either way.
                if(username.equals(""))
                    newIntent.setClass(this, LoginActivity.class);
                else
                    newIntent.setClass(this, WatchActivity.class);

                newIntent.putExtra("liveid", liveid);
                newIntent.putExtra("nickname", oldIntent.getStringExtra("nickname"));
                newIntent.putExtra("headpicture", oldIntent.getStringExtra("headpicture"));
                newIntent.putExtra("username", oldIntent.getStringExtra("username"));
                newIntent.putExtra("livetitle", oldIntent.getStringExtra("livetitle"));

                startActivity(newIntent);

                // Finishing and returning here stops the preferences check below from also running
                // and starting a second activity.
                this.finish();

                return ;
            }
        }

        SharedPreferences mSettings = getSharedPreferences("config", Activity.MODE_PRIVATE);
        String username = mSettings.getString("username","");
        // A missing key yields the "" default, so first launches land on GuideActivity too.
        if (username.isEmpty()) {
            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

}
