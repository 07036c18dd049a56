/*
 * Groups a list of credit-record entries under one title string.
 */
package com.calnevo.edu.api.resp;

import java.util.List;

public class StudyScoreList {

    public String title;

    public List<CreditRecordListResp.DataBean.DataListBean> list;
}
