/*
 * Page of DataListBeanClass items together with its paging header.
 */
package com.calnevo.edu.api.resp;

import java.util.List;

public class DataClassListBean {
    public PageHeperBean pageHeper;
    public List<DataListBeanClass> dataList;
}
