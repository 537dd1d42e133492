/*
 * Shows a dictionary entry for a word inside an embedded web container. work() reads the Topic
 * passed in the fragment's arguments and, if there is one, starts getData with its name;
 * updateWeView starts the same task for any other word. getData downloads the entry page with
 * Jsoup on a background thread and strips page chrome such as the header, sidebars, quizzes and
 * footer. It then hands the remaining HTML to loadWebView on the main thread, which removes link
 * attributes and loads the markup into webContainerView.
 */
package com.pelneto.sample.ui.add_word;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.utils.UIUtils;
import com.pelneto.sample.utils.UnsupportedProtcolInterceptor;
import com.pelneto.sample.utils.webview.LxWebContainerView;
import com.pelneto.sample.utils.webview.WebViewStateListener;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EnglishMeanFragment extends BaseFragment {

    private List<Category> categories;
    private Topic topic;
    private float m_downX;

    private String imageLink = "";

    Category category = null;

    /**
     * The arguments must hold a Topic under Constant.TOPIC; with none, the web view stays empty
     * until updateWeView is called.
     */
    @Override
    protected void work() {
        super.work();
        topic = getArguments().getParcelable(Constant.TOPIC);
        if (topic != null) {
            new getData().execute(topic.name);
        }
    }

    @BindView(R.id.webView)
    LxWebContainerView webContainerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_english_word;
    }

    /**
     * Each call starts a new task, so after two quick calls the page left on screen is whichever
     * task finishes last.
     */
    public void updateWeView(String key) {
        new getData().execute(key);
    }

    /**
     * Fetches a different dictionary page without trimming it and keeps the whole document text in
     * topicInfo.data. onPostExecute loads topicInfo, the same object it receives as result, and
     * then hides the soft keyboard.
     */
    class getInfor extends AsyncTask<String, String, Topic> {

        Topic topicInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topicInfo = new Topic();
        }

        @Override
        protected Topic doInBackground(String... args) {
            String key = args[0];
            try {
                final String url = "https://www.ldoceonline.com/dictionary/" + key;
                Log.e("Tester url", url);
                Document doc = Jsoup.connect(url).get();
                topicInfo.data = doc.toString();
                Log.e("Tester data", topicInfo.data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return topicInfo;
        }

        @Override
        protected void onPostExecute(Topic result) {
            super.onPostExecute(result);
            if (topicInfo != null) {
                loadWebView(topicInfo.data);
            }
            UIUtils.hideSoftKeyboard(getActivity());
        }
    }

    class getData extends AsyncTask<String, String, String> {

        /**
         * An IOException is caught and the empty string held in data is returned, so loadWebView
         * then shows an empty page rather than an error.
         */
        @Override
        protected String doInBackground(String... args) {
            String key = args[0];
            String data = "";
            try {
                final String url = "https://www.merriam-webster.com/dictionary/" + key;
                Document doc = Jsoup.connect(url).get();

                // first() returns null when the page has no header, which is why the removal is
                // guarded.
                Element elemHeader = doc.select("header").first();
                if (elemHeader != null) {
                    elemHeader.remove();
                }

                // select returns an empty Elements rather than null when nothing matches, and
                // removing an empty selection changes nothing, so pages lacking any of these
                // blocks still load.
                Elements elemSocialSide = doc.select(".social-sidebar");
                if (elemSocialSide != null) {
                    elemSocialSide.remove();
                }

                Elements elemTrendWatch = doc.select(".wgt-def-trend-watch");
                if (elemTrendWatch != null) {
                    elemTrendWatch.remove();
                }

                Elements elemQuizQuest = doc.select(".wgts-quiz-question");
                if (elemQuizQuest != null) {
                    elemQuizQuest.remove();
                }

                Elements elemDepictions = doc.select(".content");
                if (elemDepictions != null) {
                    elemDepictions.remove();
                }

                Elements elemAdd = doc.select(".additional-content-area");
                if (elemAdd != null) {
                    elemAdd.remove();
                }

                Elements elemItemsAdd = doc.select(".additional-items");
                if (elemItemsAdd != null) {
                    elemItemsAdd.remove();
                }

                Element elemFooter = doc.select(".global-footer").first();
                if (elemFooter != null) {
                    elemFooter.remove();
                }

                // The page is serialized only after every removal above, so anything removed after
                // this line would not show.
                data = doc.html();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadWebView(result);
        }
    }

    /**
     * Turns links into underlined text by swapping tags, so "<a href=\"/x\">run</a>" becomes
     * "<u>run</u>"; the lazy pattern runs from "<a" or "<A" to the nearest ">", dropping the
     * attributes with the tag.
     */
    public String changeHTMLFormat(String htmlObject) {
        String CSSCoding = htmlObject;
        CSSCoding = CSSCoding.replaceAll("<[aA].*?>", "<u>");
        CSSCoding = CSSCoding.replaceAll("</[aA]>", "</u>");
        return CSSCoding;
    }

    /**
     * The binding's unbind sets webContainerView to null, so a task finishing after the view is
     * gone skips loading instead of failing.
     */
    private void loadWebView(String data) {
        if (webContainerView != null) {
            webContainerView.addLoadingInterceptor(new UnsupportedProtcolInterceptor(getActivity()));
            // Deletes the text "href" wherever it appears, in tags and body alike, so "<a
            // href=\"/go\">" becomes "<a =\"/go\">" and anchors lose their target attribute.
            data = data.replaceAll("href", "");
            webContainerView.loadData(data);
            webContainerView.addOnWebViewStateListener(new WebViewStateListener() {
                @Override
                public void onStartLoading(String url, Bitmap favicon) {
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }

                @Override
                public void onFinishLoaded(String url) {
                }

                @Override
                public void onError(int errorCode, String description, String failingUrl) {
                }
            });
        }
    }

    public class CustomWebViewClient extends WebViewClient {

        /**
         * Returning true tells a WebView using this client that navigation was handled, so tapped
         * links load no new page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return true;
        }
    }
}
