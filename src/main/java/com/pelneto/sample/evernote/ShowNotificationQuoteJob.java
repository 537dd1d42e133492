/*
 * Runs as a periodic job under two tags and, each time it fires, picks one item and presents it.
 * The quote tag shows the item as a notification or a full-screen activity. The other tag loads
 * the item's image as a bitmap and hands it to CommonUtil.processBitmap. Each tag either asks a
 * SOAP web service through an AsyncTask, falling back to local favourites when the call fails or
 * returns nothing, or picks straight from the favourites table. Both tags and both sources read
 * and move one shared stored index, and schedulePeriodic or schedulePeriodicBackground must run
 * first to register the jobs.
 */
package com.pelneto.sample.evernote;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.notifi.NotifiActivity;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ShowNotificationQuoteJob extends Job {
  static final String TAG = "show_notification_job_quote_tag";
  static final String TAG_BACKGROUND = "show_notification_job_background_tag";

  private JobManager mJobManager;

  /**
   * Any tag other than TAG takes the image path. SUCCESS is returned at once, before a server
   * path's AsyncTask has finished, so a later failure there does not make the job retry.
   */
  @Override @NonNull protected Result onRunJob(Params params) {
    Log.e("Elio id notification", params.getId() + " - ");
    Log.e("Elio id Sharepre",
          SharePreUtils.getIdNotificationQuote(getContext()) + "  - BACK : " + SharePreUtils.getIdSetBackgroundQuote(
              getContext()));
    Log.e("Elio tag notification", params.getTag() + "");
    if (params.getTag().equals(TAG)) {

      boolean isShowAll = SharePreUtils.getShowAllQuote(getContext());
      if (isShowAll) {

        Log.e("Elio ", TAG + "1");
        showNotificationFromServer(getContext());
      } else {
        Log.e("Elio ", TAG + "2");
        Topic topic = getTopicNotification(getContext());
        showNotification(getContext(), topic);
      }
    } else {
      boolean isShowAll = SharePreUtils.getBackgroundShowAllQuote(getContext());
      if (isShowAll) {
        Log.e("Elio ", TAG_BACKGROUND + " 1k");
        showNotificationFromServerBackground(getContext());
      } else {
        Log.e("Elio ", TAG_BACKGROUND + " 2p");
        Topic topic = getTopicNotificationBackground(getContext());
        showNotificationBackground(getContext(), topic);
      }
    }
    return Result.SUCCESS;
  }

  private void showNotificationFromServer(Context context) {
    // The index is passed even in random mode, where the request ignores it. It is read here
    // before the call, and advanceIndex reads it again after a successful call.
    boolean random = SharePreUtils.isShowWordRandomQuote(context);
    Log.e("Elio ", random + " - " + SharePreUtils.getIndexNotificationQuote(context));
    new TopicFromServer(random).execute(SharePreUtils.getIndexNotificationQuote(context));
  }

  public static void schedulePeriodicBackground(Context context) {
    Log.e("Elio", TAG_BACKGROUND + " xschedulePeriodic");
    // The period is a day split by the stored count per day. A count of 4 gives 1440 / 4 = 360
    // minutes; 7 gives 205 after integer division; 0 throws ArithmeticException. setUpdateCurrent
    // replaces a job already scheduled under this tag rather than adding a second, and the
    // returned id is saved.
    int id = new JobRequest.Builder(TAG_BACKGROUND)
        .setPeriodic(TimeUnit.MINUTES.toMillis((24 * 60) / SharePreUtils.getNumberInfoBackgroundQuote(context)))
        .setUpdateCurrent(true)
        .build()
        .schedule();
    SharePreUtils.saveIdSetBackgroundQuote(context, id);
  }

  public static void schedulePeriodic(Context context) {
    Log.e("Elio", TAG + " schedulePeriodic");
    // Same rule as the background schedule, with the quote path's own per-day count and saved id.
    int id = new JobRequest.Builder(TAG)
        .setPeriodic(TimeUnit.MINUTES.toMillis((24 * 60) / SharePreUtils.getNumberInfoQuote(context)))
        .setUpdateCurrent(true)
        .build()
        .schedule();
    SharePreUtils.saveIdNotificationQuote(context, id);
  }

  /**
   * Nothing is shown for a null topic or when notifications are turned off. With the type setting
   * false a notification is always used. With it true, NotifiActivity is started with the name as
   * its extra only while the app is in the background; otherwise a notification is used.
   */
  public void showNotification(Context context, Topic topic) {
    if (topic != null) {
      Log.e("Elio hii", TAG + topic.name);
      boolean typeShow = SharePreUtils.getTypeNotificationQuote(context);
      boolean isShow = SharePreUtils.isShowNotificationQuote(context);
      if (isShow) {
        if (!typeShow) {
          NotificationHelper.showNotification(context, topic);
        } else {
          if (Foreground.get().isBackground()) {
            Intent intent = new Intent(context, NotifiActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", topic.name);
            context.startActivity(intent);
          } else {
            NotificationHelper.showNotification(context, topic);
          }
        }
      }
    }
  }

  private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
    // Compares the class name of each running service the system reports with the given class.
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  private int getNotificationIcon() {
    boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    return R.drawable.ic_main;
  }

  /**
   * The stored index uses the same key as the background path and the vocabulary job, so each of
   * them moves the others' position. The wrap and random rules match the vocabulary job's selection.
   */
  private Topic getTopicNotification(Context context) {
    Topic topic = null;
    boolean isShowRandom = SharePreUtils.isShowWordRandomQuote(context);
    List<Topic> topics = getFavourites();
    // An empty favourites list returns null and leaves the stored index as it was.
    if (topics.size() > 0) {
      int indexNotification = SharePreUtils.getIndexNotificationQuote(context);
      if (!isShowRandom) {
        // Example with three favourites: index 1 shows the second and stores 2. Index 3, or any
        // larger value left by advanceIndex, shows the first and stores 1.
        if (indexNotification < topics.size()) {
          topic = topics.get(indexNotification);
          indexNotification++;
          SharePreUtils.saveIndexNotificationQuote(context, indexNotification);
        } else {
          topic = topics.get(0);
          // The first one is shown now, so the next run takes the second.
          SharePreUtils.saveIndexNotificationQuote(context, 1);
        }
      } else {

        // Random mode never reads or writes the stored index.
        Random random = new Random();
        int indexRandom = random.nextInt(topics.size());
        topic = topics.get(indexRandom);
      }
    }
    return topic;
  }

  public List<Topic> getFavourites() {
    ArrayList<Topic> listTopic = new ArrayList<>();
    // The query has no ORDER BY, so the list order, and thus what an index points to, is whatever
    // order the database returns. Only id and name are filled in.
    String sql = "select * from topic_quote where favourite = 1";

    Cursor cursor = Application.database.rawQuery(sql, null);
    while (cursor.moveToNext()) {
      int id = cursor.getInt(cursor.getColumnIndex("id"));
      String name = cursor.getString(cursor.getColumnIndex("name"));
      Topic topic = new Topic();
      topic.name = name;
      topic.id = id;

      listTopic.add(topic);
    }
    return listTopic;
  }

  /**
   * Adds one with no wrap, so the value can pass the favourites count; the local pickers restart
   * at the first favourite when it does.
   */
  private static void advanceIndex(Context context) {
    SharePreUtils.saveIndexNotificationQuote(context, SharePreUtils.getIndexNotificationQuote(context) + 1);
  }

  private void showNotificationFromServerBackground(Context context) {
    // The background random setting governs both the server call and its local fallback,
    // independent of the quote path's setting, but the index is the shared one.
    boolean random = SharePreUtils.getBackgroundRandomQuote(context);
    Log.e("Elio ", random + " - " + SharePreUtils.getIndexNotificationQuote(context));
    new TopicFromServerBackground(random).execute(SharePreUtils.getIndexNotificationQuote(context));
  }

  public void showNotificationBackground(Context context, Topic topic) {
    Log.e("Elio", TAG_BACKGROUND + "3ff");
    // Called with the decoded bitmap only when Glide's load succeeds.
    SimpleTarget targetImage = new SimpleTarget<Bitmap>() {
      @Override public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
        Log.e("Elio", TAG_BACKGROUND + "3");
        CommonUtil.processBitmap(context, resource);
      }
    };

    if (topic != null) {
      Log.e("Elio name", TAG_BACKGROUND + topic.name);
      // The topic name is appended to a base address to form the image location. Glide loads
      // only from the main thread, and the local path comes here from the job's worker thread.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override public void run() {
          Glide.with(context).load(Constant.LINK_VIEW + topic.name).asBitmap().into(targetImage);
        }
      });
    }
  }

  /**
   * Same selection as getTopicNotification, except that random mode follows the background
   * setting.
   */
  private Topic getTopicNotificationBackground(Context context) {
    Topic topic = null;
    boolean isShowRandom = SharePreUtils.getBackgroundRandomQuote(context);
    List<Topic> topics = getFavourites();
    if (topics.size() > 0) {
      int indexNotification = SharePreUtils.getIndexNotificationQuote(context);
      if (!isShowRandom) {
        if (indexNotification < topics.size()) {
          topic = topics.get(indexNotification);
          indexNotification++;
          SharePreUtils.saveIndexNotificationQuote(context, indexNotification);
        } else {
          topic = topics.get(0);
          // The first one is shown now, so the next run takes the second.
          SharePreUtils.saveIndexNotificationQuote(context, 1);
        }
      } else {

        Random random = new Random();
        int indexRandom = random.nextInt(topics.size());
        topic = topics.get(indexRandom);
      }
    }
    return topic;
  }

  private class TopicFromServer extends AsyncTask<Integer, Void, Topic> {

    /**
     * Set when the request, the response cast or the parsing throws; onPostExecute then uses a
     * local favourite.
     */
    boolean connectionError = false;
    boolean random;

    TopicFromServer(boolean random) {
      this.random = random;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
    }

    /**
     * par[0] is the stored index from showNotificationFromServer and is sent only with the indexed
     * method.
     */
    @Override protected Topic doInBackground(Integer... par) {
      Topic topic = null;
      try {
        SoapObject request;
        if (random) {
          request = new SoapObject("http://tempuri.org/", "getTopicEnglishRandom");
        } else {
          request = new SoapObject("http://tempuri.org/", "getTopicEnglishWithIndex");
          request.addProperty("index", par[0]);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet switches ksoap2 to the element style that .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTranport = new HttpTransportSE("http://webservice.example/webservice.asmx?WSDL");

        // The SOAPAction must name the method in the body, or the service cannot read the call.
        httpTranport.call(random ? "http://tempuri.org/getTopicEnglishRandom"
            : "http://tempuri.org/getTopicEnglishWithIndex", envelope);
        SoapObject response = (SoapObject) envelope.getResponse();
        if (response == null) {
          return null;
        }

        // The topic exists before parsing. A non-numeric id therefore leaves it non-null while
        // setting connectionError, and onPostExecute replaces it with a local pick.
        topic = new Topic();

        topic.id = Integer.valueOf(response.getPropertyAsString("id"));
        topic.name = response.getPropertyAsString("image");
        topic.type = response.getPropertyAsString("type");

      } catch (Exception e) {
        Log.e("LOI", e.toString());
        Log.e("Elio loi", "dfdfdf");
        connectionError = true;
      }
      return topic;
    }

    /**
     * In indexed mode the local fallback moves the index itself, so advanceIndex runs only after a
     * server success. A fallback that finds no favourites passes null, and showNotification then
     * shows nothing.
     */
    @Override protected void onPostExecute(Topic t) {
      super.onPostExecute(t);
      if (connectionError) {
        t = getTopicNotification(getContext());
      } else {
        if (t == null) {
          t = getTopicNotification(getContext());
        } else if (!random) {
          // The server gave the quote at the stored index: move on, so the next run asks for the
          // next one (the server wraps the index around).
          advanceIndex(getContext());
        }
      }
      showNotification(getContext(), t);
    }
  }

  /**
   * Same request and response handling as TopicFromServer. It differs only in its log tag, its
   * fallback picker and showing the result through the image path.
   */
  private class TopicFromServerBackground extends AsyncTask<Integer, Void, Topic> {

    boolean connectionError = false;
    boolean random;

    TopicFromServerBackground(boolean random) {
      this.random = random;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override protected Topic doInBackground(Integer... par) {
      Topic topic = null;
      try {
        SoapObject request;
        if (random) {
          request = new SoapObject("http://tempuri.org/", "getTopicEnglishRandom");
        } else {
          request = new SoapObject("http://tempuri.org/", "getTopicEnglishWithIndex");
          request.addProperty("index", par[0]);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTranport = new HttpTransportSE("http://webservice.example/webservice.asmx?WSDL");

        // The SOAPAction must name the method in the body, or the service cannot read the call.
        httpTranport.call(random ? "http://tempuri.org/getTopicEnglishRandom"
            : "http://tempuri.org/getTopicEnglishWithIndex", envelope);
        SoapObject response = (SoapObject) envelope.getResponse();
        if (response == null) {
          return null;
        }

        topic = new Topic();

        topic.id = Integer.valueOf(response.getPropertyAsString("id"));
        topic.name = response.getPropertyAsString("image");
        topic.type = response.getPropertyAsString("type");

      } catch (Exception e) {
        Log.e("LOI", e.toString());
        Log.e("Elio loi", TAG_BACKGROUND + "dfdfdf");
        connectionError = true;
      }
      return topic;
    }

    @Override protected void onPostExecute(Topic t) {
      super.onPostExecute(t);
      // The fallback here is a favourite chosen by the wallpaper's own random setting; a null
      // result makes showNotificationBackground load nothing.
      if (connectionError) {
        t = getTopicNotificationBackground(getContext());
      } else {
        if (t == null) {
          t = getTopicNotificationBackground(getContext());
        } else if (!random) {
          // As on the quote path, a server success in indexed mode adds one to the shared index.
          advanceIndex(getContext());
        }
      }

      showNotificationBackground(getContext(), t);
    }
  }
}
