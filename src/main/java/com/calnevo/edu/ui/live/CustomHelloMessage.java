/*
 * Holds the fields of a custom text-and-link message, with default values.
 */
package com.calnevo.edu.ui.live;

public class CustomHelloMessage {
    String businessID = "text_link";
    String text = "欢迎加入云通信IM大家庭！";
    String link = "https://cloud.tencent.com/document/product/269/3794";
    int version = 0;
}
