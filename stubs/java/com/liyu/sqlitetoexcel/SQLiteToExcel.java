/*
 * Replacement written for this project: li-yu's SQLiteToExcel is served by no registry, so this is
 * a small working one with only the members the app calls. It runs one SQL query on an SQLite
 * database file and writes the result (a header row of column names, then one row per result row)
 * to an .xls sheet through Apache POI, in the app's external files directory, on a worker thread;
 * the listener hears on the main thread.
 */
package com.liyu.sqlitetoexcel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SQLiteToExcel {
    private final String dataBasePath;
    private final String sql;
    private final File outputFile;

    private SQLiteToExcel(String dataBasePath, String sql, File outputFile) {
        this.dataBasePath = dataBasePath;
        this.sql = sql;
        this.outputFile = outputFile;
    }

    private void export() throws IOException {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dataBasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = database.rawQuery(sql, null);
             HSSFWorkbook workbook = new HSSFWorkbook();
             OutputStream out = new FileOutputStream(outputFile)) {
            Sheet sheet = workbook.createSheet("Sheet1");
            String[] columns = cursor.getColumnNames();
            Row header = sheet.createRow(0);
            for (int i = 0; i < columns.length; i++) {
                header.createCell(i).setCellValue(columns[i]);
            }
            while (cursor.moveToNext()) {
                Row row = sheet.createRow(cursor.getPosition() + 1);
                for (int i = 0; i < columns.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.createCell(i).setCellValue(cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.createCell(i).setCellValue(cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.createCell(i).setCellValue(cursor.getString(i));
                            break;
                        default:
                            // NULL stays an empty cell; blobs have no cell form.
                            break;
                    }
                }
            }
            workbook.write(out);
        } finally {
            database.close();
        }
    }

    public static class Builder {
        private final Context context;
        private String dataBasePath;
        private String fileName;
        private String sql;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** The path of the database file to read. */
        public Builder setDataBase(String dataBasePath) {
            this.dataBasePath = dataBasePath;
            return this;
        }

        /** The .xls file's name; without one it is the database's file name plus ".xls". */
        public Builder setOutputFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setSQL(String sql) {
            this.sql = sql;
            return this;
        }

        /** Exports on a worker thread; onCompleted gets the written file's path. */
        public void start(final ExportListener listener) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            String name = fileName != null ? fileName : new File(dataBasePath).getName() + ".xls";
            final SQLiteToExcel exporter = new SQLiteToExcel(dataBasePath, sql, new File(dir, name));
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            listener.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        exporter.export();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCompleted(exporter.outputFile.getPath());
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }, "SQLiteToExcel").start();
        }
    }

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }
}
