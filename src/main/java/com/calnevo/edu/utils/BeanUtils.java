/*
 * Gathers the siteName of each entry in a SiteBean's tsiteBeanList into a new list, in list order.
 * An empty list gives an empty result.
 */
package com.calnevo.edu.utils;

import com.calnevo.edu.api.resp.SiteBean;

import java.util.ArrayList;
import java.util.List;

public class BeanUtils {
    public static List<String> getList(SiteBean siteBean) {
        List<String> stringList = new ArrayList<>();
        int sitesSize = siteBean.tsiteBeanList.size();
        for (int i = 0; i < sitesSize; i++) {
            SiteBean site = siteBean.tsiteBeanList.get(i);
            stringList.add(site.siteName);
        }
        return stringList;
    }
}
