package com.belnerel.bk

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * 用于设置Glide特性
 */
@GlideModule
class BkAppGlideModule : AppGlideModule()
