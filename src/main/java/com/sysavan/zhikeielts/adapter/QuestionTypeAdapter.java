/*
 * Binds question-group rows that show a logo from the group's extra info, its tag alias and
 * question count. Every row also gets the same subject label and icon, chosen from the subjectId
 * given at construction. A missing picture URL falls back to a bundled placeholder, and a null tag
 * id hides the title and count.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.QuestionTypeInfo;
import com.sysavan.zhikeielts.manager.ImageManager;
import com.sysavan.zhikeielts.manager.ImageOption;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

/**
 *  选题组适配器
 */
public class QuestionTypeAdapter extends BaseRecycleListViewAdapter<QuestionTypeInfo.QuestionTypeData> {

    /**
     * Subject codes: "5" is listening, "6" reading, "7" writing and "8" speaking.
     */
    private String subjectId;

    public QuestionTypeAdapter(RecyclerListView listView, Context context, String subjectId,List<QuestionTypeInfo.QuestionTypeData> data) {
        super(listView, context, data);
        this.subjectId = subjectId;
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_question_type;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        final QuestionTypeInfo.QuestionTypeData topicListBean = mData.get(position);


        ImageView iv_tag_logo = (ImageView) holder.getView(R.id.iv_tag_logo);
        TextView tvItemsTitle = (TextView) holder.getView(R.id.tv_bank_items_title);
        TextView tvItemsNumbers = (TextView) holder.getView(R.id.tv_bank_items_numbers);
        ImageView iv_item_tag = (ImageView) holder.getView(R.id.iv_item_tag);
        TextView tv_item_tag = (TextView) holder.getView(R.id.tv_item_tag);


        QuestionTypeInfo.ExtraInfo extraInfo = topicListBean.extraInfo;
        // A null extraInfo or an empty picUrl shows the building placeholder instead.
        if (extraInfo != null&&!TextUtils.isEmpty(extraInfo.picUrl)){
            String picUrl = extraInfo.picUrl;
            if(!picUrl.startsWith("http:") && !picUrl.startsWith("https:")){
                picUrl = "http:" + picUrl;
            }
            ImageManager.displayImg(picUrl, iv_tag_logo, ImageOption.question_tag_logo);
        }else {
            iv_tag_logo.setImageResource(R.mipmap.building);
        }


        // A null tag id hides the title and count. The text is still set below, so the views are
        // filled if a later bind shows them.
        if(topicListBean.getTagId()==null){
            tvItemsTitle.setVisibility(View.GONE);
            tvItemsNumbers.setVisibility(View.GONE);
        }else {
            tvItemsTitle.setVisibility(View.VISIBLE);
            tvItemsNumbers.setVisibility(View.VISIBLE);
        }
        tvItemsTitle.setText(topicListBean.getTagAlias());
        tvItemsNumbers.setText("包含题目数：" + topicListBean.getCount());

        // The switch needs a non-null subjectId, since switching on a null String throws. Codes
        // other than the four listed leave the tag text and icon as the layout or recycled row had
        // them.
        switch (subjectId){
            case "5":
                tv_item_tag.setText("听力");
                iv_item_tag.setImageResource(R.mipmap.listening_subject_icon);
                break;
            case "6":
                tv_item_tag.setText("阅读");
                iv_item_tag.setImageResource(R.mipmap.reading_subject_icon);
                break;
            case "7":
                tv_item_tag.setText("写作");
                iv_item_tag.setImageResource(R.mipmap.writing_subject_icon);
                break;
            case "8":
                tv_item_tag.setText("口语");
                iv_item_tag.setImageResource(R.mipmap.speaking_subject_icon);
                break;

        }




    }
}
