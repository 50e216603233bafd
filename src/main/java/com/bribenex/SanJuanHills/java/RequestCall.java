package com.bribenex.SanJuanHills.java;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class RequestCall {

	/**
	 * POSTs the list as a JSON array and returns the response body. Callers wait for the answer on
	 * the main thread, so the request itself runs on a worker thread, where Android allows network
	 * use.
	 */
	public static String postData(final String url, ArrayList<HashMap<String, String>> data)
			throws Exception {
		JSONArray array = new JSONArray();
		for (HashMap<String, String> map : data) {
			array.put(new JSONObject(map));
		}
		final byte[] body = array.toString().getBytes("UTF-8");
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream response = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						response.write(buffer, 0, n);
					}
					in.close();
					return response.toString("UTF-8");
				} finally {
					connection.disconnect();
				}
			}
		});
		new Thread(task).start();
		return task.get();
	}
}
