/*
 * Builds every page on the shared activity_base shell. onCreate takes a fixed order: it inflates
 * the shell, finds the toolbar views, makes the left button close the page, creates the
 * HeaderBuilder, runs the onCreateStateViews hook, adds the content and finally calls
 * initTitleBar. Calling initTitleBar last lets a subclass replace the default back action or hide
 * the toolbar, because its settings are applied after the defaults. HeaderBuilder is an inner
 * class that writes straight into the toolbar fields, so it works only after onCreate has found
 * those views.
 */
package com.sysavan.zhikeielts.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;

/**
 * 带标题栏的 Activity。布局 activity_base：标题栏 (左返回、标题、右文字 right_tv、右图标)
 * 和内容容器 base_content。内容来自 getContentResId() 的布局，为 0 时放入 getFragment()。
 * 标题栏由子类在 initTitleBar(HeaderBuilder) 里设置。
 */
public abstract class ToolBarActivity extends AppCompatActivity {

    protected View mToolbar;
    protected HeaderBuilder mHeaderBuilder;
    protected TextView mRightTv;
    private TextView mLeftTv;
    private TextView mTitleTv;
    private ImageView mRightIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mToolbar = findViewById(R.id.base_toolbar);
        mLeftTv = (TextView) findViewById(R.id.base_left);
        mTitleTv = (TextView) findViewById(R.id.base_title);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightIv = (ImageView) findViewById(R.id.base_right_iv);
        // 默认左边返回关闭页面
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeaderBuilder = new HeaderBuilder();
        // The hook has no access modifier, so only classes in this package, such as BaseActivity,
        // can override it.
        onCreateStateViews();
        addContent();
        // Runs after the content is added, so the content views already exist when the title bar
        // is set up.
        initTitleBar(mHeaderBuilder);
    }

    /**
     * 内容放入之前调用，子类在此取 activity_base 里自己的视图
     */
    void onCreateStateViews() {
    }

    private void addContent() {
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        int resId = getContentResId();
        if (resId != 0) {
            // Inflated with attachToRoot set to true, so the content layout becomes a child of
            // base_content directly.
            LayoutInflater.from(this).inflate(resId, content, true);
        } else if (getSupportFragmentManager().findFragmentById(R.id.base_content) == null) {
            // 重建时 FragmentManager 已恢复了原来的 Fragment
            Fragment fragment = getFragment();
            // If neither a layout nor a fragment is supplied, the content container stays empty.
            if (fragment != null) {
                // commit() runs the transaction asynchronously, so the fragment is not attached
                // yet when onCreate continues.
                getSupportFragmentManager().beginTransaction().add(R.id.base_content, fragment).commit();
            }
        }
    }

    /**
     * 内容布局，为 0 时用 getFragment()
     */
    protected int getContentResId() {
        return 0;
    }

    /**
     * getContentResId() 为 0 时放入内容容器的 Fragment
     */
    protected Fragment getFragment() {
        return null;
    }

    protected abstract void initTitleBar(HeaderBuilder builder);

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * 设置标题栏
     */
    public class HeaderBuilder {

        public void setTitle(String title) {
            mTitleTv.setText(title);
        }

        public void setTitle(int resId) {
            mTitleTv.setText(resId);
        }

        public void goneToolbar() {
            mToolbar.setVisibility(View.GONE);
        }

        public void setLeftOperate(View.OnClickListener listener) {
            mLeftTv.setOnClickListener(listener);
        }

        /**
         * The right-hand icon is shown only once an image and an action are set.
         */
        public void setRightImgOperate(int resId, View.OnClickListener listener) {
            mRightIv.setImageResource(resId);
            mRightIv.setOnClickListener(listener);
            mRightIv.setVisibility(View.VISIBLE);
        }

        public void setRightTvOperate(int resId, View.OnClickListener listener) {
            mRightTv.setText(resId);
            mRightTv.setOnClickListener(listener);
            mRightTv.setVisibility(View.VISIBLE);
        }

        public void setRightTvText(int resId) {
            mRightTv.setText(resId);
        }

        /**
         * @param colorResId 颜色资源
         */
        public void setRightTvColor(int colorResId) {
            // Takes a colour resource id rather than a colour value, and resolves it through the
            // activity's resources.
            mRightTv.setTextColor(getResources().getColor(colorResId));
        }

        /**
         * @param size 字号 (sp)
         */
        public void setRightTvSize(float size) {
            // The size is interpreted as sp, so it scales with the user's font-size setting.
            mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        public void goneRightTv() {
            mRightTv.setVisibility(View.GONE);
        }

        public void showRightTv() {
            mRightTv.setVisibility(View.VISIBLE);
        }

        public void goneRightImg() {
            mRightIv.setVisibility(View.GONE);
        }

        public void showRightImg() {
            mRightIv.setVisibility(View.VISIBLE);
        }
    }
}
