/*
 * Groups a ClassBean list under a type code, ORDER_CLASS or REPLAY_CLASS, which getItemType
 * returns unchecked so a multi-item adapter can pick each group's layout.
 */
package com.calnevo.edu.api.resp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MyClassType implements MultiItemEntity {

    public static final int ORDER_CLASS = 0;
    public static final int REPLAY_CLASS = 1;


    public int type;

    public List<ClassBean> list;

    @Override
    public int getItemType() {
        return type;
    }

}
