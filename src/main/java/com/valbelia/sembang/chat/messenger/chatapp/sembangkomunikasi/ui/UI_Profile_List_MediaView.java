/*
 * Shows a profile's videos or photos as a grid and opens the tapped item. Callers store the media
 * in static fields with setVideo or setPhotos before the fragment is created. initControl copies
 * them into instance fields, and videos win when both hold items. Tapping a video plays its
 * original source, while tapping a photo passes the whole list and the position to the full-image
 * view in section 90. onResume titles the screen with the item count, and onDestroy releases the
 * references.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_ViewList_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

public class UI_Profile_List_MediaView extends AppCore {

    private View viewRoot;
    private GridView gr_media;
    /**
     * Static handoff slots read by initControl; they outlive each fragment instance until
     * onDestroy clears them.
     */
    private static VUS_Model_Media.Videos video = null;
    private static VUS_Model_Media.Photos photos = null;
    private VUS_Model_Media.Videos mVideo = null;
    private VUS_Model_Media.Photos mPhotos = null;


    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Utils.setLocale(AppCore.getmActivity());
        viewRoot = inflater.inflate(R.layout.ui_list_media_tmp, container, false);
        initControl();
        return viewRoot;

    }

    private void initControl() {
        gr_media = (GridView) viewRoot.findViewById(R.id.gr_media);
        // The static media is copied only when neither instance field is set, so fields that
        // already hold media are kept.
        if (mVideo == null && mPhotos == null) {
            mVideo = getVideo();
            mPhotos = getPhotos();
        }
        // init content
        if(mVideo != null && mVideo.getLst_videos() != null && mVideo.getLst_videos().size()>0){
            gr_media.setAdapter(new VUS_Adapter_ViewList_Media(getActivity(),mVideo,0));
            gr_media.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // position indexes the same video list the adapter was built from, so grid
                    // cell and model line up.
                    VUS_Model_Media.Videos video_model = mVideo.getLst_videos().get(position);
                    UI_Util_PlayVideo.startVideo(video_model.getOriginal());
                    
                }
            });
        }else if(mPhotos != null && mPhotos.getLst_photos() != null && mPhotos.getLst_photos().size()>0){
            gr_media.setAdapter(new VUS_Adapter_ViewList_Media(getActivity(),mPhotos,1));
            gr_media.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // The full photo list and the tapped index are stored for the viewer before
                    // section 90 is opened, so it can start at that photo.
                    UI_Profile_ShowIamgeFullProfile.setURL(mPhotos.getLst_photos(), position);
                    CallFragmentSection(90, null);
                }
            });
        }
        
    }

    @Override
    public void onResume() {
        final Activity activity = getmActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onResetTitle(viewRoot);
                    initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                    // The title is chosen by which field is non-null, videos first. For example, 3
                    // videos give the video title followed by "(3)". The catch swallows any
                    // failure, such as a null list, and skips setting the name.
                    if(mVideo != null){
                        try {
                            initSetTitleName(viewRoot, activity.getResources().getString(R.string.title_video)+"("+mVideo.getLst_videos().size()+")");
                        } catch (Exception e) {
                           
                        } 
                    }else if(mPhotos != null){
                        try {
                            initSetTitleName(viewRoot, activity.getResources().getString(R.string.title_image)+"("+mPhotos.getLst_photos().size()+")");
                        } catch (Exception e) {
                           
                        }
                    }
                    initSetTitleImageEdit(viewRoot, null, AppCoreBase.INVISIBLE_TEXT);
                
                }
            });
        }
        super.onResume();
        }

    public GridView getGr_media() {
        return gr_media;
    }

    public void setGr_media(GridView gr_media) {
        this.gr_media = gr_media;
    }

    public static VUS_Model_Media.Videos getVideo() {
        return video;
    }

    public static void setVideo(VUS_Model_Media.Videos video) {
        UI_Profile_List_MediaView.video = video;
    }

    public static VUS_Model_Media.Photos getPhotos() {
        return photos;
    }

    public static void setPhotos(VUS_Model_Media.Photos photos) {
        UI_Profile_List_MediaView.photos = photos;
    }

    @Override
    public void onDestroy() {

        viewRoot = null;
        gr_media = null;
        mVideo = null;
        mPhotos = null;
        // The static media is kept only while the activity is changing configuration, so the
        // fragment recreated after, say, a rotation can read it again in initControl; otherwise it
        // is cleared.
        Activity hostActivity = getActivity();
        if (hostActivity == null || !hostActivity.isChangingConfigurations()) {
            video = null;
            photos = null;
        }
        super.onDestroy();
    }

}
