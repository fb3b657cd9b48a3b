/*
 * The constructor builds the whole content (a bank list, an item-tap handler and a cancel button)
 * and hands it to BottomPop with a fixed height. mListen is read at tap time, so setListen may be
 * called after construction or not at all.
 */
package cn.net.pribedor.atyg.weight.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.baseproject.weight.popwindow.BottomPop;

/**
 * Bottom popup listing banks (icon and name); a tap on a bank hands it to the listener. The
 * context must be an Activity, because showing and dismissing dim its window.
 */
public class ChooseBankPop extends BottomPop {

    private BankSelectListen mListen;

    public interface BankSelectListen {
        void bankSelect(Bank bank);
    }

    public ChooseBankPop(final Context context, int parentLayoutId, final List<Bank> banks) {
        super(context, parentLayoutId);
        View content = LayoutInflater.from(context).inflate(R.layout.pop_choose_bank, null);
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
                // position indexes banks directly because the adapter shows that list in order
                // with no header rows; with no listener set, the tap does nothing.
                if (mListen != null) mListen.bankSelect(banks.get(position));
            }
        });
        content.findViewById(R.id.tv_bank_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });
        // Three fifths of the screen height, multiplied before dividing: 1920 px gives 1152 px.
        setContent(content, context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
    }

    public void setListen(BankSelectListen listen) {
        mListen = listen;
    }


    public boolean isShowing() {
        // Reads the PopupWindow held by BottomPop.
        return mPopupWindow.isShowing();
    }

    public void dismissWindow() {
        // The check makes a second call, or a call before showing, do nothing.
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }
}
