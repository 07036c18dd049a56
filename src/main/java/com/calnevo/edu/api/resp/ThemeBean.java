/*
 * Holds one theme: a String id, founder, name, int grade and creation time string.
 */
package com.calnevo.edu.api.resp;

public class ThemeBean {

    public String themeId;
    public String themeFounder;
    public String themeName;
    public  int themeGrade;
    public String themeCreatetime;

}
