package com.galtevex.cdroid.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Đánh dấu thuộc tính dùng trong cơ sở dữ liệu SQL
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SqlField {
    /**
     * Column name used in SQL and in ContentValues for the annotated field.
     */
    String value();
}
