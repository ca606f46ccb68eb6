// Stand-in for Flexbox (com.google.android.flexbox), served here only for androidx:
// the main-axis alignment the app sets.
package com.google.android.flexbox;

public final class JustifyContent {

    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
