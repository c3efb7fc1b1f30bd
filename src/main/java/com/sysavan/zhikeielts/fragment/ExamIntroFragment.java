/*
 * Renders an exam introduction passed in through the fragment arguments under the key "intro".
 * Once the views are bound, a non-empty intro is wrapped in HTML start and end fragments and
 * loaded into a MarkdownView with a CSS file from the app assets. An empty or absent intro shows
 * the no-data frame instead.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.markdown.HtmlFactory;
import com.sysavan.zhikeielts.markdown.MarkdownView;

public class ExamIntroFragment extends BaseFragment {
    private MarkdownView tvIntro;
    private FrameLayout nodataView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading indicator is hidden straight away because the content comes from the
        // arguments and nothing is fetched.
        goneLoading();
        initViews();
        String intro = getArguments().getString("intro");
        // TextUtils.isEmpty is true for both null and "", so a missing key also takes the no-data
        // branch.
        if (!TextUtils.isEmpty(intro)) {
            nodataView.setVisibility(View.GONE);
            // The intro is sandwiched between the HTML start and end fragments so that the page is
            // a complete document.
            StringBuilder builder = new StringBuilder(HtmlFactory.article_doc_start);
            builder.append(intro);
            builder.append(HtmlFactory.form_doc_end);
            tvIntro.loadCssStyle(builder.toString(), "file:///android_asset/md_introduction_style.css");
        } else {
            nodataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_examintro;
    }

    /**
     * Both fields are null until this runs, so it is called before any use of the views.
     */
    void initViews() {
        tvIntro = (MarkdownView) getViewById(R.id.tv_intro);
        nodataView = (FrameLayout) getViewById(R.id.nodata_view);

    }
}
