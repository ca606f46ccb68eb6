/*
 * Callback contract with three hooks: two boolean state changes and a reset.
 */
package com.example.yinleme.sjhf.activity.present;

public interface DragListener
{
    //删除图片
    void deleteState(boolean isDelete);
    //开始拖动
    void dragState(boolean isStart);
    //清除数据
    void clearView();
}
