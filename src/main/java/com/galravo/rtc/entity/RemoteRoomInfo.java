package com.galravo.rtc.entity;

import java.io.Serializable;

/**
 * 远程双录房间信息（服务端 remote/agent/get/room-info 的结果），经 Intent 传给视频房间页
 */
public class RemoteRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;        ///本端（A 端）在 TRTC 中的 userId
    private int roomId;           ///房间号
    private String userSig;       ///进房签名
    private String privateMapKey; ///进房权限票据
    private int rciId;            ///远程双录记录 id

    public String getUserId() {
        return userId;
    }

    public RemoteRoomInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public int getRoomId() {
        return roomId;
    }

    public RemoteRoomInfo setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getUserSig() {
        return userSig;
    }

    public RemoteRoomInfo setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public RemoteRoomInfo setPrivateMapKey(String privateMapKey) {
        this.privateMapKey = privateMapKey;
        return this;
    }

    public int getRciId() {
        return rciId;
    }

    public RemoteRoomInfo setRciId(int rciId) {
        this.rciId = rciId;
        return this;
    }
}
