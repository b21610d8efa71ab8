/*
 * Shows one timeline post that has several photos: a header with the author, text, counts, like
 * buttons and share offers sits above a scrolling list of the post's photos. The post, its photo
 * list and the photo to scroll to come in through static fields, which setTimeline must fill
 * before the view is created. initUI reads those fields, fills the header, adds it and the
 * VUS_Adapter_Photo_Detail adapter to the ListView, and scrolls to the chosen photo. Taps open
 * other sections or a comment dialog, and like taps change the shared model before LikeApi sends
 * it. Results from child screens go back to the owner through callback.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Photo_Detail;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_TimeLine;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api.LikeApi;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogComment;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Timeline;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeAgo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.List;

public class UI_PostStatus_Detail_Photo extends AppCore {
	/**
	 * Shared by every instance and by the click handlers, which read it at tap time. initUI reads
	 * it without a null check once the title is set, so it must hold a post with a non-null user
	 * before the view is built.
	 */
	private static VUS_Model_Timeline timeline;
	private static List<VUS_Model_Timeline.Files> filesList;
	/**
	 * Index into filesList of the photo to show first. The scroll adds one to it because the
	 * header takes list row 0.
	 */
	private static int position=0;

	public static VUS_Model_Timeline getTimeline() {
		return timeline;
	}

	/**
	 * Must run before this fragment's view is created, because initUI reads all three values
	 * straight from the static fields.
	 */
	public static void setTimeline(VUS_Model_Timeline timeline,
			List<VUS_Model_Timeline.Files> filesList, int pos) {
		UI_PostStatus_Detail_Photo.timeline = timeline;
		UI_PostStatus_Detail_Photo.filesList = filesList;
		UI_PostStatus_Detail_Photo.position=pos;
	}

	private View viewRoot, mHeader;
	private ListView lvImage;
	private  AppCoreBase.Callback callback ;
	private LinearLayout lout_message, rtWapper, llParent;
	private TextView txt_title_account, txt_time, txt_like_count,
			txt_unlike_count,tvSponsored,
			txt_comment_count, txt_share_count, txt_see_more,
			txt_price_share_facebook, txt_count_share_facebook,
			txt_price_share_sembang, txt_count_share_sembang,
			txt_content_mesage;
	private ImageView img_avata_comment, img_like, img_unlike, img_comment,imgBookmark,
			btn_share_post;
	private RelativeLayout lout_container_share;
	private LinearLayout lout_container_facebook, lout_container_sembang;
	private ProgressBar progressBarAvatar;
	public static final int MAX_LINES = 6;
	public static String MODE_DISPLAY_SPONSORED = "3";
	/**
	 * The default constructor installs a no-op callback, so callback.onHandler calls in the share
	 * and back paths need no null check.
	 */
	public UI_PostStatus_Detail_Photo() {
		super();
		callback = new AppCoreBase.Callback() {
			@Override
			public <T> void onHandler(T t) {
			}
		};
	};

		/**
		 * The owner passes its handler here. It gets a post from the share and image-viewer flows
		 * and null whenever this screen goes back.
		 */
		public UI_PostStatus_Detail_Photo(AppCoreBase.Callback callback2) {
			super();
			callback = callback2;
		};
	
	
	private Integer mTimeLineId = 0;
	/**
	 * Runs at construction, before the fragment is attached, so it may be null. onCreateView and
	 * initUI assign it again and fall back to getActivity().
	 */
	private Activity activity = getmActivity();
	private VUS_Adapter_Photo_Detail vus_adapter_photo_detail;

	// Refreshes the photo list when returning from the post detail screen
	private AppCoreBase.Callback mCallback = new AppCoreBase.Callback() {
		@Override
		public <T> void onHandler(T t) {
			// Redraws the photo rows from the shared file models when the post detail screen
			// returns.
			vus_adapter_photo_detail.notifyDataSetChanged();
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity=getmActivity();
		if(activity==null){
			activity=getActivity();
		}
		// Sets the locale before inflating, so the layout's strings resolve in the app's chosen
		// language.
		Utils.setLocale(activity);
		viewRoot = inflater.inflate(R.layout.ui_photo_detail, container, false);
		return viewRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
	}

	private void initUI(final View v) {
		activity=getmActivity();
		if(activity==null){
			activity=getActivity();
		}
		
		
		
		// initUI is reached from onViewCreated on the main thread, so runOnUiThread runs this
		// block at once rather than queueing it.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onResetTitle(v);
				// If there is no post or no user, the name stays empty and the title string is
				// formatted with "".
				String name="";
				if (timeline != null && timeline.getUser() != null) {
					name=timeline.getUser().toString();
				}
				initSetTitleName(v, activity.getResources().getString(R.string.title_photo_detail, name));
				initSetTitleBackImage(v, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
				initSetTitleImageEdit(v, null, AppCoreBase.INVISIBLE_TEXT);
			}

		});

		lvImage = (ListView) v.findViewById(R.id.lvImage);
		vus_adapter_photo_detail = null;
		// The adapter gets the static photo list, the post's user and this fragment. It is built
		// before setEvent so that setEvent can attach the per-photo listeners to it.
		vus_adapter_photo_detail = new VUS_Adapter_Photo_Detail(filesList,
				timeline.getUser(), activity, this);
		vus_adapter_photo_detail.notifyDataSetChanged();

		// The header is inflated against lvImage with attach=false so that it gets list layout
		// params. It is added to the list only after it has been filled.
		mHeader = LayoutInflater.from(activity).inflate(
				R.layout.tmp_timeline_image_detail, lvImage, false);

		llParent = (LinearLayout) mHeader.findViewById(R.id.llParent);
		imgBookmark = (ImageView) mHeader.findViewById(R.id.imgBookMark);
		rtWapper = (LinearLayout) mHeader.findViewById(R.id.rtWapper);
		tvSponsored = (TextView) mHeader.findViewById(R.id.tvSponsored);

		txt_content_mesage = (TextView) mHeader
				.findViewById(R.id.txt_content_mesage);
		txt_time = (TextView) mHeader.findViewById(R.id.txt_time);
		img_avata_comment = (ImageView) mHeader
				.findViewById(R.id.img_avata_comment);
		txt_title_account = (TextView) mHeader
				.findViewById(R.id.txt_title_account);
		txt_like_count = (TextView) mHeader.findViewById(R.id.txt_like_count);
		txt_unlike_count = (TextView) mHeader
				.findViewById(R.id.txt_unlike_count);
		txt_comment_count = (TextView) mHeader
				.findViewById(R.id.txt_comment_count);

		img_like = (ImageView) mHeader.findViewById(R.id.img_like);
		img_unlike = (ImageView) mHeader.findViewById(R.id.img_unlike);
		img_comment = (ImageView) mHeader.findViewById(R.id.img_comment);
		lout_message = (LinearLayout) mHeader.findViewById(R.id.lout_message);
		txt_see_more = (TextView) mHeader.findViewById(R.id.txt_see_more);
		progressBarAvatar = (ProgressBar) mHeader.findViewById(R.id.progressBarAvatar);
		btn_share_post=(ImageView) mHeader.findViewById(R.id.btn_share_post);
		// share
		lout_container_share = (RelativeLayout) mHeader.findViewById(R.id.lout_container_share);
		lout_container_facebook = (LinearLayout) mHeader.findViewById(R.id.lout_container_facebook);
		lout_container_sembang = (LinearLayout) mHeader.findViewById(R.id.lout_container_sembang);
		txt_price_share_facebook = (TextView) mHeader.findViewById(R.id.txt_price_share_facebook);
		txt_count_share_facebook = (TextView) mHeader.findViewById(R.id.txt_count_share_facebook);
		txt_price_share_sembang = (TextView) mHeader.findViewById(R.id.txt_price_share_sembang);
		txt_count_share_sembang = (TextView) mHeader.findViewById(R.id.txt_count_share_sembang);
		txt_share_count = (TextView) mHeader.findViewById(R.id.txt_share_count);
		// The message block is shown for any content of at least one character, so content of " "
		// keeps it visible. setStatus then leaves the text empty unless setWith or setWhere add to
		// it.
		if (timeline.getContent() != null
				&& timeline.getContent().length() >= 1) {
			lout_message.setVisibility(View.VISIBLE);
		} else {
			lout_message.setVisibility(View.GONE);
		}
		// The like buttons and photo listeners are wired before the data is bound. Each handler
		// reads the static timeline when tapped, not when it is attached.
		setEvent();
		
		String displayMode = timeline.getDisplay_mode();
		// A display mode equal to "3" gets the sponsored border, label and bookmark icon. Any
		// other value, null included, gets the plain border and hides both.
		if (MODE_DISPLAY_SPONSORED.equals(displayMode)) {
			rtWapper.setBackgroundResource(R.drawable.border_sponsored);
			llParent.setBackgroundResource(R.drawable.border_inside_blank);
			tvSponsored.setVisibility(View.VISIBLE);
			imgBookmark.setVisibility(View.VISIBLE);
		} else {
			rtWapper.setBackgroundColor(Color.TRANSPARENT);
			llParent.setBackgroundResource(R.drawable.border_inside);
			tvSponsored.setVisibility(View.GONE);
			imgBookmark.setVisibility(View.GONE);
		}
	

		// The default avatar shows while loading and after a failure or cancel. The spinner shows
		// only during loading. On success the bitmap goes to Utils.getAvataBitmap, which sets the
		// view.
		AppCore.getLoadImage().displayImage(
				timeline.getUser().getAvatar_thumb(), img_avata_comment,
				Utils.displayOption(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						progressBarAvatar.setVisibility(View.VISIBLE);
						img_avata_comment.setImageResource(R.drawable.ic_avatar_default);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						
						img_avata_comment.setImageResource(R.drawable.ic_avatar_default);
						progressBarAvatar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
						Utils.getAvataBitmap(activity, img_avata_comment, bitmap);
						progressBarAvatar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						img_avata_comment.setImageResource(R.drawable.ic_avatar_default);
						progressBarAvatar.setVisibility(View.GONE);
					}

				});

		// The name is wrapped in <b> tags and parsed with Html.fromHtml so that it renders bold.
		txt_title_account.setText(Html.fromHtml("<b>"
				+ timeline.getUser().toString() + "</b>"));
		txt_time.setText(new TimeAgo().timeAgo(timeline.getPost_at()));

		txt_like_count.setText(String.valueOf(timeline.getLike_number()));
		txt_unlike_count.setText(String.valueOf(timeline.getDislike_number()));
		txt_comment_count
				.setText(String.valueOf(timeline.getComment_number()));
		txt_share_count.setText(String.valueOf(timeline.getShare_number()));
		// Action 0 only paints the like and dislike icons from the current like_status. No counts
		// change.
		setLikeButton(timeline, 0, activity);
		// The order matters. setStatus clears the message and sets the content, setWith then
		// replaces the view with the one initTextViewWithOnPost returns, and setWhere appends the
		// place last.
		setStatus();
		setWith();
		setWhere();
		
		setDisplayShareCount(timeline);
		
		// The header is added before setAdapter. On older Android versions ListView refuses a
		// header added after the adapter is set.
		lvImage.addHeaderView(mHeader);
		lvImage.setAdapter(vus_adapter_photo_detail);

		Handler handler = new Handler();
		// Runs 350 ms later, after the header and adapter are attached. For example, position 2
		// scrolls to list row 3, because the header is row 0.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try{
					lvImage.smoothScrollToPosition(position + 1);
				}catch(Exception ex){}
			}
		}, 350);
	}

	/**
	 * Finds the photo in the post's own file list whose post_id matches the tapped file. It builds
	 * a new model with only that file's id, like status and counts, sends it to LikeApi with no
	 * callback, and stops at the first match. With no post, no file list or no match, nothing is
	 * sent.
	 */
	private void initUpdateFileIntoModelTimeline(VUS_Model_Timeline.Files fietimeline) {
		
		if(timeline!=null&&timeline.getFiles()!=null&&timeline.getFiles().getFiles_list()!=null){
			VUS_Model_Timeline model;
			VUS_Model_Timeline.Files file=null;
			for (int i = 0; i < timeline.getFiles().getFiles_list().size(); i++) {
				file=timeline.getFiles().getFiles_list().get(i);
				if(file.getPost_id()==fietimeline.getPost_id()){
					model=new VUS_Model_Timeline();
					model.setPost_id(fietimeline.getPost_id());
					model.setLike_status(fietimeline.getLike_status());
					model.setLike_number(fietimeline.getLike_number());
					model.setDislike_number(fietimeline.getDislike_number());
					model.setComment_number(fietimeline.getComment_number());
					LikeApi.like(AppCore.getUser(), model, null);
					return;
				}
			}
		}
	}

	/**
	 * Khởi tạo NAME with
	 */
	protected void setWith() {
		// timeline.getWith() is used without a null check, so the post must carry a with-object
		// even when its list is empty.
		List<VUS_Model_Timeline.With> withList = timeline.getWith()
				.getWith_list();
		txt_content_mesage = initTextViewWithOnPost(txt_content_mesage,
				withList, true);
	}

	/**
	 * Khởi tạo Status Content
	 */
	protected void setStatus() {
		String content = timeline.getContent();
		// The text is cleared first so that content left from an earlier bind never survives.
		// Blank content, or content equal to the text "null", leaves it empty.
		txt_content_mesage.setText("");
		if (!TextUtils.isEmpty(content)
				&& !"".equals(content.trim())
				&& !"null".equals(content.trim())) {
			
			txt_content_mesage.setText(content);
			// The text is capped at MAX_LINES (6). The "see more" link opens the full post.
			txt_content_mesage.setMaxLines(MAX_LINES);
			
			txt_see_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The full-post screen reads its post from a static setter too, so it is
					// filled just before section 14 opens. mCallback then refreshes the photo rows
					// on return.
					UI_PostStatus_Detail.setTimeline(timeline);
					AppCore.CallFragmentSectionWithCallback(
							14,
							null, mCallback, activity);
				}
			});

			// Line count is only known after layout, so the check is posted to the view's queue.
			// More than 6 lines shows "see more". Otherwise it stays hidden.
			txt_content_mesage.post(new Runnable() {

				@Override
				public void run() {
					if (txt_content_mesage.getLineCount() > MAX_LINES) {
						txt_see_more.setVisibility(View.VISIBLE);
					} else {
						txt_see_more.setVisibility(View.GONE);
					}
				}
			});

		}
	}

	/**
	 * The parameter hides the static field of the same name. initUI passes that static post.
	 */
	private void setDisplayShareCount(VUS_Model_Timeline timeline) {
		 
		// Number of share available
		if (timeline != null) {
			int nShareAvailableFb = timeline.getShare_fb_available(); 
			int nShareAvailableSembang = timeline.getShare_in_app_available(); 
			
			int isShareFacebook = timeline.getIs_shared_fb();
			int isShareSembang = timeline.getIs_shared();
			
			// Example: fb available 5, in-app 0, neither shared. The container is shown, the
			// Facebook row shows the charge and convertK(5), and the in-app row hides because its
			// count is not above 0. If both counts are 0 or below, or both shares are done (flag
			// 1), the whole container hides.
			if (nShareAvailableFb <= 0 && nShareAvailableSembang <= 0) {
				lout_container_share.setVisibility(View.GONE);
			} else {
				if (isShareFacebook == 1 && isShareSembang == 1) {
					lout_container_share.setVisibility(View.GONE);
				} else {
					lout_container_share.setVisibility(View.VISIBLE);
					// Both rows are shown first. The checks below then hide any row that is
					// already shared or has no shares left.
					lout_container_facebook.setVisibility(View.VISIBLE);
					lout_container_sembang.setVisibility(View.VISIBLE);
					
					// Facebook
					if (isShareFacebook == 1) { // shared facebook yet
						lout_container_facebook.setVisibility(View.GONE);
					} else { // share to facebook
						if (nShareAvailableFb > 0 && isShareFacebook == 0) {
							txt_price_share_facebook.setText(String.valueOf(timeline.getCharges_share_fb()));
							txt_count_share_facebook.setText(Utils.convertK(nShareAvailableFb));
						} else {
							lout_container_facebook.setVisibility(View.GONE);
						}
					}
					
					// SEMBANG
					if (isShareSembang == 1) { // shared SEMBANG yet
						lout_container_sembang.setVisibility(View.GONE);
					} else { // share to SEMBANG
						if (nShareAvailableSembang > 0 && isShareSembang == 0) {
							txt_price_share_sembang.setText(String.valueOf(timeline.getCharges_share_in_app()));
							txt_count_share_sembang.setText(Utils.convertK(nShareAvailableSembang));
						} else {
							lout_container_sembang.setVisibility(View.GONE);
						}
					}
				}
			}

		}
		
	}

	/**
	 * Khởi tạo VỊ TRÍ
	 */
	protected void setWhere() {
		String at = timeline.getAddress_string();
		// Null or empty addresses add nothing. Otherwise " - <where label> : " and the link span
		// from initAccountWherePostYallow are added after the content set by setStatus and
		// setWith.
		if (!TextUtils.isEmpty(at)) {
			txt_content_mesage.append(" - " + getString(R.string.title_where) + " : ");
			txt_content_mesage.append(initAccountWherePostYallow(activity,
					timeline.getAddress_string(), timeline));
		}
	}

	private void setEvent() {
		txt_like_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list screen is set through static setters before section 12 opens. The flag
				// picks likers (true) or dislikers (false), and the count comes from the post's
				// current numbers.
				UI_PostStatus_Detail_ListLike.setPost_id(timeline.getPost_id());
				UI_PostStatus_Detail_ListLike.setLike(true);
				UI_PostStatus_Detail_ListLike.setCount(timeline.getLike_number());
				CallFragmentSection(12, null);
			}
		});

		txt_share_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The share list gets the post id and share count, then section 92 opens.
				UI_PostStatus_Detail_ListShare.setPost_id(timeline.getPost_id());
				UI_PostStatus_Detail_ListShare.setCount(UI_PostStatus_Detail_Photo.getTimeline().getShare_number());
				CallFragmentSection(92, null);
			}
		});

		txt_unlike_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UI_PostStatus_Detail_ListLike.setPost_id(timeline.getPost_id());
				UI_PostStatus_Detail_ListLike.setLike(false);
				UI_PostStatus_Detail_ListLike.setCount(UI_PostStatus_Detail_Photo.getTimeline().getDislike_number());
				CallFragmentSection(12, null);
			}
		});

		img_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The model is changed first (status and counts) so that LikeApi gets the new
				// like_status. LikeApi has no callback, so a failed request leaves the local
				// change in place.
				setLikeButton(timeline, 1, activity);
				LikeApi.like(AppCore.getUser(), timeline, null);
			}
		});
		img_unlike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Action 2 toggles dislike in the same way. Tapping again on an active dislike
				// clears it back to status 0.
				setLikeButton(timeline, 2, activity);
				LikeApi.like(AppCore.getUser(), timeline, null);
			}
		});
		img_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// true marks the comment as being on the post itself, so a finished dialog updates
				// the header count, not a photo row.
				showDialogComment(timeline, true);
			}
		});

		img_avata_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCore.openProfile(timeline);
			}
		});

		txt_title_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCore.openProfile(timeline);
			}
		});
		
		btn_share_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VUS_Model_Timeline model;
				// When the post is a share notification that carries the shared post's model, that
				// inner model is shared again. Otherwise the post itself is used.
				if (UI_PostStatus_Detail_Photo.getTimeline().getNotify_type() == VUS_Adapter_TimeLine.NOTIFY_TYPE_SHARE && UI_PostStatus_Detail_Photo.getTimeline().getSharePost() != null
						&& UI_PostStatus_Detail_Photo.getTimeline().getSharePost().getModelShare() != null) {
					model = UI_PostStatus_Detail_Photo.getTimeline().getSharePost().getModelShare();
				} else {
					model = UI_PostStatus_Detail_Photo.getTimeline();
				}
				UI_PostStatus_New.setTYPE_POST(VUS_Model_Timeline.TypePost.TYPE_POST_SHARE, model);
				  
                // Section 11 receives the share type and model through
                // UI_PostStatus_New.setTYPE_POST. If it returns a post, the owner gets it and this
                // screen goes back. cmdTitleBackImage then calls the owner a second time with
                // null.
                CallFragmentSectionWithCallback(11, null, 
                                new  AppCoreBase.Callback() {
									@Override public <T> void
						              onHandler(T t) {
										     if(t instanceof  VUS_Model_Timeline){
							                        callback.onHandler((VUS_Model_Timeline) t);
							                        cmdTitleBackImage();
							                 }
									} 
                 }, true);
				
			}
		});
		vus_adapter_photo_detail
				.setiActionImageDetail(new VUS_Adapter_Photo_Detail.IActionImageDetail() {

					@Override
					public void onClickLike(VUS_Model_Timeline.Files fietimeline) {
						// Like and dislike on a photo both send that file's current like fields as
						// they are. This fragment does not change them.
						initUpdateFileIntoModelTimeline(fietimeline);
					}

					@Override
					public void onClickDisklike(VUS_Model_Timeline.Files fietimeline) {
						initUpdateFileIntoModelTimeline(fietimeline);
					}

					@Override
					public void onClickComment(VUS_Model_Timeline.Files fietimeline) {
						// false routes the dialog's result to the matching photo row, not to the
						// header count.
						showDialogComment(fietimeline, false);
					}

					@Override
					public void onClickImage(int position, VUS_Model_Timeline.Files fietimeline) {
						// The viewer gets the same post, file list and tapped index through its
						// static setter before section 13 opens.
						UI_PostStatus_ViewDetails
								.setTimeline(timeline, filesList, position);
						CallFragmentSectionWithCallback(13,
							null, 
                            new  AppCoreBase.Callback() {
								@Override public <T> void
					              onHandler(T t) {
								     if(t instanceof  VUS_Model_Timeline){
						                        callback.onHandler((VUS_Model_Timeline) t);
						                        cmdTitleBackImage();
						                 }else{
						                	 // For any result that is not a post, null included,
						                	 // the photo rows are refreshed. The header counts are
						                	 // read again from the shared timeline, and the icons
						                	 // are repainted with action 0 so that the header
						                	 // matches changes made in the viewer.
						                	 vus_adapter_photo_detail
												.notifyDataSetChanged();

												txt_like_count.setText(String
														.valueOf(timeline
																.getLike_number()));
												txt_unlike_count
														.setText(String.valueOf(timeline
																.getDislike_number()));
												txt_comment_count
														.setText(String.valueOf(timeline
																.getComment_number()));
												setLikeButton(timeline, 0, activity);
						                 }
								} 
                          }, true);
					}
				});

		vus_adapter_photo_detail
				.setInitClickSharePost(new VUS_Adapter_Photo_Detail.initClickSharePost() {
					@Override
					public void onClickSharePost(VUS_Model_Timeline timeline) {
						// A share started from a photo row gives the post to the owner and then
						// goes back. The owner is called again with null from cmdTitleBackImage.
						callback.onHandler(timeline);
						cmdTitleBackImage();
					}
				});
	}

	/**
	 * Adds the comment dialog as a fragment over android.R.id.content and puts it on the back
	 * stack, so Back closes it. The model may be the post or a single photo file, and the dialog
	 * also gets the post owner's user id.
	 */
	public void showDialogComment(Object timelinetmp, final boolean isParent) {
		android.support.v4.app.FragmentTransaction ft = getFragmentManager()
				.beginTransaction();
		VUS_DialogComment dialog = new VUS_DialogComment();
		dialog.initSetDataModel(timelinetmp, timeline.getUser().getUser_id());
		ft.add(android.R.id.content, dialog);
		ft.addToBackStack(VUS_DialogComment.class.toString());
		ft.commit();
		dialog.setiActionDialogComment(new VUS_DialogComment.IActionDialogComment() {

			@Override
			public void onClickDone(int post_id, int countComment) {
				// For a photo, the loop finds the file by post_id, stores the new comment count in
				// the shared model, refreshes the rows, and stops at the first match. An unknown
				// id changes nothing. For the post itself, only the header text changes, not the
				// model's count.
				if (!isParent) {
					for (int i = 0; i < timeline.getFiles().getFiles_list()
							.size(); i++) {
						VUS_Model_Timeline.Files file = timeline.getFiles()
								.getFiles_list().get(i);
						if (file.getPost_id() == post_id) {
							timeline.getFiles().getFiles_list().get(i)
									.setComment_number(countComment);
							vus_adapter_photo_detail.notifyDataSetChanged();
							return;
						}
					}
				} else {
					txt_comment_count.setText(String.valueOf(countComment));
				}
			}

		});
	}

	/**
	 * Updates the like status in the button panel.
	 * @param timeline2
	 * @param likeAction
	 *            : 0 refresh only, 1 click like, 2 click dislike
	 * @param context
	 * @return the updated timeline
	 */
	protected VUS_Model_Timeline setLikeButton(VUS_Model_Timeline timeline2,
			int likeAction, Activity context) {
		// Status values: 0 is neutral, 1 is liked, 2 is disliked. Each view count is set from the
		// same getter before the model is updated, so the view and the model stay equal.
		int likeStatus = timeline2.getLike_status();
		switch (likeAction) {
		case 0:
			if (likeStatus == 0) {
				img_like.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_like));
				img_unlike.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_unlike));
			} else if (likeStatus == 1) {
				img_like.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_like_red));
				img_unlike.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_unlike));
			} else {
				img_like.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_like));
				img_unlike.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_unlike_red));
			}
			break;

		// Example: status 2 with 10 likes and 3 dislikes. A like tap gives 11 likes, 2 dislikes
		// and status 1. Tapping like again on status 1 gives 10 likes and status 0.
		case 1:
			if (likeStatus == 0) {

				img_like.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_like_red));
				likeStatus = 1;
				txt_like_count.setText(String.valueOf(timeline2.getLike_number()
						+ 1));
				timeline2.setLike_number(timeline2.getLike_number()
						+ 1);

			} else if (likeStatus == 1) {
				img_like.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_like));
				likeStatus = 0;
				txt_like_count.setText(String.valueOf(timeline2.getLike_number()
						- 1));
				timeline2.setLike_number(timeline2.getLike_number()
						- 1);
			} else if (likeStatus == 2) {
				img_like.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_like_red));
				img_unlike.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_unlike));
				likeStatus = 1;
				txt_like_count.setText(String.valueOf(timeline2.getLike_number()
						+ 1));
				timeline2.setLike_number(timeline2.getLike_number()
						+ 1);
				txt_unlike_count.setText(String.valueOf(timeline2
						.getDislike_number() - 1));
				timeline2.setDislike_number(timeline2.getDislike_number()
						- 1);
			}
			break;

		// Dislike mirrors like. Going from 1 to 2 moves one count from likes to dislikes. A status
		// other than 0, 1 or 2 changes nothing here.
		case 2:
			if (likeStatus == 0) {
				img_unlike.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_unlike_red));
				likeStatus = 2;
				txt_unlike_count.setText(String.valueOf(timeline2
						.getDislike_number() + 1));
				timeline2.setDislike_number(timeline2.getDislike_number()
						+ 1);
			} else if (likeStatus == 1) {
				img_like.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_like));
				img_unlike.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_unlike_red));
				likeStatus = 2;
				txt_like_count.setText(String.valueOf(timeline2.getLike_number()
						- 1));
				timeline2.setLike_number(timeline2.getLike_number()
						- 1);
				txt_unlike_count.setText(String.valueOf(timeline2
						.getDislike_number() + 1));
				timeline2.setDislike_number(timeline2.getDislike_number()
						+ 1);
			} else if (likeStatus == 2) {
				img_unlike.setImageBitmap(Utils.getBitmapResource(context,
						R.drawable.icon_unlike));
				likeStatus = 0;
				txt_unlike_count.setText(String.valueOf(timeline2
						.getDislike_number() - 1));
				timeline2.setDislike_number(timeline2.getDislike_number()
						- 1);
			}
			break;

		default:
			break;
		}
		// The new status is always written back, even for action 0 or an unknown action, where it
		// equals the old status.
		timeline2.setLike_status(likeStatus);
		return timeline2;
	}

	@Override
	public void cmdTitleBackImage() {
		super.cmdTitleBackImage();
		// Runs after the base back handling and tells the owner with null that this screen has
		// closed.
		callback.onHandler(null);
	}

	

}
