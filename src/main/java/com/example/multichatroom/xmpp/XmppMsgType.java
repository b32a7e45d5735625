package com.example.multichatroom.xmpp;

/** xmpp消息体类型 */
public enum XmppMsgType {
    /**
     * Each constant needs a case in JsonUtil.xmppMsg2Json, or that method returns "".
     */
    NORMAL, // 普通文本消息
    LIKE, // 点赞
    AUDIO,// 语音
    PICTURE // 图片
}
