/*
 * A serializable holder with one public, thread-safe map from string keys to any values;
 * ConcurrentHashMap rejects null keys and null values.
 */
package cora;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoraPluginCache implements Serializable {
    public Map<String, Object> map = new ConcurrentHashMap<>();
}
