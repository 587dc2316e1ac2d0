/*
 * Shows one image in a TouchImageView, loaded by Picasso from the URL passed in the arguments
 * under "image_url". The fragment can attach only to a context that implements
 * AddFragmentCallBack; any other host makes onAttach throw a RuntimeException. The listener is
 * kept from attach until detach, when it is cleared so the fragment no longer refers to the old
 * host.
 */
package com.ixdadex.triad.asmomron.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.R;
import com.ixdadex.triad.asmomron.interfaces.AddFragmentCallBack;
import com.ixdadex.triad.asmomron.utility.TouchImageView;
import com.squareup.picasso.Picasso;

public class ImagesViewFragment extends Fragment {

    TouchImageView im_image;
    String image_url;
    View rootView;
    private AddFragmentCallBack mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_images_view, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            image_url = bundle.getString("image_url");
        }
        im_image = rootView.findViewById(R.id.iv_image);
        Picasso.get().load(image_url).into(im_image);
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
