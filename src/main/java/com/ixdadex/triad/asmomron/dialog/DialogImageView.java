/*
 * Shows one image in a dialog, loaded from a URL with Glide or from a resource id given as a
 * string, with an optional title bar and a choice of back button. The constructors only store the
 * settings, and onCreate applies them to the layout when the dialog is first shown or created. The
 * back buttons get no listeners here, so callers attach them to the public fields after that
 * point.
 */
package com.ixdadex.triad.asmomron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdadex.triad.asmomron.R;

public class DialogImageView extends Dialog {

    public Context context;
    public Dialog dialog;
    public TextView tv_title;
    public ImageView iv_image;
    public LinearLayout layout_title_bar;
    public ImageView backFromDialogTop;
    public FloatingActionButton backFromDialogBottomButton;
    private String title;
    private String url;
    private String imageId;
    private boolean showTitleBarOrNot;
    int backButtonPosition;

    /**
     * Leaves title, url and imageId null, and onCreate calls isEmpty on title and url, so a dialog
     * that will be shown needs one of the other constructors.
     */
    public DialogImageView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Without the extra arguments, showTitleBarOrNot stays false, which hides the title bar, and
     * backButtonPosition stays 0, which shows the top back button.
     */
    public DialogImageView(Context context, int resource, String title, String url, String imageId) {
        super(context, resource);
        this.context = context;
        this.title = title;
        this.url = url;
        this.imageId = imageId;
    }

    public DialogImageView(Context context, int resource, String title, String url, String imageId, boolean showTitleBarOrNot) {
        super(context, resource);
        this.context = context;
        this.title = title;
        this.url = url;
        this.imageId = imageId;
        this.showTitleBarOrNot = showTitleBarOrNot;
    }

    public DialogImageView(Context context, int resource, String title, String url, String imageId, boolean showTitleBarOrNot, int backButtonPosition) {
        super(context, resource);
        this.context = context;
        this.title = title;
        this.url = url;
        this.imageId = imageId;
        this.showTitleBarOrNot = showTitleBarOrNot;
        this.backButtonPosition = backButtonPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_imageview);
        tv_title = (TextView) findViewById(R.id.tv_title_for_iv);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        layout_title_bar = (LinearLayout) findViewById(R.id.layout_title_bar);

        backFromDialogTop = (ImageView) findViewById(R.id.tv_back_from_iv);
        backFromDialogBottomButton = (FloatingActionButton) findViewById(R.id.fl_back_from_iv);

        // 0 shows the back button in the title bar, 1 the floating one at the bottom
        if (backButtonPosition == 0) {
            backFromDialogBottomButton.setVisibility(View.GONE);
            backFromDialogTop.setVisibility(View.VISIBLE);
        } else if (backButtonPosition == 1) {
            backFromDialogBottomButton.setVisibility(View.VISIBLE);
            backFromDialogTop.setVisibility(View.GONE);
        }

        // An empty title keeps the layout's own text in the title view.
        if (!title.isEmpty()) {
            tv_title.setText(title);
        }
        if (!showTitleBarOrNot) {
            layout_title_bar.setVisibility(View.GONE);
        } else {
            layout_title_bar.setVisibility(View.VISIBLE);
        }
        // A non-empty url wins over imageId; otherwise imageId must be a decimal resource id,
        // since parseInt throws NumberFormatException on anything else, and with both empty the
        // ImageView keeps the layout's image.
        if(!url.isEmpty()) {
            Glide.with(context).load(url).into(iv_image);
        }else if(!imageId.isEmpty()){
            iv_image.setImageResource(Integer.parseInt(imageId));
        }
    }

}
