/*
 * Looks up each view of the live-play screen inside a source view and stores it in the matching
 * field of a LivePlayActivity. It also sends clicks on six of those views to the activity's single
 * onClick method. The one-argument constructor binds against the window decor view, and the
 * two-argument constructor does all the work, keeping the target and the six clickable views in
 * fields. unbind releases everything once: it nulls every field it set on the target and detaches
 * the six click listeners, so the activity stops holding views and the views stop holding the
 * activity.
 */
package com.zenreren.highqualitycourse.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylavik.smartplayer.DaniuVideoView;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.view.MarqueeTextView;

/**
 * Implements Unbinder so its owner can release the bindings through that interface without knowing
 * this class.
 */
public class LivePlayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value is what marks the bindings as
   * already released.
   */
  private LivePlayActivity target;

  /**
   * Each of these six fields keeps one clickable view only so unbind can remove the listener
   * attached to it; every one is set in the constructor and cleared in unbind.
   */
  private View view2131296659;

  private View view2131296664;

  private View view2131296666;

  private View view2131296672;

  private View view2131296673;

  private View view2131296870;

  @UiThread
  public LivePlayActivity_ViewBinding(LivePlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LivePlayActivity_ViewBinding(final LivePlayActivity target, View source) {
    this.target = target;

    // Reused holder for each clickable view between its lookup, its cast and the attaching of its
    // listener.
    View view;
    target.surfaceView =Utils.findRequiredViewAsType(source, R.id.mysurface,  "field 'surfaceView'", SurfaceView.class);
    target.pbVideoLoad = Utils.findRequiredViewAsType(source, R.id.pb_video_load, "field 'pbVideoLoad'", ProgressBar.class);
    target.tvVideoLoadfail = Utils.findRequiredViewAsType(source, R.id.tv_video_loadfail, "field 'tvVideoLoadfail'", TextView.class);
    target.rlIjkplayer = Utils.findRequiredViewAsType(source, R.id.rl_ijkplayer, "field 'rlIjkplayer'", RelativeLayout.class);
    // Clickable views take three steps: an untyped lookup whose message names both the field and
    // onClick, a cast to the field's type, then saving the view for unbind before the listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.iv_liveplay_return, "field 'ivLiveplayReturn' and method 'onClick'");
    target.ivLiveplayReturn = Utils.castView(view, R.id.iv_liveplay_return, "field 'ivLiveplayReturn'", ImageView.class);
    view2131296659 = view;
    // A debouncing listener ignores further clicks until its posted reset runs, so a fast double
    // tap reaches onClick once; p0 is the tapped view, which lets onClick tell the six sources
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as MarqueeTextView, so the element at this id must be that class or a subclass of it.
    target.tvLiveplayCoursename = Utils.findRequiredViewAsType(source, R.id.tv_liveplay_coursename, "field 'tvLiveplayCoursename'", MarqueeTextView.class);
    target.tvLiveplayClassroom = Utils.findRequiredViewAsType(source, R.id.tv_liveplay_classroom, "field 'tvLiveplayClassroom'", TextView.class);
    target.tvLiveplayLivetimeUser = Utils.findRequiredViewAsType(source, R.id.tv_liveplay_livetime_user, "field 'tvLiveplayLivetimeUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_liveplay_closelive, "field 'tvLiveplayCloselive' and method 'onClick'");
    target.tvLiveplayCloselive = Utils.castView(view, R.id.tv_liveplay_closelive, "field 'tvLiveplayCloselive'", TextView.class);
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLiveplayLivetimeAdmin = Utils.findRequiredViewAsType(source, R.id.tv_liveplay_livetime_admin, "field 'tvLiveplayLivetimeAdmin'", TextView.class);
    target.rlLiveplayTitile = Utils.findRequiredViewAsType(source, R.id.rl_liveplay_titile, "field 'rlLiveplayTitile'", RelativeLayout.class);
    target.rlLiveplayAdmin = Utils.findRequiredViewAsType(source, R.id.rl_liveplay_admin, "field 'rlLiveplayAdmin'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_liveplay_download, "field 'ivLiveplayDownload' and method 'onClick'");
    target.ivLiveplayDownload = Utils.castView(view, R.id.iv_liveplay_download, "field 'ivLiveplayDownload'", ImageView.class);
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The player view is bound with its concrete class, so the layout must declare a
    // DaniuVideoView, or a subclass, at this id.
    target.videoView =Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", DaniuVideoView.class) ;

    // The app_video_* lookups cover the player overlay: replay, volume, brightness, fast-forward,
    // status, loading, seek bar, times, and the top and bottom bars. Each one is required like the
    // rest.
    target.appVideoReplayIcon = Utils.findRequiredViewAsType(source, R.id.app_video_replay_icon, "field 'appVideoReplayIcon'", ImageView.class);
    target.appVideoReplay = Utils.findRequiredViewAsType(source, R.id.app_video_replay, "field 'appVideoReplay'", LinearLayout.class);
    target.appVideoVolumeIcon = Utils.findRequiredViewAsType(source, R.id.app_video_volume_icon, "field 'appVideoVolumeIcon'", ImageView.class);
    target.appVideoVolume = Utils.findRequiredViewAsType(source, R.id.app_video_volume, "field 'appVideoVolume'", TextView.class);
    target.appVideoVolumeBox = Utils.findRequiredViewAsType(source, R.id.app_video_volume_box, "field 'appVideoVolumeBox'", LinearLayout.class);
    target.appVideoBrightnessIcon = Utils.findRequiredViewAsType(source, R.id.app_video_brightness_icon, "field 'appVideoBrightnessIcon'", ImageView.class);
    target.appVideoBrightness = Utils.findRequiredViewAsType(source, R.id.app_video_brightness, "field 'appVideoBrightness'", TextView.class);
    target.appVideoBrightnessBox = Utils.findRequiredViewAsType(source, R.id.app_video_brightness_box, "field 'appVideoBrightnessBox'", LinearLayout.class);
    target.appVideoFastForward = Utils.findRequiredViewAsType(source, R.id.app_video_fastForward, "field 'appVideoFastForward'", TextView.class);
    target.appVideoFastForwardTarget = Utils.findRequiredViewAsType(source, R.id.app_video_fastForward_target, "field 'appVideoFastForwardTarget'", TextView.class);
    target.appVideoFastForwardAll = Utils.findRequiredViewAsType(source, R.id.app_video_fastForward_all, "field 'appVideoFastForwardAll'", TextView.class);
    target.appVideoFastForwardBox = Utils.findRequiredViewAsType(source, R.id.app_video_fastForward_box, "field 'appVideoFastForwardBox'", LinearLayout.class);
    target.appVideoCenterBox = Utils.findRequiredViewAsType(source, R.id.app_video_center_box, "field 'appVideoCenterBox'", FrameLayout.class);
    target.appVideoStatusText = Utils.findRequiredViewAsType(source, R.id.app_video_status_text, "field 'appVideoStatusText'", TextView.class);
    target.appVideoStatus = Utils.findRequiredViewAsType(source, R.id.app_video_status, "field 'appVideoStatus'", LinearLayout.class);
    target.appVideoLoading = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'appVideoLoading'", ProgressBar.class);
    target.appVideoPlay = Utils.findRequiredViewAsType(source, R.id.app_video_play, "field 'appVideoPlay'", ImageView.class);
    target.appVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'appVideoCurrentTime'", TextView.class);
    target.appVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'appVideoSeekBar'", SeekBar.class);
    target.appVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'appVideoEndTime'", TextView.class);
    target.appVideoFullscreen = Utils.findRequiredViewAsType(source, R.id.app_video_fullscreen, "field 'appVideoFullscreen'", ImageView.class);
    target.appVideoBottomBox = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'appVideoBottomBox'", RelativeLayout.class);
    target.appVideoFinish = Utils.findRequiredViewAsType(source, R.id.app_video_finish, "field 'appVideoFinish'", ImageView.class);
    target.appVideoTitle = Utils.findRequiredViewAsType(source, R.id.app_video_title, "field 'appVideoTitle'", TextView.class);
    target.appVideoTopBox = Utils.findRequiredViewAsType(source, R.id.app_video_top_box, "field 'appVideoTopBox'", LinearLayout.class);
    target.appVideoBox = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'appVideoBox'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_liveplay_fedback, "field 'ivLiveplayFedback' and method 'onClick'");
    target.ivLiveplayFedback = Utils.castView(view, R.id.iv_liveplay_fedback, "field 'ivLiveplayFedback'", ImageView.class);
    view2131296664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_liveplay_Upvote, "field 'ivLiveplayUpvote' and method 'onClick'");
    target.ivLiveplayUpvote = Utils.castView(view, R.id.iv_liveplay_Upvote, "field 'ivLiveplayUpvote'", ImageView.class);
    view2131296672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_playvideo_more, "field 'ivPlayvideoMore' and method 'onClick'");
    // Cast to TextView, unlike the other clickable views, so the element at this id must be a
    // TextView even though it is wired the same way.
    target.ivPlayvideoMore = Utils.castView(view, R.id.iv_playvideo_more, "field 'ivPlayvideoMore'", TextView.class);
    view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Kept as a plain View, so any widget type satisfies this lookup; only its presence in the
    // layout is required.
    target.liveplayTouch=Utils.findRequiredView(source,R.id.liveplay_touch,"field 'liveplayTouch'");
    target.splivechoice = Utils.findRequiredViewAsType(source, R.id.sp_live_choice, "field 'splivechoice'", Spinner.class);
  }

  /**
   * Reads and clears target before touching anything else, so a second call throws
   * IllegalStateException instead of running the clearing steps again.
   */
  @Override
  @CallSuper
  public void unbind() {
    LivePlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields the constructor assigned, in the same order, so the activity no longer
    // references views of a layout it has released.
    target.surfaceView = null;
    target.pbVideoLoad = null;
    target.tvVideoLoadfail = null;
    target.rlIjkplayer = null;
    target.ivLiveplayReturn = null;
    target.tvLiveplayCoursename = null;
    target.tvLiveplayClassroom = null;
    target.tvLiveplayLivetimeUser = null;
    target.tvLiveplayCloselive = null;
    target.tvLiveplayLivetimeAdmin = null;
    target.rlLiveplayTitile = null;
    target.rlLiveplayAdmin = null;
    target.ivLiveplayDownload = null;

    target.videoView = null;

    target.appVideoReplayIcon = null;
    target.appVideoReplay = null;
    target.appVideoVolumeIcon = null;
    target.appVideoVolume = null;
    target.appVideoVolumeBox = null;
    target.appVideoBrightnessIcon = null;
    target.appVideoBrightness = null;
    target.appVideoBrightnessBox = null;
    target.appVideoFastForward = null;
    target.appVideoFastForwardTarget = null;
    target.appVideoFastForwardAll = null;
    target.appVideoFastForwardBox = null;
    target.appVideoCenterBox = null;
    target.appVideoStatusText = null;
    target.appVideoStatus = null;
    target.appVideoLoading = null;
    target.appVideoPlay = null;
    target.appVideoCurrentTime = null;
    target.appVideoSeekBar = null;
    target.appVideoEndTime = null;
    target.appVideoFullscreen = null;
    target.appVideoBottomBox = null;
    target.appVideoFinish = null;
    target.appVideoTitle = null;
    target.appVideoTopBox = null;
    target.appVideoBox = null;
    target.ivLiveplayFedback = null;
    target.ivLiveplayUpvote = null;
    target.ivPlayvideoMore = null;
    target.liveplayTouch = null;
    target.splivechoice=null;
    // Removing each listener drops the anonymous listener that captured target, which keeps the
    // views from holding the activity; the saved view reference is then cleared as well.
    view2131296659.setOnClickListener(null);
    view2131296659 = null;
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
    view2131296664.setOnClickListener(null);
    view2131296664 = null;
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
  }
}
