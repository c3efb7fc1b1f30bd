/*
 * Shows one page of a three-page splash sequence, choosing its image by index. A tap on the
 * open-app layout of the last page (index 2) stores true under the "splash" preference and
 * finishes the activity. The index set by newInstance is read back from the arguments, so it
 * survives recreation.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.PreferenceUtils;

public class SplashFragment extends BaseFragment {

    int index;

    ImageView ivBg;
    RelativeLayout openAppLayout;

    /**
     * Indexed by index, so valid indexes are 0 to 2; any other value throws
     * ArrayIndexOutOfBoundsException when the background is set.
     */
    int[] images = {
            R.mipmap.splash_index_one,
            R.mipmap.splash_index_two,
            R.mipmap.splash_index_three
    };

    public static SplashFragment newInstance(int index) {
        SplashFragment f = new SplashFragment();
        f.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the field's current value when the argument is absent.
            index = getArguments().getInt("index", index);
        }

        // Nothing is fetched here, so the loading view is hidden at once.
        goneLoading();
        initView();
        setListener();

        // Runs after initView, which is what sets ivBg.
        ivBg.setBackgroundResource(images[index]);
    }

    void initView() {
        ivBg = getViewById(R.id.iv_bg);
        openAppLayout = getViewById(R.id.rl_openapp);

    }

    void setListener() {
        openAppLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Taps on pages 0 and 1 do nothing; only the last page records the preference and
                // closes the activity.
                if (index == 2) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "splash", true);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_splash;
    }
}
