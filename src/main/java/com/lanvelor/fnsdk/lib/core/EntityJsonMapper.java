/*
 * Converts FNEntity objects and plain objects to and from org.json values by reflection. Writing
 * starts at toJsonObject2, which walks the object's field list and turns each readable field into
 * a JSON-ready value with coerceValue: nested entities become objects, lists become arrays, and
 * unsupported types become null. It then adds the entity's string and object maps. Reading starts
 * at fillFromJson, which matches each JSON key to a field ignoring case and lets setFieldValue
 * parse the text into the field's type, recursing through parseList for entity and list fields.
 * Keys with no matching field are kept in the entity's maps, and parseListAuto guesses an element
 * type for array values.
 */
package com.lanvelor.fnsdk.lib.core;

import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class EntityJsonMapper {

	/**
	 * A failed read is printed and treated as null. The value is then coerced by the field's
	 * declared type, not by its runtime class.
	 */
	private static Object readFieldValue(Object entity, Field f, boolean getStrictType) {
		Object v;

		try {
			v = f.get(entity);
		} catch (Throwable t) {
			t.printStackTrace();
			v = null;
		}

		return coerceValue(v, f.getType(), getStrictType);
	}

	/**
	 * Only String and the listed primitive and wrapper types pass through unchanged; any type not
	 * handled by a branch below becomes null.
	 */
	private static Object coerceValue(Object v, Class type, boolean getStrictType) {
		if (v == null)
			return null;

		if (type == String.class || type == Integer.TYPE || type == Integer.class
				|| type == Boolean.TYPE || type == Boolean.class || type == Float.TYPE
				|| type == Float.class || type == Double.TYPE || type == Double.class 
				|| type == Long.TYPE || type == Long.class || type == Byte.TYPE
				|| type == Byte.class || type == Short.TYPE || type == Short.class
				|| type == Character.TYPE) {
		} else if (FNEntity.class.isAssignableFrom(type)) {
			v = toJsonObject2(v, getStrictType);
		} else if (List.class.isAssignableFrom(type)) {
			// The list is converted without strictType; each entity element is converted by its
			// own toJsonObject.
			v = toJsonArray((List) v);
		} else if (type == Object.class) {
			if(v.getClass() != Object.class) {
				// A field declared Object is retried with its runtime class, so an Integer 5 held
				// in such a field is written as 5; a bare Object instance becomes null.
				return coerceValue(v, v.getClass(), getStrictType);
			}
			
			v = null;
		} else {
			v = null;
		}

		return v;
	}

	/*
	 * Converts a list to a JSON array; null elements are skipped
	 */
	private static Object toJsonArray(List list) {
		if (list == null)
			return null;

		// An empty list gives an empty array, not null.
		JSONArray j = new JSONArray();

		if (list.size() <= 0)
			return j;

		for (Object one : list) {
			if (one == null)
				continue;

			Class type = one.getClass();

			if (type == String.class || type == Integer.TYPE || type == Integer.class
					|| type == Boolean.TYPE || type == Boolean.class || type == Float.TYPE
					|| type == Float.class || type == Double.TYPE || type == Double.class
					|| type == Long.TYPE || type == Long.class || type == Byte.TYPE
					|| type == Byte.class || type == Short.TYPE || type == Short.class
					|| type == Character.TYPE) {
			} else if (FNEntity.class.isAssignableFrom(type)) {
				one = ((FNEntity) one).toJsonObject();
			} else if (List.class.isAssignableFrom(type)) {
				one = toJsonArray((List) one);
			} else {
				// Unlike a null element, an unsupported element is not skipped: null is put in its
				// place.
				one = null;
			}

			j.put(one);
		}

		return j;
	}

	/*
	 * Loads the raw class named by a description like List<FNParam>;
	 * the loaded class is returned, or null when it cannot be loaded
	 */
	private static Class loadClass(String depDesc) {
		if (depDesc == null)
			return null;

		try {
			// Type.toString gives "class " before plain classes; that prefix and any type
			// arguments are dropped, so "java.util.List<com.lanvelor.fnsdk.lib.sdk.FNParam>" loads
			// java.util.List.
			return Class.forName(depDesc.replace("class ", "").split("<")[0]);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * Load List Elements Class from List<FNParam>
	 */
	private static Class loadElementClass(Field field) {
		try {
			// Takes the field's first type argument as text. A field without type arguments fails
			// the cast here and the method returns null.
			String desc = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0].toString();

			// For a nested type such as List<List<Integer>>, only the outer raw class, List, is
			// loaded.
			if (desc.contains("<") && desc.contains(">")) {
				desc = desc.replace("class ", "");

				int ii = desc.indexOf("<");
				String l = desc.substring(0, ii);
				String r = desc.substring(ii + 1, desc.length() - 1);
				return Class.forName(l);
			}

			return Class.forName(desc.replace("class ", ""));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds each element according to typeClass; elementDesc is the text of the element type and
	 * is used only when the elements are lists themselves. Bad JSON or an error outside the inner
	 * try discards the whole list and returns null.
	 */
	private static List parseList(Class typeClass, String listJson, String elementDesc,
			String jsonKey) {
		try {
			List list = new ArrayList();
			JSONArray array = new JSONArray(listJson);

			for (int ii = 0; ii < array.length(); ++ii) {
				Object element = null;

				// With no element class, every element is skipped and an empty list comes back.
				if (typeClass == null) {
					continue;
				} else if (typeClass == String.class) {
					element = array.getString(ii);
				} else if (typeClass == Integer.TYPE || typeClass == Integer.class) {
					// Scalars are read as text and parsed; unparsable text gives the default, so
					// "abc" becomes 0.
					element = parseScalar(array.getString(ii), 0);
				} else if (typeClass == Boolean.TYPE || typeClass == Boolean.class) {
					element = parseScalar(array.getString(ii), false);
				} else if (typeClass == Float.TYPE || typeClass == Float.class) {
					element = parseScalar(array.getString(ii), 0f);
				} else if (typeClass == Double.TYPE || typeClass == Double.class) {
					element = parseScalar(array.getString(ii), 0d);
				} else if (typeClass == Long.TYPE || typeClass == Long.class) {
					element = parseScalar(array.getString(ii), 0L);
				} else if (FNEntity.class.isAssignableFrom(typeClass)) {
					// Entity elements need a public no-argument constructor; a failure here
					// reaches the outer catch and the whole list becomes null.
					element = typeClass.newInstance();
					fillFromJson(element, array.getJSONObject(ii), jsonKey);
				} else if (List.class.isAssignableFrom(typeClass)) {
					// A nested list is unwrapped one level per call: elementDesc
					// "java.util.List<java.lang.Integer>" gives tmpDesc "java.lang.Integer", and
					// the inner array is parsed as Integers.
					Class eClass = loadClass(elementDesc);

					if(eClass != null && List.class.isAssignableFrom(eClass)) {
						List eList = new ArrayList();
						JSONArray eArray = array.getJSONArray(ii);
						String tmpDesc = extractTypeArgument(elementDesc);
						eList = parseList(loadClass(tmpDesc), eArray.toString(), tmpDesc, jsonKey);
						element = eList;
					}
				} else {
					try {
						// Any other type is filled as a bean; if that fails the element stays
						// null.
						element = typeClass.newInstance();
						fillFromJson(element, array.getJSONObject(ii), jsonKey);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}

				// Null elements are still added, so the list keeps one entry per array position.
				list.add(element);
			}

			return list;
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return null;
	}
	
	/*
	 * Auto try to parse string array to list object
	 */
	private static List parseListAuto(String listJson, String desc) {
		// The element type is guessed from the first element only, and every element is then
		// converted to that type. The result is null when no type is found or when conversion
		// fails.
		List list = null;
		
		// "[]" has length 2, so an empty array is not turned into a list and stays as plain text.
		if(listJson == null || listJson.length() <= 2)
			return list;
		
		// list_json like "[...]", not like "..."
		if(listJson.charAt(0) != '[' || listJson.charAt(listJson.length() - 1) != ']')
			return list;
		
		try {
			JSONArray array = new JSONArray(listJson);
			int deduce_type = 0;// 1:FNParam, 2:String, 3:Integer, 4:Double, 5:Boolean
			
			if(array.length() > 0) {
				String element = array.getString(0);
				
				if(element != null && element.length() > 0) {
					
					// Text wrapped in braces is treated as an FNParam object.
					if(element.length() >= 2 && element.charAt(0) == '{' 
							&& element.charAt(element.length() - 1) == '}') { // FNParam JSON
						deduce_type = 1;
					} else if(desc == null ? listJson.contains("\"" + element + "\"")
							: desc.contains("\"" + element + "\"")) { // String JSON
						deduce_type = 2;
					} else {
						char f = element.charAt(0);
						
						// Only the exact words true or false, in any case, give Boolean; other
						// words leave the type unknown.
						if(f == 'T' || f == 't' | f == 'F' || f == 'f') { // Boolean JSON
							if(element.equalsIgnoreCase("true") 
									|| element.equalsIgnoreCase("false"))
								deduce_type = 5;
						} else if(f == '-' || (f >= '0' && f <= '9')) { // Double/Integer JSON
							// Integer is tried before Double, so "12" gives Integer, while "1.5"
							// and a value too large for an int, such as "99999999999", give
							// Double.
							try {
								Integer.valueOf(element);
								deduce_type = 3;
							} catch(Throwable t) {
								try {
									Double.valueOf(element);
									deduce_type = 4;
								} catch(Throwable tt) {
								}
							}
						}
					}
				}
			}
			
			switch(deduce_type) {
			case 1: {
				list = new ArrayList();
				
				for(int jj = 0; jj < array.length(); jj++) {
					String element = array.getString(jj);
					// An empty element still yields an FNParam with nothing filled in.
					FNParam p = new FNParam();

					if(element != null && element.length() > 0)
						p.fromJson(new JSONObject(element));
					
					list.add(p);
				}
				
				break;
			}
			
			case 2: {
				list = new ArrayList();
				
				for(int jj = 0; jj < array.length(); jj++)
					list.add(array.getString(jj));
				
				break;
			}
			
			case 3: {
				list = new ArrayList();
				
				for(int jj = 0; jj < array.length(); jj++) {
					String element = array.getString(jj);

					try {
						// Elements that fail to parse are dropped unless they are empty, which
						// become 0: [1,"x",""] gives [1, 0].
						list.add(Integer.valueOf(element));
					} catch(Throwable tt) {
						if(element != null && element.length() == 0) {
							list.add(Integer.valueOf(0));
						} 
					}
					
				}
				
				break;
			}
			
			case 4: {
				list = new ArrayList();
				
				for(int jj = 0; jj < array.length(); jj++) {
					String element = array.getString(jj);
					
					try {
						list.add(Double.valueOf(element));
					} catch(Throwable tt) {
						if(element != null && element.length() == 0) {
							list.add(Double.valueOf(0));
						}
					}
				}
				
				break;
			}
			
			case 5: {
				list = new ArrayList();
				
				for(int jj = 0; jj < array.length(); jj++)
					list.add(Boolean.valueOf("true".equalsIgnoreCase(array.getString(jj))));
				
				break;
			}
			}
		} catch(Throwable t) {
			// a partly parsed list is not returned
			list = null;
		}

		return list;
	}
	
	// true, parse true
	// 1, parse true
	// default, return default_value
	protected static <T> T parseScalar(String text, T default_value) {
		try {
			Class type = default_value.getClass();

			if (text != null) {
				if (type == Integer.TYPE || type == Integer.class) {
					return (T) Integer.valueOf(text);
				} else if (type == Boolean.TYPE || type == Boolean.class) {
					// Both "true" and "1" give true; any other text, such as "yes", gives false.
					return (T) Boolean.valueOf("true".equalsIgnoreCase(text)
							|| "1".equalsIgnoreCase(text));
				} else if (type == Float.TYPE || type == Float.class) {
					return (T) Float.valueOf(text);
				} else if (type == Long.TYPE || type == Long.class) {
					return (T) Long.valueOf(text);
				} else if (type == Double.TYPE || type == Double.class) {
					return (T) Double.valueOf(text);
				} else if (type == Short.TYPE || type == Short.class) {
					return (T) Short.valueOf(text);
				} else if (type == Byte.TYPE || type == Byte.class) {
					return (T) Byte.valueOf(text);
				}
			}
		} catch (Throwable t) {
		}

		return default_value;
	}
	
	/**
	 * Unlike loadElementClass, this keeps the raw text, "class " prefix included, to pass along as
	 * the element description.
	 */
	private static String getElementTypeName(Field field) {
		try {
			return ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0].toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/*
	 * Set value to field, converted to the field's type
	 */
	private static void setFieldValue(Object clazz, Field f, String value, String jsonKey) {
		if (f == null)
			return;

		Object fieldValue = value;
		Class type = f.getType();

		if (type == Object.class) {
			try {
				// For a field declared Object, the class is read from the entity's generic
				// superclass: a class declared as extending a base with argument Integer parses
				// the field as Integer. If this lookup fails, the type stays Object and the raw
				// text is stored.
				Type sc = ((ParameterizedType) clazz.getClass().getGenericSuperclass())
						.getActualTypeArguments()[0];
				
				if (sc != null) {
					type = (Class) sc;
				}
			} catch (Throwable t) {
			}
		}

		// Null or unparsable text gives 0 or false, so a JSON null clears a numeric field to 0.
		if (type == Integer.TYPE || type == Integer.class) {
			fieldValue = parseScalar(value, 0);
		} else if (type == Boolean.TYPE || type == Boolean.class) {
			fieldValue = parseScalar(value, false);
		} else if (type == Float.TYPE || type == Float.class) {
			fieldValue = parseScalar(value, 0f);
		} else if (type == Double.TYPE || type == Double.class) {
			fieldValue = parseScalar(value, 0d);
		} else if (type == Long.TYPE || type == Long.class) {
			fieldValue = parseScalar(value, 0L);
		} else if (type == Short.TYPE || type == Short.class) {
			fieldValue = parseScalar(value, (short) 0);
		} else if (type == Byte.TYPE || type == Byte.class) {
			fieldValue = parseScalar(value, (byte) 0);
		} else if (type == Character.TYPE) {
			// Only the first character is kept; empty or null text gives null.
			fieldValue = (value != null && value.length() > 0) ? Character.valueOf(value.charAt(0)) : null;
		} else if (type == String.class) {
			fieldValue = value;
		} else if (FNEntity.class.isAssignableFrom(type)) {
			// A null value leaves fieldValue null, which clears an entity or list field.
			if (value != null) {
				try {
					// The field's type needs a public no-argument constructor; any failure leaves
					// the field null.
					fieldValue = type.newInstance();
					fillFromJson(fieldValue, new JSONObject(value), jsonKey);
				} catch (Throwable t) {
					t.printStackTrace();
					fieldValue = null;
				}
			}
		} else if (List.class.isAssignableFrom(type)) {
			if(value != null) {
				Class typeClas = loadElementClass(f);
				String desc = getElementTypeName(f);
				fieldValue = parseList(typeClas, value, desc, jsonKey);
			}
		}

		try {
			f.set(clazz, fieldValue);
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Returns the text between the first "<" and the last character:
	 * "java.util.List<java.util.List<java.lang.Integer>>" gives
	 * "java.util.List<java.lang.Integer>". Text without "<" fails the substring and gives null.
	 */
	private static String extractTypeArgument(String desc) {
		if(desc == null)
			return null;
		
		try {
			desc = desc.replace("class ", "");
			int ii = desc.indexOf("<");
			String l = desc.substring(0, ii);
			return desc.substring(ii + 1, desc.length() - 1);
		} catch(Throwable t) {
			t.printStackTrace();
		}
		
		return null;
	}

	protected static JSONObject toJsonObject2(Object clazz, boolean strictType) {
		JSONObject json = new JSONObject();
		FNEntity baseClazz = (clazz instanceof FNEntity) ? (FNEntity) clazz : null;
		Field[] fields = null;

		// The entity's own FIELDS list is used when it is non-empty; otherwise the declared fields
		// are used, and if there are none, the public fields, inherited ones included.
		if (baseClazz != null && baseClazz.FIELDS().length > 0) {
			fields = baseClazz.FIELDS();
		} else {
			fields = clazz.getClass().getDeclaredFields();
		}

		if (fields == null || fields.length == 0) {
			fields = clazz.getClass().getFields();
		}

		if (fields != null) {
			int mod = -1;
			int length = fields.length;

			for (int ii = 0; ii < length; ++ii) {
				Field f = fields[ii];

				// Fields with no modifiers, which have package access, are always written; static,
				// final and private fields are skipped.
				if ((mod = f.getModifiers()) != 0) {
					if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
						continue;
					}

					if (Modifier.isPrivate(mod)) {
						continue;
					}
				}

				String key = f.getName();
				Object value = readFieldValue(clazz, f, strictType);

				// In non-strict mode, fields whose value is null are left out.
				if(value == null && !strictType)
					continue;
					
				try {
					json.put(key, value);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}

		if (baseClazz != null) {
			// Map entries are written after the fields, so a map key with the same name as a field
			// replaces the field's value.
			Map<String, String> map = baseClazz.map();
			Set<Map.Entry<String, String>> set = map.entrySet();

			if (set != null) {
				for (Map.Entry<String, String> one : set) {
					String key = one.getKey();
					Object value = one.getValue();

					try {
						json.put(key, value);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}

			Map<String, Object> mapObj = baseClazz.mapObj();
			Set<Map.Entry<String, Object>> setObj = mapObj.entrySet();

			if (set != null) {
				for (Map.Entry<String, Object> one : setObj) {
					String key = one.getKey();
					Object entryValue = one.getValue();

					try {
						if(entryValue == null)
							continue;
						
						Class type = entryValue.getClass();
						// Object-map values are coerced by their runtime class, so a List becomes
						// a JSONArray and an unsupported type becomes null.
						entryValue = coerceValue(entryValue, type, strictType);
						json.put(key, entryValue);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}

		return json;
	}

	/*
	 * Fills matching fields from json; keys without a field are stored in the
	 * entity's maps, as a list when the value parses as a JSON array
	 */
	protected static void fillFromJson(Object clazz, JSONObject json, String jsonKey) {
		if (clazz == null || json == null)
			return;

		FNEntity baseClazz = (clazz instanceof FNEntity) ? (FNEntity) clazz : null;
		Iterator<String> iterator = json.keys();

		while (iterator.hasNext()) {
			try {
				String key = iterator.next();
				// Every value is read as text, so nested objects and arrays arrive as JSON strings
				// that setFieldValue parses again.
				String value = json.getString(key);

				if ("null".equalsIgnoreCase(value)) { // JSON null becomes null, the string "null" is kept
					Object rawValue = json.get(key);
					value = (rawValue != null && rawValue.getClass() == String.class) ? value : null;
				}

				boolean bFound = false;
				// The field list is built again for each key; an empty list falls back to the
				// public fields.
				Field[] fields = (baseClazz != null) ? baseClazz.FIELDS() : clazz.getClass()
						.getDeclaredFields();
					
				if (fields != null) {			
					if (fields.length == 0) {
						fields = clazz.getClass().getFields();
					}

					int mod = -1;
					int length = fields.length;

					for (int ii = 0; ii < length; ++ii) {
						Field f = fields[ii];

						if ((mod = f.getModifiers()) != 0) {
							if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
								continue;
							}

							if (Modifier.isPrivate(mod)) {
								continue;
							}
						}

						String name = f.getName();

						// Keys match field names ignoring case, and the first match wins.
						if (name.equalsIgnoreCase(key)) {
							setFieldValue(clazz, f, value, jsonKey);
							bFound = true;
							break;
						}
					}
				}

				// Objects that are not FNEntity instances drop keys that match no field.
				if (bFound || baseClazz == null) {
					continue;
				}

				// jsonKey is passed as the description that parseListAuto uses to recognise string
				// elements.
				List list = parseListAuto(value, jsonKey);
			
				if(list == null)
					baseClazz.put(key, value);
				else
					baseClazz.putObj(key, list);
			} catch (Throwable t) {
				// A failure on one key is printed, and the loop goes on to the next key.
				t.printStackTrace();
			}
		}
	}
}
