/*
 * Opens an .xls workbook, using the given password to read it if it is encrypted, marks it
 * write-protected with that password, and saves it over the same file.
 */
package app.workbook;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 工作簿更新类
 */
public class WorkbookUpdater {
    // Reads the workbook with the given password and writes it back to the same file.
    public static void update(File inputFile, String pwd) throws IOException {
        FileInputStream fis = new FileInputStream(inputFile.getPath());
        BufferedInputStream bbuf = new BufferedInputStream(fis);
        POIFSFileSystem etp = new POIFSFileSystem(bbuf);
        // Must be set before the workbook is constructed, since the HSSFWorkbook constructor takes
        // the password from Biff8EncryptionKey while parsing.
        org.apache.poi.hssf.record.crypto.Biff8EncryptionKey.setCurrentUserPassword(pwd);
        HSSFWorkbook bodyWorkbook = new HSSFWorkbook(etp, true);
        // Opening this stream truncates the file, which works only because the whole workbook was
        // already read into memory above.
        FileOutputStream fs = new FileOutputStream(inputFile.getPath());
        try {
            // The user name is empty, and the password read back from Biff8EncryptionKey equals
            // pwd.
            bodyWorkbook.writeProtectWorkbook(org.apache.poi.hssf.record.crypto.Biff8EncryptionKey.getCurrentUserPassword(), "");
            bodyWorkbook.write(fs);
            bbuf.close();
        } finally {
            fs.close();
        }
    }
}
