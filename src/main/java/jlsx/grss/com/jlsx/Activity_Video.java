/*
 * Plays a Video_1 handed over through getLMMode. findViews reads the video and sets up a title bar
 * whose back text closes the page. init then shows the name and streams the video's URL in a
 * VideoView with standard media controls.
 */
package jlsx.grss.com.jlsx;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorlavel.jlsxuser.R;

import mode.Video_1;
import net.tsz.afinal.annotation.view.ViewInject;
import pelrelor.TitleBar;
import welderia.LMFragmentActivity;

/**
 * 播放视频：带名字播放传来的Video_1
 */
public class Activity_Video extends LMFragmentActivity implements View.OnClickListener {
    @ViewInject(id = R.id.videoView_video)
    VideoView videoView_video;
    @ViewInject(id = R.id.textView_video_name)
    TextView textView_video_name;
    private Video_1 video_1;

    @Override
    public Integer setContent() {
        return R.layout.activity_video;
    }

    @Override
    protected void findViews() {
        // Read here so that init, which runs after findViews, can use it.
        video_1 = (Video_1) getLMMode(Activity_Video.class);
        TitleBar titleBar = new TitleBar(this);
        titleBar.getTextView_title_back().setText("返回");
        // The back text is the only view wired to onClick, so any click finishes the page.
        titleBar.getTextView_title_back().setOnClickListener(this);
        titleBar.setTitle(video_1.getName());
        setNOLMtitle(video_1.getName());
    }

    @Override
    protected void init() {
        textView_video_name.setText(video_1.getName());
        videoView_video.setMediaController(new MediaController(this));
        // The URL string is parsed into a Uri. start may be called before the stream is prepared,
        // because VideoView begins playback once preparation completes.
        videoView_video.setVideoURI(Uri.parse(video_1.getUrl()));
        videoView_video.start();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
