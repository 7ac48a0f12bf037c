/*
 * A windowed music player built around one MediaPlayer, a song list view (mpl) and a playback view
 * (mpv), topped by three buttons that open child windows to rescan files, fetch lyrics or fetch
 * songs. Every play request ends in PlaySong: index-based calls set curPostion, GetCurrentMusic
 * turns it into a path through the list, and PlaySong prepares the player, splits singer and title
 * out of the file name and loads a matching .lrc into arrSongWord. Child windows are tagged views
 * added to this layout, and their listeners close them by tag. A call-state listener stops
 * playback during calls, and FireCloseWindows releases the player and that listener.
 */
package com.velneno;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.control.EventPool;
import com.velneno.control.MusicPlayList;
import com.velneno.control.MusicPlayView;
import com.velneno.control.MusicSearchFiles;
import com.velneno.control.SearchSong;
import com.velneno.control.SearchSongWord;
import com.velneno.control.SuperWindow;
import com.velneno.control.WindowButton;
import com.velneno.mobiletool.FileOperate;

import java.io.File;
import java.util.List;

public class MusicPlayer extends SuperWindow {
    private MusicPlayView mpv = null;
    private AbsoluteLayout.LayoutParams lpPlayerNormal;// 非最大化MusicPlayView布局
    private AbsoluteLayout.LayoutParams lpPlayerMax;// 最大化MusicPlayView布局
    private String songPath = "";
    public MediaPlayer player = null;
    /**
     * Index into the song list of the selected track. PlayPreSong and PlayNextSong replace it with
     * the list's answer, and FireSpecialOperate treats 0 as the signal to close the window instead
     * of stepping back.
     */
    private int curPostion = 0;
    private String SongName = "";
    private String SongLrcPath = "";
    /**
     * Lines of the current song's .lrc file split on CRLF, or null when no lyric file exists for
     * it; CurrentSongWord is set alongside it to the song name wrapped in 《》.
     */
    public String[] arrSongWord = null;
    public String CurrentSongWord = "";
    private Context context;
    private ImageView imgButtonBg;
    private WindowButton buttonShowList;
    private WindowButton buttonSearchSongWord;
    private WindowButton buttonSearchSong;
    private exPhoneCallListener phoneCallListener;

    public MusicPlayer(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);

        player = new MediaPlayer();
        // 当音乐播放完毕后,继续播放下一首
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    PlayNextSong();
                } catch (Exception e) {
                }
            }
        });

        // Returning false from onError tells MediaPlayer the error was not handled, so it goes on
        // to call the completion listener, which advances to the next song.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // Full-width button strip, Setting.int40 high; its bottom edge is where both player
        // layouts begin.
        imgButtonBg = Setting.AddImageView(context, this,
                R.drawable.menu_buttonbg, 0, 0, rcWnd.width, Setting.int40);
        Setting.Rect rcButtonBg = Setting.GetRect(imgButtonBg);

        // Each button is first created at a provisional position only so its measured size can be
        // read back with GetRect; the real positions are set further down once all three widths
        // are known.
        buttonShowList = Setting.AddWindowButton(context, this,
                R.drawable.btn_config,
                Setting.GetText(context, "BtnResetSong"), false, Setting.int10,
                Setting.Ratio(2));
        Setting.Rect rcShowList = Setting.GetRect(buttonShowList);
        buttonShowList.getTextView().setTextSize(Setting.RatioFont(12));
        buttonShowList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetSongList();
            }
        });

        buttonSearchSongWord = Setting.AddWindowButton(context, this,
                R.drawable.btn_config,
                Setting.GetText(context, "BtnSearchSongWord"), false,
                Setting.int10, Setting.Ratio(2));
        Setting.Rect rcSearchSongWord = Setting.GetRect(buttonSearchSongWord);
        buttonSearchSongWord.getTextView().setTextSize(Setting.RatioFont(12));
        buttonSearchSongWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchSongWord();
            }
        });

        buttonSearchSong = Setting.AddWindowButton(context, this,
                R.drawable.btn_config,
                Setting.GetText(context, "BtnSearchSong"), false,
                Setting.int10, Setting.Ratio(2));
        Setting.Rect rcSearchSong = Setting.GetRect(buttonSearchSong);
        buttonSearchSong.getTextView().setTextSize(Setting.RatioFont(12));
        buttonSearchSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchSong();
            }
        });

        // The three buttons sit right-aligned in one row: the first starts at the window width
        // minus the sum of the three widths, and each later one starts at the previous one's right
        // edge. Example: width 480 with widths 100 (list), 80 (lyrics) and 90 (song) puts them at
        // x=210, 310 and 400, all using the first button's height.
        buttonShowList.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcShowList.width, rcShowList.height, lp.width - rcShowList.width
                - rcSearchSongWord.width - rcSearchSong.width, 0));
        // rcShowList is reused as a cursor holding the rect of the button placed last, so the next
        // button can start at its right edge.
        rcShowList = Setting.GetRect(buttonShowList);

        buttonSearchSong.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcSearchSong.width, rcShowList.height, rcShowList.right,
                rcShowList.top));
        rcShowList = Setting.GetRect(buttonSearchSong);

        buttonSearchSongWord.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcSearchSongWord.width, rcShowList.height, rcShowList.right,
                rcShowList.top));

        // The space below the strip is halved: in normal mode the player sits above the list in
        // two equal halves, and in max mode the player takes both halves. Example: height 400 with
        // a 40-high strip gives listHeight 180, a player 180 or 360 high from y=40, and the list
        // at y=220.
        int listHeight = (rcWnd.height - rcButtonBg.height) / 2;

        lpPlayerNormal = new AbsoluteLayout.LayoutParams(rcWnd.width,
                listHeight, 0, rcButtonBg.bottom);

        lpPlayerMax = new AbsoluteLayout.LayoutParams(rcWnd.width,
                listHeight * 2, 0, rcButtonBg.bottom);

        mpl = new MusicPlayList(context,
                new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0,
                        lpPlayerNormal.y + lpPlayerNormal.height));
        // The list starts invisible and mpv is sized for max; the TogglePlayList call below makes
        // the list visible and shrinks mpv to the normal layout, so the window opens with both
        // shown.
        mpl.setVisibility(View.INVISIBLE);
        addView(mpl);

        mpv = new MusicPlayView(context,
                mpl.getVisibility() == VISIBLE ? lpPlayerNormal : lpPlayerMax);
        mpv.setTag("MusicPlayView");
        addView(mpv);

        TogglePlayList();

        // This registration is paired with the LISTEN_NONE call in FireCloseWindows; without that
        // call the listener stays registered after the window closes.
        final TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        phoneCallListener = new exPhoneCallListener();
        tel.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private class exPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both set the shared Setting.IsCalling flag and stop playback;
            // idle only clears the flag, so playback does not resume by itself after a call.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Setting.IsCalling = true;
                    StopPlay();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Setting.IsCalling = true;
                    StopPlay();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Setting.IsCalling = false;
                    break;
            }
        }
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);

        imgButtonBg.setLayoutParams(Setting.CreateLayoutParams(0, 0,
                rcWnd.width, Setting.int30));
        Setting.Rect rcButtonBg = Setting.GetRect(imgButtonBg);

        // Each button is moved to a provisional spot only so its width and height can be read; the
        // right-aligned placement below overwrites these positions.
        Setting.Rect rtButton = Setting.GetRect(buttonShowList);
        buttonShowList.setLayoutParams(Setting.CreateLayoutParams(
                Setting.int10, Setting.Ratio(2), rtButton.width,
                rtButton.height));
        Setting.Rect rcShowList = Setting.GetRect(buttonShowList);

        rtButton = Setting.GetRect(buttonSearchSongWord);
        buttonSearchSongWord.setLayoutParams(Setting.CreateLayoutParams(
                Setting.int10, Setting.Ratio(2), rtButton.width,
                rtButton.height));
        Setting.Rect rcSearchSongWord = Setting.GetRect(buttonSearchSongWord);

        rtButton = Setting.GetRect(buttonSearchSong);
        buttonSearchSong.setLayoutParams(Setting.CreateLayoutParams(
                Setting.int10, Setting.Ratio(2), rtButton.width,
                rtButton.height));
        Setting.Rect rcSearchSong = Setting.GetRect(buttonSearchSong);

        buttonShowList.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcShowList.width, rcShowList.height, lp.width - rcShowList.width
                - rcSearchSongWord.width - rcSearchSong.width, -7));
        rcShowList = Setting.GetRect(buttonShowList);

        buttonSearchSong.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcSearchSong.width, rcShowList.height, rcShowList.right,
                rcShowList.top));
        rcShowList = Setting.GetRect(buttonSearchSong);

        buttonSearchSongWord.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcSearchSongWord.width, rcShowList.height, rcShowList.right,
                rcShowList.top));

        int listHeight = (rcWnd.height - rcButtonBg.height) / 2;

        lpPlayerNormal = new AbsoluteLayout.LayoutParams(rcWnd.width,
                listHeight, 0, rcButtonBg.bottom);

        lpPlayerMax = new AbsoluteLayout.LayoutParams(rcWnd.width,
                listHeight * 2, 0, rcButtonBg.bottom);

        mpl.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,
                listHeight, 0, lpPlayerNormal.y + lpPlayerNormal.height));
        mpv.AdjustPosition(mpl.getVisibility() == VISIBLE ? lpPlayerNormal
                : lpPlayerMax);

        // Open search windows are found by tag prefix and cast to the matching type, so the tags
        // set in ResetSongList, SearchSongWord and SearchSong must keep these prefixes. Untagged
        // children and the "MusicPlayView" tag match no branch and are skipped.
        for (int ctrlIndex = 0; ctrlIndex < this.getChildCount(); ctrlIndex++) {
            if (this.getChildAt(ctrlIndex).getTag() != null) {
                String wndName = this.getChildAt(ctrlIndex).getTag().toString();
                if (wndName.startsWith("SearchSong")) {
                    ((SearchSong) this.getChildAt(ctrlIndex))
                            .AdjustPosition(new AbsoluteLayout.LayoutParams(
                                    rcWnd.width, rcWnd.height, 0, 0));
                } else if (wndName.startsWith("SearchWord")) {
                    ((SearchSongWord) this.getChildAt(ctrlIndex))
                            .AdjustPosition(new AbsoluteLayout.LayoutParams(
                                    rcWnd.width, rcWnd.height, 0, 0));
                } else if (wndName.startsWith("SearchFiles")) {
                    ((MusicSearchFiles) this.getChildAt(ctrlIndex))
                            .AdjustPosition(new AbsoluteLayout.LayoutParams(
                                    rcWnd.width, rcWnd.height, 0, 0));
                }
            }
        }
    }

    // 重设播放列表
    public void ResetSongList() {
        // Opens a file search for mp3 and wma files. When it finishes, each path gets a trailing
        // ';' and the result is stored as the PlayList config, which the list then rereads.
        // Example: [a.mp3, b.wma] is stored as "a.mp3;b.wma;".
        MusicSearchFiles sf = new MusicSearchFiles(context,
                new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0,
                        0), "", "mp3,wma");
        sf.setTag("SearchFiles");
        sf.setOnFilesSearchFinishedListener((new EventPool()).new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                // The search window is closed before the result is checked, so a null parameter
                // only closes it and leaves the stored list untouched.
                CloseWindowNoFire("SearchFiles");
                if (event.getPara() != null) {
                    List<String> sbFiles = (List<String>) event.getPara();
                    StringBuilder files = new StringBuilder("");
                    for (String file : sbFiles) {
                        files.append(file + ";");
                    }
                    Setting.SetConfig(context, "PlayList",
                            files.toString());
                    mpl.ReSetMusicList();
                }
            }
        });
        addView(sf);
    }

    @Override
    protected void onDetachedFromWindow() {
    }

    @Override
    public void FireCloseWindows() {
        // Stops the player only while it is playing, releases it, stops listening for calls, and
        // empties the song list.
        if (player.isPlaying())
            player.stop();
        // A released MediaPlayer cannot be used again, so no Play call may follow this on the same
        // instance.
        player.release();
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        if (mpl.lstSong != null)
            mpl.lstSong.clear();
    }

    // 搜索歌词
    public void SearchSongWord() {
        // Uses the SongName and SongLrcPath stored by the last successful PlaySong.
        SearchSongWord(SongName, SongLrcPath);
    }

    public void SearchSongWord(int position) {
        // The song at position is selected and started before the search, so the search uses that
        // song's title and .lrc path; if PlaySong returns early, the previous song's values are
        // used.
        curPostion = position;
        PlaySong(GetCurrentMusic());
        SearchSongWord();
    }

    private void SearchSongWord(String SongName, String SongLrcPath) {
        // Both values are set only by a successful PlaySong, so before any song has played the
        // user gets a tip message instead of a search window.
        if (SongName.equals("") || SongLrcPath.equals("")) {
            Setting.ShowMessage(context,
                    Setting.GetText(context, "SearchWordTips"));
            return;
        }
        SearchSongWord dpb = new SearchSongWord(context, SongName, SongLrcPath,
                new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
        dpb.setTag("SearchWord");
        dpb.setOnDownloadedSongWordListener((new EventPool()).new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                // The parameter is either a lyric path or the sentinel "CloseEvent"; for a path,
                // the current song is replayed from the start so PlaySong rereads the .lrc into
                // arrSongWord.
                String lrcPath = event.getPara().toString();

                CloseWindowNoFire("SearchWord");

                if (!lrcPath.equals("CloseEvent")) {
                    Play();
                }
            }
        });
        addView(dpb);
    }

    // 搜索音乐
    public void SearchSong() {
        SearchSong(SongName);
    }

    public void SearchSong(int position) {
        curPostion = position;
        PlaySong(GetCurrentMusic());
        SearchSong();
    }

    private void SearchSong(String SongName) {
        SearchSong dpb = new SearchSong(context, SongName,
                new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
        dpb.setTag("SearchSong");
        dpb.setOnDownloadedSongWordListener((new EventPool()).new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                // The result is stored in songPath even when it is the "CloseEvent" sentinel.
                songPath = event.getPara().toString();

                CloseWindowNoFire("SearchSong");

                if (!songPath.equals("CloseEvent")) {
                    File f = new File(songPath);
                    if (f.exists()) {
                        // A downloaded file under 10240 bytes is deleted and reported as a failed
                        // search. A larger one is added to the in-memory list, appended to the
                        // ';'-joined PlayList config, the list view is refilled and the song
                        // starts.
                        if (f.length() < 10240) {
                            f.delete();
                            Setting.ShowMessage(
                                    context,
                                    Setting.GetText(context, "SearchSongError"));
                        } else {
                            mpl.lstSong.add(songPath);
                            Setting.SetConfig(context,
                                    "PlayList",
                                    Setting.GetConfig(context,
                                            "PlayList", "")
                                            + ";" + songPath);
                            mpl.FillMusicList();
                            PlaySong(songPath);
                        }
                    }
                }
            }
        });
        addView(dpb);
    }

    // 获取当前选择要播放的歌曲
    private String GetCurrentMusic() {
        // Delegates to the list to map curPostion to a path; PlaySong returns early on a null or
        // empty result.
        return mpl.getCheckedMusic(curPostion);
    }

    // 停止播放
    public void StopPlay() {
        // Stops through mpv rather than calling the MediaPlayer directly.
        mpv.StopPlay();
    }

    private MusicPlayList mpl;

    // 开启或关闭音乐列表
    public void TogglePlayList() {
        try {
            // Visibility and the mpv size change together so the player fills the space the list
            // gives up; any exception is swallowed.
            mpl.setVisibility(mpl.getVisibility() == VISIBLE ? INVISIBLE
                    : VISIBLE);
            mpv.AdjustPosition(mpl.getVisibility() == VISIBLE ? lpPlayerNormal
                    : lpPlayerMax);
        } catch (Exception ex) {
        }
    }

    @Override
    public void FireSpecialOperate() {

        // At position 0 this closes the window after FireCloseWindows releases the player; at any
        // other position it steps back one song.
        if (this.curPostion == 0) {
            FireCloseWindows();
            Close();
        } else {
            try {
                PlayPreSong();
            } catch (Exception ex) {
            }
        }
    }

    public void PlayPreSong() {
        // The new index comes from mpl, so this method applies no bounds of its own.
        curPostion = mpl.getPreSong(curPostion);
        Play(curPostion);
    }

    public void PlayNextSong() {
        curPostion = mpl.getNextSong(curPostion);
        Play(curPostion);
    }

    public void Play(int position) {
        curPostion = position;
        Play();
    }

    public void Play() {
        PlaySong(GetCurrentMusic());
    }

    // 播放音乐
    private void PlaySong(String file) {
        // A missing file returns before the player is reset, so the current song keeps playing. A
        // prepare failure returns after the reset, leaving the fields and the view unchanged.
        if (file == null || file.equals(""))
            return;

        String url = file;
        File f;
        try {
            f = new File(file);

            if (!f.exists())
                return;

            player.reset();// 重置播放器
            if (!url.equals(""))
                player.setDataSource(url); // 指定要播放的文件

            // prepare() is synchronous, so the file is ready by the time mpv.StartPlay runs.
            player.prepare();// 准备播放
        } catch (Exception ex) {
            return;
        }

        // The title is the file name up to its first dot. If it then splits on '-' into exactly
        // two parts, they become singer and song name. Example: "Artist-Song.mp3" gives "Artist"
        // and "Song", while "A-B-C.mp3" keeps "A-B-C" as the name with no singer.
        String title = f.getName();
        if (title.indexOf(".") != -1)
            title = title.substring(0, title.indexOf("."));

        String Songer = "";
        this.SongName = title;

        if (title.indexOf("-") != -1) {
            if (title.split("-").length == 2) {
                Songer = title.split("-")[0];
                this.SongName = title.split("-")[1];
            }
        }

        CurrentSongWord = "《" + SongName + "》";
        // The lyric path uses the full file name with its extension, so "x.mp3" looks for
        // Setting.SongWordDir + "x.mp3.lrc", and its text is split on CRLF only.
        SongLrcPath = Setting.SongWordDir + f.getName() + ".lrc";
        if (new File(SongLrcPath).exists()) {
            FileOperate fo = new FileOperate();
            arrSongWord = fo
                    .ReadText(SongLrcPath).split("\r\n");
        } else {
            arrSongWord = null;
        }

        // Singer and song name are joined with no separator; the singer is empty when the title
        // had no two-part split.
        mpv.SetPlayStatus(Songer + SongName);
        mpv.StartPlay();
    }
}
