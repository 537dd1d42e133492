/*
 * Reads the quotes marked as shown from the local SQLite "quote" table on a background thread.
 * Rows come newest id first, each becomes a Quote, and the list goes to a callback on the main
 * thread.
 */
package com.pelneto.sample.asyntask;

import android.database.Cursor;
import android.os.AsyncTask;

import com.pelneto.sample.Application;
import com.pelneto.sample.model.Quote;

import java.util.ArrayList;
import java.util.List;

public class QuoteTask extends AsyncTask<Integer, Void, List<Quote>> {
    private CallBackTask mCallBackTask;

    public interface CallBackTask {
        void value(List<Quote> quotes);
    }

    public QuoteTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<Quote> doInBackground(Integer... integers) {
        List<Quote> quotes = new ArrayList<>();
        // Only rows with show = 1 are returned, sorted by id in descending order. For example, ids
        // 3, 7 and 5 come back as 7, 5, 3.
        String query = "select * from " + "quote"
                + " where " + "show" + " = 1 order by id desc";

        // Relies on Application.database being open before the task runs.
        Cursor cursor = Application.database.rawQuery(query, null);
        while(cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String text = cursor.getString(cursor.getColumnIndex("text"));
            String author = cursor.getString(cursor.getColumnIndex("author"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            boolean favourite;
            // Any positive stored value counts as a favourite. Zero and negative values count as
            // not a favourite.
            if(cursor.getInt(cursor.getColumnIndex("favourite"))>0) {
                favourite = true;
            } else {
                favourite = false;
            }

            boolean show;
            // This is always true here, because the query already keeps only rows with show = 1.
            show = cursor.getInt(cursor.getColumnIndex("show")) > 0;
            Quote quote = new Quote(id, text, author, date, favourite, time, show);
            quotes.add(quote);
        }
        // Closed only after the loop has read every row.
        cursor.close();
        return quotes;
    }

    @Override
    protected void onPostExecute(List<Quote> quotes) {
        super.onPostExecute(quotes);
        mCallBackTask.value(quotes);
    }
}
