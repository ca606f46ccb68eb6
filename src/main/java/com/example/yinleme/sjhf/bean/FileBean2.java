package com.example.yinleme.sjhf.bean;

import java.util.List;

/**
 * One group of documents (a day or a first letter); data is the group's label.
 */
public class FileBean2
{
    String data;
    long time;
    long id;
    List<FileBean> list;
    /**
     * Public because some callers set the field itself.
     */
    public boolean allSelect;
    boolean showCheck;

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

    public List<FileBean> getList() {
        return list;
    }

    public void setList(List<FileBean> list) {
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

}
