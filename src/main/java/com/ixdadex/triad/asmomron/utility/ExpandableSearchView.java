/*
 * Builds its two children in code, with no layout file: an EditText that starts hidden and a
 * search icon whose click toggles the field. The text field is public so callers attach their own
 * listeners to it.
 */
package com.ixdadex.triad.asmomron.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A search icon that opens a text field beside it. Closing it clears the text, so listeners on
 * searchEditText see the search emptied.
 */
public class ExpandableSearchView extends LinearLayout {

    public EditText searchEditText;
    private ImageView searchIcon;

    public ExpandableSearchView(Context context) {
        this(context, null);
    }

    public ExpandableSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // END gravity keeps the icon at the far end while the field is gone.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        searchEditText = new EditText(context);
        searchEditText.setHint("Search");
        searchEditText.setSingleLine(true);
        searchEditText.setVisibility(GONE);
        // Width 0 with weight 1 lets the field take all the space the icon leaves once it is
        // visible.
        addView(searchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        searchIcon.setContentDescription("Search");
        addView(searchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEditText.getVisibility() == VISIBLE) {
                    // Text is cleared before the field is hidden, so a reopened field starts
                    // empty.
                    searchEditText.setText("");
                    searchEditText.setVisibility(GONE);
                } else {
                    searchEditText.setVisibility(VISIBLE);
                    // Focus moves to the field on opening so typing goes straight into it.
                    searchEditText.requestFocus();
                }
            }
        });
    }
}
