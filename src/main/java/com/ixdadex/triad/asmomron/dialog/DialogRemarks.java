/*
 * Presents a remarks field, two buttons whose labels come from the constructor, and a loader
 * layout with a progress view. onCreate only binds these views and labels, and the public fields
 * stay null until it runs. The caller therefore reads the text and wires the buttons and loader
 * after the dialog is shown.
 */
package com.ixdadex.triad.asmomron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.ixdadex.triad.asmomron.R;

public class DialogRemarks extends Dialog {

    public Dialog dialog;
    public Button bt_left;
    public Button bt_right;
    public EditText et_remarks;
    public FrameLayout loaderLayout;
    public CircularProgressView loader;
    private String leftText;
    private String rightText;

    /**
     * Leaves both labels null, and onCreate calls isEmpty on them, so a dialog that will be shown
     * needs the four-argument constructor.
     */
    public DialogRemarks(@NonNull Context context) {
        super(context);
    }

    public DialogRemarks(Context context, int resource, String leftText, String rightText) {
        super(context, resource);
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_remarks);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        bt_left = (Button) findViewById(R.id.bt_left);
        bt_right = (Button) findViewById(R.id.bt_right);


        loaderLayout = (FrameLayout) findViewById(R.id.loader_layout);
        loader = (CircularProgressView) findViewById(R.id.progress_view);

        // An empty label keeps the button's text from the layout.
        if (!leftText.isEmpty()) {
            bt_left.setText(leftText);
        }

        if (!rightText.isEmpty()) {
            bt_right.setText(rightText);
        }

    }
}
