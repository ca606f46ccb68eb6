package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Child row for one image, type 1 under an ImageTitleItem.
 */
public class ImageInforItem implements MultiItemEntity {

    public ImageFileBean imageFileBean;
    /**
     * pos points to the parent group and index to this row's place in it.
     */
    public int index;//排序
    public int pos;//父列表

    public ImageInforItem(ImageFileBean imageFileBean, int index, int pos) {
        this.imageFileBean = imageFileBean;
        this.index=index;
        this.pos=pos;
    }

    public static final int TYPE_ITEM = 1;

    @Override
    public int getItemType() {
        return TYPE_ITEM;
    }

}
