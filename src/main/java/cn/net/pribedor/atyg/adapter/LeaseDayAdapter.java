/*
 * A single-choice list of lease periods. mSelectLease holds the chosen item, and convert marks
 * each row by comparing its name with that item. Tapping a different row swaps the choice and
 * redraws the whole list.
 */
package cn.net.pribedor.atyg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.radapter.CommonViewHolder;
import cn.net.pribedor.atyg.adapter.radapter.RvCommonAdapter;
import cn.net.pribedor.atyg.data.bean.DaiProductTime;

import java.util.List;

public class LeaseDayAdapter extends RvCommonAdapter<DaiProductTime> {
    private DaiProductTime mSelectLease;
    private ClickListen mClickListen;

    public LeaseDayAdapter(Context context, List<DaiProductTime> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    /**
     * 外部 setData 的时候自动选择默认租期
     *
     * @param h
     * @param lease
     */
    @Override
    public void convert(CommonViewHolder h, final DaiProductTime lease) {
        // Before any tap, the first pre-selected row that gets bound becomes the choice. After
        // that, rows are matched by Name, so rows sharing a name are all marked. With A
        // pre-selected, tapping B redraws with A false and B true.
        if (mSelectLease != null) {
            if (TextUtils.equals(lease.Name, mSelectLease.Name)) {
                lease.isSelected = true;
            } else {
                lease.isSelected = false;
            }
        } else if (lease.isSelected) {
            mSelectLease = lease;
        }
        TextView view = h.getView(R.id.tv_lease);
        view.setText(lease.Name);
        view.setSelected(lease.isSelected);
        if (lease.isSelected) {//初始化的时候就有一个默认选中的
            // This fires on every bind of the selected row, so the listener may receive the same
            // lease again after any redraw.
            if (mClickListen != null) {
                mClickListen.LeaseInfo(lease);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lease != mSelectLease) {
                    mSelectLease = lease;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public DaiProductTime getSelectLease() {
        return mSelectLease;
    }

    public void setClickListen(ClickListen listen) {
        mClickListen = listen;
    }

    public interface ClickListen {
        void LeaseInfo(DaiProductTime leaseinfo);
    }
}
