package app.client.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.client.core.data.model.Helper;
import app.client.core.data.model.Item;
import app.client.core.data.model.Store;
import app.client.core.data.registry.Registry;
import app.data.model.DataItem;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code master and the screen registry, read from the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class CodeMasterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void lookupsKeepStocksAndIndicesApart() {
        Store store = new Store(ctx);
        assertEquals("삼성전자", store.findItem(8, "005930").name);
        assertEquals("KODEX 200", store.findItem(8, " 069500 ").name);
        assertNull(store.findItem(7, "005930"));
        assertEquals("코스피", store.findItem(7, "001").name);
        assertNull(store.findItem(8, "001"));

        for (DataItem item : store.getItems(3)) assertEquals(3, item.kind);
        assertTrue(store.getItems(1).size() > 0);
        boolean fx = false;
        for (DataItem item : store.getItems(7)) fx |= item.code.equals("USDKRW") && item.marketType.equals("8") && item.domesticFlag.equals("0");
        assertTrue(fx);
    }

    @Test
    public void screensMapToFormsByFourDigitNumber() {
        HashMap<String, Item> byCode = new HashMap<>();
        HashMap<String, Item> byForm = new HashMap<>();
        new Registry(ctx).loadItems(byCode, byForm);

        Item home = byCode.get("0200");
        assertEquals("SG020000", home.portraitForm);
        assertEquals("SG020000", home.landscapeForm);
        assertTrue(home.inHistory && home.showsMenuBar);
        assertNull(byCode.get("0000").landscapeForm);
        assertFalse(byCode.get("0000").showsMenuBar);
        assertEquals(byCode.get("1600"), byForm.get("SG160000"));
        for (String screen : new String[] {"0000", "0001", "0004", "0005", "0901"}) assertTrue(screen, byCode.containsKey(screen));
    }

    @Test
    public void spokenTextBecomesAStockName() {
        Helper helper = new Helper(ctx);
        assertEquals("SK하이닉스", helper.convert("sk 하이닉스"));
        assertEquals("에코프로비엠", helper.convert("에코프로비엠주가"));
        assertEquals("", helper.convert("날씨"));
    }
}
