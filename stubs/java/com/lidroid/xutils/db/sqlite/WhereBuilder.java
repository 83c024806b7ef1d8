// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a WHERE clause with bound arguments.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(sql.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append(sql.length() == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    /**
     * Gives 1 for any non-empty clause however many conditions were joined, unlike xUtils 2, which
     * counts its where items, so b(...).and(...) gives 2 there.
     */
    public int getWhereItemSize() {
        return sql.length() == 0 ? 0 : 1;
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        String o = op.trim().toUpperCase();
        sql.append('"').append(columnName).append('"').append(' ');
        if (value == null) {
            sql.append("=".equals(o) ? "IS NULL" : ("!=".equals(o) || "<>".equals(o)) ? "IS NOT NULL" : o + " NULL");
            return;
        }
        if ("IN".equals(o) || "NOT IN".equals(o) || "BETWEEN".equals(o)) {
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                items.add(value);
            }
            if ("BETWEEN".equals(o)) {
                sql.append("BETWEEN ? AND ?");
                args.add(toArg(items.get(0)));
                args.add(toArg(items.get(1)));
                return;
            }
            sql.append(o).append(" (");
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toArg(items.get(i)));
            }
            sql.append(')');
            return;
        }
        sql.append(o).append(" ?");
        args.add(toArg(value));
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof java.util.Date) {
            return String.valueOf(((java.util.Date) value).getTime());
        }
        return String.valueOf(value);
    }

    List<String> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        // Each value shows here only as ?, kept in the argument list, whereas xUtils 2 writes the
        // values into this text.
        return sql.toString();
    }
}
