// Stand-in for the Aliyun player SDK's UrlSource (a media URL to play; nothing plays here).
package com.aliyun.player.source;

public class UrlSource {
    public void setUri(String uri) {
    }
}
