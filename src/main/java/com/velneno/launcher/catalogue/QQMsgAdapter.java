/*
 * Binds a list of QQMsg chat records to row views, choosing per message one of several layouts: a
 * voice clip, a local or remote image, a local file, a remote file or video, or text drawn by
 * MyTextViewEx.insertGif. getView tests the content string's prefix and suffix together with the
 * message type, shows one content area while hiding the rest, labels the sender, and finally sets
 * the send-status indicator. Clicks on voice, image and file rows first pass
 * Setting.checkGoldenMember, then open the item, fetch it with Download and act in its
 * OperateEventListener, or play it through MediaManager. Voice playback animates through one Timer
 * and Handler shared by the whole adapter, so starting a clip stops any earlier animation. Remote
 * images, files and videos are handled only when isValueUrl accepts the address, and their local
 * targets are checked with isInsideDir.
 */
package com.velneno.launcher.catalogue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velneno.QQBaseInfo;
import com.velneno.QQChatWnd;
import com.velneno.QQGroupListInfo;
import com.velneno.QQUserInfo;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.control.MediaManager;
import com.velneno.launcher.Launcher;
import com.velneno.launcher.QQMsg;
import com.velneno.launcher.QQMsgDB;
import com.ixrinix.ChatFaceConversionUtil;
import com.velneno.mobiletool.Execute;
import com.ixrinix.gif.MyTextViewEx;
import com.velneno.control.CommonDialog;
import com.velneno.control.Download;
import com.velneno.control.EventPool;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class QQMsgAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, which may be null; getCount, getItem and
     * getView treat null as an empty conversation.
     */
    private List<QQMsg> mDatas = new ArrayList<QQMsg>();

    /**
     * The conversation partner: when it is a QQUserInfo its names label other people's messages,
     * otherwise each message's own nickname is used; the voice branch also concatenates it into
     * its cache folder path.
     */
    private QQBaseInfo toUser;

    private LayoutInflater mInflater;

    private int mMaxItemWith;

    private int mMinItemWith;

    Context context;

    /**
     * Created lazily from the first row view returned by getView and reused for every later row;
     * each use retargets it with id(view).
     */
    private AQuery mAq;

    QQChatWnd qqChatWnd;
    public QQMsgAdapter(QQChatWnd qqChatWnd, Context context, List<QQMsg> mDatas, QQBaseInfo toUser) {

        ChatFaceConversionUtil.getInstace().getFileText(context,30,false,Setting.chatFile);
        this.qqChatWnd=qqChatWnd;
        this.mDatas = mDatas;
        this.toUser = toUser;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);
        // Limits scale with the screen width; a 1080 px wide display gives a maximum of 756 px and
        // a minimum of 162 px.
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
    }

    /**
     * Returns the list the adapter is reading, not a copy, so changes made through it show only
     * after notifyDataSetChanged.
     */
    public List<QQMsg> getmDatas() {
        return mDatas;
    }

    /**
     * Unlike updateData, null becomes an empty list here and no refresh is triggered; the caller
     * must call notifyDataSetChanged.
     */
    public void setmDatas(List<QQMsg> mDatas) {
        this.mDatas = mDatas == null ? new ArrayList<QQMsg>() : mDatas;
    }

    /**
     * A null list is kept as null, which getCount reports as zero rows.
     */
    public void updateData(List<QQMsg> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null == mDatas ? null : mDatas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        // getCount reports zero for a null list, so this guard covers a call made anyway.
        if (null == mDatas) {
            return null;
        }

        final QQMsg qqMsg = mDatas.get(position);
        final String qqContent =Setting.DealNull(qqMsg.getContent());
        // The friend field is split on underscores and its first part is compared with the login
        // user, so "A_B" gives users[0] "A"; a value without an underscore yields itself.
        final String[] users = qqMsg.getFriend().split("_");
        final ViewHolder holder;

        // A holder is built once per inflated row and stored as its tag; recycled rows reuse it
        // and skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.qqmsg_tem, null);
            holder.qq_user = (TextView) convertView.findViewById(R.id.qq_user);
            holder.qq_date = (TextView) convertView.findViewById(R.id.qq_date);
            holder.qq_msg = (MyTextViewEx) convertView.findViewById(R.id.qq_msg);
            holder.qq_msg_status = (ImageView) convertView.findViewById(R.id.qq_msg_status);
            holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.qq_hint = (TextView) convertView.findViewById(R.id.qq_hint);
            holder.length = convertView.findViewById(R.id.length);
            holder.gifView = (MyTextViewEx) convertView.findViewById(R.id.recorder_anim);
            holder.send_image = (ImageView) convertView.findViewById(R.id.send_imageView);
            holder.file = (LinearLayout) convertView.findViewById(R.id.file_linearlayout);
            holder.file_name = (ImageView) convertView.findViewById(R.id.file_name);
            holder.file_download = (TextView) convertView.findViewById(R.id.file_download);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mAq == null) {
            mAq = new AQuery(convertView);
        }
        // A message counts as the user's own when either the first friend segment or the whole
        // friend field equals Setting.LoginUser; own names are teal, others blue.
        if (users[0].equals(Setting.LoginUser) || qqMsg.getFriend().equals(Setting.LoginUser)) {
            // 我自己
            holder.qq_user.setTextColor(Color.parseColor("#008080"));
            holder.qq_user.setText(Setting.trimCRLF(Setting.LoginNick));
        }
        else {
            // 别人
            holder.qq_user.setTextColor(0xFF0000FF);
            // For a one-to-one chat the label falls back from the partner's nickname, to a
            // nickname found in the contact groups by getNickName, to the raw user name.
            if (toUser instanceof QQUserInfo) {
                // 个人聊天与群组
                if (!TextUtils.isEmpty(((QQUserInfo) toUser).getNickName())) {
                    holder.qq_user.setText(Setting.trimCRLF(((QQUserInfo) toUser).getNickName()));
                }
                else {
                    String nick = getNickName(context, ((QQUserInfo) toUser).getUserName());
                    if (!TextUtils.isEmpty(nick)) {
                        holder.qq_user.setText(Setting.trimCRLF(nick));
                    }
                    else {
                        holder.qq_user.setText(Setting.trimCRLF(((QQUserInfo) toUser).getUserName()));
                    }
                }
            }
            else {
                // 个人聊天与群组
                if (!TextUtils.isEmpty(qqMsg.getNickName())) {
                    // For any other partner type each message carries its own sender name, falling
                    // back to the raw friend field.
                    holder.qq_user.setText(Setting.trimCRLF(qqMsg.getNickName()));
                }
                else {
                    holder.qq_user.setText(Setting.trimCRLF(qqMsg.getFriend()));
                }
            }

        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The time field holds epoch milliseconds as a decimal string; Long.parseLong throws
        // NumberFormatException if it is anything else. The date is shown to the minute in the
        // device's time zone.
        Date curDate = new Date(Long.parseLong(qqMsg.getTime()));
        holder.qq_date.setText(formatter.format(curDate));
        // Any content ending in "amr" is treated as voice, with or without a dot before it; this
        // test runs before every other branch.
        if (!TextUtils.isEmpty(qqContent) && qqContent.endsWith("amr")) {
            // 语音
            holder.qq_msg.setVisibility(View.GONE);
            holder.length.setVisibility(View.VISIBLE);
            holder.send_image.setVisibility(View.GONE);
            holder.file.setVisibility(View.GONE);
            // The length view is the tap target for voice rows: remote clips are cached and then
            // played, while anything else is passed straight to MediaManager as a path.
            holder.length.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 语音点击事件
                    if (!Setting.checkGoldenMember(context)){
                        return;
                    }
                    if (qqContent.startsWith("http")) {
                        // Clips are cached under external storage in mobileqq plus the partner's
                        // string form, one file per message named by its time, so a clip is
                        // downloaded only once.
                        File f = new File(Environment.getExternalStorageDirectory() + "/mobileqq/" + toUser);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        final File file = new File(f, qqMsg.getTime() + ".amr");
                        if (!file.exists()) {
                            // 如果文件不存在，下载
                            holder.progressbar.setVisibility(View.VISIBLE);

                            // The spinner stays visible until the download listener fires.
                            Download download = new Download(context, Setting.onServer(qqContent), "", file.getAbsolutePath());
                            download.setOnDownloadedListener(new EventPool().new OperateEventListener() {

                                @Override
                                public void Operate(EventPool.OperateEvent event) {
                                    // After the download the frame animation starts, the local
                                    // path is stored on the message and persisted with
                                    // QQMsgDB.updateSavePath, and then playback begins.
                                    holder.progressbar.setVisibility(View.GONE);

                                    // 开始播放动画
                                    startTimer(holder.gifView);
                                    qqMsg.setSound_id(file.getAbsolutePath());
                                    new QQMsgDB(context).updateSavePath(qqMsg);
                                    MediaManager.playSound(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // On completion the static voice icon is restored.
                                            // stopTimer takes no view, so it ends whichever
                                            // animation the shared timer is running.
                                            holder.gifView.setBackgroundResource(R.drawable.voice);
                                            // 结束帧动画播放
                                            stopTimer();

                                        }
                                    });
                                }
                            });
                        }
                        else {
                            // 开始播放
                            startTimer(holder.gifView);
                            // The cached file is played without any download.
                            MediaManager.playSound(file.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    holder.gifView.setBackgroundResource(R.drawable.voice);
                                    // 结束帧动画播放
                                    stopTimer();

                                }
                            });
                        }
                    }
                    else {
                        // 开始播放
                        startTimer(holder.gifView);
                        // Content that does not start with http is handed to MediaManager
                        // unchanged as a playable path.
                        MediaManager.playSound(qqContent, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                holder.gifView.setBackgroundResource(R.drawable.voice);
                                // 结束帧动画播放
                                stopTimer();

                            }
                        });
                    }
                }
            });
        } else   if ((qqMsg.getType() == 1) && !TextUtils.isEmpty(qqContent) && (qqContent.endsWith(".jpg") || !TextUtils.isEmpty(qqContent) && qqContent.endsWith(".gif") || !TextUtils.isEmpty(qqContent) && qqContent.endsWith(".png")
                || !TextUtils.isEmpty(qqContent) && qqContent.endsWith(".jpeg"))) {
            // 非下载图片类型
            holder.qq_msg.setVisibility(View.GONE);
            // Type 1 content with an image suffix is a local image path: the row shows a thumbnail
            // scaled by Setting.getBmpFromFile to Setting.int96 on both sides.
            holder.length.setVisibility(View.GONE);
            holder.file.setVisibility(View.GONE);
            holder.send_image.setVisibility(View.VISIBLE);
            // The viewer is started without FLAG_ACTIVITY_NEW_TASK, so context must be an Activity
            // context.
            holder.send_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Setting.checkGoldenMember(context)){
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(new File(qqContent)), "image/*");
                    context.startActivity(intent);
                }
            });
            // If the local file is missing, the default image icon is shown.
            if (new File(qqContent).exists()) {
                holder.send_image.setImageBitmap(Setting.getBmpFromFile(qqContent, Setting.int96, Setting.int96));
            } else {
                holder.send_image.setImageResource(R.drawable.default_qqimage_icon);
            }
        } else if (!TextUtils.isEmpty(qqContent) && (qqContent.endsWith(".jpg") || !TextUtils.isEmpty(qqContent) && qqContent.endsWith(".gif") || !TextUtils.isEmpty(qqContent) && qqContent.endsWith(".png")
                || !TextUtils.isEmpty(qqContent) && qqContent.endsWith(".jpeg")) && isValueUrl(qqContent)) {
            // 下载图片类型

            holder.qq_msg.setVisibility(View.GONE);
            // Only non-type-1 messages reach this branch, since type 1 with an image suffix is
            // taken above; the address must also pass isValueUrl.
            holder.length.setVisibility(View.GONE);
            holder.file.setVisibility(View.GONE);
            holder.send_image.setVisibility(View.VISIBLE);
            holder.send_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Setting.checkGoldenMember(context)){
                        return;
                    }
                    if (qqContent.startsWith("http")) {
                        // The cache name is the last 15 characters of the URL; a URL ending in
                        // "ab12cd34ef5.jpg" maps to .qqimage/ab12cd34ef5.jpg.
                        String name = qqContent.substring(qqContent.length() - 15, qqContent.length());
                        final File file = new File(Setting.SDCardDir + ".qqimage/" + name);
                        // Canonical paths resolve any ".." in that tail, and a name that lands
                        // outside .qqimage ends the click with no effect.
                        if (!isInsideDir(new File(Setting.SDCardDir + ".qqimage"), file)) {
                            return;
                        }
                        // A cached image opens at once; otherwise it is downloaded and the viewer
                        // opens from the listener.
                        if (file.exists()) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.fromFile(file), "image/*");
                            context.startActivity(intent);
                        }
                        else {
                            // 如果文件不存在，下载
                            holder.progressbar.setVisibility(View.VISIBLE);

                            Download download = new Download(context, Setting.onServer(qqContent), "", file.getAbsolutePath());
                            download.setOnDownloadedListener(new EventPool().new OperateEventListener() {

                                @Override
                                public void Operate(EventPool.OperateEvent event) {
                                    holder.progressbar.setVisibility(View.GONE);
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                                    context.startActivity(intent);
                                }
                            });
                        }

                        // AQuery then loads the full-size image into the thumbnail slot, with
                        // memory and file caching off, a target width of 140 and the default icon
                        // as fallback.
                        mAq.id(holder.send_image).image(Setting.onServer(qqContent), false, false, 140,R.drawable.default_qqimage_icon);
                    }
                }
            });

            // The thumbnail name inserts "_s" before .jpg or .png, so "ab12cd34ef5.jpg" becomes
            // "ab12cd34ef5_s.jpg"; .gif and .jpeg names are left unchanged.
            if (qqContent.startsWith("http")) {
                String name = qqContent.substring(qqContent.length() - 15, qqContent.length());
                File file = new File(Setting.SDCardDir + ".qqimage/" + name.replace(".jpg", "_s.jpg").replace(".png", "_s.png"));
                boolean inDir = isInsideDir(new File(Setting.SDCardDir + ".qqimage"), file);
                // A thumbnail on disk inside .qqimage is decoded directly; otherwise AQuery shows
                // the remote thumbnail with both caches on.
                if (inDir && file.exists()) {
                    holder.send_image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
                else
                {
                    mAq.id(holder.send_image).image(Setting.onServer(qqContent.replace(".jpg", "_s.jpg").replace(".png", "_s.png")), true, true, 140,R.drawable.default_qqimage_icon);
                    if (inDir) {
                        // This Download gets the thumbnail URL for the "_s" path checked above.
                        // Nothing here keeps a reference to it, and it is built only when that
                        // path stays inside .qqimage.
                        Download download = new Download(context, Setting.onServer(qqContent.replace(".jpg", "_s.jpg").replace(".png", "_s.png")), "", file.getAbsolutePath());
                    }
                }

            }
            else {
                // A non-http image path is drawn only when the file exists.
                if (new File(qqContent).exists()) {
                    holder.send_image.setImageBitmap(Setting.getBmpFromFile(qqContent, Setting.int96, Setting.int96));
                }
            }
        }
        else if (qqMsg.getType() == 1 && !TextUtils.isEmpty(qqContent) && qqContent.startsWith(Setting.SDCardDir)&& !(qqContent.endsWith("amr")&&qqContent.endsWith(".jpg")&&qqContent.endsWith(".png"))) {
            // 本地文件
            holder.qq_msg.setVisibility(View.GONE);
            // Type 1 content under Setting.SDCardDir that matched no earlier branch shows as a
            // file icon from Setting.GetFileIcon, with the download label hidden.
            holder.length.setVisibility(View.GONE);
            holder.send_image.setVisibility(View.GONE);
            holder.file.setVisibility(View.VISIBLE);
            holder.file_download.setVisibility(View.GONE);
            holder.file_name.setVisibility(View.VISIBLE);
            holder.file_name.setImageBitmap(Setting.GetFileIcon(context, qqContent));
            holder.file_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Setting.checkGoldenMember(context)){
                        return;
                    }
                    // 开始打开文件
                    if (new File(qqContent).exists()) {
                        // The existence check runs again at click time, so a file deleted after
                        // binding is ignored.
                        Execute.openFile(context, new File(qqContent));
                    }
                }
            });
        } else if (!TextUtils.isEmpty(qqContent) && qqContent.startsWith("http") && !(qqContent.endsWith("amr")&&qqContent.endsWith(".jpg")&&qqContent.endsWith(".png")) && isValueUrl(qqContent)) {
            // Remote files are kept in velneno/files under Setting.SDCardDir.
            String path = Setting.SDCardDir + "velneno/files";
            // ext is the last path segment including its leading slash. For example,
            // ".../docs/report.pdf" gives "/report.pdf", so the target is
            // ".../velneno/files/report.pdf". A URL ending in "/" gives just "/", which
            // isInsideDir rejects.
            String ext = qqContent.substring(qqContent.lastIndexOf("/"));
            // The directory is created when the row is bound, so a later download has a folder to
            // write into.
            final File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Computed once per bind and captured by the click listener; when false, every click
            // on this row does nothing.
            final boolean inDir = isInsideDir(file, new File(path + ext));
            // 文件未存在
            if (!new File(path+ext).exists()) {
                // The label reflects whether the file existed at bind time; the click checks again
                // before choosing between opening and downloading.
                holder.file_download.setText(context.getString(R.string.click_download));
            } else {
                holder.file_download.setText(context.getString(R.string.click_open_file));
            }
            holder.qq_msg.setVisibility(View.GONE);
            holder.length.setVisibility(View.GONE);
            holder.send_image.setVisibility(View.GONE);
            holder.file.setVisibility(View.VISIBLE);
            holder.file_download.setVisibility(View.VISIBLE);
            holder.file_name.setVisibility(View.VISIBLE);
            // The icon is chosen by Setting.GetUrlIcon from the URL's last 15 characters, which
            // include the extension for names of ordinary length.
            String name = qqContent.substring(qqContent.length() - 15, qqContent.length());
            holder.file_name.setImageBitmap(Setting.GetUrlIcon(context, name));
            holder.file_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 下载点击事件
                    if (!Setting.checkGoldenMember(context)){
                        return;
                    }
                    if (!inDir) {
                        return;
                    }
                    // An existing file opens directly; otherwise it is downloaded to the same
                    // path, and the listener asks in a CommonDialog whether to open it, naming
                    // /velneno/files as the location.
                    if (new File(path+ext).exists()) {
                        Execute.openFile(context, new File(path+ext));
                    } else {
                        // 下载

                        holder.progressbar.setVisibility(View.VISIBLE);

                        Download download = new Download(context, Setting.onServer(qqContent), "", path+ext);
                        download.setOnDownloadedListener(new EventPool().new OperateEventListener() {

                            @Override
                            public void Operate(EventPool.OperateEvent event) {
                                holder.progressbar.setVisibility(View.GONE);
                                // 提示文件存储路径
                                new CommonDialog(context).setTitle(context.getString(R.string.Alarm)).setMessage(String.format(context.getString(R.string.ConfirmOpenFile), "/velneno/files")).setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // 开始打开文件
                                        Execute.openFile(context, new File(path+ext));
                                    }
                                }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                }).show();
                            }
                        });
                    }
                }
            });
        }else if (!TextUtils.isEmpty(qqContent) && qqContent.startsWith("http") &&(qqContent.endsWith(".mp4")|| qqContent.endsWith(".3gp")||qqContent.endsWith(".rmvb")) && isValueUrl(qqContent)) {
            // Uses the same target path, inDir check and labels as the remote-file branch, but a
            // finished download opens the file at once with no dialog.
            String path = Setting.SDCardDir + "velneno/files";
            String ext = qqContent.substring(qqContent.lastIndexOf("/"));
            final File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            final boolean inDir = isInsideDir(file, new File(path + ext));
            // 文件未存在
            if (!new File(path+ext).exists()) {
                holder.file_download.setText(context.getString(R.string.click_download));
            } else {
                holder.file_download.setText(context.getString(R.string.click_open_file));
            }
            holder.qq_msg.setVisibility(View.GONE);
            holder.length.setVisibility(View.GONE);
            holder.send_image.setVisibility(View.GONE);
            holder.file.setVisibility(View.VISIBLE);
            holder.file_download.setVisibility(View.VISIBLE);
            holder.file_name.setVisibility(View.VISIBLE);
            String name = qqContent.substring(qqContent.length() - 15, qqContent.length());
            holder.file_name.setImageBitmap(Setting.GetUrlIcon(context, name));
            holder.file_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 下载点击事件
                    if (!Setting.checkGoldenMember(context)){
                        return;
                    }
                    if (!inDir) {
                        return;
                    }
                    if (new File(path+ext).exists()) {
                        Execute.openFile(context, new File(path+ext));
                    } else {
                        // 下载

                        holder.progressbar.setVisibility(View.VISIBLE);

                        Download download = new Download(context, Setting.onServer(qqContent), "", path+ext);
                        download.setOnDownloadedListener(new EventPool().new OperateEventListener() {

                            @Override
                            public void Operate(EventPool.OperateEvent event) {
                                holder.progressbar.setVisibility(View.GONE);

                                Execute.openFile(context, new File(path+ext));
                            }
                        });
                    }
                }
            });
        } else {
            //非图片、非动画之类特殊表情，非文件类型，处理普通文字消息
            String content_temp = "" + Html.fromHtml(Setting.DealNull(qqContent));
            if (!TextUtils.isEmpty(qqContent) && content_temp.startsWith(Setting.SDCardDir) && (content_temp.endsWith(".jpg")||content_temp.endsWith(".png"))) {
                // A local .jpg or .png that exists is drawn as a thumbnail; if it is missing, the
                // raw content is shown as text.
                if (new File((content_temp).trim()).exists()) {
                    holder.qq_msg.setVisibility(View.GONE);
                    holder.length.setVisibility(View.GONE);
                    holder.file.setVisibility(View.GONE);
                    holder.send_image.setVisibility(View.VISIBLE);
                    holder.send_image.setImageBitmap(Setting.getBmpFromFile(Setting.DealNull(qqContent), Setting.int96, Setting.int96));
                }else
                {
                    holder.qq_msg.setVisibility(View.VISIBLE);
                    holder.length.setVisibility(View.GONE);
                    holder.send_image.setVisibility(View.GONE);
                    holder.file.setVisibility(View.GONE);
                    holder.qq_msg.insertGif(Setting.DealNull(qqContent));
                }
            } else if (!TextUtils.isEmpty(qqContent) && content_temp.startsWith(Setting.SDCardDir)) {
                // 如果文件已经存在
                if (new File(content_temp).exists()) {
                    holder.qq_msg.setVisibility(View.GONE);
                    holder.length.setVisibility(View.GONE);
                    holder.send_image.setVisibility(View.GONE);
                    holder.file.setVisibility(View.VISIBLE);
                    holder.file_download.setVisibility(View.GONE);
                    holder.file_name.setVisibility(View.VISIBLE);
                    holder.file_name.setImageBitmap(Setting.GetFileIcon(context, qqContent));
                }else
                {
                    holder.qq_msg.setVisibility(View.VISIBLE);
                    holder.length.setVisibility(View.GONE);
                    holder.send_image.setVisibility(View.GONE);
                    holder.file.setVisibility(View.GONE);
                    holder.qq_msg.insertGif(qqContent);
                }
            } else {
                // 文本消息
                holder.qq_msg.setVisibility(View.VISIBLE);
                holder.length.setVisibility(View.GONE);
                holder.send_image.setVisibility(View.GONE);
                holder.file.setVisibility(View.GONE);
                //QQ窗口抖动消息处理
                if (!TextUtils.isEmpty(qqContent) && qqContent.equals(context.getString(R.string.qq_shake)))
                {
                    // The shake notice is shown as-is for the user's own messages; for others it
                    // is formatted with the same name fallback as the label, without the
                    // getNickName lookup.
                    if (users[0].equals(Setting.LoginUser)) {
                        holder.qq_msg.insertGif(qqContent);
                    }
                    else
                    {
                        String nickName ;
                        if (toUser instanceof QQUserInfo) {
                            nickName = !TextUtils.isEmpty(((QQUserInfo) toUser).getNickName()) ? ((QQUserInfo) toUser).getNickName() : ((QQUserInfo) toUser).getUserName();
                        }
                        else {
                            nickName = !TextUtils.isEmpty(qqMsg.getNickName()) ? qqMsg.getNickName() : qqMsg.getFriend();
                        }
                        holder.qq_msg.insertGif(String.format(context.getString(R.string.qq_shake_text),nickName));
                    }
                }else
                {
                    //设置QQ消息字体大小
                    String content = qqContent;
                    // The size is read from the text between the last "=" and the first ">". For
                    // <font size="14">hi</font> the substring is "14" once the quotes are removed,
                    // giving 14. If no ">" follows the last "=", the default of 10 is used.
                    int start = content.lastIndexOf("=")+1;
                    int end = content.indexOf(">");
                    float textSize = 10;
                    if (end > start)
                    {
                        String size = qqContent.substring(start,end).replaceAll("\"","").trim();
                        // An empty size string sets the default of 10. A size that does not parse
                        // falls back to 10.
                        if(!TextUtils.isEmpty(size))
                        {
                            try {
                                textSize = Float.valueOf(size).floatValue();
                            }catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            holder.qq_msg.setTextSize(textSize);

                        }else
                        {
                            holder.qq_msg.setTextSize(textSize);
                        }
                    }else
                    {
                        holder.qq_msg.setTextSize(textSize);
                    }
                    holder.qq_msg.insertGif(qqContent);
                }
            }
        }
        // 1: 发送中, 2: 发送失败, 3: 发送成功
        switch (qqMsg.getMsgSendSuccess()) {
            // Runs for every row after the content branch, so it sets the final state of
            // progressbar; a spinner shown by a click-started download is hidden here when the row
            // is rebound with status 2, 3 or any other value.
            case 1:
                holder.qq_msg_status.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.VISIBLE);
                holder.qq_hint.setVisibility(View.GONE);
                break;
            case 2:
                holder.qq_msg_status.setImageResource(R.drawable.send_msg_error);
                holder.qq_msg_status.setVisibility(View.VISIBLE);
                holder.progressbar.setVisibility(View.GONE);
                holder.qq_hint.setText(R.string.msg_fail_hint);
                holder.qq_hint.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.qq_msg_status.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.GONE);
                holder.qq_hint.setVisibility(View.GONE);
                break;
            // Any value outside 1 to 3 is shown like a sent message, with no indicator.
            default:
                holder.qq_msg_status.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.GONE);
                holder.qq_hint.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Holds the views of one row so that recycled rows skip repeated lookups.
     */
    private class ViewHolder {
        public TextView qq_user;

        public TextView qq_date;

        public MyTextViewEx qq_msg;

        public ImageView qq_msg_status;

        public ProgressBar progressbar;

        public TextView qq_hint;

        /**
         * A plain view that takes the tap for voice rows.
         */
        public View length;

        /**
         * The voice icon whose background the shared timer cycles through the voice frames.
         */
        public MyTextViewEx gifView;

        public ImageView send_image;

        /**
         * The container for file rows, holding the icon and the download or open label.
         */
        public LinearLayout file;

        /**
         * Shows the file-type icon and, for local files, takes the open click.
         */
        public ImageView file_name;

        public TextView file_download;
    }

    // 根据mime确定文件打开的程序
    private void openFile(File f) {
        // Adds FLAG_ACTIVITY_NEW_TASK so the viewer can start from a non-Activity context; the
        // type is a wildcard MIME from getMIMEType.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        intent.setDataAndType(Uri.fromFile(f), type);
        context.startActivity(intent);
    }


    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        /* 依扩展名的类型决定MimeType */
        if (end.equals("amr")) {
            type = "audio";
        }
        else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")) {
            type = "image";
        }
        else {
            /* 如果无法直接打开，就跳出软件列表给用户选择 */
            type = "*";
        }
        type += "/*";
        return type;
    }

    /**
     * One timer for the whole adapter, so only one voice animation runs at a time.
     */
    Timer timer;

    int[] voices = new int[] { R.drawable.voice1, R.drawable.voice2, R.drawable.voice3 };

    /**
     * The next frame index. startTimer does not reset it, so a new animation begins on whichever
     * frame the last one stopped at.
     */
    int curId = 0;

    TimerTask timerTask;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so frames
     * are set there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            MyTextViewEx view = (MyTextViewEx) msg.obj;
            // Each tick shows the current frame and advances the index 0, 1, 2, then back to 0.
            view.setBackgroundResource(voices[curId]);
            curId++;
            if (curId > 2) {
                curId = 0;
            }

        };
    };

    /**
     * Stops any running animation, then posts a frame immediately and every 500 ms after that, so
     * a 1.5 s clip shows about four frames before its completion listener stops the timer.
     */
    public void startTimer(final MyTextViewEx view) {
        if (timer != null) {
            stopTimer();
        }

        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.obj = view;
                message.what = 1002;
                mHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * Can be called repeatedly. The fields are cleared because a cancelled Timer cannot be
     * scheduled again, so the next startTimer creates a new one.
     */
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * rejects both the directory itself and siblings that share its prefix, such as a .qqimage2
     * next to .qqimage. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A case-insensitive prefix test against one fixed server address, lowercased with the default
     * locale; every other host is rejected.
     */
    private boolean isValueUrl(String url) {
        boolean flag = false;
        if (url.toLowerCase(Locale.getDefault()).startsWith("http://down.vendor.example/")) {
            flag = true;
        }
        return flag;
    }

    /**
     * Scans every group list from the Launcher instance and returns the nickname of the first
     * member whose user name matches, which may itself be empty; with no match it returns an empty
     * string.
     */
    private String getNickName(Context context, String userName)
    {
        Launcher ld = Launcher.getInstance(context);
        String nickName = "";
        List<QQGroupListInfo> list = ld.getGroupListInfos();
        for (int i = 0; i < list.size(); i++) {
            QQGroupListInfo info = list.get(i);
            if (info.getQQUserinfos().size() > 0) {
                for (int j = 0; j < info.getQQUserinfos().size(); j++) {
                    QQUserInfo user = (QQUserInfo) info.getQQUserinfos().get(j);
                    if (userName.equals(user.getUserName())) {
                        nickName = user.getNickName();
                        return nickName;
                    }
                }
            }
        }
        return nickName;
    }

}
