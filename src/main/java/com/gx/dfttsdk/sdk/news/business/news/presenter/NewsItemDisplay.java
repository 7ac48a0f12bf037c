/*
 * Turns News beans into the rows of a news feed list, one nested holder class per row style
 * (video, gallery, big image, three images, one image, no image, tips, search keyword). Each
 * holder follows the same call order: createView inflates its layout and caches child views,
 * setData (where present) stores the News and display settings, optional setDividerVisible sets
 * the divider flag, and bindData writes everything to the views. The private static helpers at the
 * top keep the shared rules for source, tags, time, read and review counts, title size and
 * duration in one place. Global switches come from the DFTTSdkNews and DFTTSdkNewsConfig
 * singletons, and images load through the Universal Image Loader singleton.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.news.core_framework.utils.ScreenUtils;
import com.gx.dfttsdk.news.core_framework.utils.StringFormatUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.bean.Video;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.common.utils.CountFormatter;
import com.gx.dfttsdk.sdk.news.common.utils.DateFormatter;
import com.gx.dfttsdk.sdk.news.common.utils.LongCountFormatter;
import com.gx.dfttsdk.sdk.news.common.utils.RelativeTimeFormatter;
import com.gx.dfttsdk.sdk.news.common.utils.ResourceUtils;
import com.gx.dfttsdk.sdk.news.common.utils.TagViewUtils;
import com.gx.dfttsdk.sdk.news.common.base.listener.GenericListener;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Holds no state of its own; every mutable value lives in the nested holder instances, so one
 * holder per row view is needed.
 */
public class NewsItemDisplay {

    /* ----------------Common--------------- */
    private static void bindSource(TextView textView, News news){
        // Read on every call rather than cached, so a change to the global setting shows up on the
        // next bind.
        boolean isAdsSourceShow = DFTTSdkNews.getInstance().isAdsSourceShow();
        // When news is null or empty the visibility is left as it was, so a reused view keeps its
        // previous state.
        if (!EmptyUtils.isEmpty(news)) {
            // Hides the source only for ad items when the SDK is set not to show ad sources; every
            // other case, including ads with the switch on, forces the view visible again so a
            // reused row does not stay hidden.
            if (NewsLinkUIEnum.AD == news.getLinkUI() && !isAdsSourceShow) {
                textView.setVisibility(View.GONE);
            }else{
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
    @SuppressLint("ResourceAsColor")
    private static void bindTags(Context context, News news, LinearLayout tagLayout) {
        // The dimension is looked up by name at run time; a result of 0 means the lookup found
        // nothing, and 8 sp is used instead.
        float tagSize = ResourceUtils.getDimensionByName(context,"gxcoreframework_font_size_news_tag");
        if(0 == tagSize){
            tagSize = 8;
        }
        ArrayList<Type> tags = news.getTags();
        // Clears tags from an earlier bind first, otherwise binding the same layout again would
        // append the new tags after the old ones.
        tagLayout.removeAllViewsInLayout();
        // Visibility follows whether the tag list is empty, not how many tags pass the isShow
        // filter below, so a list whose tags are all hidden leaves an empty visible layout.
        tagLayout.setVisibility(EmptyUtils.isEmpty(tags)?View.GONE:View.VISIBLE);
        if(!EmptyUtils.isEmpty(tags)){
            for(Type type : tags){
                // 只展示标记为显示的标签
                if(type.isShow()){
                    TextView tagText = new TextView(context);
                    tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagSize);
                    TagViewUtils.applyTag(context, tagText, type.getName(), false);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // Only a right margin is set, giving a gap between neighbouring tags and after
                    // the last one.
                    layoutParams.setMargins(0, 0,(int)context.getResources().getDimension(R.dimen.shdsn_activity_news_item_tag_margin_r), 0);
                    tagLayout.addView(tagText, layoutParams);
                }
            }
        }
    }
    /**
     * A size of 0 or less leaves the size from the layout XML untouched. Otherwise the scale
     * applies only in large-font mode: fontSize 17 with fontScale 1.2 gives 20.4 sp, or 17 sp when
     * isLargeFont is false.
     */
    private static void applyTitleSize(TextView title, boolean isLargeFont, float fontScale, float fontSize){
        if(fontSize > 0){
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * (isLargeFont ? fontScale : 1));
        }
    }
    /**
     * Outside the news tab the time is always hidden and the date is not even parsed.
     */
    private static void bindTime(boolean isNewsTab, TextView time, News news){
        if (!EmptyUtils.isEmpty(time) && !EmptyUtils.isEmpty(news)) {
            if(!isNewsTab){
                time.setVisibility(View.GONE);
            } else {
                // The raw date string is parsed and formatted again for display; the text is set
                // even when the check below then hides the view.
                time.setText(DateFormatter.format(DateFormatter.parse(news.getDate())));
                // The time is shown only for non-ad items without tags, so tags and time never
                // share the row.
                setVisible(time, (NewsLinkUIEnum.AD != news.getLinkUI()) && !EmptyUtils.isNotEmpty(news.getTags()));
            }
        }
    }
    /**
     * The text is still filled in, so making the view visible later only needs the setVisible call
     * changed.
     */
    static void bindReviewCount(TextView readWriteCount, News news) {
        if (!EmptyUtils.isEmpty(readWriteCount) && !EmptyUtils.isEmpty(news)) {
            readWriteCount.setText(CountFormatter.format(news.getReviewCount()) + "评论");
            // 评论数始终不展示
            setVisible(readWriteCount, false);
        }
    }
    /**
     * The threshold is read from the config singleton on each call, before the null checks.
     */
    static void bindReadCount(TextView readCount, News news) {
        DFTTSdkNewsConfig config = DFTTSdkNewsConfig.getInstance();
        if (!EmptyUtils.isEmpty(readCount) && !EmptyUtils.isEmpty(news)) {
            readCount.setText(CountFormatter.format(news.getReadCount())+"阅读");
            // NumberUtils.toInt turns a null or non-numeric count into 0. With a threshold of
            // 1000, "1500" shows the count and "800" hides it; ad items never show it.
            setVisible(readCount, ((NewsLinkUIEnum.AD != news.getLinkUI()) && (NumberUtils.toInt(news.getReadCount()) >= config.getShowItemNewsReadNumThreshold())));
        }

    }
    /**
     * Null-safe wrapper that maps true to VISIBLE and false to GONE, so a hidden view takes no
     * space in the row.
     */
    private static void setVisible(TextView view, boolean bool){
        if (!EmptyUtils.isEmpty(view)) {
            view.setVisibility(bool? View.VISIBLE: View.GONE);
        }
    }

    /**
     * The duration string is taken as a number of seconds; NumberUtils.toLong turns null or
     * non-numeric input into 0 before formatting.
     */
    private static void bindDuration(TextView duration, String seconds){
        duration.setText(LongCountFormatter.format(NumberUtils.toLong(seconds)));
    }
    /* ----------------Adapter item holder define--------------- */
    public static class VideoSmallHolder{
        private View rootView;
        private Context context;
        private DisplayImageOptions options;
        private boolean isLargeFont;
        private boolean isNewsTab;
        private float fontScale;
        private float fontSize;
        private News news;
        /**
         * Starts true, so the divider shows unless setDividerVisible(false) is called before
         * bindData.
         */
        private boolean dividerVisible = true;
        private View divider;

        LinearLayout videoLayout;
        ImageView thumb;
        TextView title;
        TextView duration;
        TextView source;
        TextView time;
        TextView readNum;
        LinearLayout tagLayout;
        public VideoSmallHolder(){};
        /**
         * Must be called before setData and bindData, because findViews fills every view field
         * that bindData writes to; the view is inflated without attaching it to parent, leaving
         * the attach to the list.
         */
        public View createView(Context context, ViewGroup parent){
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_video_small, parent,false);
            findViews();
            return rootView;
        }
        private void findViews(){
            title = (TextView) rootView.findViewById(R.id.dftt_newschild_video_tv_title);
            duration = (TextView) rootView.findViewById(R.id.dftt_newschild_video_tv_news_during);
            thumb = (ImageView) rootView.findViewById(R.id.dftt_newschild_video_iv_video);
            videoLayout = (LinearLayout) rootView.findViewById(R.id.dftt_newschild_video_ll_video);
            divider = rootView.findViewById(R.id.driverline);
            source = (TextView) rootView.findViewById(R.id.dftt_news_item_source);
            time = (TextView) rootView.findViewById(R.id.dftt_news_item_time);
            readNum = (TextView) rootView.findViewById(R.id.dftt_news_item_readnum);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.dftt_news_item_tag);
        }
        /**
         * Only stores the values; nothing reaches the views until bindData runs.
         */
        public void setData(Context context, News news, boolean isLargeFont, float fontScale, float fontSize, boolean isNewsTab, DisplayImageOptions options) {
            this.context = context;
            this.news = news;
            this.options = options;
            this.isLargeFont = isLargeFont;
            this.fontScale = fontScale;
            this.fontSize = fontSize;
            this.isNewsTab = isNewsTab;
        }
        public void bindData(){
            // The width is the screen minus the root padding and the image padding on both sides:
            // a 1080 px screen with 30 px root padding and 10 px image padding gives 1080 - 2 * 40
            // = 1000 px.
            int width = (int) (ScreenUtils.getScreenWidth(context) - 2 * (context.getResources().getDimension(R.dimen.shdsn_activity_news_item_root_padding_lr)
                    + context.getResources().getDimension(R.dimen.shdsn_activity_news_item_img_padding_r)));
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = width;
            // Keeps a 16:9 frame with integer division: 1000 px wide gives 562 px high.
            params.height = width * 9 / 16;
            Video video = news.getVideo();
            NewsItemDisplay.applyTitleSize(title, isLargeFont, fontScale, fontSize);
            NewsItemDisplay.bindTime(isNewsTab, time, news);
            NewsItemDisplay.bindReadCount(readNum, news);
            // getVideo() is dereferenced here and again for the cover URL, so video rows need a
            // Video attached to the News.
            NewsItemDisplay.bindDuration(duration, video.getDuration());

            title.setText(news.getTitle());
            source.setText(news.getSource());
            // Runs after the text is set so that the ad rule can hide the source that was just
            // filled in.
            NewsItemDisplay.bindSource(source, news);
            NewsItemDisplay.bindTags(context, news, tagLayout);
            // The cover loads asynchronously into the thumbnail using the options passed to
            // setData.
            ImageLoader.getInstance().displayImage(video.getCoverUrl(), thumb, options);
            // Applied on every bind, so the flag set before the most recent bindData is what
            // shows.
            divider.setVisibility(dividerVisible? View.VISIBLE:View.GONE);
        }

        public void setDividerVisible(boolean isVisible) {
            this.dividerVisible = isVisible;
        }
    }

    /**
     * Same data flow as VideoSmallHolder on a different layout; the helper calls touch separate
     * views, so their order here does not matter.
     */
    public static class VideoBigHolder{
        private View rootView;
        private Context context;
        private News news;
        private DisplayImageOptions options;
        private boolean isLargeFont;
        private boolean isNewsTab;
        private float fontScale;
        private float fontSize;
        private View divider;
        private boolean dividerVisible = true;

        LinearLayout videoLayout;
        ImageView thumb;
        TextView title;
        TextView duration;
        TextView source;
        TextView time;

        TextView readNum;

        LinearLayout tagLayout;
        public VideoBigHolder(){};
        public View createView(Context context, ViewGroup parent){
            // Inflates the big video layout without attaching it; findViews must run before the
            // holder is bound.
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_video_big, parent, false);
            findViews();
            return rootView;
        }
        private void findViews(){
            title = (TextView) rootView.findViewById(R.id.dftt_newschild_video_tv_title);
            duration = (TextView) rootView.findViewById(R.id.dftt_newschild_video_tv_news_during);
            thumb = (ImageView) rootView.findViewById(R.id.dftt_newschild_video_iv_video);
            videoLayout = (LinearLayout) rootView.findViewById(R.id.dftt_newschild_video_ll_video);
            divider = rootView.findViewById(R.id.driverline);
            source = (TextView) rootView.findViewById(R.id.dftt_news_item_source);
            time = (TextView) rootView.findViewById(R.id.dftt_news_item_time);
            readNum = (TextView) rootView.findViewById(R.id.dftt_news_item_readnum);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.dftt_news_item_tag);
        }
        public void setData(Context context, News news, boolean isLargeFont, float fontScale, float fontSize, boolean isNewsTab, DisplayImageOptions options) {
            this.context = context;
            this.news = news;
            this.options = options;
            this.isLargeFont = isLargeFont;
            this.fontScale = fontScale;
            this.fontSize = fontSize;
            this.isNewsTab = isNewsTab;
        }
        public void bindData(){
            // Same width rule as the other image rows, twice the sum of the root and image
            // paddings taken off the screen width.
            int width = (int) (ScreenUtils.getScreenWidth(context) - 2 * (context.getResources().getDimension(R.dimen.shdsn_activity_news_item_root_padding_lr)
                    + context.getResources().getDimension(R.dimen.shdsn_activity_news_item_img_padding_r)));
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = width;
            // 16:9 frame from the computed width, rounded down by integer division.
            params.height = width * 9 / 16;
            Video video = news.getVideo();
            NewsItemDisplay.applyTitleSize(title, isLargeFont, fontScale, fontSize);
            title.setText(news.getTitle());
            // 来源
            source.setText(news.getSource());
            NewsItemDisplay.bindSource(source, news);
            NewsItemDisplay.bindTime(isNewsTab, time, news);
            NewsItemDisplay.bindReadCount(readNum, news);
            NewsItemDisplay.bindDuration(duration, video.getDuration());
            NewsItemDisplay.bindTags(context, news, tagLayout);
            ImageLoader.getInstance().displayImage(video.getCoverUrl(), thumb, options);
            divider.setVisibility(dividerVisible? View.VISIBLE:View.GONE);
        }

        public void setDividerVisible(boolean isVisible) {
            this.dividerVisible = isVisible;
        }
    }

    /**
     * Shows a gallery item as one cover image with a picture-count label over it.
     */
    public static class GalleryHolder{
        private View rootView;
        private Context context;
        private News news;
        private DisplayImageOptions options;
        private boolean isLargeFont;
        private boolean isNewsTab;
        private float fontScale;
        private float fontSize;
        private View divider;
        private boolean dividerVisible = true;

        LinearLayout imageLayout;
        ImageView thumb;
        TextView title;
        TextView sizeText;

        TextView source;
        TextView time;
        TextView readNum;
        LinearLayout tagLayout;

        public GalleryHolder(){};
        public View createView(Context context, ViewGroup parent){
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_gallery, parent, false);
            findViews();
            return rootView;
        }
        private void findViews(){
            title = (TextView) rootView.findViewById(R.id.dftt_newschild_bigimg_tv_title);
            sizeText = (TextView) rootView.findViewById(R.id.dftt_newschild_bigimg_tv_size);
            thumb = (ImageView) rootView.findViewById(R.id.dftt_newschild_bigimg_img_topnews);
            imageLayout = (LinearLayout) rootView.findViewById(R.id.dftt_newschild_bigimg_ll_topnews);
            divider = rootView.findViewById(R.id.driverline);

            source = (TextView) rootView.findViewById(R.id.dftt_news_item_source);
            time = (TextView) rootView.findViewById(R.id.dftt_news_item_time);
            readNum = (TextView) rootView.findViewById(R.id.dftt_news_item_readnum);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.dftt_news_item_tag);
        }
        public void setData(Context context, News news, boolean isLargeFont, float fontScale, float fontSize, boolean isNewsTab, DisplayImageOptions options) {
            this.context = context;
            this.news = news;
            this.options = options;
            this.isLargeFont = isLargeFont;
            this.fontScale = fontScale;
            this.fontSize = fontSize;
            this.isNewsTab = isNewsTab;
        }
        public void bindData() {
            int width = (int) (ScreenUtils.getScreenWidth(context) - 2 * (context.getResources().getDimension(R.dimen.shdsn_activity_news_item_root_padding_lr)
                    + context.getResources().getDimension(R.dimen.shdsn_activity_news_item_img_padding_r)));
            // The size goes on the image container, not on the ImageView itself.
            ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
            params.width = width;
            params.height = width * 9 / 16;
            NewsItemDisplay.applyTitleSize(title, isLargeFont, fontScale, fontSize);
            NewsItemDisplay.bindTime(isNewsTab, time, news);
            NewsItemDisplay.bindReadCount(readNum, news);
            title.setText(news.getTitle());
            // The picture count is inserted into the string resource template; the text is filled
            // in before the check below decides whether it shows.
            sizeText.setText(StringFormatUtils.format(context.getString(R.string.shdsn_news_item_gallery),new String[]{news.getPicCount()}));
            // An empty or null picture count hides the label instead of showing the template with
            // a blank count.
            sizeText.setVisibility(StringUtils.isEmpty(news.getPicCount()) ? View.GONE : View.VISIBLE);
            source.setText(news.getSource());
            NewsItemDisplay.bindSource(source, news);
            NewsItemDisplay.bindTags(context, news, tagLayout);
            // The cover comes from the item's image URL, not from its pics list.
            ImageLoader.getInstance().displayImage(news.getImageUrl(), thumb, options);
            divider.setVisibility((!dividerVisible ? View.GONE : View.VISIBLE));
        }

        public void setDividerVisible(boolean isVisibe){
            this.dividerVisible = isVisibe;
        }
    }

    /**
     * Single full-width image row; same 16:9 sizing as the gallery and video rows, with the image
     * taken from the item's image URL.
     */
    public static class BigImageHolder{
        private View rootView;
        private Context context;
        private News news;
        private DisplayImageOptions options;
        private boolean isLargeFont;
        private boolean isNewsTab;
        private float fontScale;
        private float fontSize;
        private View divider;
        private boolean dividerVisible = true;

        LinearLayout imageLayout;
        ImageView thumb;
        TextView title;

        TextView source;

        TextView time;

        TextView readNum;
        LinearLayout tagLayout;
        public BigImageHolder(){};
        public View createView(Context context, ViewGroup parent){
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_bigimg, parent, false);
            findViews();
            return rootView;
        }
        private void findViews(){
            title = (TextView) rootView.findViewById(R.id.dftt_newschild_bigimg_tv_title);
            thumb = (ImageView) rootView.findViewById(R.id.dftt_newschild_bigimg_img_topnews);
            imageLayout = (LinearLayout) rootView.findViewById(R.id.dftt_newschild_bigimg_ll_img_topnews);
            divider = rootView.findViewById(R.id.driverline);

            source = (TextView) rootView.findViewById(R.id.dftt_news_item_source);
            time = (TextView) rootView.findViewById(R.id.dftt_news_item_time);

            readNum = (TextView) rootView.findViewById(R.id.dftt_news_item_readnum);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.dftt_news_item_tag);
        }
        public void setData(Context context, News news, boolean isLargeFont, float fontScale, float fontSize, boolean isNewsTab, DisplayImageOptions options) {
            this.context = context;
            this.news = news;
            this.options = options;
            this.isLargeFont = isLargeFont;
            this.fontScale = fontScale;
            this.fontSize = fontSize;
            this.isNewsTab = isNewsTab;
        }
        public void bindData() {
            int width = (int) (ScreenUtils.getScreenWidth(context) - 2 * (context.getResources().getDimension(R.dimen.shdsn_activity_news_item_root_padding_lr)
                    + context.getResources().getDimension(R.dimen.shdsn_activity_news_item_img_padding_r)));
            ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
            params.width = width;
            params.height = width * 9 / 16;
            NewsItemDisplay.applyTitleSize(title, isLargeFont, fontScale, fontSize);
            NewsItemDisplay.bindTime(isNewsTab, time, news);
            title.setText(news.getTitle());
            source.setText(news.getSource());
            NewsItemDisplay.bindSource(source, news);
            NewsItemDisplay.bindReadCount(readNum, news);
            NewsItemDisplay.bindTags(context, news, tagLayout);
            ImageLoader.getInstance().displayImage(news.getImageUrl(), thumb, options);
            divider.setVisibility((dividerVisible ? View.VISIBLE : View.GONE));
        }

        public void setDividerVisible(boolean isVisible){
            this.dividerVisible = isVisible;
        }
    }
    /**
     * Row with a title above three images side by side, each loaded from the item's pics list.
     */
    public static class ThreeImageHolder{
        private View rootView;
        private Context context;
        private News news;
        private DisplayImageOptions options;
        private boolean isLargeFont;
        private boolean isNewsTab;
        private float fontScale;
        private float fontSize;
        private View divider;
        private boolean dividerVisible = true;

        LinearLayout imageLayout;
        ImageView thumbOne;
        ImageView thumbTwo;
        ImageView thumbThree;
        TextView title;

        TextView source;

        TextView time;

        TextView reviewCount;
        TextView readCount;
        LinearLayout tagLayout;
        public ThreeImageHolder(){}
        public View createView(Context context, ViewGroup parent){
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_img_three, parent, false);
            findViews();
            return rootView;
        }
        private void findViews(){
            title = (TextView) rootView.findViewById(R.id.dftt_newschild_threeimg_tv_topic);
            thumbOne = (ImageView) rootView.findViewById(R.id.dftt_newschild_threeimg_iv_one);
            thumbTwo = (ImageView) rootView.findViewById(R.id.dftt_newschild_threeimg_iv_two);
            thumbThree = (ImageView) rootView.findViewById(R.id.dftt_newschild_threeimg_iv_three);
            imageLayout = (LinearLayout) rootView.findViewById(R.id.dftt_newschild_threeimg_ll_iv);
            divider = rootView.findViewById(R.id.driverline);

            source = (TextView) rootView.findViewById(R.id.dftt_news_item_source);
            time = (TextView) rootView.findViewById(R.id.dftt_news_item_time);

            reviewCount = (TextView) rootView.findViewById(R.id.dftt_news_item_revnum);

            readCount = (TextView) rootView.findViewById(R.id.dftt_news_item_readnum);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.dftt_news_item_tag);
        }
        public void setData(Context context, News news, boolean isLargeFont, float fontScale, float fontSize, boolean isNewsTab, DisplayImageOptions options) {
            this.context = context;
            this.news = news;
            this.options = options;
            this.isLargeFont = isLargeFont;
            this.fontScale = fontScale;
            this.fontSize = fontSize;
            this.isNewsTab = isNewsTab;
        }
        public void bindData() {
            int width = (int) (ScreenUtils.getScreenWidth(context) - 2 * (context.getResources().getDimension(R.dimen.shdsn_activity_news_item_root_padding_lr)
                    + context.getResources().getDimension(R.dimen.shdsn_activity_news_item_img_padding_r)));
            ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
            params.width = width;
            // Each image gets one third of the width at a 3:2 aspect: 1000 px gives 1000 / 3 =
            // 333, then 333 * 2 / 3 = 222 px high, with integer rounding at each step.
            params.height = width/3 * 2 / 3;
            NewsItemDisplay.applyTitleSize(title, isLargeFont, fontScale, fontSize);
            // Of the image rows, only this one and the one-image and no-image rows bind the review
            // count, which the helper keeps hidden.
            NewsItemDisplay.bindReviewCount(reviewCount, news);
            NewsItemDisplay.bindReadCount(readCount, news);
            NewsItemDisplay.bindTime(isNewsTab, time, news);
            title.setText(news.getTitle());
            source.setText(news.getSource());
            NewsItemDisplay.bindSource(source, news);
            NewsItemDisplay.bindTags(context, news, tagLayout);
            ArrayList<Pic> pics = news.getPics();
            // With fewer than three pictures no image is loaded and the three ImageViews are left
            // as they were; a null list would fail here.
            if(pics.size() >= 3){
                ImageLoader.getInstance().displayImage(pics.get(0).getUrl(), thumbOne, options);
                ImageLoader.getInstance().displayImage(pics.get(1).getUrl(), thumbTwo, options);
                ImageLoader.getInstance().displayImage(pics.get(2).getUrl(), thumbThree, options);
            }
            divider.setVisibility((dividerVisible ? View.VISIBLE : View.GONE));
        }

        public void setDividerVisible(boolean isVisible){
            this.dividerVisible = isVisible;
        }
    }
    /**
     * One-image row whose layout holds two copies of the same content: one with the image beside
     * the title and a centered variant. Which copy shows is decided only after the title has been
     * laid out.
     */
    public static class OneImageHolder{
        private View rootView;
        Context context;
        News news;
        DisplayImageOptions options;
        private boolean isLargeFont;
        boolean isNewsTab;
        private float fontScale;
        private float fontSize;
        private View divider;
        private boolean dividerVisible = true;

        RelativeLayout imageArea;
        RelativeLayout titleArea;
        RelativeLayout otherArea;
        ImageView image;
        TextView title;

        TextView source;
        TextView time;
        TextView reviewCount;
        TextView readCount;

        /**
         * The *Center views mirror the fields above; for each bind exactly one of the two sets is
         * filled and made visible.
         */
        RelativeLayout imageAreaCenter;
        RelativeLayout titleAreaCenter;
        RelativeLayout otherAreaCenter;

        ImageView imageCenter;
        TextView titleCenter;
        TextView sourceCenter;
        TextView timeCenter;
        TextView reviewCountCenter;
        TextView readCountCenter;
        LinearLayout tagLayout;
        LinearLayout tagLayoutCenter;

        public OneImageHolder(){};
        public View createView(Context context, ViewGroup parent){
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_img_one, parent, false);
            findViews();
            return rootView;
        }
        private void findViews(){
            title = (TextView) rootView.findViewById(R.id.dftt_newschild_oneimg_tv_topic);
            image = (ImageView) rootView.findViewById(R.id.dftt_newschild_item_oneimg_iv_img);
            imageArea = (RelativeLayout) rootView.findViewById(R.id.dftt_newschild_oneimg_rl_topic_img);
            titleArea = (RelativeLayout) rootView.findViewById(R.id.dftt_newschild_oneimg_ll_topic);
            otherArea = (RelativeLayout) rootView.findViewById(R.id.dftt_newschild_oneimg_other);
            divider = rootView.findViewById(R.id.driverline);
            source = (TextView) rootView.findViewById(R.id.dftt_news_item_source);
            time = (TextView) rootView.findViewById(R.id.dftt_news_item_time);
            reviewCount = (TextView) rootView.findViewById(R.id.dftt_news_item_revnum);
            readCount = (TextView) rootView.findViewById(R.id.dftt_news_item_readnum);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.dftt_news_item_tag);

            titleCenter = (TextView) rootView.findViewById(R.id.dftt_newschild_oneimg_tv_topic_center);
            imageCenter = (ImageView) rootView.findViewById(R.id.dftt_newschild_item_oneimg_iv_img_center);
            imageAreaCenter = (RelativeLayout) rootView.findViewById(R.id.dftt_newschild_oneimg_rl_topic_img_center);
            titleAreaCenter = (RelativeLayout) rootView.findViewById(R.id.dftt_newschild_oneimg_ll_topic_center);
            otherAreaCenter = (RelativeLayout) rootView.findViewById(R.id.dftt_newschild_oneimg_other_center);
            sourceCenter = (TextView) rootView.findViewById(R.id.dftt_news_item_source_center);
            timeCenter = (TextView) rootView.findViewById(R.id.dftt_news_item_time_center);
            reviewCountCenter = (TextView) rootView.findViewById(R.id.dftt_news_item_revnum_center);
            readCountCenter = (TextView) rootView.findViewById(R.id.dftt_news_item_readnum_center);
            tagLayoutCenter = (LinearLayout) rootView.findViewById(R.id.dftt_news_item_tag_center);
        }
        public void setData(Context context, News news, boolean isLargeFont, float fontScale, float fontSize, boolean isNewsTab, DisplayImageOptions options) {
            this.context = context;
            this.news = news;
            this.options = options;
            this.isLargeFont = isLargeFont;
            this.fontScale = fontScale;
            this.fontSize = fontSize;
            this.isNewsTab = isNewsTab;
        }
        public void bindData() {
            // Only the root padding is taken off here, no image padding: 1080 - 2 * 30 = 1020 px.
            int width = ScreenUtils.getScreenWidth(context) - (int)(2 * (context.getResources().getDimension(R.dimen.shdsn_activity_news_item_root_padding_lr)));
            ViewGroup.LayoutParams params = imageArea.getLayoutParams();
            params.width = width;
            params = image.getLayoutParams();
            // The width is split 57:110 between image and title (57 + 110 = 167); for 1020 px that
            // is 348 px of image, 232 px high at 3:2, and 671 px of title.
            params.width = width * 57 / 167;
            params.height = params.width * 2 / 3;
            params = titleArea.getLayoutParams();
            params.width = width * 110 / 167;
            // The centered copy is sized the same way, so both copies measure alike whichever one
            // is picked.
            params = imageAreaCenter.getLayoutParams();
            params.width = width;
            params = imageCenter.getLayoutParams();
            params.width = width * 57 / 167;
            params.height = params.width * 2 / 3;
            params = titleAreaCenter.getLayoutParams();
            params.width = width * 110 / 167;
            NewsItemDisplay.applyTitleSize(title, isLargeFont, fontScale, fontSize);
            NewsItemDisplay.applyTitleSize(titleCenter, isLargeFont, fontScale, fontSize);

            title.setText(news.getTitle());
            // The title goes into both copies so that titleCenter can report its line count in the
            // pre-draw callback.
            titleCenter.setText(news.getTitle());
            divider.setVisibility((dividerVisible ? View.VISIBLE : View.GONE));
            // 根据标题行数选择图文布局后再绑定数据
            titleCenter.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Runs after measuring but before drawing, when getLineCount is valid.
                            // A title of one or two lines uses the centered copy; three or more
                            // lines use the side-by-side copy. The fields are read when the
                            // callback runs, not when bindData ran.
                            if(titleCenter.getLineCount() < 3){
                                imageArea.setVisibility(View.GONE);
                                imageAreaCenter.setVisibility(View.VISIBLE);
                                // These are the plain helpers, not NewsItemDisplay-qualified
                                // calls. Source visibility is set by bindSource on the copy
                                // that is shown.
                                bindReviewCount(reviewCountCenter, news);
                                bindReadCount(readCountCenter, news);
                                bindTime(isNewsTab, timeCenter, news);
                                sourceCenter.setText(news.getSource());
                                NewsItemDisplay.bindSource(sourceCenter, news);

                                NewsItemDisplay.bindTags(context, news, tagLayoutCenter);
                                ImageLoader.getInstance().displayImage(news.getImageUrl(), imageCenter, options);
                            }else{
                                imageArea.setVisibility(View.VISIBLE);
                                imageAreaCenter.setVisibility(View.GONE);
                                bindReviewCount(reviewCount, news);
                                bindReadCount(readCount, news);
                                bindTime(isNewsTab, time, news);
                                source.setText(news.getSource());
                                NewsItemDisplay.bindSource(source, news);
                                NewsItemDisplay.bindTags(context, news, tagLayout);
                                ImageLoader.getInstance().displayImage(news.getImageUrl(), image, options);
                            }
                            // The listener removes itself, so the layout is chosen once per
                            // bindData call rather than on every frame.
                            titleCenter.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Returning false cancels this one draw, so the row is drawn next time
                            // with the chosen copy visible instead of flashing the unchosen one.
                            return false;
                        }
                    });
        }

        public void setDividerVisible(boolean isVisible){
            this.dividerVisible = isVisible;
        }
    }
    /**
     * Text-only row; no image options are kept, so setData takes no DisplayImageOptions.
     */
    public static class NoImageHolder{
        private View rootView;
        private Context context;
        private News news;
        private boolean isLargeFont;
        private boolean isNewsTab;
        private float fontScale;
        private float fontSize;
        private View divider;
        private boolean dividerVisible = true;

        TextView title;

        TextView source;
        TextView time;
        TextView reviewCount;
        TextView readCount;
        LinearLayout tagLayout;

        public NoImageHolder(){};
        public View createView(Context context, ViewGroup parent){
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_img_no, parent, false);
            findViews();
            return rootView;
        }
        private void findViews(){
            title = (TextView) rootView.findViewById(R.id.dftt_newschild_noimg_tv_topic);
            divider = rootView.findViewById(R.id.driverline);
            source = (TextView) rootView.findViewById(R.id.dftt_news_item_source);
            time = (TextView) rootView.findViewById(R.id.dftt_news_item_time);
            reviewCount = (TextView) rootView.findViewById(R.id.dftt_news_item_revnum);
            readCount = (TextView) rootView.findViewById(R.id.dftt_news_item_readnum);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.dftt_news_item_tag);
        }
        /**
         * Takes no DisplayImageOptions, since this row loads no image.
         */
        public void setData(Context context, News news, boolean isLargeFont, float fontScale, float fontSize, boolean isNewsTab){
            this.context = context;
            this.news = news;
            this.isLargeFont = isLargeFont;
            this.fontScale = fontScale;
            this.fontSize = fontSize;
            this.isNewsTab = isNewsTab;
        }
        /**
         * Has no width calculations, because every view keeps the size from its layout.
         */
        public void bindData(){
            NewsItemDisplay.applyTitleSize(title, isLargeFont, fontScale, fontSize);
            NewsItemDisplay.bindTime(isNewsTab, time, news);
            NewsItemDisplay.bindReviewCount(reviewCount, news);
            NewsItemDisplay.bindReadCount(readCount, news);
            title.setText(news.getTitle());
            source.setText(news.getSource());
            NewsItemDisplay.bindSource(source, news);
            NewsItemDisplay.bindTags(context, news, tagLayout);
            divider.setVisibility((dividerVisible ? View.VISIBLE : View.GONE));
        }
        public void setDividerVisible(boolean isVisible){
            this.dividerVisible = isVisible;
        }
    }

    /**
     * Marker row showing how long ago the user last read up to this point in the feed; it keeps no
     * News, and createView must come before bindData so that tipsText is set.
     */
    public static class TipsHolder{
        private View rootView;

        TextView tipsText;

        public TipsHolder(){}
        public void bindData(News news){
            // Within ten minutes (600000 ms) of the item's timestamp the prefix is "刚刚"; older
            // timestamps get a relative time. A timestamp five minutes old gives 300000 ms and so
            // "刚刚".
            String timePrefix = (((System.currentTimeMillis() - DateUtils.parseDate(news.getTimestamp()).getTime()) > (10 * 60 * 1000)) ) ?
                    RelativeTimeFormatter.format(news.getTimestamp())
                    : "刚刚";
            // The prefix is joined with the fixed suffix to make one line of text.
            tipsText.setText(timePrefix + "看到这儿");
        }
        public View createView(Context context, ViewGroup parent){
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_tips, parent,false);
            findViews();
            return rootView;
        }
        private void findViews(){
            tipsText = (TextView) rootView.findViewById(R.id.tv_dftt_tips);
        }
    }

    /**
     * Search result row for a column tag: the first character of its title, the full title, and a
     * subscribe toggle that reports clicks to a listener.
     */
    public static class SearchTipsHolder {
        private News news;
        private ColumnTag tag;
        GenericListener<NewsItemDisplayEnum> listener;
        int position;
        private View rootView;

        private TextView firstKeyword;
        private TextView keyword;
        private TextView subscribe;


        public View createView(Context context, ViewGroup parent) {
            rootView = LayoutInflater.from(context).inflate(R.layout.shdsn_item_news_search_keyword_tips, parent, false);
            findViews();
            return rootView;
        }

        private void findViews() {
            firstKeyword = (TextView) rootView.findViewById(R.id.tv_keyword_first);
            keyword = (TextView) rootView.findViewById(R.id.tv_keyword);
            subscribe = (TextView) rootView.findViewById(R.id.tv_subscribe);
        }

        /**
         * createView must run first, because the text and click setup below write straight to the
         * cached views; news.getColumnTag() must not be null.
         */
        public void setData(final News news,int position, GenericListener<NewsItemDisplayEnum> listener) {
            this.news = news;
            ColumnTag tag  = news.getColumnTag();
            this.tag = tag;
            this.listener = listener;
            this.position = position;
            keyword.setText(tag.getTitle());
            // Selected state stands for "already subscribed", so the button's look follows the tag
            // each time data is set.
            subscribe.setSelected(tag.isSubscribed());
            // StringUtils.substring gives null for a null title and "" for an empty one instead of
            // throwing.
            String fristkey = StringUtils.substring(tag.getTitle(),0,1);
            firstKeyword.setText(fristkey);
            // A new click listener replaces the previous one on every setData, so a reused row
            // never reports an earlier item.
            subscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listener and position are read from the holder's fields when the click
                        // happens, while news is the value captured from this call; a null
                        // listener drops the click.
                        if (!EmptyUtils.isEmpty(SearchTipsHolder.this.listener)) {
                            SearchTipsHolder.this.listener.onAction(SearchTipsHolder.this.position, NewsItemDisplayEnum.NID_SEARCH_RESULT_KEYWORD_SUBSCRIBE,news);
                        }
                    }
                });
            }
    }

    /**
     * Action codes passed to GenericListener.onAction; SearchTipsHolder reports
     * NID_SEARCH_RESULT_KEYWORD_SUBSCRIBE when the subscribe button is tapped.
     */
    public enum NewsItemDisplayEnum {
        NID_SEARCH_RESULT_KEYWORD_SUBSCRIBE,
        NID_ACTIVITY_NEWS_DETAILS
    }

}
