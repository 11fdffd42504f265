/*
 * Builds one pager page from its arguments bundle: the photo, the title and the caption, with the
 * caption's shown state kept in the same bundle. The photo comes from ThumbnailLoader's cache or
 * from a ThumbnailTask that the loader starts. The loader sits in a field, not in the bundle, so a
 * page the system recreates picks up the app's instance in onCreateView.
 */
package com.mivorio.dev623845.app855940;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * Null on a page the pager restored, which then takes the app's loader.
     */
    private ThumbnailLoader loader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ThumbnailLoader loader) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The loader is not bundle state, so only this instance holds it, and a recreated fragment
        // does not get it back.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        if (loader == null) {
            loader = ThumbnailLoader.getInstance(getActivity());
        }

        // Same tag protocol as the index grid.
        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before getThumbnail, so a task that finishes at once, as under the tests'
        // inline executor, still finds a matching tag.
        photo.setTag(assetPath);
        BitmapDrawable drawable = loader.getThumbnail(assetPath, new ThumbnailTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit needs no task, and clearing the tag keeps a later task result from
            // replacing the image.
            photo.setTag(null);
        }

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        // INVISIBLE rather than GONE keeps the caption's space, so toggling it does not move the
        // photo or the title.
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view lets setCaptionVisible skip a destroyed view while it still updates
        // the arguments.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading when animate. Kept in the arguments, so a page made
     * again later starts in the same state.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written first, so the state is kept even when there is no view to change.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}
