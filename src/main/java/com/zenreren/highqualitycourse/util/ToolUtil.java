/*
 * Static helpers for URL percent-encoding, shell ping checks, file existence, IP extraction and
 * substitution in stream addresses, building a signed stream URL, time stamps, an asynchronous
 * socket reachability probe and file-type codes by extension. The methods are independent of each
 * other, except that analyseInternetIp takes its time stamp from getTimeSeconds and the counted
 * ping reports through append. The only shared state is ConstDefine.isInternet, which the socket
 * probe's callbacks write.
 */
package com.zenreren.highqualitycourse.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.giftextview.util.common.MD5Util;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.socks.library.KLog;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//工具类集合
public class ToolUtil {

    /**
     * Reverses percent-encoding and turns each "+" into a space, so "a%20b+c" becomes "a b c".
     * Returns null if the charset lookup fails.
     */
    public static String decodeJson(String encodeJson)  {
        String decodejson = null;
        try {
            decodejson = URLDecoder.decode(encodeJson, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return decodejson;
    }
    public static String encodeJson(String decodeJson){
        String encodejson = null;
        try {
            // URLEncoder also encodes "/", ":" and spaces, as "%2F", "%3A" and "+". A literal plus
            // is encoded as "%2B", so the "+" replacement below only affects spaces.
            encodejson = URLEncoder.encode(decodeJson, "utf-8");
            // Restoring slashes and colons keeps the URL structure readable, so "a b/c:d" ends up
            // as "a%20b/c:d" and not "a+b%2Fc%3Ad".
            encodejson = encodejson.replace("%2F", "/");
            encodejson = encodejson.replace("%3A", ":");
            encodejson = encodejson.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodejson;
    }
    
    /**
     * PING的方法
     */
    public static final boolean ping(String ipaddress) {
        String result = null;
        Process p = null;

        try {
            // "-c 1" sends a single packet and "-w 3" ends the command after at most three
            // seconds, so the call blocks for about three seconds at most.
            p = Runtime.getRuntime().exec(
                    "ping -c 1 -w 3 " + ipaddress);// ping1次
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // All output is drained before waitFor. If the pipe buffer filled with unread output,
            // the child could block and waitFor would never return.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.d("------ping-----", "result content : " + stringBuffer.toString());
            // ping的状态
            int status = p.waitFor();
            // Exit status 0 means ping got a reply. The finally block still runs after this
            // return, so the process is destroyed on success as well.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            // Destroying the process also closes its streams, and so the reader.
            if (p != null) {
                p.destroy();
            }
            Log.d("----result---", "result = " + result);
        }
        return false;
    }


    /**
     * 真正执行ping命令
     */
    public static boolean ping(String host, int pingCount, StringBuffer stringBuffer) {

        boolean isSuccess = false;

        BufferedReader successReader = null;

        Process process = null;

        // Unlike the one-argument overload, this command has no deadline, so the call blocks until
        // all pingCount packets are sent or answered.
        String command = "ping -c " + pingCount + " " + host;

        try {

            process = Runtime.getRuntime().exec(command);
            if (process == null) {
                append(stringBuffer, "ping fail:process is null.");
                return false;
            }

            successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            // Each output line is copied into the caller's buffer as it is read, so the buffer
            // holds the full ping transcript followed by the status lines added below.
            while ((line = successReader.readLine()) != null) {
                append(stringBuffer, line);
            }

            int status = process.waitFor();

            if (status == 0) {
                append(stringBuffer, "exec cmd success:" + command);
                isSuccess = true;
            } else {
                append(stringBuffer, "exec cmd fail.");
                isSuccess = false;
            }

            append(stringBuffer, "exec finished.");

        } catch (IOException e) {
            append(stringBuffer, "ping fail:" + e.getMessage());
        } catch (InterruptedException e) {
            append(stringBuffer, "ping fail:interrupted.");
            // Restores the thread's interrupt flag that InterruptedException cleared, so callers
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (successReader != null) {
                try {
                    successReader.close();
                } catch (IOException e) {

                }
            }
        }

        return isSuccess;
    }

    /**
     * Accepts a null buffer and then just drops the text, which lets callers of ping pass null
     * when they do not want a transcript.
     */
    private static void append(StringBuffer stringBuffer, String text) {
        if (stringBuffer != null) {
            stringBuffer.append(text + "\n");
        }
    }

    /**
     * 检测文件是否存在
     */
    public static boolean fileIsExists(String strFile)
    {
        try
        {
            // new File(null) throws NullPointerException, and the catch below turns that into
            // false, the same answer as a missing path.
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    /**
     * 从后台获取的播放地址中，获取IP
     * @param str  播放地址
     * @return IP
     */
    public static String getIpFromStr(String str) {
        String ip = "";
        String regex = "\\d+\\.\\d+\\.\\d+\\.\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            ip = matcher.group(0);

        } else {
            System.out.println("no match");
        }
        return ip;
    }
    /**
     * 将内网IP转化为阿里云IP
     * @param liveurl 播放地址
     * @return 转换后的系统播放地址
     */
    public static String replaceWithInternetIp(String liveurl){
        String ip = "";
        String newip = "";
        String regex = "\\d+\\.\\d+\\.\\d+\\.\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(liveurl);
        if (matcher.find()) {
            ip = matcher.group(0);
            // String.replace swaps every occurrence of the matched address text for
            // ConstDefine.LiveInternetIP, not just the first.
            newip = liveurl.replace(ip, ConstDefine.LiveInternetIP);
            System.out.println("ip: " + ip);
            System.out.println("ip new :" + newip);

        } else {
            System.out.println("no match");
        }
        // When no address is found this returns "", not the original URL.
        return newip;
    }

    /**
     *  获取阿里云外网播放地址
     * @param appName 系统名
     * @param oriUrl  推流地址
     * @return 阿里云外网地址
     */
    public static String analyseInternetIp(String appName,String oriUrl){

        String url = null;

        if (TextUtils.isEmpty(appName )){
            KLog.e("appName is null");
            return null;
        }

        if (TextUtils.isEmpty(oriUrl)){
            KLog.e("scr is null");
            return null;
        }
        String[] parts = oriUrl.split("//");
        //获得流名称
        String streamName = parts[1].split("/")[2];
        String privatekey = "YOUR_PRIVATE_KEY";
        long timeStamp =getTimeSeconds();
        // With appName "live", stream "s1" and time 1000, the signed text is "/live/s1-1000-0-0-"
        // followed by the key, and its MD5 goes into auth_key as "1000-0-0-" plus the hash.
        String signText = String.format("/%s/%s-%d-0-0-%s", appName, streamName, timeStamp, privatekey);
        String strMD5 = MD5Util.getMD5(signText);
        url = String.format("rtmp://push.stream.example/%s/%s?auth_key=%d-0-0-%s", appName, streamName, timeStamp, strMD5);
        KLog.w("播放地址为-->" + url);


        return  url;
    }

    /**
     * 获取当前时间
     * @return 返回 yyyy-MM-dd HH:mm:ss
     */
    public static String getRequestTime(){
        // A new formatter is built on each call, and it uses the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String  time  = formatter.format(curDate);

        return  time;
    }

    public  interface   OnSocketListener{
        void onConnectSuccess();
        void onConnectFailed();
    }
    /**
     * Only checks whether a TCP connection can be opened. The result arrives later through the
     * listener, on a thread the socket library chooses.
     */
    public static void  pingSocket(String urlPort,OnSocketListener onSocketListener){
        if(TextUtils.isEmpty(urlPort)){
            KLog.e("urlPort is null");
            return;
        }

        String [] urlList = urlPort.split(":");
        if(urlList.length != 2){
            KLog.e("urlPost is Error");
            return;
        }

        String url = urlPort.split(":")[0];
        // A port that is not a number throws NumberFormatException here, before any connection is
        // attempted.
        int port = Integer.parseInt(urlPort.split(":")[1]);
        ConnectionInfo info = new ConnectionInfo(url, port);
        IConnectionManager manager = OkSocket.open(info); //调用OkSocket,开启这次连接的通道,拿到通道Manager
        OkSocketOptions options = manager.getOption();    //获得当前Manager的参配对象
        OkSocketOptions.Builder build = new OkSocketOptions.Builder(options);//建造一个构建者
        build.setConnectTimeoutSecond(3);
        // The three-second timeout is applied to the manager before connect is called, so it
        // covers this attempt.
        manager.option(build.build());
        manager.registerReceiver(new SocketActionAdapter() {
            @Override
            public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
                KLog.w("连接失败");
                // On failure, isInternet is set from isBuyedAliyun(). A successful connection
                // always sets it to false.
                if(ConstDefine.isBuyedAliyun()){
                    ConstDefine.isInternet =true;
                }
                else {
                    ConstDefine.isInternet = false;
                }

                // onSocketListener must not be null, or this callback throws when the result
                // arrives.
                onSocketListener.onConnectFailed();
            }

            @Override
            public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
                KLog.w("连接成功");
                ConstDefine.isInternet = false;
                onSocketListener.onConnectSuccess();
            }
        });
        // The receiver is registered before connect so the success or failure event reaches the
        // adapter above.
        manager.connect();
    }

    private static Long getTimeSeconds() {
        Date date = new Date();
        long l = date.getTime();
        // Integer division truncates, so 1500 ms gives 1 second. The boxed Long is unboxed where
        // analyseInternetIp assigns it to a long.
        Long timeStamp = l / 1000;
        return timeStamp;
    }

    public static String analysisDomainname(String urlString) {
        String hostname = "";
        try {
            URL url = new URL(urlString);
            hostname = url.getHost();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return hostname;
    }

    /**
     * 转化中文Url
     */
    public static  String transEncodeUrl(String url){
        String  urlString = "";
        try {
            // Uses the same encoding as encodeJson, but returns "" instead of null when encoding
            // fails.
            urlString= URLEncoder.encode(url, "utf-8");
            urlString = urlString.replace("%2F","/");
            urlString = urlString.replace("%3A",":");
            urlString = urlString.replace("+","%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return urlString;
    }
    public static int whatFileType(String fileUrl) {
        int type;
        // Takes the text from the last "." onward. A path without a dot makes lastIndexOf return
        // -1 and substring throw. "lesson.MP4" gives ".MP4", which the case-insensitive checks map
        // to 1.
        String last = fileUrl.substring(fileUrl.lastIndexOf("."), fileUrl.length());

        // Codes are 1 video, 2 audio, 3 word-processor documents, 4 spreadsheets, 5 slides, 6 PDF,
        // 7 images, 8 HTML or text, and 9 anything else.
        if (last.equalsIgnoreCase(".wmv") || last.equalsIgnoreCase(".rm")
                || last.equalsIgnoreCase(".mpg")
                || last.equalsIgnoreCase(".mpeg")
                || last.equalsIgnoreCase(".avi")
                || last.equalsIgnoreCase(".swf")
                || last.equalsIgnoreCase(".flv")
                || last.equalsIgnoreCase(".dat")
                || last.equalsIgnoreCase(".rmvb")
                || last.equalsIgnoreCase(".mp4")
                || last.equalsIgnoreCase(".mkv")
                || last.equalsIgnoreCase(".3gp")
                || last.equalsIgnoreCase(".asf")
                || last.equalsIgnoreCase(".mov")) {
            type = 1;

        } else if (last.equalsIgnoreCase(".mp3") || last.equalsIgnoreCase(".wav")
                || last.equalsIgnoreCase(".aac")
                || last.equalsIgnoreCase(".wma")
                || last.equalsIgnoreCase(".flac")
                || last.equalsIgnoreCase(".m4a")) {
            type = 2;
        } else if (last.equalsIgnoreCase(".doc") || last.equalsIgnoreCase(".docx")
                || last.equalsIgnoreCase(".wps")
                || last.equalsIgnoreCase(".docm")
                || last.equalsIgnoreCase(".dotm")
                || last.equalsIgnoreCase(".dot")) {

            type = 3;
        } else if (last.equalsIgnoreCase(".xls") || last.equalsIgnoreCase(".xlt")
                || last.equalsIgnoreCase(".xlsx")
                || last.equalsIgnoreCase(".xlsm")
                || last.equalsIgnoreCase(".xltm")
                || last.equalsIgnoreCase(".et")) {
            type = 4;
        } else if (last.equalsIgnoreCase(".ppt") || last.equalsIgnoreCase(".pptx")) {

            type = 5;
        } else if (last.equalsIgnoreCase(".pdf")) {
            type = 6;
        } else if (last.equalsIgnoreCase(".jpg") || last.equalsIgnoreCase(".png")
                || last.equalsIgnoreCase(".jpeg") || last.equalsIgnoreCase(".bmp")) {
            type = 7;
        } else if (last.equalsIgnoreCase(".html") || last.equalsIgnoreCase(".htm")
                || last.equalsIgnoreCase(".txt")) {
            type = 8;
        } else {
            type = 9;
        }
        return type;
    }
}
