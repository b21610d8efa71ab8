/*
 * Parses a media summary into two counts plus two containers, one of photo records and one of
 * video records. setDataMediaJSon reads "photo_number" and "video_number" as plain integers and
 * passes the "photos" and "videos" arrays to the parse methods of the inner Photos and Videos
 * classes. Each parse method returns a container whose list holds one item per array element, so a
 * container and its items share one type. Photos and Videos are inner classes, so each one needs
 * an enclosing VUS_Model_Media to be created.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VUS_Model_Media {
    private Photos photos;
    private Videos videos;
    private VUS_Model_Media media;
    private int photo_number;
    private int video_number;
    private List<VUS_Model_Media> lst_medias;

    /**
     * Builds and returns a new object and leaves the receiver's fields as they were. Both arrays
     * must be present, because each parse method calls length() on what it gets. The Photos and
     * Videos created here take the receiver, not the returned media, as their enclosing instance.
     * The counts are read separately and are never checked against the list sizes.
     */
    public VUS_Model_Media setDataMediaJSon(JSONObject jsonResult) {
        VUS_Model_Media media = new VUS_Model_Media();
        media.setPhoto_number(jsonResult.optInt("photo_number"));
        media.setVideo_number(jsonResult.optInt("video_number"));
        media.setPhotos(new Photos().setPhotosJSONData(jsonResult.optJSONArray("photos")));
        media.setVideos(new Videos().setPhotosJSONData(jsonResult.optJSONArray("videos")));
        return media;
    }

    public VUS_Model_Media getMedia() {
        return media;
    }

    public void setMedia(VUS_Model_Media media) {
        this.media = media;
    }

    public List<VUS_Model_Media> getLst_medias() {
        return lst_medias;
    }

    public void setLst_medias(List<VUS_Model_Media> lst_medias) {
        this.lst_medias = lst_medias;
    }

    /**
     * Appends one item and creates the list on first use, so getLst_medias stays null until
     * something is added.
     */
    public void setLst_medias(VUS_Model_Media media) {
        if (lst_medias == null) lst_medias = new ArrayList<>();
        lst_medias.add(media);
    }

    public int getPhoto_number() {
        return photo_number;
    }

    public void setPhoto_number(int photo_number) {
        this.photo_number = photo_number;
    }

    public int getVideo_number() {
        return video_number;
    }

    public void setVideo_number(int video_number) {
        this.video_number = video_number;
    }

    public Photos getPhotos() {
        return photos;
    }

    public void setPhotos(Photos photos) {
        this.photos = photos;
    }

    public Videos getVideos() {
        return videos;
    }

    public void setVideos(Videos videos) {
        this.videos = videos;
    }

    /**
     * Acts both as the container returned by setPhotosJSONData and as a single photo inside that
     * container's lst_photos.
     */
    public class Photos {
        private int photo_id;
        private String original;
        private String thumb;
        private Photos photos;
        private String post_id;
        private List<Photos> lst_photos;

        /**
         * Returns a new container. For example, two array elements give a container whose list
         * holds two photos in array order, while the container's own photo_id stays 0 and its
         * strings stay null. An empty array leaves lst_photos null, because the list is only made
         * on the first add.
         */
        public Photos setPhotosJSONData(JSONArray dataArray) {
            Photos photos = new Photos();
            JSONObject data;
            for (int i = 0; i < dataArray.length(); i++) {
                data = dataArray.optJSONObject(i);
                Photos photo = new Photos();
                photo.setPhoto_id(data.optInt("photo_id"));
                // post_id is kept as text, so a numeric value in the JSON comes back in its string
                // form through optString.
                photo.setPost_id(data.optString("post_id"));
                photo.setOriginal(data.optString("original"));
                photo.setThumb(data.optString("thumb"));
                photos.setLst_photos(photo);
            }
            return photos;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public Photos getPhotos() {
            return photos;
        }

        public void setPhotos(Photos photos) {
            this.photos = photos;
        }

        public List<Photos> getLst_photos() {
            return lst_photos;
        }

        public void setLst_photos(List<Photos> lst_photos) {
            this.lst_photos = lst_photos;
        }

        /**
         * Appends one photo and creates the list lazily, which is how setPhotosJSONData fills the
         * container.
         */
        public void setLst_photos(Photos photo) {
            if (lst_photos == null) lst_photos = new ArrayList<>();
            lst_photos.add(photo);
        }

        public int getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(int photo_id) {
            this.photo_id = photo_id;
        }

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }

    /**
     * Plays the same double role for videos: the container from its parse method and a single
     * video inside lst_videos.
     */
    public class Videos {
        private int video_id;
        private String original;
        private String thumb;
        private String time;
        private Videos video;
        private List<Videos> lst_videos;

        /**
         * Parses the array it is given exactly as the photo parser does, keeping each element's
         * "time" as the raw string. An empty array leaves lst_videos null.
         */
        public Videos setPhotosJSONData(JSONArray dataArray) {
            Videos videos = new Videos();
            JSONObject data;
            for (int i = 0; i < dataArray.length(); i++) {
                data = dataArray.optJSONObject(i);
                Videos video = new Videos();
                video.setVideo_id(data.optInt("video_id"));
                video.setOriginal(data.optString("original"));
                video.setThumb(data.optString("thumb"));
                video.setTime(data.optString("time"));
                videos.setLst_videos(video);
            }
            return videos;
        }

        public Videos getVideo() {
            return video;
        }

        public void setVideo(Videos video) {
            this.video = video;
        }

        public List<Videos> getLst_videos() {
            return lst_videos;
        }

        public void setLst_videos(List<Videos> lst_videos) {
            this.lst_videos = lst_videos;
        }

        /**
         * Appends one video and creates the list on the first call.
         */
        public void setLst_videos(Videos video) {
            if (lst_videos == null) lst_videos = new ArrayList<>();
            lst_videos.add(video);
        }

        public int getVideo_id() {
            return video_id;
        }

        public void setVideo_id(int video_id) {
            this.video_id = video_id;
        }

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
