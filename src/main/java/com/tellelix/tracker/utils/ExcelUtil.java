package com.tellelix.tracker.utils;

import android.content.Context;

import com.tellelix.tracker.TelleLix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 把调试数据导出到本地表格: CSV 文件 (Excel 可直接打开), 位于应用外部文件目录的 tellelix/ 下,
 * 每次导出追加到同名文件末尾, 新文件先写表头
 */
public class ExcelUtil {

    public static void exportExcel(String fileName, String[] header, List<? extends List<String>> rows) {
        Context context = TelleLix.getInstance().getContext();
        if (context == null) {
            return;
        }
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "tellelix");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, fileName + ".csv");
        boolean isNew = !file.exists();
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            if (isNew) {
                // BOM 让 Excel 按 UTF-8 打开中文表头
                writer.write('\ufeff');
                writeRow(writer, java.util.Arrays.asList(header));
            }
            for (List<String> row : rows) {
                writeRow(writer, row);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(writer);
        }
    }

    private static void writeRow(Writer writer, List<String> row) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            String cell = row.get(i) == null ? "" : row.get(i);
            if (cell.contains(",") || cell.contains("\"") || cell.contains("\n")) {
                cell = "\"" + cell.replace("\"", "\"\"") + "\"";
            }
            sb.append(cell);
        }
        sb.append("\r\n");
        writer.write(sb.toString());
    }
}
