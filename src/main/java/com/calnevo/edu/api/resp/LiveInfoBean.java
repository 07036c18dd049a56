/*
 * Carries one live session's display details as public fields: name, count, teacher profile,
 * descriptions, picture links, code, room number, body content and share link. The single
 * constructor sets every field. The class is Serializable, and all its field types (String and
 * int) are serializable too, so an instance can be written out whole. toString builds a one-line
 * summary.
 */
package com.calnevo.edu.api.resp;

import java.io.Serializable;

public class LiveInfoBean implements Serializable {
    public String liveName;
    public int    liveCount;
    public String teacherName;
    public String teacherPic;
    public String teacherLevel;
    public String teacherDesc;
    public String liveDesc;
    public String livePic;
    public String liveCode;
    public int roomId;
    public String content;
    public String shareUrl;

    /**
     * Arguments are positional, and shareUrl comes before content here, the reverse of the field
     * order above, so a caller passing values in field order would swap the two.
     */
    public LiveInfoBean(String liveName, int liveCount, String teacherName, String teacherPic, String teacherLevel, String teacherDesc, String liveDesc, String livePic, String liveCode, int roomId, String shareUrl, String content) {
        this.liveName = liveName;
        this.liveCount = liveCount;
        this.teacherName = teacherName;
        this.teacherPic = teacherPic;
        this.teacherLevel = teacherLevel;
        this.teacherDesc = teacherDesc;
        this.liveDesc = liveDesc;
        this.livePic = livePic;
        this.liveCode = liveCode;
        this.roomId = roomId;
        this.shareUrl = shareUrl;
        this.content = content;
    }

    @Override
    public String toString() {
        return "LiveInfoBean{" +
                "liveName='" + liveName + '\'' +
                ", liveCount=" + liveCount +
                ", teacherName='" + teacherName + '\'' +
                ", teacherPic='" + teacherPic + '\'' +
                ", teacherLevel='" + teacherLevel + '\'' +
                ", teacherDesc='" + teacherDesc + '\'' +
                ", liveDesc='" + liveDesc + '\'' +
                ", livePic='" + livePic + '\'' +
                ", liveCode='" + liveCode + '\'' +
                '}';
    }


}
