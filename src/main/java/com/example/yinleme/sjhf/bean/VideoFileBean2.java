/*
 * Group entry for a video list. It carries its VideoFileBean members, a data string, an id, a time
 * value and two selection flags, and reports item type 0 to the multi-type adapter. All fields are
 * package-private, with plain getters and setters.
 */
package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class VideoFileBean2 implements MultiItemEntity
{
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    long time;//标志  取最早
    boolean showCheck=false;
    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    String data;
    boolean isAllSelect=false;

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    long id;
    /**
     * Null until setList is called; the getter returns this same list object, so callers share it.
     */
    List<VideoFileBean> list;

    public List<VideoFileBean> getList() {
        return list;
    }

    public void setList(List<VideoFileBean> list) {
        this.list = list;
    }

    @Override
    public int getItemType() {
        return 0;
    }



}
