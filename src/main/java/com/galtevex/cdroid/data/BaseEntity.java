package com.galtevex.cdroid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtevex.cdroid.util.DataUtils;

import java.util.List;

/**
 * Tạo bảng
 * CREATE TABLE IF NOT EXISTS TableName (field TYPE,... PRIMARY KEY(fieldName,...))
 *
 * Xóa bảng
 * DROP TABLE IF EXISTS TABLE_NAME
 */
public abstract class BaseEntity {
    /**
     * Lets a subclass be built empty and filled through setters before save().
     */
    public BaseEntity() {
    }

    /**
     * Calls the abstract readFromCursor() from the base constructor, so subclass field
     * initializers run after it and can overwrite values read from the cursor.
     */
    public BaseEntity(Cursor cursor) {
        readFromCursor(cursor);
    }

    /**
     * Mở kết nối đến cơ sở dữ liệu
     *
     * @return đối tượng kết nối {@link SQLiteDatabase}
     */
    protected abstract SQLiteDatabase open(Context context);

    /**
     * Đóng kết nối.
     * Cần phải gọi mỗi khi đóng ứng dụng hoặc sau khi thực hiện hoàn tất các câu lệnh
     *
     * @param database đối tượng {@link SQLiteDatabase} sử dụng trong câu lệnh
     */
    protected void close(SQLiteDatabase database) {
        if (database != null && database.isOpen())
            database.close();
    }

    /**
     * Lấy tên bảng.
     *
     * @return tên bảng
     */
    protected abstract String getTbName();

    /**
     * Lấy danh sách các trường.
     * Mỗi trường gồm 2 phần tử [0]: tên thuộc tính, [1]: kiểu giữ  liệu
     *
     * @return mảng trường, mỗi trường là 1 mảng gồm 2 phần tử trong đó [0]: tên trường, [1]: loại giá trị trường
     */
    protected abstract String[][] getFields();

    /**
     * Lấy khóa chính (có thể nhiều)
     *
     * @return khóa chính, nếu là nhiều thì phân cách bằng dấu ,
     */
    protected abstract String getPrimaryKey();

    /**
     * Tạo câu SQL tạo bảng
     *
     * @return câu SQL
     */
    public String getSqlCreate() {
        String[][] fields = getFields();
        String primaryKey = getPrimaryKey();

        // Fields are joined in the order getFields() returns them; the table name is concatenated
        // directly into the SQL.
        String sqlCreate = "CREATE TABLE IF NOT EXISTS " + getTbName() + " (";

        int lenField = fields.length;
        // With one field the loop is skipped and only that field is written; an empty field array
        // makes fields[lenField - 1] throw.
        if (lenField != 1) {
            for (int i = 0; i < lenField - 1; i++) {
                sqlCreate += fields[i][0] + " " + fields[i][1] + ", ";
            }
            sqlCreate += fields[lenField - 1][0] + " " + fields[lenField - 1][1];
        } else {
            sqlCreate += fields[0][0] + " " + fields[0][1];
        }

        // Example: fields {{"ID","INTEGER"},{"NAME","TEXT"}} with key "ID" gives "CREATE TABLE IF
        // NOT EXISTS T (ID INTEGER, NAME TEXT, PRIMARY KEY (ID))".
        if (!DataUtils.isNull(primaryKey))
            sqlCreate += ", PRIMARY KEY (" + primaryKey + "))";
        else
            sqlCreate += ")";

        return sqlCreate;
    }

    /**
     * Tạo câu SQL xóa bảng
     * @return câu SQL
     */
    public String getSqlDelete() {
        return "DROP TABLE IF EXISTS " + getTbName();
    }

    /**
     * Lấy các giá trị trong bảng dựa vào câu truy vấn SQL
     *
     * @param db        đối tượng {@link SQLiteDatabase}
     * @param sql       câu truy vấn SQL
     * @param selection danh sách các tham số truyền vào câu sql (nếu có)
     * @return danh sách các đối tượng dưới dạng {@link android.database.Cursor}
     */
    public Cursor rawQuery(SQLiteDatabase db, String sql, String[] selection) {
        // Returns null when the query throws, so callers must check for null before using the
        // cursor.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    /**
     * Lấy các giá trị trong bảng dựa vào câu truy vấn SQL
     *
     * @param db  đối tượng {@link SQLiteDatabase}
     * @param sql câu truy vấn SQL
     * @return danh sách các đối tượng dưới dạng {@link Cursor}
     */
    public Cursor rawQuery(SQLiteDatabase db, String sql) {
        return rawQuery(db, sql, null);
    }

    /**
     * Thực hiện câu lệnh xóa dữ liệu từ bảng
     *
     * @param db          đối tượng {@link SQLiteDatabase}
     * @param whereClause điều kiện xóa dạng String
     * @param whereArgs   danh sách các tham số truyền vào câu sql (nếu có)
     * @return số lượng đối tượng bị xóa
     */
    public int delete(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        // Returns 0 both when no row matches and when the delete throws.
        int deleted = 0;
        try {
            deleted = db.delete(getTbName(), whereClause, whereArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return deleted;
    }

    /**
     * Thực hiện câu lệnh xóa dữ liệu từ bảng
     *
     * @param db          đối tượng {@link SQLiteDatabase}
     * @param whereClause điều kiện xóa dạng String
     * @return số lượng đối tượng bị xóa
     */
    public int delete(SQLiteDatabase db, String whereClause) {
        return delete(db, whereClause, null);
    }

    /**
     * Đếm số bản ghi hiện có trong bảng
     *
     * @param db đối tượng kết nối sqlite
     * @return số bản ghi
     */
    protected int count(SQLiteDatabase db) {
        Cursor cursor = null;
        int count = 0;

        try {
            // The cursor stays null if the query throws, and count is then 0.
            cursor = db.rawQuery("SELECT Count(*) FROM " + getTbName(), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The cursor is closed only on this path; when getCount() is 0 it is left open.
                if (cursor.isAfterLast() == false) {
                    count = cursor.getInt(0);
                    cursor.close();
                    cursor = null;
                }
            }
        }

        return count;
    }

    /**
     * Đếm số bản ghi hiện có trong bảng.
     * <i>Sử dụng open() và close()</i>
     *
     * @param context Context ứng dụng
     * @return số bản ghi hiện có
     */
    public int count(Context context) {
        // Opens and closes its own connection, so the database passed to the protected overload is
        // never shared with the caller.
        SQLiteDatabase db = open(context);
        int count = count(db);
        close(db);

        return count;
    }

    /**
     * Lấy nội dung sẽ thay đổi trong bảng
     *
     * @return đối tượng nội dung
     */
    protected abstract ContentValues getContentValues();

    /**
     * Lấy điều kiện xác định đối tượng trong bảng.
     * Ví dụ: "TIME = ?".
     *
     * @return điều kiện dạng String
     */
    protected abstract String getWhereClause();

    /**
     * Lấy danh sách các tham số của điều kiện lấy từ {@link #getWhereClause()}
     *
     * @return mảng các Object tham số sử dụng trong điều kiện
     */
    protected abstract Object[] getWhereArgs();

    /**
     * Đọc giá trị từ bản ghi
     *
     * @param cursor con trỏ duyệt kết quả
     */
    protected abstract void readFromCursor(Cursor cursor);

    /**
     * Lưu xuống cơ sở dữ liệu
     * <i>Phải gọi phương thức này trong quá trình tạo mới đối tượng, lúc đối tượng được tạo xong</i>
     *
     * @param db đối tượng kết nối sqlite
     * @return trạng thái lưu thành công hay không
     */
    public boolean save(SQLiteDatabase db) {
        // Runs a select first and then an update or an insert; the two steps are not in a
        // transaction.
        return (isUpdate(db)) ? update(db) : insert(db);
    }

    /**
     * Lưu xuống cơ sở dữ liệu
     * <i>Phải gọi phương thức này trong quá trình tạo mới đối tượng, lúc đối tượng được tạo xong</i>
     *
     * @param context Context ứng dụng
     * @return trạng thái lưu thành công hay không
     */
    public boolean save(Context context) {
        SQLiteDatabase db = open(context);
        boolean saved = save(db);
        close(db);

        return saved;
    }

    /**
     * Lưu xuống cơ sở dữ liệu
     * <i>Phải gọi phương thức này trong quá trình tạo mới đối tượng, lúc đối tượng được tạo xong</i>
     *
     * @param context Context ứng dụng
     * @param entity  các đối tượng muốn lưu
     * @return trạng thái lưu thành công hay không
     */
    public boolean save(Context context, BaseEntity... entity) {
        SQLiteDatabase db = open(context);
        boolean allSaved = true;

        // Every entity is saved through this connection, even when an earlier one fails; the
        // result is false if any save fails and true for an empty array.
        for (BaseEntity e : entity)
            allSaved &= e.isUpdate(db) ? e.update(db) : e.insert(db);

        close(db);

        return allSaved;
    }

    /**
     * Lưu xuống cơ sở dữ liệu
     * <i>Phải gọi phương thức này trong quá trình tạo mới đối tượng, lúc đối tượng được tạo xong</i>
     *
     * @param context  Context ứng dụng
     * @param entities các đối tượng muốn lưu
     * @return trạng thái lưu thành công hay không
     */
    public boolean save(Context context, List<BaseEntity> entities) {
        SQLiteDatabase db = open(context);
        boolean allSaved = true;

        // Same rule as the varargs overload: failures do not stop the loop, and an empty list
        // returns true.
        for (BaseEntity e : entities)
            allSaved &= e.isUpdate(db) ? e.update(db) : e.insert(db);

        close(db);

        return allSaved;
    }

    /**
     * Xóa đối tượng khỏi bảng
     *
     * @param context Context ứng dụng
     * @return trạng thái xóa thành công hay không
     */
    public boolean delete(Context context) {
        SQLiteDatabase db = open(context);
        boolean deleted = delete(db);
        close(db);

        return deleted;
    }

    /**
     * Xóa các đối tượng khỏi bảng
     *
     * @param context Context ứng dụng
     * @param entity  các đối tượng muốn xóa
     * @return trạng thái xóa thành công hay không
     */
    public boolean delete(Context context, BaseEntity... entity) {
        SQLiteDatabase db = open(context);
        boolean allDeleted = true;

        // Deletes by each entity's own where clause; the result is false if any delete removes no
        // row.
        for (BaseEntity e : entity)
            allDeleted &= e.delete(db);

        close(db);

        return allDeleted;
    }

    /**
     * Xóa các đối tượng khỏi bảng
     *
     * @param context  Context ứng dụng
     * @param entities các đối tượng muốn xóa
     * @return trạng thái xóa thành công hay không
     */
    public boolean delete(Context context, List<BaseEntity> entities) {
        SQLiteDatabase db = open(context);
        boolean allDeleted = true;

        for (BaseEntity e : entities)
            allDeleted &= e.delete(db);

        close(db);

        return allDeleted;
    }

    /**
     * Xóa toàn bộ dữ liệu ở bảng
     *
     * @param context Context ứng dụng
     */
    public void clean(Context context) {
        SQLiteDatabase db = open(context);
        try {
            db.delete(getTbName(), null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        close(db);
    }

    /**
     * Thêm mới đối tượng vào bảng
     *
     * @param db đối tượng {@link SQLiteDatabase}
     * @return trạng thái thực hiện thành công hay không
     */
    protected boolean insert(SQLiteDatabase db) {
        boolean inserted = false;

        try {
            // db.insert returns -1 on failure; a row id of 0 also counts as failure because of the
            // > 0 test.
            long res = db.insert(getTbName(), null, getContentValues());

            if (res > 0)
                inserted = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            inserted = false;
        }
        return inserted;

    }

    /**
     * Cập nhật thông tin của đối tượng
     *
     * @param db đối tượng {@link SQLiteDatabase}
     * @return trạng thái thực hiện thành công hay không
     */
    protected boolean update(SQLiteDatabase db) {
        boolean updated = false;

        try {
            // Success means at least one row matched the where clause; 0 matched rows returns
            // false.
            long res = db.update(getTbName(), getContentValues(), getWhereClause(), getWhereArgsString());

            if (res > 0)
                updated = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            updated = false;
        }

        return updated;
    }

    /**
     * Chuyển các tham số điều kiện sang dạng String
     *
     * @return mảng tham số dạng String, null nếu không có tham số
     */
    protected String[] getWhereArgsString() {
        // Stays null when getWhereArgs() returns null, so the query runs with no bound arguments.
        String[] whereArgsStr = null;
        Object[] whereArgs = getWhereArgs();

        if (whereArgs != null) {
            final int size = whereArgs.length;
            whereArgsStr = new String[size];

            // Concatenation turns a null element into the string "null", not an SQL NULL.
            for (int i = 0; i < size; i++)
                whereArgsStr[i] = whereArgs[i] + "";
        }

        return whereArgsStr;
    }

    /**
     * Trước khi chạy update nên gọi phương thức này.
     *
     * @param db đối tượng {@link SQLiteDatabase}
     * @return trạng thái cơ sở dữ liệu đã có đối tượng hay chưa
     */
    protected boolean isUpdate(SQLiteDatabase db) {
        Cursor cursor = null;
        boolean isUpdate = false;

        try {
            // Any row matching the where clause counts as existing, so a clause that matches
            // several rows still gives true.
            cursor = db.rawQuery("select * from " + getTbName() + " where " + getWhereClause(), getWhereArgsString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isUpdate = true;
            }
            cursor.close();
            cursor = null;
        }

        return isUpdate;
    }

    /**
     * Xóa đối tượng hiện tại khỏi bảng theo điều kiện của nó
     *
     * @param db đối tượng {@link SQLiteDatabase}
     * @return trạng thái thực hiện thành công hay không
     */
    protected boolean delete(SQLiteDatabase db) {
        boolean deleted = false;

        try {
            // Returns true only if at least one row was removed.
            int value = db.delete(getTbName(), getWhereClause(), getWhereArgsString());

            if (value > 0)
                deleted = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            deleted = false;
        }

        return deleted;
    }
}
