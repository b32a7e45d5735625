/*
 * Converts between chat payloads and JSON strings. getEmotionJson reads an asset file into one
 * string, and parseEmotionJson turns that string into a lookup from bracketed tooltip to image
 * file name. On sending, xmppMsg2Json wraps positional arguments in an object that has a
 * MessageType name and a MessageBody object. On receiving, whatMsgType, json2XmppMsg and
 * getAudioTime read those same keys back. Apart from objectToJson, each method catches the JSON or
 * I/O errors it meets, prints them and falls back to an empty or default value.
 */
package com.example.multichatroom.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.example.multichatroom.xmpp.XmppMsgType;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    // 获取表情json
    public static String getEmotionJson(String file, Context context) {
        // Lines are appended with no separator, so the whole file ends up on one line; JSON
        // accepts this because line breaks between tokens are only whitespace.
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {

            AssetManager assetManager = context.getAssets(); // 获得assets资源管理器
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(file))); // 使用IO流读取json文件内容
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // bf is still null if open() threw, hence the check; closing in finally releases
                // the stream whether reading succeeded or failed.
                if (bf != null) bf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the asset cannot be opened, nothing was appended and the empty string is returned.
        return stringBuilder.toString();// 把json文件内容解析成json字符串
    }

    // 将表情json解析成(key=tooltip,value=filename)
    public static HashMap<String, String> parseEmotionJson(String json) {
        // Expects an object whose emotion_list array holds objects with tooltip and file_name
        // strings.
        HashMap<String, String> emotion_map = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray listArray = obj.getJSONArray("emotion_list"); // 获得json列表数据

            String tooltip = null;
            String filename = null;
            for (int i = 0; i < listArray.length(); i++) { // 遍历json列表
                JSONObject jsonObj = (JSONObject) listArray.get(i);
                // The tooltip is wrapped in square brackets to form the key, e.g. tooltip smile
                // with file_name a.png gives the entry [smile] -> a.png; a repeated tooltip
                // overwrites the earlier file name.
                tooltip = "["+jsonObj.getString("tooltip")+"]";
                filename = jsonObj.getString("file_name");
                emotion_map.put(tooltip, filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emotion_map;
    }

    /** 把object对象转化为 json字符串 */
    public static String objectToJson(Object object) {
        // A fresh default Gson is built on each call and serialises the object's fields by
        // reflection.
        return new Gson().toJson(object);
    }
    
    /***************
     * 发送转json
     */

    /** 消息其他类型转json字符串 */
    public static String xmppMsg2Json(XmppMsgType msgType, Object... parms) {
        // Stays empty unless a case finishes, so an exception or too few arguments makes the
        // method return the empty string.
        String json = "";
        JSONObject jsonMain = new JSONObject();
        try {
            // parms is read by position: NORMAL takes the text and LIKE the operation from
            // parms[0]; AUDIO takes file name, Base64 data and duration from parms[0..2]; PICTURE
            // takes file name and Base64 data from parms[0..1].
            switch (msgType) {
            case NORMAL: // 普通文本信息 normal2Json
                jsonMain.put("MessageType", "normal");
                JSONObject jsonNormalBody = new JSONObject();
                jsonNormalBody.put("Message", parms[0]);
                jsonMain.put("MessageBody", jsonNormalBody);
                json = jsonMain.toString();
                System.out.println("JsonUtil.normal2Json()====" + json);
                break;
            case LIKE: // 点赞 like2Json
                jsonMain.put("MessageType", "like");
                JSONObject jsonLikeBody = new JSONObject();
                jsonLikeBody.put("Operation", parms[0]);
                jsonMain.put("MessageBody", jsonLikeBody);
                json = jsonMain.toString();
                System.out.println("JsonUtil.like2Json()====" + json);
                break;
            case AUDIO: // 语音 audio2Json
                jsonMain.put("MessageType", "audio");
                JSONObject jsonAudioBody = new JSONObject();
                jsonAudioBody.put("Base64", parms[1]);
                jsonAudioBody.put("FileName", parms[0]); // 例如abc.mp3
                jsonAudioBody.put("Duration", parms[2]); // 音频时长
                jsonMain.put("MessageBody", jsonAudioBody);
                json = jsonMain.toString();
                System.out.println("JsonUtil.audio2Json()====" + json);
                break;
            case PICTURE: // 图片 picture2Json
                jsonMain.put("MessageType", "picture");
                JSONObject jsonPictureBody = new JSONObject();
                jsonPictureBody.put("Base64", parms[1]);
                jsonPictureBody.put("FileName", parms[0]); // 例如abc.png
                jsonMain.put("MessageBody", jsonPictureBody);
                json = jsonMain.toString();
                System.out.println("JsonUtil.picture2Json()====" + json);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    /***************
     * 接收解析
     */
    /** 区分消息类型，分别做不同处理，为normal，audio，like，picture */
    public static String whatMsgType(String json) {
        String type = "";
        try {
            JSONObject jsonMain = new JSONObject(json);
            // Returns the MessageType value, e.g. picture, or the empty string if the input is not
            // a JSON object with that key.
            type = jsonMain.getString("MessageType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    public static String json2XmppMsg(String json) {
        String xmppMsg = "";
        try {
            JSONObject jsonMain = new JSONObject(json);
            String type = jsonMain.getString("MessageType");

            // MessageBody is read before the type is matched, so a missing body gives an empty
            // result even for a known type.
            JSONObject jsonBody = jsonMain.getJSONObject("MessageBody");
            // A type that matches no case leaves the empty string.
            switch (type) {
            case "normal": // 普通文本信息 normal2Json
                xmppMsg = jsonBody.getString("Message");
                break;
            case "like": // 点赞 like2Json
                xmppMsg = jsonBody.getString("Operation");
                break;
            case "audio": // 语音 audio2Json
                // Audio and picture bodies are flattened to file name, three colons, then the
                // Base64 text, e.g. abc.mp3:::<base64>; splitting this apart on ::: relies on the
                // file name not containing that sequence.
                xmppMsg = jsonBody.getString("FileName") + ":::"
                        + jsonBody.getString("Base64");
                break;
            case "picture": // 图片 picture2Json
                xmppMsg = jsonBody.getString("FileName") + ":::"
                        + jsonBody.getString("Base64");
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return xmppMsg;
    }
    
    /** 获取音频时长 */
    public static int getAudioTime(String json) {
        // Starts at 0, so a message without MessageBody or Duration gives a duration of 0.
        String audiotime = "0";
        try {
            JSONObject jsonMain = new JSONObject(json);
            JSONObject jsonBody = jsonMain.getJSONObject("MessageBody");
            audiotime = jsonBody.getString("Duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Duration is read as a string, so a number stored by xmppMsg2Json, e.g. 12, comes back as
        // "12" and parses to 12.
        return Integer.valueOf(audiotime);
    }
}
