package com.torririx.asynctask;

import android.os.AsyncTask;

import com.torririx.utils.AppConfig;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts one request to the API server in the background. The answer reaches onPostExecute as
 * JSON, or as null when the server could not be reached or did not answer in JSON.
 */
public abstract class ApiTask extends AsyncTask<String, String, JSONObject> {

    private String request;

    protected ApiTask(String request) {
        this.request = request;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.SERVER_URL + "api").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes("UTF-8"));
            }
            try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                return new JSONObject(scanner.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
