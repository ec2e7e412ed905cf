/*
 * Wraps one VideoClientSDK object in a shared instance so that every caller uses the same server
 * session, the same stored username and password, and the same cached lists. Most wrapper methods
 * first call LoginIfNot, then call the SDK only when it returns 0; otherwise they return the login
 * error code unchanged. The synchronized Login also starts one background thread that polls the
 * SDK for subscription messages and posts each message to the static MessageHandler. Results of
 * GetOnLiveShow, GetIncommingLiveShow and ListTopRanking are kept in fields, so a fetch must come
 * before the matching local or cache read.
 */
package com.quamevia.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldaro.videoclientsdk.ErrorInfo;
import com.eldaro.videoclientsdk.RetParam;
import com.eldaro.videoclientsdk.VideoClientSDK;
import com.eldaro.videoclientsdk.VideoDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * single instance mode of client sdk
 */
public class ClientSDKSingleton
{
    /**
     * Built on the first getInstance call and then reused, so the SDK object and the caches
     * outlive any single screen.
     */
    private static ClientSDKSingleton Instance = null;
    /**
     * Read by Login and LoginIfNot for every automatic re-login; both stay empty until the setters
     * are called.
     */
    private String username = "";
    private String password = "";

    // URL or IP
    public static final String ServerIP = "live.server.example";
    /**
     * Used for login, comments, registration and WeChat login, while OpenLive alone uses CuPort.
     */
    public static final int	ServerPort = 7878;
    private static final int CuPort = 8888;
    
    // client sdk object
    private VideoClientSDK sdk;
    
    // live show list
    private List<VideoClientSDK.LiveShowInfo> mLiveShowList = new ArrayList<VideoClientSDK.LiveShowInfo>();
    /**
     * Refilled only by GetIncommingLiveShow and read only by GetLocalIncommingLiveShow.
     */
    private List<VideoClientSDK.LiveShowInfo> mIncommingLiveShowList = new ArrayList<VideoClientSDK.LiveShowInfo>();
    
    // live show user info list
    private List<VideoClientSDK.LiveUserInfo> mRankUserList = new ArrayList<VideoClientSDK.LiveUserInfo>();
    
    // message info list
    private List<VideoClientSDK.SubscribeMessage> mMyMessageList = new ArrayList<VideoClientSDK.SubscribeMessage>();
    /**
     * Null until GetUserInfo succeeds, then it holds the same object the caller passed in, not a
     * copy.
     */
    private VideoClientSDK.UserInfo mUserInfo;
    
    // notification the new message
    private Boolean isMessageRun = false;
    /**
     * Static so the UI can attach or detach a receiver at any time; each posted Message carries
     * five strings in its Bundle and the message content in obj.
     */
    public static Handler MessageHandler = null;
    // lock
    private final ReentrantLock mMyMessageListLock = new ReentrantLock();
    
    
    // thread receive new Message
    private Thread mMessageThread = new Thread(new Runnable() {
        
        // Each cycle waits 5 s, then refills mMyMessageList from the SDK under the lock. An empty
        // result loops straight back, so empty polls come about every 5 s, while a non-empty batch
        // adds 4 s more, giving about 9 s per cycle. An interrupt ends the loop and the thread.
        public void run() {
        	try
        	{
        		// Login sets the flag before it starts this thread.
        		while(isMessageRun)
        		{
        			Thread.sleep(5000);
        			// Held while the list is cleared, filled and forwarded, so the clear in Login
        			// cannot run in the middle of a batch.
        			mMyMessageListLock.lock();
        			mMyMessageList.clear();
        			sdk.GetSubscribeMessage(mMyMessageList);
        			// The unlock here is required because continue skips the unlock after the
        			// forwarding loop; without it the next lock call in Login would block.
        			if(mMyMessageList.size()==0)
        			{
        				mMyMessageListLock.unlock();
        				continue;
        			}
        			
        			for(int i=0;i<mMyMessageList.size();i++)
        			{
        				VideoClientSDK.SubscribeMessage mitem = mMyMessageList.get(i);
        				// With no handler set, this poll's messages are dropped; the next poll
        				// clears the list anyway. Read once, as the UI thread may set it to null meanwhile.
        				Handler handler = MessageHandler;
        				if(handler!=null)
        				{
        					Message message = new Message();
        					Bundle b=new Bundle();
        					b.putString("liveid", mitem.liveid);
		        			b.putString("headpicture", mitem.headpicture);
		        			b.putString("nickname", mitem.nickname);
		        			b.putString("username", mitem.username);
		        			b.putString("livetitle", mitem.livetitle);
		        			message.setData(b);
		        			// The content goes into obj rather than the Bundle, so the receiver
		        			// must read msg.obj to get it.
		        			message.obj = mitem.content;
		        			handler.sendMessage(message);
        				}
        			}
        			
	                mMyMessageListLock.unlock();
        			// Runs outside the lock, so Login can clear the list during this pause.
        			Thread.sleep(4000);
        		}
	        }catch (InterruptedException e){
	            e.printStackTrace();
	        }
        }
    });

    /**
     * Private, so getInstance is the only way to obtain the shared SDK object.
     */
    private ClientSDKSingleton()
    {
        sdk = new VideoClientSDK();
    }

    public static ClientSDKSingleton getInstance()
    {
        if(Instance == null)
            Instance = new ClientSDKSingleton();
        return Instance;
    }

    /**
     * Treats both 0 and ERR_NO_NICKNAME as logged in and returns the raw code either way. It is
     * synchronized so two concurrent calls cannot both see the flag as false, since a Thread
     * object can be started only once and a second start would throw IllegalThreadStateException.
     */
    public synchronized int Login()
    {
        int ret = sdk.Login(ServerIP, ServerPort, username, password);
        if(ret == 0 || ret == ErrorInfo.ERR_NO_NICKNAME )
        {
        	if(!isMessageRun)
        	{
        		mMyMessageListLock.lock();
        		mMyMessageList.clear();
        		mMyMessageListLock.unlock();
        		// Set here, not in the thread, so that a second Login cannot start the thread again.
        		isMessageRun = true;
        		mMessageThread.start();
        	}
        }
        return ret;
    }
    
    /**
     * Logs in with the given host and credentials but neither stores them nor starts the message
     * thread, so later LoginIfNot calls still use the stored fields.
     */
    public int Login(String ip, int port, String MobileNum, String Password)
    {
        return sdk.Login(ip, port, MobileNum, Password);
    }
    
    /**
     * Clears only the stored credentials and does not call the SDK, so an existing session stays
     * open until the SDK drops it.
     */
    public void Logout()
    {
        setUsername("");
        setPassword("");
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
    
    /**
     * The cache is cleared only after login succeeds; if login fails, the previous list is kept
     * and the error code is returned.
     */
    public int GetOnLiveShow()
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	mLiveShowList.clear();
	        ret = sdk.GetOnLiveShow(mLiveShowList);
    	}
    	return ret;
    }
    
    /**
     * Appends to the caller's list without clearing it, so two calls in a row add each show twice.
     */
    public void GetLocalOnLiveShow(List<VideoClientSDK.LiveShowInfo> list)
    {
    	for(VideoClientSDK.LiveShowInfo info:mLiveShowList)
    		list.add(info);
    }
    
    public int GetIncommingLiveShow()
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	mIncommingLiveShowList.clear();
	        ret = sdk.GetIncommingLiveShow(mIncommingLiveShowList);
    	}
    	return ret;
    }
    
    public void GetLocalIncommingLiveShow(List<VideoClientSDK.LiveShowInfo> list)
    {
    	for(VideoClientSDK.LiveShowInfo info:mIncommingLiveShowList)
    		list.add(info);
    }
    
    public int ListTopRanking()
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	mRankUserList.clear();
	        ret =  sdk.ListTopRanking(mRankUserList);
    	}
    	return ret;
    }
    
    /**
     * Returns the internal list itself, so the next ListTopRanking call clears and refills the
     * object the caller holds.
     */
    public List<VideoClientSDK.LiveUserInfo> GetTopRankingFromCache()
    {
    	return mRankUserList;
    }
    
    public int StartRtmpLiveShow(String livetitle, VideoClientSDK.xLiveInfo info)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret = sdk.StartRtmpLiveShow(livetitle, info);
    	}
    	return ret;
    }
    
    public int StartLiveShow(String livetitle,String mobileid,VideoClientSDK.xLiveInfo info)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret =  sdk.StartLiveShow(livetitle,mobileid,info);
    	}
    	return ret;
    }
    
    public int StopRtmpLiveShow(String liveid, String isrecord)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret =  sdk.StopRtmpLiveShow(liveid,isrecord);
    	}
    	return ret;
    }
    
    public int StopLiveShow(String liveid, String isrecord)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret =  sdk.StopLiveShow(liveid,isrecord);
    	}
    	return ret;
    }
    
    public int CommentApplication(String channel,String toUser,String content)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	// Unlike most wrappers, this one passes the server address and port to the SDK on each
	    	// call.
	    	ret = sdk.CommentApplication(ServerIP, ServerPort, channel, toUser, content);
    	}
    	return ret;
    }
    
    public int AttentionApplication(String ApplicationID)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret = sdk.AttentionApplication(ApplicationID);
    	}
    	return ret;
    }
    
    public int DelAttentionApplication(String ApplicationID)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret = sdk.DelAttentionApplication(ApplicationID);
    	}
    	return ret;
    }
    
    public int ListMyRecord(List<VideoClientSDK.RecordInfo> list)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret = sdk.ListMyRecord(list);
    	}
    	return ret;
    }
    
    public int GetOnLookers(String liveid, String isowner, List<VideoClientSDK.LookersInfo> list)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret = sdk.GetOnLookers(liveid,isowner, list);
    	}
    	return ret;
    }
    
    /**
     * Skips LoginIfNot and calls the SDK directly, so it relies on a session already being open.
     */
    public int SetUserNickname(String nickname)
    {
        return sdk.SetUserNickname(nickname);
    }
    
    /**
     * Passes the fixed server address, and does not store credentials or start the message thread.
     */
    public int WeiXinLogin(String sCode,String appID,String Key, VideoClientSDK.WXUserInfo userInfo)
    {
    	return sdk.WeiXinLogin(sCode, appID, Key, ServerIP, ServerPort, userInfo);
    }
    
    // logon if current is not login
    private int LoginIfNot()
    {
    	// Returns 0 without contacting the server when the SDK reports a live session, or when the
    	// username is "anonymous", in which case the caller's SDK call goes ahead without any
    	// login. Unlike Login, it treats ERR_NO_NICKNAME as failure. For example, when the session
    	// has dropped for a user with no nickname, sdk.Login returns ERR_NO_NICKNAME, so
    	// GetOnLiveShow returns that code and leaves mLiveShowList untouched.
    	int ret = 0;
    	if(!sdk.IsLogin() && !username.equals("anonymous")) 
    	{
    		ret = sdk.Login(ServerIP, ServerPort, username,password);
    	}
    	return ret;
    }
    
    /**
     * These six strings are passed through to the SDK in the same order.
     */
    public int SetUserInfo(String userInfo,String nickname,String headPicture,String desc,String addr,String gender)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret =  sdk.SetUserInfo(userInfo,nickname,headPicture,desc,addr,gender);
    	}
    	return ret;
    }
    
    public int SetUserInfo(String userName,String password,String nickname)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret =  sdk.SetUserInfo(userName,password,nickname);
    	}
    	return ret;
    }
    
    public int SetHeadPicture(byte[] pic)
    {
    	int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret =  sdk.SetHeadPicture(pic);
    	}
    	return ret;
    }
    
    public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public int ShareApplicationToApp(String applicationID,VideoClientSDK.ShareApplicatinoInfo info)
	{
		int ret = LoginIfNot();
    	if(ret == 0)
    	{
	    	ret =  sdk.ShareApplicationToApp(applicationID,info);
    	}
    	return ret;
	}
	
	public int GetApplicationVideoSource(String applicationID,VideoClientSDK.ApplicationVideoSourceInfo info)
	{
		int ret = LoginIfNot();
    	if(ret == 0)
    	{
    		ret = sdk.GetApplicationVideoSource(applicationID,info);
    	}
    	return ret;
	}
	
	/**
	 * Uses CuPort instead of ServerPort and does no login check, so the stream is opened whatever
	 * the session state; CloseLive must be called with the same channel, stream and options
	 * strings.
	 */
	public int OpenLive(String channel,String stream,String options,VideoDataCallback funCallback)
	{
		return sdk.OpenLive(ServerIP, CuPort, channel, stream, options, funCallback);
	}
    
	public void CloseLive(String channel,String stream,String options)
	{
		sdk.CloseLive(channel, stream, options);
	}
	
	public int ListApplicationComment(String applicationID, String time, List<VideoClientSDK.CommentInfo> comments)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			// Always passes the fixed value 100 along with the caller's time, so callers cannot
			// choose that argument.
			ret = sdk.ListApplicationComment(ServerIP, ServerPort, applicationID, time, 100, comments);
		}
		return ret;
	}
    
	public int AttentionFriend(String userName,String nickName)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.AttentionFriend(userName, nickName);
		}
		return ret;
	}
	
	public int DelAttentionFriend(String userName,String nickName)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.DelAttentionFriend(userName, nickName);
		}
		return ret;
	}

	public int IsNewUser()
    {
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.IsNewUser();
		}
    	return ret;
    }
	
	public int SetNoNewUser()
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.SetNoNewUser();
		}
    	return ret;
	}
    
    /**
     * Caches the caller's object only when the SDK returns 0, so a failed lookup keeps the earlier
     * cached user.
     */
    public int GetUserInfo(String userName,VideoClientSDK.UserInfo info)
    {
    	int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.GetUserInfo(userName, info, false);
			if(ret == 0)
				mUserInfo = info;
		}
    	return ret;
    }
    
    /**
     * Makes the same SDK call as GetUserInfo but does not cache the result, so looking up another
     * user never replaces what GetLocalUserInfo returns.
     */
    public int GetOtherUserInfo(String userName,VideoClientSDK.UserInfo info)
    {
    	int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.GetUserInfo(userName, info, false);	
		}
    	return ret;
    }
    
    public VideoClientSDK.UserInfo GetLocalUserInfo(){
    	return mUserInfo;
    }
    
    public int ListFans(String userName,List<VideoClientSDK.FriendInfo> list)
    {
    	int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.ListFans(userName, list);
		}
    	return ret;
    }
    
    public int ListAttentions(String userName,List<VideoClientSDK.FriendInfo> list)
    {
    	int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.ListAttentionFriend(userName, list);
		}
    	return ret;
    }
    
    public int ReportLiveShow(String liveid,String content)
    {
    	int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.ReportLiveShow(liveid, content);
		}
    	return ret;
    }
    
    public int SearchUserByNickname(String key,List<VideoClientSDK.LiveUserInfo> list)
    {
    	int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.SearchUserByNickname(key, list);
		}
    	return ret;
    }
    
    public int OrderLiveShow(String title,String startTime,byte[] pic)
    {
    	int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.OrderLiveShow(title,startTime,pic);
		}
    	return ret;
    }

	/**
	 * Registration needs no session, so it calls the SDK directly with the fixed server address.
	 */
	public int RegistUser(String MobileNum,String Password,int IdentifyCode)
	{
	        return sdk.RegistUser(ServerIP, ServerPort, MobileNum, Password,IdentifyCode);
	}
	public int SetWeiboToken(String uid,String accesstoken,String expiresin)
	{
	        int ret = LoginIfNot();
	    		if(ret == 0)
	    		{
				ret =  sdk.SetWeiboToken(uid,accesstoken,expiresin);
	    		}
	    	return ret;
	}
	public int GetWeiboToken(VideoClientSDK.WXTokenInfo token)
	{
	        int ret = LoginIfNot();
	    		if(ret == 0)
	    		{
				ret = sdk.GetWeiboToken(token);
	    		}
	    	return ret;
	}

	public int OnlookOver(String liveId)
	{
	        int ret = LoginIfNot();
	    		if(ret == 0)
	    		{
				ret = sdk.OnlookOver(liveId);
	    		}
	    	return ret;
	}

	public int LiveShowBindWeibo(String liveId, String blogId)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.LiveShowBindWeibo(liveId, blogId);
		}
		return ret;
	}

	/**
	 * The SDK writes the result into the caller's retParam; it is left unwritten when LoginIfNot
	 * fails.
	 */
	public int GetLiveShowWeiboInfo(String liveId, RetParam retParam)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.GetLiveShowWeiboInfo(liveId, retParam);
		}
		return ret;
	}

	/**
	 * The SDK fills result only after LoginIfNot returns 0, so callers must check the return code
	 * before reading it.
	 */
	public int IsMobileSupported(VideoClientSDK.MobileInfo mobileinfo, VideoClientSDK.StringInfo result)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.IsMobileSupported(mobileinfo,result);
		}
		return ret;
	}
	public int UserMobileModel(VideoClientSDK.MobileInfo mobileinfo)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.UserMobileModel(mobileinfo);
		}
		return ret;
	}

	public int SubscribeLiveShow(String liveId)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.SubscribeLiveShow(liveId);
		}
		return ret;
	}

	public int CancelSubscribeLiveShow(String liveId)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.CancelSubscribeLiveShow(liveId);
		}
		return ret;
	}

	public int SetLiveShowAddress(String liveId, String city, String detail)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.SetLiveShowAddress(liveId, city, detail);
		}
		return ret;
	}

	public int GetLiveShowAddress(String liveId, RetParam retParam)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.GetLiveShowAddress(liveId, retParam);
		}
		return ret;
	}

	/**
	 * The count is passed as a string, unchanged, after the same login check as the other
	 * wrappers.
	 */
	public int InsanePraise(String liveId, String number)
	{
		int ret = LoginIfNot();
		if(ret == 0)
		{
			ret = sdk.InsanePraise(liveId, number);
		}
		return ret;
	}
}
