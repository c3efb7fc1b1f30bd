/*
 * Binds a list of AnswerResult items to rows, each holding a number label and an editable answer
 * field, and writes every edit back into the item's userAnswer. Rows are recycled, so each bind
 * removes the text watcher stored in the edit field's tag and then adds a new one tied to the
 * current position. The new watcher records that position in currentEditPos before each change and
 * writes the text to that item after the change. The last row is made taller than the others.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.listener.SimpleTextWatcher;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class AnswerDetailAdapter extends BaseRecycleListViewAdapter<AnswerResult> {

    private AnswerEditedListener editedListener;

    /**
     * Position of the row being edited, shared by all watchers. beforeTextChanged sets it and
     * afterTextChanged reads it, so each edit lands on the row that fired it.
     */
    private int currentEditPos = 0;

    public AnswerDetailAdapter(RecyclerListView listView, Context context, List<AnswerResult> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_input_answer;
    }

    @Override
    protected void onBindView(final RecycleViewHolder holder, final int position) {
        AnswerResult detail = mData.get(position);
        LinearLayout layoutAnswer = holder.getView(R.id.layout_answer);
        TextView tvAnswerNum = holder.getView(R.id.tv_answer_num);
        final MaterialEditText etAnswer = holder.getView(R.id.tv_answer_content);
        // The tag under this id holds the watcher added at the previous bind. Without removing it,
        // a recycled view would also write edits into the item it showed before.
        Object oldWatcher = etAnswer.getTag(R.id.tv_answer_content);
        if (oldWatcher instanceof SimpleTextWatcher) {
            etAnswer.removeTextChangedListener((SimpleTextWatcher) oldWatcher);
        }
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                currentEditPos = position ;
            }

            @Override
            public void afterTextChanged(Editable s) {
                AnswerResult item = mData.get(currentEditPos);
                item.userAnswer = etAnswer.getText().toString();
                LogUtils.e(currentEditPos+"----------"+item.userAnswer);
            }
        };
        etAnswer.addTextChangedListener(watcher);
        etAnswer.setTag(R.id.tv_answer_content, watcher);
        tvAnswerNum.setText(detail.index + ".");
        // This runs after the new watcher is attached, so setting the text fires the watcher and
        // writes the same value back into the item at this position.
        etAnswer.setText(detail.userAnswer);
        // The last row gets a height of 200dp and every other row 55dp. Both branches set the
        // height because a recycled row may have held either value.
        if (position == mData.size() - 1) {
            ViewGroup.LayoutParams layoutParams = layoutAnswer.getLayoutParams();
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            params.height = ScreenUtil.dp2px(200);
            layoutAnswer.setLayoutParams(params);
            layoutAnswer.requestLayout();
        } else {
            ViewGroup.LayoutParams layoutParams = layoutAnswer.getLayoutParams();
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            params.height = ScreenUtil.dp2px(55);
            layoutAnswer.setLayoutParams(params);
            layoutAnswer.requestLayout();
        }

    }

    /**
     * 注册内容变动监听
     *
     * @param listener
     */
    public void registEnditListener(AnswerEditedListener listener) {
        this.editedListener = listener;
    }

    /**
     * 内容变动监听
     */
    public interface AnswerEditedListener {
        void edited(String content, int position);
    }
}
