/*
 * Maps an entity's own fields marked with SqlField to SQLite through reflection. It supplies the
 * schema, primary key, ContentValues and cursor reading that BaseEntity's create, save, update and
 * delete paths call. Each method walks getDeclaredFields of the concrete class, so fields
 * inherited from superclasses are ignored. Each then matches the field's Java type against the
 * same list of boxed and primitive types to pick a column type, a put overload or a cursor getter.
 * Subclasses still supply the table name, the connection, and the where clause with its arguments.
 */
package com.galtevex.cdroid.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.galtevex.cdroid.util.DataUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class SQLiteEntity extends BaseEntity {
    public SQLiteEntity() {
    }

    /**
     * Reading from the cursor happens inside the super constructor, before this subclass's field
     * initializers run, so an initializer on an annotated field overwrites the value just read.
     */
    public SQLiteEntity(Cursor cursor) {
        super(cursor);
    }

    /**
     * Lấy danh sách các trường được đánh dấu {@link SqlField} cùng kiểu SQL tương ứng
     *
     * @return mảng trường, mỗi trường gồm [0]: tên trường, [1]: kiểu SQL
     */
    @Override
    protected String[][] getFields() {
        String[][] result = null;
        Field[] fields = getClass().getDeclaredFields();

        if (fields != null && fields.length > 0) {
            // Labels and types grow together, one entry per annotated field, so index i in each
            // refers to the same column; for example an int field id and a String field name give
            // {{"id","INTEGER"},{"name","TEXT"}}, in the order reflection returns the fields.
            List<String> labels = new ArrayList<>();
            List<String> types = new ArrayList<>();

            for (Field field : fields) {
                if (field.isAnnotationPresent(SqlField.class)) {
                    // The column name is the annotation's value, independent of the Java field
                    // name.
                    labels.add(field.getAnnotation(SqlField.class).value());

                    // Boolean values and whole numbers up to int become INTEGER, float and double
                    // become FLOAT, and byte arrays become BLOB, while long, Long and any other
                    // type fall through to TEXT.
                    if (field.getType().equals(String.class))
                        types.add("TEXT");
                    else if (field.getType().equals(Integer.class))
                        types.add("INTEGER");
                    else if (field.getType().equals(Float.class))
                        types.add("FLOAT");
                    else if (field.getType().equals(Double.class))
                        types.add("FLOAT");
                    else if (field.getType().equals(Boolean.class))
                        types.add("INTEGER");
                    else if (field.getType().equals(Long.class))
                        types.add("TEXT");
                    else if (field.getType().equals(Short.class))
                        types.add("INTEGER");
                    else if (field.getType().equals(Byte.class))
                        types.add("INTEGER");
                    else if (field.getType().equals(Byte[].class))
                        types.add("BLOB");
                    else if (field.getType().equals(int.class))
                        types.add("INTEGER");
                    else if (field.getType().equals(float.class))
                        types.add("FLOAT");
                    else if (field.getType().equals(double.class))
                        types.add("FLOAT");
                    else if (field.getType().equals(boolean.class))
                        types.add("INTEGER");
                    else if (field.getType().equals(long.class))
                        types.add("TEXT");
                    else if (field.getType().equals(short.class))
                        types.add("INTEGER");
                    else if (field.getType().equals(byte.class))
                        types.add("INTEGER");
                    else if (field.getType().equals(byte[].class))
                        types.add("BLOB");
                    else
                        types.add("TEXT");
                }
            }

            int lenCol = labels.size();

            // A class that declares fields but annotates none gets the same exception as one with
            // no fields, so getSqlCreate never builds an empty column list.
            if (lenCol > 0) {
                result = new String[labels.size()][2];

                for (int i = 0; i < lenCol; i++) {
                    result[i][0] = labels.get(i);
                    result[i][1] = types.get(i);
                }
            } else
                throw new DeclareFieldException("No fields found");
        } else throw new DeclareFieldException("No fields found");

        return result;
    }

    /**
     * Lấy tên các trường được đánh dấu {@link SqlPrimaryKey}
     *
     * @return khóa chính, phân cách bằng dấu , nếu nhiều; null nếu không có
     */
    @Override
    protected String getPrimaryKey() {
        Field[] fields = getClass().getDeclaredFields();

        if (fields != null && fields.length > 0) {
            // Joins the column names of every field carrying SqlPrimaryKey with commas, so key
            // fields a and b give "a,b", which getSqlCreate places inside PRIMARY KEY (...).
            boolean isFirst = true;
            String primaryKey = "";

            for (Field field : fields) {
                if (field.isAnnotationPresent(SqlPrimaryKey.class)) {
                    // The name comes from the field's SqlField annotation, since SqlPrimaryKey
                    // carries no value.
                    SqlField anno = field.getAnnotation(SqlField.class);

                    if (isFirst) {
                        primaryKey += anno.value();
                        isFirst = false;
                    } else
                        primaryKey += "," + anno.value();
                }
            }

            // Null when DataUtils.isNull reports the joined names as null, letting getSqlCreate
            // close the column list without a PRIMARY KEY clause.
            return (DataUtils.isNull(primaryKey)) ? null : primaryKey;
        } else throw new DeclareFieldException("No fields found");
    }

    /**
     * Lấy giá trị các trường được đánh dấu {@link SqlField}.
     * Trường khóa chính kiểu int/Integer bị bỏ qua.
     *
     * @return đối tượng nội dung
     */
    @Override
    protected ContentValues getContentValues() {
        Field[] fields = getClass().getDeclaredFields();

        if (fields != null && fields.length > 0) {
            // Holds one entry per annotated field, keyed by its SqlField name; BaseEntity passes
            // it to both insert and update.
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                if (field.isAnnotationPresent(SqlField.class)) {
                    field.setAccessible(true);
                    SqlField anno = field.getAnnotation(SqlField.class);

                    // Booleans go in as 1 or 0, and a Byte[] field stops the whole call with a
                    // RuntimeException, as only the primitive byte[] is put as a blob.
                    try {
                        // A null String, Boolean or other object field is stored as NULL.
                        if (field.getType().equals(String.class))
                            values.put(anno.value(), (String) field.get(this));
                        else if (field.getType().equals(Integer.class)) {
                            // Integer primary-key fields are left out, so insert leaves that
                            // column for SQLite to fill and update never rewrites it; key fields
                            // of other types are written like any other column.
                            if (!field.isAnnotationPresent(SqlPrimaryKey.class))
                                values.put(anno.value(), (Integer) field.get(this));
                        } else if (field.getType().equals(Long.class))
                            values.put(anno.value(), (Long) field.get(this));
                        else if (field.getType().equals(Float.class))
                            values.put(anno.value(), (Float) field.get(this));
                        else if (field.getType().equals(Double.class))
                            values.put(anno.value(), (Double) field.get(this));
                        else if (field.getType().equals(Boolean.class))
                            values.put(anno.value(), field.get(this) == null ? null : ((Boolean) field.get(this)) ? 1 : 0);
                        else if (field.getType().equals(Short.class))
                            values.put(anno.value(), (Short) field.get(this));
                        else if (field.getType().equals(Byte.class))
                            values.put(anno.value(), (Byte) field.get(this));
                        else if (field.getType().equals(Byte[].class))
                            throw new RuntimeException("ContentValues cannot put Byte[], use byte[] instead");
                        else if (field.getType().equals(int.class)) {
                            // Primitive int keys are left out the same way, so their default 0 is
                            // not written for a new object.
                            if (!field.isAnnotationPresent(SqlPrimaryKey.class))
                                values.put(anno.value(), (int) field.get(this));
                        } else if (field.getType().equals(long.class))
                            values.put(anno.value(), (long) field.get(this));
                        else if (field.getType().equals(float.class))
                            values.put(anno.value(), (float) field.get(this));
                        else if (field.getType().equals(double.class))
                            values.put(anno.value(), (double) field.get(this));
                        else if (field.getType().equals(boolean.class))
                            values.put(anno.value(), ((boolean) field.get(this)) ? 1 : 0);
                        else if (field.getType().equals(short.class))
                            values.put(anno.value(), (short) field.get(this));
                        else if (field.getType().equals(byte.class))
                            values.put(anno.value(), (byte) field.get(this));
                        else if (field.getType().equals(byte[].class))
                            values.put(anno.value(), (byte[]) field.get(this));
                        else
                            values.put(anno.value(), field.get(this) == null ? null : field.get(this).toString());
                    } catch (IllegalAccessException e) {
                        // A field that cannot be read is skipped and the remaining fields are
                        // still added.
                        e.printStackTrace();
                    }
                }
            }

            return values;
        } else throw new DeclareFieldException("No fields found");
    }

    @Override
    protected void readFromCursor(Cursor cursor) {
        Field[] fields = getClass().getDeclaredFields();

        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                if (field.isAnnotationPresent(SqlField.class)) {
                    // setAccessible lets private fields be written here, just as getContentValues
                    // and toString use it to read them.
                    field.setAccessible(true);
                    SqlField anno = field.getAnnotation(SqlField.class);
                    // getColumnIndex matches the SqlField name against the cursor's column names;
                    // the cursor must already sit on the row to read, since no move is made here.
                    int index = cursor.getColumnIndex(anno.value());
                    setValue(field, cursor, index);
                }
            }
        }
    }

    /**
     * Picks the cursor getter by field type, mirroring getContentValues: boolean fields read true
     * only when the stored int equals 1, so a stored 2 reads false, and long values are read as
     * text and parsed by DataUtils.GetLong.
     */
    private void setValue(Field field, Cursor cursor, int index) {
        try {
            // Short and byte fields are narrowed from getInt, so a stored 70000 becomes 4464 as a
            // short and 300 becomes 44 as a byte.
            if (field.getType().equals(String.class))
                field.set(this, cursor.getString(index));
            else if (field.getType().equals(Integer.class))
                field.set(this, cursor.getInt(index));
            else if (field.getType().equals(Long.class))
                field.set(this, DataUtils.GetLong(cursor.getString(index)));
            else if (field.getType().equals(Float.class))
                field.set(this, cursor.getFloat(index));
            else if (field.getType().equals(Double.class))
                field.set(this, cursor.getDouble(index));
            else if (field.getType().equals(Boolean.class))
                field.set(this, (cursor.getInt(index) == 1) ? true : false);
            else if (field.getType().equals(Short.class))
                field.set(this, (short) cursor.getInt(index));
            else if (field.getType().equals(Byte.class))
                field.set(this, (byte) cursor.getInt(index));
            else if (field.getType().equals(Byte[].class))
                field.set(this, cursor.getBlob(index));
            else if (field.getType().equals(int.class))
                field.set(this, cursor.getInt(index));
            else if (field.getType().equals(long.class))
                field.set(this, DataUtils.GetLong(cursor.getString(index)));
            else if (field.getType().equals(float.class))
                field.set(this, cursor.getFloat(index));
            else if (field.getType().equals(double.class))
                field.set(this, cursor.getDouble(index));
            else if (field.getType().equals(boolean.class))
                field.set(this, (cursor.getInt(index) == 1) ? true : false);
            else if (field.getType().equals(short.class))
                field.set(this, (short) cursor.getInt(index));
            else if (field.getType().equals(byte.class))
                field.set(this, (byte) cursor.getInt(index));
            else if (field.getType().equals(byte[].class))
                field.set(this, cursor.getBlob(index));
            else
                field.set(this, cursor.getString(index));
        } catch (IllegalAccessException e) {
            // On an access failure the field keeps whatever value it had before.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Builds ClassName{col=value, ...} from annotated fields only, named by column rather than
        // field, with String values quoted, e.g. User{id=5, name='Ann'}.
        Field[] fields = getClass().getDeclaredFields();
        String result = getClass().getSimpleName() + "{";

        if (fields != null && fields.length > 0) {
            // isFirst suppresses the leading comma for the first annotated field, wherever it
            // falls among the declared fields.
            boolean isFirst = true;

            for (Field field : fields) {
                if (field.isAnnotationPresent(SqlField.class)) {
                    field.setAccessible(true);

                    String label = field.getAnnotation(SqlField.class).value();

                    if (isFirst) {
                        isFirst = false;

                        try {
                            // A null field value is written as null.
                            if (field.getType() == String.class)
                                result += label + "='" + String.valueOf(field.get(this)) + "'";
                            else
                                result += label + "=" + String.valueOf(field.get(this));

                        } catch (IllegalAccessException e) {
                            // A field that cannot be read is left out of the text while the rest
                            // are still appended.
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (field.getType() == String.class)
                                result += ", " + label + "='" + String.valueOf(field.get(this)) + "'";
                            else
                                result += ", " + label + "=" + String.valueOf(field.get(this));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            result += "}";
        }

        return result;
    }
}
