/*
 * Glide helpers that load any model Glide accepts (the source is typed Object) into an ImageView,
 * either plainly, cropped to a circle, or with rounded corners. Each helper builds RequestOptions
 * that use one drawable as both the placeholder and the error image. The load is bound to the
 * application context.
 */
package com.example.yinleme.sjhf.utils;

import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.yinleme.sjhf.App;

public class ImageLoadUtils {

    /**
     * 加载普通图片
     *
     * @param uri
     * @param imageView
     */
    public static void loadImage(Object uri, ImageView imageView, int PlaceholderDrawableId) {
        RequestOptions options = new RequestOptions()
                .placeholder(PlaceholderDrawableId) //加载占位图
                .error(PlaceholderDrawableId); //加载错误图
        // Using the application context ties the request to the app's lifetime rather than an
        // activity's, so it is not cancelled when a screen is destroyed.
        Glide.with(App.getApp()) //加载资源
                .load(uri) //图片链接
                .apply(options) //应用配置
                .into(imageView); //加载入控件

    }

    /**
     * 加载圆形图片
     *
     * @param uri
     * @param imageView
     */
    public static void loadCircleCropImage(Object uri, ImageView imageView, int PlaceholderDrawableId) {
        // bitmapTransform crops the decoded bitmap to a circle before it is shown in the view.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(PlaceholderDrawableId) //加载占位图
                .error(PlaceholderDrawableId); //加载错误图
        Glide.with(App.getApp()) //加载资源
                .load(uri) //图片链接
                .apply(options) //应用配置
                .into(imageView); //加载入控件
    }

    /**
     * 加载圆角图片
     *
     * @param uri
     * @param imageView
     */
    public static void loadRoundedCornersImage(Object uri, ImageView imageView, int PlaceholderDrawableId,int margin) {
        // margin is in dp and becomes the pixel corner radius; for example, 8 dp on a screen with
        // density 2 gives a 16 px radius.
        int radius = ConvertUtils.dp2px(margin);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .placeholder(PlaceholderDrawableId) //加载占位图
                .error(PlaceholderDrawableId); //加载错误图
        Glide.with(App.getApp()) //加载资源
                .load(uri) //图片链接
                .apply(options) //应用配置
                .into(imageView); //加载入控件
    }
}
