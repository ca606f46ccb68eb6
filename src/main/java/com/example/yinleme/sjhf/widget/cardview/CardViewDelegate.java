/*
 * Declares the callbacks a card view hands to its drawing helper for shadow padding, the
 * background drawable, padding flags, minimum size and the view.
 */
package com.example.yinleme.sjhf.widget.cardview;

import android.graphics.drawable.Drawable;
import android.view.View;

interface CardViewDelegate {
    void setShadowPadding(int left, int top, int right, int bottom);

    Drawable getCardBackground();

    void setCardBackground(Drawable drawable);

    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();

    void setMinWidthHeightInternal(int width, int height);

    View getCardView();
}
