/*
 * Shows a user's photos and videos as the single row of a profile list: two horizontal strips,
 * count labels and icons that open the full media list. Each getView call rebinds the click
 * handlers and asks MediaApi for the user's media. mRequestListener stores the answer in medias
 * and fills the strips and counts of the holder last set by getView. Handlers read medias at tap
 * time, so taps before the answer arrives do nothing. Navigation first hands the chosen media to
 * static setters on the target screens, then asks the fragment to switch section.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.MediaApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.RequestListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.listviewfilter.HorizontalListView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Media;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_List_MediaView;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Profile_ShowIamgeFullProfile;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui.UI_Util_PlayVideo;

public class VUS_Adapter_Profile_Media extends BaseAdapter {
	/**
	 * Stays null until the first MediaApi answer; every click handler checks for that before
	 * reading it.
	 */
	private VUS_Model_Media medias;
	private RequestListener mRequestListener = new RequestListener() {

		@Override
		public void onStart() {

		}

		@Override
		public <T> void onError(T... param) {

		}

		@Override
		public <T> void onComplete(T... param) {
			// A strip's adapter is replaced only when its list is non-empty; an empty list leaves
			// any previous adapter in place.
			if (param != null && param[0] instanceof VUS_Model_Media) {
				medias = (VUS_Model_Media) param[0];
				if (medias != null) {
					if (medias.getVideos() != null
							&& medias.getVideos().getLst_videos() != null
							&& medias.getVideos().getLst_videos().size() > 0) {
						VUS_Adapter_VideoProfile videoAdapter = new VUS_Adapter_VideoProfile(
								AppCore.getmActivity(), medias.getVideos()
										.getLst_videos());

						mViewHolder.glr_video.setAdapter(videoAdapter);
					}

					if (medias.getPhotos() != null
							&& medias.getPhotos().getLst_photos() != null
							&& medias.getPhotos().getLst_photos().size() > 0) {
						mViewHolder.glr_photo
								.setAdapter(new VUS_Adapter_PhotoProfile(
										medias.getPhotos().getLst_photos(),
										AppCore.getmActivity()));
					}

					// Each label is the upper-cased resource text followed by the reported count,
					// not the list size. For example, a "Photo" label with a count of 3 shows
					// "PHOTO (3)".
					mViewHolder.txt_count_photo.setText(AppCore
							.getmActivity()
							.getString(
									R.string.ui_setting_user_profile_media_files_photo)
							.toUpperCase()
							+ " ("
							+ medias.getPhoto_number()
							+ ")");
					mViewHolder.txt_count_video.setText(AppCore
							.getmActivity()
							.getString(
									R.string.ui_setting_user_profile_media_files_video)
							.toUpperCase()
							+ " ("
							+ medias.getVideo_number()
							+ ")");
				}
			}
		}
	};
	private UI_Profile mFragment;

	public VUS_Adapter_Profile_Media(int user_id, UI_Profile mFragment) {
		super();
		this.user_id = user_id;
		this.mFragment = mFragment;

	}

	/**
	 * This field initializer runs during construction, before the constructor body, so
	 * UI_Profile.getmActivity() must already return an activity when the adapter is created.
	 */
	private LayoutInflater mLayoutInflater = (LayoutInflater) UI_Profile
			.getmActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private int user_id;

	private ViewHolder mViewHolder;

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.tmp_mediafile_profile, parent, false);
			mViewHolder = new ViewHolder(convertView);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set again on each getView, replacing those on the reused views.
		mViewHolder.glr_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (medias != null && medias.getVideos() != null
						&& medias.getVideos().getLst_videos() != null
						&& medias.getVideos().getLst_videos().size() > 0) {
					// The tapped position indexes straight into the video list, and that video's
					// getOriginal value goes to the player.
					VUS_Model_Media.Videos video_model = medias
							.getVideos().getLst_videos().get(position);
					UI_Util_PlayVideo.startVideo(video_model.getOriginal());
				}

			}
		});
		mViewHolder.glr_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (medias != null && medias.getPhotos() != null
						&& medias.getPhotos().getLst_photos() != null) {
					// The whole photo list and the tapped position are stored before the section
					// switch, so the full-screen view opens at that photo.
					UI_Profile_ShowIamgeFullProfile.setURL(medias.getPhotos()
							.getLst_photos(), position);
					// Section 90: full-screen profile image view
					mFragment.CallFragmentSection(90, null);
				}

			}
		});
		mViewHolder.lst_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (medias != null && medias.getPhotos() != null
						&& medias.getPhotos().getLst_photos() != null
						&& medias.getPhotos().getLst_photos().size() > 0) {
					// Photos must be handed over before section 24 opens, because that screen
					// reads them from the static setter. The photo count label does the same.
					UI_Profile_List_MediaView.setPhotos(medias.getPhotos());
					// Section 24: list of all profile media
					mFragment.CallFragmentSection(24, null);
				}
			}
		});
		mViewHolder.lst_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (medias != null
						&& medias.getVideos() != null
						&& medias.getVideos().getLst_videos() != null
						&& medias.getVideos().getLst_videos().size() > 0) {
					// The video counterpart: this icon and the video count label both set the
					// videos and open section 24.
					UI_Profile_List_MediaView.setVideo(medias.getVideos());
					mFragment.CallFragmentSection(24, null);

				}
			}
		});
		mViewHolder.txt_count_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (medias != null && medias.getPhotos() != null
						&& medias.getPhotos().getLst_photos() != null
						&& medias.getPhotos().getLst_photos().size() > 0) {
					UI_Profile_List_MediaView.setPhotos(medias.getPhotos());
					mFragment.CallFragmentSection(24, null);
				}
			}
		});
		mViewHolder.txt_count_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (medias != null && medias.getVideos() != null
						&& medias.getVideos().getLst_videos() != null
						&& medias.getVideos().getLst_videos().size() > 0) {
					UI_Profile_List_MediaView.setVideo(medias.getVideos());
					mFragment.CallFragmentSection(24, null);

				}
			}
		});
		// A new request is sent on every getView call, so each rebind refreshes the row when the
		// answer arrives.
		MediaApi.getMedias(user_id, mRequestListener);
		return convertView;
	}

	/**
	 * Caches the strip, icon and count views and stores itself as the row's tag for reuse in
	 * getView.
	 */
	private class ViewHolder {
		HorizontalListView glr_video, glr_photo;
		ImageView lst_image, lst_video;
		TextView txt_count_photo, txt_count_video;

		public ViewHolder(View v) {
			glr_video = (HorizontalListView) v.findViewById(R.id.glr_video);
			glr_photo = (HorizontalListView) v.findViewById(R.id.glr_photo);

			lst_image = (ImageView) v.findViewById(R.id.lst_image);
			lst_video = (ImageView) v.findViewById(R.id.lst_video);

			txt_count_photo = (TextView) v.findViewById(R.id.txt_count_photo);
			txt_count_video = (TextView) v.findViewById(R.id.txt_count_video);

			v.setTag(this);
		}

	}
}
