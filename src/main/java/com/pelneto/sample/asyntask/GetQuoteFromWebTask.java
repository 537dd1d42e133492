/*
 * Scrapes a quote of the day from two web pages with Jsoup, trying them in order, and hands a
 * Quote, or null, to a callback. The first page gives text only. The second page's text is split
 * into quote and author at the first '('. Each returned Quote is stamped with the current day and
 * time from Quote's helpers. A network failure on the first page falls through to the second page.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;

import com.pelneto.sample.model.Quote;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GetQuoteFromWebTask extends AsyncTask<Void, Void, Quote> {

    /**
     * Holds the last Quote built, which is the same object doInBackground returns.
     */
    Quote mQuote = null;
    CallBackTask mCallBackTask;
    public interface CallBackTask {
        void value(Quote quote);
    }

    public GetQuoteFromWebTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Quote doInBackground(Void... voids) {
        String link = "";
        Element masthead;
        String quoteStr;
        // Trang web đầu tiên: lay danh ngon
        try {
            link = "http://lichvannien.vietbao.vn/";
            // Jsoup's get throws IOException on network errors and on error HTTP status codes.
            // Both are caught below so that the second page is tried.
            Document doc = Jsoup.connect(link).get();
            masthead = doc.select("div.danh-ngon").first();
            // A page without the quote block goes on to the second site.
            if (masthead != null) {
                quoteStr = masthead.text();
                mQuote = new Quote(quoteStr, "", Quote.getCurrentDay(), Quote.getCurrentTime());
                return mQuote;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Trang web thứ 2
        try {
            link = "http://lichvansu.wap.vn/";
            Document doc = Jsoup.connect(link).get();
            masthead = doc.select("div.danhngon").first();
            // Without the quote block there is no quote today.
            if (masthead == null) {
                return null;
            }
            quoteStr = masthead.text();
            // bo sung tach ra 2 phan: text va author
            int index = quoteStr.indexOf('(');
            if(index!=-1) {
                String quoteText = quoteStr.substring(0, index);
                String quoteAuthor = quoteStr.substring(index);

                mQuote = new Quote(quoteText, quoteAuthor, Quote.getCurrentDay(), Quote.getCurrentTime());
                return mQuote;
            } else {
                mQuote = new Quote(quoteStr, "", Quote.getCurrentDay(), Quote.getCurrentTime());
                return mQuote;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when the second page throws IOException.
        return null;
    }

    @Override
    protected void onPostExecute(Quote quote) {
        super.onPostExecute(quote);
        // quote is null when neither page produced a quote.
        mCallBackTask.value(quote);
    }
}
