/*
 * Every dialog starts in buildDialog, which sets the shared layout and the window width. The
 * public factories then set the text. The confirm and input variants also pass through
 * cancelAndOk, which labels both buttons and makes the left one dismiss. The input dialog also
 * places an EditText in the layout next to the text view. Nothing is shown here; the caller calls
 * show after setting its listeners.
 */
package cn.net.pribedor.atyg.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.net.pribedor.baseproject.R;
import cn.net.pribedor.baseproject.weight.CommonDialog;

/**
 * Builds the app's confirm dialogs on dialog_style_common, 70% of the screen wide. Callers set the
 * button listeners and show them.
 */
public class DialogUtils {

    public static CommonDialog getCommonDialog(Context context, String content) {
        CommonDialog dialog = buildDialog(context);
        // The String overload writes the text on the content view directly, while the int overload
        // below passes a resource id to setContentText.
        dialog.getContentView().setText(content);
        return dialog;
    }

    public static CommonDialog getCommonDialog(Context context, int content) {
        CommonDialog dialog = buildDialog(context);
        dialog.setContentText(content);
        return dialog;
    }

    /**
     * The left button dismisses, as does Back; the caller sets the right button's listener.
     */
    public static CommonDialog getCommonDialogTwiceConfirm(Context context, String content, boolean cancelable) {
        final CommonDialog dialog = cancelAndOk(getCommonDialog(context, content));
        // Back is consumed here and dismisses the dialog whatever cancelable is, because a
        // listener returning true stops the dialog's own Back handling; other keys return false
        // and go on as usual.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    d.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * The text of hintRes above an input field; the right button hands the trimmed input to
     * listen (it does not dismiss), the left button dismisses.
     */
    public static CommonDialog getInputDialog(Context context, int hintRes, boolean cancelable, final DialogListen listen) {
        final CommonDialog dialog = buildDialog(context);
        // The hint resource is used twice: as the dialog's message and as the field's hint while
        // it is empty.
        dialog.setContentText(hintRes);
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(hintRes);
        // 16 dp margins left, right and below (32 px at density 2), with none on top so the field
        // sits right under the message.
        int margin = DensityUtil.dip2px(context, 16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, 0, margin, margin);
        // The field goes into the text view's own parent at the index just after it, so it appears
        // directly below the message; this needs the layout's content view to sit inside a
        // ViewGroup.
        ViewGroup parent = (ViewGroup) dialog.getContentView().getParent();
        parent.addView(input, parent.indexOfChild(dialog.getContentView()) + 1, lp);
        cancelAndOk(dialog);
        dialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank entry arrives as an empty string, and the dialog stays open, so listen
                // must dismiss it once the input is accepted.
                listen.rightButtonClick(input.getText().toString().trim());
            }
        });
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Buttons cancel, which dismisses, and ok, which the caller sets.
     */
    private static CommonDialog cancelAndOk(final CommonDialog dialog) {
        dialog.getButtonLeft(R.string.cancel);
        dialog.getButtonRight(R.string.ok);
        dialog.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Returns the same dialog it was given, so the call can wrap a factory's result, as
        // getCommonDialogTwiceConfirm does.
        return dialog;
    }

    private static CommonDialog buildDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_style_common);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window is 70% of the screen width, e.g. 756 px on a 1080 px wide screen; the height
        // is left as the window has it.
        lp.width = (int) (DensityUtil.getScreenWidth(context) * 0.7);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * Receives the trimmed text when the input dialog's right button is clicked.
     */
    public interface DialogListen {
        void rightButtonClick(String input);
    }
}
