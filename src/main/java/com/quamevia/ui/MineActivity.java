/*
 * Shows the signed-in user's profile and sends its taps on to other screens. Each onResume starts
 * a thread that asks ClientSDKSingleton for the current username's user info and posts the result
 * code and the filled UserInfo to mHandler. On success the handler stores that info and calls
 * setData to fill the views; otherwise it toasts the error text. setListener is called once from
 * onCreate after every view is found, and wires up nickname editing, the attention and fans lists,
 * sharing, the update check, logout and a confirmed quit.
 */
package com.quamevia.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.base.BaseActivity;
import com.quamevia.base.Options;
import com.quamevia.customview.BaseAlertDialog;
import com.milanix.widget.CircleImageView;
import com.quamevia.sdk.ClientSDKSingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineActivity extends BaseActivity
{
	/**
	 * The message what code that tags the user info result; handleMessage ignores any other code.
	 */
	protected static final int ID_GET_USERINFO=1;
	private LinearLayout mLLAttention;
	private LinearLayout mLLFans;
	private LinearLayout mLLShare;
	private LinearLayout mLLUpdate;
	private TextView mTVNickName;
	private TextView mTVFansNumber;
	private TextView mTVAttentionNumber;
	private TextView mTVShootValue;
	private CircleImageView mCivHeadPic;
	private Button mBTLogout;
	private Button mBTQuit;
	
	/**
	 * Each fetch fills its own object on the worker thread and hands it over in the
	 * ID_GET_USERINFO message; setData reads it on the main thread.
	 */
	private VideoClientSDK.UserInfo mUserInfo=new VideoClientSDK.UserInfo();
	
	/**
	 * Every view must be found before setListener runs, because it attaches a listener to each of
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		mLLAttention=(LinearLayout)findViewById(R.id.activity_mine_ll_attention);
		mLLFans=(LinearLayout)findViewById(R.id.activity_mine_ll_fans);
		mLLShare=(LinearLayout)findViewById(R.id.activity_mine_ll_sharetofriends);
		mLLUpdate=(LinearLayout)findViewById(R.id.activity_mine_ll_update);
		mTVNickName=(TextView)findViewById(R.id.activity_mine_tv_nickname);
		mTVFansNumber=(TextView)findViewById(R.id.activity_mine_tv_fansnumber);
		mTVAttentionNumber=(TextView)findViewById(R.id.activity_mine_tv_attentionnumber);
		mTVShootValue=(TextView)findViewById(R.id.activity_mine_tv_shootvalue);
		mCivHeadPic=(CircleImageView)findViewById(R.id.activity_mine_civ_headpicture);
		mBTLogout=(Button)findViewById(R.id.activity_mine_bt_logout);
		mBTQuit=(Button)findViewById(R.id.activity_mine_bt_quit);
		setListener();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// This runs on every resume rather than once in onCreate, so the profile is fetched again
		// after returning from nickname editing or any other screen.
		new Thread(getUserInfo).start();
	}
	/**
	 * Only the head picture and nickname are guarded: a null or empty picture URL keeps the
	 * current image, and a null nickname keeps the current text. The three counts are always
	 * rewritten, each passed through BaseActivity's GetShowNumber before display.
	 */
	private void setData()
	{
		if(mUserInfo.headPictureUrl!=null&&!mUserInfo.headPictureUrl.equals(""))
		{
			ImageLoader.getInstance().displayImage(mUserInfo.headPictureUrl, mCivHeadPic,Options.getHeadOptions());
		}		
		if(mUserInfo.nickname!=null)
		{
			mTVNickName.setText(mUserInfo.nickname);
		}		
		mTVFansNumber.setText(BaseActivity.getInstance().GetShowNumber(mUserInfo.fansNum));
		mTVAttentionNumber.setText(BaseActivity.getInstance().GetShowNumber(mUserInfo.attentionNum));
		mTVShootValue.setText(BaseActivity.getInstance().GetShowNumber(mUserInfo.shootvalue));
	}
	private void setListener()
	{
		mTVNickName.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				Intent i=new Intent(MineActivity.this,EditNicknameActivity.class);
				// The nickname shown now is passed to the edit screen as its starting value.
				i.putExtra("nickname", mTVNickName.getText().toString());
				startActivity(i);
			}
		});
		mLLAttention.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				Intent i=new Intent(MineActivity.this,AttentionActivity.class);
				startActivity(i);
			}
		});
		mLLFans.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				Intent i =new Intent(MineActivity.this,FansActivity.class);
				startActivity(i);
			}
		});
		mLLShare.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{				
				Intent i =new Intent(MineActivity.this,Share.class);
				i.putExtra("type", 1);
				startActivity(i);				
			}
		});
		mLLUpdate.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				getServerVerCode(true);
			}
		});		
		mBTLogout.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// The saved login is overwritten with empty strings before the SDK logout.
				// LoginActivity is then started with ret 0, and this screen finishes so that back
				// does not return to it.
				LoginActivity.saveLoginInfo(MineActivity.this, "", "");
				ClientSDKSingleton.getInstance().Logout();
				Intent i=new Intent(MineActivity.this,LoginActivity.class);
				i.putExtra("ret", 0);
				startActivity(i);
				finish();
			}
		});
		mBTQuit.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{				
				// Confirming calls ExitNow; the cancel button gets a null listener.
				new BaseAlertDialog(MineActivity.this, getResources()
						.getString(R.string.dialog_quit), 
						getResources().getString(R.string.make_sure),
						new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								ExitNow();								
							}
						}, 
						getResources().getString(R.string.cancel),
						null).show();				
			}
		});
	}
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views, which the worker thread does not.
	 */
	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The result code travels in the message Bundle. Zero means success; any other value
			// becomes a toast through ErrorInfo.GetErrMessage, and the views keep what they
			// showed.
			int ret=msg.getData().getInt("ret");
			switch(msg.what)
			{
				case ID_GET_USERINFO:
				{
					if(ret==0)
					{
						mUserInfo=(VideoClientSDK.UserInfo)msg.obj;
						setData();				
					}
					else
					{
						Toast.makeText(MineActivity.this, ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT).show();						
					}
					
					break;
				}		
				default:break;
			}
		}
	};
	Runnable getUserInfo=new Runnable()
	{
		
		@Override
		public void run()
		{
			VideoClientSDK.UserInfo info=new VideoClientSDK.UserInfo();
			// GetUserInfo fills info for the name ClientSDKSingleton holds as the current user,
			// and returns the code that handleMessage checks.
			int ret=ClientSDKSingleton.getInstance().GetUserInfo(ClientSDKSingleton.getInstance().getUsername(), info);
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putInt("ret", ret);
			msg.setData(b);
			msg.what=ID_GET_USERINFO;
			msg.obj=info;
			mHandler.sendMessage(msg);
		}
	};
}
