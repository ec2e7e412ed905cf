/*
 * Shows a portrait-only screen with the text of the raw agreement resource in a scrollable
 * TextView, and closes it from a back button. The resource is read line by line as GBK text when
 * the screen is created. The click handler is wired by the ButterKnife binding class for this
 * activity.
 */
package com.milanix.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ActivityAgreement extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView agreement_text = (TextView)findViewById(R.id.activity_agreement_text);
        // The scrolling movement method lets the TextView scroll its own text when the agreement
        // is longer than the view.
        agreement_text.setMovementMethod(ScrollingMovementMethod.getInstance());

        agreement_text.setText(ReadAgreementText());
    }

    @OnClick(R.id.agreement_back)
    public void onClick() {
        finish();
    }

    /**
     * Joins every line of the resource, each followed by "\n". On a read error it logs and returns
     * the text gathered so far, which may be empty.
     */
    private String ReadAgreementText()
    {
        StringBuffer sb=new StringBuffer("");
        try (InputStream  in =  getResources().openRawResource(R.raw.agreement)) {
            // The resource must be stored in GBK; text in any other encoding comes out garbled
            // rather than failing.
            InputStreamReader inputStreamReader = new InputStreamReader(in, "gbk");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("MILANIX", getClass().getSimpleName() + " read agreement file error: " + e.toString());
        }
        catch (IOException e) {
            Log.e("MILANIX", getClass().getSimpleName() + " read agreement file error: " + e.toString());
        }

        return sb.toString();
    }
}
