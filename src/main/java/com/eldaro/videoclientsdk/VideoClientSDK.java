/*
 * Wraps the requests of one netclient instance as an Android client API, and turns their XML
 * replies into int result codes and filled holder objects. Most methods follow one pattern. They
 * send one netclient request with a fresh RetParam. If that returns 0, they read the reply's own
 * code through XMLParse, and when that code is also 0 they read every item element with a DOM
 * parser into a caller-supplied list or holder. Data leaves through list and holder parameters,
 * never through the return value, which carries only codes (CreateApplicationReturnID and
 * IsNewUser encode a little more in it). Live viewing is the one stateful part. OpenLive saves its
 * arguments and starts a thread that checks the DataCallBack every five seconds and reopens the
 * stream with those arguments when no data arrived, until CloseLive clears the volatile run flag
 * and interrupts the thread.
 */
package com.eldaro.videoclientsdk;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One instance holds one netclient and at most one live session at a time. Any state netclient
 * keeps between calls is therefore shared by every method of the same VideoClientSDK object.
 */
public class VideoClientSDK {
    /**
     * Log tag for the OpenLive success message and the reconnect success and failure messages
     * below.
     */
    private static final String TAG = "OSbase";

    /**
     * Every request in this class goes through this single netclient, created together with the
     * SDK object and never replaced.
     */
    private netclient _netClient = new netclient();

    /**
     * Volatile because the reconnect thread reads it while OpenLive and CloseLive write it from
     * the caller's thread. It is true from a successful OpenLive until the matching CloseLive.
     */
    private volatile boolean isLiveRun = false;
    /**
     * Callback of the current live session. OpenLive hands it to netclient. The reconnect thread
     * reads and clears its received-data flag and sends it the disconnection and reconnection
     * messages.
     */
    private DataCallBack mDataCallBack = null;
    //重连所需要的参数，保存最后一次Openlive请求的参数，用来实现主动重连
    private String mstrCuIP;
    private int miCuPort;
    private String mChannel;
    private String mStream;
    private String mOptinos;
    /**
     * Reconnect thread of the current session. CloseLive interrupts it so that a pending
     * five-second sleep ends at once instead of running to its end.
     */
    private Thread mLiveThread = null;

    /**
     * Pass-through: the code comes straight from netclient and no reply is parsed here. The same
     * holds for the other one-line wrappers in this class.
     */
    public int GetIdentifyCode(String ip, int port, String MobileNum)
    {
        return _netClient.GetIdentifyCode(ip, port, MobileNum);
    }

    /**
     * Sends the mobile number, password and verification code together in one netclient call, and
     * returns netclient's code unchanged.
     */
    public int RegistUser(String ip, int port, String MobileNum, String Password, int IdentifyCode)
    {
        return _netClient.RegistUser(ip, port, MobileNum, Password, IdentifyCode);
    }

    /**
     * Takes the port as a boxed Integer, while GetIdentifyCode and RegistUser take an int. The
     * value goes to netclient as given.
     */
    public int Login(String ip, Integer port, String MobileNum, String Password)
    {
        return _netClient.Login(ip, port, MobileNum, Password);
    }

    /**
     * Answered by netclient itself. Nothing in this class tracks a login state of its own.
     */
    public boolean IsLogin()
    {
        return _netClient.IsLogin();
    }

    /**
     * An inner (non-static) class, so code outside the SDK must create it through an SDK instance,
     * as sdk.new LiveInfo(). The list methods below create the instances themselves. Each field
     * holds the raw text of the XML element of the same name, counts included, so callers parse
     * any numbers themselves.
     */
    public class LiveInfo{
        /**
         * 直播名字
         */
        public String	name;
        /**
         * 标题
         */
        public String	title;
        /**
         * 用户ID
         */
        public String	AUID;
        /**
         * 关注数
         */
        public String attentionNum;
        /**
         * 在线观看数
         */
        public String onliveNum;
        /**
         * 点击数
         */
        public String clickNum;
        /**
         * 直播类型
         */
        public String type;
        /**
         * 是否可关注
         */
        public String isAttention;
        /**
         * 描述信息
         */
        public String desc;
        /**
         * 是否在线
         */
        public String isOnline;
    };

    /**
     * Returns netclient's code if the request fails, and otherwise the code inside the reply. Only
     * when that code is 0 are the reply's item elements turned into LiveInfo objects. They are
     * appended to list, which is not cleared first, so calling twice with the same list
     * accumulates both pages. No server address is passed here, unlike ListRecommendLive.
     */
    public int ListMyAttentionLive(int iStart, int iPagesize, List<LiveInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyAttentionLive(iStart, iPagesize, retParam);
        if(ret==0)
        {
            try {
                // XMLParse is used only to read the reply's code. The items themselves are read
                // below through a separate DOM parse of the same reply string.
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // The reply string is turned back into bytes with the platform default charset
                    // and then parsed from a byte stream.
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    // getElementsByTagName searches the whole tree in document order, so any
                    // element named item, at any depth, becomes one LiveInfo.
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        LiveInfo c = new LiveInfo();
                        // Each field takes the text of the first matching descendant. If an item
                        // lacks one of these ten elements, item(0) returns null and the
                        // NullPointerException is not one of the caught exceptions. It reaches the
                        // caller, with the earlier items already added to list.
                        c.name = node.getElementsByTagName("name").item(0).getTextContent();
                        c.title = node.getElementsByTagName("title").item(0).getTextContent();
                        c.AUID = node.getElementsByTagName("AUID").item(0).getTextContent();
                        c.attentionNum = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.onliveNum = node.getElementsByTagName("onliveNum").item(0).getTextContent();
                        c.clickNum = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.isAttention = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.desc = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.isOnline = node.getElementsByTagName("isOnline").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same steps as ListMyAttentionLive, but the server address and a boxed port are passed to
     * netclient. The same ten elements are read into each LiveInfo and appended in reply order.
     */
    public int ListRecommendLive(String ip, Integer port, int iStart, int iPagesize, List<LiveInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListRecommendLive(ip, port, iStart, iPagesize, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        LiveInfo c = new LiveInfo();
                        c.name = node.getElementsByTagName("name").item(0).getTextContent();
                        c.title = node.getElementsByTagName("title").item(0).getTextContent();
                        c.AUID = node.getElementsByTagName("AUID").item(0).getTextContent();
                        c.attentionNum = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.onliveNum = node.getElementsByTagName("onliveNum").item(0).getTextContent();
                        c.clickNum = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.isAttention = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.desc = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.isOnline = node.getElementsByTagName("isOnline").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Like LiveInfo, an inner class that needs an enclosing SDK instance. It carries isShared
     * where LiveInfo has isAttention, and has no separate title comment beyond the element it is
     * read from.
     */
    public class MyLiveInfo {
        /**
         * 直播名字
         */
        public String	name;
        /**
         * 直播地址
         */
        public String	AUID;
        /**
         * 直播标题
         */
        public String	title;
        /**
         * 是否在线
         */
        public String	isOnline;
        /**
         * 是否有被分享信息
         */
        public String	isShared;
        /**
         * 关注数目
         */
        public String attentionNum;
        /**
         * 在线观看数
         */
        public String onliveNum;
        /**
         * 点击数
         */
        public String clickNum;
        /**
         * 直播类型
         */
        public String type;
        /**
         * 描述信息
         */
        public String desc;
    };

    /**
     * Fills MyLiveInfo objects from the reply's items, reading isShared as well, and appends them
     * to list in reply order. Error codes and caught exceptions behave as in ListMyAttentionLive.
     */
    public int ListMyLive(int iStart, int iPagesize, List<MyLiveInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyLive(iStart, iPagesize, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        MyLiveInfo c = new MyLiveInfo();
                        c.name = node.getElementsByTagName("name").item(0).getTextContent();
                        c.AUID = node.getElementsByTagName("AUID").item(0).getTextContent();
                        c.title = node.getElementsByTagName("title").item(0).getTextContent();
                        c.isOnline = node.getElementsByTagName("isOnline").item(0).getTextContent();
                        c.isShared = node.getElementsByTagName("isShared").item(0).getTextContent();
                        c.attentionNum = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.onliveNum = node.getElementsByTagName("onliveNum").item(0).getTextContent();
                        c.clickNum = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.desc = node.getElementsByTagName("desc").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Overload that also sends a nickname, placed after the result holder in netclient's argument
     * order. The parsing of the reply is the same as in the other ListMyLive.
     */
    public int ListMyLive(int iStart, int iPagesize, List<MyLiveInfo> list,String nickname)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyLive(iStart, iPagesize, retParam,nickname);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        MyLiveInfo c = new MyLiveInfo();
                        c.name = node.getElementsByTagName("name").item(0).getTextContent();
                        c.AUID = node.getElementsByTagName("AUID").item(0).getTextContent();
                        c.title = node.getElementsByTagName("title").item(0).getTextContent();
                        c.isOnline = node.getElementsByTagName("isOnline").item(0).getTextContent();
                        c.isShared = node.getElementsByTagName("isShared").item(0).getTextContent();
                        c.attentionNum = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.onliveNum = node.getElementsByTagName("onliveNum").item(0).getTextContent();
                        c.clickNum = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.desc = node.getElementsByTagName("desc").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Converts bIsPublic to the string "1" for true and "0" for false before sending. netclient's
     * ShareLive receives it as text.
     */
    public int ShareLive(String name, String strDscr, String strfriendName, String strgroupName, boolean bIsPublic)
    {
        String sIsPublic = bIsPublic ? "1" : "0" ;
        return _netClient.ShareLive(name, strDscr, strfriendName, strgroupName, sIsPublic);
    }

    /**
     * This and the attention calls below return netclient's code directly. Unlike most methods
     * further down, no XML reply is examined for a second code.
     */
    public int DelShareLive(String name)
    {
        return _netClient.DelShareLive(name);
    }

    public int AttentionLive(String name)
    {
        return _netClient.AttentionLive(name);
    }

    public int DelAttentionLive(String name)
    {
        return _netClient.DelAttentionLive(name);
    }

    /**
     * Channel and Title are RetParam holders passed through to netclient together with AUID and
     * identifyCode. This method neither reads nor parses them, so any reply text is left for the
     * caller.
     */
    public int BindChannel(String AUID, String identifyCode, RetParam Channel, RetParam Title)
    {
        return _netClient.BindChannel(AUID, identifyCode, Channel, Title);
    }

    /**
     * Both unbinding calls, for a channel and for an encoder, return netclient's code without
     * reading a reply.
     */
    public int DelBindChannel(String Channel)
    {
        return _netClient.DelBindChannel(Channel);
    }

    public int DelBindEncoder(String Encoder)
    {
        return _netClient.DelBindEncoder(Encoder);
    }

    /**
     * Sends the new title and description for the channel in one call, and returns netclient's
     * code unparsed.
     */
    public int ModifyChannel(String Channel, String Title, String desc)
    {
        return _netClient.ModifyChannel(Channel, Title, desc);
    }

    /**
     * The reply is not parsed here. xmlStreamInfo goes straight to netclient, so the caller reads
     * whatever that holder contains after the call.
     */
    public int ListStream(String strChannel, RetParam xmlStreamInfo)
    {
        return _netClient.ListStream(strChannel, xmlStreamInfo);
    }

    public class ShareFriends
    {
        public String nickName;        //共享的用户名
    }

    /**
     * Static holder, so it can be created without an SDK instance. ShareLiveApp fills url from the
     * reply's liveUrl value.
     */
    public static class ShareInfo
    {
        public String url;
    }

    /**
     * Watchdog loop of the live session. Every 5000 ms it checks whether the callback saw data
     * since the last check. If it did not, the loop reports a disconnection, closes the stream and
     * reopens it with the arguments saved by the last successful OpenLive. Timeline: data arrives
     * between 0 and 5 s, so at 5 s the flag is true and gets cleared. If nothing arrives by 10 s,
     * the flag is still false and a reconnect starts.
     */
    Runnable reconnectRun = new Runnable() {
        public void run() {
            // isLiveRun is read again before each round. When CloseLive clears it, the loop ends
            // at the next check.
            while(isLiveRun){
                try {
                    // The sleep sets the polling period. An interrupt from CloseLive cuts it short
                    // and lands in the catch below.
                    Thread.sleep(5000);
                    // The received-data flag is false only if nothing arrived since it was last
                    // cleared at the end of the previous round.
                    if(!mDataCallBack.isRecData()){
                        // The disconnection message is sent before the close and reopen. The
                        // reconnection message follows only if the reopen succeeds.
                        mDataCallBack.OnDataCallBackMessage(DataCallBack.DATA_CALLBACK_MSG_DISCONNECTION);
                        // The old session is closed with the same saved channel, stream and
                        // options that are used to reopen it on the next line.
                        _netClient.CloseLive(mChannel,mStream,mOptinos);
                        // Reopens with the saved server, port and stream parameters, and hands
                        // netclient the same callback object again.
                        int iRet = _netClient.OpenLive(mstrCuIP,  miCuPort, mChannel,  mStream,  mOptinos, mDataCallBack);
                        if(iRet==0){
                            Log.i(TAG,"reconnect succeed");
                            mDataCallBack.OnDataCallBackMessage(DataCallBack.DATA_CALLBACK_MSG_RECONNECTION);
                            // continue skips the flag reset below. The flag therefore stays as it
                            // was, and the next check finds it true only if data arrives within
                            // the next 5000 ms sleep.
                            continue;
                        }else {
                            // A failed reopen falls through to the reset. The next round tries
                            // again if still no data arrives within another 5000 ms.
                            Log.e(TAG,"reconnect fialed "+iRet);
                        }
                    }
                    // Clearing the flag starts a new observation window. The next check sees true
                    // only if data came in during the coming sleep.
                    mDataCallBack.setRecData(false);
                } catch (InterruptedException e) {
                    // An interrupt is only printed. The loop then checks isLiveRun again and stops
                    // if CloseLive has cleared it.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns 0 without doing anything while a session is running, so a second OpenLive with other
     * arguments neither replaces nor restarts the first. Otherwise it opens the stream through
     * netclient. Only when that open succeeds does it save the arguments for reconnects and start
     * the watchdog thread. On failure netclient's code is returned and no thread is started.
     */
    public int OpenLive(String strCuIP, int iCuPort, String channel, String stream, String options ,DataCallBack funCallback)
    {
        if(isLiveRun)
            return 0;
        // The callback is stored before the netclient call, and it stays stored even when the open
        // fails.
        mDataCallBack = funCallback;
        int iRet = _netClient.OpenLive( strCuIP,  iCuPort,  channel,  stream,  options, mDataCallBack);
        if(iRet == 0) {
            // These fields are written only after a successful open, and the reconnect thread
            // reads them on each reconnect.
            mstrCuIP = strCuIP;
            miCuPort = iCuPort;
            mChannel = channel;
            mStream = stream;
            mOptinos = options;
            mDataCallBack = funCallback;
            // A new Thread is built for each session, because a Java Thread object can be started
            // only once.
            mLiveThread = new Thread(reconnectRun);
            isLiveRun = true; // set before the thread runs, so a CloseLive right after this stops it
            mLiveThread.start();
            Log.i(TAG,"OpenLive succesed");
        }
        return iRet;
    }

    /**
     * 停止直播
     * @param channel
     * @param stream
     * @param options
     */
    public void CloseLive(String channel, String stream, String options){
        // Does nothing unless a session is running. netclient closes the stream with the arguments
        // passed here, not with the values saved by OpenLive.
        if(isLiveRun) {
            // The interrupt wakes the watchdog from its sleep. The thread then exits once it reads
            // isLiveRun as false, which the next line sets.
            mLiveThread.interrupt();
            isLiveRun = false;
            _netClient.CloseLive(channel, stream, options);
        }
    }

    /**
     * Both camera calls, this one and IsIPCamaraNeedUpdate, go straight to netclient with the
     * given server and channel and return its code unparsed.
     */
    public int UpdateIPCamara(String strCuIP, int iCuPort, String channel)
    {
        return _netClient.UpdateIPCamara(strCuIP, iCuPort, channel);
    }

    public int IsIPCamaraNeedUpdate(String strCuIP, int iCuPort, String channel)
    {
        return _netClient.IsIPCamaraNeedUpdate(strCuIP, iCuPort, channel);
    }

    /**
     * Uses the server address and port given here, not those saved by OpenLive. The result is
     * netclient's code, unparsed.
     */
    public int CommentLive(String ip, int port, String channel, String toUser, String content)
    {
        return _netClient.CommentLive(ip, port, channel, toUser, content);
    }

    /**
     * The two SetUserInfo overloads differ only in their arguments. Both return netclient's code
     * without reading any reply.
     */
    public int SetUserInfo(String userInfo,String nickname,String headPicture,String desc,String addr,String gender)
    {
        return _netClient.SetUserInfo(userInfo,nickname,headPicture,desc,addr,gender);
    }

    public int SetUserInfo(String userName,String password,String nickname)
    {
        return _netClient.SetUserInfo(userName,password,nickname);
    }

    /**
     * This no-argument overload returns only netclient's code. The overload further down, which
     * takes a UserInfo, fills fields from the reply.
     */
    public int GetUserInfo()
    {
        return _netClient.GetUserInfo();
    }


    /**
     * The picture is passed as a String here, while SetHeadPicture sends raw bytes.
     */
    public int SetLiveHeadPicture(String channel, String picture )
    {
        return _netClient.SetLiveHeadPicture(channel, picture);
    }

    /**
     * The reply goes into the caller's RetParam and is not parsed, so the caller works with
     * whatever text netclient leaves in it.
     */
    public int GetLiveHeadPicture(String channel, RetParam picture )
    {
        return _netClient.GetLiveHeadPicture(channel, picture);
    }

    /**
     * Inner class for one circle entry. Every field is the raw text of the element of the same
     * name in a reply item.
     */
    public class MyCircleInfo {
        public String circleID;
        public String title;
        public String num;
        public String onLineNum;
        public String desc;
        public String isOwner;
    };

    /**
     * No paging arguments: the single request returns all circles the reply holds. Each item's six
     * elements fill one MyCircleInfo appended to list. Code handling is the same as in the live
     * list methods.
     */
    public int ListMyCircle(List<MyCircleInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyCircle(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        MyCircleInfo c = new MyCircleInfo();
                        c.circleID = node.getElementsByTagName("circleID").item(0).getTextContent();
                        c.title = node.getElementsByTagName("title").item(0).getTextContent();
                        c.num = node.getElementsByTagName("num").item(0).getTextContent();
                        c.onLineNum = node.getElementsByTagName("onLineNum").item(0).getTextContent();
                        c.desc = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.isOwner = node.getElementsByTagName("isOwner").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Inner class for one member of a circle, read from the userName, userTitle and isOnline
     * elements of a reply item.
     */
    public class CircleMemberInfo {
        public String userName;
        public String userTitle;
        public String isOnline;
    }

    /**
     * Appends one CircleMemberInfo per reply item for the given circleID. An item missing any of
     * the three elements stops parsing with an uncaught NullPointerException.
     */
    public int ListCircleMember(String circleID,List<CircleMemberInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListCircleMember(circleID,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        CircleMemberInfo c = new CircleMemberInfo();
                        c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                        c.userTitle = node.getElementsByTagName("userTitle").item(0).getTextContent();
                        c.isOnline = node.getElementsByTagName("isOnline").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Write requests like this one check only codes. A nonzero netclient code is returned as is.
     * Otherwise the reply's code is returned, and a parse exception leaves the result at 0.
     */
    public int CreatePosts(String circleID,String content)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.CreatePosts(circleID, content, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reply to an existing post. The result is decided only by the two codes, as in CreatePosts.
     */
    public int RePosts(String postsID,String content)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.RePosts(postsID, content, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Fields imageurl1 to imageurl4 and rootImageurl1 to rootImageurl4 are numbered from 1, while
     * the elements they are read from are numbered from 0. The root fields come from the rootXxx
     * elements of the same item.
     */
    public class PostsInfo {
        public String postID;
        public String userName;
        public String nickName;
        public String time;
        public String content;
        public String reNum;
        public String type;
        public String forwardNum;
        public String praiseNum;
        public String isPraise;
        public String rootPostsID;
        public String rootContent;
        public String rootNickName;
        public String gender;
        public String headPictureUrl;
        public String imageurl1;
        public String imageurl2;
        public String imageurl3;
        public String imageurl4;
        public String rootImageurl1;
        public String rootImageurl2;
        public String rootImageurl3;
        public String rootImageurl4;
        public String rootHeadePicture;
    };

    /**
     * Requests posts for a circle, starting from the given time, author and postsID, and puts them
     * in front of whatever list already holds. Every item must contain all twenty-four elements
     * read below, or a NullPointerException stops parsing. Codes and caught exceptions behave as
     * in the live list methods.
     */
    public int ListPosts(String circleID,String time,String author,String postsID,int pageSize,List<PostsInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListPosts(circleID, time, author, postsID, pageSize, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    // Walking backwards and inserting at index 0 puts the reply's items at the
                    // front of list in their original order. With list [X] and items A, B, C the
                    // steps give [C, X], then [B, C, X], then [A, B, C, X].
                    for (int i = nl.getLength()-1; i >= 0; i--) {
                        Element node = (Element) nl.item(i);
                        PostsInfo c = new PostsInfo();
                        c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                        c.postID = node.getElementsByTagName("postID").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.content = node.getElementsByTagName("content").item(0).getTextContent();
                        c.reNum = node.getElementsByTagName("reNum").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.forwardNum = node.getElementsByTagName("forwardNum").item(0).getTextContent();
                        c.praiseNum = node.getElementsByTagName("praiseNum").item(0).getTextContent();
                        c.isPraise = node.getElementsByTagName("isPraise").item(0).getTextContent();
                        c.rootPostsID = node.getElementsByTagName("rootPostsID").item(0).getTextContent();
                        c.rootContent = node.getElementsByTagName("rootContent").item(0).getTextContent();
                        c.rootNickName = node.getElementsByTagName("rootNickName").item(0).getTextContent();
                        c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                        c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                        // imageurl1 takes element imageurl0, and so on up to imageurl4 from
                        // imageurl3. The root images below follow the same offset.
                        c.imageurl1 = node.getElementsByTagName("imageurl0").item(0).getTextContent();
                        c.imageurl2 = node.getElementsByTagName("imageurl1").item(0).getTextContent();
                        c.imageurl3 = node.getElementsByTagName("imageurl2").item(0).getTextContent();
                        c.imageurl4 = node.getElementsByTagName("imageurl3").item(0).getTextContent();
                        c.rootImageurl1 = node.getElementsByTagName("rootImageurl0").item(0).getTextContent();
                        c.rootImageurl2 = node.getElementsByTagName("rootImageurl1").item(0).getTextContent();
                        c.rootImageurl3 = node.getElementsByTagName("rootImageurl2").item(0).getTextContent();
                        c.rootImageurl4 = node.getElementsByTagName("rootImageurl3").item(0).getTextContent();
                        c.rootHeadePicture = node.getElementsByTagName("rootHeadePicture").item(0).getTextContent();
                        list.add(0,c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads the same fields as ListPosts but appends at the end of list in reply order, so with
     * [X] and items A, B, C the result is [X, A, B, C]. No postsID is sent for this request.
     */
    public int ListOldPosts(String circleID,String time,String author,int pageSize,List<PostsInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListOldPosts(circleID, time, author, pageSize, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        PostsInfo c = new PostsInfo();
                        c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                        c.postID = node.getElementsByTagName("postID").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.content = node.getElementsByTagName("content").item(0).getTextContent();
                        c.reNum = node.getElementsByTagName("reNum").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.forwardNum = node.getElementsByTagName("forwardNum").item(0).getTextContent();
                        c.praiseNum = node.getElementsByTagName("praiseNum").item(0).getTextContent();
                        c.isPraise = node.getElementsByTagName("isPraise").item(0).getTextContent();
                        c.rootPostsID = node.getElementsByTagName("rootPostsID").item(0).getTextContent();
                        c.rootContent = node.getElementsByTagName("rootContent").item(0).getTextContent();
                        c.rootNickName = node.getElementsByTagName("rootNickName").item(0).getTextContent();
                        c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                        c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                        c.imageurl1 = node.getElementsByTagName("imageurl0").item(0).getTextContent();
                        c.imageurl2 = node.getElementsByTagName("imageurl1").item(0).getTextContent();
                        c.imageurl3 = node.getElementsByTagName("imageurl2").item(0).getTextContent();
                        c.imageurl4 = node.getElementsByTagName("imageurl3").item(0).getTextContent();
                        c.rootImageurl1 = node.getElementsByTagName("rootImageurl0").item(0).getTextContent();
                        c.rootImageurl2 = node.getElementsByTagName("rootImageurl1").item(0).getTextContent();
                        c.rootImageurl3 = node.getElementsByTagName("rootImageurl2").item(0).getTextContent();
                        c.rootImageurl4 = node.getElementsByTagName("rootImageurl3").item(0).getTextContent();
                        c.rootHeadePicture = node.getElementsByTagName("rootHeadePicture").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Uses the same backwards walk and front insertion as ListPosts, for a request that takes only
     * circle, time and page size.
     */
    public int ListMyAttentionUserPosts(String circleID,String time,int pageSize,List<PostsInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyAttentionUserPosts(circleID, time, pageSize, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = nl.getLength()-1; i >= 0; i--) {
                        Element node = (Element) nl.item(i);
                        PostsInfo c = new PostsInfo();
                        c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                        c.postID = node.getElementsByTagName("postID").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.content = node.getElementsByTagName("content").item(0).getTextContent();
                        c.reNum = node.getElementsByTagName("reNum").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.forwardNum = node.getElementsByTagName("forwardNum").item(0).getTextContent();
                        c.praiseNum = node.getElementsByTagName("praiseNum").item(0).getTextContent();
                        c.isPraise = node.getElementsByTagName("isPraise").item(0).getTextContent();
                        c.rootPostsID = node.getElementsByTagName("rootPostsID").item(0).getTextContent();
                        c.rootContent = node.getElementsByTagName("rootContent").item(0).getTextContent();
                        c.rootNickName = node.getElementsByTagName("rootNickName").item(0).getTextContent();
                        c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                        c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                        c.imageurl1 = node.getElementsByTagName("imageurl0").item(0).getTextContent();
                        c.imageurl2 = node.getElementsByTagName("imageurl1").item(0).getTextContent();
                        c.imageurl3 = node.getElementsByTagName("imageurl2").item(0).getTextContent();
                        c.imageurl4 = node.getElementsByTagName("imageurl3").item(0).getTextContent();
                        c.rootImageurl1 = node.getElementsByTagName("rootImageurl0").item(0).getTextContent();
                        c.rootImageurl2 = node.getElementsByTagName("rootImageurl1").item(0).getTextContent();
                        c.rootImageurl3 = node.getElementsByTagName("rootImageurl2").item(0).getTextContent();
                        c.rootImageurl4 = node.getElementsByTagName("rootImageurl3").item(0).getTextContent();
                        c.rootHeadePicture = node.getElementsByTagName("rootHeadePicture").item(0).getTextContent();
                        list.add(0,c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Appends in reply order, as ListOldPosts does, for the request keyed by circle, time and page
     * size. Each item needs all twenty-four elements.
     */
    public int ListMyAttentionUserOldPosts(String circleID,String time,int pageSize,List<PostsInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyAttentionUserOldPosts(circleID, time, pageSize, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        PostsInfo c = new PostsInfo();
                        c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                        c.postID = node.getElementsByTagName("postID").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.content = node.getElementsByTagName("content").item(0).getTextContent();
                        c.reNum = node.getElementsByTagName("reNum").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.forwardNum = node.getElementsByTagName("forwardNum").item(0).getTextContent();
                        c.praiseNum = node.getElementsByTagName("praiseNum").item(0).getTextContent();
                        c.isPraise = node.getElementsByTagName("isPraise").item(0).getTextContent();
                        c.rootPostsID = node.getElementsByTagName("rootPostsID").item(0).getTextContent();
                        c.rootContent = node.getElementsByTagName("rootContent").item(0).getTextContent();
                        c.rootNickName = node.getElementsByTagName("rootNickName").item(0).getTextContent();
                        c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                        c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                        c.imageurl1 = node.getElementsByTagName("imageurl0").item(0).getTextContent();
                        c.imageurl2 = node.getElementsByTagName("imageurl1").item(0).getTextContent();
                        c.imageurl3 = node.getElementsByTagName("imageurl2").item(0).getTextContent();
                        c.imageurl4 = node.getElementsByTagName("imageurl3").item(0).getTextContent();
                        c.rootImageurl1 = node.getElementsByTagName("rootImageurl0").item(0).getTextContent();
                        c.rootImageurl2 = node.getElementsByTagName("rootImageurl1").item(0).getTextContent();
                        c.rootImageurl3 = node.getElementsByTagName("rootImageurl2").item(0).getTextContent();
                        c.rootImageurl4 = node.getElementsByTagName("rootImageurl3").item(0).getTextContent();
                        c.rootHeadePicture = node.getElementsByTagName("rootHeadePicture").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Inner class for one reply to a post, read from five elements of a reply item.
     */
    public class RePostsInfo{
        public String userName;
        public String nickName;
        public String time;
        public String content;
        public String headPictureUrl;
    };

    /**
     * The page size is fixed at 30 in the netclient call. Items are appended to list in reply
     * order.
     */
    public int ListRePosts(String postID,String time,List<RePostsInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListRePosts(postID, time, 30,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        RePostsInfo c = new RePostsInfo();
                        c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.content = node.getElementsByTagName("content").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Code-only result: netclient's nonzero code, or else the reply's code, with parse exceptions
     * leaving 0.
     */
    public int PraisePosts(String postsID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.PraisePosts(postsID, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same code handling as PraisePosts, for the request that withdraws a praise.
     */
    public int CancelPraisePosts(String postsID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.CancelPraisePosts(postsID, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * netclient receives the holder between userName and nickName. The result is the transport
     * code, or the reply's code when the transport succeeded.
     */
    public int AttentionFriend(String userName,String nickName)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.AttentionFriend(userName, retParam,nickName);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same argument order and code handling as AttentionFriend.
     */
    public int DelAttentionFriend(String userName,String nickName)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.DelAttentionFriend(userName,retParam,nickName);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Inner class filled by both ListAttentionFriend and ListFans from elements with these exact
     * names, including the lowercase shootvalue, attentionnumber and fansnumber.
     */
    public class FriendInfo
    {
        public String userName;
        public String nickName;
        public String status;
        public String gender;
        public String headPictureUrl;
        public String shootvalue;
        public String attentionnumber;
        public String fansnumber;
    }

    /**
     * Appends one FriendInfo per item of the reply for userName. Each item needs all eight
     * elements, and parse exceptions leave the result at the code already read.
     */
    public int ListAttentionFriend(String userName,List<FriendInfo> list)
{
    RetParam retParam = new RetParam();
    int ret = _netClient.ListAttentionFriend(userName, retParam);
    if(ret==0)
    {
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
            if(ret==0) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                NodeList nl = doc.getElementsByTagName("item");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element node = (Element) nl.item(i);
                    FriendInfo c = new FriendInfo();
                    c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                    c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                    c.status = node.getElementsByTagName("status").item(0).getTextContent();
                    c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                    c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                    c.shootvalue = node.getElementsByTagName("shootvalue").item(0).getTextContent();
                    c.attentionnumber = node.getElementsByTagName("attentionnumber").item(0).getTextContent();
                    c.fansnumber = node.getElementsByTagName("fansnumber").item(0).getTextContent();
                    c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                    list.add(c);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    return ret;
}

    /**
     * Sends the live ID and report text. The result is netclient's code, or the reply's code when
     * netclient returns 0.
     */
    public int ReportLiveShow(String liveid,String content)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ReportLiveShow(liveid, content, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads the same eight elements as ListAttentionFriend into FriendInfo objects appended to
     * list, in reply order.
     */
    public int ListFans(String userName,List<FriendInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListFans(userName, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        FriendInfo c = new FriendInfo();
                        c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.status = node.getElementsByTagName("status").item(0).getTextContent();
                        c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                        c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                        c.shootvalue = node.getElementsByTagName("shootvalue").item(0).getTextContent();
                        c.attentionnumber = node.getElementsByTagName("attentionnumber").item(0).getTextContent();
                        c.fansnumber = node.getElementsByTagName("fansnumber").item(0).getTextContent();
                        c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sends the same netclient request as ListFans. Returns true only when both codes are 0 and
     * the reply's status value is exactly "1". A failed request, a nonzero code, a missing status
     * or a parse exception all give false. The return type is the boxed Boolean, but the method
     * never returns null.
     */
    public  Boolean GetAttentionStatus(String userName)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListFans(userName, retParam);
        if(ret!=0)
            return false;
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
            if(ret!=0)
                return false;
            // GetValue writes the found value into retParam, replacing the reply text it held, so
            // the equals check below compares only the status value.
            if(!xmlParse.GetValue("status", retParam))
                return false;
            if(retParam._strParam.equals("1"))
                return true;
            else
                return false;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Static holder filled two ways: field by field through GetUserInfo with a UserInfo argument,
     * or per item through GetUserInfoByRetParam for GetNearPerson.
     */
    public static class UserInfo
    {
        public String userName;
        public String nickname;
        public String fansNum;
        public String attentionNum;
        public String status;
        public String headPictureUrl;
        public String gender;
        public String shootvalue;
        public String longitude;
        public String latitude;
    }

    /**
     * isNickName is passed through to netclient. The reply's values are copied into info in the
     * order below, and the first missing one returns -1 with the fields already copied left in
     * place. longitude and latitude are not set here; only GetNearPerson fills them.
     */
    public int GetUserInfo(String userName,UserInfo info,boolean isNickName)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetUserInfo(userName,retParam,isNickName);
        if(ret!=0)
            return ret;
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
            if(ret!=0)
                return ret;
            // One RetParam is reused for every lookup, and each value is copied into info before
            // the next GetValue overwrites it.
            RetParam tmp = new RetParam();
            if(!xmlParse.GetValue("nickname",tmp))
                return -1;
            info.nickname = tmp._strParam;
            if(!xmlParse.GetValue("userName",tmp))
                return -1;
            info.userName = tmp._strParam;
            if(!xmlParse.GetValue("fansNum",tmp))
                return -1;
            info.fansNum = tmp._strParam;
            if(!xmlParse.GetValue("attentionNum",tmp))
                return -1;
            info.attentionNum = tmp._strParam;
            if(!xmlParse.GetValue("status",tmp))
                return -1;
            info.status = tmp._strParam;
            if(!xmlParse.GetValue("headPictureUrl",tmp))
                return -1;
            info.headPictureUrl = tmp._strParam;
            if(!xmlParse.GetValue("gender",tmp))
                return -1;
            info.gender = tmp._strParam;
            if(!xmlParse.GetValue("shootvalue",tmp))
                return -1;
            info.shootvalue = tmp._strParam;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Static holder for one message. MessageId is read from element messageID, and ID from element
     * ID.
     */
    public static class MessageInfo
    {
        public String MessageId;
        public String type;
        public String time;
        public String sourceUser;
        public String nickName;
        public String ID;
        public String content;
        public String status;
        public String headPictureUrl;
    }

    /**
     * Passes type and time to netclient and appends one MessageInfo per reply item, in reply
     * order. Each item needs all nine elements.
     */
    public int GetMessage(String type,String time,List<MessageInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetMessage( type, time, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        MessageInfo c = new MessageInfo();
                        c.MessageId = node.getElementsByTagName("messageID").item(0).getTextContent();
                        c.type = node.getElementsByTagName("type").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.sourceUser = node.getElementsByTagName("sourceUser").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.ID  = node.getElementsByTagName("ID").item(0).getTextContent();
                        c.content = node.getElementsByTagName("content").item(0).getTextContent();
                        c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                        c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
                return ret;
    }

    /**
     * Returns only netclient's code. The reply placed in retParam is never read.
     */
    public int HaveReadMessage(String messageID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.HaveReadMessage(messageID, retParam);
        return ret;
    }

    /**
     * Argument order is content before postsID, both here and in the netclient call. The result
     * follows the code-only pattern.
     */
    public int ForwardPosts(String content,String postsID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ForwardPosts(content, postsID, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The picture is sent as raw bytes. The result is netclient's code, or the reply's code when
     * netclient returns 0.
     */
    public int SetHeadPicture(byte[]picture)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetHeadPicture(picture, retParam);
        if(ret==0) {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Code-only result, as in the other single-setting calls.
     */
    public int SetGender(String gender)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetGender(gender,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Builds a new OSbase on each call and returns its encoding of the text with the key. No SDK
     * state is read or changed.
     */
    public String MyDESEncode(String szDesKey, String szDesPlanText)
    {
        OSbase osTmp = new OSbase();
        return osTmp.MyDESEncode(szDesKey,szDesPlanText);
    }

    /**
     * Hands the credentials and server to netclient. This method has no return value and reads no
     * reply.
     */
    public void SetUserNameAndPassword(String sUserName,String sPassword,String ip,int port)
    {
        _netClient.SetUserNameAndPassword(sUserName, sPassword, ip, port);
    }

    /**
     * With a zero reply code, the liveUrl value becomes info.url. A missing liveUrl returns -1 and
     * leaves info.url unchanged.
     */
    public int ShareLiveApp(String strCuIP, int iCuPort, String channel,String stream, String time,ShareInfo info) {
        RetParam retParam = new RetParam();
        int ret = _netClient.ShareLiveApp( strCuIP,  iCuPort,  channel, stream,  time,  retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0)
                {
                    RetParam tmp = new RetParam();
                    if(!xmlParse.GetValue("liveUrl",tmp))
                        return -1;
                    info.url = tmp._strParam;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The list of user names and the application ID go to netclient with the live name. Only the
     * two codes decide the result.
     */
    public int ShareLiveToUser(String strCuIP, int iCuPort,String name,List<String> list,String mApplicationID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ShareLiveToUser( strCuIP,  iCuPort, name,  list,retParam,mApplicationID);
        if(ret==0) {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Static holder for one tag, read from the tagName and tagTitle elements of a reply item.
     */
    public static class ApplicationTagInfo
    {
        public String tagName;
        public String tagTitle;
    };

    /**
     * Appends one ApplicationTagInfo per reply item. Both elements must be present in every item.
     */
    public int GetApplicationTag(List<ApplicationTagInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetApplicationTag(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        ApplicationTagInfo c = new ApplicationTagInfo();
                        c.tagName = node.getElementsByTagName("tagName").item(0).getTextContent();
                        c.tagTitle = node.getElementsByTagName("tagTitle").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * All fields except the picture bytes are passed as strings, in the order netclient takes
     * them. The result is code-only, as in CreatePosts.
     */
    public int CreateApplication(String title,String desc,String startTime,String endTime,String address,String longitude,
                                 String latitude,String tag,String privacy,String isSuipai,byte[]pic)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.CreateApplication( title, desc, startTime, endTime, address, longitude,
                latitude,tag,privacy,isSuipai,pic,retParam);
        if(ret==0) {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sends the same request as CreateApplication but, on a zero reply code, returns the new
     * applicationID as an int instead of 0. For a reply containing applicationID 42 it returns 42.
     * When either code is nonzero, that code is returned.
     */
    public int CreateApplicationReturnID(String title,String desc,String startTime,String endTime,String address,String longitude,
                                            String latitude,String tag,String privacy,String isSuipai,byte[]pic)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.CreateApplication( title, desc, startTime, endTime, address, longitude,
                latitude,tag,privacy,isSuipai,pic,retParam);
        if(ret==0) {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0)
                {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    String sApplicationID = doc.getElementsByTagName("applicationID").item(0).getTextContent();
                    // Integer.valueOf throws NumberFormatException for non-numeric text, which
                    // none of the catches handle. A missing applicationID element gives a
                    // NullPointerException instead.
                    ret = Integer.valueOf(sApplicationID);
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Code-only result. A parse exception leaves the result at 0.
     */
    public int DestroyApplication(String applicationID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.DestroyApplication(applicationID, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same code handling as DestroyApplication.
     */
    public int FinishApplication(String applicationID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.FinishApplication(applicationID, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Static holder for the text and links used when sharing an application. ShareApplicationToApp
     * fills every field once liveUrl, desc, title and pictureurl are present.
     */
    public static class ShareApplicatinoInfo
    {
        public String url;
        public String desc;
        public String title;
        public String pictureurl;
        public String qqcontent;
        public String qqtitle;
        public String weibocontent;
    }

    /**
     * Returns netclient's code or the reply's code when either is nonzero. liveUrl, desc, title
     * and pictureurl are required, and the first missing one returns -1, leaving the fields copied
     * so far set.
     */
    public int ShareApplicationToApp(String applicationID, ShareApplicatinoInfo info)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ShareApplicationToApp(applicationID,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if( ret != 0)
                    return ret;
                RetParam tmp = new RetParam();
                if(!xmlParse.GetValue("liveUrl",tmp))
                    return -1;
                info.url =tmp._strParam;
                if(!xmlParse.GetValue("desc",tmp))
                    return -1;
                info.desc = tmp._strParam;
                if(!xmlParse.GetValue("title",tmp))
                    return -1;
                info.title = tmp._strParam;
                if(!xmlParse.GetValue("pictureurl",tmp))
                    return -1;
                info.pictureurl = tmp._strParam;
                // qqtitle, qqcontent and weibocontent are optional. When one is absent it falls
                // back to the title read above, so all three are set once this point is reached.
                if(!xmlParse.GetValue("qqtitle",tmp))
                    info.qqtitle = info.title;
                else
                    info.qqtitle = tmp._strParam;
                if(!xmlParse.GetValue("qqcontent",tmp))
                    info.qqcontent = info.title;
                else
                    info.qqcontent = tmp._strParam;
                if(!xmlParse.GetValue("weibocontent",tmp))
                    info.weibocontent = info.title;
                else
                    info.weibocontent = tmp._strParam;

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Shared by all application list and lookup methods, though not every method fills every
     * field. latitude and longitude are set only by ListUserApplication, GetApplicationInfoByID
     * and GetApplicationInfoByRetParam. GetApplicationInfoByID also leaves attentionNum, clickNum,
     * createTime and the three videoSource fields unset.
     */
    public static class ApplicationInfo
    {
        public String applicationID;
        public String nickName;
        public String startTime;
        public String endTime;
        public String desc;
        public String title;
        public String status;
        public String address;
        public String isAttention;
        public String attentionNum;
        public String clickNum;
        public String videoSourceTitle;
        public String videoSourceID;
        public String videoSourceType;
        public String tag;
        public String createTime;
        public String pictureUrl;
        public String latitude;
        public String longitude;
        public String isAttentionUser;
        public String privacy;
        public String isSuipai;
        public String userPictureUrl;
    }

    /**
     * Lists the applications for nickName, reading twenty-three elements per item, latitude and
     * longitude included. The items are appended in reply order.
     */
    public int ListUserApplication(String nickName,List<ApplicationInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListUserApplication(nickName,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        ApplicationInfo c = new ApplicationInfo();
                        c.applicationID = node.getElementsByTagName("applicationID").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.startTime = node.getElementsByTagName("startTime").item(0).getTextContent();
                        c.endTime  = node.getElementsByTagName("endTime").item(0).getTextContent();
                        c.desc  = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.title  = node.getElementsByTagName("title").item(0).getTextContent();
                        c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                        c.address  = node.getElementsByTagName("address").item(0).getTextContent();
                        c.longitude = node.getElementsByTagName("longitude").item(0).getTextContent();
                        c.latitude = node.getElementsByTagName("latitude").item(0).getTextContent();
                        c.isAttention  = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.attentionNum  = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.clickNum  = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.videoSourceTitle  = node.getElementsByTagName("videoSourceTitle").item(0).getTextContent();
                        c.videoSourceID  = node.getElementsByTagName("videoSourceID").item(0).getTextContent();
                        c.videoSourceType  = node.getElementsByTagName("videoSourceType").item(0).getTextContent();
                        c.tag  = node.getElementsByTagName("tag").item(0).getTextContent();
                        c.createTime  = node.getElementsByTagName("createTime").item(0).getTextContent();
                        c.pictureUrl  = node.getElementsByTagName("pictureUrl").item(0).getTextContent();
                        c.isAttentionUser  = node.getElementsByTagName("isAttentionUser").item(0).getTextContent();
                        c.privacy  = node.getElementsByTagName("privacy").item(0).getTextContent();
                        c.isSuipai = node.getElementsByTagName("isSuipai").item(0).getTextContent();
                        c.userPictureUrl = node.getElementsByTagName("userPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Fills one ApplicationInfo from the reply's values in the order below. The first missing
     * value returns -1, with earlier fields already set in c. attentionNum, clickNum, createTime
     * and the videoSource fields are not read.
     */
    public int GetApplicationInfoByID(String applicationID, ApplicationInfo c)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetApplicationInfoByID( applicationID,retParam);
        if(ret!=0)
            return ret;
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret!=0)
                    return ret;
                RetParam tmp = new RetParam();
                if(!xmlParse.GetValue("applicationID",tmp))
                    return -1;
                c.applicationID = tmp._strParam;
                if(!xmlParse.GetValue("title",tmp))
                    return -1;
                c.title = tmp._strParam;
                if(!xmlParse.GetValue("desc",tmp))
                    return -1;
                c.desc = tmp._strParam;
                if(!xmlParse.GetValue("isAttention",tmp))
                    return -1;
                c.isAttention = tmp._strParam;
                if(!xmlParse.GetValue("startTime",tmp))
                    return -1;
                c.startTime = tmp._strParam;
                if(!xmlParse.GetValue("endTime",tmp))
                    return -1;
                c.endTime = tmp._strParam;
                if(!xmlParse.GetValue("status",tmp))
                    return -1;
                c.status = tmp._strParam;
                if(!xmlParse.GetValue("address",tmp))
                    return -1;
                c.address = tmp._strParam;
                if(!xmlParse.GetValue("nickName",tmp))
                    return -1;
                c.nickName = tmp._strParam;
                if(!xmlParse.GetValue("tag",tmp))
                    return -1;
                c.tag = tmp._strParam;
                if(!xmlParse.GetValue("latitude",tmp))
                    return -1;
                c.latitude = tmp._strParam;
                if(!xmlParse.GetValue("longitude",tmp))
                    return -1;
                c.longitude = tmp._strParam;
                if(!xmlParse.GetValue("pictureUrl",tmp))
                    return -1;
                c.pictureUrl = tmp._strParam;
                if(!xmlParse.GetValue("isAttentionUser",tmp))
                    return -1;
                c.isAttentionUser = tmp._strParam;
                if(!xmlParse.GetValue("privacy",tmp))
                    return -1;
                c.privacy = tmp._strParam;
                if(!xmlParse.GetValue("isSuipai",tmp))
                    return -1;
                c.isSuipai = tmp._strParam;
                if(!xmlParse.GetValue("userPictureUrl",tmp))
                    return -1;
                c.userPictureUrl = tmp._strParam;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        return ret;
    }

    /**
     * start and pageSize page through the results, and nickName goes to netclient as given.
     * latitude and longitude are not read here.
     */
    public int ListRecommendApplication(int start,int pageSize,String nickName,List<ApplicationInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListRecommendApplication( start, pageSize, nickName,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        ApplicationInfo c = new ApplicationInfo();
                        c.applicationID = node.getElementsByTagName("applicationID").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.startTime = node.getElementsByTagName("startTime").item(0).getTextContent();
                        c.endTime  = node.getElementsByTagName("endTime").item(0).getTextContent();
                        c.desc  = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.title  = node.getElementsByTagName("title").item(0).getTextContent();
                        c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                        c.address  = node.getElementsByTagName("address").item(0).getTextContent();
                        c.isAttention  = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.attentionNum  = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.clickNum  = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.videoSourceTitle  = node.getElementsByTagName("videoSourceTitle").item(0).getTextContent();
                        c.videoSourceID  = node.getElementsByTagName("videoSourceID").item(0).getTextContent();
                        c.videoSourceType  = node.getElementsByTagName("videoSourceType").item(0).getTextContent();
                        c.tag  = node.getElementsByTagName("tag").item(0).getTextContent();
                        c.createTime  = node.getElementsByTagName("createTime").item(0).getTextContent();
                        c.isAttentionUser  = node.getElementsByTagName("isAttentionUser").item(0).getTextContent();
                        c.pictureUrl  = node.getElementsByTagName("pictureUrl").item(0).getTextContent();
                        c.privacy  = node.getElementsByTagName("privacy").item(0).getTextContent();
                        c.isSuipai = node.getElementsByTagName("isSuipai").item(0).getTextContent();
                        c.userPictureUrl = node.getElementsByTagName("userPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same fields and order of reading as ListRecommendApplication, for the applications returned
     * by the attention request.
     */
    public int ListMyAttentionApplication(int start,int pageSize,String nickName,List<ApplicationInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyAttentionApplication( start, pageSize, nickName,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        ApplicationInfo c = new ApplicationInfo();
                        c.applicationID = node.getElementsByTagName("applicationID").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.startTime = node.getElementsByTagName("startTime").item(0).getTextContent();
                        c.endTime  = node.getElementsByTagName("endTime").item(0).getTextContent();
                        c.desc  = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.title  = node.getElementsByTagName("title").item(0).getTextContent();
                        c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                        c.address  = node.getElementsByTagName("address").item(0).getTextContent();
                        c.isAttention  = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.attentionNum  = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.clickNum  = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.videoSourceTitle  = node.getElementsByTagName("videoSourceTitle").item(0).getTextContent();
                        c.videoSourceID  = node.getElementsByTagName("videoSourceID").item(0).getTextContent();
                        c.videoSourceType  = node.getElementsByTagName("videoSourceType").item(0).getTextContent();
                        c.tag  = node.getElementsByTagName("tag").item(0).getTextContent();
                        c.createTime  = node.getElementsByTagName("createTime").item(0).getTextContent();
                        c.pictureUrl  = node.getElementsByTagName("pictureUrl").item(0).getTextContent();
                        c.isAttentionUser  = node.getElementsByTagName("isAttentionUser").item(0).getTextContent();
                        c.privacy  = node.getElementsByTagName("privacy").item(0).getTextContent();
                        c.isSuipai = node.getElementsByTagName("isSuipai").item(0).getTextContent();
                        c.userPictureUrl = node.getElementsByTagName("userPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Static holder filled by GetApplicationVideoSource from the type, ID, status and liveurl
     * values.
     */
    public static class ApplicationVideoSourceInfo
    {
        public String type;
        public String ID;
        public String status;
        public String liveurl;
    }

    /**
     * Sends the source ID, type and status for the application. The result is code-only.
     */
    public int SetApplicationVideoSource(String applicationID,String ID,String type,String status)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetApplicationVideoSource(applicationID,ID,type,status,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * All four values are required, and the first missing one returns -1 with the earlier fields
     * of info already set.
     */
    public int GetApplicationVideoSource(String applicationID,ApplicationVideoSourceInfo info)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetApplicationVideoSource(applicationID,retParam);
        if(ret != 0)
            return ret;
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
            if(ret!= 0)
                return ret;
            RetParam tmp = new RetParam();
            if(!xmlParse.GetValue("type",tmp))
                return -1;
            info.type = tmp._strParam;
            if(!xmlParse.GetValue("ID",tmp))
                return -1;
            info.ID = tmp._strParam;
            if(!xmlParse.GetValue("status",tmp))
                return -1;
            info.status = tmp._strParam;
            if(!xmlParse.GetValue("liveurl",tmp))
                return -1;
            info.liveurl = tmp._strParam;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Takes its own server and port. The result is netclient's code unparsed.
     */
    public int CommentApplication(String ip,int port,String applicationID,String toUser,String content)
    {
        return _netClient.CommentApplication( ip, port, applicationID,toUser,content);
    }

    /**
     * Static holder for one comment on an application, read per item in ListApplicationComment.
     */
    public static class CommentInfo
    {
        public String userName;
        public String time;
        public String content;
        public String toUserName;
        public String nickname;
        public String toNickname;
        public String headPictureUrl;
        public String gender;
    }

    /**
     * Unlike most list methods, no reply code is read through XMLParse: every item in the reply is
     * taken. The single catch of Exception covers parse errors and missing elements alike and
     * reports -1, but items appended before the failure stay in comments.
     */
    public int ListApplicationComment(String ip,int port,String applicationID,String time,int pageSize,List<CommentInfo> comments)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListApplicationComment(ip,port,applicationID,time,pageSize,retParam);
        if(ret == 0)
        {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                NodeList nl = doc.getElementsByTagName("item");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element node = (Element) nl.item(i);
                    CommentInfo c = new CommentInfo();
                    c.userName  = node.getElementsByTagName("userName").item(0).getTextContent();
                    c.time = node.getElementsByTagName("time").item(0).getTextContent();
                    c.content = node.getElementsByTagName("content").item(0).getTextContent();
                    c.toUserName = node.getElementsByTagName("toUserName").item(0).getTextContent();
                    c.nickname = node.getElementsByTagName("nickname").item(0).getTextContent();
                    // toNickname comes from element toNickName, and nickname from element
                    // nickname. Each name must match the reply's capitalisation exactly.
                    c.toNickname = node.getElementsByTagName("toNickName").item(0).getTextContent();
                    c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                    c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                    comments.add(c);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }


    /**
     * netclient's code is replaced by the reply's code without being checked first. After a failed
     * request the result is whatever XMLParse reads from retParam, or netclient's code if that
     * parse throws.
     */
    public int AddApplicationNotice(String ip,int port,String applicationID,String content)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.AddApplicationNotice(ip,port,applicationID,content,retParam);
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Static holder for a single string result, used by GetApplicationNotice and
     * IsMobileSupported.
     */
    public static class StringInfo
    {
        public String str;
    }

    /**
     * As in AddApplicationNotice, netclient's code is replaced by the reply's code. Any parse
     * exception gives -1. info.str is set only when the code is 0 and a content value exists;
     * otherwise it keeps its previous value.
     */
    public int GetApplicationNotice(String ip,int port,String applicationID,StringInfo info)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetApplicationNotice(ip,port,applicationID,retParam);
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
            if(ret == 0)
            {
                if(xmlParse.GetValue("content",retParam))
                    info.str = retParam._strParam;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            ret = -1;
        } catch (SAXException e) {
            e.printStackTrace();
            ret = -1;
        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Uses the same replace-without-check handling of netclient's code as AddApplicationNotice.
     * Parse exceptions leave the result at netclient's code.
     */
    public int CommentApplicationNotice(String ip,int port,String applicationID,String content)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.CommentApplicationNotice(ip,port,applicationID,content,retParam);
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Static holder for one comment on an application notice. nickName is read from element
     * nickname.
     */
    public static class NoticeCommentInfo
    {
        public String userName;
        public String nickName;
        public String gender;
        public String time;
        public String content;
        public String headPictureUrl;
    }

    /**
     * Like ListApplicationComment, it reads items without checking a reply code, and any
     * exception, including a missing element, gives -1.
     */
    public int GetApplicationNoticeComment(String ip,int port,String applicationID,List<NoticeCommentInfo> comments)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetApplicationNoticeComment(ip,port,applicationID,retParam);
        if(ret==0)
        {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                NodeList nl = doc.getElementsByTagName("item");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element node = (Element) nl.item(i);
                    NoticeCommentInfo c = new NoticeCommentInfo();
                    c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                    c.nickName = node.getElementsByTagName("nickname").item(0).getTextContent();
                    c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                    c.time = node.getElementsByTagName("time").item(0).getTextContent();
                    c.content = node.getElementsByTagName("content").item(0).getTextContent();
                    c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                    comments.add(c);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }


    /**
     * The new picture goes as raw bytes. The result is code-only, with parse exceptions leaving 0.
     */
    public int ModifyApplicationPicture(String applicationID,byte[] pic)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ModifyApplicationPicture(applicationID,pic,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Both times are sent as strings in one request. The result is code-only.
     */
    public int ModifyApplicationTime(String applicationID,String startTime,String endTime)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ModifyApplicationTime(applicationID,startTime,endTime,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Code-only result, as in the other application edits.
     */
    public int ModifyApplicationTitle(String applicationID,String title)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ModifyApplicationTitle(applicationID,title,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sets one tag string on the application. The result is code-only.
     */
    public int SetApplicationTag(String applicationID,String tag)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetApplicationTag(applicationID, tag, retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * privacy is sent as text. The result is code-only.
     */
    public int SetApplicationPrivacy(String applicationID,String privacy)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetApplicationPrivacy(applicationID,privacy,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Code-only result. A parse exception leaves 0.
     */
    public int ModifyApplicationDesc(String applicationID,String desc)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ModifyApplicationDesc(applicationID,desc,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Address, longitude and latitude change together in one request, all passed as strings.
     */
    public int ModifyApplicationAddress(String applicationID,String address,String longitude,String latitude)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ModifyApplicationAddress(applicationID,address,longitude,latitude,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Code-only result. A parse exception leaves the result at 0.
     */
    public int AttentionApplication(String applicationID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.AttentionApplication(applicationID,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Unlike AttentionApplication, a parse exception here turns the result into -1.
     */
    public int DelAttentionApplication(String applicationID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.DelAttentionApplication(applicationID,retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Private holder for a media server address. The port is kept as text and passed to netclient
     * as text.
     */
    private class MediaServerInfo
    {
        String ip;
        String port;
    }
    /**
     * On a zero reply code, MediaServerIp goes into info.ip, and MediaServerPort into info.port
     * only when the IP was found. A zero code without MediaServerIp still returns 0 and leaves
     * both fields null. Parse exceptions give -1.
     */
    public int GetApplicationMediaServer(String applicationID,MediaServerInfo info)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetApplicationMediaServer(applicationID, retParam);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret == 0 && xmlParse.GetValue("MediaServerIp", retParam))
                {
                    info.ip = retParam._strParam;
                    if(xmlParse.GetValue("MediaServerPort", retParam))
                        info.port = retParam._strParam;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Two steps in order: it first looks up the application's media server, returning that step's
     * code if nonzero. It then hands the server, the file path and the progress callback cb to
     * netclient's upload. The upload's reply decides the final code, and parse exceptions give -1.
     */
    public int UploadTrailer(String applicationID, String path, MessageCallBack cb)
    {
        int ret = 0;
        MediaServerInfo info = new MediaServerInfo();
        ret = GetApplicationMediaServer(applicationID,info);
        if(ret!=0)
            return ret;
        RetParam retParam = new RetParam();
        ret = _netClient.UploadTrailer(applicationID,info.ip,info.port,path,retParam,cb);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Forwards the cancel to netclient. How it affects an upload running on another thread is up
     * to netclient.
     */
    public void CancelUploadTrailer()
    {
        _netClient.CancelUploadTrailer();
    }

    /**
     * Same two steps as UploadTrailer, with netclient's record upload as the second step.
     */
    public int UploadRecord(String applicationID,String path,MessageCallBack cb)
    {
        int ret = 0;
        MediaServerInfo info = new MediaServerInfo();
        ret = GetApplicationMediaServer(applicationID,info);
        if(ret!=0)
            return ret;
        RetParam retParam = new RetParam();
        ret = _netClient.UploadRecord(applicationID,info.ip,info.port,path,retParam,cb);
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Forwards the cancel to netclient with no result.
     */
    public void CancelUploadRecord()
    {
        _netClient.CancelUploadRecord();
    }

    /**
     * Both record calls, start and stop, take an explicit server and return netclient's code
     * unparsed.
     */
    public int StartApplicationRecord(String ip,int port,String appId)
    {
        return _netClient.StartApplicationRecord(ip,port,appId);
    }

    public int StopApplicationRecord(String ip,int port,String appId)
    {
        return _netClient.StopApplicationRecord(ip,port,appId);
    }

    /**
     * The bitmaps and the caller's RetParam pass straight to netclient. No reply is parsed here.
     */
    public int PostsImages(String postsID,ArrayList<Bitmap> picDatas,RetParam retParam)
    {
        return _netClient.PostsImages(postsID, picDatas, retParam);
    }

    /**
     * Reads every element named tags and takes the text of the first tag inside each. A tags
     * element holding several tag elements therefore contributes only its first.
     */
    public int ListApplicationTag(List<String> listTags)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListApplicationTag(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("tags");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        String strTag = node.getElementsByTagName("tag").item(0).getTextContent();
                        listTags.add(strTag);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Two tag values choose a different request: "latest" asks for the newest applications and
     * "hottest" reuses the recommended list. Any other value is sent as a real tag. strTag must
     * not be null, since equals is called on it. The reply is then parsed as in
     * ListRecommendApplication.
     */
    public int ListApplicationByTag(int start,int pageSize,String strTag, String nickName,List<ApplicationInfo> list)
    {
        int ret = 0;
        RetParam retParam = new RetParam();
        if(strTag.equals("latest"))
        {
            ret = _netClient.ListApplicationLatest(start, pageSize,nickName,retParam);
        }
        else if(strTag.equals("hottest"))
        {
            ret = _netClient.ListRecommendApplication(start, pageSize, nickName,retParam);
        }
        else {
            ret = _netClient.ListApplicationByTag(start, pageSize, strTag,nickName,retParam);
        }
        if(ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        ApplicationInfo c = new ApplicationInfo();
                        c.applicationID = node.getElementsByTagName("applicationID").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.startTime = node.getElementsByTagName("startTime").item(0).getTextContent();
                        c.endTime  = node.getElementsByTagName("endTime").item(0).getTextContent();
                        c.desc  = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.title  = node.getElementsByTagName("title").item(0).getTextContent();
                        c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                        c.address  = node.getElementsByTagName("address").item(0).getTextContent();
                        c.isAttention  = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.attentionNum  = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.clickNum  = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.videoSourceTitle  = node.getElementsByTagName("videoSourceTitle").item(0).getTextContent();
                        c.videoSourceID  = node.getElementsByTagName("videoSourceID").item(0).getTextContent();
                        c.videoSourceType  = node.getElementsByTagName("videoSourceType").item(0).getTextContent();
                        c.tag  = node.getElementsByTagName("tag").item(0).getTextContent();
                        c.createTime  = node.getElementsByTagName("createTime").item(0).getTextContent();
                        c.pictureUrl  = node.getElementsByTagName("pictureUrl").item(0).getTextContent();
                        c.isAttentionUser  = node.getElementsByTagName("isAttentionUser").item(0).getTextContent();
                        c.privacy  = node.getElementsByTagName("privacy").item(0).getTextContent();
                        c.isSuipai = node.getElementsByTagName("isSuipai").item(0).getTextContent();
                        c.userPictureUrl = node.getElementsByTagName("userPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * strTag is sent as the search key. Unlike ListApplicationByTag, it is not checked for
     * "latest" or "hottest".
     */
    public int ListSearchApplicationByKey(int start,int pageSize,String strTag, String nickName,List<ApplicationInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListSearchApplicationByKey(start,pageSize,strTag,nickName,retParam);
        if (ret == 0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        ApplicationInfo c = new ApplicationInfo();
                        c.applicationID = node.getElementsByTagName("applicationID").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.startTime = node.getElementsByTagName("startTime").item(0).getTextContent();
                        c.endTime  = node.getElementsByTagName("endTime").item(0).getTextContent();
                        c.desc  = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.title  = node.getElementsByTagName("title").item(0).getTextContent();
                        c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                        c.address  = node.getElementsByTagName("address").item(0).getTextContent();
                        c.isAttention  = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.attentionNum  = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.clickNum  = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.videoSourceTitle  = node.getElementsByTagName("videoSourceTitle").item(0).getTextContent();
                        c.videoSourceID  = node.getElementsByTagName("videoSourceID").item(0).getTextContent();
                        c.videoSourceType  = node.getElementsByTagName("videoSourceType").item(0).getTextContent();
                        c.tag  = node.getElementsByTagName("tag").item(0).getTextContent();
                        c.createTime  = node.getElementsByTagName("createTime").item(0).getTextContent();
                        c.pictureUrl  = node.getElementsByTagName("pictureUrl").item(0).getTextContent();
                        c.isAttentionUser  = node.getElementsByTagName("isAttentionUser").item(0).getTextContent();
                        c.privacy  = node.getElementsByTagName("privacy").item(0).getTextContent();
                        c.isSuipai = node.getElementsByTagName("isSuipai").item(0).getTextContent();
                        c.userPictureUrl = node.getElementsByTagName("userPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Static holder passed to netclient by WeiXinLogin. The fields without public are visible only
     * within this package.
     */
    public static class WXUserInfo
    {
        String city;
        String country;
        public String headimgurl;
        public String localtion;
        public String nickname;
        String openid;
        public String password;
        String privilege;
        String province;
        public String sex;
        public String unionid;
    }

    /**
     * netclient fills userInfo. Its code is returned unchanged.
     */
    public int WeiXinLogin(String sCode,String appID,String Key,String ip,int port,WXUserInfo userInfo)
    {
        return _netClient.WeiXinLogin(sCode, appID, Key, ip, port, userInfo);
    }


    /**
     * Code-only result. Any parse exception gives -1.
     */
    public int AddMobileVideo(String ID,String appID)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.AddMobileVideo(ID,appID,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Code-only result. Any parse exception gives -1.
     */
    public int SubscribeGoods(String appID,String mobileNum,String goodsNum,String message)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SubscribeGoods(appID, mobileNum, goodsNum, message, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Appends one ApplicationInfo per reply item, without latitude or longitude. Parse exceptions
     * leave the code already read.
     */
    public int GetMyImpromptuApplication(List<ApplicationInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetMyImpromptuApplication(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        ApplicationInfo c = new ApplicationInfo();
                        c.applicationID = node.getElementsByTagName("applicationID").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.startTime = node.getElementsByTagName("startTime").item(0).getTextContent();
                        c.endTime  = node.getElementsByTagName("endTime").item(0).getTextContent();
                        c.desc  = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.title  = node.getElementsByTagName("title").item(0).getTextContent();
                        c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                        c.address  = node.getElementsByTagName("address").item(0).getTextContent();
                        c.isAttention  = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.attentionNum  = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.clickNum  = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.videoSourceTitle  = node.getElementsByTagName("videoSourceTitle").item(0).getTextContent();
                        c.videoSourceID  = node.getElementsByTagName("videoSourceID").item(0).getTextContent();
                        c.videoSourceType  = node.getElementsByTagName("videoSourceType").item(0).getTextContent();
                        c.tag  = node.getElementsByTagName("tag").item(0).getTextContent();
                        c.createTime  = node.getElementsByTagName("createTime").item(0).getTextContent();
                        c.pictureUrl  = node.getElementsByTagName("pictureUrl").item(0).getTextContent();
                        c.isAttentionUser  = node.getElementsByTagName("isAttentionUser").item(0).getTextContent();
                        c.privacy  = node.getElementsByTagName("privacy").item(0).getTextContent();
                        c.isSuipai = node.getElementsByTagName("isSuipai").item(0).getTextContent();
                        c.userPictureUrl = node.getElementsByTagName("userPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Inner class for one encoder, read from the encoderName and encoderID elements.
     */
    public class MyEncoderInfo
    {
        public String encoderName;
        public String encoderID;
    }

    /**
     * Pages with iStart and iPagesize and appends one MyEncoderInfo per reply item.
     */
    public int ListMyEncoder(int iStart, int iPagesize,List<MyEncoderInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyEncoder(iStart, iPagesize ,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        MyEncoderInfo c = new MyEncoderInfo();
                        c.encoderName = node.getElementsByTagName("encoderName").item(0).getTextContent();
                        c.encoderID = node.getElementsByTagName("encoderID").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sends the encoder ID and its verification string. The result is code-only, and parse
     * exceptions give -1.
     */
    public int AddEncoder(String strEncoderID,String strEncoderIdentify)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.AddEncoder(strEncoderID, strEncoderIdentify,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;

    }

    /**
     * Fetches up to pagesize applications for strTag and reads the same fields as
     * ListRecommendApplication.
     */
    public int GetPopularizeApplicationByTag(int pagesize,String strTag, List<ApplicationInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetPopularizeApplicationByTag(pagesize,strTag,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        ApplicationInfo c = new ApplicationInfo();
                        c.applicationID = node.getElementsByTagName("applicationID").item(0).getTextContent();
                        c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                        c.startTime = node.getElementsByTagName("startTime").item(0).getTextContent();
                        c.endTime  = node.getElementsByTagName("endTime").item(0).getTextContent();
                        c.desc  = node.getElementsByTagName("desc").item(0).getTextContent();
                        c.title  = node.getElementsByTagName("title").item(0).getTextContent();
                        c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                        c.address  = node.getElementsByTagName("address").item(0).getTextContent();
                        c.isAttention  = node.getElementsByTagName("isAttention").item(0).getTextContent();
                        c.attentionNum  = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                        c.clickNum  = node.getElementsByTagName("clickNum").item(0).getTextContent();
                        c.videoSourceTitle  = node.getElementsByTagName("videoSourceTitle").item(0).getTextContent();
                        c.videoSourceID  = node.getElementsByTagName("videoSourceID").item(0).getTextContent();
                        c.videoSourceType  = node.getElementsByTagName("videoSourceType").item(0).getTextContent();
                        c.tag  = node.getElementsByTagName("tag").item(0).getTextContent();
                        c.createTime  = node.getElementsByTagName("createTime").item(0).getTextContent();
                        c.pictureUrl  = node.getElementsByTagName("pictureUrl").item(0).getTextContent();
                        c.isAttentionUser  = node.getElementsByTagName("isAttentionUser").item(0).getTextContent();
                        c.privacy  = node.getElementsByTagName("privacy").item(0).getTextContent();
                        c.isSuipai = node.getElementsByTagName("isSuipai").item(0).getTextContent();
                        c.userPictureUrl = node.getElementsByTagName("userPictureUrl").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Shared parser for application lists, used by GetNearApplication and GuessYouLikeApplication.
     * It reads latitude and longitude as well. ret starts at -1, so a failure to build XMLParse
     * returns -1, while a failure after a zero code returns 0 with items possibly added.
     */
    private int GetApplicationInfoByRetParam(RetParam retParam,List<ApplicationInfo> list)
    {
        int ret = -1;
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
            if(ret==0) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                NodeList nl = doc.getElementsByTagName("item");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element node = (Element) nl.item(i);
                    ApplicationInfo c = new ApplicationInfo();
                    c.applicationID = node.getElementsByTagName("applicationID").item(0).getTextContent();
                    c.nickName = node.getElementsByTagName("nickName").item(0).getTextContent();
                    c.startTime = node.getElementsByTagName("startTime").item(0).getTextContent();
                    c.endTime  = node.getElementsByTagName("endTime").item(0).getTextContent();
                    c.desc  = node.getElementsByTagName("desc").item(0).getTextContent();
                    c.title  = node.getElementsByTagName("title").item(0).getTextContent();
                    c.status  = node.getElementsByTagName("status").item(0).getTextContent();
                    c.address  = node.getElementsByTagName("address").item(0).getTextContent();
                    c.isAttention  = node.getElementsByTagName("isAttention").item(0).getTextContent();
                    c.attentionNum  = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                    c.clickNum  = node.getElementsByTagName("clickNum").item(0).getTextContent();
                    c.videoSourceTitle  = node.getElementsByTagName("videoSourceTitle").item(0).getTextContent();
                    c.videoSourceID  = node.getElementsByTagName("videoSourceID").item(0).getTextContent();
                    c.videoSourceType  = node.getElementsByTagName("videoSourceType").item(0).getTextContent();
                    c.tag  = node.getElementsByTagName("tag").item(0).getTextContent();
                    c.createTime  = node.getElementsByTagName("createTime").item(0).getTextContent();
                    c.pictureUrl  = node.getElementsByTagName("pictureUrl").item(0).getTextContent();
                    c.latitude = node.getElementsByTagName("latitude").item(0).getTextContent();
                    c.longitude = node.getElementsByTagName("longitude").item(0).getTextContent();
                    c.isAttentionUser  = node.getElementsByTagName("isAttentionUser").item(0).getTextContent();
                    c.privacy  = node.getElementsByTagName("privacy").item(0).getTextContent();
                    c.isSuipai = node.getElementsByTagName("isSuipai").item(0).getTextContent();
                    c.userPictureUrl = node.getElementsByTagName("userPictureUrl").item(0).getTextContent();
                    list.add(c);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Longitude comes before latitude in both this signature and the netclient call. The reply
     * goes to GetApplicationInfoByRetParam.
     */
    public int GetNearApplication(int pagesize,int start,double lon,double lat,String address,List<ApplicationInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetNearApplication(pagesize,start,lon,lat,address,retParam);
        if(ret==0)
        {
            ret = GetApplicationInfoByRetParam(retParam,list);
        }
        return ret;
    }

    /**
     * Shared parser for GetNearPerson. The nickname field is read from element nickName, and
     * shootvalue is not read. The -1 start value works as in GetApplicationInfoByRetParam.
     */
    private int GetUserInfoByRetParam(RetParam retParam,List<UserInfo> list)
    {
        int ret = -1;
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
            if(ret==0) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                NodeList nl = doc.getElementsByTagName("item");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element node = (Element) nl.item(i);
                    UserInfo c = new UserInfo();
                    c.userName = node.getElementsByTagName("userName").item(0).getTextContent();
                    c.nickname = node.getElementsByTagName("nickName").item(0).getTextContent();
                    c.gender = node.getElementsByTagName("gender").item(0).getTextContent();
                    c.fansNum = node.getElementsByTagName("fansNum").item(0).getTextContent();
                    c.attentionNum = node.getElementsByTagName("attentionNum").item(0).getTextContent();
                    c.status = node.getElementsByTagName("status").item(0).getTextContent();
                    c.headPictureUrl = node.getElementsByTagName("headPictureUrl").item(0).getTextContent();
                    c.latitude = node.getElementsByTagName("latitude").item(0).getTextContent();
                    c.longitude = node.getElementsByTagName("longitude").item(0).getTextContent();
                    list.add(c);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same longitude-then-latitude order as GetNearApplication. Each item becomes a UserInfo with
     * coordinates.
     */
    public int GetNearPerson(int pagesize,int start,double lon,double lat,String address,List<UserInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetNearPerson(pagesize, start, lon, lat, address,retParam);
        if(ret==0)
        {
            ret = GetUserInfoByRetParam(retParam,list);
        }
        return ret;
    }

    /**
     * Delegates parsing to GetApplicationInfoByRetParam, so latitude and longitude are filled here
     * too.
     */
    public int GuessYouLikeApplication(int pagesize,int start,List<ApplicationInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GuessYouLikeApplication(pagesize,start,retParam);
        if(ret==0)
        {
            ret = GetApplicationInfoByRetParam(retParam,list);
        }
        return ret;
    }

    /**
     * Static holder for one live show. GetOnLiveShow fills weiboid but not isSubscribe or
     * subscribenumber, and GetIncommingLiveShow does the reverse.
     */
    public static class LiveShowInfo
    {
        public String username, nickname, headpicture, livetitle, livepicture, liveid, time,sharenumber, commentnumber, praisenumber, onlooknumber,weiboid,city,isattentionuser;
        public String isSubscribe;
        public String subscribenumber;
    }

    /**
     * Reads fourteen lowercase elements per item, weiboid included, and appends the results in
     * reply order.
     */
    public int GetOnLiveShow(List<LiveShowInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetOnLiveShow(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        LiveShowInfo c = new LiveShowInfo();
                        c.username = node.getElementsByTagName("username").item(0).getTextContent();
                        c.nickname = node.getElementsByTagName("nickname").item(0).getTextContent();
                        c.headpicture = node.getElementsByTagName("headpicture").item(0).getTextContent();
                        c.livetitle = node.getElementsByTagName("livetitle").item(0).getTextContent();
                        c.livepicture = node.getElementsByTagName("livepicture").item(0).getTextContent();
                        c.liveid = node.getElementsByTagName("liveid").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.sharenumber = node.getElementsByTagName("sharenumber").item(0).getTextContent();
                        c.commentnumber = node.getElementsByTagName("commentnumber").item(0).getTextContent();
                        c.praisenumber = node.getElementsByTagName("praisenumber").item(0).getTextContent();
                        c.onlooknumber = node.getElementsByTagName("onlooknumber").item(0).getTextContent();
                        c.weiboid = node.getElementsByTagName("weiboid").item(0).getTextContent();
                        c.city = node.getElementsByTagName("city").item(0).getTextContent();
                        c.isattentionuser = node.getElementsByTagName("isattentionuser").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads isSubscribe from the lowercase element issubscribe and leaves weiboid unset.
     */
    public int GetIncommingLiveShow(List<LiveShowInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetIncommingLiveShow(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        LiveShowInfo c = new LiveShowInfo();
                        c.username = node.getElementsByTagName("username").item(0).getTextContent();
                        c.nickname = node.getElementsByTagName("nickname").item(0).getTextContent();
                        c.headpicture = node.getElementsByTagName("headpicture").item(0).getTextContent();
                        c.livetitle = node.getElementsByTagName("livetitle").item(0).getTextContent();
                        c.livepicture = node.getElementsByTagName("livepicture").item(0).getTextContent();
                        c.liveid = node.getElementsByTagName("liveid").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.sharenumber = node.getElementsByTagName("sharenumber").item(0).getTextContent();
                        c.commentnumber = node.getElementsByTagName("commentnumber").item(0).getTextContent();
                        c.praisenumber = node.getElementsByTagName("praisenumber").item(0).getTextContent();
                        c.onlooknumber = node.getElementsByTagName("onlooknumber").item(0).getTextContent();
                        c.isSubscribe = node.getElementsByTagName("issubscribe").item(0).getTextContent();
                        c.subscribenumber = node.getElementsByTagName("subscribenumber").item(0).getTextContent();
                        c.city = node.getElementsByTagName("city").item(0).getTextContent();
                        c.isattentionuser = node.getElementsByTagName("isattentionuser").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Static holder for one user in the ranking and search results, read by GetUserInfoFromXml.
     */
    public static class LiveUserInfo
    {
        public String nickname;
        public String headpicture;
        public String attentionnumber;
        public String fansnumber;
        public String shootvalue;
        public String isattention;
        public String username;
    }

    /**
     * Delegates parsing to GetUserInfoFromXml, which applies the same -1 start value as the other
     * shared parsers.
     */
    public int ListTopRanking(List<LiveUserInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListTopRanking(retParam);
        if(ret==0)
        {
            ret = GetUserInfoFromXml(retParam,list);
        }
        return ret;
    }

    //从XML格式的RetParam中获取局部用户信息
    private int GetUserInfoFromXml(RetParam retParam,List<LiveUserInfo> list)
    {
        // ret starts at -1, so a failure to build XMLParse returns -1, while a failure after a
        // zero code returns 0.
        int ret = -1;
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
            if(ret==0) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                NodeList nl = doc.getElementsByTagName("item");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element node = (Element) nl.item(i);
                    LiveUserInfo c = new LiveUserInfo();
                    c.nickname = node.getElementsByTagName("nickname").item(0).getTextContent();
                    c.headpicture = node.getElementsByTagName("headpicture").item(0).getTextContent();
                    c.attentionnumber = node.getElementsByTagName("attentionnumber").item(0).getTextContent();
                    c.fansnumber = node.getElementsByTagName("fansnumber").item(0).getTextContent();
                    c.shootvalue = node.getElementsByTagName("shootvalue").item(0).getTextContent();
                    c.isattention = node.getElementsByTagName("isattention").item(0).getTextContent();
                    c.username = node.getElementsByTagName("username").item(0).getTextContent();
                    list.add(c);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Static holder for the values returned when a live show starts.
     */
    public static class xLiveInfo
    {
        public String rtmpaddress;
        public String liveid;
        public String shareurl;
    }

    /**
     * Values are read in a chain. liveid is read only if rtmpaddress was found, and shareurl only
     * if liveid was. A missing value leaves ret at 0 and the rest of info unchanged. Parse
     * exceptions give -1.
     */
    public int StartRtmpLiveShow(String livetitle,xLiveInfo info)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.StartRtmpLiveShow(livetitle,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0 && xmlParse.GetValue("rtmpaddress",retParam))
                {
                    info.rtmpaddress = retParam._strParam;
                    if(xmlParse.GetValue("liveid",retParam))
                    {
                        info.liveid = retParam._strParam;
                        if(xmlParse.GetValue("shareurl",retParam))
                            info.shareurl = retParam._strParam;
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Same chain as StartRtmpLiveShow without the rtmpaddress step. shareurl is read only when
     * liveid is present.
     */
    public int StartLiveShow(String livetitle,String mobileid,xLiveInfo info)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.StartLiveShow(livetitle,mobileid,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0 && xmlParse.GetValue("liveid",retParam))
                {
                    info.liveid = retParam._strParam;
                    if(xmlParse.GetValue("shareurl",retParam))
                        info.shareurl = retParam._strParam;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * isrecord is sent as text. The result is code-only, and parse exceptions give -1.
     */
    public int StopRtmpLiveShow(String liveid,String isrecord)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.StopRtmpLiveShow(liveid ,isrecord,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Same handling as StopRtmpLiveShow, through netclient's StopLiveShow.
     */
    public int StopLiveShow(String liveid,String isrecord)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.StopLiveShow(liveid ,isrecord,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Static holder for one recording, read from the time, livepicture, livetitle and liveid
     * elements.
     */
    public static class RecordInfo
    {
        public String time, livepicture,livetitle,liveid;
    }

    /**
     * Appends one RecordInfo per reply item. Parse exceptions leave the code already read.
     */
    public int ListMyRecord(List<RecordInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.ListMyRecord(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        RecordInfo c = new RecordInfo();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.livepicture = node.getElementsByTagName("livepicture").item(0).getTextContent();
                        c.livetitle = node.getElementsByTagName("livetitle").item(0).getTextContent();
                        c.liveid = node.getElementsByTagName("liveid").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Static holder for one viewer of a live show, read from six lowercase elements.
     */
    public static class LookersInfo
    {
        public String username , nickname ,time , headpictureurl , insanenumber , isattentionuser ;
    }

    /**
     * isowner goes to netclient as text. Each reply item becomes a LookersInfo appended in reply
     * order.
     */
    public int GetOnLookers(String liveid,String isowner,List<LookersInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetOnLookers( liveid, isowner, retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        LookersInfo c = new LookersInfo();
                        c.username = node.getElementsByTagName("username").item(0).getTextContent();
                        c.nickname = node.getElementsByTagName("nickname").item(0).getTextContent();
                        c.time = node.getElementsByTagName("time").item(0).getTextContent();
                        c.headpictureurl = node.getElementsByTagName("headpictureurl").item(0).getTextContent();
                        c.insanenumber = node.getElementsByTagName("insanenumber").item(0).getTextContent();
                        c.isattentionuser = node.getElementsByTagName("isattentionuser").item(0).getTextContent();
                        list.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * netclient takes the holder before the nickname. The result is code-only, with -1 on parse
     * exceptions.
     */
    public int SetUserNickname(String nickname)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetUserNickname(retParam, nickname);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Packs the answer into the return value. A nonzero netclient or reply code is returned as is.
     * Otherwise the isnewuser value "true" gives 1, and any other value or a missing value gives
     * 0. Parse exceptions give -1.
     */
    public int IsNewUser()
    {
        boolean isnewuser = false;
        RetParam retParam = new RetParam();
        int ret = _netClient.IsNewUser(retParam);
        if(ret==0)
        {

            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret!=0)
                    return ret;
                // The boolean only records whether the value was found. The answer itself is the
                // text GetValue leaves in retParam.
                isnewuser = xmlParse.GetValue("isnewuser",retParam);
                if(!isnewuser)
                    return ret;
                if(retParam._strParam.equals("true"))
                    ret = 1;   //是新用户
                else
                    ret = 0;   //不是新用户

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }

        }
        return ret;
    }

    /**
     * Code-only result. Parse exceptions give -1.
     */
    public int SetNoNewUser()
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetNoNewUser(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Same parsing as ListTopRanking, for users whose nickname matches key.
     */
    public int SearchUserByNickname(String key,List<LiveUserInfo> list)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SearchUserByNickname(retParam,key);
        if(ret==0)
        {
            ret = GetUserInfoFromXml(retParam,list);
        }
        return ret;
    }

    /**
     * Sends the title, start time and picture bytes. The result is code-only, and parse exceptions
     * give -1.
     */
    public int OrderLiveShow(String title,String startTime,byte[]pic)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.OrderLiveShow( title, startTime, pic,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Public helper that reads only the reply's code. Any parse exception gives -1, and so does an
     * XMLParse construction failure, because ret starts at -1.
     */
    public int ParseSimpleResult(RetParam retParam)
    {
        int ret = -1;
        try {
            XMLParse xmlParse = new XMLParse(retParam._strParam);
            ret = xmlParse.GetCode();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            ret = -1;
        } catch (SAXException e) {
            e.printStackTrace();
            ret = -1;
        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Sends the uid, token and expiry as strings, then reads the result through ParseSimpleResult
     * when netclient returns 0.
     */
    public int SetWeiboToken(String uid,String accesstoken,String expiresin)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetWeiboToken( retParam, uid, accesstoken, expiresin);
        if(ret==0)
        {
            ret = ParseSimpleResult(retParam);
        }
        return ret;
    }

    /**
     * Static token holder. GetWeiboToken fills sOpenid, sToken and sExpires_in, and leaves
     * expires_in, sRefreshToken and scope unset.
     */
    public static class WXTokenInfo
    {
        public int expires_in;
        public String sExpires_in;
        public String sOpenid;
        public String sRefreshToken;
        public String sToken;
        public String scope;
    }

    /**
     * Values are read in a chain: accesstoken only after uid, and expiresin only after
     * accesstoken. A missing value keeps ret at 0. Parse exceptions give -1.
     */
    public int GetWeiboToken(WXTokenInfo token)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetWeiboToken(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0 && xmlParse.GetValue("uid",retParam))
                {
                    token.sOpenid = retParam._strParam;
                    if(xmlParse.GetValue("accesstoken",retParam))
                    {
                        token.sToken = retParam._strParam;
                        if(xmlParse.GetValue("expiresin",retParam))
                            token.sExpires_in = retParam._strParam;
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Code-only result. Parse exceptions give -1.
     */
    public  int OnlookOver(String liveid)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.OnlookOver(liveid,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Links the live show to the given weibo ID. The result is code-only, with -1 on parse
     * exceptions.
     */
    public int LiveShowBindWeibo(String liveid,String weiboid)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.LiveShowBindWeibo( liveid, weiboid,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * On a zero reply code, GetValue writes the weiboid value into the caller's holder. Its result
     * is not checked, so a missing value still returns 0.
     */
    public int GetLiveShowWeiboInfo(String liveid,RetParam weiboid)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetLiveShowWeiboInfo( liveid,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0)
                {
                    xmlParse.GetValue("weiboid",weiboid);
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Static holder for device details. The constructor sets title, username, contact and cpuinfo
     * to empty strings, while model, manufacture and osversion start as null until the caller sets
     * them.
     */
    public static class MobileInfo
    {
        public String model, title ,manufacture, osversion;
        public String username,contact,cpuinfo ;
        public MobileInfo()
        {
            title = "";
            username = "";
            contact = "";
            cpuinfo = "";
        }
    }

    /**
     * On a zero reply code, result.str receives retParam's text after looking up issupport.
     * Whether that lookup succeeded is not checked.
     */
    public int IsMobileSupported(MobileInfo mobileinfo,StringInfo result)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.IsMobileSupported( mobileinfo,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0)
                {
                    xmlParse.GetValue("issupport",retParam);
                    result.str = retParam._strParam;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Sends the device details. The result is code-only, with -1 on parse exceptions.
     */
    public int UserMobileModel(MobileInfo mobileinfo)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.UserMobileModel(mobileinfo,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Code-only result. Parse exceptions give -1.
     */
    public int SubscribeLiveShow(String liveid)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SubscribeLiveShow(liveid,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Same handling as SubscribeLiveShow, for the cancel request.
     */
    public int CancelSubscribeLiveShow(String liveid)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.CancelSubscribeLiveShow( liveid,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Static holder for one subscription message, read from six lowercase elements.
     */
    public static class SubscribeMessage
    {
        public String content,liveid,headpicture,nickname,username,livetitle;
    }

    /**
     * Appends one SubscribeMessage per reply item. Unlike most list methods, parse exceptions give
     * -1.
     */
    public int GetSubscribeMessage(List<SubscribeMessage> listMessage)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.GetSubscribeMessage(retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new ByteArrayInputStream(retParam._strParam.getBytes()));
                    NodeList nl = doc.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element node = (Element) nl.item(i);
                        SubscribeMessage c = new SubscribeMessage();
                        c.content = node.getElementsByTagName("content").item(0).getTextContent();
                        c.liveid = node.getElementsByTagName("liveid").item(0).getTextContent();
                        c.headpicture = node.getElementsByTagName("headpicture").item(0).getTextContent();
                        c.nickname = node.getElementsByTagName("nickname").item(0).getTextContent();
                        c.username = node.getElementsByTagName("username").item(0).getTextContent();
                        c.livetitle = node.getElementsByTagName("livetitle").item(0).getTextContent();
                        listMessage.add(c);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * city and detail are sent together. The result is code-only, and parse exceptions give -1.
     */
    public int SetLiveShowAddress(String liveid,String city,String detail)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.SetLiveShowAddress(liveid,city,detail,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * The caller's retParam first receives the whole reply and then, on a zero code, just the city
     * value. A reply without city returns -1.
     */
    public int GetLiveShowAddress(String liveid,RetParam retParam)
    {
        int ret = _netClient.GetLiveShowAddress(liveid,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
                if(ret==0)
                {
                    if(!xmlParse.GetValue("city",retParam))
                        return -1;
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }


    /**
     * number is sent as text. The result is code-only, and parse exceptions give -1.
     */
    public  int InsanePraise(String liveid,String number)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.InsanePraise(liveid,number,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Sends the five device strings. The result is code-only, and parse exceptions give -1.
     */
    public  int TestReportMobileInfo(String model,String mobiletitle,String manufacture,String osversion,String cpu)
    {
        RetParam retParam = new RetParam();
        int ret = _netClient.TestReportMobileInfo(model,mobiletitle,manufacture,osversion,cpu,retParam);
        if(ret==0)
        {
            try {
                XMLParse xmlParse = new XMLParse(retParam._strParam);
                ret = xmlParse.GetCode();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                ret = -1;
            } catch (SAXException e) {
                e.printStackTrace();
                ret = -1;
            } catch (IOException e) {
                e.printStackTrace();
                ret = -1;
            }
        }
        return ret;
    }



}
