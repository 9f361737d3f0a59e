/*
 * Fragment for the themes tab. It lists bundled project presets from the app assets as clickable
 * thumbnails and shows a browse button only when external storage holds saved projects.
 * onCreateView inflates the layout, wires the browse button, builds one shared set of margins,
 * starts loading presets in the background and checks storage. The background job decodes each
 * preset's thumb and posts it to the main thread, where it is added to the preset strip. A click
 * loads that preset through the MainActivity callback kept between onAttach and onDetach.
 */
package com.app.quotes.asemob.eng.controls;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.quotes.asemob.eng.MainActivity;
import com.app.quotes.asemob.eng.R;
import com.app.quotes.asemob.eng.controls.widgets.option_ui;
import com.app.quotes.asemob.eng.controls.widgets.preset_ui;
import com.arasthel.asyncjob.AsyncJob;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemesTab extends Fragment {
    /**
     * Reset to false in each onCreateView and set to true in onDestroyView.
     */
    boolean cancelled = false;
    View v;
    /**
     * The host activity when it is a MainActivity, otherwise null. It is set in onAttach, cleared
     * in onDetach, and preset clicks go through it.
     */
    private MainActivity callback;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Scales dp by the display density and truncates, so 5dp at density 3.0 gives 15 pixels.
     */
    int dpToPixels(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cancelled = false;
        v = inflater.inflate(R.layout.fragment_themes_tab, container, false);
        final option_ui browseButton = (option_ui) v.findViewById(R.id.browse_projects);
        browseButton.setActionEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).doActionFor(browseButton.actionDo);
            }
        });

        final LinearLayout holder = (LinearLayout) v.findViewById(R.id.assetPresets);
        // One LayoutParams object is shared by every preset thumbnail, giving a 5dp margin on each
        // side.
        layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = dpToPixels(5);
        layoutParams.leftMargin = dpToPixels(5);
        layoutParams.topMargin = dpToPixels(5);
        layoutParams.bottomMargin = dpToPixels(5);
        updateAssetPresets(holder,layoutParams);
        updateCustomProjectsVisibility();
        return v;
    }

    private void updateAssetPresets(final LinearLayout holder,final LinearLayout.LayoutParams layoutParams) {
        // Clears earlier thumbnails first so a reload does not duplicate them.
        holder.removeAllViews();
        final AssetManager assetManager = v.getContext().getAssets();
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
        try {
            // Each entry under the asset folder "project" is treated as a preset folder holding a
            // "thumb" file. A preset whose thumb fails with an IOException is skipped, while any
            // other exception silently ends the whole loop.
            final String[] files = assetManager.list("project");
            for (final String preset : files) {
                // The preset_ui is built on the background thread but only added to the holder on
                // the main thread.
                final preset_ui aPreset = new preset_ui(v.getContext());

                    try
                    {
                        InputStream thumbStream = assetManager.open("project/" + preset + "/thumb");
                        final Bitmap thumb = BitmapFactory.decodeStream(thumbStream);
                        thumbStream.close();
                        // One post per preset, so thumbnails appear one by one in the order the
                        // asset listing returns them.
                        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                            @Override
                            public void doInUIThread() {

                                aPreset.setContent(thumb, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // The path is relative to the assets root: "project/" plus
                                        // the preset folder name.
                                        callback.loadPresetFromAsset("project/" + preset);
                                    }
                                });
                                holder.addView(aPreset, layoutParams);
                            }
                        });
                    }catch (IOException exc){continue;}



            }
        } catch (Exception e) {
        }}});
    }

    /**
     * Collects only immediate subdirectories and returns an empty list when listFiles returns
     * null, as for a missing path or a plain file.
     */
    private List<File> getDirLists( File path){
        List<File> dirs=new ArrayList<>();
        File[] files=path.listFiles();
        if( files!=null && files.length>0){
            for( File file:files){
                if(file.isDirectory())
                    dirs.add(file);
            }
        }
        return dirs;
    }
    /**
     * True when the path has no subdirectory, including when it does not exist.
     */
    private boolean getDirIsEmpty( File path){
        File[] files=path.listFiles();
        if( files!=null && files.length>0){
            for( File file:files){
                if(file.isDirectory())
                    return false;
            }
        }
        return true;
    }

    /**
     * A folder counts as a saved project only if it is a subdirectory that contains data.project
     * and has no "deleted" marker. A missing path yields true.
     */
    private boolean getPresetsIsEmpty( File path){
        File[] files=path.listFiles();

        if( files!=null && files.length>0){
            for( File file:files){
                if(file.isDirectory()&&!(new File(file,"deleted").exists()) && new File(file,"data.project").exists())
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        v=null;
        cancelled = true;
    }

    @Override
    public void onAttach(Activity activity) {
        callback = MainActivity.class.isAssignableFrom(activity.getClass()) ? (MainActivity) activity : null;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    public void updateCustomProjectsVisibility() {

        // Saved projects are looked for in KurdLab/project under the external storage root.
        File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/KurdLab/project");
        // The catch also absorbs the NullPointerException raised when this runs after
        // onDestroyView has cleared v.
        try {
          // The browse button and its separator are always shown or hidden together.
          if(getPresetsIsEmpty(path))
          {     v.findViewById(R.id.browse_projects).setVisibility(View.GONE);
                v.findViewById(R.id.presets_separator).setVisibility(View.GONE);}
          else {    v.findViewById(R.id.browse_projects).setVisibility(View.VISIBLE);
                v.findViewById(R.id.presets_separator).setVisibility(View.VISIBLE);}
        }catch (Exception exc){exc.printStackTrace();}

    }
}
