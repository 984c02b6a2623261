/*
 * Packs the printer log files changed within a date range into a zip in the app's private files
 * directory. logDate is the public entry and passes straight to getArquivosLog. That method lists
 * the LOG_PRINTER folder on external storage and writes each file whose last-modified day lies in
 * the range as an entry of log.zip. It returns that zip, or null when nothing matched or a step
 * failed.
 */
package br.com.talrezo.printer.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PrinterLog {

    private Context context;

    public PrinterLog(Context context){
        this.context = context;
    }

    /**
     * de and ate must be dd/MM/yyyy strings; a ParseException on either returns null. Both ends of
     * the range are inclusive by calendar day.
     */
    private File getArquivosLog(String de, String ate) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

            Date dataDe = simpleDateFormat.parse(de);
            Date dataAte = simpleDateFormat.parse(ate);

            // Reformatting the parsed bounds gives canonical day strings, which are compared with
            // each file's day string below.
            String dataAtual = simpleDateFormat.format(dataAte);
            String dataInicial = simpleDateFormat.format(dataDe);

            String path = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "LOG_PRINTER" + File.separator;
            File file = new File(path);
            File[] files = file.listFiles();
            // Log directory missing or unreadable
            if (files == null)
                return null;
            boolean temLog = false;
            // Mode 0 is private mode, which truncates any earlier log.zip. The zip is therefore
            // rewritten even when no file matches and null is returned.
            FileOutputStream fileOutputStream = this.context.openFileOutput("log.zip", 0);
            // The streams are closed on every path, an IO error included.
            try (ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream)) {
                for (int i = 0; i < files.length; i++) {
                    // Formatting and reparsing the timestamp drops the time of day, so date is
                    // midnight of the file's day, like the bounds. before and after alone would
                    // exclude a file dated exactly de or ate; the equals checks make both ends
                    // inclusive.
                    String dataFile = simpleDateFormat.format(new Date(files[i].lastModified()));
                    Date date = simpleDateFormat.parse(dataFile);
                    if ((dataDe.before(date) || dataFile.equals(dataInicial)) && (dataAte.after(date) || dataFile.equals(dataAtual))) {
                        temLog = true;
                        byte[] buffer = new byte[1024];
                        try (FileInputStream fileInputStream = new FileInputStream(files[i])) {
                            zipOutputStream.putNextEntry(new ZipEntry(files[i].getName()));
                            int length = 0;
                            while (true) {
                                int read = fileInputStream.read(buffer);
                                length = read;
                                // read returns -1 at end of file, which ends the copy of this
                                // entry.
                                if (read <= 0) {
                                    break;
                                }
                                zipOutputStream.write(buffer, 0, length);
                            }
                            zipOutputStream.closeEntry();
                        }
                    }
                }
            }
            // This is the path where openFileOutput wrote log.zip.
            if (temLog)
                return new File(this.context.getFilesDir().getPath(), "log.zip");
            else
                return null;
        } catch (ParseException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public File logDate(String de, String ate) {
        return this.getArquivosLog(de,ate);
    }
}
