/*
 * Carries the signed-in user in one data record. It holds a profile with balances and an
 * unread-message count, a financial summary, a list of per-subject levels, the last
 * question-answering order and an invite count. Gson maps JSON keys to field names, with one
 * @SerializedName override. Getters return the stored fields, and lastSolveQuestionInfo has no
 * getter, so it is read as a field.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user: profile, balances, subject levels and the last question-answering order.
 */
public class UserInfoResp extends BaseResp {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public UserInfoBean userInfo;
        public UserFinancialBean userFinancial;
        public int inviteCount;
        /**
         * May be null or hold fewer than six entries, so look a subject up by subjectId rather
         * than by list index.
         */
        public List<SubjectLevelListBean> subjectLevelList;
        /**
         * The last question-answering order; null when there is none.
         */
        public LastSolveQuestionInfoBean lastSolveQuestionInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public UserFinancialBean getUserFinancial() {
            return userFinancial;
        }

        public int getInviteCount() {
            return inviteCount;
        }

        public List<SubjectLevelListBean> getSubjectLevelList() {
            return subjectLevelList;
        }

        public static class UserInfoBean {

            public int id;
            public String nickname;
            public String pic;
            public String phone;
            /**
             * "M" or "F".
             */
            public String gender;
            /**
             * birthday is a raw string, and this class fixes no format for it.
             */
            public String birthday;
            public int gradeId;
            public String schoolName;
            public String imId;
            public String userSig;
            public String qrCodeUrl;
            /**
             * credit and cicada are doubles here, while the record beans in this package hold
             * credit and cicadaCount as int. A value like 12.0 must be cast or rounded to match
             * them.
             */
            public double credit;
            public double cicada;
            /**
             * isCharityUser and isCharityUserCertify are int flags, not booleans, so compare them
             * against a number. An unset flag reads 0.
             */
            public int isCharityUser;
            public int isCharityUserCertify;
            /**
             * An int count, and a count that is never set also reads 0.
             */
            public int messageNotReadCount;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPic() {
                return pic;
            }

            public String getPhone() {
                return phone;
            }

            public String getGender() {
                return gender;
            }

            public String getBirthday() {
                return birthday;
            }

            public int getGradeId() {
                return gradeId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getImId() {
                return imId;
            }

            public String getUserSig() {
                return userSig;
            }

            public String getQrCodeUrl() {
                return qrCodeUrl;
            }

            public double getCredit() {
                return credit;
            }

            public double getCicada() {
                return cicada;
            }

            public int getIsCharityUser() {
                return isCharityUser;
            }

            public int getIsCharityUserCertify() {
                return isCharityUserCertify;
            }

            public int getMessageNotReadCount() {
                return messageNotReadCount;
            }
        }

        public static class UserFinancialBean {

            public double balanceCicadas;
            /**
             * Given coins sit apart from bought coins and carry their own expiry date string.
             */
            public double balanceGiveCicadas;
            public String balanceGiveCicadasExpireDate;
            public int solveQuestionCount;
            public int shortVideoCount;

            public double getBalanceCicadas() {
                return balanceCicadas;
            }

            public double getBalanceGiveCicadas() {
                return balanceGiveCicadas;
            }

            public String getBalanceGiveCicadasExpireDate() {
                return balanceGiveCicadasExpireDate;
            }

            public int getSolveQuestionCount() {
                return solveQuestionCount;
            }

            public int getShortVideoCount() {
                return shortVideoCount;
            }
        }

        public static class SubjectLevelListBean {

            /**
             * 1..6.
             */
            public int subjectId;
            /**
             * 1..3, see SubjectLevelEnum.
             */
            public int level;

            public int getSubjectId() {
                return subjectId;
            }

            public int getLevel() {
                return level;
            }
        }

        /**
         * Has no getters, unlike the other nested beans here, so code reads its public fields
         * directly.
         */
        public static class LastSolveQuestionInfoBean {

            /**
             * Gson fills idX from the JSON key "id", so code must read idX. Renaming the field
             * keeps working, but removing the annotation leaves it at 0.
             */
            @SerializedName("id")
            public int idX;
            /**
             * An int state code. An unset value reads 0.
             */
            public int orderStatus;
            public int price;
            public int userId;
            public int teacherId;
            public String userGender;
            public String teacherGender;
        }
    }
}
