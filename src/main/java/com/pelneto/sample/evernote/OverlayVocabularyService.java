/*
 * Shows a draggable card with one word, its meaning and its pronunciation over other apps and the
 * lock screen. onCreate builds the window parameters, inflates the card, wires the close, detail
 * and drag handlers and adds the card to the window manager. Each later onStartCommand fills the
 * card from the Topic carried in its intent. The topic field links onStartCommand to the detail
 * button. However the service is stopped, onDestroy removes the card that onCreate added.
 */
package com.pelneto.sample.evernote;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.model.Quote;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.detail.DetailActivity;
import com.pelneto.sample.utils.CommonUtil;


public final class OverlayVocabularyService extends Service {

  /**
   * Not focusable and not touch-modal, so keys go to the app underneath and touches outside the
   * card pass through. The last three flags let the card appear over the lock screen and wake the
   * display.
   */
  private static final int LayoutParamFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
      | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
      | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
      | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
      | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
      | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
  private LayoutInflater inflater;
  private WindowManager.LayoutParams params;
  private WindowManager windowManager;
  private View layoutView;
  private Display mDisplay;
  private TextView txtName, txtMean, txtSpell;
  private ImageView imgClose, imgDetail;
  private View.OnTouchListener touchListener;
  /**
   * Overwritten by every onStartCommand, and null when the intent carried no topic; the detail
   * button reads it to choose what to open.
   */
  private Topic topic;

  /**
   * Reads the display size at call time rather than caching it, so the edge snap uses the width
   * current at that moment.
   */
  private DisplayMetrics calculateDisplayMetrics() {
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    mDisplay.getMetrics(mDisplayMetrics);
    return mDisplayMetrics;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    Log.e("Elio onCreate", "onCreate");
    // The card spans the screen width less 20 pixels and is as tall as its content;
    // TYPE_PRIORITY_PHONE places it above ordinary app windows.
    params = new WindowManager.LayoutParams(
        CommonUtil.getScreenWidth(this) - 20,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
        LayoutParamFlags,
        PixelFormat.TRANSLUCENT);
    params.gravity = Gravity.CENTER;

    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    mDisplay = windowManager.getDefaultDisplay();

    // initialize the view that we will show over the screen
    inflater = LayoutInflater.from(this);
    if (layoutView == null) {
      layoutView = inflater.inflate(R.layout.activity_quote, null);
    }

    // initialize the view's controls
    txtName = layoutView.findViewById(R.id.txt_name);
    txtMean = layoutView.findViewById(R.id.txt_mean);
    imgClose = layoutView.findViewById(R.id.img_close);
    imgDetail = layoutView.findViewById(R.id.img_detail);
    txtSpell = layoutView.findViewById(R.id.txt_spell);

    //-- event handlers
    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        stopSelf();
      }
    });

    // Drags the card with the finger and snaps it to a side edge when a press lasts 200 ms or
    // more; shorter presses count as taps.
    touchListener = new View.OnTouchListener() {
      // Window position and raw touch point at the start of a drag.
      private int initialX;
      private int initialY;
      private float initialTouchX;
      private float initialTouchY;
      private long downTime;

      @Override public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            downTime = SystemClock.elapsedRealtime();
            initialX = params.x;
            initialY = params.y;
            initialTouchX = event.getRawX();
            initialTouchY = event.getRawY();
            break;
          case MotionEvent.ACTION_UP:
            final long currentTime = SystemClock.elapsedRealtime();
            // Example: down at 1000 ms and up at 1150 ms gives 150, a tap, so performClick runs
            // and the card stays put; up at 1300 ms snaps it instead.
            if (currentTime - downTime < 200) {
              v.performClick();
            } else {
              updateViewLocation();
            }
            break;
          case MotionEvent.ACTION_MOVE:
            // Offsets are taken from the raw screen point of the down event, not the previous
            // move, so rounding does not build up. With the card at (0, 0), a down at raw (100,
            // 200) and a move to (130, 250) put it at (30, 50).
            params.x = initialX + (int) (event.getRawX() - initialTouchX);
            params.y = initialY + (int) (event.getRawY() - initialTouchY);
            windowManager.updateViewLayout(layoutView, params);
            break;
          default:
            consumed = false;
            break;
        }

        return consumed;
      }

      private void updateViewLocation() {
        DisplayMetrics metrics = calculateDisplayMetrics();
        // Example on a 1080-pixel-wide display: middle is 540, so x = 600 becomes 1070 and x = 300
        // becomes 10.
        int middle = metrics.widthPixels / 2;

        if (params.x >= middle) {
          params.x = (middle * 2) - 10; // moveTo right.
        } else if (params.x <= middle) {
          params.x = 10;// moveTo left.
        }
        windowManager.updateViewLayout(layoutView, params);
      }
    };
    // Touches outside the buttons drag the card.
    layoutView.setOnTouchListener(touchListener);

    imgDetail.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        stopSelf();
        // stopSelf runs first, so the card goes away whether or not a topic was delivered;
        // DetailActivity opens only for a delivered topic, with its id as the extra.
        if (topic != null) {
          Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
          intent.putExtra(Constant.TOPIC_ID, topic.id);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      }
    });
    // Added only after the listeners are set; the word is filled in by onStartCommand.
    windowManager.addView(layoutView, params);
  }

  /**
   * Shows the word the job picked and passed (it has already moved the stored index on). Without
   * one, the card keeps the layout's default text.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    topic = intent == null ? null : (Topic) intent.getParcelableExtra(Constant.TOPIC);
    Log.e("Elio  name mean", "name mean");
    if (topic != null) {
      Log.e("Elio mean", topic.mean);
      Log.e("Elio name", topic.getCorrectMean());
      txtMean.setText(topic.getCorrectMean());
      txtName.setText(topic.name);

      // The pronunciation is trimmed and wrapped in slashes, so " abc " shows as /abc/. An empty
      // or missing value clears the line rather than leaving the previous word's spelling.
      if (topic.spell != null && !topic.spell.isEmpty()) {
        txtSpell.setText("/" + topic.spell.trim() + "/");
      } else {
        txtSpell.setText("");
      }
    }
    // If the process is killed the service is not recreated, so the card stays gone until the next
    // start.
    return START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    windowManager.removeView(layoutView);
  }

  /**
   * Copies the quote's text, author and date into a new row of the Favourite table.
   */
  private void insertFavourite(Quote quote) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("text", quote.text);
    contentValues.put("author", quote.author);
    contentValues.put("date", quote.date);

    Application.database.insert("Favourite", null, contentValues);
  }

  private void deleteFavourite(Quote quote) {
    // Matches on date alone, so every Favourite row with that date is deleted.
    Application.database.delete("Favourite", "date = ? ", new String[] { quote.date });
  }
}
