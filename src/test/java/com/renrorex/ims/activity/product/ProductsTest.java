/*
 * Robolectric tests that drive the product tab and the product, compare, own-product and plan
 * screens through their views, then check what they show, the intents they start and the files
 * they write. Each test builds its activities directly, and a started screen is checked by reading
 * the intent taken from the application shadow and building that activity from it. Text lookups
 * only match shown views, and waits go through Host.runUntil, so assertions pass only once a
 * screen has loaded. Tests that open the home page keep its controller so the teardown can destroy
 * it before the host is stopped.
 */
package com.renrorex.ims.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.db.AppPreferences;
import app.util.ProductDataManager;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.product.contrast.ProductContrastActivity;
import com.renrorex.ims.activity.product.pdtsearch.ProductSearchActivity;
import com.renrorex.ims.activity.product.privacy.PrivacyCreateActivity;
import com.renrorex.ims.activity.product.programme.CreateProgrammeActivity;
import com.renrorex.ims.activity.product.programme.ProgrammeListActivity;
import com.renrorex.ims.activity.product.programme.choice.ProductChoiceActivity;
import com.renrorex.ims.activity.product.programme.detail.EditDevsActivity;
import com.renrorex.ims.activity.product.programme.detail.ProgrammeDetailActivity;
import com.renrorex.ims.network.bean.ProductInfo;
import com.renrorex.ims.widget.CommonLabelSelectionView;
import config.AppConstants;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import launcher.Host;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product tab and the product and plan screens it opens, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProductsTest {
    /**
     * Started fresh before each test and stopped after it.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        AppPreferences.setAccessToken("standin-token-1");
        AppPreferences.setLogin(true);
        host = Host.start();
        // The data manager is a singleton that outlives a single test, so it is cleared here to
        // keep one test's inventory out of the next.
        ProductDataManager.Companion.getInstance().clear();
    }

    @After
    public void stop() {
        // Only tests that call productTab() set the controller; a new test instance starts with it
        // null, so the other tests skip this teardown.
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        host.stop();
    }

    /** The first shown view under root whose text is the given one. */
    private static View find(View root, String text) {
        // Depth-first and in pre-order, so the first match in child order wins; contentEquals
        // compares the text as a CharSequence, and isShown() skips matches inside hidden ancestors
        // such as pages that are not on screen.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        // For a leaf view the instanceof test makes the loop run zero times, and the search
        // returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** Taps the view with this text (or the clickable view holding it), once it is shown. */
    private static void tap(View root, String text) throws Exception {
        // The text is the assertion message, so a failed wait names the missing label.
        assertTrue(text, Host.runUntil(() -> shows(root, text)));
        View v = find(root, text);
        // A label inside a row is usually not clickable itself, so the walk climbs until it
        // reaches the ancestor that handles the click.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static Intent next() {
        // Consumes the next queued start intent, or returns null when none has been started yet;
        // the polling waits below rely on that null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Held in a field so stop() can pause, stop and destroy the home page.
     */
    private ActivityController<HomePageActivity> homeController;
    private HomePageActivity home;

    private View productTab() throws Exception {
        homeController = Robolectric.buildActivity(HomePageActivity.class).setup();
        home = homeController.get();
        home.findViewById(R.id.btn_product).performClick();
        // The root of any view in the window is the whole decor view, so later searches cover
        // every fragment of the home page.
        View tab = home.findViewById(R.id.tv_inventory).getRootView();
        // A model from the first type's list appearing marks the tab as loaded.
        assertTrue(Host.runUntil(() -> shows(tab, "RX3000")));
        return tab;
    }

    private static ProductInfo product(String json) {
        return new Gson().fromJson(json, ProductInfo.class);
    }

    /** 109: the tab lists the cloud's types and products, counts the inventory, pulls to the next type and lists the user's own products. */
    @Test
    public void productTabShowsTypesProductsInventoryAndOwnProducts() throws Exception {
        View tab = productTab();
        tap(tab, "Access points");
        assertTrue(Host.runUntil(() -> shows(tab, "AP600") && !shows(tab, "RX3000")));
        ((View) find(tab, "AP600").getParent().getParent().getParent()).findViewById(R.id.btn_add).performClick();
        // One unit priced 399 gives a count of 1 and a total of ¥399.00.
        assertTrue(shows(tab, "Inventory: 1, total ¥399.00"));
        tap(tab, "Create programme");
        assertEquals(CreateProgrammeActivity.class.getName(), next().getComponent().getClassName());
        // a pull up past the end of the list moves to the next type
        int[] at = new int[2];
        home.findViewById(R.id.rv_product).getLocationOnScreen(at);
        // The press starts 400 px below the list's top and lifts 50 px below it, a 350 px upward
        // pull; no move events are sent between the two.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 400, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 50, 0));
        assertTrue(Host.runUntil(() -> shows(tab, "SW08P")));
        tap(tab, "My products");
        assertTrue(Host.runUntil(() -> shows(tab, "NC-D400")));
    }

    /** 109: a picked workbook's rows become the user's products; a file of another kind is refused. */
    @Test
    public void importAddsTheWorkbooksProductsAndRefusesOtherFiles() throws Exception {
        View tab = productTab();
        tap(tab, "My products");
        tap(tab, "Import");
        assertTrue(Host.allow(home));
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The import asks for a file through a GET_CONTENT picker, whose result is fed back by
        // hand on the next line.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File text = File.createTempFile("products", ".txt");
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        // A file with a .txt name is given as the pick, and the latest toast must be the
        // excel-only message.
        assertEquals(home.getString(R.string.i18_excel_only), ShadowToast.getTextOfLatestToast());

        File book = File.createTempFile("products", ".xlsx");
        try (XSSFWorkbook w = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(book)) {
            Sheet s = w.createSheet();
            // Row 0 holds a header, and the product is read from row 1.
            s.createRow(0).createCell(0).setCellValue("Category");
            Row row = s.createRow(1);
            // The price cell is written as the text "260"; the list must still show it as ¥260.00.
            String[] cells = {"Cameras", "NC-B200", "Bullet camera", "260", "Outdoor, 2 MP"};
            for (int i = 0; i < cells.length; i++) {
                row.createCell(i).setCellValue(cells[i]);
            }
            w.write(out);
        }
        home.findViewById(R.id.tv_import).performClick();
        Host.allow(home);
        // The earlier request has been consumed, so the second import's request is fetched anew.
        pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(book)));
        assertTrue(Host.runUntil(() -> shows(tab, "NC-B200") && shows(tab, "¥260.00")));
    }

    /** 110: a search from the history lists what matches and opens the detail; no match shows the empty text. */
    @Test
    public void searchListsMatchesOpensTheDetailAndSaysWhenNothingMatches() throws Exception {
        ProductSearchActivity search = open(ProductSearchActivity.class, new Intent());
        View root = search.getWindow().getDecorView();
        tap(root, "AP600");
        assertTrue(Host.runUntil(() -> shows(root, "Ceiling access point")));
        find(root, "Ceiling access point").performClick();
        Intent detail = next();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the product itself as a serializable extra, whose uuid is the
        // lowercase key rather than the shown model.
        assertEquals("ap600", ((ProductInfo) detail.getSerializableExtra("product")).getUuid());

        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("XYZ-9");
        // Calling onEditorAction with the search action takes the same path as the keyboard's
        // search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.runUntil(() -> shows(root, "No products found")));
        assertFalse(shows(root, "Ceiling access point"));
    }

    /** 111: the detail shows the product's parameters and downloads an annex, which opens in another app. */
    @Test
    public void detailShowsParametersAndDownloadsAnAnnex() throws Exception {
        // Gson reads leniently here, so the single quotes and bare keys in the JSON are accepted.
        Intent intent = new Intent().putExtra("product", product("{uuid:'rx3000',model:'RX3000',price:899}"));
        ProductDetailActivity detail = open(ProductDetailActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> shows(root, "Managed APs") && shows(root, "64")));
        tap(root, "RX3000 quick guide.pdf");
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] opened = new Intent[1];
        assertTrue(Host.runUntil(() -> (opened[0] = next()) != null));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        // The annex is expected in the app's external Download folder, under its shown name.
        File file = new File(detail.getExternalFilesDir("Download"), "RX3000 quick guide.pdf");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("RX3000 quick guide"));
    }

    /** 112: in compare mode two routers are ticked and compared side by side, and shared as a picture. */
    @Test
    public void compareTicksProductsOfOneKindAndShowsTheirParameters() throws Exception {
        View tab = productTab();
        tap(tab, "Compare");
        tap(tab, "RX3000");
        tap(tab, "RX1800");
        tap(tab, "Compare (2)");
        Intent compare = next();
        // The uuids are expected in the order the rows were ticked.
        assertEquals(Arrays.asList("rx3000", "rx1800"), compare.getStringArrayListExtra("contrast_uuid"));
        ProductContrastActivity contrast = open(ProductContrastActivity.class, compare);
        View root = contrast.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> shows(root, "RX1800") && shows(root, "64") && shows(root, "16")));
        contrast.findViewById(R.id.text_share).performClick();
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The share sheet must offer Moments but neither a copied link nor an Excel file.
        assertTrue(Host.runUntil(() -> shows(share, "Moments") && !shows(share, "Copy link") && !shows(share, "Excel file")));
    }

    /** 113: saving an empty form shows its errors; a filled one is created, the tab lists it and deletes it. */
    @Test
    public void ownProductFormChecksThenCreatesAProduct() throws Exception {
        Bundle add = new Bundle();
        // The key_add flag opens the form for a new product.
        add.putBoolean("key_add", true);
        Activity form = open(PrivacyCreateActivity.class, new Intent().putExtras(add));
        View save = find(form.getWindow().getDecorView(), "Save");
        assertTrue(Host.tap(save));
        CommonLabelSelectionView model = form.findViewById(R.id.i);
        CommonLabelSelectionView category = form.findViewById(R.id.l);
        assertTrue(model.hasError() && category.hasError());
        model.setEtText("NC-T300");
        category.performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cabling");
        ((TextView) form.findViewById(R.id.e)).setText("88");
        assertTrue(Host.tap(save));
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        assertTrue(Host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("Saved")));

        View tab = productTab();
        tap(tab, "My products");
        tap(tab, "Cabling");
        // The saved product is listed under its chosen category, with 88 shown as ¥88.00.
        assertTrue(Host.runUntil(() -> shows(tab, "NC-T300") && shows(tab, "¥88.00")));
        ((View) find(tab, "NC-T300").getParent().getParent().getParent()).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.runUntil(() -> !shows(tab, "NC-T300")));
    }

    /** 114: a plan made from the inventory holds its products with the catalogue's details. */
    @Test
    public void createProgrammeFromTheInventory() throws Exception {
        // Three units at 399 must give the plan total 3 × 399 = 1197.
        ProductDataManager.Companion.getInstance().updateCount(product("{uuid:'ap600',price:399,belong:'RENROREX'}"), 3);
        CreateProgrammeActivity create = open(CreateProgrammeActivity.class, new Intent());
        assertTrue(Host.runUntil(() -> create.findViewById(R.id.btn_create).isEnabled()));
        create.findViewById(R.id.btn_create).performClick();
        Intent[] detail = new Intent[1];
        assertTrue(Host.runUntil(() -> (detail[0] = next()) != null));
        // Creating the plan must empty the inventory.
        assertEquals(0, ProductDataManager.Companion.getInstance().getInventory().getValue().getTotalCount());
        View root = open(ProgrammeDetailActivity.class, detail[0]).getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> shows(root, "AP600") && shows(root, "3") && shows(root, "Total: ¥1197.00")));
    }

    /** 115: the list shows the plans; products picked for one join it; a deleted one leaves the list. */
    @Test
    public void programmeListPicksProductsForAPlanAndDeletesIt() throws Exception {
        ProgrammeListActivity list = open(ProgrammeListActivity.class, new Intent());
        View root = list.getWindow().getDecorView();
        tap(root, "Harbour Hotel lobby");
        // Kept so the same plan can be reopened after the edit is saved.
        Intent detail = next();
        ProgrammeDetailActivity plan = open(ProgrammeDetailActivity.class, detail);
        assertTrue(Host.runUntil(() -> shows(plan.getWindow().getDecorView(), "AP600")));
        plan.findViewById(R.id.iv_dev_edit).performClick();
        EditDevsActivity edit = open(EditDevsActivity.class, next());
        edit.findViewById(R.id.btn_add).performClick();
        Intent choose = shadowOf(edit).getNextStartedActivityForResult().intent;
        ProductChoiceActivity choice = open(ProductChoiceActivity.class, choose);
        EditText search = choice.findViewById(R.id.et_search_prj);
        assertTrue(Host.runUntil(() -> shows(choice.getWindow().getDecorView(), "AP600")));
        search.setText("sw08");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.runUntil(() -> !shows(choice.getWindow().getDecorView(), "AP600")));
        tap(choice.getWindow().getDecorView(), "SW08P");
        tap(choice.getWindow().getDecorView(), "Add to plan");
        // Activities built one by one do not pass results to each other, so the choice screen's
        // result is delivered by hand.
        shadowOf(edit).receiveResult(choose, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        edit.findViewById(R.id.btn_save).performClick();
        // A successful save finishes the edit screen.
        assertTrue(Host.runUntil(edit::isFinishing));
        View again = open(ProgrammeDetailActivity.class, detail).getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> shows(again, "SW08P") && shows(again, "Total: ¥2026.00")));

        list.findViewById(R.id.cl_root).performLongClick();
        list.findViewById(R.id.iv_delete).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        // The empty view showing means the deleted plan was the list's only one.
        assertTrue(Host.runUntil(() -> !shows(root, "Harbour Hotel lobby") && list.findViewById(R.id.empty_view).isShown()));
    }

    /** 116: a fee typed in the plan is saved (capped) and read back; the plan exports to an Excel file with its products. */
    @Test
    public void programmeDetailSavesFeesAndExportsExcel() throws Exception {
        Intent intent = new Intent().putExtra("uuid", "1");
        ProgrammeDetailActivity plan = open(ProgrammeDetailActivity.class, intent);
        View root = plan.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> shows(root, "RX3000")));
        ViewGroup field = plan.findViewById(R.id.et_material_fee);
        // The fee field is a container whose last child is the EditText.
        EditText fee = (EditText) field.getChildAt(field.getChildCount() - 1);
        fee.setText("1500000");
        // The fee is saved when focus leaves the field, so the callback is invoked directly.
        fee.getOnFocusChangeListener().onFocusChange(fee, false);
        plan = open(ProgrammeDetailActivity.class, intent);
        View again = plan.getWindow().getDecorView();
        // The 1500000 typed is capped at 1000000, and the total adds the plan's other 1697 to it:
        // 1000000 + 1697 = 1001697.
        assertTrue(Host.runUntil(() -> shows(again, "1000000.00") && shows(again, "Total: ¥1001697.00")));

        // listFiles() is null when the folder is missing; emptying the folder leaves cells() only
        // this export's workbook to read.
        for (File old : new File(AppConstants.EXPORT_DIR).listFiles() == null ? new File[0] : new File(AppConstants.EXPORT_DIR).listFiles()) {
            old.delete();
        }
        plan.findViewById(R.id.btn_share).performClick();
        // This share sheet must offer neither a copied link nor Favourites.
        assertFalse(shows(again, "Copy link") || shows(again, "Favourites"));
        tap(again, "Excel file");
        tap(again, "Save");
        // the export runs on a thread of its own: the workbook is read until it holds the plan (a workbook still being
        // written does not open, or lacks its rows)
        String[] cells = {null};
        // The one-element array keeps the last read so the lambda can check it.
        assertTrue(Host.runUntil(() -> (cells[0] = cells(new File(AppConstants.EXPORT_DIR))) != null
                && cells[0].contains("Harbour Hotel lobby|") && cells[0].contains("|RX3000|")
                && cells[0].contains("|AP600|") && cells[0].contains("1000000.00")));
    }

    /** The cells of the one workbook in the folder, or null while it can't be read. */
    private static String cells(File folder) {
        // While the folder is missing or empty, the lookup of books[0] throws, and the catch below
        // turns that into null.
        File[] books = folder.listFiles();
        StringBuilder cells = new StringBuilder();
        // read from a stream: a workbook opened on its file writes the file back when it closes
        try (java.io.InputStream in = new java.io.FileInputStream(books[0]); XSSFWorkbook w = new XSSFWorkbook(in)) {
            for (Row row : w.getSheetAt(0)) {
                // Every cell is followed by '|', so "|X|" matches a whole cell and "X|" a cell
                // that ends a row's first value; DataFormatter gives each cell's shown text, such
                // as 1000000.00.
                row.forEach(c -> cells.append(new DataFormatter().formatCellValue(c)).append('|'));
            }
            return cells.toString();
        } catch (Exception | Error notYet) {
            // Any exception or error while the workbook is absent or partly written means "not
            // yet", so the caller polls again.
            return null;
        }
    }
}
