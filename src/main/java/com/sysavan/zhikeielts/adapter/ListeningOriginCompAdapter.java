/*
 * Renders listening transcript paragraphs, one TextView per paragraph, each built from clickable
 * segments whose content is parsed as HTML. updatePlayingTime stores the current playback position
 * and rebinds every row, so onBindView can colour the segment whose time window contains that
 * position. Tapping a segment hands its start time to the RawClickListener given at construction,
 * which may be null.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.OriginCompParagraphItem;
import com.sysavan.zhikeielts.bean.OriginCompRawItem;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class ListeningOriginCompAdapter extends BaseRecycleListViewAdapter<OriginCompParagraphItem> {

    /**
     * Playback position in milliseconds, compared with each segment's startTime and endTime; it
     * stays 0 until updatePlayingTime is first called.
     */
    private long playMillis;
    private RawClickListener rawClickListener;

    public ListeningOriginCompAdapter(RecyclerListView mRecyclerListView, Context context, List<OriginCompParagraphItem> datas, RawClickListener rawClickListener) {
        super(mRecyclerListView, context, datas);
        this.rawClickListener = rawClickListener;
    }

    @Override
    protected int getItemLayoutResId(int itemType) {
        return R.layout.adapter_origin_comp_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        TextView tvParagrahpItem = holder.getView(R.id.tv_paragraph_item);
        // Clears text left from a recycled holder, because the loop below only appends.
        tvParagrahpItem.setText("");
        OriginCompParagraphItem paragraphItem = mData.get(position);
        for (OriginCompRawItem rawItem : paragraphItem.rawItems) {

            boolean isSelected = false;
            // Both bounds are inclusive, so a position on a shared boundary marks two segments as
            // playing; e.g. playMillis 5000 with segments 0–5000 and 5000–9000 highlights both.
            if (rawItem.startTime <= playMillis && rawItem.endTime >= playMillis) {
                isSelected = true;
            }
            ClickAbleOption option = new ClickAbleOption(isSelected, rawItem);
            // The whole parsed segment gets one ClickAbleOption, so its colour and click target
            // cover every character of that segment.
            SpannableString spanItem = new SpannableString(Html.fromHtml(rawItem.content));
            spanItem.setSpan(option, 0, spanItem.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvParagrahpItem.append(spanItem);
        }
        // LinkMovementMethod routes touches on the TextView to the ClickableSpans; without it
        // onClick never fires.
        tvParagrahpItem.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Any time change rebinds all rows rather than only those whose highlight changed.
     */
    public void updatePlayingTime(long millis) {
        playMillis = millis;
        notifyDataSetChanged();
    }

    /**
     * Span carrying the playing flag computed at bind time; its colour stays fixed until the next
     * rebind.
     */
    private class ClickAbleOption extends ClickableSpan {
        private boolean isItemPlaying;
        private OriginCompRawItem rawItem;

        public ClickAbleOption(boolean isItemPlaying, OriginCompRawItem rawItem) {
            this.isItemPlaying = isItemPlaying;
            this.rawItem = rawItem;
        }

        @Override
        public void onClick(View widget) {
            if (rawClickListener != null) {
                // The segment's startTime is cast to long before it is passed to the listener.
                rawClickListener.click((long) rawItem.startTime);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link colour and underline are never applied;
            // only the colour below and the optional skew are set.
            if (isItemPlaying) {
                ds.setColor(mContext.getResources().getColor(R.color.color_00b5e9));
            } else {
                ds.setColor(mContext.getResources().getColor(R.color.color_666666));
            }
            // Italic items are drawn slanted, in addition to their colour.
            if (rawItem.style == OriginCompRawItem.Italic) {
                ds.setTextSkewX(-0.3f);
            }
        }
    }

    /**
     * Callback receiving the start time of a tapped segment.
     */
    public interface RawClickListener {
        void click(long time);
    }
}
