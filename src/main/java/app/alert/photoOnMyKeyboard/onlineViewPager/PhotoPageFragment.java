/*
 * Shows one pager page: an image downloaded with Picasso from a URL, a shadow overlay that appears
 * only once the image has loaded, and a tap anywhere on the page that opens the Play Store details
 * page for a package. The caller must call setImageInfo before the fragment's activity-created
 * callback, because that is when the URL is read and the load starts.
 */
package app.alert.photoOnMyKeyboard.onlineViewPager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.alert.photoOnMyKeyboard.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public final class PhotoPageFragment extends Fragment {

    /**
     * Filled in onCreateView; Picasso loads into it in onActivityCreated, which runs after the
     * view exists.
     */
    private ImageView imageView;

    String imageUrl;
    FrameLayout shadowLayout;
    /**
     * Package id appended to the Play Store details URL when the page is tapped.
     */
    String packageName;
    /**
     * When 1, a successful load also dismisses the activity's loading dialog; any other value
     * leaves the dialog up.
     */
    int loadMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fegment_lay, container, false);

        imageView = (ImageView) rootView.findViewById(R.id.imageView1);
        shadowLayout = (FrameLayout) rootView.findViewById(R.id.shadowLayout);

        // The listener sits on the root view, so a tap anywhere opens the store entry; packageName
        // "com.example.theme" gives a URL ending in details?id=com.example.theme.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                ));
            }
        });

        return rootView;
    }


    /**
     * Only stores the values; the load happens in onActivityCreated, so values set after that do
     * not change a load already started.
     */
    public void setImageInfo(String imageUrl, int loadMode, String packageName) {
        this.packageName = packageName;
        this.loadMode = loadMode;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Picasso gets the activity's static instance as its context, so that activity must set it
        // before any page attaches.
        Picasso.with(OnlineViewPagerActivity.instance)
                .load(imageUrl)
                .into(imageView, new Callback() {

                          // image loaded
                          @Override
                          public void onSuccess() {
                              // The overlay is shown only after a successful load.
                              shadowLayout.setVisibility(View.VISIBLE);
                              if (loadMode == 1)
                                  OnlineViewPagerActivity.dismissLoadingDialog();
                          }

                          // image failed to load
                          @Override
                          public void onError() {
                              // Hiding the overlay on failure keeps the shadow off an empty image.
                              Log.d("main", "fail to load Images" + imageUrl);
                              shadowLayout.setVisibility(View.GONE);
                          }
                      }

                );

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

}
