package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Child row for one audio file; type 1 places it under an AudioTitleItem.
 */
public class AudioInforItem implements MultiItemEntity {

    public AudioFileBean audioFileBean;
    /**
     * pos points to the parent group and index to this row's place in it.
     */
    public int index;//排序
    public int pos;//父列表

    public AudioInforItem(AudioFileBean audioFileBean,int index,int pos) {
        this.audioFileBean = audioFileBean;
        this.index=index;
        this.pos=pos;
    }

    public static final int TYPE_ITEM = 1;

    @Override
    public int getItemType() {
        return TYPE_ITEM;
    }

}
