/*
 * Drives a live comment feed and the sheet used to post to it. Start launches a background poll
 * that asks the client SDK for comments after the last seen time and hands each non-empty batch to
 * mHandler, which appends it to the list's data and refreshes the adapter. A click on the comment
 * view opens a bottom dialog whose send button posts the text on another thread and reports the
 * result through the same handler. The comment view does nothing until Start has set a live id. A
 * post cuts short the poll's wait so the new comment is fetched soon.
 */
package com.quamevia.module;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.RetParam;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.quamevia.base.ShareToOtherApp;
import com.quamevia.customadapter.CommentAdapter;
import com.quamevia.sdk.ClientSDKSingleton;
import com.quamevia.ui.R;

import java.util.ArrayList;
import java.util.List;

public class Comment
{
	public final static int ID_LIST_COMMENT = 1;
	public final static int ID_COMMENT_LIVE = 2;

	private ListView mList;
	/**
	 * Read by the poll loop on its own thread, so it is volatile; Stop clears it and the loop ends
	 * after its current one-second sleep.
	 */
	private volatile Boolean isListCommentRun = false;
	private volatile Thread mListThread;
	private Context mContext;
	private String liveid = "";
	/**
	 * Time of the newest comment fetched so far, passed back to ListApplicationComment on the next
	 * round; empty before the first batch.
	 */
	private String mTime = "";
	/**
	 * Set when a post starts so the poll loop stops waiting at its next one-second check and
	 * fetches at once.
	 */
	private Boolean isNeedList = false;
	private CommentAdapter mAdapter;
	/**
	 * Batch filled by the poll thread and read by the handler on ID_LIST_COMMENT; a new list is
	 * assigned each round rather than the old one being cleared.
	 */
	private List<VideoClientSDK.CommentInfo> mCommentTmpData = new ArrayList<VideoClientSDK.CommentInfo>();
	/**
	 * Backing list of the adapter, appended to only inside mHandler.
	 */
	private List<VideoClientSDK.CommentInfo> mCommentData = new ArrayList<VideoClientSDK.CommentInfo>();

	private Button mBtnSend;
	private EditText mETContent;
	private Dialog mCommentDialog;

	/**
	 * True while CommentLiveRun runs, and a send tap during that time only shows a toast.
	 */
	private Boolean isSendingContent = false;
	private String mToUser = "";
	private String mStrContent = "";
	/**
	 * Looked up after posts until a usable value arrives; null, empty or "0" count as absent.
	 */
	private String mWeiboid = "";

	public Comment(Context context, ListView list, View commentView)
	{
		mContext = context;
		mList = list;
		mAdapter = new CommentAdapter(mContext, mCommentData);
		mList.setAdapter(mAdapter);
		commentView.setOnClickListener(mSendListener);
		setCommentDialog();
	}

	public void Start(String Liveid)
	{
		// Ignored while polling runs. The flag is set here, before the poll thread starts, and a
		// poll thread left from before a Stop ends once a newer one has started.
		if (!isListCommentRun)
		{
			liveid = Liveid;
			isListCommentRun = true;
			mListThread = new Thread(ListCommentRun);
			mListThread.start();
		}
	}

	public void Stop()
	{
		isListCommentRun = false;
	}

	/**
	 * Builds the send dialog once: no title bar, closes on an outside touch, full width, pinned to
	 * the bottom with no decor padding.
	 */
	private void setCommentDialog()
	{
		mCommentDialog = new Dialog(mContext);
		mCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCommentDialog.setCanceledOnTouchOutside(true);
		mCommentDialog.setContentView(R.layout.dialog_sendcomment);

		Window dialogWindow = mCommentDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		mBtnSend = (Button) mCommentDialog.findViewById(R.id.dialog_sendcomment_btn_send);
		mETContent = (EditText) mCommentDialog.findViewById(R.id.dialog_sendcomment_et_content);
	}

	View.OnClickListener mSendListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Nothing opens until Start has given a live id.
			if (!liveid.equals(""))
			{
				mCommentDialog.show();
				// Asks for the soft keyboard from a separate thread after a 300 ms pause, so the
				// request comes after the dialog has appeared.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						InputMethodManager inputManager;
						try
						{
							Thread.sleep(300);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mETContent, 0);
					}
				}).start();
				// The send listener is replaced on each open; blank or whitespace-only input does
				// nothing, and the user named "anonymous" cannot post.
				mBtnSend.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String content = mETContent.getText().toString().trim();
						if (!TextUtils.isEmpty(content))
						{
							if (isSendingContent)
								Toast.makeText(mContext, "正在发送", Toast.LENGTH_SHORT).show();
							else if (!ClientSDKSingleton.getInstance().getUsername().equals("anonymous"))
							{
								mStrContent = content;
								mToUser = "";
								mETContent.setText("");
								mETContent.clearFocus();
								mCommentDialog.dismiss();
								// CommentLiveRun reads the text and target from the fields set
								// just above, so they must be set before the thread starts.
								new Thread(CommentLiveRun).start();
							}
						}
					}
				});
			}
		}
	};

	Runnable CommentLiveRun = new Runnable()
	{
		@Override
		public void run()
		{
			isSendingContent = true;
			isNeedList = true;
			int ret = ClientSDKSingleton.getInstance().CommentApplication(liveid, mToUser, mStrContent);
			if (mWeiboid == null || mWeiboid.equals("") || mWeiboid.equals("0"))
			{
				RetParam retParam = new RetParam();
				ClientSDKSingleton.getInstance().GetLiveShowWeiboInfo(liveid, retParam);
				if (retParam._strParam != null && !retParam._strParam.equals("") && !retParam._strParam.equals("0"))
				{
					mWeiboid = retParam._strParam;
				}
			}
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("ret", ret);
			msg.what = ID_COMMENT_LIVE;
			msg.setData(b);
			mHandler.sendMessage(msg);
			isSendingContent = false;
		}
	};

	/**
	 * Size of mCommentData before the latest batch was appended, compared with the last visible
	 * row to decide whether to scroll.
	 */
	int mListDatasize = 0;
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle b;
			b = msg.getData();
			switch (msg.what)
			{
				case ID_COMMENT_LIVE:
					int ret = b.getInt("ret");
					if (ret != 0)
					{
						Toast.makeText(mContext, ErrorInfo.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (mWeiboid != null && !mWeiboid.equals("") && !mWeiboid.equals("0"))
						{
							ShareToOtherApp.getInstance().CommentWeibo(mContext, mWeiboid, mStrContent);
						}
					}

					break;
				case ID_LIST_COMMENT:
					mListDatasize = mCommentData.size();
					for (VideoClientSDK.CommentInfo data : mCommentTmpData)
					{
						mCommentData.add(data);
					}

					// Example: with 20 comments and rows up to 19 visible, position is 20, equal
					// to the old size, so the list jumps to the new end; scrolled up with row 12
					// last visible, position 13 leaves the scroll alone.
					int position = mList.getLastVisiblePosition() + 1;
					mAdapter.notifyDataSetChanged();
					// keep following the newest comment only if the list was scrolled to the end
					if (position == mListDatasize)
						mList.setSelection(mCommentData.size());
					break;
			}
		}
	};

	Runnable ListCommentRun = new Runnable()
	{
		@Override
		public void run()
		{
			// Counts one-second sleeps; five of them, or a set isNeedList, end the wait and reset
			// it to zero.
			int count = 0;
			while (isListCommentRun && mListThread == Thread.currentThread())
			{
				try
				{
					mCommentTmpData = new ArrayList<VideoClientSDK.CommentInfo>();
					int ret = ClientSDKSingleton.getInstance().ListApplicationComment(liveid, mTime, mCommentTmpData);
					if (mCommentTmpData.size() > 0)
					{
						// The time of the last returned comment becomes the next cursor; an empty
						// batch keeps the old cursor and sends no message.
						mTime = mCommentTmpData.get(mCommentTmpData.size() - 1).time;
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("ret", ret);
						msg.setData(b);
						msg.what = ID_LIST_COMMENT;
						mHandler.sendMessage(msg);
					}
					// wait about five seconds, or less once a comment has been sent
					while (isListCommentRun && mListThread == Thread.currentThread())
					{
						Thread.sleep(1000);
						if (count >= 5 || isNeedList)
						{
							count = 0;
							isNeedList = false;
							break;
						}
						else
							count++;
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
}
