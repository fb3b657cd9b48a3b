package cn.net.pribedor.atyg.weight.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;

/**
 * Bottom popup listing banks (icon and name); a tap on a bank hands it to the listener. The
 * context must be an Activity, because showing and dismissing dim its window.
 */
public class ChooseBankPop {

    private final Context mContext;
    private final View mParent;
    private final PopupWindow mPopupWindow;
    private BankSelectListen mListen;

    public interface BankSelectListen {
        void bankSelect(Bank bank);
    }

    public ChooseBankPop(final Context context, int parentLayoutId, final List<Bank> banks) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mParent = inflater.inflate(parentLayoutId, null);
        View content = inflater.inflate(R.layout.pop_choose_bank, null);
        ListView lv = (ListView) content.findViewById(R.id.lv_bank);
        lv.setAdapter(new CommonAdapter<Bank>(context, banks, R.layout.item_choose_bank) {
            @Override
            public void convert(ViewHolder holder, Bank bank) {
                holder.setIamgeUrl(R.id.iv_bank_icon, bank.BankIco);
                holder.setText(R.id.tv_bank_name, bank.BankName);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListen != null) mListen.bankSelect(banks.get(position));
            }
        });
        content.findViewById(R.id.tv_bank_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels * 3 / 5, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void setListen(BankSelectListen listen) {
        mListen = listen;
    }

    public void showChooseWindow() {
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.6f);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismissWindow() {
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
