/*
 * Dialog fragment that shows a message with two buttons and reports which one was pressed to a
 * DialogListener. The text is stored in the fragment arguments and read back in onCreateView.
 * Either button first dismisses the dialog and then calls the listener.
 */
package com.velnetor.rylib.diaplay;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetor.rylib.R;

/**
 * A message with two buttons: the left one confirms, the right one cancels; both close it.
 */
public class InputPwdErrorDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Held in a field, not in the arguments Bundle; when it is null a click only closes the
     * dialog.
     */
    private DialogListener listener;

    /**
     * Package-private, so callers go through DialogDisplay.dialogLeftAndRight.
     */
    static InputPwdErrorDialogFragment newInstance(String msg, String left, String right,
                                                   DialogListener listener) {
        InputPwdErrorDialogFragment f = new InputPwdErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("left", left);
        args.putString("right", right);
        f.setArguments(args);
        f.listener = listener;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.w_dialog_left_right, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(args.getString("msg"));
        TextView left = (TextView) view.findViewById(R.id.tv_dialog_left);
        TextView right = (TextView) view.findViewById(R.id.tv_dialog_right);
        left.setText(args.getString("left"));
        right.setText(args.getString("right"));
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // Any view other than the left button counts as cancel.
        if (v.getId() == R.id.tv_dialog_left) {
            listener.confirm();
        } else {
            listener.cancel();
        }
    }
}
