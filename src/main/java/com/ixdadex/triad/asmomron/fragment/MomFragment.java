/*
 * Shows one store's MOM screen. It takes the store id, store name and transaction id from its
 * arguments and puts the store name in the title. The add icon opens or closes a container that
 * holds one inflated row per ISD entry. The proceed button passes the same three values, plus the
 * shared PJPmodel, on to StoreVisitFragment.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.MomAdapter;
import com.ixdadex.triad.asmomron.model.PJPmodel;

public class MomFragment extends Fragment {

    /**
     * The field is static, so every instance shares it. Its value is sent on as argument "s1" when
     * the user proceeds.
     */
    static PJPmodel pjPmodel;
    PJPmodel.Beat_mom[] moms;
    private String storeId;
    private String storeName;
    private String transactionId;
    private MomAdapter adapter;
    private View view;
    TextView emptyView;
    ListView listView;
    LinearLayout containerLay;

    /**
     * While this is null, addingisd() adds no rows and the container stays empty.
     */
    PJPmodel.Beat_isd_list[]  beat_isd_lists;

    public MomFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keys "s2", "s3" and "s4" hold the store id, name and transaction id. Without arguments
        // all three stay null, and the title then shows no text.
        if (getArguments() != null) {

            storeId = getArguments().getString("s2");
            storeName = getArguments().getString("s3");
            transactionId = getArguments().getString("s4");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is cached, so inflation, listener setup and the ISD rows happen only once per
        // instance. Without this guard, a second call would add a duplicate set of rows to
        // containerLay.
        if(view==null){
        view = inflater.inflate(R.layout.fragment_mom, container, false);
            listView = (ListView) view.findViewById(R.id.listview);
            containerLay = (LinearLayout) view.findViewById(R.id.container);

            emptyView = (TextView) view.findViewById(R.id.emptyView);
            ((TextView) view.findViewById(R.id.title)).setText(storeName);
            final ImageView add_image = (ImageView) view.findViewById(R.id.add_image);
            add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap flips the container between VISIBLE and GONE and swaps the icon to
                    // match: an add icon while it is hidden, a remove icon while it is shown.
                    if (containerLay.getVisibility()==View.VISIBLE){
                        containerLay.setVisibility(View.GONE);
                        add_image.setImageDrawable(ResourcesCompat.getDrawable(getResources() ,R.drawable.add_item, null));
                    } else {
                        add_image.setImageDrawable(ResourcesCompat.getDrawable(getResources() ,R.drawable.ic_remove_circle_black, null));
                        containerLay.setVisibility(View.VISIBLE);

                    }

                }
            });
            view.findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same "s2" to "s4" keys this fragment reads are reused, so StoreVisitFragment
                // gets the store context unchanged.
                StoreVisitFragment storeVisitFragment = new StoreVisitFragment();
                Bundle args = new Bundle();
                args.putSerializable("s1", pjPmodel);
                args.putString("s2", storeId);
                args.putString("s3", storeName);
                args.putString("s4",transactionId);
                storeVisitFragment.setArguments(args);
                ((MainActivity) (MainActivity.context)).replaceFragment(storeVisitFragment, true, "Last MOM", "Last MOM");
            }
        });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                }
            });

        addingisd();
        }

        return view;
    }

    /**
     * Adds one row per ISD entry, in array order.
     */
    private void addingisd(){
        if (beat_isd_lists != null) {
            for (PJPmodel.Beat_isd_list isd : beat_isd_lists) {
                addingisd(isd);
            }
        }
    }

    private void addingisd(PJPmodel.Beat_isd_list isd) {
       // Each row is a fresh kre_list_item layout built with the activity's inflater and no
       // parent. It is appended to the end of containerLay.
       final LinearLayout v = (LinearLayout) ((AppCompatActivity) (MainActivity.context)).getLayoutInflater()
                .inflate(R.layout.kre_list_item,null);

        TextView tvId=(TextView)  v.findViewById(R.id.isdId);
        TextView isdname=(TextView)  v.findViewById(R.id.isdname);


        tvId.setText(isd.getisd_code());
        // The name line shows the name followed by the code, so a name "Ravi" with code "K12"
        // shows as "Ravi K12".
        isdname.setText(isd.getisd_name() + " " + isd.getisd_code());

        containerLay.addView(v);
    }
}
