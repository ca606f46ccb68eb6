package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Child row for one file, type 1 under a FileTitleItem.
 */
public class FileInforItem implements MultiItemEntity {

    public FileBean fileBean;
    /**
     * index points to the parent group; pos orders the row.
     */
    public int index;//父列表
    public int pos;//排序

    public FileInforItem(FileBean fileBean,int index,int pos) {
        this.fileBean = fileBean;
        this.index=index;
        this.pos=pos;
    }

    public static final int TYPE_ITEM= 1;

    @Override
    public int getItemType() {
        return TYPE_ITEM;
    }

}
