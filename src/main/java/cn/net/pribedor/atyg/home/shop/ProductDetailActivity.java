/*
 * Shows one product: an image banner, prices, sales and review counts, an HTML description in a
 * WebView, and actions for the cart, buy-now, favourite, SKU choice, parameters and sharing.
 * initData asks the presenter to load the product. onResume refreshes the cart count and favourite
 * state, but only for a logged-in user. Presenter results come back through the View callbacks,
 * which fill the views and cache the SKUs, property values and parameters, so later taps open
 * their pop-ups without another request. A MODE_ORDER_PAY event posted on EventBus closes the
 * screen.
 */
package cn.net.pribedor.atyg.home.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.MessageEvent;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.prosku.ProductProAndVal;
import cn.net.pribedor.atyg.data.bean.prosku.ProductSku;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.data.bean.shop.ShopProductExtend;
import cn.net.pribedor.atyg.dialog.ProductSkuPop;
import cn.net.pribedor.atyg.home.shop.car.ShopCarActivity;
import cn.net.pribedor.atyg.home.shop.evaluate.EvaluatesActivity;
import cn.net.pribedor.atyg.utils.DensityUtil;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.weight.banner.GlideImageLoader;
import cn.net.pribedor.atyg.weight.pop.ProductParamPop;
import cn.net.pribedor.base.thirdmanager.share.OnShareCallbackListener;
import cn.net.pribedor.base.thirdmanager.share.Share;
import cn.net.pribedor.base.thirdmanager.share.ShareContent;
import cn.net.pribedor.base.thirdmanager.share.SharePolicy;
import cn.net.pribedor.base.utils.UIUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.impl.share.UmengSharePolicyImpl;
import cn.net.pribedor.baseproject.utils.ZLog;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductDetailActivity extends LoanActivity<ProductDetailContract.Presenter>
                                   implements ProductDetailContract.View,View.OnClickListener  {

    /**
     * Product id passed to every presenter request and every intent this screen starts.
     */
    private long mProductId;
    private RelativeLayout mRlBanner;
    private WebView mWvProductDescribe;
    private Banner mBanner;
    private ProductParamPop mProductParamPop;
    private LinearLayout mLlStand;
    private LinearLayout mLlProductParams;
    private TextView mTvPrice;
    private TextView mTvSourcePrice;
    private TextView mTvGoodsName;
    private TextView mTvDescription;
    private TextView mTvPriceGone;
    private TextView mTvEvaluateNum;
    private ProductSkuPop mProductSkuPop;

    /**
     * These three lists stay null until first loaded. A null list is what makes a click handler
     * fetch the data instead of opening the pop-up.
     */
    private List<ProductSku> mProductSkus;
    private List<ProductProAndVal> mProAndVals;
    private List<ShopProductExtend> mProductExtends;

    private TextView mTvStand;
    /**
     * Current favourite state. Tapping ll_collect asks the presenter to set the opposite.
     */
    private boolean mIsCollect;
    private ImageView mIvCollect;
    /**
     * User returned by the share-content request. ShareMyQrCode does nothing while this is null.
     */
    private User mUser;
    public SharePolicy mSharePolicy;
    public ShareContent mShareContent;
    private TextView mTvCarNum;
    private int mCarSum;
    private ShopProduct mShopProduct;

    /**
     * Quantity and SKU from the last confirmed SKU pop-up; they start as 1 and no SKU. Buy-now and
     * add-to-cart send SkuId -1 while no SKU is chosen.
     */
    private int mSelectNum = 1;
    private ProductSku mSelectSku;
    WebSettings webSettings;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Any other event mode is ignored.
        if (messageEvent.mode == Consts.MODE_ORDER_PAY) {
            finish();
        }
    }


    @Override
    protected boolean useEventBus() {
        // Registers this activity with EventBus, so onMessageEvent receives posted events.
        return true;
    }

    @Override
    public void initData() {
        mPresenter.InitData(mProductId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cart count and favourite state belong to the account, so they are requested only when
        // logged in. They are requested again on every resume.
        if(mPresenter.isLogin()){
            mPresenter.doCarSumGet();
            mPresenter.doIsCollect(mProductId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_shop_car:  //跳转到购物车
                // When handleTouristControl returns true, the action is not taken.
                if(!mPresenter.handleTouristControl()){
                    startActivity(new Intent(this,ShopCarActivity.class));
                }
                break;
            case R.id.tv_go_pay:  //立即购买预览订单
                if(!mPresenter.handleTouristControl()){
                    // A product with SKUs needs a chosen SKU before buying. If none is chosen and
                    // the SKU list is not cached, the list is fetched with showPop true and
                    // buyAction 1, and ProductSkusSuccess then opens the pop-up. If the list is
                    // cached, the pop-up opens at once. The purchase then continues in the
                    // pop-up's OK listener. A product without SKUs, or with a SKU already chosen,
                    // goes straight to BuyNowPreview.
                    if(mShopProduct != null && mShopProduct.HaveSku && mSelectSku == null){
                        if(mProductSkus == null){
                            mPresenter.ProductSkus(mProductId,true,1);
                            return;
                        }
                        ShowSkuPop(1);
                    }else{
                        mPresenter.BuyNowPreview(mProductId,mSelectNum,mSelectSku != null ? mSelectSku.SkuId : -1);
                    }
                }
                break;
            case R.id.tv_add_cart: //加入购物车
                if(!mPresenter.handleTouristControl()){
                    // Same flow as buy-now, but with buyAction 0, so the pop-up's OK listener adds
                    // to the cart instead.
                    if(mShopProduct != null && mShopProduct.HaveSku && mSelectSku == null){
                        if(mProductSkus == null){
                            mPresenter.ProductSkus(mProductId,true,0);
                            return;
                        }
                        ShowSkuPop(0);
                    }else {
                        mPresenter.doAddCar(mProductId,mSelectNum,mSelectSku != null ? mSelectSku.SkuId : -1);
                    }
                }
                break;
            case R.id.ll_choose_standard:
                // buyAction -1 only records the choice; no purchase or cart request follows.
                // Unlike the other actions, this one has no tourist check.
                if(mProductSkus == null){
                    mPresenter.ProductSkus(mProductId,true,-1);
                    return;
                }
                ShowSkuPop(-1);
                break;
            case R.id.ll_collect:
                if(!mPresenter.handleTouristControl()){
                    // Asks for the opposite of the current state. mIsCollect changes only when
                    // InitDoCollectSuccess reports the result.
                    mPresenter.doCollect(mProductId,!mIsCollect);
                }
                break;
            case R.id.ll_product_evaluate:
                Intent intent = new Intent(this,EvaluatesActivity.class);
                intent.putExtra("data",mProductId);
                startActivity(intent);
                break;
            case R.id.ll_product_params:
                // Parameters are fetched on the first tap with showPop true. InitParamsSuccess
                // then opens the pop-up, or hides this row if the list is empty.
                if(mProductExtends == null){
                    mPresenter.doProductParams(mProductId,true);
                    return;
                }
                ShowParamPop();
                break;
        }
    }

    @Override
    protected void setRightClick() {
        // Sharing needs a user: the presenter loads it, and InitShareContentSuccess then calls
        // ShareMyQrCode.
        if(!mPresenter.handleTouristControl())
            mPresenter.getShareContent();
    }

    @Override
    protected String setCenterTitle() {
        // The only assignment of mProductId. It is -1 when the intent has no long extra "data".
        mProductId = getIntent().getLongExtra("data", -1);
        return getString(R.string.product_detail);
    }

    @Override
    protected ProductDetailContract.Presenter getPresenter() {
        return new ProductDetailP(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initBodyView() {

        mRlBanner = (RelativeLayout) findViewById(R.id.rl_banner);
        // Makes the banner square by setting both height and width to DensityUtil.getScreenWidth.
        mRlBanner.getLayoutParams().height = mRlBanner.getLayoutParams().width = DensityUtil.getScreenWidth(this);
        mBanner = (Banner) findViewById(R.id.banner);
        //设置图片加载器
        mBanner.setDelayTime(3000)
                .setImageLoader(new GlideImageLoader())
                .isAutoPlay(false);

        mWvProductDescribe = (WebView) findViewById(R.id.wv_product_detail);
        mWvProductDescribe.setInitialScale(25); //初始缩放为25%

        webSettings = mWvProductDescribe.getSettings();
        //支持使用JavaScript脚本运行在WebView里面
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        //自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //设置WebView自动加载DOM存储API
        webSettings.setDomStorageEnabled(true);
        //设置有网络，自动加载图片
        webSettings.setBlockNetworkImage(false);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        // LayoutAlgorithm.TEXT_AUTOSIZING exists only from API 19, so older devices use NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        //支持https和http同时存在
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //拦截网页的所有跳转
        mWvProductDescribe.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) { //网页加载
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) { //当网页加载完成时
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) { //当网页开始加载
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //在跳转的时候回调此方法,不加载网址
                // Returning true keeps the WebView on the description when a link inside it is
                // followed.
                return true;
            }
        });
        mLlStand = (LinearLayout) findViewById(R.id.ll_choose_standard);
        mLlProductParams = (LinearLayout) findViewById(R.id.ll_product_params);

        mTvPrice = (TextView) findViewById(R.id.tv_price_now);
        mTvSourcePrice = (TextView) findViewById(R.id.tv_detail_source_price);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mTvPriceGone = (TextView) findViewById(R.id.tv_price_gone);
        mTvEvaluateNum = (TextView) findViewById(R.id.tv_evaluate_num);
        mTvStand = (TextView) findViewById(R.id.tv_standard);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mTvCarNum = (TextView) findViewById(R.id.tv_shop_cart_count);

        findViewById(R.id.rl_shop_car).setOnClickListener(this);
        findViewById(R.id.tv_add_cart).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.tv_go_pay).setOnClickListener(this);
        findViewById(R.id.ll_choose_standard).setOnClickListener(this);
        findViewById(R.id.ll_product_params).setOnClickListener(this);
        findViewById(R.id.ll_product_evaluate).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmengSharePolicyImpl.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity, and the description's WebView.
        UmengSharePolicyImpl.onDestroy(this);
        mWvProductDescribe.destroy();
    }

    @Override
    public void ShareMyQrCode() {
        // The user's InviterNo is needed to build the share link.
        if(mUser == null)
            return;
        // The share policy and content are built once and reused. The callback listener is
        // attached only when the content is first created.
        mSharePolicy = mSharePolicy == null ? new UmengSharePolicyImpl(this) : mSharePolicy;
        if(mShareContent == null)
        {
            mShareContent = new ShareContent();
            mShareContent.setTitle("艾特云生态");
            mShareContent.setContent("绿色购物，绿色出行，@艾特云生态，创造低碳新生活，给你不一样的购物体验。");
            mShareContent.setUrl("http://app.example/mobile/register.html?inviter=" + mUser.InviterNo);
            mShareContent.setImage("http://img.app.example/Image/t1/961da22ba988463f9534eced87cf0796__.jpg");
            ((UmengSharePolicyImpl)mSharePolicy).setOnShareCallbackListener(new OnShareCallbackListener() {
                @Override
                public void onSuccess(Share share) {
                    showSnackSuccessMessage(getString(R.string.share_sccuess));
                }

                @Override
                public void onStart(Share share) {

                }

                @Override
                public void onError(Share share, Throwable error) {
                    showSnackErrorMessage(getString(R.string.share_fail));
                }

                @Override
                public void onCancel(Share share) {
                    showSnackSuccessMessage(getString(R.string.share_cancel));
                }
            });
            mSharePolicy.setShareContent(mShareContent);
        }
        mSharePolicy.showShare(this);
    }

    @Override
    public void ShowSkuPop(int buyAction) {
        // A new pop-up is built on every call from the cached SKU and property lists and the
        // current product. buyAction is passed in, and the OK callback returns it.
        mProductSkuPop = new ProductSkuPop(this,R.layout.activity_product_detail,mProductSkus,mProAndVals,mShopProduct,buyAction);

        mProductSkuPop.setOkListener(new ProductSkuPop.OkCallBack() {
            @Override
            public void okListener(ProductSku chooseProductSku, int chooseCount, int buyAction) {
                mSelectNum = chooseCount;
                mSelectSku = chooseProductSku;
                // Fills stand_choice with the chosen SKU's ProName (empty when there is none) and
                // the count.
                mTvStand.setText(String.format(getString(R.string.stand_choice),mSelectSku == null ? "" : mSelectSku.ProName,chooseCount + ""));
                // -1 means the pop-up was opened from the specification row, so only the choice is
                // stored. 1 previews a buy-now order, and any other value adds to the cart.
                if(buyAction != -1){
                    if(buyAction == 1){
                        mPresenter.BuyNowPreview(mProductId,mSelectNum,mSelectSku != null ? mSelectSku.SkuId : -1);
                    }else {
                        mPresenter.doAddCar(mProductId,mSelectNum,mSelectSku != null ? mSelectSku.SkuId : -1);
                    }

                }
            }
        });
        mProductSkuPop.showChooseWindow();
    }

    @Override
    public void ShowParamPop() {
        // Created on the first show with the list cached at that moment, and reused after that.
        if(mProductParamPop == null)
        {
            mProductParamPop = new ProductParamPop(this,R.layout.activity_product_detail, mProductExtends);
        }
        mProductParamPop.showChooseWindow();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void InitDetailSuccess(ShopProduct shopProduct) {
        mShopProduct = shopProduct;
        // The banner is filled only when the product has an image list, and the image URLs keep
        // their order.
        if(mShopProduct.Images != null)
        {
            List<String> images = new ArrayList<>();
            for(int i=0;i < shopProduct.Images.size(); i++)
                images.add(shopProduct.Images.get(i).ImageUrl);
            mBanner.setImages(images).start();
        }
        // Both prices go through MyViewUtils.numberFormatPrice. The source price is then passed to
        // UIUtils.setCenterDivider.
        mTvPrice.setText(MyViewUtils.numberFormatPrice(mShopProduct.SalePrice));
        mTvSourcePrice.setText(MyViewUtils.numberFormatPrice(mShopProduct.SourcePrice));
        UIUtils.setCenterDivider(mTvSourcePrice);
        mTvPriceGone.setText(String.format(getString(R.string.saled_number),"" + mShopProduct.SaleQty));
        mTvDescription.setText(mShopProduct.ProductBrief);
        mTvGoodsName.setText(mShopProduct.ProductName);
        // Review count is filled into the brace_str format.
        mTvEvaluateNum.setText(String.format(getString(R.string.brace_str),"" + mShopProduct.JudgeCount));
    }

    @Override
    public void InitDescribeSuccess(String describe) {
        // A null or empty description leaves the WebView untouched, so it is shown only when there
        // is HTML.
        if(TextUtils.isEmpty(describe))
            return;
        showView(mWvProductDescribe);
        ZLog.e(describe);
        // Loaded with no base URL, as text/html in UTF-8.
        mWvProductDescribe.loadDataWithBaseURL(null, describe, "text/html", "utf-8", null);
    }

    @Override
    public void InitShareContentSuccess(User user) {
        // A null user is ignored, so the share sheet opens only after a user is returned.
        if(user != null){
            mUser = user;
            ShareMyQrCode();
        }
    }

    @Override
    public void OrderPreviewSuccess(long[] flowIds) {
        // The order screen gets the product id in "data" and the quantity in "num", the same keys
        // that are read back on the order side of this flow.
        Intent intent = new Intent();
        intent.putExtra("data", mProductId);
        // "sku" is added only when a SKU was chosen. "module" 120 marks a purchase that started
        // from product detail.
        if(mSelectSku != null)
            intent.putExtra("sku", mSelectSku.SkuId);
        intent.putExtra("num", mSelectNum);
        //来自商品详情购买
        intent.putExtra("module", Consts.BUY_NOW);
        intent.setClass(this, SubmitOrderActivity.class);
        startActivity(intent);
    }

    @Override
    public void InitDoCollectSuccess(boolean isCollect) {
        mIsCollect = isCollect;
        // The collect icon's selected state follows the state the presenter reports.
        mIvCollect.setSelected(mIsCollect);
    }

    @Override
    public void ProductSkusSuccess(List<ProductSku> productSkuList,List<ProductProAndVal> proAndValList,boolean showPop,int buyAction) {
        // Both lists are cached even when no pop-up is shown, so the next tap opens the pop-up
        // directly.
        mProductSkus = productSkuList;
        mProAndVals = proAndValList;
        if(showPop)
            ShowSkuPop(buyAction);
    }

    @Override
    public void setCarNum(int sum) {
        mCarSum = sum;
        // For example, 0 hides the badge, 42 shows "42", and 150 shows "99+".
        if(mCarSum > 0){
            showView(mTvCarNum);
            if(mCarSum > 99)
                mTvCarNum.setText("99+");
            else
                mTvCarNum.setText(mCarSum + "");
        }else {
            hideView(mTvCarNum);
        }
    }

    @Override
    public void InitAddCarSuccess(int sum) {
        // Adding to the cart reports the new total, which is shown with the same badge rules.
        setCarNum(sum);
    }

    @Override
    public void InitParamsSuccess(List<ShopProductExtend> shopProductExtendList,boolean showPop) {
        // A null or empty list hides the parameter row and leaves mProductExtends as it was.
        if(shopProductExtendList == null || shopProductExtendList.size() == 0){
            hideView(mLlProductParams);
        }else {
            mProductExtends = shopProductExtendList;
            if(showPop)
                ShowParamPop();
        }
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected int setRightImg() {
        return R.mipmap.meigou_share_icon;
    }
}
