package com.calnevo.edu.adapter;

import java.io.Serializable;

/**
 * The teacher handed to the special-order screen; label is a JSON array of the teacher's school
 * stages.
 */
public class TeacherJumpBean implements Serializable {

    private String name;
    private int price;
    private int teacherId;
    private String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
