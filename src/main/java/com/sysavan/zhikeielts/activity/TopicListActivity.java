/*
 * Shows a topic list screen made of a ViewPager of ReadListenerListFragment pages with a
 * two-button RadioGroup kept in step with the pager. onCreate reads the "typeId" extra and only
 * then builds the views, wires the listeners and sets the pager adapter, because processFragment
 * chooses the button labels, the page titles and whether the radio group is shown from that value.
 * initTitleBar reads the separate "subjectId" extra and uses it to pick the header title from the
 * name array.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseActivity;
import com.sysavan.zhikeielts.adapter.TabFragmentPageAdapter;
import com.sysavan.zhikeielts.fragment.ReadListenerListFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity {

    /**
     * Read from the intent in initTitleBar and used only there, to choose the header title.
     */
    private String subjectId;
    /**
     * Compared against string codes in processFragment, so it must be set before that method runs.
     */
    private String typeId;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private RadioButton radioBtnSmall, radioBtnBig;
    /**
     * Indexed by subjectId in initTitleBar, and the index order does not follow the subjectId
     * order: "5" maps to index 1, "6" to 0, "7" to 3 and "8" to 2.
     */
    private String[] name = {"阅读题库", "听力题库", "口语题库", "写作题库"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneLoading();
        // Must come before processFragment, which compares this value to choose the tab labels and
        // the adapter.
        typeId = getIntent().getStringExtra("typeId");
        initViews();
        setListener();
        processFragment();
    }

    /**
     * Static factory shared by every anonymous adapter below: the page index is passed to the
     * fragment as the "position" argument, so page 0 and page 1 get different arguments.
     */
    public static ReadListenerListFragment newInstance(int position) {
        final ReadListenerListFragment fragment = new ReadListenerListFragment();

        final Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    private void initViews() {
        radioGroup = getViewById(R.id.rg_topic_library_tab);
        viewPager = getViewById(R.id.vp_topic_library);
        radioBtnSmall = getViewById(R.id.small_listener_rb);
        radioBtnBig = getViewById(R.id.big_listener_rb);
    }

    private void setListener() {
        // Radio group to pager: the small button selects page 0 and the big button page 1; any
        // other checked id is ignored.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                switch (checkedId) {
                    case R.id.small_listener_rb:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.big_listener_rb:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        /**监听ViewPager页面改变事件**/
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                switch (position) {
                    case 0:
                        radioBtnSmall.setChecked(true);
                        break;
                    case 1:
                        radioBtnBig.setChecked(true);
                        break;
                }
            }
        });
    }

    private void processFragment() {
        // titles holds two empty entries for the two-tab layouts and newTitles holds one for the
        // single-page layout; each adapter below is given one of these lists.
        final List<String> titles = new ArrayList<>();
        titles.add("");
        titles.add("");

        List<String> newTitles = new ArrayList<>();
        newTitles.add("");

        // "10003" and "10004" keep the radio group and only relabel its two buttons; both use the
        // two-entry title list and the same fragment factory.
        if ("10003".equals(typeId)) {
            radioBtnSmall.setText(R.string.speak_part_1);
            radioBtnBig.setText(R.string.speak_part_2);
            viewPager.setAdapter(new TabFragmentPageAdapter(getSupportFragmentManager(), titles) {
                @Override
                protected Fragment geFragment(final int position) {
                    return newInstance(position);
                }
            });
        }
        if ("10004".equals(typeId)) {
            radioBtnSmall.setText(R.string.small_write);
            radioBtnBig.setText(R.string.big_write);
            viewPager.setAdapter(new TabFragmentPageAdapter(getSupportFragmentManager(), titles) {
                @Override
                protected Fragment geFragment(final int position) {
                    return newInstance(position);
                }
            });
        }

        // "10001" and "10002" hide the radio group and give the adapter the one-entry list.
        if ("10001".equals(typeId) || "10002".equals(typeId)) {
            radioGroup.setVisibility(View.GONE);
            viewPager.setAdapter(new TabFragmentPageAdapter(getSupportFragmentManager(), newTitles) {
                @Override
                protected Fragment geFragment(final int position) {
                    return newInstance(position);
                }
            });
        }
    }


    @Override
    public void refreshData() {
    }

    /**
     * Each subjectId value sets a different entry of name as the title; any other value, or a
     * missing extra, leaves the builder as it was.
     */
    @Override
    protected void initTitleBar(final HeaderBuilder builder) {
        subjectId = getIntent().getStringExtra("subjectId");
        if ("5".equals(subjectId)) {
            builder.setTitle(name[1]);
        }
        if ("6".equals(subjectId)) {
            builder.setTitle(name[0]);
        }
        if ("7".equals(subjectId)) {
            builder.setTitle(name[3]);
        }
        if ("8".equals(subjectId)) {
            builder.setTitle(name[2]);
        }

    }

    @Override
    protected int getContentResId() {
        // This layout must contain every id looked up in initViews.
        return R.layout.fragment_speak_write_list;
    }

}
