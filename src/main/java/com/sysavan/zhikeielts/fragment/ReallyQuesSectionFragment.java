/*
 * Shows exam sections as an expandable list with every group opened, and turns a tap on a practice
 * into a launch of the practice screen that matches the subject id. newInstance sets the subject
 * id and section list. onViewCreated restores them from the arguments when the fields are empty.
 * It then runs initViews, processData and setListener in that order, because the last two use the
 * list view that initViews looks up. A child click checks login first. Otherwise it gathers the
 * practice's question ids and picks a screen by subjectId.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.IeltsReallyQuestionListSectionAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecPraBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.utils.LaunchOperate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试章节
 */
public class ReallyQuesSectionFragment extends BaseFragment {
    /**
     * Selects the launch branch in the child click. Only "5", "6", "7" and "8" open a screen; any
     * other value leaves the tap with no effect.
     */
    private String subjectId;
    /**
     * The click handler indexes this list by the adapter's group position and the section's
     * practices by child position, so the adapter's rows are taken to follow this list's order.
     */
    private List<ReallyQuesListSecListBean> reallyQuestionSections;
    private ExpandableListView elvQuesSections;
    private IeltsReallyQuestionListSectionAdapter adapter;

    /**
     * Both values are kept in fields and in the arguments Bundle, which a recreated fragment
     * reads them back from.
     */
    public static ReallyQuesSectionFragment newInstance(String subjectId, List<ReallyQuesListSecListBean> data) {
        ReallyQuesSectionFragment f = new ReallyQuesSectionFragment();
        f.subjectId = subjectId;
        f.reallyQuestionSections = data;
        Bundle args = new Bundle();
        args.putString("subjectId", subjectId);
        // The cast requires the list object to implement Serializable; a list that does not makes
        // this line throw ClassCastException.
        args.putSerializable("sections", (Serializable) data);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null subjectId means the fields were never set on this instance, as when the system
        // recreates the fragment, so both values come back from the arguments.
        if (subjectId == null && getArguments() != null) {
            subjectId = getArguments().getString("subjectId");
            reallyQuestionSections = (List<ReallyQuesListSecListBean>) getArguments().getSerializable("sections");
        }
        // The lookup must come first, since processData and setListener both dereference
        // elvQuesSections.
        initViews();
        processData();
        setListener();
    }

    private void initViews() {
        elvQuesSections = getViewById(R.id.elv_reallyques_section);
    }

    private void processData() {
        adapter = new IeltsReallyQuestionListSectionAdapter(getContext(), reallyQuestionSections);
        elvQuesSections.setAdapter(adapter);
        // Expands every group so all practices show without tapping the section headers.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            elvQuesSections.expandGroup(i);
        }
        // The data is already in hand from the arguments, so the loading view is hidden straight
        // away without any request.
        goneLoading();
    }

    private void setListener() {
        elvQuesSections.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // A logged-out user is sent to login and no practice opens, but the click still
                // counts as handled.
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(getContext());
                } else {
                    ReallyQuesListSecListBean section = reallyQuestionSections.get(groupPosition);
                    List<ReallyQuesListSecPraBean> sectionPras = section.getPractices();
                    ReallyQuesListSecPraBean sectionPra = sectionPras.get(childPosition);
                    String practiceId = sectionPra.getId();
                    String fasciculeName = section.getName();
                    String practiceName = sectionPra.getName();
                    // Question ids are turned into strings in the practice's own order, e.g. ids
                    // 12 and 34 give ["12", "34"].
                    List<String> questionIds = new ArrayList<String>();
                    for (int j = 0; j < sectionPra.getQuestions().size(); j++) {
                        questionIds.add(String.valueOf((sectionPra.getQuestions().get(j)).getId()));
                    }
                    switch (subjectId) {
                        case "5":
                            // The title is the section name, a space, then the practice name, e.g.
                            // "Book 1" and "Test 2" give "Book 1 Test 2".
                            LaunchOperate.openListenerPracticeA(getContext(), "", "", "",
                                    practiceId, fasciculeName + " " + practiceName, questionIds, 0, true, "answeringQuestion");
                            break;
                        case "6":
                            // 阅读
                            LaunchOperate.openReadingPracticeA(getContext(), "", "", "",
                                    practiceId, fasciculeName + " " + practiceName, questionIds, 0, true, "answeringQuestion");
                            break;
                        case "7":
                            // 写作
                            String ids= questionIds.toString().replace("[", "")
                                    .replace("]", "");
                            // The id list's toString with brackets stripped gives a
                            // comma-and-space separated string, e.g. [12, 34] becomes "12, 34".
                            LaunchOperate.openIeltsWriteDetailActivity(getContext(), ids
                                    , 0,"answeringQuestion");
                            break;
                        case "8":
                            //口语
                            LaunchOperate.openSpeakPracticeA(getContext(), practiceId,
                                    fasciculeName + " " + practiceName, questionIds, 0, true, "");

                            break;
                    }
                }

                // Returning true consumes the click in both the login and the launch branches.
                return true;
            }
        });
    }

    /**
     * Nothing to reload, since the sections come only from newInstance or the arguments.
     */
    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_reallyques_section;
    }
}
