/*
 * Builds an AutoDispose converter bound to a LifecycleOwner, so a subscription passed through it
 * is disposed at the owner's corresponding lifecycle end event.
 */
package com.belnerel.bk.util

import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Auto dispose util function
 */
object AutoDisposeUtils {
    fun <T> autoDispose(lifecycleOwner: LifecycleOwner): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(lifecycleOwner)
        )
    }
}
