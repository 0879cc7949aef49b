/*
 * Plays a video item passed in the "content" intent extra, shows its article below the video in a
 * WebView, and keeps per-user toggle flags in the "account" preferences. onCreate reads the item
 * and its stored flags. initView sizes the video at 16:9, paints the flags and requests the item
 * through ContentRequest, whose reply reaches the @Subscribe getContent, which starts playback and
 * builds the article HTML. Touches toggle a control panel that hides itself after three seconds.
 * Once playback is prepared, updateProgress reposts itself every second to refresh the seek bar
 * and time labels. full() and finish() move between landscape and portrait, and isLand drives the
 * layout in onConfigurationChanged.
 */
package com.valneria.media.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valneria.media.R;
import com.valneria.media.entity.BaseRep;
import com.valneria.media.entity.Content;
import com.valneria.media.entity.NetError;
import com.valneria.media.https.request.ContentRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.AQuery;
import com.valneria.media.utils.DensityUtil;
import com.valneria.media.utils.ShareUtils;
import com.valneria.media.utils.StringUtils;
import com.valneria.media.utils.Subscribe;
import com.valneria.media.utils.logger.Logger;

public class VideoActivity extends BaseActivity implements View.OnTouchListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {


    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_showMsg)
    TextView tv_showMsg;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_fav)
    TextView tv_fav;
    @BindView(R.id.tv_zan)
    TextView tv_zan;

    /**
     * 播放和暂停的按钮
     */
    @BindView(R.id.player_start)
    ImageView mPlayerStartBtn;
    /**
     * 播放控制条
     */
    @BindView(R.id.player_panel)
    RelativeLayout mPlayerPanel;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * 当前播放的时间
     */
    @BindView(R.id.player_time1)
    TextView mPlayerPosition1;
    /**
     * 视频的时间
     */
    @BindView(R.id.player_time2)
    TextView mPlayerPosition2;
    /**
     * 全屏的按钮
     */
    @BindView(R.id.player_full)
    ImageView ivPlayer;
    /**
     * 视频播放的进度条
     */
    @BindView(R.id.player_seekbar)
    SeekBar mPlayerSeekbar;
    @BindView(R.id.ll_btns)
    RelativeLayout llBtns;

    /**
     * Set once in onCreate from the intent and never reassigned. Its id is used in every
     * preference key and request, so it must not be null.
     */
    private Content content;

    /**
     * title, shareContent and shareUrl are filled by getContent, and shareImg by the Glide
     * callback in initView. share() opens only once title and shareUrl are non-empty, and shareImg
     * can still be null then.
     */
    private String title;
    private String shareContent;
    private String shareUrl;
    private Bitmap shareImg;

    /**
     * These mirror the preference entries "<id>:zan:<uid>" and "<id>:fav:<uid>". They stay false
     * when no user is logged in.
     */
    private boolean zan = false;
    private boolean fav = false;

    /**
     * True while the control panel and back button are shown. dealTouchEvent flips it, and
     * callback clears it.
     */
    private boolean mPlayerPanelShow = false;
    /**
     * onPause also sets this, so the next start() tap resumes playback instead of pausing again.
     */
    private boolean mPause = false;
    // 是否横屏
    private boolean isLand = false;
    /**
     * Holds the last position dragged by the user, in milliseconds, since the seek bar max is the
     * duration. A value of 0 is read as no drag, so releasing at exactly 0 does not seek.
     */
    private int mVideoProgress = 0;


    /**
     * Auto-hide for the panel. The flag check keeps it from acting after the user has already
     * hidden the panel by touch.
     */
    Runnable callback = new Runnable() {
        @Override
        public void run() {
            if (mPlayerPanel != null && mPlayerPanelShow && !isFinishing()) {
                mPlayerPanel.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                mPlayerPanelShow = false;
            }
        }
    };

    /**
     * updateProgress posts this runnable again every time it runs, so the once-a-second refresh
     * keeps going until the activity is finishing.
     */
    Runnable updateCall = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                updateProgress();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        content = (Content) getIntent().getSerializableExtra("content");
        SharedPreferences pref = getSharedPreferences("account", MODE_PRIVATE);
        // Flags are read only for a logged-in user, because the uid is part of each key.
        if (getMediaApp().getUserData() != null) {
            zan = pref.getBoolean(content.getId() + ":zan:" + getMediaApp().getUserData().getUid(), false);
            fav = pref.getBoolean(content.getId() + ":fav:" + getMediaApp().getUserData().getUid(), false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            mPause = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape both sides come from the display. In portrait the height is 9/16 of the
        // width, so 1080 px gives 607.5, which is cut to 607.
        double width = DensityUtil.getDisplay(this).widthPixels;
        if (isLand) {
            double height = DensityUtil.getDisplay(this).heightPixels;
            videoView.getLayoutParams().height = (int) height;
            videoView.getLayoutParams().width = (int) width;
            // The button is set GONE and then INVISIBLE, so it ends INVISIBLE and not clickable
            // while in landscape.
            ivPlayer.setVisibility(View.GONE);
            videoView.getHolder().setFixedSize((int) width, (int) height);
            ivPlayer.setVisibility(View.INVISIBLE);
            ivPlayer.setClickable(false);
        } else {
            double height = width / 16d * 9d;
            videoView.getLayoutParams().height = (int) height;
            videoView.getLayoutParams().width = (int) width;
            videoView.getHolder().setFixedSize((int) width, (int) height);
            ivPlayer.setVisibility(View.VISIBLE);
            ivPlayer.setClickable(true);
        }
    }

    @Override
    protected void initView() {
        // Same 16:9 rule as the portrait branch of onConfigurationChanged. Only the height is set
        // here, and the width stays as the layout gives it.
        double height = DensityUtil.getDisplay(this).widthPixels / 16d * 9d;
        videoView.getLayoutParams().height = (int) height;
        videoView.setOnTouchListener(this);
        videoView.setKeepScreenOn(true);
        videoView.setOnPreparedListener(this);
        mPlayerSeekbar.setOnSeekBarChangeListener(this);
        mPlayerSeekbar.setEnabled(true);
        tv_showMsg.setText(String.format("查看评论(%s)", content.getSubcnt()));
        // The answer arrives later through getContent, or through getError on failure.
        ContentRequest.getTagContent(content.getId(), this);
        if (fav) {
            AQuery aQuery = new AQuery(this);
            aQuery.id(tv_fav).textColorId(R.color.cfb8537);
            aQuery.id(tv_fav).compoundDrawables(null, getResources().getDrawable(R.mipmap.fav_p), null, null);
        }
        if (zan) {
            AQuery aQuery = new AQuery(this);
            aQuery.id(tv_zan).textColorId(R.color.cfb3737);
            aQuery.id(tv_zan).compoundDrawables(null, getResources().getDrawable(R.mipmap.zan_p), null, null);
        }
        AQuery aQuery = new AQuery(this);
        // Only type codes "2" and "3" set a label and background. Any other type leaves the tag as
        // the layout defines it.
        if (content.getType().equals("2")) {
            aQuery.id(tvTag).text("视频").background(R.drawable.tag_bg2).visible();
        }
        if (content.getType().equals("3")) {
            aQuery.id(tvTag).text("直播").background(R.drawable.tag_bg3).visible();
        }

        if (!TextUtils.isEmpty(content.getImg1())) {
            // Loads asynchronously, so shareImg stays null until the bitmap is ready.
            Glide.with(this).load(content.getImg1()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    shareImg = resource;
                }
            });
        }

    }


    /**
     * Works on the Content passed in, not the field. Playback starts only when an Android URL is
     * present, and onPrepared then starts the progress loop.
     */
    @Subscribe
    public void getContent(Content content) {
        if (!TextUtils.isEmpty(content.getAndroidurl())) {
            videoView.setVideoPath(content.getAndroidurl());
            videoView.start();
        }
        // Empty text is replaced by "" so the HTML concatenation below cannot print "null". In
        // that case shareContent stays null.
        if (TextUtils.isEmpty(content.getContent())) {
            content.setContent("");
        } else {
            String plainText = StringUtils.DelHTML(content.getContent());
            // Share text is the tag-stripped body cut to 50 characters. A 120-character body keeps
            // characters 0 to 49.
            if (plainText.length() > 50) {
                shareContent = plainText.substring(0, 50);
            } else {
                shareContent = plainText;
            }
        }
        title = content.getTitle();
        shareUrl = content.getShareurl();
        String head = "<h1 style='font-size: 24px; line-height: 140%;'>#title#</h1>\n" +
                "<h2 style='margin: 10px 0; color: #9b9b9b; font-size: 14px; font-weight: 400;'>\n" +
                "<span>来源：#source#</span> <span style='margin-left:20px;'>#date#</span> \n" +
                "</h2>";
        // The title, source and formatted ctime fill the placeholders and are inserted into the
        // HTML as they are.
        head = head.replace("#title#", content.getTitle());
        head = head.replace("#source#", content.getSource());
        head = head.replace("#date#", StringUtils.getStandardDate(content.getCtime()));
        String div = "<div style='word-wrap:break-word;'>";
        // No base URL is given, and the body is wrapped in a div that breaks long words.
        webView.loadDataWithBaseURL(null, head + div + content.getContent() + "</div>", "text/html", "utf-8", null);
    }

    @Subscribe
    public void getBaseRep(BaseRep baseRep) {

        // Replies to great and collect requests are only logged, and the UI state is not changed.
        if (baseRep.getType().equals("great")) {
            Logger.d("点赞成功");
        }
        if (baseRep.getType().equals("collect")) {
            Logger.d("收藏成功");
        }
    }

    @Override
    @Subscribe
    public void getError(NetError netError) {
        // The base handling runs first, then the server message is shown as a toast.
        super.getError(netError);
        Toast.makeText(this, netError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void back(View view) {
        finish();
    }

    /**
     * The back button and back() both go through here. In landscape the first call only returns to
     * portrait and shows the buttons again, and a second call closes the activity.
     */
    @Override
    public void finish() {
        if (isLand) {
            isLand = false;
            llBtns.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.finish();
        }
    }

    public void full(View view) {
        // Acts only from portrait. It hides the button row and lets finish() undo the switch.
        if (!isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLand = true;
            llBtns.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dealTouchEvent(v, event);
        // Returning false leaves the event unconsumed, so other touch handling of the view still
        // runs.
        return false;
    }

    /**
     * Each touch flips the panel. Showing it schedules callback after 3000 ms, and hiding it
     * cancels any pending callback so a later show gets a full three seconds.
     */
    private void dealTouchEvent(View view, MotionEvent event) {
        if (!mPlayerPanelShow) {
            mPlayerPanel.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            mPlayerPanel.postDelayed(callback, 3000);
        } else {
            mPlayerPanel.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
            mPlayerPanel.removeCallbacks(callback);
        }
        mPlayerPanelShow = !mPlayerPanelShow;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 设置进度
        setVideoProgress(0);
        if (mPlayerSeekbar != null && callback != null) {
            // Removing any pending updateCall before calling updateProgress keeps two refresh
            // loops from running at once.
            mPlayerSeekbar.removeCallbacks(updateCall);
        }
        updateProgress();
        mPlayerPosition1.setVisibility(View.VISIBLE);
        mPlayerPosition2.setVisibility(View.VISIBLE);
    }

    /**
     * 设置视频的执行进度
     *
     * @param currentProgress 当前进度
     * @return 进度
     */
    public int setVideoProgress(int currentProgress) {
        // A positive argument is taken as the position, and 0 or less falls back to the player's
        // current position. The seek bar max is set to the duration in ms. Returns the position,
        // or -1 when there is no view.
        if (videoView == null)
            return -1;
        long currentPosition;
        if (currentProgress > 0) {
            currentPosition = currentProgress;
        } else {
            currentPosition = videoView.getCurrentPosition();
        }
        long duration = videoView.getDuration();
        mPlayerSeekbar.setMax((int) duration);
        mPlayerSeekbar.setProgress((int) currentPosition);
        // A negative position updates the bar but leaves the time labels unchanged.
        if (currentPosition >= 0) {
            String currentText = StringUtils.millisToString(
                    currentPosition, false);
            String totalText = StringUtils.millisToString(duration,
                    false);
            mPlayerPosition1.setText(currentText);
            mPlayerPosition2.setText(totalText);
        }
        return (int) currentPosition;
    }

    public void updateProgress() {
        if (videoView == null)
            return;
        if (mPlayerSeekbar == null) {
            return;
        }
        // The next run is scheduled before reading the player, so the loop continues every second
        // whatever the values read.
        mPlayerSeekbar.postDelayed(updateCall, 1000);
        long currentPosition = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        mPlayerSeekbar.setMax((int) duration);
        // setProgress also calls onProgressChanged with fromUser false, which passes the same
        // value to setVideoProgress.
        mPlayerSeekbar.setProgress((int) currentPosition);

        if (currentPosition >= 0) {
            String currentText = StringUtils.millisToString(
                    currentPosition, false);

            String totalText = StringUtils.millisToString(duration,
                    false);
            mPlayerPosition1.setText(currentText);
            mPlayerPosition2.setText(totalText);
        }
    }

    public void start(View view) {
        // Flips the state first and then sets the icon: the play icon is shown while paused and
        // the pause icon while playing.
        mPause = !mPause;
        if (mPause) {
            videoView.pause();
        } else {
            videoView.start();
        }
        mPlayerStartBtn
                .setBackgroundResource(mPause ? R.mipmap.video_play
                        : R.mipmap.pause);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only drags update mVideoProgress. Updates made by code still reach setVideoProgress and
        // refresh the labels.
        if (fromUser) {
            mVideoProgress = progress;
        }
        setVideoProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.d("mVideoProgress:" + mVideoProgress);
        // The seek happens once, when the finger lifts, rather than on every change during the
        // drag.
        if (mVideoProgress != 0) {
            videoView.seekTo(mVideoProgress);
            setVideoProgress(mVideoProgress);
        }
    }

    public void toggleFav(View view) {
        // Without a user it asks for login and opens LoginActivity, and the flag is left
        // unchanged.
        if (getMediaApp().getUserData() == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent it = new Intent(this, LoginActivity.class);
            startActivity(it);
        } else {
            SharedPreferences pref = getSharedPreferences("account", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            fav = !fav;

            // Turning the flag on stores true, colours the view and sends a collect request.
            // Turning it off only stores false and restores the grey style, and no request is
            // sent.
            if (fav) {
                editor.putBoolean(content.getId() + ":fav:" + getMediaApp().getUserData().getUid(), true);
                AQuery aQuery = new AQuery(this);
                aQuery.id(tv_fav).textColorId(R.color.cfb8537);
                aQuery.id(tv_fav).compoundDrawables(null, getResources().getDrawable(R.mipmap.fav_p), null, null);
                ContentRequest.collect(content.getId(), getMediaApp().getUserData().getUid(), this);
            } else {
                editor.putBoolean(content.getId() + ":fav:" + getMediaApp().getUserData().getUid(), false);
                AQuery aQuery = new AQuery(this);
                aQuery.id(tv_fav).textColorId(R.color.c888888);
                aQuery.id(tv_fav).compoundDrawables(null, getResources().getDrawable(R.mipmap.fav_n), null, null);
            }
            // apply() writes asynchronously, and the in-memory flag already reflects the new
            // state.
            editor.apply();
        }
    }

    public void toggleZan(View view) {
        if (getMediaApp().getUserData() == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent it = new Intent(this, LoginActivity.class);
            startActivity(it);
        } else {
            SharedPreferences pref = getSharedPreferences("account", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            zan = !zan;
            // Read once so both branches use the same uid in the key and the request.
            String uid = getMediaApp().getUserData().getUid();
            if (zan) {
                if (getMediaApp().getUserData() != null) {
                    editor.putBoolean(content.getId() + ":zan:" + uid, true);
                }
                AQuery aQuery = new AQuery(this);
                aQuery.id(tv_zan).textColorId(R.color.cfb3737);
                aQuery.id(tv_zan).compoundDrawables(null, getResources().getDrawable(R.mipmap.zan_p), null, null);
                // Both branches send the same great request. Only the stored flag and the style
                // differ between them.
                ContentRequest.great(content.getId(), uid, this);
            } else {
                if (getMediaApp().getUserData() != null) {
                    editor.putBoolean(content.getId() + ":zan:" + uid, false);
                }
                AQuery aQuery = new AQuery(this);
                aQuery.id(tv_zan).textColorId(R.color.c888888);
                aQuery.id(tv_zan).compoundDrawables(null, getResources().getDrawable(R.mipmap.zan_n), null, null);
                ContentRequest.great(content.getId(), uid, this);
            }
            editor.apply();
        }
    }

    public void share(View view) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(new String[]{"微信好友", "朋友圈", "微博"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog item index picks the share path. Items 0 and 1 pass 0 or
                            // 1 as the third argument of weixinShare, and item 2 calls weiboShare
                            // with only the title and URL.
                            switch (which) {
                                case 0:
                                    ShareUtils.weixinShare(VideoActivity.this, shareImg, 0, shareUrl, title, shareContent);
                                    break;
                                case 1:
                                    ShareUtils.weixinShare(VideoActivity.this, shareImg, 1, shareUrl, title, shareContent);
                                    break;
                                case 2:
                                    ShareUtils.weiboShare(VideoActivity.this, title, shareUrl);
                                    break;
                            }
                        }
                    });
            builder.show();
        }
    }

    public void showMsg(View view) {
        //选择查看全部评论
        Intent it = new Intent(VideoActivity.this, SubActivity.class);
        // Passes the item as received from the intent so SubActivity can load its comments.
        it.putExtra("content", content);
        startActivity(it);
    }
}
