package com.sysavan.zhikeielts.widget.scrollview;

public interface ObservableScrollable {

    /**
     * this method is to set the callback to use when a scroll has happened
     * @param onScrollChangedCallback the callback that wants to be informed about scroll changes
     */
    void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback);

}
