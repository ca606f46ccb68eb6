// Stand-in for Flexbox (com.google.android.flexbox), served here only for androidx:
// the main-axis direction the app sets.
package com.google.android.flexbox;

public final class FlexDirection {

    public static final int ROW = 0;

    private FlexDirection() {
    }
}
