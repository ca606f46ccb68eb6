/*
 * Top-level header row of an expandable audio list, wrapping an AudioFileBean2 with a display
 * title and a sort position.
 */
package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AudioTitleItem extends AbstractExpandableItem<Object> implements MultiItemEntity
{
    public String title;
    public AudioFileBean2 audioFileBean2;
    public int pos;//排序
    public AudioTitleItem(AudioFileBean2 audioFileBean2,String title,int pos) {
        this.title = title;
        this.audioFileBean2=audioFileBean2;
        this.pos=pos;

    }
    /**
     * Must differ from AudioInforItem.TYPE_ITEM so the adapter chooses the header layout.
     */
    public static final int TYPE_TITLE = 0;

    @Override
    public int getLevel() {
        // Level 0 marks the outermost expandable level; its sub-items, of any type, live in
        // AbstractExpandableItem's list.
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE_TITLE;
    }

}
