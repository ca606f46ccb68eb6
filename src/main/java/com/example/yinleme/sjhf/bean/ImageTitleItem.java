/*
 * Top-level header row of an expandable image list, wrapping an ImageFileBean2 with a display
 * title and a sort position.
 */
package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ImageTitleItem extends AbstractExpandableItem<Object> implements MultiItemEntity
{
    public String title;
    public ImageFileBean2 imageFileBean2;
    public int pos;//排序
    public ImageTitleItem(ImageFileBean2 imageFileBean2, String title, int pos) {
        this.title = title;
        this.imageFileBean2=imageFileBean2;
        this.pos=pos;

    }
    /**
     * Header type 0, kept apart from ImageInforItem.TYPE_ITEM.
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
