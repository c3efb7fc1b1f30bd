/*
 * Shows composition text segments one per row and colours a row #00b5e9 when it is the selected
 * position or when the playback time falls inside its start/end range. The player pushes time
 * through notifyUIByPlayingTime, which stores it and rebinds every row.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.OriginCompositionItem;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class OriginCompositionAdapter extends BaseRecycleListViewAdapter<OriginCompositionItem> {

    /**
     * -1 matches no row position, so by default only the playback time can light a row.
     */
    private int mSelectedPos = -1;
    /**
     * -1 lies before any real playback time, so nothing is lit until a time is pushed.
     */
    private long mPlayingTime = -1l;

    public OriginCompositionAdapter(RecyclerListView listView, Context context, List<OriginCompositionItem> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_origin_composition;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int pos) {
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        final OriginCompositionItem item = mData.get(pos);
        boolean isLighting = false;
        // Both bounds are inclusive: with start 1000 and end 2000, times 1000 and 2000 both light
        // the row. A time equal to one row's end and the next row's start lights both.
        if (mPlayingTime >= item.startTime && mPlayingTime <= item.endTime) {
            isLighting = true;
        }

        // Rows that are not lit skip HTML parsing and show the raw content.
        if (pos != mSelectedPos && !isLighting) {
            tvContent.setText(item.content);
        } else {
            // The content is parsed as HTML together with the font tag, so any markup or entities
            // inside it are interpreted too. For example, "&lt;" shows as "<".
            StringBuffer bodyResult = new StringBuffer(item.content);
            bodyResult.insert(0, "<font color=\"#00b5e9\">");
            // Inserting at length() appends the closing tag, so the whole content sits inside one
            // font element.
            bodyResult.insert(bodyResult.length(), "</font>");
            Spanned spanned = Html.fromHtml(bodyResult.toString());
            tvContent.setText(spanned);
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows so both the newly lit row and the previously lit one
     * are redrawn.
     */
    public void notifyUIByPlayingTime(long playingTime) {
        mPlayingTime = playingTime;
        notifyDataSetChanged();
    }
}
