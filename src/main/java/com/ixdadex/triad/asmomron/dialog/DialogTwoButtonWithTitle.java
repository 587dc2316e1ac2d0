/*
 * Shows a title and two buttons whose texts come from the constructor and are applied in onCreate.
 * The dialog sets no button listeners, and the public button fields are filled only when onCreate
 * runs. The caller therefore attaches its handlers after showing the dialog.
 */
package com.ixdadex.triad.asmomron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdadex.triad.asmomron.R;

public class DialogTwoButtonWithTitle extends Dialog {

    public Dialog dialog;
    public Button bt_left;
    public Button bt_right;
    public TextView tv_title_default;
    private String title;
    private String leftText;
    private String rightText;

    public DialogTwoButtonWithTitle(@NonNull Context context) {
        super(context);
    }

    public DialogTwoButtonWithTitle(Context context, int resource, String title, String leftText, String rightText) {
        super(context, resource);
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be removed before setContentView adds content, otherwise
        // requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_button_with_title);
        tv_title_default = (TextView) findViewById(R.id.tv_title_default);
        bt_left = (Button) findViewById(R.id.bt_left);
        bt_right = (Button) findViewById(R.id.bt_right);

        // All three strings must be non-null; an empty one keeps the text the layout gives that
        // view.
        if (!title.isEmpty()) {
            tv_title_default.setText(title);
        }

        if (!leftText.isEmpty()) {
            bt_left.setText(leftText);
        }

        if (!rightText.isEmpty()) {
            bt_right.setText(rightText);
        }
    }
}
