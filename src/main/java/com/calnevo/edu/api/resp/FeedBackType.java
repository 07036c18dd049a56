/*
 * Holds one feedback type name, which is set only through the constructor.
 */
package com.calnevo.edu.api.resp;

public class FeedBackType {
    public String name;

    public FeedBackType(String name) {
        this.name = name;
    }
}
