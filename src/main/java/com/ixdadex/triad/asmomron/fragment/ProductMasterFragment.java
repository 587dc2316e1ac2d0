/*
 * Builds a product master screen with two lists. At the top is a horizontal RecyclerView whose
 * adapter gets a Header titled "All" and categoryList. Below it is a ListView of generated rows
 * shown through ProductMasterAdapter. Everything is built once in onCreateView and cached in
 * rootView, and no data is loaded from outside.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.ixdadex.triad.asmomron.adapter.ProductMasterAdapter;
import com.ixdadex.triad.asmomron.adapter.ProdutListHorizontalAdapter;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.model.Header;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductMasterFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ListView listView;
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    ArrayList<HashMap<String, String>> categoryList = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    private AddFragmentCallBack mListener;
    private View rootView;
    ProductMasterAdapter productMasterAdapter;
    RecyclerView recyclerView;
    ProdutListHorizontalAdapter produtListHorizontalAdapter;
    public ProductMasterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads param1 and param2 only when arguments were set. Otherwise both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_product_master, container, false);

            listView=(ListView)rootView.findViewById(R.id.product_listview);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.mrecyclerView);

            Header header=getHeader("All");
            produtListHorizontalAdapter = new ProdutListHorizontalAdapter(header,categoryList);
            // The LinearLayoutManager with HORIZONTAL orientation and no reversal makes the
            // category strip scroll sideways from left to right.
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManagaer);
            recyclerView.setAdapter(produtListHorizontalAdapter);

            // Placeholder rows numbered 1 to 21
            for(int i=0;i<=20;i++){
                HashMap<String,String> row=new HashMap<>();
                row.put("id",""+(i+1));
                row.put("description","Description "+(i+1));
                row.put("mrp","MRP "+(i+1));
                arrayList.add(row);
            }
            productMasterAdapter = new ProductMasterAdapter(MainActivity.context, arrayList);
            listView.setAdapter(productMasterAdapter);
        }


        return rootView;
    }

    /**
     * Wraps a title in a new Header for the horizontal adapter.
     */
    public Header getHeader(String title) {
        Header header = new Header();
        header.setHeader(title);
        return header;
    }

  @Override
  public void onAttach(Context context) {
      super.onAttach(context);
      // The host must implement AddFragmentCallBack, or attaching throws a RuntimeException.
      // onDetach clears the reference.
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
