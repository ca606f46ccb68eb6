package com.example.yinleme.sjhf.bean;

/**
 * One cell of the letter index; exist is true when a file starts with that letter.
 */
public class ZiMuBean
{
    String title;
    /**
     * Public because some callers set the field itself.
     */
    public boolean exist;
    boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
