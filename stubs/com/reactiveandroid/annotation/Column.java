/*
 * Stand-in for the ReActiveAndroid ORM (not served here): a small working ORM over Android's SQLite
 * with only the members this project calls. Maps a field to a column; a field of a Model type is a
 * foreign key to that model's row.
 */
package com.reactiveandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
