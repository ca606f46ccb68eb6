/*
 * Holds no state; its only member is a public no-argument constructor.
 */
package com.example.yinleme.sjhf.activity.ui.fragment;

public class TestFragment  {
    public TestFragment() {
    }
}
