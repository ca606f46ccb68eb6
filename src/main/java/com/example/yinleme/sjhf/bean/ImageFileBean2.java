/*
 * A plain holder of one group of ImageFileBean items plus its flags, with no logic of its own.
 * Setting an item's check flag does not update allSelect here, so whoever changes the items must
 * set allSelect as well.
 */
package com.example.yinleme.sjhf.bean;

import java.util.List;

/**
 * One day's group of images; data is the day label, time its yyyyMMdd number.
 */
public class ImageFileBean2
{
    String data;
    /**
     * As a yyyyMMdd number, a larger value is always a later day, so groups can be ordered by
     * comparing this field alone.
     */
    long time;
    long id;
    /**
     * Starts as null until setList is called. getList returns the held list itself, so changes
     * made through it change the group.
     */
    List<ImageFileBean> list;
    boolean allSelect;
    boolean showCheck;
    /**
     * True while the group's grid is shown.
     */
    boolean open;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<ImageFileBean> getList() {
        return list;
    }

    public void setList(List<ImageFileBean> list) {
        this.list = list;
    }

    public boolean isAllSelect() {
        return allSelect;
    }

    public void setAllSelect(boolean allSelect) {
        this.allSelect = allSelect;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

}
