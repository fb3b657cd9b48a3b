/*
 * Helpers for showing and entering money amounts. The formatters use DecimalFormat to cut or round
 * up to whole numbers or two decimals, some adding a "¥" prefix or "元" suffix. There is a popup
 * placement helper for API 24. Two EditText guards are included: limitEditMoneyRule rewrites text
 * after it changes, and inputLimit installs an InputFilter that rejects keystrokes before they
 * land.
 */
package cn.net.pribedor.atyg.utils;

import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义View工具集合
 */
public class MyViewUtils {

    /**
     * 数字取整，舍去小数
     *
     * @param num 数字
     * @return 数字
     */
    public static String numberFormatWithZero(double num) {
        // DOWN drops the fraction toward zero, e.g. 3.5 gives "3" and -3.5 gives "-3".
        DecimalFormat df = new DecimalFormat("0");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(num);
    }

    /**
     * 数字保留两位小数，舍去
     *
     * @param num 数字
     * @return 数字
     */
    public static String numberFormatWithTwo(double num) {
        // Always two decimals, cut off: 2.375 gives "2.37" and 2 gives "2.00".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(num);
    }

    /**
     * 数字保留两位小数，进位
     *
     * @param num 数字
     * @return 数字
     */
    public static String numberFormatWithTwoUP(double num) {
        // UP moves away from zero for any remainder: 2.375 gives "2.38".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.UP);
        return df.format(num);
    }

    /**
     * "¥"+保留小数点后两位,舍去
     */
    public static String numberFormatPrice(double num) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        // Same cut-off as numberFormatWithTwo, with "¥" in front, e.g. "¥2.37".
        return "¥" + df.format(num);
    }

    /**
     * "¥"+保留小数点后两位,进位
     */
    public static String numberFormatPriceUp(double num) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.UP);
        // Rounded up as in numberFormatWithTwoUP, e.g. 2.375 gives "¥2.38".
        return "¥" + df.format(num);
    }


    /**
     * 保留小数点后两位，舍去+元
     **/
    public static String numberFormatPriceYuan(double num) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        // Cut to two decimals with "元" appended, e.g. 2.375 gives "2.37元".
        return df.format(num) + "元";
    }


    /**
     * 针对于PopupWindow的show方法在sdk版本7.0下异常的处理
     *
     * @param popupWindow 弹出框
     * @param anchor      依附的View
     */

    public static void setPopInSDK7(PopupWindow popupWindow, View anchor) {
        // Only on API 24 is the popup placed by hand at the left-bottom corner of the anchor's
        // visible rect on screen; every other version uses the normal drop-down placement.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, rect.left, rect.bottom);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * 编辑框限制小数位数
     *
     * @param s        正在修改的text
     * @param etPrice  etPrice
     * @param accuracy 精确度
     */
    @SuppressWarnings("JavaDoc")
    public static void limitEditMoneyRule(CharSequence s, EditText etPrice, int accuracy) {
        // Checks run in order on the local s, so each later check sees the text as already
        // rewritten. Example with accuracy 2 and "12.345": length 6 minus 1 minus point index 2 is
        // 3, which is more than 2, so the text becomes subSequence(0, 5), "12.34".
        if (s.toString().contains(".")) {
            //小数点后的位数大于精确度时，截掉多余的位数
            if (s.length() - 1 - s.toString().indexOf(".") > accuracy) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + accuracy + 1);
                etPrice.setText(s);
                etPrice.setSelection(s.length());
            }
        }
        //只输入了小数点时，前面补0
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            etPrice.setText(s);
            etPrice.setSelection(2);
        }
        //如果第一个数字为0，第二个不为点，就不允许输入
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                etPrice.setText(s.subSequence(0, 1));
                etPrice.setSelection(1);
            }
        }
    }


    /**
     * editText 金额限制的过滤方法
     */
    public static void inputLimit(final EditText editText,
                                  final double maxVALUE,
                                  final int pointerLength) {
        // setFilters replaces any filters already on the field with this single one.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            /* 正则表达式,[0-9]*\.?[0-9]*: 表示任意多个0~9的字符，至多一个小数点*/
            Pattern mPattern = Pattern.compile("[0-9]*\\.?[0-9]*");
            private double MAX_VALUE = maxVALUE;
            private int POINTER_LENGTH = pointerLength;
            private final String POINTER = ".";
            private final String ZERO = "0";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String sourceText = source.toString();
                String destText = dest.toString();

                //验证获取dest输入框中的内容
                if (TextUtils.isEmpty(sourceText)) {
                    return "";
                }
                Matcher matcher = mPattern.matcher(source);
                //已经输入小数点的情况下，只能输入数字
                if (destText.contains(POINTER)) {
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        // A second point is refused once the field already has one.
                        if (sourceText.contains(POINTER)) {
                            return "";
                        }
                        //验证小数点精度，保证小数点后的位数不超过POINTER_LENGTH
                        int index = destText.indexOf(POINTER);
                        int length = destText.length();
                        // Limits digits after the point only when inserting after it. With
                        // POINTER_LENGTH 2 and dest "1.23", 4 minus 1 is 3, which is more than 2,
                        // so a digit typed at the end is refused; typing before the point is still
                        // allowed.
                        if ((length - index) > POINTER_LENGTH
                                && index < dstart) {
                            return "";
                        }
                    }
                } else {
                    //没有输入小数点的情况下，只能输入小数点和数字
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        // A point cannot be the first character of an empty field.
                        if (POINTER.equals(sourceText)
                                && TextUtils.isEmpty(destText)) {
                            return "";
                        }
                        // Reads the live field text: when it starts with "0", only a point may be
                        // added, so "0" followed by "5" is refused.
                        if (editText.getText().toString().startsWith(ZERO)
                                && !sourceText.equals(POINTER)) {
                            return "";
                        }
                    }
                }
                //验证输入金额的大小
                double sumText = Double.parseDouble(destText + sourceText);
                if (sumText > MAX_VALUE) {
                    // Returning the replaced range keeps the old text; for a plain insert dstart
                    // equals dend, so nothing is added.
                    return dest.subSequence(dstart, dend);
                }
                return sourceText;
            }
        }});

    }

}
