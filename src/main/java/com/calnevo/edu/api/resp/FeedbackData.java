/*
 * Page of FeedBackBean entries together with its paging header.
 */
package com.calnevo.edu.api.resp;

import java.util.List;

public class FeedbackData {
    public PageHeperBean pageHeper;
    public List<FeedBackBean> dataList;
}
