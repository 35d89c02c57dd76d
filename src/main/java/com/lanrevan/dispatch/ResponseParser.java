package com.lanrevan.dispatch;

import com.lanrevan.sdk.exception.LanreVanException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseParser {
	public static boolean parseBooleanResponse(String response) throws LanreVanException {
		if (response == null) {
			return false;
		}

		checkError(response);
		return "true".equalsIgnoreCase(response.trim());
	}

	public static ResponseMap parseResponse(String response) throws LanreVanException {
		Map map = new HashMap();

		checkError(response);

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
			Iterator<String> iterator = jsonObject.keys();

			while (iterator.hasNext()) {
				String k = iterator.next();
				map.put(k, jsonObject.get(k));
			}
		} catch (JSONException e) {
			throw new LanreVanException(405, "response: " + response + " e: " + e.getMessage());
		} catch (Exception e) {
			throw new LanreVanException(405, e.getMessage());
		}

		return new ResponseMap(map);
	}

	private static void checkError(String response) throws LanreVanException {
		if (response == null || !response.contains("error") || !response.contains("code") || !response.contains("message")) {
			return;
		}

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();

			if (jsonObject.has("error")) {
				JSONObject error = jsonObject.getJSONObject("error");
				if (error != null) {
					int code = error.getInt("code");
					String message = error.getString("message");
					throw new LanreVanException(code, message);
				}
			}
		} catch (JSONException e) {
			throw new LanreVanException(405, "response: " + response + " e: " + e.getMessage());
		} catch (LanreVanException e) {
			throw new LanreVanException(e.getCode(), e.getMessage());
		} catch (Exception e) {
			throw new LanreVanException(405, e.getMessage());
		}
	}
}
