/*
 * The constructor sizes the PasswordView and wires each key to this class once; after that only
 * onClick changes state, and it keeps mPassword and the view's typed count equal. clear resets
 * both without calling the listener.
 */
package cn.net.pribedor.atyg.weight.numberKeyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.pribedor.atyg.R;

/**
 * Drives a number keyboard and a PasswordView. The keyboard view holds the keys of layout
 * number_keyboard (0-9 and delete); a ViewGroup without them gets that layout put inside it.
 * Typing fills the password boxes; the length-th digit reports the whole password, and deleting
 * from a finished password reports a cancel.
 */
public class InputViewManager implements View.OnClickListener {

    private static final int[] KEY_IDS = {R.id.kb_0, R.id.kb_1, R.id.kb_2, R.id.kb_3, R.id.kb_4,
            R.id.kb_5, R.id.kb_6, R.id.kb_7, R.id.kb_8, R.id.kb_9};

    private final PasswordView mPasswordView;
    private final int mLength;
    private final StringBuilder mPassword = new StringBuilder();
    private OnInputListener mListener;

    public interface OnInputListener {
        void onInputFinish(String password);

        void onInputCancel();
    }

    public InputViewManager(View keyboardView, PasswordView passwordView, int length) {
        mPasswordView = passwordView;
        mLength = length;
        mPasswordView.setLength(length);
        // Inflates only when no delete key is found, so a view that already holds the keys is not
        // filled twice; a plain View cannot take children.
        if (keyboardView.findViewById(R.id.kb_del) == null && keyboardView instanceof ViewGroup) {
            LayoutInflater.from(keyboardView.getContext()).inflate(R.layout.number_keyboard, (ViewGroup) keyboardView, true);
        }
        for (int i = 0; i < KEY_IDS.length; i++) {
            View key = keyboardView.findViewById(KEY_IDS[i]);
            // Key i carries the text of digit i, so KEY_IDS must stay in order from 0 to 9.
            key.setTag(String.valueOf(i));
            key.setOnClickListener(this);
        }
        keyboardView.findViewById(R.id.kb_del).setOnClickListener(this);
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    public void clear() {
        mPassword.setLength(0);
        mPasswordView.setTypedCount(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kb_del) {
            if (mPassword.length() == 0) return;
            // Read before deleting: at 6 of 6 digits, a delete leaves 5 and reports a cancel; at 3
            // digits it reports nothing.
            boolean wasFinished = mPassword.length() == mLength;
            mPassword.deleteCharAt(mPassword.length() - 1);
            mPasswordView.setTypedCount(mPassword.length());
            if (wasFinished && mListener != null) mListener.onInputCancel();
            return;
        }
        // Taps after the last digit are dropped, so finish fires only once until a delete or a
        // clear.
        if (mPassword.length() >= mLength) return;
        mPassword.append((String) v.getTag());
        mPasswordView.setTypedCount(mPassword.length());
        // Fires only on the append that reaches mLength, for example the sixth digit of six.
        if (mPassword.length() == mLength && mListener != null) {
            mListener.onInputFinish(mPassword.toString());
        }
    }
}
