/*
 * Shows one remote image in a fragment. onCreateView inflates the layout, keeps imgBanner, and
 * queues an asynchronous Volley ImageRequest; the bitmap is set on the view when it arrives.
 * getArguments() is read directly, so the fragment must be created with an arguments Bundle.
 */
package com.selverex.frag;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.theorder2go.jlpizza.R;
import com.volleyRequest.SingletonRequestQueue;

/**
 * One banner page of the home screen: the image at the argument "img_path", loaded with Volley.
 */
public class FragmentImage extends Fragment {

    private ImageView imgBanner;

    public FragmentImage() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        imgBanner = view.findViewById(R.id.imgBanner);
        loadImage(getArguments().getString("img_path"));
        return view;
    }

    private void loadImage(String url) {
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imgBanner.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged, and the ImageView keeps whatever the layout gave it.
                Log.e("error", "banner Error " + error.getMessage());
            }
        });
        // All banners share the application-wide queue under the tag "getBanner".
        SingletonRequestQueue.getInstance().addToRequestQueue(imageRequest, "getBanner");
    }
}
