/*
 * Shows downloaded listening audio as an expandable list whose groups are QuestionType entries and
 * whose children are their Question entries. updateMode toggles a delete mode that reveals a
 * delete button on each child. Pressing it removes the cached mp3, the question's database row and
 * its in-memory entry, and once a group has no questions left it also deletes the group's database
 * row and list entry. The group and child lists are edited in place, so notifyDataSetChanged
 * redraws from the same data.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.dao.entity.Question;
import com.sysavan.zhikeielts.dao.entity.QuestionType;
import com.sysavan.zhikeielts.dao.manager.QuestionDBManager;
import com.sysavan.zhikeielts.dao.manager.QuestionTypeDBManager;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.Md5Utils;
import com.sysavan.zhikeielts.view.expandlistview.SimplBaseExpandableListAdapter;

import java.io.File;
import java.util.List;

public class MyOfflineAudioAdapter extends SimplBaseExpandableListAdapter<QuestionType> {
    /**
     * False by default, so the delete buttons start hidden.
     */
    private boolean isDelMode = false;

    public MyOfflineAudioAdapter(Context context, List<QuestionType> data) {
        super(context, data);
    }

    @Override
    public int getGroupResource() {
        return R.layout.adapter_group_itemview;
    }

    @Override
    public int getChildResource() {
        return R.layout.offline_adapter_child_itemview;
    }

    @Override
    public View getViewGroup(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, ViewHolder holder) {
        final QuestionType questionType = data.get(groupPosition);
        TextView tvTitleGroup = (TextView) convertView.findViewById(R.id.tv_title_group);
        tvTitleGroup.setText(questionType.getName());
        convertView.setClickable(true);

        List<Question> questions = questionType.getQuestions();
        // Groups with a null or empty question list are hidden rather than removed, so they still
        // count in getGroupCount.
        if (questions == null || questions.size() == 0) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getViewChild(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent, ViewHolder holder) {
        final QuestionType questionType = data.get(groupPosition);
        final List<Question> questions = questionType.getQuestions();
        // Children are only requested up to getChildrenCount, which reports 0 for a null list, so
        // questions is non-null whenever a child is bound.
        final Question question = questions.get(childPosition);

        ImageView ivChildOperate = (ImageView) convertView.findViewById(R.id.tv_child_select);
        TextView tvTitleChild = (TextView) convertView.findViewById(R.id.tv_titlel_child);
        tvTitleChild.setText(question.getName());

        if (isDelMode) {
            ivChildOperate.setVisibility(View.VISIBLE);
        } else {
            ivChildOperate.setVisibility(View.GONE);
        }

        ivChildOperate.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The cache file is found by the Md5Utils hash of the audio URL plus .mp3 inside
                // CommonConfig.DirAppCacheListen; if it is absent, only the database and list
                // entries are removed.
                String localFileName = Md5Utils.encode(question.getAudio()) + ".mp3";
                File file = new File(CommonConfig.DirAppCacheListen, localFileName);
                if (file.exists()) {
                    file.delete();
                }
                QuestionDBManager.getInstance().delete(question.getId());
                // Removes by the child position captured when this row was bound.
                questions.remove(childPosition);
                // Deleting the last question of a group also deletes the QuestionType row and its
                // list entry, so no empty group remains.
                if (questions.size() == 0) {
                    QuestionTypeDBManager.getInstance().delete(questionType.getId());
                    MyOfflineAudioAdapter.this.data.remove(groupPosition);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        QuestionType questionType = data.get(groupPosition);
        List<Question> questions = questionType.getQuestions();
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    /**
     * Flips delete mode, redraws so every child shows or hides its delete button, and returns the
     * new mode.
     */
    public boolean updateMode() {
        isDelMode = !isDelMode;
        notifyDataSetChanged();
        return isDelMode;
    }
}
