/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. How one Model class maps to its table: the columns, the
 * CREATE statement, and the conversion of field values to and from SQLite.
 */
package com.reactiveandroid.internal;

import android.content.ContentValues;
import android.database.Cursor;

import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    public static final String ID_COLUMN = "id";

    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();
    private static final Field MODEL_ID_FIELD;

    static {
        try {
            MODEL_ID_FIELD = Model.class.getDeclaredField("modelId");
            MODEL_ID_FIELD.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Class<? extends Model> modelClass;
    private final String tableName;
    private final Class<?> databaseClass;
    private final Field idField;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @Table annotation");
        }
        this.modelClass = modelClass;
        this.tableName = table.name();
        this.databaseClass = table.database();
        Field id = MODEL_ID_FIELD;
        for (Class<?> type = modelClass; type != Model.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    id = field;
                } else if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    columns.put(field.getAnnotation(Column.class).name(), field);
                }
            }
        }
        this.idField = id;
    }

    public static TableInfo of(Class<? extends Model> modelClass) {
        TableInfo info = CACHE.get(modelClass);
        if (info == null) {
            info = new TableInfo(modelClass);
            CACHE.put(modelClass, info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }

    public Class<?> getDatabaseClass() {
        return databaseClass;
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            Class<?> type = column.getValue().getType();
            sql.append(", ").append(column.getKey()).append(' ').append(sqlType(type));
            if (Model.class.isAssignableFrom(type)) {
                @SuppressWarnings("unchecked")
                TableInfo referenced = of((Class<? extends Model>) type);
                Column annotation = column.getValue().getAnnotation(Column.class);
                sql.append(" REFERENCES ").append(referenced.getTableName()).append('(').append(ID_COLUMN).append(')')
                        .append(" ON UPDATE ").append(annotation.onUpdate().toSql())
                        .append(" ON DELETE ").append(annotation.onDelete().toSql());
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    public Long getId(Model model) {
        try {
            return (Long) idField.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setId(Model model, Long id) {
        try {
            idField.set(model, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                Object value = column.getValue().get(model);
                String name = column.getKey();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Model) {
                    Long id = of(((Model) value).getClass()).getId((Model) value);
                    if (id == null) {
                        values.putNull(name);
                    } else {
                        values.put(name, id);
                    }
                } else if (value instanceof Enum) {
                    values.put(name, ((Enum<?>) value).name());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    throw new IllegalArgumentException("Unsupported column type " + value.getClass() + " of " + name);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Builds one model from the cursor's current row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            setId(model, cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN)));
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = column.getValue();
                Class<?> type = field.getType();
                Object value;
                if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == short.class || type == Short.class) {
                    value = cursor.getShort(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else if (type == double.class || type == Double.class) {
                    value = cursor.getDouble(index);
                } else if (type == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (type == byte[].class) {
                    value = cursor.getBlob(index);
                } else if (type.isEnum()) {
                    value = Enum.valueOf((Class<Enum>) type, cursor.getString(index));
                } else if (Model.class.isAssignableFrom(type)) {
                    value = Model.load((Class<? extends Model>) type, cursor.getLong(index));
                } else {
                    throw new IllegalArgumentException("Unsupported column type " + type + " of " + column.getKey());
                }
                field.set(model, value);
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName(), e);
        }
    }

    /**
     * Query arguments as SQLite compares them with the stored values.
     */
    public static String[] toSqlArgs(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        List<String> sqlArgs = new ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof Boolean) {
                sqlArgs.add(((Boolean) arg) ? "1" : "0");
            } else if (arg instanceof Date) {
                sqlArgs.add(String.valueOf(((Date) arg).getTime()));
            } else if (arg instanceof Model) {
                sqlArgs.add(String.valueOf(of(((Model) arg).getClass()).getId((Model) arg)));
            } else if (arg instanceof Enum) {
                sqlArgs.add(((Enum<?>) arg).name());
            } else {
                sqlArgs.add(String.valueOf(arg));
            }
        }
        return sqlArgs.toArray(new String[0]);
    }
}
