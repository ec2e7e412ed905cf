/*
 * Fills an object's public fields by reflection from a JSON object whose keys match the field
 * names, with one version for org.json and one for Gson. It handles String, int or Integer, float,
 * double and boolean fields and ignores other field types. Each version returns 0 on success and
 * -1 after printing the caught exception.
 */
package com.milanix.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONSerializer {
	/**
	 * Every supported public field must have its key, because getString and the other getters
	 * throw JSONException when it is missing. The method then stops, keeps any fields already set
	 * and returns -1.
	 */
	public static int fromJSON(JSONObject jo, Object o) {
		int ret = 0;
		try {
			Field[] fs = o.getClass().getFields();
			for (Field f : fs) {
				Class<?> type = f.getType();
				if (type == String.class) {
					f.set(o, jo.getString(f.getName()));
				} else if (type == Integer.class || type == int.class) {
					f.set(o, jo.getInt(f.getName()));
				} else if (type == float.class) {
					f.set(o, (float) jo.getDouble(f.getName()));
				} else if (type == double.class) {
					f.set(o, jo.getDouble(f.getName()));
				} else if (type == boolean.class) {
					f.set(o, jo.getBoolean(f.getName()));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = -1;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			ret = -1;
		}

		return ret;
	}

	/**
	 * Missing keys and non-primitive values such as nested objects or arrays are skipped, so
	 * absent fields keep their current values instead of causing a failure.
	 */
	public static int fromJSON(JsonObject jo, Object o) {
		int ret = 0;
		try {
			Field[] fs = o.getClass().getFields();
			for (Field f : fs) {
				JsonElement el = jo.get(f.getName());
				if (el != null && el.isJsonPrimitive()) {
					Class<?> type = f.getType();
					if (type == String.class) {
						f.set(o, el.getAsString());
					} else if (type == Integer.class || type == int.class) {
						f.set(o, el.getAsInt());
					} else if (type == float.class) {
						f.set(o, el.getAsFloat());
					} else if (type == double.class) {
						f.set(o, el.getAsDouble());
					} else if (type == boolean.class) {
						f.set(o, el.getAsBoolean());
					}
				}
			}
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			ret = -1;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			ret = -1;
		}
		
		return ret;
	}
}
