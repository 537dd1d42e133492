package com.pelneto.sample.evernote;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.pelneto.sample.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Started service that puts a floating card showing one vocabulary word over other apps; the card
 * is removed when the service stops.
 */
public final class OverlayVocabularyService extends Service {

  private static final int LayoutParamFlags = 7077928;
  private LayoutInflater inflater;
  private WindowManager.LayoutParams params;
  private WindowManager windowManager;
  private View layoutView;
  private Display mDisplay;
  private TextView txtName, txtMean, txtSpell;
  private ImageView imgClose, imgDetail;
  private View.OnTouchListener touchListener;
  private Topic topic;

  /**
   * Metrics are read fresh on each call, so a width change after onCreate is picked up when
   * snapping.
   */
  private DisplayMetrics calculateDisplayMetrics() {
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    mDisplay.getMetrics(mDisplayMetrics);
    return mDisplayMetrics;
  }

  /**
   * Not bindable; the card lives only between start and stopSelf.
   */
  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    Log.e("Elio onCreate", "onCreate");
    // Card width is the screen width minus 20 px, leaving a margin; height follows the content.
    // TRANSLUCENT lets transparent parts of the layout show what is beneath.
    params = new WindowManager.LayoutParams(
        CommonUtil.getScreenWidth(this) - 20,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
        LayoutParamFlags,
        PixelFormat.TRANSLUCENT);
    // With CENTER gravity, params.x and params.y are offsets from the screen centre, not from the
    // top-left corner.
    params.gravity = Gravity.CENTER;

    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    mDisplay = windowManager.getDefaultDisplay();

    // initialize the view that we will show over the screen
    inflater = LayoutInflater.from(this);
    if (layoutView == null) {
      layoutView = inflater.inflate(R.layout.activity_quote, null);
    }

    // initialize the view's controls
    txtName = (TextView) layoutView.findViewById(R.id.txt_name);
    txtMean = (TextView) layoutView.findViewById(R.id.txt_mean);
    imgClose = (ImageView) layoutView.findViewById(R.id.img_close);
    imgDetail = (ImageView) layoutView.findViewById(R.id.img_detail);
    txtSpell = (TextView) layoutView.findViewById(R.id.txt_spell);

    //-- event handlers
    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // stopSelf leads to onDestroy, which removes the card from the window manager.
        stopSelf();
      }
    });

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
            // Press time, window position and raw finger position are kept so ACTION_MOVE can work
            // from the drag start.
            downTime = SystemClock.elapsedRealtime();
            initialX = params.x;
            initialY = params.y;
            initialTouchX = event.getRawX();
            initialTouchY = event.getRawY();
            break;
          case MotionEvent.ACTION_UP:
            final long currentTime = SystemClock.elapsedRealtime();
            // Releases within 200 ms count as a tap: down at 1000 ms and up at 1150 ms is a click;
            // anything longer ends a drag and snaps the card to a side.
            if (currentTime - downTime < 200) {
              v.performClick();
            } else {
              updateViewLocation();
            }
            break;
          case MotionEvent.ACTION_MOVE:
            // Raw coordinates are screen-relative, so moving the window under the finger does not
            // distort the offset.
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

      // Snaps to an edge. With widthPixels 1080, middle is 540: x 600 becomes 1070 and x 300
      // becomes 10.
      private void updateViewLocation() {
        DisplayMetrics metrics = calculateDisplayMetrics();
        int middle = metrics.widthPixels / 2;

        if (params.x >= middle) {
          params.x = (middle * 2) - 10; // moveTo right.
        } else if (params.x <= middle) {
          params.x = 10;// moveTo left.
        }
        windowManager.updateViewLayout(layoutView, params);
      }
    };
    // Returning false leaves the touch unconsumed by the root view.
    layoutView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent arg1) {
        return false;
      }
    });

    // Null when no word qualifies; the card then keeps the layout's default text.
    topic = getTopicNotification(OverlayVocabularyService.this);
    Log.e("Elio  name mean", "name mean");
    if (topic != null) {
      Log.e("Elio mean", topic.mean);
      Log.e("Elio name", topic.getCorrectMean());
      txtMean.setText(topic.getCorrectMean());
      txtName.setText(topic.name);

      // The pronunciation is trimmed and wrapped in slashes; when it is blank the field is cleared
      // rather than showing "//".
      if (topic.spell != null && !topic.spell.isEmpty()) {
        txtSpell.setText("/" + topic.spell.trim() + "/");
      } else {
        txtSpell.setText("");
      }
    }

    imgDetail.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        stopSelf();
        if (topic != null) {
          Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
          intent.putExtra(Constant.TOPIC_ID, topic.id);
          // NEW_TASK is required when starting an activity from a Service context.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
        }
      }
    });
    // Added only after the text and listeners are set, so the first frame is complete.
    windowManager.addView(layoutView, params);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with the addView at the end of onCreate.
    windowManager.removeView(layoutView);
  }

  private void insertFavourite(Quote quote) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("text", quote.text);
    contentValues.put("author", quote.author);
    contentValues.put("date", quote.date);

    Application.database.insert("Favourite", null, contentValues);
  }

  private void deleteFavourite(Quote quote) {
    Application.database.delete("Favourite", "date = ? ", new String[] { quote.date });
  }

  /**
   * Returns null for an empty list. In order mode, the stored index picks the word and then
   * advances. With 3 words and a stored index of 2, it returns the third word and saves 3. On the
   * next call, 3 >= 3, so it returns the first word and saves 0. Random mode leaves the stored
   * index unchanged.
   */
  private Topic getTopicNotification(Context context) {
    Topic topic = null;
    List<Topic> topics = getTopicsNotification(context);
    if (topics.size() > 0) {
      int indexNotification = SharePreUtils.getIndexNotificationQuote(context);
      boolean isShowRandom = SharePreUtils.isShowWordRandomVoca(context);
      if (!isShowRandom) {
        if (indexNotification < topics.size()) {
          topic = topics.get(indexNotification);
          indexNotification++;
          SharePreUtils.saveIndexNotificationQuote(context, indexNotification);
        } else {
          topic = topics.get(0);
          SharePreUtils.saveIndexNotificationQuote(context, 0);
        }
      } else {

        Random random = new Random();
        int indexRandom = random.nextInt(topics.size());
        topic = topics.get(indexRandom);
      }
    }
    return topic;
  }

  /**
   * Only words whose group has learn = 1 are used; unless the by-heart setting is on, they must
   * also be favourites. Using b.* means "id" is the MyWord id.
   */
  private List<Topic> getTopicsNotification(Context context) {
    List<Topic> topics = new ArrayList<>();
    String query = "";

    boolean isShowAll = SharePreUtils.isWordByHeartVoca(context);

    if (isShowAll) {
      query = "select b.* from catelog a, MyWord b where a.id = b.groupID and a.learn = 1";
    } else {
      query = "select b.* from catelog a, MyWord b where a.id = b.groupID and a.learn = 1 and favourite = 1";
    }

    Cursor cursor = Application.database.rawQuery(query, null);
    while (cursor.moveToNext()) {
      int id = cursor.getInt(cursor.getColumnIndex("id"));
      String name = cursor.getString(cursor.getColumnIndex("name"));
      String mean = cursor.getString(cursor.getColumnIndex("mean"));
      String your_mean = cursor.getString(cursor.getColumnIndex("your_mean"));
      String spell = cursor.getString(cursor.getColumnIndex("spell"));
      int group = cursor.getInt(cursor.getColumnIndex("groupID"));
      String example1 = cursor.getString(cursor.getColumnIndex("example1"));
      String mean_exmaple1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
      String example2 = cursor.getString(cursor.getColumnIndex("example2"));
      String mean_example2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
      String image = cursor.getString(cursor.getColumnIndex("image"));
      int category = cursor.getInt(cursor.getColumnIndex("category"));
      // Any positive stored value counts as a favourite.
      boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;

      Topic topic = new Topic(id, name, mean, your_mean, spell, group, example1, mean_exmaple1, example2, mean_example2,
                              favourite, image, category);
      topics.add(topic);
    }

    return topics;
  }
}
