package com.core.app.lucky.calendar.library.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 让Glide的注解处理器生成GlideApp、GlideRequests等类
 */
@GlideModule
public final class LCGlideModule extends AppGlideModule {
}
