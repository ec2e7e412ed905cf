/*
 * Shows the agreement text in portrait, colours its first 《…》 title blue and routes the user by
 * what they tap. Agree opens TopRankingActivity with isRecommend set to 1 and closes this screen,
 * Cancel calls ExitNow, and tapping the text opens AgreementTextActivity. onCreate binds the three
 * view fields before setListener and setText run, since both read those fields.
 */
package com.quamevia.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quamevia.base.BaseActivity;

public class AgreementActivity extends BaseActivity {
	private Button		mBTAgree;
	private Button		mBTCancel;
	private TextView	mTVContent;
	
	protected static final int ID_LIST_TOP_RANKING = 1;
	protected static final int ID_SET_NO_NEW_USER = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mBTAgree = (Button) findViewById(R.id.activity_agreement_btn_agree);
		mBTCancel = (Button) findViewById(R.id.activity_agreement_btn_cancel);
		mTVContent = (TextView) findViewById(R.id.activity_agreement_tv_text1);
		// Both buttons are made visible here whatever the layout declares.
		mBTAgree.setVisibility(View.VISIBLE);
		mBTCancel.setVisibility(View.VISIBLE);
		
		setListener();
		
		setText();
	}
	
	// Highlights the first 《...》 title in the agreement text
	private void setText(){
		String content = getResources().getString(R.string.agreement).toString();
		SpannableString sp = new SpannableString(content); 
		int index = 0;
		index = content.indexOf("《", index);
		if(index != -1){
			// The search for 》 starts after the 《. The span ends at end+1 so both marks are
			// coloured: for "Read 《Terms》 now", index is 5 and end is 11, so the span covers 5 up
			// to 12 exclusive.
			int end = content.indexOf("》", index+1);
			// With an opening 《 but no closing 》, the method returns before setText, so the
			// agreement string is never put into the view.
			if(end == -1)
				return;
			
			sp.setSpan(new ForegroundColorSpan(Color.BLUE),index,end+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}
		
		mTVContent.setText(sp);
	}
	
	private void setListener() {
		
		mTVContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AgreementActivity.this, AgreementTextActivity.class);
				startActivity(i);
			}
		});
		
		mBTAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AgreementActivity.this, TopRankingActivity.class);
				i.putExtra("isRecommend", 1);
				startActivity(i);
				// finish removes this screen from the back stack, so Back from the ranking screen
				// does not return to the agreement.
				finish();
			}
		});
		
		mBTCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitNow();
			}
		});

	}
}
