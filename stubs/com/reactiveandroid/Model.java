/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. A row of a table: saved, deleted and loaded by id.
 */
package com.reactiveandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.internal.TableInfo;
import com.reactiveandroid.query.Select;

public abstract class Model {
    /**
     * The row id of models that declare no @PrimaryKey field.
     */
    private Long modelId;

    /**
     * Inserts the row when it has no id yet, else updates it.
     *
     * @return the row id
     */
    public long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase database = ReActiveAndroid.getDatabase(getClass());
        ContentValues values = info.toContentValues(this);
        Long id = info.getId(this);
        if (id != null && database.update(info.getTableName(), values, TableInfo.ID_COLUMN + " = ?",
                new String[]{String.valueOf(id)}) > 0) {
            return id;
        }
        if (id != null) {
            values.put(TableInfo.ID_COLUMN, id);
        }
        id = database.insertOrThrow(info.getTableName(), null, values);
        info.setId(this, id);
        return id;
    }

    /**
     * Deletes the row; rows that reference it with ON DELETE CASCADE go with it.
     */
    public void delete() {
        TableInfo info = TableInfo.of(getClass());
        Long id = info.getId(this);
        if (id != null) {
            ReActiveAndroid.getDatabase(getClass()).delete(info.getTableName(), TableInfo.ID_COLUMN + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * The row with this id, or null.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        return Select.from(type).where(TableInfo.ID_COLUMN + " = ?", id).fetchSingle();
    }

    /**
     * Two models are equal when they are rows of the same table with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Long id = TableInfo.of(getClass()).getId(this);
        return id != null && id.equals(TableInfo.of(getClass()).getId((Model) obj));
    }

    @Override
    public int hashCode() {
        Long id = TableInfo.of(getClass()).getId(this);
        return id != null ? 31 * getClass().hashCode() + id.hashCode() : System.identityHashCode(this);
    }
}
