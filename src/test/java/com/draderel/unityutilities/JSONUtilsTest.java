/*
 * Tests the JSONUtils conversions in both directions. Bundles, Maps, Collections and arrays turn
 * into nested JSON, and a JSON object turns into a Bundle without its null members and with no
 * arrays allowed. A last test checks the sample JSON that jsonTest writes to the log under the tag
 * "JSONTest".
 */
package com.draderel.unityutilities;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

    @Test
    public void bundlesMapsCollectionsAndArraysBecomeNestedJson() throws JSONException {
        Bundle inner = new Bundle();
        inner.putInt("gold", 120);
        Bundle bundle = new Bundle();
        bundle.putString("alert", "Raid!");
        bundle.putBoolean("urgent", true);
        // The nested Bundle becomes a nested JSONObject, and both the String array and the int
        // array become JSONArrays.
        bundle.putBundle("reward", inner);
        bundle.putStringArray("heroes", new String[] {"mage", "rogue"});
        bundle.putIntArray("levels", new int[] {3, 7});
        bundle.putFloat("ratio", 0.5f);
        JSONObject json = JSONUtils.toJSONObject(bundle);
        assertEquals("Raid!", json.getString("alert"));
        assertTrue(json.getBoolean("urgent"));
        assertEquals(120, json.getJSONObject("reward").getInt("gold"));
        assertEquals("[\"mage\",\"rogue\"]", json.getJSONArray("heroes").toString());
        assertEquals("[3,7]", json.getJSONArray("levels").toString());
        // A float comes back as the string "0.5", not as a number.
        assertEquals("0.5", json.get("ratio"));

        Map<Object, Object> map = new HashMap<Object, Object>();
        // Inside a List, a Long and a double keep their values, and a primitive boolean array
        // nests as its own array: [1,2.5,[true]].
        map.put("scores", Arrays.asList(1L, 2.5, new boolean[] {true}));
        map.put("none", null);
        // A key that is not a String is dropped, so the map of three entries gives two members,
        // with the null value stored as JSONObject.NULL.
        map.put(7, "not a string key");
        JSONObject fromMap = JSONUtils.toJSONObject(map);
        assertEquals("[1,2.5,[true]]", fromMap.getJSONArray("scores").toString());
        assertSame(JSONObject.NULL, fromMap.get("none"));
        assertEquals(2, fromMap.length());

        assertTrue(JSONUtils.toJSON(new long[] {4L}) instanceof JSONArray);
        // toJSONObject accepts only map-like input; a List gives null. toJSON(null) gives
        // JSONObject.NULL.
        assertNull(JSONUtils.toJSONObject(Arrays.asList("a")));
        assertSame(JSONObject.NULL, JSONUtils.toJSON(null));
    }

    @Test
    public void jsonObjectBecomesABundleWithoutItsNulls() throws JSONException {
        // Whole numbers in int range become ints, 12345678901 exceeds int and becomes a long, and
        // 0.75 becomes a double. "guild": null is left out, and the nested object becomes a nested
        // Bundle.
        Bundle bundle = JSONUtils.toBundle(new JSONObject(
                "{\"name\":\"Ayla\",\"level\":12,\"xp\":12345678901,\"ratio\":0.75,\"hero\":true,\"guild\":null,"
                        + "\"pet\":{\"kind\":\"owl\"}}"));
        assertEquals("Ayla", bundle.getString("name"));
        assertEquals(12, bundle.getInt("level"));
        assertEquals(12345678901L, bundle.getLong("xp"));
        assertEquals(0.75, bundle.getDouble("ratio"), 0);
        assertTrue(bundle.getBoolean("hero"));
        assertFalse(bundle.containsKey("guild"));
        assertEquals("owl", bundle.getBundle("pet").getString("kind"));
    }

    @Test
    public void anArrayIsRefused() {
        try {
            // Any array member makes toBundle throw JSONException("value not supported").
            JSONUtils.toBundle(new JSONObject("{\"name\":\"Ayla\",\"items\":[1,2]}"));
            fail("an array was taken into a Bundle");
        } catch (JSONException e) {
            assertEquals("value not supported", e.getMessage());
        }
    }

    @Test
    public void jsonTestLogsTheSample() throws JSONException {
        JSONUtils.jsonTest();
        // The sample is the first line logged under "JSONTest" and must parse back as JSON.
        JSONObject logged = new JSONObject(Host.log("JSONTest").get(0));
        assertEquals(567, logged.getJSONObject("valuemap").getInt("mynumber"));
        assertEquals("[1,2,3,4,5]", logged.getJSONArray("valuearray").toString());
        assertSame(JSONObject.NULL, logged.get("nullvalue"));
    }
}
