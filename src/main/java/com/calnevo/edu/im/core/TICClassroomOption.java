/*
 * Input to TICManager.joinClassroom; classId, as text, names the IM group, and is also the room
 * and board id.
 */
package com.calnevo.edu.im.core;

import com.tencent.teduboard.TEduBoardController;

/**
 * 加入课堂的参数：课堂 id（IM 群、TRTC 房间和白板共用）与白板的回调和初始化参数
 */
public class TICClassroomOption {
    public int classId;
    public TEduBoardController.TEduBoardCallback boardCallback;
    public TEduBoardController.TEduBoardInitParam boardInitPara;
}
