package com.calnevo.edu.consts;

/**
 * Pay type code sent when an order is saved.
 */
public enum PayTypeEnum {
    ZFB(1);

    public final int payType;

    PayTypeEnum(int payType) {
        this.payType = payType;
    }
}
