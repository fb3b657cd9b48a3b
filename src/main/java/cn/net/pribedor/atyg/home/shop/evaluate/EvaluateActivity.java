/*
 * Lets the user rate and comment on a bought order. The order id comes from the launching intent,
 * and initData asks EvaluateP for the order detail so the first product's image can be shown. The
 * right title-bar button sends the rating, trimmed text and anonymous flag through
 * OrderUserConfirm. The rating bar and text box only update the star and mContent fields, which
 * are read at submit time. A successful submit shows a success snack, and the screen closes when
 * that snack times out.
 */
package cn.net.pribedor.atyg.home.shop.evaluate;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderInfo;
import cn.net.pribedor.atyg.weight.RatingBar;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import com.trycatch.mysnackbar.Prompt;

/**
 * @desc 商品评价
 */
public class EvaluateActivity extends LoanActivity<EvaluateContract.Presenter> implements RatingBar.OnRatingChangeListener,EvaluateContract.View {
    
    private ImageView goodsPic;
    private CheckBox comm;
    private RatingBar rb;
    private EditText commDetail;
    /**
     * Last rating reported by the bar; it stays 0 until a change arrives, and the presenter sends
     * 0 as 5.
     */
    private float star;
    
    private String mContent;
    private long mOrderId;
    
    @Override
    public void initData() {
        mPresenter.doOrderDetail(mOrderId);
    }
    
    @Override
    public void onRatingChange(float star) {
        this.star=star;
    }
    
    @Override
    protected EvaluateContract.Presenter getPresenter() {
        return new EvaluateP(this);
    }
    
    @Override
    protected String setCenterTitle() {
        // Reads the order id from the "data" extra, or -1 if it is absent; initData and the submit
        // action both use this field.
        mOrderId=getIntent().getLongExtra("data",-1);
        return getString(R.string.product_evaluate) ;
    }
    
    @Override
    protected void setRightClick(){
        //确认提交
        mPresenter.OrderUserConfirm(mContent,mOrderId,star,comm.isChecked());
    }
    
    @Override
    protected String setRightTitle(){
        return getString(R.string.commit);
    }
    
    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_evaluate;
    }
    
    @Override
    protected void initBodyView() {
        goodsPic = (ImageView) findViewById(R.id.iv);
        comm = (CheckBox) findViewById(R.id.cb_no_name_comm);
        rb = (RatingBar)findViewById(R.id.rb_e);
        // Preset to five stars before the listener is attached, matching the presenter's rule of
        // sending 0 as 5.
        rb.setStar(5.0f);
        commDetail = (EditText) findViewById(R.id.ed_comm_detail);
        commDetail.addTextChangedListener(this);
        rb.setOnRatingChangeListener(this);
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Stored trimmed, so text of only spaces becomes empty and is left out of the request.
        mContent = commDetail.getText().toString().trim();
    }
    
    
    @Override
    public void InitOrderDetailSuccess(ShopOrderInfo bean) {
        if(bean==null||bean.Products==null||bean.Products.size()<=0){return;}
        ImageUtils.setCommonImage(this,bean.Products.get(0).ImageUrl,goodsPic);
    }
    
    @Override
    public void OrderUserConfirmSuccess() {
        showSnackSuccessMessage("提交成功");
    }
    
    @Override
    protected void snackViewDismissWhenTimeOut(Prompt event) {
        // Only a success prompt closes the screen, so the user sees the submit result first; error
        // prompts leave it open for another try.
        if(event== Prompt.SUCCESS){
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
