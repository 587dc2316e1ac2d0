/*
 * Shows a product catalogue built from lists held statically on MainActivity. The view is inflated
 * once and cached in rootView. The list starts with proList, and the three category labels each
 * swap in a new ProductAdapter over proList, proBPMList or proNebulizerList, updating the heading
 * text to match. The screen shows whatever those shared lists hold when an adapter is created;
 * nothing is fetched here.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.ProductAdapter;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductFragment extends Fragment {

    /**
     * category0, category1 and category2 act as tabs. categoryy is the heading whose text each tab
     * tap replaces.
     */
    TextView category0,category1,category2,categoryy;
    String cate="";
    ArrayList<HashMap<String, String>> arrayList =new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    FloatingActionButton float_create_store;
    private String mParam1;
    private String mParam2;
    private AddFragmentCallBack mListener;
    private View rootView;
    ProductAdapter productAdapter;
    ListView listView;

    public ProductFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_product, container, false);

            listView=(ListView)rootView.findViewById(R.id.listview_store);

            categoryy=(TextView)rootView.findViewById(R.id.categoryy);
            category0=(TextView)rootView.findViewById(R.id.category0);
            category1=(TextView)rootView.findViewById(R.id.category1);
            category2=(TextView)rootView.findViewById(R.id.category2);



            ((ImageView)rootView.findViewById(R.id.bac)).setOnClickListener(new View.OnClickListener() {
                // Pops the back stack of the activity held in MainActivity.context, which must be
                // a MainActivity.
                @Override
                public void onClick(View view) {
                    ((MainActivity) MainActivity.context).getSupportFragmentManager().popBackStack();
                }
            });


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                }
            });
            // Starts on the full product list, the same list the first tab shows. The heading
            // keeps its layout text until a tab is tapped.
            productAdapter = new ProductAdapter(MainActivity.context, MainActivity.proList);
            listView.setAdapter(productAdapter);

            // Each tab builds a fresh adapter rather than changing the data of the current one.
            // Tapping the same tab twice therefore rebinds the same list.
            category0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  categoryy.setText("All Products");
                    productAdapter = new ProductAdapter(MainActivity.context, MainActivity.proList);
                    listView.setAdapter(productAdapter);
                }
            });

            category1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryy.setText("BP Monitors");
                    productAdapter = new ProductAdapter(MainActivity.context, MainActivity.proBPMList);
                    listView.setAdapter(productAdapter);
                }
            });

            category2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryy.setText("Nebulizers");
                    productAdapter = new ProductAdapter(MainActivity.context, MainActivity.proNebulizerList);
                    listView.setAdapter(productAdapter);
                }
            });
        }


        return rootView;
    }

  @Override
  public void onAttach(Context context) {
      super.onAttach(context);
      // The host must implement AddFragmentCallBack, or attaching throws a RuntimeException.
      // onDetach sets mListener back to null.
      if (context instanceof AddFragmentCallBack) {
          mListener = (AddFragmentCallBack) context;
      } else {
          throw new RuntimeException(context.toString()
                  + " must implement OnFragmentInteractionListener");
      }
  }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
