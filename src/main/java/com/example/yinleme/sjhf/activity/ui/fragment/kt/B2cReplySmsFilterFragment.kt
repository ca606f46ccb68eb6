/*
 * Declares a fragment that adds nothing to BaseFragment.
 */
package com.example.yinleme.sjhf.activity.ui.fragment.kt

import com.example.yinleme.sjhf.base.BaseFragment

class B2cReplySmsFilterFragment : BaseFragment() {

}
