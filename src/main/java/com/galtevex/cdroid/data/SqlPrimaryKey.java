package com.galtevex.cdroid.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Đánh dấu khóa chính cho trường thuộc đối tượng
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SqlPrimaryKey {
}
