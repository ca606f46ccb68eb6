package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Child row for one video, type 1 under a VideoTitleItem.
 */
public class VideoInforItem implements MultiItemEntity {

    public VideoFileBean videoFileBean;
    /**
     * pos points to the parent group and index to this row's place in it.
     */
    public int index;//排序
    public int pos;//父列表

    public VideoInforItem(VideoFileBean videoFileBean,int index,int pos) {
        this.videoFileBean = videoFileBean;
        this.index=index;
        this.pos=pos;
    }

    public static final int TYPE_ITEM = 1;

    @Override
    public int getItemType() {
        return TYPE_ITEM;
    }

}
