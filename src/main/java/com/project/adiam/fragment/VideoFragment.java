/*
 * Plays a local video file full screen and, when playback completes, replaces itself with a
 * CPQFragment that receives the same ad and quiz values. The constructor stores every value in the
 * argument bundle, and onAttach reads them back into fields. onCreateView builds the views and
 * registers the fragment as the surface callback. The player exists only between surfaceCreated
 * and surfaceDestroyed, and is started as soon as the surface is ready. A transparent overlay
 * holds the play/pause and close buttons, and tapping the video shows or hides it.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.project.adiam.R;
import com.project.adiam.dto.ViewInfo;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;

public class VideoFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Set in onAttach; used as the context for every view and to close the screen from the close
     * button.
     */
    private Activity activity = null;

    /**
     * Created or reset in surfaceCreated, then released and set to null in surfaceDestroyed.
     */
    private MediaPlayer mPlayer;
    /**
     * Filled in onCreateView and read in surfaceCreated, which runs only after the view holding
     * the surface is attached.
     */
    private String path;

    /**
     * Overlay covering the whole video; its visibility is flipped by taps on the video and set
     * after playback starts.
     */
    private RelativeLayout base;

    /**
     * These values are not used for playback; they are handed unchanged to the CPQFragment shown
     * after the video ends.
     */
    private int key;
    private ArrayList<String> data;
    private String quiz_title;
    private int quiz_correct;
    private ArrayList<String> quiz_answer;
    private String cash;
    private String landing;
    private String packagename;
    private String adtype;
    private String market_url;

    /**
     * The framework uses this constructor when it recreates the fragment; the fields are then
     * restored from the argument bundle in onAttach.
     */
    public VideoFragment() {
    }

    /**
     * Each value is kept both in a field and in the argument bundle under its own name, so it
     * survives recreation through the no-argument constructor.
     */
    public VideoFragment(int _key, ArrayList<String> _data, String _quiz_title, int _quiz_correct,
                         ArrayList<String> _quiz_answer, String _cash, String _landing,
                         String _packagename, String _adtype, String _market_url) {
        key = _key;
        data = _data;
        quiz_title = _quiz_title;
        quiz_correct = _quiz_correct;
        quiz_answer = _quiz_answer;
        cash = _cash;
        landing = _landing;
        packagename = _packagename;
        adtype = _adtype;
        market_url = _market_url;
        Bundle args = new Bundle();
        args.putInt("key", key);
        args.putStringArrayList("data", data);
        args.putString("quiz_title", quiz_title);
        args.putInt("quiz_correct", quiz_correct);
        args.putStringArrayList("quiz_answer", quiz_answer);
        args.putString("cash", cash);
        args.putString("landing", landing);
        args.putString("packagename", packagename);
        args.putString("adtype", adtype);
        args.putString("market_url", market_url);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        key = getArguments().getInt("key");
        data = getArguments().getStringArrayList("data");
        quiz_title = getArguments().getString("quiz_title");
        quiz_correct = getArguments().getInt("quiz_correct");
        quiz_answer = getArguments().getStringArrayList("quiz_answer");
        cash = getArguments().getString("cash");
        landing = getArguments().getString("landing");
        packagename = getArguments().getString("packagename");
        adtype = getArguments().getString("adtype");
        market_url = getArguments().getString("market_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The black root fills the screen and keeps the display awake while the video is on
        // screen.
        RelativeLayout v = new RelativeLayout(activity);
        RelativeLayout.LayoutParams v_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        v.setBackgroundColor(Color.BLACK);
        v.setKeepScreenOn(true);
        v.setLayoutParams(v_p);

            SurfaceView surfaceview = new SurfaceView(activity);
            RelativeLayout.LayoutParams surfaceview_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            surfaceview_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            surfaceview.setLayoutParams(surfaceview_p);
            v.addView(surfaceview);

            SurfaceHolder surfaceholder = surfaceview.getHolder();
            surfaceholder.addCallback(this);
            surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            //비디오 파일 경로는 데이터의 마지막 항목이다.
            path = data.get(data.size() - 1);

            base = new RelativeLayout(activity);
            RelativeLayout.LayoutParams base_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            base.setLayoutParams(base_p);
            base.setId(100);
            v.addView(base);

            // isShown is also false when an ancestor is hidden, so in that case a tap sets the
            // overlay to VISIBLE.
            surfaceview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (base.isShown()) {
                        base.setVisibility(View.INVISIBLE);
                    } else {
                        base.setVisibility(View.VISIBLE);
                    }
                }
            });


            final RelativeLayout play_button = new RelativeLayout(activity);
            // Sizes scale with ViewInfo.widthRatio and are truncated by the int cast; with a ratio
            // of 0.5 the button is 99 by 98 pixels, because 197 * 0.5 = 98.5.
            RelativeLayout.LayoutParams play_button_p = new RelativeLayout.LayoutParams((int) (198 * ViewInfo.widthRatio), (int) (197 * ViewInfo.widthRatio));
            play_button_p.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_button.setLayoutParams(play_button_p);
            // Starts with the stop icon because playback begins by itself once the surface is
            // created.
            play_button.setBackgroundResource(R.drawable.quiz_video_stop);
            play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon shows the action the next tap takes: stop while playing, play while
                    // paused.
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        play_button.setBackgroundResource(R.drawable.quiz_video_play);
                    } else {
                        mPlayer.start();
                        play_button.setBackgroundResource(R.drawable.quiz_video_stop);
                    }
                }
            });
            base.addView(play_button);

            RelativeLayout ad_view_back_button = new RelativeLayout(activity);
            RelativeLayout.LayoutParams ad_view_back_button_p = new RelativeLayout.LayoutParams((int) (97 * ViewInfo.widthRatio), (int) (67 * ViewInfo.widthRatio));
            ad_view_back_button_p.topMargin = (int) (17 * ViewInfo.widthRatio);
            ad_view_back_button_p.leftMargin = (int) (25 * ViewInfo.heightRatio);
            ad_view_back_button.setLayoutParams(ad_view_back_button_p);
            ad_view_back_button.setBackgroundResource(R.drawable.quiz_video_cancel);
            ad_view_back_button.setId(102);
            ad_view_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole host activity instead of returning to an earlier fragment.
                    activity.finish();
                }
            });
            base.addView(ad_view_back_button);


        return v;
    }

    /**
     * Size or format changes need no action, since the player keeps drawing to the same holder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player left over from an earlier surface is reset to the idle state so it accepts a
        // new data source.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        try {
            // The path is opened as a file stream and only its descriptor is given to the player,
            // so the stream is closed once setDataSource has taken it.
            FileInputStream fis = new FileInputStream(path);
            FileDescriptor fd = fis.getFD();
            mPlayer.setDataSource(fd);
            fis.close();
            // The display must be set before prepare so decoded frames go to this surface; prepare
            // blocks the calling thread until the file is ready.
            mPlayer.setDisplay(holder);
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The manager is null once the fragment is detached, and then completion does
                    // nothing. Otherwise the whole content area is replaced without a back-stack
                    // entry, so Back does not return to the video.
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        CPQFragment temp = new CPQFragment(key, data, quiz_title, quiz_correct, quiz_answer, cash, landing, packagename, adtype, market_url);
                        fragmentTransaction.replace(android.R.id.content, temp);
                        fragmentTransaction.commit();
                    }
                }
            });
            mPlayer.start();

            // The overlay is hidden while the video plays and shown if playback did not start, so
            // the user can tap play.
            if (mPlayer.isPlaying()) {
                base.setVisibility(View.INVISIBLE);
            } else {
                base.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any failure to open, prepare or start the file ends up here and is shown to the user
            // as a short toast with the exception message.
            Toast.makeText(activity, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here means that returning to the screen builds a new player in surfaceCreated,
        // and the video starts again from the beginning.
        mPlayer.release();
        mPlayer = null;
    }
}
