/*
 * Fragment showing one product: a square image banner, its name and price, an HTML description in
 * a WebView, and share and buy buttons. initData asks the presenter for the product id, and the
 * presenter then fills the screen through InitDetailSuccess and InitDescribeSuccess. Buying opens
 * a quantity popup whose confirmation calls BuyNowPreview, and a successful preview starts
 * SubmitOrderActivity. Sharing fetches the inviter user and opens a share panel whose link carries
 * that user's InviterNo. mShopProduct must be loaded before the popup or order step can run, and
 * onClick checks for it.
 */
package cn.net.pribedor.atyg.home.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.dialog.TramNumPop;
import cn.net.pribedor.atyg.home.shop.SubmitOrderActivity;
import cn.net.pribedor.atyg.utils.DensityUtil;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.weight.banner.GlideImageLoader;
import cn.net.pribedor.base.thirdmanager.share.OnShareCallbackListener;
import cn.net.pribedor.base.thirdmanager.share.Share;
import cn.net.pribedor.base.thirdmanager.share.ShareContent;
import cn.net.pribedor.base.thirdmanager.share.SharePolicy;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.base.LoanFragment;
import cn.net.pribedor.baseproject.impl.share.UmengSharePolicyImpl;
import cn.net.pribedor.baseproject.utils.ZLog;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class TramFragment extends LoanFragment<TramContract.Presenter> implements
        TramContract.View, View.OnClickListener {
    private RelativeLayout mRlBanner;
    private Banner mBanner;
    private TextView mTvGoodsName, mTvPrice;
    private WebView mWvProductDescribe;
    public SharePolicy mSharePolicy;
    /**
     * Created on first use and then reused, so its image and price come from the product loaded
     * when it was first opened.
     */
    private TramNumPop mTramNumPop;
    /**
     * Null until InitDetailSuccess receives a non-null product. The buy click checks this field
     * before opening the popup.
     */
    private ShopProduct mShopProduct;
    private User mUser;
    /**
     * Built once on the first share and reused afterwards, so its link keeps the InviterNo of the
     * user that was current at that first share.
     */
    public ShareContent mShareContent;
    WebSettings webSettings;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View v) {
        mRlBanner = (RelativeLayout) v.findViewById(R.id.rl_banner);
        // Makes the banner container square: both height and width are set to the screen width in
        // pixels.
        mRlBanner.getLayoutParams().height = mRlBanner.getLayoutParams().width = DensityUtil.getScreenWidth(getActivity());
        mBanner = (Banner) v.findViewById(R.id.banner);
        // The banner starts with no images and with autoplay off. The 3000 ms delay only matters
        // if playback is turned on.
        mBanner.setDelayTime(3000).setImageLoader(new GlideImageLoader()).isAutoPlay(false).start();
        mTvGoodsName = (TextView) v.findViewById(R.id.tv_goods_name);
        mTvPrice = (TextView) v.findViewById(R.id.tv_price_now);
        v.findViewById(R.id.tv_share).setOnClickListener(this);
        v.findViewById(R.id.tv_go_pay).setOnClickListener(this);
        mWvProductDescribe = (WebView) v.findViewById(R.id.wv_product_detail);
        mWvProductDescribe.setInitialScale(25);//为25%，最小缩放等级
        webSettings = mWvProductDescribe.getSettings();  //获得设置属性
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // The wide viewport together with overview mode lays the page out at its own width and
        // then zooms out to fit the screen. The initial scale above starts it fully zoomed out.
        webSettings.setUseWideViewPort(true); // 关键点
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);

        // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= 19) {  //适配
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // setMixedContentMode exists from API 21. ALWAYS_ALLOW lets the description load images
        // and other resources over any scheme.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWvProductDescribe.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true cancels every navigation, and nothing else is started here, so
            // tapping a link leaves the loaded description in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 不跳转页面内链接
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the load chain: TramP fetches the product id and then requests both the detail
        // and the description for it.
        mPresenter.TramId();
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.title_home);
    }

    @Override
    protected int setLeftImg() {
        return 0;
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.fragment_tram;
    }

    @Override
    protected TramContract.Presenter getPresenter() {
        return new TramP(this);
    }

    public static TramFragment newInstance() {
        LogUtils.e("HomeFragment--newInstance");
        return new TramFragment();
    }


    @Override
    public void ShowTramNumPop() {
        if (mTramNumPop == null) {
            // The popup takes this product's image and price. On confirm, the chosen quantity goes
            // to BuyNowPreview with SkuId -1, so no sku is sent.
            mTramNumPop = new TramNumPop(getActivity(), R.layout.fragment_tram, mShopProduct.ImageUrl, mShopProduct.SalePrice);
            mTramNumPop.setOkListener(new TramNumPop.OkCallBack() {
                @Override
                public void okListener(int num) {
                    mPresenter.BuyNowPreview(mShopProduct.ProductId, num, -1L);
                }
            });
        }
        mTramNumPop.showChooseWindow();
    }

    @Override
    public void InitDetailSuccess(ShopProduct bean) {
        // A null product is ignored, and any previously shown product stays on screen.
        if (bean == null) {
            return;
        }
        mShopProduct = bean;
        // Image URLs are copied in order and the banner restarts with them. When Images is null,
        // the banner keeps whatever it already showed.
        if (mShopProduct.Images != null) {
            List<String> array = new ArrayList<>();
            for (int i = 0; i < bean.Images.size(); i++) {
                array.add(bean.Images.get(i).ImageUrl);
            }
            mBanner.setImages(array).start();
        }
        mTvPrice.setText(MyViewUtils.numberFormatPriceUp(mShopProduct.SalePrice));
        mTvGoodsName.setText(bean.ProductName);
    }

    @Override
    public void InitDescribeSuccess(String str) {
        ZLog.e(str);
        // The HTML is loaded as inline data with no base URL, so only absolute resource URLs
        // inside it resolve.
        mWvProductDescribe.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
    }

    @Override
    public void InitShareContentSuccess(User user) {
        // The user is stored first because ShareMyQrCode reads mUser rather than taking it as an
        // argument.
        mUser = user;
        ShareMyQrCode();
    }
    @Override
    public void ShareMyQrCode() {
        // Without a loaded user this does nothing.
        if (mUser != null) {
            mSharePolicy = mSharePolicy == null ? new UmengSharePolicyImpl(getActivity()) : mSharePolicy;
            // The content and the callback listener are set up only on the first share. Later
            // shares just reopen the panel with the same content.
            if (mShareContent == null) {
                mShareContent = new ShareContent();
                mShareContent.setTitle("示例商城");
                mShareContent.setContent("绿色购物，绿色出行，@示例商城，创造低碳新生活，给你不一样的购物体验。");
                // The share link ends with the user's InviterNo as its inviter query value.
                mShareContent.setUrl("http://share.example/mobile/register.html?inviter=" + mUser.InviterNo);
                mShareContent.setImage("http://img.example/Image/t1/961da22ba988463f9534eced87cf0796__.jpg");
                ((UmengSharePolicyImpl) mSharePolicy).setOnShareCallbackListener(new OnShareCallbackListener() {
                    @Override
                    public void onStart(Share channel) {

                    }

                    @Override
                    public void onSuccess(Share channel) {
                        showSnackSuccessMessage(getString(R.string.share_sccuess));
                    }

                    @Override
                    public void onError(Share channel, Throwable t) {
                        showSnackErrorMessage(getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(Share channel) {
                        // A cancelled share is reported through the success-style snackbar, with
                        // the cancel text.
                        showSnackSuccessMessage(getString(R.string.share_cancel));
                    }
                });
                mSharePolicy.setShareContent(mShareContent);
            }
            mSharePolicy.showShare(getActivity());
        }
    }

    @Override
    public void OrderPreviewSuccess(int num) {
        // The extras passed on are the product id as a long under "data", the BUY_NOW_TRAM module
        // marker under "module", and the confirmed quantity under "num".
        Intent data = new Intent();
        data.putExtra("data", mShopProduct.ProductId);
        data.putExtra("module", Consts.BUY_NOW_TRAM);
        data.putExtra("num",num);
        data.setClass(getActivity(), SubmitOrderActivity.class);
        startActivity(data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_pay:
                // When the tourist check returns true, the click is dropped before any other step.
                if (mPresenter.handleTouristControl()) return;
                if (mShopProduct == null) {
                    showSnackErrorMessage("数据获取失败");
                } else {
                    ShowTramNumPop();
                }
                break;
            case R.id.tv_share:
                if (mPresenter.handleTouristControl()) return;
                // The share panel opens later, from InitShareContentSuccess, once the inviter user
                // arrives.
                mPresenter.InviterGet();
                break;
        }
    }
}
