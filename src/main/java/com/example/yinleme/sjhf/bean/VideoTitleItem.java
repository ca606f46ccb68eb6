/*
 * Top-level header row of an expandable video list, wrapping a VideoFileBean2 with a display title
 * and a sort position.
 */
package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VideoTitleItem extends AbstractExpandableItem<Object> implements MultiItemEntity
{
    public String title;
    public VideoFileBean2 videoFileBean2;
    public int pos;//排序
    public VideoTitleItem(VideoFileBean2 videoFileBean2, String title, int pos) {
        this.title = title;
        this.videoFileBean2=videoFileBean2;
        this.pos=pos;

    }
    /**
     * Header type 0, kept apart from VideoInforItem.TYPE_ITEM.
     */
    public static final int TYPE_TITLE = 0;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE_TITLE;
    }

}
