/*
 * Gson type token that carries the generic List<ImageFileBean> type.
 */
package com.example.yinleme.sjhf.activity.ui.activity.kt

import com.example.yinleme.sjhf.bean.ImageFileBean
import com.google.gson.reflect.TypeToken

class ImageFileListTypeToken internal constructor() : TypeToken<List<ImageFileBean>>()
