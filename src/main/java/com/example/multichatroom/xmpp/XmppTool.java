/*
 * Manages one shared XMPP connection for the app through a lazily created single instance.
 * getConnection opens a TLS connection on first use and registers a custom IQ parser. register and
 * login run over that connection, and login starts a background join of the room last chosen with
 * setReceiver. setReceiver picks a one-to-one chat (type 0) or a room (type 1), stored in static
 * fields that the send methods use after wrapping text as JSON. closeConnection and leaveMuc
 * detach the message listener and interceptor and drop the connection, so the next call
 * reconnects.
 */
package com.example.multichatroom.xmpp;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.Room;
import com.example.multichatroom.utils.JsonUtil;
import com.example.multichatroom.utils.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.xmlpull.v1.XmlPullParser;

public class XmppTool
{
	/**
	 * Static, so every instance shares it; null means not connected, and getConnection opens a new
	 * connection whenever it finds null.
	 */
	private static XMPPConnection con = null;  //与服务器的连接
	/**
	 * Target for chatType 0 sends; it is set by setReceiver and stays null until then.
	 */
	private static Chat newchat;
	/**
	 * Non-null means this listener, together with the interceptor, is attached to the current
	 * connection; closeConnection resets both to null.
	 */
	private  XmppMessageListener messageListener = null;
	private XmppMessageInterceptor xmppMessageInterceptor;
	/**
	 * Target for chatType 1 sends; both setReceiver and joinMultiUserChat overwrite it, so the
	 * last call decides where room messages go.
	 */
	private static MultiUserChat mulChat;
	private Roster roster;
	/**
	 * Set by setReceiver and read after login to pick the room to auto-join; null skips the join.
	 */
	private String chatRoomName;
	//聊天室管理工具
	private static XmppTool xmppManager = null;
	//用户自己创建和参加的所有的聊天室
	public static List<Room> myRooms = new ArrayList<Room>();
	//用户离开的聊天室
	public static List<Room> leaveRooms = new ArrayList<Room>();

	/**
	 * On XMPPException con is reset to null, so getConnection returns null and callers such as
	 * register and login bail out.
	 */
	private void openConnection()
	{
		try
		{
			ConnectionConfiguration config = new ConnectionConfiguration(Constants.SERVER_HOST, Constants.SERVER_PORT);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			// API 14 and up reads the system CA store, which needs no path or password.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				//使用系统证书库,信任证书密码和路径设为空
				config.setTruststoreType("AndroidCAStore");
				config.setTruststorePassword(null);
		        config.setTruststorePath(null);
			} else {
		        config.setTruststoreType("BKS");
			    // Older devices take the trust store from the system property, falling back to
			    // cacerts.bks under java.home.
			    String path = System.getProperty("javax.net.ssl.trustStore");
			    
			    if(path == null)
			    {
			    	path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security" +
					    File.separator + "cacerts.bks";
			    }
			    config.setTruststorePath(path);
			}
			
			con = new XMPPConnection(config);
			
			con.connect();
			//自定义查询所有房间的IQ包及解析器
			ProviderManager.getInstance().addIQProvider("muc", "MZH", new MUCPacketExtensionProvider());
		}
		catch (XMPPException xe)
		{
			xe.printStackTrace();
			con = null;
		}
	}

	//单例模式获得XmppTool实例
	public static XmppTool getInstance()
	{
		if (xmppManager == null)
		{
			xmppManager = new XmppTool();
		}
		return xmppManager;
	}
	
	public void setNull(){
		// Drops the reference without disconnecting, so the next getConnection builds a fresh
		// connection.
		con = null;
	}

	public void loadFriendAndJoinRoom( final String userName)
	{
		// Runs on its own thread because joinMultiUserChat blocks for up to the packet reply
		// timeout; getMyRooms returns the list initialised non-null above, so only chatRoomName
		// gates the join.
		new Thread() {
			@Override
			public void run() {
				if (XmppTool.getInstance().getMyRooms() != null && chatRoomName != null) {
					//加入群房间
					XmppTool.getInstance().joinMultiUserChat(userName,chatRoomName,false);	
				}
			}
		}.start();
	}
	
	/**
	 * 异步加入指定房间
	 * @param user 用户名
	 * @param roomsName roomName
	 */
	public void joinMultiRoom( final String user,final String roomsName)
	{
		new Thread(){
			@Override
			public void run() {
				XmppTool.this.joinMultiUserChat(user,roomsName,false);				
			}
		}.start();
	}
	
	/**
	 * 用户注册
	 * @param account  注册帐号
	 * @param password 注册密码
	 * @return 服务器返回的IQ结果,没有连接或服务器没有返回结果时为null
	 */
	public IQ register(String account, String password) 
	{
		IQ iq = null;
		// Null here means no connection could be opened.
		if (getConnection() == null)
			return iq;
		Registration reg = new Registration();
		reg.setType(IQ.Type.SET);
		reg.setTo(getConnection().getServiceName());
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("username", account);// 注意这里createAccount注册时，参数是username，不是jid，是“@”前面的部分。
		attributes.put("password", password);
		reg.setAttributes(attributes);
		//发送注册信息到服务器
		PacketFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()),new PacketTypeFilter(IQ.class));
		PacketCollector collector = getConnection().createPacketCollector(filter);
		getConnection().sendPacket(reg);
		// Waits at most the reply timeout; null is returned if nothing arrives.
		iq = (IQ)collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		//停止请求results（是否成功的结果）
		collector.cancel();
		return iq;
	}

	/**
	 * 用户登录
	 * @param account   登录帐号
	 * @param password  登录密码
	 * @return
	 */
	public boolean login(String account, String password)
	{
		boolean loggedIn = false;
		try
		{
			// Login is tried only on a live, unauthenticated connection; otherwise the method
			// returns false without contacting the server.
			if (getConnection() != null && (!getConnection().isAuthenticated()) && getConnection().isConnected())
			{
				getConnection().login(account, password);
				// Announces the user as available so others see them online once logged in.
				Presence presence = new Presence(Presence.Type.available);
				presence.setMode(Presence.Mode.available);
				getConnection().sendPacket(presence);
				// 获得好友列表
				roster = XmppTool.getInstance().getConnection().getRoster();
				// Joins in the background, so true is returned before the room join finishes.
				loadFriendAndJoinRoom( account);
				loggedIn = true;
			}
		} catch (XMPPException e)
		{
			e.printStackTrace();
		}
		return loggedIn;
	}
	
	/**
	 * 加入会议室
	 * @param user 登录帐号
	 * @param roomsName 会议室名
     */
	public boolean joinMultiUserChat(String user, String roomsName, boolean restart) {
		boolean joined = false;
		if (getConnection() == null)
			return joined;
		try {
			// Builds the room JID the same way as getFullRoomname: room name, then SERVER_DESC,
			// then the service name.
			String rname = roomsName+Constants.SERVER_DESC+getConnection().getServiceName();
			System.out.println("XmppTool.joinMultiUserChat()=========join multichat======="+ rname);
			
			mulChat = new MultiUserChat(getConnection(), rname);
			// 不接收历史记录
			DiscussionHistory history = new DiscussionHistory();
			// Zero characters since now asks the server to replay no earlier messages on join.
			history.setMaxChars(0);
			history.setSince(new Date());
			// 用户加入聊天室
			mulChat.join(user, null, history, SmackConfiguration.getPacketReplyTimeout());
			
			joined = true;
			Log.e("muc", "会议室【" + roomsName + "】加入成功........");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("muc", "会议室【" + roomsName + "】加入失败........"+Constants.SERVER_HOST);
		} finally {
			System.out.println("XmppTool.joinMultiUserChat()===="+mulChat.isJoined());
		}
		return joined;
	}
	
	/**
	 * 离开房间
	 * @param roomName
	 */
	public void leaveMuc(final String roomName){
		new Thread(){
			@Override
			public void run() {
				// Detaches the listener and interceptor first, so no packets from the closing
				// connection reach them.
				if(con!=null&&messageListener != null) {
					con.removePacketListener(messageListener);
					con.removePacketInterceptor(xmppMessageInterceptor);
					messageListener = null;
					xmppMessageInterceptor=null;
				}
				
				// Leaving sends presence over the connection, so it must happen before
				// closeConnection below.
				if(mulChat!=null){
					mulChat.leave();
				}
				
				XmppTool.getInstance().closeConnection();
				Log.e("muc", "会议室【" + roomName + "】退出成功........");
			}
		}.start();
	}
	
	/** 
	 * 获得所有户加入的所有聊天室 
	 * @return
	 */  
	public List<Room> getMyRooms() {        
		return myRooms;
	}
	
	/**
	 * 由用户名获得完整的用户JID
	 */
	public String getFullUsername(String username){
		return username +"@"+getConnection().getServiceName();
	}
	
	/**
	 * 从房间JID获得房间名
	 */
	public static String getRoomName(String fullRoomname){
		// Takes the part before the first '@'; a string with no '@' comes back whole.
		return fullRoomname.split("@")[0];
	}
	
	/**
	 * 从聊天室JID获得用户名， 例如 我@广州/xxx
	 */
	public static String getUsername(String fullUsername){
		// For "我@广州/xxx" this returns "我".
		return fullUsername.split("@")[0];
	}
	
	/**
	 * 从房间名返回房间JID，
	 */
	public String getFullRoomname(String roomName){
	    return roomName +Constants.SERVER_DESC+getConnection().getServiceName();
	}
	
	/**
	 * 开始聊天
	 */
	public void setReceiver(String chatName, int chatType)
	{
		// Stored even without a connection, so a later login can still auto-join this room.
		chatRoomName = chatName;
		if (getConnection() != null)
		{
			// Only types 0 and 1 create a target; any other value still attaches the listener and
			// interceptor.
			if (chatType == 0)
			{
				//创建一个与指定好友对话
				ChatManager cm = XmppTool.getInstance().getConnection().getChatManager();
				newchat = cm.createChat(getFullUsername(chatName), null);
			}
			else if(chatType == 1)
			{
				mulChat = new MultiUserChat(getConnection(), getFullRoomname(chatName));
			}

			//创建一个消息监听器,注册统消息监听，监听所有接收的消息
			if (messageListener == null) {
				messageListener = new XmppMessageListener();
				// con is non-null here because getConnection just returned it.
				con.addPacketListener(messageListener, new PacketTypeFilter(Message.class));
			}

			//拦截发送的消息
			if (xmppMessageInterceptor == null) {
				xmppMessageInterceptor = new XmppMessageInterceptor();
				con.addPacketInterceptor(xmppMessageInterceptor, new PacketTypeFilter(Message.class));
			}
		}
	}

	/**
	 * 发送消息
	 * @param msg     消息内容
	 * @throws Exception
	 */
	@SuppressLint("NewApi")
	public void sendMsg(String msg, final int chatType) throws Exception
	{
		if (getConnection() == null)
			throw new Exception("XmppException");
		// Empty text only shows a toast and sends nothing.
		if (msg.isEmpty())
		{
			Tool.initToast(MyApplication.getInstance(), "随便写点什么呗");
		} else {
            String sendMsg = JsonUtil.xmppMsg2Json(XmppMsgType.NORMAL, msg);

			// Sends only for chatType 0 or 1, through the target setReceiver made; other values
			// are ignored.
			if (chatType == 0)
			{
				newchat.sendMessage(sendMsg);
				
			}else if(chatType == 1)
			{
				mulChat.sendMessage(sendMsg);
			}
		}
	}

    /**
     * 发送点赞消息
     * @param msg   msgJson
     * @param chatType
     * @throws Exception
     */
	public void sendLikeMsg(String msg, final int chatType) throws Exception
	{
		if (getConnection() == null)
			throw new Exception("XmppException");
		if (msg.isEmpty())
		{
			Tool.initToast(MyApplication.getInstance(), "你是点赞还是取消点赞？");
		} else {
			// Same flow as sendMsg, but the JSON is tagged LIKE so the receiver can tell it apart.
			String sendMsg = JsonUtil.xmppMsg2Json(XmppMsgType.LIKE, msg);
			if (chatType == 0)
			{
				newchat.sendMessage(sendMsg);
			}else if(chatType == 1)
			{
				mulChat.sendMessage(sendMsg);
			}
		}
	}

	/**
	 * 发送带参数的的消息
	 * @param fileName
	 * @param parms
	 * @param datas
	 * @param chatType
	 * @param msgType
	 * @throws Exception
	 */
	public void sendMsgWithParms(String fileName, String[] parms, Object[] datas, final int chatType, XmppMsgType msgType) throws Exception {
        if (getConnection() == null) {
            throw new Exception("XmppException");
        }
        String sendMsg;
        Message message = new Message();

		for (int i = 0; i < datas.length; i++) {
			message.setProperty(parms[i],datas[i]);
		}

        message.setBody(fileName);

        //直接传递参数
        if (msgType == XmppMsgType.AUDIO) {
            // AUDIO passes the first two data values and other types pass only the first, so datas
            // needs at least that many entries.
            sendMsg = JsonUtil.xmppMsg2Json(msgType, fileName, datas[0], datas[1]);
        }else{
            sendMsg = JsonUtil.xmppMsg2Json(msgType, fileName, datas[0]);
        }

        if (chatType == 0) {
			newchat.sendMessage(sendMsg);
		}else if(chatType == 1) {
			mulChat.sendMessage(sendMsg);
		}
	}
	
	/**
	 * 获得与服务器的连接
	 * @return
	 */
	public XMPPConnection getConnection()
	{
		// Each call retries the connect while con is null, and returns null if it fails again.
		if (con == null)
		{
			openConnection();
		}
		return con;
	}
	
	public boolean isConnected()
	{
		// Unlike getConnection, this never opens a connection.
		if(con != null)
		{
			return con.isConnected();
		}else
		{
			return false;
		}
	}

	public static String getRoomUserName(String fullRoomname){
		// Returns the text after the first '/', e.g. "room@host/nick" gives "nick"; input with no
		// '/' throws ArrayIndexOutOfBoundsException.
		return fullRoomname.split("/")[1];
	}
	
	/**
	 * 关闭连接
	 */
	public void closeConnection()
	{
		// The interceptor is removed together with the listener because setReceiver adds both to
		// the same connection.
		if(con!=null&&messageListener != null) {
			con.removePacketListener(messageListener);
			con.removePacketInterceptor(xmppMessageInterceptor);
		}
		// Cleared, so setReceiver adds them to the next connection.
		messageListener = null;
		xmppMessageInterceptor=null;
		if (con != null)
		{
			con.disconnect();
		}
		con = null;
		// Removed here because openConnection registers it again on each new connection.
		ProviderManager.getInstance().removeIQProvider("muc", "MZH");
	}
	
	/**
	 * Parses the custom room-list IQ. It rebuilds the static myRooms from each reply and returns
	 * null, so the result reaches callers only through those lists.
	 */
	public class MUCPacketExtensionProvider implements IQProvider
	{
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception
		{
			int evtType = parser.getEventType();
			// Both lists are cleared on every reply, so rooms left out of the newest reply drop
			// out.
			myRooms.clear();
			leaveRooms.clear();
			Room info=null;
		// Walks parser events until the closing muc tag.
		while (true) {
			if (evtType == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				
				if ("room".equals(tag)) {
					String account = parser.getAttributeValue("", "account");
					String name = parser.getAttributeValue("", "roomName");
					String roomJid = parser.getAttributeValue("", "roomJid");
					// Each room element adds a new Room to myRooms, filled from its roomName and
					// roomJid attributes.
					info = new Room();
					info.name = name;
					info.roomid = roomJid;
						myRooms.add(info);
				}
				//房间成员加入当前房间的成员列表
					if("friend".equals(tag))
					{
						// Friend text is reduced to the part before '@' and added to the room read
						// most recently.
						info.friendList.add(getUsername(parser.nextText()));
					}
				
				
			} else if (evtType == XmlPullParser.END_TAG) {
				String tag = parser.getName();
				// Stops at the muc end tag so the parser does not read past this IQ.
				if ("muc".equals(tag)) {
					break;
				}
			}
			evtType = parser.next();}
			return null;
		}
	}
}
