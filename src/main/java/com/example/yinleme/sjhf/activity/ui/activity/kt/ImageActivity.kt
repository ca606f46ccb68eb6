package com.example.yinleme.sjhf.activity.ui.activity.kt

import android.os.Bundle
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.sjhf.bean.ImageFileBean
import com.google.gson.Gson
import java.io.File

/**
 * The image details screen opened from FindImageActivity's grid with the extras "path" and "type".
 * It describes the file at "path" as the "data" bean that ImageDetailsActivity shows and restores,
 * and answers 10022 with "path" like it.
 */
class ImageActivity : ImageDetailsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val file = File(intent.getStringExtra("path"))
        val bean = ImageFileBean()
        bean.fileName = file.name
        bean.path = file.absolutePath
        bean.modfiedTime = file.lastModified()
        bean.size = FileUtils.getFileLength(file)
        intent.putExtra("data", Gson().toJson(bean))
        super.onCreate(savedInstanceState)
    }
}
