/*
 * Shows the quote of the day in a floating window over other apps for as long as the service
 * exists. onCreate builds the window parameters, inflates the layout with its content hidden,
 * wires the close and detail buttons and adds the view. It then fills the view from
 * DatabaseHelper.QuoteOfDay, plays the chosen sound and stores the date the quote was shown. Both
 * buttons end with stopSelf, which leads to onDestroy removing the view and releasing the player.
 * Binding is not supported.
 */
package com.pelneto.sample.evernote;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneto.sample.MainActivity;
import com.pelneto.sample.R;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.model.Quote;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;

public final class OverlayService extends Service {
    private Display mDisplay;
    private LayoutInflater inflater;
    private FrameLayout layoutMain;
    private TextView txtDate;
    private TextView txtQuote;
    private TextView txtAuthor;
    private ImageView imgClose;
    private ImageView imgDetail;
    private WindowManager windowManager;
    private View layoutView;
    private WindowManager.LayoutParams params;

    /**
     * The window is neither focusable nor touch-modal, so key events and outside touches go to the
     * windows behind it. The last three flags show it above the lock screen and turn the screen
     * on.
     */
    private static final int LayoutParamFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    private MediaPlayer mediaPlayer;

    private Topic topic;

    /**
     * Relies on mDisplay, which is assigned only in onCreate.
     */
    private DisplayMetrics calculateDisplayMetrics() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);
        return mDisplayMetrics;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Width is the screen width minus 20 px, and the window is centred. TYPE_PHONE draws above
        // other apps and needs the overlay permission that MyDailyJob checks before starting this
        // service.
        params = new WindowManager.LayoutParams(
                CommonUtil.getScreenWidth(this) - 20,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                LayoutParamFlags,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();

        inflater = LayoutInflater.from(this);

        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.dialog_quote, null);
        }

        /** Bind layout */
        txtDate = layoutView.findViewById(R.id.txt_date);
        txtQuote = layoutView.findViewById(R.id.txt_quote);
        imgClose = layoutView.findViewById(R.id.img_close);
        imgDetail = layoutView.findViewById(R.id.img_detail);
        txtAuthor = layoutView.findViewById(R.id.txt_author);
        layoutMain = layoutView.findViewById(R.id.layout_main);
        // The content stays hidden until a quote is found; with no quote, the window is still
        // added but nothing in it is visible.
        layoutMain.setVisibility(View.GONE);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        // Returning false leaves touch handling to the child views.
        layoutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        imgDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first removes the overlay before MainActivity opens.
                // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its own.
                stopSelf();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The view must be added here, because onDestroy removes it without checking.
        windowManager.addView(layoutView, params);

        Quote mQuote = DatabaseHelper.QuoteOfDay();

        if (mQuote != null) {
            txtQuote.setText(mQuote.text);
            // The day it is shown is kept with it (updateQuote stores the date).
            mQuote.date = Quote.getCurrentDay();
            txtDate.setText(mQuote.date);
            txtAuthor.setText(mQuote.author);
            // An empty author hides the author line.
            txtAuthor.setVisibility(mQuote.author.equals("") ? View.GONE : View.VISIBLE);

            int indexRingTone = SharePreUtils.getIndexRingTone(getApplication());

            // -1 means no ringtone was chosen (silent).
            if (indexRingTone != -1) {
                //Play sound: the stored Uri is already a full content Uri
                Uri sound = Uri.parse(SharePreUtils.getUriSound(getApplicationContext()));
                playSound(getApplicationContext(), sound);
            }
            DatabaseHelper.updateQuote(mQuote);
            layoutMain.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the view added in onCreate and stops and frees any playing sound, so closing the
        // overlay also silences it.
        windowManager.removeView(layoutView);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * MediaPlayer.create returns null when the Uri cannot be played. In that case no sound plays
     * and mediaPlayer stays null, so onDestroy skips the release.
     */
    private void playSound(Context context, Uri uri) {
        mediaPlayer = MediaPlayer.create(context, uri);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
