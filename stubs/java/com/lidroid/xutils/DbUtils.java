// Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils), not served by any registry: a small annotation-driven
// ORM over SQLiteDatabase (tables from @Table/@Column/@Id, values always bound as arguments).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> DAO_MAP = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dao = DAO_MAP.get(dbName);
        if (dao == null) {
            dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, 0, null));
            DAO_MAP.put(dbName, dao);
        }
        SQLiteDatabase db = dao.database;
        int oldVersion = db.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0) {
                if (listener != null) {
                    listener.onUpgrade(dao, oldVersion, dbVersion);
                } else {
                    try {
                        dao.dropDb();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            db.setVersion(dbVersion);
        }
        return dao;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---- table description ----

    private static final class TableInfo {
        String name;
        Field id;
        String idColumn;
        boolean autoIncrement;
        final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
    }

    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private static synchronized TableInfo table(Class<?> type) {
        TableInfo info = TABLES.get(type);
        if (info != null) {
            return info;
        }
        info = new TableInfo();
        Table t = type.getAnnotation(Table.class);
        info.name = t != null && t.name().length() > 0 ? t.name() : type.getName().replace('.', '_');
        Field defaultId = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isSupported(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                String colName = f.getName();
                Column col = f.getAnnotation(Column.class);
                Id id = f.getAnnotation(Id.class);
                if (id != null && id.column().length() > 0) {
                    colName = id.column();
                } else if (col != null && col.column().length() > 0) {
                    colName = col.column();
                }
                if (id != null && info.id == null) {
                    info.id = f;
                    info.idColumn = colName;
                } else if (info.columns.containsKey(colName) || colName.equals(info.idColumn)) {
                    continue;
                } else {
                    info.columns.put(colName, f);
                }
                if (defaultId == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                    defaultId = f;
                }
            }
        }
        if (info.id == null && defaultId != null) {
            info.id = defaultId;
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                if (e.getValue() == defaultId) {
                    info.idColumn = e.getKey();
                }
            }
            info.columns.remove(info.idColumn);
        }
        if (info.id != null) {
            Class<?> idType = info.id.getType();
            info.autoIncrement = info.id.getAnnotation(NoAutoIncrement.class) == null
                    && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
        }
        TABLES.put(type, info);
        return info;
    }

    private static boolean isSupported(Class<?> c) {
        return c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class
                || c == Character.class || c == Date.class || c == java.sql.Date.class || c == byte[].class;
    }

    private static String sqlType(Class<?> c) {
        if (c == int.class || c == Integer.class || c == long.class || c == Long.class || c == short.class
                || c == Short.class || c == byte.class || c == Byte.class || c == boolean.class || c == Boolean.class
                || c == Date.class || c == java.sql.Date.class) {
            return "INTEGER";
        }
        if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
            return "REAL";
        }
        if (c == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        TableInfo info = table(type);
        if (createdTables.contains(info.name)) {
            return;
        }
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name).append("\" (");
        boolean first = true;
        if (info.id != null) {
            sb.append('"').append(info.idColumn).append("\" ")
                    .append(info.autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(info.id.getType()) + " PRIMARY KEY");
            first = false;
        }
        for (Map.Entry<String, Field> e : info.columns.entrySet()) {
            sb.append(first ? "" : ", ").append('"').append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
            if (e.getValue().getAnnotation(NotNull.class) != null) {
                sb.append(" NOT NULL");
            }
            first = false;
        }
        sb.append(')');
        try {
            database.execSQL(sb.toString());
            Table t = type.getAnnotation(Table.class);
            if (t != null && t.execAfterTableCreated().length() > 0) {
                database.execSQL(t.execAfterTableCreated());
            }
        } catch (Throwable e) {
            throw new DbException(e);
        }
        createdTables.add(info.name);
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        TableInfo info = table(entityType);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type=? AND name=?",
                    new String[]{"table", info.name});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        TableInfo info = table(entityType);
        try {
            database.execSQL("DROP TABLE IF EXISTS \"" + info.name + "\"");
        } catch (Throwable e) {
            throw new DbException(e);
        }
        createdTables.remove(info.name);
    }

    public void dropDb() throws DbException {
        Cursor cursor = null;
        List<String> names = new ArrayList<String>();
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name<>?",
                    new String[]{"table", "sqlite_sequence"});
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            for (String name : names) {
                database.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        createdTables.clear();
    }

    // ---- write ----

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(column, ((Date) v).getTime());
        } else if (v instanceof Integer) {
            values.put(column, (Integer) v);
        } else if (v instanceof Long) {
            values.put(column, (Long) v);
        } else if (v instanceof Short) {
            values.put(column, (Short) v);
        } else if (v instanceof Byte) {
            values.put(column, (Byte) v);
        } else if (v instanceof Float) {
            values.put(column, (Float) v);
        } else if (v instanceof Double) {
            values.put(column, (Double) v);
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else {
            values.put(column, String.valueOf(v));
        }
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static boolean isEmptyId(Object id) {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
    }

    private ContentValues values(TableInfo info, Object entity, boolean withId) throws DbException {
        ContentValues values = new ContentValues();
        if (withId && info.id != null) {
            put(values, info.idColumn, get(info.id, entity));
        }
        for (Map.Entry<String, Field> e : info.columns.entrySet()) {
            put(values, e.getKey(), get(e.getValue(), entity));
        }
        return values;
    }

    private void write(Object entity, boolean replace) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        TableInfo info = table(type);
        boolean autoNew = info.autoIncrement && isEmptyId(get(info.id, entity));
        try {
            ContentValues values = values(info, entity, !autoNew);
            long rowId = replace ? database.replaceOrThrow(info.name, null, values)
                    : database.insertOrThrow(info.name, null, values);
            if (autoNew) {
                if (info.id.getType() == int.class || info.id.getType() == Integer.class) {
                    info.id.set(entity, (int) rowId);
                } else {
                    info.id.set(entity, rowId);
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        write(entity, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        // This stub always runs the whole batch inside one SQLite transaction, so a failing entity
        // rolls back the ones written before it; xUtils 2 opens a transaction here only after
        // configAllowTransaction(true), and otherwise each row is committed on its own.
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                write(entity, false);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        write(entity, true);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        // As in saveAll, this stub always wraps the batch in a transaction, while xUtils 2 does so
        // only after configAllowTransaction(true).
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                write(entity, true);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void update(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        TableInfo info = table(type);
        try {
            database.update(info.name, values(info, entity, false), "\"" + info.idColumn + "\" = ?",
                    new String[]{String.valueOf(get(info.id, entity))});
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    // ---- delete ----

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        TableInfo info = table(entityType);
        String where = whereBuilder == null || whereBuilder.getWhereItemSize() == 0 ? null : whereBuilder.toString();
        Selector selector = Selector.from(entityType).where(whereBuilder);
        try {
            database.delete(info.name, where, where == null ? null : selector.getArgs());
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        TableInfo info = table(entity.getClass());
        deleteById(entity.getClass(), get(info.id, entity));
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        delete(entityType, WhereBuilder.b(table(entityType).idColumn, "=", idValue));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---- read ----

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        if (!tableIsExist(type)) {
            // When the table is missing, this stub returns an empty list, whereas xUtils 2 returns
            // null from findAll; findFirst and findById here return null only because that list is
            // empty.
            return result;
        }
        TableInfo info = table(type);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql(info.name), selector.getArgs());
            while (cursor.moveToNext()) {
                result.add((T) read(type, info, cursor));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (idValue == null) {
            return null;
        }
        return findFirst(Selector.from(entityType).where(table(entityType).idColumn, "=", idValue));
    }

    private static Object read(Class<?> type, TableInfo info, Cursor cursor) throws Exception {
        java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        Object entity = c.newInstance();
        if (info.id != null) {
            set(info.id, entity, cursor, cursor.getColumnIndex(info.idColumn));
        }
        for (Map.Entry<String, Field> e : info.columns.entrySet()) {
            set(e.getValue(), entity, cursor, cursor.getColumnIndex(e.getKey()));
        }
        return entity;
    }

    private static void set(Field f, Object entity, Cursor cursor, int index) throws IllegalAccessException {
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(entity, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, cursor.getLong(index));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, cursor.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            f.set(entity, (byte) cursor.getInt(index));
        } else if (t == float.class || t == Float.class) {
            f.set(entity, cursor.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, cursor.getDouble(index));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, cursor.getInt(index) == 1);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            if (s != null && s.length() > 0) {
                f.set(entity, s.charAt(0));
            }
        } else if (t == Date.class) {
            f.set(entity, new Date(cursor.getLong(index)));
        } else if (t == java.sql.Date.class) {
            f.set(entity, new java.sql.Date(cursor.getLong(index)));
        } else if (t == byte[].class) {
            f.set(entity, cursor.getBlob(index));
        } else {
            f.set(entity, cursor.getString(index));
        }
    }
}
