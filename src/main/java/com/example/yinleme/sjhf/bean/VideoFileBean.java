package com.example.yinleme.sjhf.bean;

/**
 * One found video; handed to the details screen as JSON.
 */
public class VideoFileBean
{
    String fileName;
    String path;
    /**
     * Size in bytes.
     */
    long size;
    /**
     * Last-modified time in milliseconds.
     */
    long modfiedTime;
    /**
     * Length in milliseconds.
     */
    int duration;
    /**
     * Source folder label.
     */
    String origin;
    /**
     * True once the file has been restored; public because some callers set the field itself.
     */
    public boolean huiFu;
    boolean check;
    boolean showCheck;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModfiedTime() {
        return modfiedTime;
    }

    public void setModfiedTime(long modfiedTime) {
        this.modfiedTime = modfiedTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isHuiFu() {
        return huiFu;
    }

    public void setHuiFu(boolean huiFu) {
        this.huiFu = huiFu;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

}
