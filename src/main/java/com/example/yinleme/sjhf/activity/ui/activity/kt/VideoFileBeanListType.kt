/*
 * Gives Gson the full generic type List<VideoFileBean> for parsing JSON into video beans.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.VideoFileBean
import com.google.gson.reflect.TypeToken

class VideoFileBeanListType : TypeToken<List<VideoFileBean>>() {

}
