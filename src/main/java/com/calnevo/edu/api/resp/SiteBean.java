/*
 * Node of a site tree: each SiteBean can hold child SiteBeans in tsiteBeanList, nesting to any
 * depth.
 */
package com.calnevo.edu.api.resp;

import java.util.List;

/**
 * 网校列表
 */
public class SiteBean {

        public int siteId;
        public String siteName;
        public int gradeId;
        public int fatherSiteId;
        public int status;
        public int id;
        public List<SiteBean> tsiteBeanList;
}
