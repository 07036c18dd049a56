/*
 * Converts between display labels and numeric codes for levels, grades, review tags, a two-value
 * type and school subjects. Each method stores its result in a static field and then returns that
 * field. Several methods share a field, so an input that matches no case returns whatever the
 * field already held. Passing null makes the switch throw NullPointerException, because switching
 * on a null String or unboxing a null Integer does.
 */
package com.calnevo.edu.utils;

public class selectUtil {

    /**
     * Stays null until getSubject matches a name, and is returned unchanged when a later name does
     * not match.
     */
    private static Integer sSubJect;
    private static String mSub;
    /**
     * Starts at 0, so selectLevel returns 0 until some label has matched.
     */
    private static int mId;
    private static String sGradeId;
    /**
     * Shared by getComment, getLive and getType, so an unmatched code in any of them returns the
     * label most recently stored by any of the three.
     */
    private static String sComment;

    /**
     * Maps the ten labels to 1 through 10 in listed order, e.g. "研一" gives 5. These numbers are
     * not the codes getLevelClass reads: there, 1 gives "一年级".
     */
    public static int selectLevel(String memo) {
        switch (memo) {
            case "大一":
                mId = 1;
                break;
            case "大二":
                mId = 2;
                break;
            case "大三":
                mId = 3;
                break;
            case "大四":
                mId = 4;
                break;
            case "研一":
                mId = 5;
                break;
            case "研二":
                mId = 6;
                break;
            case "研三":
                mId = 7;
                break;
            case "本科":
                mId = 8;
                break;
            case "硕士研究生":
                mId = 9;
                break;
            case "博士研究生":
                mId = 10;
                break;
        }
        return mId;
    }

    /**
     * Accepts 1 through 9, e.g. 7 gives "初一" and 9 gives "初三".
     */
    public static String getLevelClass(int gradeID) {
        switch (gradeID) {
            case 1:
                sGradeId = "一年级";
                break;
            case 2:
                sGradeId = "二年级";
                break;
            case 3:
                sGradeId = "三年级";
                break;
            case 4:
                sGradeId = "四年级";
                break;
            case 5:
                sGradeId = "五年级";
                break;
            case 6:
                sGradeId = "六年级";
                break;
            case 7:
                sGradeId = "初一";
                break;
            case 8:
                sGradeId = "初二";
                break;
            case 9:
                sGradeId = "初三";
                break;
        }
        return sGradeId;
    }

    /**
     * Codes 1 to 16 each select one tag. getLive numbers its tags differently, so 2 gives "语言简练"
     * here but "思路清晰" there.
     */
    public static String getComment(Integer memo) {
        switch (memo) {
            case 1:
                sComment = "思路清晰";
                break;
            case 2:
                sComment = "语言简练";
                break;
            case 3:
                sComment = "幽默风趣";
                break;
            case 4:
                sComment = "讲解专业";
                break;
            case 5:
                sComment = "耐心负责";
                break;
            case 6:
                sComment = "颜值担当";
                break;
            case 7:
                sComment = "循序渐进";
                break;
            case 8:
                sComment = "和蔼可亲";
                break;
            case 9:
                sComment = "讲解有误";
                break;
            case 10:
                sComment = "故意拖堂";
                break;
            case 11:
                sComment = "衣衫不整";
                break;
            case 12:
                sComment = "普通话烂";
                break;
            case 13:
                sComment = "思路混乱";
                break;
            case 14:
                sComment = "语速过快";
                break;
            case 15:
                sComment = "态度恶劣";
                break;
            case 16:
                sComment = "恶意骚扰";
                break;

        }
        return sComment;
    }

    /**
     * Eight codes. Some tags sit under a different number than in getComment: "幽默风趣" is 3 in both,
     * but "颜值担当" is 7 here and 6 there.
     */
    public static String getLive(Integer memo) {
        switch (memo) {
            case 1:
                sComment = "干货满满";
                break;
            case 2:
                sComment = "思路清晰";
                break;
            case 3:
                sComment = "幽默风趣";
                break;
            case 4:
                sComment = "讲解专业";
                break;
            case 5:
                sComment = "语言简练";
                break;
            case 6:
                sComment = "收益良多";
                break;
            case 7:
                sComment = "颜值担当";
                break;
            case 8:
                sComment = "循序渐进";
                break;
        }
        return sComment;
    }

    /**
     * Only 1 and 2 are mapped; any other code returns the shared sComment left by an earlier call.
     */
    public static String getType(Integer memo) {
        switch (memo) {
            case 1:
                sComment = "技巧";
                break;
            case 2:
                sComment = "必考";
                break;
        }
        return sComment;
    }

    /**
     * Works in two steps: the name picks a zero-based index, which the second switch turns into a
     * one-based code. For example, "数学" gives index 1 and returns 2. An unmatched name leaves flag
     * at -1, which the second switch ignores.
     */
    public static Integer getSubject(String memo) {

        int flag = -1;

        switch (memo) {
            case "语文":
                flag = 0;
                break;
            case "数学":
                flag = 1;
                break;
            case "英语":
                flag = 2;
                break;
            case "物理":
                flag = 3;
                break;
            case "化学":
                flag = 4;
                break;
            case "生物":
                flag = 5;
                break;

        }


        switch (flag) {
            case 0:
                sSubJect = 1;
                break;
            case 1:
                sSubJect = 2;
                break;
            case 2:
                sSubJect = 3;
                break;
            case 3:
                sSubJect = 4;
                break;
            case 4:
                sSubJect = 5;
                break;
            case 5:
                sSubJect = 6;
                break;
        }
        return sSubJect;
    }

    /**
     * The inverse of getSubject: the strings "1" to "6" pass through the same zero-based index
     * back to a name. For example, "3" gives index 2 and returns "英语".
     */
    public static String getSub(String memo) {
        int flag = -1;

        switch (memo) {
            case "1":
                flag = 0;
                break;
            case "2":
                flag = 1;
                break;
            case "3":
                flag = 2;
                break;
            case "4":
                flag = 3;
                break;
            case "5":
                flag = 4;
                break;
            case "6":
                flag = 5;
                break;

        }


        switch (flag) {
            case 0:
                mSub = "语文";
                break;
            case 1:
                mSub = "数学";
                break;
            case 2:
                mSub = "英语";
                break;
            case 3:
                mSub = "物理";
                break;
            case 4:
                mSub = "化学";
                break;
            case 5:
                mSub = "生物";
                break;
        }
        return mSub;
    }
}
