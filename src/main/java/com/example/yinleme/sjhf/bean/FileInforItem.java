package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Child row for one file, type 1 under a FileTitleItem.
 */
public class FileInforItem implements MultiItemEntity {

    public FileBean fileBean;
    /**
     * pos points to the parent group and index to this row's place in it.
     */
    public int index;//排序
    public int pos;//父列表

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
