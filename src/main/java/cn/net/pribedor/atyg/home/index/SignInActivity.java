/*
 * Shows the user's sign-in calendar for one month and lets them sign in today when the launching
 * screen says they have not. initBodyView sets up the views and a calendar decor that draws a
 * scaled icon on each decorated day, then asks the presenter for the current month's records.
 * UserSignsSuccess turns those records into day keys for DPCManager and redraws the calendar. The
 * arrow buttons step mShownMonth and reuse the calendar's own month-change listener, so both paths
 * reload the same way. The screen closes after a successful sign-in once its success snackbar
 * times out.
 */
package cn.net.pribedor.atyg.home.index;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.Sign;
import cn.net.pribedor.baseproject.base.LoanActivity;

import com.test.sign_calender.DPCManager;
import com.test.sign_calender.DPDecor;
import com.test.sign_calender.MonthView;
import com.trycatch.mysnackbar.Prompt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignInActivity extends LoanActivity<SignInContract.Presenter> implements View.OnClickListener,SignInContract.View{

    private TextView mTvSign;
    /**
     * Taken from the "data" intent extra. A missing extra counts as already signed, so the button
     * then gets no click handler.
     */
    private boolean mIsSign;
    private TextView mTvDate;
    private TextView mTvContinuousDay;
    private MonthView mMvSign;
    /**
     * Reused list of "year-month-day" keys for the days shown as signed; it is refilled on every
     * month load.
     */
    private List<String> mSignedDays;
    /**
     * Built lazily on the first decor draw and reused for every decorated cell after that.
     */
    private Bitmap mBitmap;
    private Matrix mMatrix;
    private List<Sign> mSigns;
    private String mSignTotalNum;
    // The shown month as year * 12 + month - 1, and the listener that loads a month.
    private int mShownMonth;
    private MonthView.OnDateChangeListener mDateChange;

    @Override
    protected boolean setUseSatusbar() {
        return false;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    protected int getBodyLayoutId() {
        mIsSign = getIntent().getBooleanExtra("data",true);
        return R.layout.activity_sign_in;
    }

    @Override
    protected SignInContract.Presenter getPresenter() {
        return new SignInP(this);
    }

    @Override
    protected void initBodyView() {
        mTvSign = (TextView) findViewById(R.id.tv_sign_in);
        // When already signed, the text is fixed and no listener is attached, so tv_sign_in can
        // never reach SignIn.
        if (mIsSign){
            mTvSign.setText("已签到");
        }else {
            mTvSign.setText(R.string.today_sign);
            mTvSign.setOnClickListener(this);
        }

        mTvDate = (TextView) findViewById(R.id.tv_sign_date);
        mTvContinuousDay = (TextView) findViewById(R.id.tv_sign_continuous_day);
        findViewById(R.id.tv_date_left).setOnClickListener(this);
        findViewById(R.id.tv_date_right).setOnClickListener(this);
        findViewById(R.id.iv_sign_in_close).setOnClickListener(this);
        mMvSign = (MonthView) findViewById(R.id.mv_sign);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the label, the MonthView and
        // the query string.
        int month = calendar.get(Calendar.MONTH)+1;
        mTvDate.setText(String.format(getString(R.string.sign_date),year+"",month+""));
        // Month 1 gives year*12 and month 12 gives year*12+11, so dividing by 12 recovers the year
        // and the remainder plus 1 recovers the month.
        mShownMonth = year * 12 + month - 1;
        mMvSign.setFestivalDisplay(false);
        mMvSign.setDate(year,month);
        mMvSign.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(Color.RED);

                // The icon is decoded and scaled to 80% once; after that every decorated day draws
                // the cached copy.
                if (mBitmap == null){
                    paint.setAntiAlias(true);
                    mBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.check_in_icon);//获取图片
                    mMatrix = new Matrix();
                    mMatrix.postScale(0.8f, 0.8f);//将图片缩小点
                    mBitmap = Bitmap.createBitmap(mBitmap,0,0,mBitmap.getWidth(),mBitmap.getHeight(),mMatrix,true);

                }
                //对应居中显示，这里应为drawBitmap（）第二三个参数为图片对应坐标，所以应是图片中心与图层中心重叠
                canvas.drawBitmap(mBitmap,rect.centerX()-mBitmap.getWidth()/2f,rect.centerY()-mBitmap.getHeight()/2f, paint);

            }
        });

        // The listener is kept in mDateChange so the arrow clicks can call onAllChange directly.
        mMvSign.setOnDateChangeListener(mDateChange = new MonthView.OnDateChangeListener() {
            @Override
            public void onYearChange(int year) {

            }

            @Override
            public void onMonthChange(int oldMonth) {

            }

            @Override
            public void onAllChange(int year, int month) {
                // Keeping mShownMonth in sync means the next arrow click steps from the month now
                // on screen, whether it was reached by swipe or by arrow.
                mShownMonth = year * 12 + month - 1;
                mTvDate.setText(String.format(getString(R.string.sign_date),year+"",month+""));
                String monthStr = "";
                // The month is zero-padded so the query is the year followed by two digits: month
                // 3 becomes "03" and month 11 stays "11".
                if (month < 10){
                    monthStr = "0"+month;
                }else {
                    monthStr = month+"";
                }
                mPresenter.UserSigns(year+""+monthStr);
            }
        });
        // Same padding as in onAllChange, used for the first load of the current month.
        String monthStr = "";
        if (month < 10){
            monthStr = "0"+month;
        }else {
            monthStr = month+"";
        }
        mPresenter.UserSigns(year+""+monthStr);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_sign_in_close:
                finish();
                break;
            case R.id.tv_sign_in:
                mPresenter.SignIn();
                break;
            case R.id.tv_date_left:
            case R.id.tv_date_right:
                // The arrows turn the calendar as a swipe does, and onAllChange loads that month.
                int shown = mShownMonth + (v.getId() == R.id.tv_date_left ? -1 : 1);
                // For example, shown = 24 (year 2, month 1) with the left arrow gives 23, so 23/12
                // = 1 and 23%12+1 = 12, which is month 12 of year 1. Going right from 35 gives 36,
                // which is month 1 of year 3.
                mMvSign.setDate(shown / 12, shown % 12 + 1);
                mDateChange.onAllChange(shown / 12, shown % 12 + 1);
                break;
        }
    }

    @Override
    public void UserSignsSuccess(List<Sign> signs,String totalNum) {
        String dayKey = "";
        // The list is created on the first result and cleared on later ones, so keys from a
        // previously viewed month do not carry over.
        if (mSignedDays == null){
            mSignedDays = new ArrayList<>();
        }else {
            mSignedDays.clear();
        }
        // With null records, the decor set is not replaced and the calendar is not redrawn; the
        // total is still shown.
        if (signs != null){
            for (Sign sign : signs) {
                // Keys are built without zero padding, as year-month-day from the Sign fields.
                dayKey = sign.Year +"-" + sign.Month+"-"+ sign.Day;

                mSignedDays.add(dayKey);
            }
            DPCManager.getInstance().setDecorBG(mSignedDays);
            // invalidate makes the MonthView redraw with the new decor set.
            mMvSign.invalidate();
        }
        mTvContinuousDay.setText(totalNum);
    }

    @Override
    public void SignInSuccess(int continuousDay) {
        // continuousDay is the Data value from the sign-in response.
        showSnackSuccessMessage("已连续签到"+continuousDay+"天");
    }

    @Override
    protected void snackViewDismissWhenTimeOut(Prompt prompt) {
        // Only the success prompt closes the screen, so after an error the user stays and can
        // retry.
        if (prompt == Prompt.SUCCESS){
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
