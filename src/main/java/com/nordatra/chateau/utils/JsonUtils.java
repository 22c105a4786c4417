/*
 * Turns server responses of the form {code, msg, data} and nested JSON objects into plain maps and
 * lists. getJsonMapList pairs a status map, built by isSuccess and getMessage, with a data map
 * that getJsonMap fills, and isSuc later reads that status back. getJsonResList walks a map/list
 * structure item by item through the recursive getJsonRes. Parse errors are caught and printed, so
 * callers get empty or partial results rather than exceptions.
 */
package com.nordatra.chateau.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转换工具类
 * 
 */
public class JsonUtils {

	/**
	 * Returns at most two maps: index 0 holds isSuc, code and msg, and index 1 holds the data. For
	 * example {"code":0,"msg":"ok","data":{"name":"x"}} gives [{isSuc=true, code=0, msg=ok},
	 * {name=x}]. A data array is stored under the key data, and any other value is stored as its
	 * string.
	 */
	public static List<Map<String,Object>> getJsonMapList(String jsonStr){

		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("isSuc", isSuccess(jsonObject));
			map.put("code", jsonObject.getInt("code"));
			map.put("msg", getMessage(jsonObject));
			list.add(map);

			// A missing data key throws here, after the status map was added, so the caller gets a
			// one-element list. A parse failure or a missing code yields an empty list.
			String str = jsonObject.getString("data");
			Map<String,Object> dataMap = new HashMap<String, Object>();
			if (str.length()>0 ){
				char c = str.substring(0,1).toCharArray()[0];
				if (c == '{') {
					dataMap = JsonUtils.getJsonMap(new JSONObject(str), new HashMap<String, Object>());
				} else if (c == '['){
					JSONArray dataArray = jsonObject.getJSONArray("data");
					dataMap.put("data", dataArray);
				} else {
					dataMap.put("data", str);
				}
			} else {
				dataMap.put("data", "");
			}
			list.add(dataMap);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Works like the first form, but reads the payload from the given field and uses that name as
	 * the key in the second map.
	 */
	public static List<Map<String,Object>> getJsonMapList(String jsonStr, String field){

		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("isSuc", isSuccess(jsonObject));
			map.put("code", jsonObject.getInt("code"));
			map.put("msg", getMessage(jsonObject));
			list.add(map);

			String str = jsonObject.getString(field);
			Map<String,Object> dataMap = new HashMap<String, Object>();
			if (str.length()>0 ){
				char c = str.substring(0,1).toCharArray()[0];
				if (c == '{') {
					dataMap = JsonUtils.getJsonMap(new JSONObject(str), new HashMap<String, Object>());
				} else if (c == '['){
					JSONArray dataArray = jsonObject.getJSONArray(field);
					dataMap.put(field, dataArray);
				} else {
					dataMap.put(field, str);
				}
			} else {
				dataMap.put(field, "");
			}
			list.add(dataMap);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 *  json to map
	 * @param jsonStr
	 * @return
	 */
	public static Map<String, Object> jsonToMap(String jsonStr){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Only text starting with { is parsed. Anything else, or a failed parse, leaves the
			// map empty, because the map is replaced only after getJsonMap returns.
			if (jsonStr.length()>0){
				char c = jsonStr.substring(0,1).toCharArray()[0];
				if (c == '{') {
					map = JsonUtils.getJsonMap(new JSONObject(jsonStr), new HashMap<String, Object>());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 通过JSONObject得到Map
	 *
	 * @param jsonObject
	 * @param jsonMap
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> getJsonMap(JSONObject jsonObject, Map<String, Object> jsonMap) throws JSONException {
		// Flattens into the caller's map, so nested objects add their keys at the same level. For
		// example {"a":{"b":"x"},"c":"y"} becomes {b=x, c=y}, and a later duplicate key overwrites
		// an earlier one.
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String objStr = jsonObject.getString(key);
			// Empty values are stored as N/A, which also guarantees that the first character read
			// below exists.
			if (objStr == null || objStr.equals("")){
				objStr = "N/A";
			}
			char c = objStr.substring(0,1).toCharArray()[0];
			if (c == '[') { //object is an array
				JSONArray array = jsonObject.getJSONArray(key);
				jsonMap.put(key, array);
			} else if (c == '{') { //object is an object
				JSONObject child = new JSONObject(objStr);
				getJsonMap(child, jsonMap);
			} else {    // base type
				jsonMap.put(key, objStr);
			}
		}

		return jsonMap;
	}

	public static boolean isSuc(Map<String,Object> map){

		try {
			// A missing entry fails on unboxing null and a non-Boolean fails on the cast; both
			// land in the catch and count as failure.
			boolean isSuc = (Boolean)map.get("isSuc");
			if (isSuc) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e){
			return false;
		}

	}

	/*
	判断请求是否成功
	 */
	private static boolean isSuccess(JSONObject jsonObject){
		try {
			// Only code 0 counts as success; a missing code counts as failure.
			if (jsonObject.getInt("code") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/*
	获取服务器返回的信息
	 */
	private static String getMessage(JSONObject jsonObject){
		try {
			return jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static <T> List<T> toList(JSONArray jsonArray, Class<T> cls) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add((T) jsonArray.get(i));
		}
		return list;
	}

	public static boolean isJsonArray(String jsonStr){
		char c = jsonStr.substring(0, 1).toCharArray()[0];
		if (c == '[') {
			return true;
		} else {
			return false;
		}
	}

    /**
     * 按路径从 json 的列表中逐项取出指定字段，直到取值失败为止
     * @param jsonStr
     * @param path
     * @return
     */
	public static List<String> getJsonResList(String jsonStr, String path) {
		List<String> list = new ArrayList<String>();
		// A path starting with map drops its first two segments, so map.list.name becomes [name]
		// and each list item's name field is fetched.
		String[] paths = path.split("\\.");
		if (paths[0].equals("map")) {
			paths = Arrays.copyOfRange(paths, 2, paths.length);
		}
		int i = 0;
		// Indexes 0, 1, 2 and so on are tried until one returns err. That happens past the end of
		// the list, or at the first item whose value is missing or empty.
		while (true) {
			String res = getJsonRes(jsonStr, i, paths);
			if (res.equals("err")) {
				break;
			}else {
				list.add(res);
				i++;
			}
		}

		return list;
	}

	/**
	 * 通过传入key值获取json指定内容
	 * @param jsonStr
	 * @param i
	 * @param keys
	 * @return
	 */
	private static String getJsonRes(String jsonStr, int i, String... keys){
		if (jsonStr == null)
			return null;
		return getJsonRes(jsonStr, 1, i, keys);
	}

	private static String getJsonRes(String jsonStr, int deep, int i, String... keys){

		String res = "err";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Depth 1 reads map, depth 2 takes list item i, each further level descends into
			// keys[deep-3], and the last key is read at depth keys.length+2. For keys [a, b] that
			// is map, list[i], a, then b read at depth 4.
			if (deep == keys.length+2) {
				return jsonObject.getString(keys[keys.length-1]);
			} else {
				if (deep == 1) {  	// map
					res = getJsonRes(jsonObject.getString("map"), deep+1, i, keys);
				} else if (deep == 2){  // list
					String item = jsonObject.getJSONArray("list").getJSONObject(i).toString();
					String str = getJsonRes(item, deep+1, i, keys);
					if (!str.equals("") && !str.equals("err")){
						res = str;
					}
				} else {
					res = getJsonRes(jsonObject.getString(keys[deep-3]), deep+1, i, keys);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
