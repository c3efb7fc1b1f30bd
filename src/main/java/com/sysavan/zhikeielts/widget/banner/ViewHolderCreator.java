/*
 * Called by BannerView each time it builds a page, so pages never share a holder.
 */
package com.sysavan.zhikeielts.widget.banner;

/**
 * 为BannerView的每一页创建一个页面持有者
 */
public interface ViewHolderCreator<Holder> {
    Holder createHolder();
}
