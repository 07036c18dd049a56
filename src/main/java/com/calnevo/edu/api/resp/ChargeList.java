/*
 * Pairs a title with a list of CicadaRecordListResp.DataBean.DataListBean records.
 */
package com.calnevo.edu.api.resp;

import java.util.List;

public class ChargeList {
    public String title;
    public List<CicadaRecordListResp.DataBean.DataListBean> list;
}
