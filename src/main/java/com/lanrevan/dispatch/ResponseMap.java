package com.lanrevan.dispatch;

import com.lanrevan.sdk.exception.LanreVanException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseMap {
	private final Map values;

	ResponseMap(Map map) {
		values = map;
	}

	public String getString(String key) throws LanreVanException {
		Object obj = values.get(key);
		if (obj == null) {
			throw new LanreVanException(405, "key: " + key + " not exsits");
		}
		return (String) obj;
	}
	
	public HashMap getStringMap(String key,String keyStr,String valueStr){
		Object obj = values.get(key);
		if (obj == null) {
			return new HashMap();
		}
		
		HashMap map=new HashMap();
		map.put("0", "0");
		try {
			JSONArray jsonArray = (JSONArray) obj;
			for(int i=0;i<jsonArray.length();i++)
			{
				String msg = jsonArray.get(i).toString();
				JSONObject jsonObject = (JSONObject) new JSONTokener(msg).nextValue();
				String mapKey=jsonObject.getString(keyStr);
				String mapValue=jsonObject.getString(valueStr);
				map.put(mapKey, mapValue);
			}
	
		} catch (Exception e) {
			System.out.println("key: " + key +" keyStr:"+keyStr+" valueStr:"+valueStr);
		}
		return map;
	}

	public String optString(String key) {
		Object obj = values.get(key);
		if (obj == null) {
			return null;
		}
		return (String) obj;
	}

	public int getInt(String key) throws LanreVanException {
		Object obj = values.get(key);
		if (obj == null) {
			throw new LanreVanException(405, "key: " + key + " not exsits");
		}
		return (Integer) obj;
	}

	public boolean getBoolean(String key) throws LanreVanException {
		Object obj = values.get(key);
		if (obj == null) {
			throw new LanreVanException(405, "key: " + key + " not exsits");
		}
		return (Boolean) obj;
	}

	public Object getObject(String key) throws LanreVanException {
		Object obj = values.get(key); 
		if (obj == null) {
			throw new LanreVanException(405, "key: " + key + " not exsits");
		}
		return obj;
	}

	@Override
	public String toString() {
		return "MapResult [map=" + values + "]";
	}
}
