/*
 * Holds a title and a check flag. Nothing here clears the other chips, so single choice is up to
 * callers.
 */
package com.example.yinleme.sjhf.bean;

/**
 * One reason chip of the account-deletion screen.
 */
public class TitleSelectBean
{
    String title;
    boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
