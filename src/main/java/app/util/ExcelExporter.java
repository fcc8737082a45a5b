/*
 * Builds a priced quotation workbook for one plan with Apache POI, and copies finished files into
 * the device's shared Downloads location. exportPlanDetail drives the build: it creates the
 * workbook, fills the static fonts and styles through createStyles, then writes a title, column
 * headers and one row per product, using formatParams and countOccurrences to size the parameter
 * text. It then adds a block of summary, cost and contact rows, evaluates the formulas and writes
 * the file to the given path. The brand flag adds one column, which shifts every column letter
 * used in the formulas by one. copyToDownloads is independent of the export and works on any
 * existing file path, with one route below Android Q and a MediaStore route from Q onward.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.OptionItem;
import com.renrorex.ims.network.bean.PlanDetailResponse;
import com.renrorex.ims.network.bean.ProductParam;

import config.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * All members are static; the style and font fields are the only shared state, and they belong to
 * whichever workbook was last passed to createStyles.
 */
public class ExcelExporter {

	/**
	 * Cell styles created by createStyles. A POI style belongs to the workbook that made it, so
	 * exportPlanDetail calls createStyles right after creating its workbook and before any cell
	 * uses these.
	 */
	private static XSSFCellStyle titleStyle, leftStyle, centerStyle, numberStyle, boldLeftStyle, boldCenterStyle,
            boldNumberStyle, totalStyle, headerStyle, sumStyle;
    /**
     * Fonts behind the styles above, also recreated for each workbook: titleFont is 26 pt and the
     * other three are 11 pt, with whiteBoldFont used on the dark total fill.
     */
    private static XSSFFont titleFont, bodyFont, boldFont, whiteBoldFont;

    /**
     * Counts matches by calling indexOf repeatedly, restarting one character after each hit rather
     * than after the whole match, so overlapping matches count: "aaa" with "aa" gives 2.
     * exportPlanDetail calls it with "\n" to count the lines of the parameter text.
     */
    public static int countOccurrences(String text, String substring) {
        int count = 0;
        int index = text.indexOf(substring);

        while (index >= 0) {
            count++;
            index = text.indexOf(substring, index + 1);
        }

        return count;
    }

    /**
     * Builds the sheet from top to bottom and writes it to fileName, which is used as the full
     * output path; returns at once if planDetail is null. Layout in 0-based rows: 0 is the title
     * with the logo, 1 the subtitle band, 2 the column headers, and 3 onward one row per product.
     * After the products come the summary, a parameters band, an item header, labor, material,
     * subtotal, total and a contact line. I/O and image failures are only printed, so the method
     * returns normally whether or not the file was written.
     */
    public static void exportPlanDetail(Context context, String fileName, boolean hasBrand, PlanDetailResponse.PlanDetail planDetail) {
        if (planDetail == null) {
            return;
        }

        // Creates the app's export folder when absent; the workbook itself is written to fileName
        // below, not to a name built from this folder.
        File folder = new File(AppConstants.FILE_DIR);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("Sheet1");
        // Styles have to exist before any cell is styled, and they are tied to this workbook.
        createStyles(workbook);

        String[] headers;
        // With hasBrand there are 12 columns (A to L) and the brand sits in B; without it there
        // are 11 (A to K). Every column after the sequence number shifts right by one, which is
        // why each formula below has a brand letter and a no-brand letter.
        if (hasBrand) {
            headers = new String[] {
                    context.getString(R.string.seq_num),
                    context.getString(R.string.brand),
                    context.getString(R.string.category),
                    context.getString(R.string.product_model),
                    context.getString(R.string.product_image),
                    context.getString(R.string.product_intro),
                    context.getString(R.string.product_param),
                    context.getString(R.string.quantity),
                    context.getString(R.string.unit),
                    context.getString(R.string.unit_price),
                    context.getString(R.string.sub_total),
                    context.getString(R.string.remarks)
            };
        } else {
            headers = new String[] {
                    context.getString(R.string.seq_num),
                    context.getString(R.string.category),
                    context.getString(R.string.product_model),
                    context.getString(R.string.product_image),
                    context.getString(R.string.product_intro),
                    context.getString(R.string.product_param),
                    context.getString(R.string.quantity),
                    context.getString(R.string.unit),
                    context.getString(R.string.unit_price),
                    context.getString(R.string.sub_total),
                    context.getString(R.string.remarks)
            };
        }

        // Row 0 is a title band merged across all columns. Row height is in twips (1/20 point), so
        // 1500 is 75 pt.
        XSSFRow headerRow = (XSSFRow) sheet.createRow(0);
        headerRow.setHeight((short) 1500);

        CellRangeAddress region = new CellRangeAddress(0, 0, 0, headers.length - 1);
        sheet.addMergedRegion(region);

        // RegionUtil puts borders on every cell of the merged region; the border in titleStyle
        // applies only to cell 0, so without these calls only the first cell would be outlined.
        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region, sheet, workbook);

        XSSFCell cell = headerRow.createCell(0);
        cell.setCellStyle(titleStyle);
        cell.setCellValue(planDetail.getName());

        // Reads the logo from a raw resource and anchors it from column 0 to 1 and row 0 to 1,
        // with the bottom edge moved 762000 EMU up from the top of row 1. If the logo is missing
        // or unreadable, the error is printed and the sheet is built without it.
        try (InputStream is = context.getResources().openRawResource(R.raw.ims_home_logo)) {
            byte[] bytes = IOUtils.toByteArray(is);
            Drawing drawing = sheet.createDrawingPatriarch();
            XSSFClientAnchor anchor = new XSSFClientAnchor(0, 0, 0, -762000, 0, 0, 1, 1);
            anchor.setAnchorType(2); // 随单元格移动但不调整大小
            int pictureIdx = workbook.addPicture(bytes, XSSFWorkbook.PICTURE_TYPE_PNG);
            drawing.createPicture(anchor, pictureIdx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Row 1 is a full-width band holding the project detail heading in the shaded headerStyle.
        XSSFRow subtitleRow = (XSSFRow) sheet.createRow(1);
        subtitleRow.setHeight((short) 340);

        CellRangeAddress subtitleRegion = new CellRangeAddress(1, 1, 0, headers.length - 1);

        sheet.addMergedRegion(subtitleRegion);

        XSSFCell subtitleCell = subtitleRow.createCell(0);
        subtitleCell.setCellStyle(headerStyle);
        subtitleCell.setCellValue(context.getString(R.string.project_detail));

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, subtitleRegion, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, subtitleRegion, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, subtitleRegion, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, subtitleRegion, sheet, workbook);

        XSSFRow secondRow = (XSSFRow) sheet.createRow(2);
        XSSFCell tempCell;

        // Writes the column headers in row 2 and picks each style by comparing the header text
        // with the resource strings. The image column is centered, unit price and subtotal are
        // right-aligned with the 0.00 format, and the rest are left-aligned.
        for (int i = 0; i < headers.length; i++) {
            tempCell = secondRow.createCell(i);
            tempCell.setCellValue(headers[i]);

            if (headers[i].equals(context.getString(R.string.product_image))) {
                tempCell.setCellStyle(boldCenterStyle);
            } else if (headers[i].equals(context.getString(R.string.unit_price)) || headers[i].equals(context.getString(R.string.sub_total))) {
                tempCell.setCellStyle(boldNumberStyle);
            } else {
                tempCell.setCellStyle(boldLeftStyle);
            }
        }

        // Widths are in 1/256 of a character. The running index skips the brand width when
        // hasBrand is false, so 11 or 12 widths are set, matching the header count; the 15000 and
        // 10000 widths go to product intro and product parameters.
        int index = 0;
        sheet.setColumnWidth(index++, 1800);

        if (hasBrand) {
            sheet.setColumnWidth(index++, 3500);
        }

        sheet.setColumnWidth(index++, 3500);
        sheet.setColumnWidth(index++, 3500);
        sheet.setColumnWidth(index++, 5000);
        sheet.setColumnWidth(index++, 15000);
        sheet.setColumnWidth(index++, 10000);
        sheet.setColumnWidth(index++, 3500);
        sheet.setColumnWidth(index++, 3500);
        sheet.setColumnWidth(index++, 3500);
        sheet.setColumnWidth(index++, 3500);
        sheet.setColumnWidth(index++, 3500);

        XSSFRow row;
        // rowHeight is in twips, and productImgHeight is the picture height in the same units;
        // both feed the picture anchor offsets. totalPrice adds count times price only for
        // products with a positive price.
        int rowHeight = 1600, lineCount = 0, productImgHeight = 880;
        double totalPrice = 0;

        if (planDetail.getProducts() != null) {
            for (int i = 0; i < planDetail.getProducts().size(); i++) {
                // Product i goes to 0-based row i+3, which is Excel row i+4; the per-row formula
                // below relies on this offset.
                row = (XSSFRow) sheet.createRow(i + 3);

                PlanDetailResponse.ProductInfo productInfo = planDetail.getProducts().get(i);
                String productParam = formatParams(productInfo.getProduct_param(), context);

                // Row height grows with the parameter text, at 340 twips per line plus 800, and
                // never goes below 1600. Example: three parameters give two newlines, so 3*340+800
                // = 1820; one or two lines (1140 or 1480) are raised to 1600. An empty parameter
                // list formats as "/", which is one line.
                lineCount = countOccurrences(productParam, "\n") + 1;
                rowHeight = lineCount * 340 + 800;
                if (rowHeight <= 1600) {
                    rowHeight = 1600;
                }

                row.setHeight((short) rowHeight);

                // Column A holds the 1-based sequence number as text.
                cell = row.createCell(0);
                cell.setCellValue((i + 1) + "");
                cell.setCellStyle(leftStyle);

                int tempColumnCount = 1;
                // tempColumnCount tracks the next free column, so the brand cell, when present,
                // shifts all later cells by one. A blank brand is shown as "/".
                if (hasBrand) {
                    cell = row.createCell(tempColumnCount++);
                    cell.setCellValue(TextUtils.isEmpty(productInfo.getBrand_name()) ? "/" : productInfo.getBrand_name());
                    cell.setCellStyle(leftStyle);
                }

                cell = row.createCell(tempColumnCount++);
                cell.setCellValue(productInfo.getCategory_name());
                cell.setCellStyle(leftStyle);

                cell = row.createCell(tempColumnCount++);
                cell.setCellValue(productInfo.getModel());
                cell.setCellStyle(leftStyle);

                // Fetches the picture from its URL during the export and anchors it to the image
                // cell of this row only. Horizontal offsets inset it 333375 EMU from each side.
                // The top offset is (rowHeight - productImgHeight) * 9525 / 30, and the bottom
                // offset is the same amount negated. Example: rowHeight 1600 gives 720*9525/30 =
                // 228600, so the offsets are 228600 and -228600, and they grow as the row grows.
                if (!TextUtils.isEmpty(productInfo.getImg())) {
                    try (InputStream inputStream = new URL(productInfo.getImg()).openConnection().getInputStream()) {
                        byte[] bytes = IOUtils.toByteArray(inputStream);
                        Drawing drawing = sheet.createDrawingPatriarch();
                        XSSFClientAnchor anchor = new XSSFClientAnchor(333375, (rowHeight - productImgHeight) * 9525 / 30, -333375, (productImgHeight - rowHeight) * 9525 / 30,
                                tempColumnCount, i + 3, tempColumnCount + 1, i + 4);
                        anchor.setAnchorType(2); // 随单元格移动但不调整大小
                        int pictureIdx = workbook.addPicture(bytes, XSSFWorkbook.PICTURE_TYPE_PNG);
                        drawing.createPicture(anchor, pictureIdx);
                    } catch (Exception e) {
                        // Any download or decode failure leaves an empty bordered cell, so the
                        // grid stays complete.
                        e.printStackTrace();
                        cell = row.createCell(tempColumnCount);
                        cell.setCellStyle(centerStyle);
                    }
                } else {
                    // When there is no URL, an empty centered cell keeps the border in place.
                    cell = row.createCell(tempColumnCount);
                    cell.setCellStyle(centerStyle);
                }
                // Moves past the image column whether or not a picture was added.
                tempColumnCount++;

                cell = row.createCell(tempColumnCount++);
                // A blank description is shown as "/".
                cell.setCellValue(TextUtils.isEmpty(productInfo.getDesc()) ? "/" : productInfo.getDesc());
                cell.setCellStyle(leftStyle);

                cell = row.createCell(tempColumnCount++);
                cell.setCellValue(productParam);
                cell.setCellStyle(leftStyle);

                cell = row.createCell(tempColumnCount++);
                // Quantity is written as text, and the unit column always shows the pieces unit
                // string.
                cell.setCellValue(productInfo.getCount() + "");
                cell.setCellStyle(leftStyle);

                cell = row.createCell(tempColumnCount++);
                cell.setCellValue(context.getString(R.string.unit_pcs));
                cell.setCellStyle(leftStyle);

                cell = row.createCell(tempColumnCount++);
                // A negative price is shown as 0.00; any other price is shown with two decimals.
                cell.setCellValue(productInfo.getUnit_price() >= 0 ? String.format("%.2f", productInfo.getUnit_price()) : "0.00");
                cell.setCellStyle(numberStyle);

                cell = row.createCell(tempColumnCount++);
                StringBuffer stringBuffer = new StringBuffer();
                if (hasBrand) {
                    stringBuffer.append("(H").append(i + 4).append("*J").append(i + 4).append(")");
                } else {
                    stringBuffer.append("(G").append(i + 4).append("*I").append(i + 4).append(")");
                }
                cell.setCellFormula(stringBuffer.toString());
                cell.setCellValue(productInfo.getUnit_price() > 0 ? String.format("%.2f", productInfo.getCount() * productInfo.getUnit_price()) : "0.00");
                cell.setCellStyle(numberStyle);

                cell = row.createCell(tempColumnCount++);
                cell.setCellValue("");
                cell.setCellStyle(leftStyle);

                // Only positive prices add to the running total, which matches the 0.00 subtotal
                // written for the other rows.
                if (productInfo.getUnit_price() > 0) {
                    totalPrice += productInfo.getCount() * productInfo.getUnit_price();
                }
            }
        }

        // rowCount is the 0-based index of the first row after the products, 3 plus the product
        // count. Example: 5 products put the summary in row 8, which is Excel row 9.
        int rowCount = 3;
        if (planDetail.getProducts() != null) {
            rowCount += planDetail.getProducts().size();
        }

        XSSFRow row1 = (XSSFRow) sheet.createRow(rowCount);

        // The summary label spans from column A to the third-last column, which leaves the
        // subtotal and remarks columns separate.
        CellRangeAddress region1 = new CellRangeAddress(rowCount, rowCount, 0, headers.length - 3);

        sheet.addMergedRegion(region1);
        cell = row1.createCell(0);
        cell.setCellStyle(sumStyle);
        cell.setCellValue(context.getString(R.string.summary));

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region1, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region1, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region1, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region1, sheet, workbook);

        cell = row1.createCell(headers.length - 2);
        cell.setCellStyle(sumStyle);

        // Writes the Java total first. The SUM over the subtotal column is attached only when
        // there is at least one product: with rowCount 8 and a brand column it reads SUM(K4:K8),
        // covering 0-based rows 3 to 7. With no products the range would be K4:K3, so the cell
        // keeps just 0.00.
        cell.setCellValue(String.format("%.2f", totalPrice));

        StringBuffer stringBuffer = new StringBuffer();
        if (hasBrand) {
            stringBuffer.append("SUM(K4:K").append(rowCount).append(")");
        } else {
            stringBuffer.append("SUM(J4:J").append(rowCount).append(")");
        }
        if (rowCount > 3) {
            cell.setCellFormula(stringBuffer.toString());
        }

        cell = row1.createCell(headers.length - 1);
        cell.setCellStyle(headerStyle);
        cell.setCellValue("");

        // Row rowCount+1 is a full-width band that opens the cost section.
        XSSFRow row2 = (XSSFRow) sheet.createRow(rowCount + 1);
        CellRangeAddress region2 = new CellRangeAddress(rowCount + 1, rowCount + 1, 0, headers.length - 1);

        sheet.addMergedRegion(region2);
        cell = row2.createCell(0);
        cell.setCellStyle(headerStyle);
        cell.setCellValue(context.getString(R.string.project_parameters));

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region2, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region2, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region2, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region2, sheet, workbook);

        // Row rowCount+2 heads the cost table: sequence number, an item column merged from B to
        // the third-last column, then subtotal and remarks. These line up with the product table's
        // last two columns, so cost amounts sit in the same K or J column.
        XSSFRow row3 = (XSSFRow) sheet.createRow(rowCount + 2);
        cell = row3.createCell(0);
        cell.setCellStyle(boldLeftStyle);
        cell.setCellValue(context.getString(R.string.seq_num));

        CellRangeAddress region3 = new CellRangeAddress(rowCount + 2, rowCount + 2, 1, headers.length - 3);

        sheet.addMergedRegion(region3);

        cell = row3.createCell(1);
        cell.setCellStyle(boldCenterStyle);
        cell.setCellValue(context.getString(R.string.item));

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region3, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region3, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region3, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region3, sheet, workbook);

        cell = row3.createCell(headers.length - 2);
        cell.setCellStyle(boldNumberStyle);
        cell.setCellValue(context.getString(R.string.sub_total));

        cell = row3.createCell(headers.length - 1);
        cell.setCellStyle(boldLeftStyle);
        cell.setCellValue(context.getString(R.string.remarks));

        // Labor cost row, item 1; the amount comes from planDetail, formatted to two decimals.
        XSSFRow row4 = (XSSFRow) sheet.createRow(rowCount + 3);
        cell = row4.createCell(0);

        cell.setCellStyle(leftStyle);
        cell.setCellValue("1");
        CellRangeAddress region4 = new CellRangeAddress(rowCount + 3, rowCount + 3, 1, headers.length - 3);

        sheet.addMergedRegion(region4);

        cell = row4.createCell(1);
        cell.setCellStyle(centerStyle);
        cell.setCellValue(context.getString(R.string.labor_cost));

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region4, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region4, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region4, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region4, sheet, workbook);

        cell = row4.createCell(headers.length - 2);
        cell.setCellStyle(numberStyle);

        cell.setCellValue(String.format("%.2f", planDetail.getLabor_price()));

        cell = row4.createCell(headers.length - 1);
        cell.setCellStyle(leftStyle);
        cell.setCellValue("");

        // Material cost row, item 2, in the same layout as the labor row.
        XSSFRow row5 = (XSSFRow) sheet.createRow(rowCount + 4);
        cell = row5.createCell(0);
        cell.setCellStyle(leftStyle);
        cell.setCellValue("2");

        CellRangeAddress region5 = new CellRangeAddress(rowCount + 4, rowCount + 4, 1, headers.length - 3);

        sheet.addMergedRegion(region5);

        cell = row5.createCell(1);
        cell.setCellStyle(centerStyle);
        cell.setCellValue(context.getString(R.string.material_cost));

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region5, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region5, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region5, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region5, sheet, workbook);

        cell = row5.createCell(headers.length - 2);
        cell.setCellStyle(numberStyle);

        cell.setCellValue(String.format("%.2f", planDetail.getMaterial_price()));

        cell = row5.createCell(headers.length - 1);
        cell.setCellStyle(leftStyle);
        cell.setCellValue("");

        // Subtotal of the two cost rows. The Excel references are 1-based, so K(rowCount+5) is the
        // material row (0-based rowCount+4) and K(rowCount+4) is the labor row. Example: rowCount
        // 8 gives (K13+K12). The Java sum of the two prices is written as the starting value.
        XSSFRow row6 = (XSSFRow) sheet.createRow(rowCount + 5);
        CellRangeAddress region6 = new CellRangeAddress(rowCount + 5, rowCount + 5, 0, headers.length - 3);

        sheet.addMergedRegion(region6);

        cell = row6.createCell(0);
        cell.setCellStyle(sumStyle);
        cell.setCellValue(context.getString(R.string.subtotal));

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region6, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region6, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region6, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region6, sheet, workbook);

        cell = row6.createCell(headers.length - 2);
        cell.setCellStyle(sumStyle);

        cell.setCellValue(String.format("%.2f", planDetail.getLabor_price() + planDetail.getMaterial_price()));
        StringBuffer stringBuffer2 = new StringBuffer();
        if (hasBrand) {
            stringBuffer2.append("(K").append(rowCount + 5).append("+K").append(rowCount + 4).append(")");
        } else {
            stringBuffer2.append("(J").append(rowCount + 5).append("+J").append(rowCount + 4).append(")");
        }
        cell.setCellFormula(stringBuffer2.toString());
        cell = row6.createCell(headers.length - 1);
        cell.setCellStyle(headerStyle);
        cell.setCellValue("");

        // Grand total row. Its formula adds this section's subtotal (Excel row rowCount+6) and the
        // product summary (Excel row rowCount+1); with rowCount 8 it reads (K14+K9). The starting
        // value comes from planDetail's total price, and the formula result replaces it when
        // evaluated.
        XSSFRow row7 = (XSSFRow) sheet.createRow(rowCount + 6);
        CellRangeAddress region7 = new CellRangeAddress(rowCount + 6, rowCount + 6, 0, headers.length - 3);

        sheet.addMergedRegion(region7);

        cell = row7.createCell(0);
        cell.setCellStyle(totalStyle);
        cell.setCellValue(context.getString(R.string.total_price));

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region7, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region7, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region7, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region7, sheet, workbook);

        cell = row7.createCell(headers.length - 2);
        cell.setCellStyle(totalStyle);

        cell.setCellValue(String.format("%.2f", planDetail.getTotal_price()));

        StringBuffer stringBuffer3 = new StringBuffer();
        if (hasBrand) {
            stringBuffer3.append("(K").append(rowCount + 6).append("+K").append(rowCount + 1).append(")");
        } else {
            stringBuffer3.append("(J").append(rowCount + 6).append("+J").append(rowCount + 1).append(")");
        }
        cell.setCellFormula(stringBuffer3.toString());
        cell = row7.createCell(headers.length - 1);
        cell.setCellStyle(totalStyle);
        cell.setCellValue("");

        // Closing full-width line: the operator label, a full-width colon, then company, contact
        // person and contact info separated by spaces.
        XSSFRow row8 = (XSSFRow) sheet.createRow(rowCount + 7);
        CellRangeAddress region8 = new CellRangeAddress(rowCount + 7, rowCount + 7, 0, headers.length - 1);

        sheet.addMergedRegion(region8);

        cell = row8.createCell(0);
        cell.setCellStyle(centerStyle);
        cell.setCellValue(context.getString(R.string.operate) + "：" + planDetail.getCompany() + " " + planDetail.getContact_person() + " " + planDetail.getContact_info());

        RegionUtil.setBorderBottom(CellStyle.BORDER_THIN, region8, sheet, workbook);
        RegionUtil.setBorderLeft(CellStyle.BORDER_THIN, region8, sheet, workbook);
        RegionUtil.setBorderRight(CellStyle.BORDER_THIN, region8, sheet, workbook);
        RegionUtil.setBorderTop(CellStyle.BORDER_THIN, region8, sheet, workbook);

        // Evaluates the formulas now, so the saved cells carry computed results, and sets both
        // recalculation flags so the spreadsheet program recomputes when the file is opened. This
        // runs only after every formula cell exists, because the total refers to the summary and
        // subtotal rows.
        sheet.setForceFormulaRecalculation(true);
        workbook.setForceFormulaRecalculation(true);
        FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
        evaluator.evaluateAll();

        // Creates the file if it is absent. A failure is logged, and the write below is still
        // attempted.
        File excelFile = new File(fileName);
        if (!excelFile.exists()) {
            try {
                excelFile.createNewFile();
            } catch (IOException e) {
                Log.e("ExcelExporter", "Create Fail IOException" + e);
                e.printStackTrace();
            }
        }

        // This Java 9 resource form closes both the stream and the workbook when the block ends,
        // including after an exception.
        try (workbook; FileOutputStream out = new FileOutputStream(fileName)) {
            workbook.write(out);
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comment:格式化参数值
     */
    private static String formatParams(List<ProductParam> params, Context ctx) {
        // Formats each parameter as "name：value" and joins the entries with newlines; a null or
        // empty list gives "/". "true" and "false" become the enable and disable strings,
        // panelColor values are mapped to option labels, and any other value is copied as it is.
        // Every entry writes at least its name and the full-width colon, so the emptiness check
        // puts a newline before every entry except the first.
        StringBuilder s = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (ProductParam param : params) {
                if (!s.toString().equals("")) {
                    s.append("\n");
                }
                s.append(param.getName()).append("：");
                if (param.getValue().equals("true")) {
                    s.append(ctx.getString(R.string.enable));
                } else if (param.getValue().equals("false")) {
                    s.append(ctx.getString(R.string.disable));
                } else if (param.getType().equals("panelColor")) {//配色方案可多选，需按选项转换为名称
                    // The option field holds a JSON array of strings, and Gson parses each one
                    // into an OptionItem. On a JSON error the stack trace is printed and the
                    // options parsed before the error are kept.
                    List<OptionItem> optionList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(param.getOption());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String jsonObject = jsonArray.getString(i);
                            Gson gson = new Gson();
                            OptionItem optionItem = gson.fromJson(jsonObject, OptionItem.class);
                            optionList.add(optionItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Splits the selected values on ";", matches each one against the option
                    // values, and joins the matched labels with "、" in the order of the selected
                    // values. A value with no matching option adds nothing: "a;c" with options a
                    // and b gives only a's label.
                    String[] checkValues = param.getValue().split(";");
                    String checkNames = "";
                    for (String v : checkValues) {
                        for (OptionItem option : optionList) {
                            if (v.equals(option.getValue())) {
                                if (!checkNames.equals(""))
                                    checkNames = checkNames + "、";
                                checkNames = checkNames + option.getLabel();
                            }
                        }
                    }
                    s.append(checkNames);
                } else {
                    s.append(param.getValue());
                }
            }
        } else {
            s.append("/");
        }
        return s.toString();
    }

    /**
     * Comment:创建样式
     */
    private static void createStyles(XSSFWorkbook workbook) {
        // Creates four fonts and ten styles on the given workbook and stores them in the static
        // fields. Every style has thin borders on all sides, vertical centering and text wrapping;
        // the styles differ in font, horizontal alignment, fill and number format.
        titleFont = workbook.createFont();
        titleFont.setFontName("微软雅黑");
        titleFont.setBold(false);
        titleFont.setFontHeightInPoints((short) 26);
        titleFont.setColor(Font.COLOR_NORMAL);

        bodyFont = workbook.createFont();
        bodyFont.setFontName("微软雅黑");
        bodyFont.setBold(false);
        bodyFont.setFontHeightInPoints((short) 11);
        bodyFont.setColor(Font.COLOR_NORMAL);

        boldFont = workbook.createFont();
        boldFont.setFontName("微软雅黑");
        boldFont.setBold(true);
        boldFont.setFontHeightInPoints((short) 11);
        boldFont.setColor(Font.COLOR_NORMAL);

        whiteBoldFont = workbook.createFont();
        whiteBoldFont.setFontName("微软雅黑");
        whiteBoldFont.setBold(true);
        whiteBoldFont.setFontHeightInPoints((short) 11);
        whiteBoldFont.setColor(IndexedColors.WHITE.getIndex());

        titleStyle = workbook.createCellStyle();
        titleStyle.setFont(titleFont);
        titleStyle.setAlignment(HorizontalAlignment.CENTER); // 水平布局：居中
        titleStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        titleStyle.setBorderBottom(CellStyle.BORDER_THIN);
        titleStyle.setBorderLeft(CellStyle.BORDER_THIN);
        titleStyle.setBorderRight(CellStyle.BORDER_THIN);
        titleStyle.setBorderTop(CellStyle.BORDER_THIN);
        titleStyle.setWrapText(true);

        leftStyle = workbook.createCellStyle();
        leftStyle.setFont(bodyFont);
        leftStyle.setAlignment(HorizontalAlignment.LEFT); // 水平布局：居左
        leftStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        leftStyle.setBorderBottom(CellStyle.BORDER_THIN);
        leftStyle.setBorderLeft(CellStyle.BORDER_THIN);
        leftStyle.setBorderRight(CellStyle.BORDER_THIN);
        leftStyle.setBorderTop(CellStyle.BORDER_THIN);
        leftStyle.setWrapText(true);

        centerStyle = workbook.createCellStyle();
        centerStyle.setFont(bodyFont);
        centerStyle.setAlignment(HorizontalAlignment.CENTER); // 水平布局：居中
        centerStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        centerStyle.setBorderBottom(CellStyle.BORDER_THIN);
        centerStyle.setBorderLeft(CellStyle.BORDER_THIN);
        centerStyle.setBorderRight(CellStyle.BORDER_THIN);
        centerStyle.setBorderTop(CellStyle.BORDER_THIN);
        centerStyle.setWrapText(true);

        numberStyle = workbook.createCellStyle();
        numberStyle.setFont(bodyFont);
        numberStyle.setAlignment(HorizontalAlignment.RIGHT); // 水平布局：居右
        numberStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        numberStyle.setBorderBottom(CellStyle.BORDER_THIN);
        numberStyle.setBorderLeft(CellStyle.BORDER_THIN);
        numberStyle.setBorderRight(CellStyle.BORDER_THIN);
        numberStyle.setBorderTop(CellStyle.BORDER_THIN);
        numberStyle.setWrapText(true);

        // The 0.00 format applies to cells that hold a number; cells written with text show the
        // text as written.
        numberStyle.setDataFormat(workbook.createDataFormat().getFormat("0.00"));

        boldLeftStyle = workbook.createCellStyle();
        boldLeftStyle.setFont(boldFont);
        boldLeftStyle.setAlignment(HorizontalAlignment.LEFT); // 水平布局：居左
        boldLeftStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        boldLeftStyle.setBorderBottom(CellStyle.BORDER_THIN);
        boldLeftStyle.setBorderLeft(CellStyle.BORDER_THIN);
        boldLeftStyle.setBorderRight(CellStyle.BORDER_THIN);
        boldLeftStyle.setBorderTop(CellStyle.BORDER_THIN);
        boldLeftStyle.setWrapText(true);

        boldCenterStyle = workbook.createCellStyle();
        boldCenterStyle.setFont(boldFont);
        boldCenterStyle.setAlignment(HorizontalAlignment.CENTER); // 水平布局：居中
        boldCenterStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        boldCenterStyle.setBorderBottom(CellStyle.BORDER_THIN);
        boldCenterStyle.setBorderLeft(CellStyle.BORDER_THIN);
        boldCenterStyle.setBorderRight(CellStyle.BORDER_THIN);
        boldCenterStyle.setBorderTop(CellStyle.BORDER_THIN);
        boldCenterStyle.setWrapText(true);

        boldNumberStyle = workbook.createCellStyle();
        boldNumberStyle.setFont(boldFont);
        boldNumberStyle.setAlignment(HorizontalAlignment.RIGHT); // 水平布局：居右
        boldNumberStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        boldNumberStyle.setBorderBottom(CellStyle.BORDER_THIN);
        boldNumberStyle.setBorderLeft(CellStyle.BORDER_THIN);
        boldNumberStyle.setBorderRight(CellStyle.BORDER_THIN);
        boldNumberStyle.setBorderTop(CellStyle.BORDER_THIN);
        boldNumberStyle.setWrapText(true);
        boldNumberStyle.setDataFormat(workbook.createDataFormat().getFormat("0.00"));

        // headerStyle and sumStyle share one fill color built from these RGB bytes. Values above
        // 127 wrap to negative numbers when cast to byte, but the bit pattern is kept, so 217 is
        // still stored as 217.
        headerStyle = workbook.createCellStyle();
        XSSFColor color = new XSSFColor();
        byte[] rgb = new byte[3];
        rgb[0] = (byte) 217; //red
        rgb[1] = (byte) 225; //green
        rgb[2] = (byte) 244; //blue
        color.setRGB(rgb);
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headerStyle.setFillForegroundColor(color);
        headerStyle.setFont(boldFont);
        headerStyle.setAlignment(HorizontalAlignment.LEFT); // 水平布局：居左
        headerStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        headerStyle.setBorderBottom(CellStyle.BORDER_THIN);
        headerStyle.setBorderLeft(CellStyle.BORDER_THIN);
        headerStyle.setBorderRight(CellStyle.BORDER_THIN);
        headerStyle.setBorderTop(CellStyle.BORDER_THIN);
        headerStyle.setWrapText(true);

        // sumStyle has the same fill as headerStyle but right alignment and the 0.00 format, and
        // is used for the summary and subtotal amounts.
        sumStyle = workbook.createCellStyle();
        sumStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        sumStyle.setFont(boldFont);
        sumStyle.setAlignment(HorizontalAlignment.RIGHT); // 水平布局：居右
        sumStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        sumStyle.setBorderBottom(CellStyle.BORDER_THIN);
        sumStyle.setFillForegroundColor(color);
        sumStyle.setBorderLeft(CellStyle.BORDER_THIN);
        sumStyle.setBorderRight(CellStyle.BORDER_THIN);
        sumStyle.setBorderTop(CellStyle.BORDER_THIN);
        sumStyle.setWrapText(true);
        sumStyle.setDataFormat(workbook.createDataFormat().getFormat("0.00"));


        // totalStyle pairs a darker fill with whiteBoldFont for the grand total row.
        XSSFColor color1 = new XSSFColor();
        byte[] rgb1 = new byte[3];
        rgb1[0] = (byte) 72; //red
        rgb1[1] = (byte) 116; //green
        rgb1[2] = (byte) 203; //blue
        color1.setRGB(rgb1);
        totalStyle = workbook.createCellStyle();
        totalStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        totalStyle.setFillForegroundColor(color1);
        totalStyle.setFont(whiteBoldFont);
        totalStyle.setAlignment(HorizontalAlignment.RIGHT); // 水平布局：居右
        totalStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 垂直布局：居中
        totalStyle.setBorderBottom(CellStyle.BORDER_THIN);
        totalStyle.setBorderLeft(CellStyle.BORDER_THIN);
        totalStyle.setBorderRight(CellStyle.BORDER_THIN);
        totalStyle.setBorderTop(CellStyle.BORDER_THIN);
        totalStyle.setWrapText(true);
        totalStyle.setDataFormat(workbook.createDataFormat().getFormat("0.00"));
    }

    /**
     * Comment:复制到download目录下
     */
    public static void copyToDownloads(String originalFilePath, String fileName, Context context) {
        // Copies an existing file into the shared Downloads location and returns at once if the
        // source file is missing. Below Android Q it writes a real file named fileName plus
        // ".xlsx" in the public Downloads directory. From Q onward it inserts a MediaStore
        // Downloads entry with the spreadsheet MIME type, using fileName unchanged as the display
        // name. Every failure path either returns or prints, so callers get no result.
        File originalFile = new File(originalFilePath);
        if (!originalFile.exists()) {
            return;
        }
        FileOutputStream fos = null;
        // The pre-Q route checks storage permission through TimeFormatter; if that check fails,
        // nothing is copied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            boolean granted = TimeFormatter.checkStoragePermission(context);
            if (!granted) {
                return;
            }
            File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName + ".xlsx");
            // If createFile returns false, the copy ends before any bytes are written.
            boolean fileCreated = FileUtils.instance.createFile(newFile, true);
            if (!fileCreated) {
                return;
            }
            try (FileInputStream inputStream = new FileInputStream(originalFile)) {
                fos = new FileOutputStream(newFile);
                // Copies in 1 KB chunks until read returns -1, then passes the new file's absolute
                // path to TimeFormatter.scanFile.
                byte[] buffer = new byte[1024];
                int temp;
                while (-1 != (temp = inputStream.read(buffer))) {
                    fos.write(buffer, 0, temp);
                }
                inputStream.close();
                fos.flush();
                fos.close();
                TimeFormatter.scanFile(newFile.getAbsolutePath(), context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes fos again here for the case where the copy threw before its own close;
                // closing a FileOutputStream that is already closed has no effect.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // 关闭失败时忽略
                    }
                }
            }
        } else {
            // From Q onward, the external Downloads collection is used when external storage
            // reports mounted, and the internal one otherwise.
            String volumeName = Environment.getExternalStorageState();
            Uri external;
            if (volumeName.equals(Environment.MEDIA_MOUNTED)) {
                external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            } else {
                external = MediaStore.Downloads.INTERNAL_CONTENT_URI;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            ContentResolver resolver = context.getContentResolver();
            // insert returns null when the provider does not create the entry; in that case
            // nothing is copied.
            Uri insertUri = resolver.insert(external, contentValues);
            if (insertUri == null) {
                return;
            }
            // Opens an output stream on the new entry and copies the source in 1 KB chunks; a null
            // stream skips the copy. The path that ScreenshotUtil resolves from the entry's Uri is
            // then passed to scanFile.
            try (OutputStream os = resolver.openOutputStream(insertUri);
                 FileInputStream inputStream = new FileInputStream(originalFile)) {
                if (os != null) {
                    byte[] buffer = new byte[1024];
                    int temp;
                    while (-1 != (temp = inputStream.read(buffer))) {
                        os.write(buffer, 0, temp);
                    }
                    inputStream.close();
                    os.flush();
                    os.close();
                    TimeFormatter.scanFile(ScreenshotUtil.getFilePathFromUri(context, insertUri), context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
