/*
 * Top-level header row of an expandable file list, wrapping a FileBean2 with a display title and a
 * sort position.
 */
package com.example.yinleme.sjhf.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FileTitleItem extends AbstractExpandableItem<Object> implements MultiItemEntity
{
    public String title;
    public FileBean2 fileBean2;
    public int pos;//排序
    public FileTitleItem(FileBean2 fileBean2, String title, int pos) {
        this.title = title;
        this.fileBean2=fileBean2;
        this.pos=pos;

    }
    /**
     * Header type 0, kept apart from FileInforItem.TYPE_ITEM.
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
