/*
 * Binds an expandable list where each group is a question classification and each child is one
 * item in that classification's list. Child rows show a marker taken from externally supplied
 * status maps. Tapping a row sends a logged-out user to login; otherwise it opens a practice
 * screen chosen by the item's subject id. That screen receives the ids of every item in the same
 * group plus the tapped index, so it starts at that item within its group.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.TopicListSpecial.DatasBean;
import com.sysavan.zhikeielts.bean.TopicListSpecial.QuestionsBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.expandlistview.SimplBaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpecialIntroduceAdapter extends SimplBaseExpandableListAdapter<QuestionsBean> {

    private TextView tvItemsState;
    /**
     * Each map is keyed by item id as a string. Several maps may be supplied, and all of them are
     * scanned for every child row.
     */
    private List<Map<String, Integer>> listStatus;
    private String tagId;
    private String tagName;
    private int subjectId;
    private String answerPagerId;

    public SpecialIntroduceAdapter(Context context, List<QuestionsBean> data, String tagId, String
            tagName) {
        super(context, data);
        this.tagId = tagId;
        this.tagName = tagName;

    }

    /**
     * Only stores the list and does not refresh, so rows pick up the statuses the next time they
     * are bound.
     */
    public void setStatus(List<Map<String, Integer>> listStatus) {
        this.listStatus = listStatus;
    }

    @Override
    public int getGroupResource() {
        return R.layout.adapter_konwledge_introduce_itemview_group;
    }


    @Override
    public int getChildResource() {
        return R.layout.adapter_konwledge_introduce_itemview;
    }

    @Override
    public View getViewGroup(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, ViewHolder holder) {
        QuestionsBean questionsBean = data.get(groupPosition);
        final TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_ieltswritethink_title_group);
        String classificationName = questionsBean.getClassificationName();
        tvTitle.setText(classificationName);
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public View getViewChild(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent, final ViewHolder holder) {
        QuestionsBean questionsBean = data.get(groupPosition);

        subjectId = questionsBean.getDatas().get(childPosition).getSubjectId();
        final DatasBean datasBean = questionsBean.getDatas().get(childPosition);

        final LinearLayout rootLayout = (LinearLayout) holder.getView(R.id.root_layout);
        TextView tvItems = (TextView) holder.getView(R.id.tv_knowledge_introduce_items);

        tvItemsState = (TextView) holder.getView(R.id.tv_knowledge_introduce_state);
        View line = holder.getView(R.id.line);
        // Hidden by default because the row view may be reused. Only a value of 3 for this item's
        // id shows it.
        tvItemsState.setVisibility(View.GONE);

        if (listStatus != null && listStatus.size() > 0) {
            // Every map is scanned, and each one that holds the id overwrites the visibility, so
            // the last such map decides. For example, [{"7":3},{"7":1}] leaves item 7 hidden.
            for (int i = 0; i < listStatus.size(); i++) {
                Map<String, Integer> map = listStatus.get(i);
                try {

                    Set<String> set = map.keySet();
                    for (Iterator<String> iter = set.iterator(); iter.hasNext(); ) {
                        String key = iter.next();
                        if (key.equals(String.valueOf(datasBean.getId()))) {
                            if (map.get(String.valueOf(datasBean.getId())) == 3) {
                                tvItemsState.setVisibility(View.VISIBLE);
                            } else {
                                tvItemsState.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading a map hides the marker, such as a null value for
                    // the id that cannot be unboxed for the comparison.
                    tvItemsState.setVisibility(View.GONE);
                }

            }

        }

        final List<DatasBean> datas = questionsBean.getDatas();
        // The divider is omitted only under the last item in the group.
        if (childPosition == datas.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }


        // Built from all items of the group, in order, so the tapped row's childPosition indexes
        // into it. With ids 11, 12 and 13, a tap on the second row gives index 1 and selectIds
        // "11,12,13" once the trailing comma is cut.
        final List<String> practiseIds = new ArrayList<>();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            practiseIds.add(String.valueOf(datas.get(i).getId()));
            buf.append(datas.get(i).getId()).append(",");
        }
        final String selectIds = buf.substring(0, buf.length() - 1);

        tvItems.setText(datasBean.getName());

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

                // Login is checked at tap time rather than bind time, so logging in after the list
                // is shown takes effect without a rebind.
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(context);
                } else {

                    // Subject ids 5, 6 and 8 pass the id list and index, while 7 passes the joined
                    // id string instead. Any other subject id makes the tap do nothing.
                    switch (datasBean.getSubjectId()) {
                        case 6:
                            LaunchOperate.openReadingPracticeA(context, tagId, tagName, answerPagerId,
                                    "", datasBean.getName(), practiseIds, childPosition, false, "answeringQuestion");

                            break;
                        case 8:
                            LaunchOperate.openSpeakPracticeA(context, "", datasBean.getName(), practiseIds, childPosition, false, answerPagerId);

                            break;
                        case 7:
                            LaunchOperate.openIeltsWriteDetailActivity(context, selectIds, childPosition, "answeringQuestion");

                            break;
                        case 5:
                            LaunchOperate.openListenerPracticeA(context, tagId, tagName, answerPagerId,
                                    "", datasBean.getName(), practiseIds, childPosition, false, "answeringQuestion");


                            break;


                    }

                }

            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        QuestionsBean questionsBean = data.get(groupPosition);
        // A null item list counts as no children.
        return questionsBean.getDatas() == null ? 0 : questionsBean.getDatas().size();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }
}
