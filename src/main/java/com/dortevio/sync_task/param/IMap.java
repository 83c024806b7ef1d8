/*
 * Turns an object's @Param fields into string form values by reflection: Strings as they are, ints
 * as decimal text and Lists joined by commas. Each value is keyed by the annotation key or the
 * field name, and null fields and fields of other types are left out.
 */
package com.dortevio.sync_task.param;

import com.dortevio.sync_task.annotations.Param;
import com.dortevio.sync_task.util.StringUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IMap {
    default Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        Class<?> clazz = this.getClass();
        // Only the fields declared by the concrete class are scanned, so inherited fields such as
        // BaseParam's builder never appear.
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null) {
            return map;
        }
        for (Field field : fields) {
            Param[] annotations = field.getAnnotationsByType(Param.class);
            if (annotations == null || annotations.length <= 0) {
                continue;
            }
            Param param = annotations[0];
            String key = param.key();
            if (StringUtil.isBlank(key)) {
                key = field.getName();
            }
            // Needed because the annotated fields are private.
            field.setAccessible(true);
            try {
                // An int field comes back as a boxed Integer, so it is never null and is always
                // sent, as "0" when unset.
                Object o = field.get(this);
                if (o instanceof String) {
                    map.put(key, (String) field.get(this));
                } else if (o instanceof Integer) {
                    map.put(key, String.valueOf(field.get(this)));
                } else if (o instanceof List) {
                    // List values are sent as a comma-separated string
                    List<?> values = (List<?>)o;
                    StringBuilder sb = new StringBuilder();
                    for (Object value : values) {
                        sb.append(value.toString()).append(",");
                    }
                    // Drops the trailing comma: ["3","7"] builds "3,7," and becomes "3,7"; an
                    // empty list stays an empty string.
                    if (sb.length() > 1) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    map.put(key, sb.toString());
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return map;
    }
}
