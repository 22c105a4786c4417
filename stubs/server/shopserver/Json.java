package shopserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 输出（只写不读），以及 app 读取的列表格式：data 为对象，每个字段是一列并行数组
 */
class Json {

    public static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /**
     * 列表：每个字段一列，第 i 行是每列的第 i 个元素；构造时给出的列即使没有行也会输出 []
     */
    public static class Cols extends LinkedHashMap<String, Object> {

        public Cols(String... columns) {
            for (String c : columns) put(c, new ArrayList<Object>());
        }

        @SuppressWarnings("unchecked")
        public Cols add(String column, Object value) {
            Object list = get(column);
            if (!(list instanceof List)) {
                list = new ArrayList<Object>();
                put(column, list);
            }
            ((List<Object>) list).add(value);
            return this;
        }

        public Cols set(String key, Object value) {
            put(key, value);
            return this;
        }
    }
}
