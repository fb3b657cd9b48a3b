/*
 * Every getter looks its view up again with findViewById instead of caching it, so a content view
 * holding dialog_style_common's ids must be set first; otherwise the lookup returns null. The
 * text-taking getters set the label and return the button, so the caller can attach a listener in
 * the same expression.
 */
package cn.net.pribedor.baseproject.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.net.pribedor.baseproject.R;

/**
 * A confirm dialog of a text and two buttons; its views come from dialog_style_common, which the
 * caller sets as the content view.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public TextView getContentView() {
        return (TextView) findViewById(R.id.tv_dialog_content);
    }

    public void setContentText(int resId) {
        getContentView().setText(resId);
    }

    public TextView getButtonLeft() {
        return (TextView) findViewById(R.id.tv_dialog_left);
    }

    public TextView getButtonRight() {
        return (TextView) findViewById(R.id.tv_dialog_right);
    }

    /**
     * Sets the label and returns the button for chaining.
     */
    public TextView getButtonLeft(int textId) {
        TextView button = getButtonLeft();
        button.setText(textId);
        return button;
    }

    /**
     * Same as getButtonRight, with the label given by resource id.
     */
    public TextView getButtonRight(int textId) {
        TextView button = getButtonRight();
        button.setText(textId);
        return button;
    }

    /**
     * Same, with a literal label.
     */
    public TextView getButtonRight(String text) {
        TextView button = getButtonRight();
        button.setText(text);
        return button;
    }

    public void setLeftButtonText(int textId) {
        getButtonLeft().setText(textId);
    }

    public void setRightButtonText(int textId) {
        getButtonRight().setText(textId);
    }

    /**
     * Shows a title above the text; without one the dialog has none.
     */
    public void setTitleText(int textId) {
        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        title.setText(textId);
        // The title stays hidden until this is called. Nothing here hides it again.
        title.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonOnClick(View.OnClickListener listener) {
        getButtonLeft().setOnClickListener(listener);
    }

    /**
     * Only sets the listener. Whether the dialog closes is left to the listener.
     */
    public void setRightButtonCilck(View.OnClickListener listener) {
        getButtonRight().setOnClickListener(listener);
    }
}
