/*
 * Response whose data holds a short video URL, a success flag, a canUseCount integer and a message
 * of open type.
 */
package com.calnevo.edu.api.resp;

import com.calnevo.edu.base.BaseResp;

public class BuyShortVideoResp extends BaseResp{

    /**
     * Unlike the other beans, the fields here are private with accessors; Gson fills private
     * fields through reflection, so parsing does not go through the setters.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String shortVideoUrl;
        /**
         * msg is typed Object, so it can hold text, a number or a nested object from the JSON.
         */
        private Object msg;
        private boolean success;
        private int canUseCount;

        public Object getMsg() {
            return msg;
        }

        public void setMsg(Object msg) {
            this.msg = msg;
        }

        public String getShortVideoUrl() {
            return shortVideoUrl;
        }

        public void setShortVideoUrl(String shortVideoUrl) {
            this.shortVideoUrl = shortVideoUrl;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getCanUseCount() {
            return canUseCount;
        }

        public void setCanUseCount(int canUseCount) {
            this.canUseCount = canUseCount;
        }
    }
}
