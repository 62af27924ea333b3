package app.workbook;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.a.x;
import org.apache.poi.poifs.filesystem.u;

/**
 * 工作簿更新类
 */
public class WorkbookUpdater {
    // Reads the workbook with the given password and writes it back to the same file.
    public static void update(File inputFile, String pwd) throws IOException {
        FileInputStream fis = new FileInputStream(inputFile.getPath());
        BufferedInputStream bbuf = new BufferedInputStream(fis);
        u etp = new u(bbuf);
        org.apache.poi.hssf.record.o4.b_2.b(pwd);
        x bodyWorkbook = new x(etp, true);
        // Opening this stream empties the file that the input stream above still reads from, so it
        // has to stay after the workbook object is built.
        FileOutputStream fs = new FileOutputStream(inputFile.getPath());
        bodyWorkbook.z0(org.apache.poi.hssf.record.o4.b_2.a(), "");
        bodyWorkbook.d(fs);
        bbuf.close();
        fs.close();
    }
}
