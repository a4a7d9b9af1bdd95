/*
 * Shows a single image fetched from a URL in the fragment's arguments and, if a redirect URL was
 * also supplied, opens that URL through an ACTION_VIEW intent when the image is tapped. create
 * packs both URLs into the argument Bundle. onCreateView inflates the layout and binds
 * prototypeImage. onViewCreated then reads the image URL and hands it to ImageLoader. The
 * arguments must therefore be set before the view is built.
 */
package com.hp.link.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.hp.link.LiveLinkApp;
import com.hp.link.R;
import com.hp.linkreadersdk.utils.ImageLoader;

import timber.log.Timber;

public class PrototypePayoffFragment extends BaseFragment {

    public static final String IMAGE_STUB_URL = "IMAGE_STUB_URL";
    /**
     * Stays private because only create writes this optional key, and only redirectToUrl reads it.
     */
    private static final String REDIRECT_URL = "REDIRECT_URL";

    @InjectView(R.id.prototype_image)
    ImageView prototypeImage;

    /**
     * A null redirectUrl leaves the key out entirely, so redirectToUrl's containsKey check fails
     * and taps do nothing.
     */
    public static PrototypePayoffFragment create(String imageStubUrl, String redirectUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_STUB_URL, imageStubUrl);
        if (redirectUrl != null) {
            bundle.putString(REDIRECT_URL, redirectUrl);
        }
        PrototypePayoffFragment fragment = new PrototypePayoffFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_prototype_payoff, container, false);
        // Binding must happen here, before onViewCreated, because that method passes
        // prototypeImage to the loader.
        ButterKnife.inject(this, rootView);
        ((LiveLinkApp) getActivity().getApplicationContext()).inject(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creating the fragment with new instead of create throws here. A null imageStubUrl still
        // stores the key, so it passes this check.
        if (getArguments() != null && getArguments().containsKey(IMAGE_STUB_URL)) {
            String imageUrl = getArguments().getString(IMAGE_STUB_URL);

            ImageLoader imageLoader = new ImageLoader(getActivity());
            // R.color.transparent is the resource shown in the view until the downloaded image is
            // ready.
            imageLoader.DisplayImage(imageUrl, R.color.transparent, prototypeImage);
        } else {
            throw new IllegalArgumentException("No " + IMAGE_STUB_URL + " informed.");
        }
    }

    @OnClick(R.id.prototype_image)
    public void redirectToUrl() {
        // The check guards against Uri.parse receiving a missing value when no redirect was given.
        if (getArguments() != null && getArguments().containsKey(REDIRECT_URL)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(getArguments().getString(REDIRECT_URL)));
            startActivity(browserIntent);
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                bmImage.setImageURI(Uri.parse(urldisplay));
            } catch (Exception e) {
                Timber.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

}
