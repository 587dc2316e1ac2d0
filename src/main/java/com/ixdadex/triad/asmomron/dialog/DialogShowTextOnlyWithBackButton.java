/*
 * Shows a header and a message in a dialog that closes only through its cancel button, since
 * onCreate makes it non-cancelable and the button's listener dismisses it.
 */
package com.ixdadex.triad.asmomron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixdadex.triad.asmomron.R;

public class DialogShowTextOnlyWithBackButton extends Dialog {

    public Dialog dialog;
    public Button bt_cancel;
    private TextView tv_header;
    private TextView tv_text;
    private String header;
    private String text;

    public DialogShowTextOnlyWithBackButton(@NonNull Context context) {
        super(context);
    }

    /**
     * Takes the message before the header; both must be non-null because onCreate calls isEmpty on
     * them.
     */
    public DialogShowTextOnlyWithBackButton(Context context, int resource, String text, String header) {
        super(context, resource);

        this.header = header;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_showtextonly_with_cancel_button);
        bt_cancel = (Button) findViewById(R.id.cancel);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_text = (TextView) findViewById(R.id.tv_text);
        // Turns off closing by the back key or by a touch outside, leaving the cancel button as
        // the only way out.
        setCancelable(false);

        // Empty strings keep the layout's own header or text.
        if (!header.isEmpty())
        {
            tv_header.setText(header);
        }

        if (!text.isEmpty())
        {
            tv_text.setText(text);
        }


        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

    }
}
