/*
 * Draws a vertical step timeline. Each LoanProgress row shows optional left texts, right texts, a
 * status icon and a connector to the next step. All of this is set in the positional convert
 * overload, because the last row needs its index.
 */
package cn.net.pribedor.atyg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.radapter.CommonViewHolder;
import cn.net.pribedor.atyg.adapter.radapter.RvCommonAdapter;
import cn.net.pribedor.atyg.data.bean.LoanProgress;

import java.util.List;

public class LoanProgressAdapter extends RvCommonAdapter<LoanProgress> {


    public LoanProgressAdapter(Context context, List<LoanProgress> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder h, LoanProgress progress) {

    }

    @Override
    public void convert(CommonViewHolder h, LoanProgress progress, int position) {
        // INVISIBLE rather than GONE keeps the left column's width, so the right texts stay
        // aligned when a step has no left text.
        if (TextUtils.isEmpty(progress.left_top_text) && TextUtils.isEmpty(progress.left_bottom_text)) {
            h.getView(R.id.ll_left).setVisibility(View.INVISIBLE);
        } else {
            h.setText(R.id.tv_left_top, progress.left_top_text);
            h.setText(R.id.tv_left_bottom, progress.left_bottom_text);
            h.getView(R.id.ll_left).setVisibility(View.VISIBLE);

        }
        h.setText(R.id.tv_right_top, progress.right_top_text);
        h.setText(R.id.tv_right_bottom, progress.right_bittom_text);

        // status: -1 failed, 0 not reached, 1 current step, 2 done
        switch (progress.status) {
            case -1:
                h.setImageResource(R.id.iv_step, R.mipmap.huankuan_step_fail);
                h.getView(R.id.view_progress).setSelected(false);
                break;
            case 0:
                h.setImageResource(R.id.iv_step, R.mipmap.huankuan_step_no);
                h.getView(R.id.view_progress).setSelected(false);
                break;
            case 1:
                h.setImageResource(R.id.iv_step, R.mipmap.huankuan_step03_icon);
                h.getView(R.id.view_progress).setSelected(false);
                break;
            case 2:
                h.setImageResource(R.id.iv_step, R.mipmap.huankuan_step01_icon);
                h.getView(R.id.view_progress).setSelected(true);
                break;
            default:
        }

        // The last step has no next step, so its connector is removed; with 4 steps, position 3
        // hides it and positions 0 to 2 show it.
        if (position == mdatas.size() - 1) {
            h.getView(R.id.view_progress).setVisibility(View.GONE);
        } else {
            h.getView(R.id.view_progress).setVisibility(View.VISIBLE);
        }
    }
}
