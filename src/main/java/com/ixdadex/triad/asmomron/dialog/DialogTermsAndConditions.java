/*
 * Shows the terms and conditions layout in a dialog and sets its title text when a non-empty title
 * is given.
 */
package com.ixdadex.triad.asmomron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdadex.triad.asmomron.R;

public class DialogTermsAndConditions extends Dialog {

    public Dialog dialog;
    TextView tv_title;
    String title;

    public DialogTermsAndConditions(@NonNull Context context) {
        super(context);
    }

    public DialogTermsAndConditions(Context context, int resource, String title) {
        super(context, resource);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_terms_and_conditions);
        tv_title = (TextView) findViewById(R.id.tv_title_for_wv);
        // title must be non-null, which only the three-argument constructor provides; an empty
        // title keeps the layout's text.
        if (!title.isEmpty()) {
            tv_title.setText(title);
        }
    }
}
