package com.example.yinleme.sjhf.bean;

/**
 * One option row of the sort and filter lists.
 */
public class OriginBean
{
    String title;
    boolean ischeck;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

}
