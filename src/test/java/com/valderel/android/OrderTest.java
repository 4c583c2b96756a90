/*
 * Tests the package list, buying a package, the order list and time formatting. Buying a package
 * on TaoCActivity makes the backend create an order and the app open WebActivity with a payment
 * URL that carries trade_no. The test then reads that page over HTTP and checks OrderListActivity
 * before and after backend.markPaid changes the order's state. A final test formats epoch seconds
 * in UTC.
 */
package com.valderel.android;

import android.content.Intent;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.TextView;

import com.valderel.android.ui.OrderListActivity;
import com.valderel.android.ui.TaoCActivity;
import com.valderel.android.ui.WebActivity;
import com.valderel.android.utils.TimeUtil;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {

    /**
     * Reads the whole body at url and decodes it as UTF-8.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void packagesShowNameDescriptionStruckNormalPriceAndPrice() throws Exception {
        TaoCActivity packages = start(TaoCActivity.class);
        await(() -> rows(packages) == 3);
        assertEquals("月卡", row(packages, 0, R.id.package_name));
        assertEquals("30天畅享全部线路", row(packages, 0, R.id.package_desc));
        // Prices show a "¥" sign and two decimals.
        assertEquals("¥18.00", row(packages, 0, R.id.price));
        ListView list = packages.findViewById(R.id.formcustomspinner_list);
        TextView old = list.getAdapter().getView(0, null, list).findViewById(R.id.old_price);
        assertEquals("¥30.00", old.getText().toString());
        // The normal price is drawn with the strike-through paint flag set.
        assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void aBoughtPackageOpensItsUnpaidPaymentPageAndListsAsAnOrder() throws Exception {
        fastLogin();
        TaoCActivity packages = start(TaoCActivity.class);
        await(() -> rows(packages) == 3);
        ListView list = packages.findViewById(R.id.formcustomspinner_list);
        // Position 1 is the second package, which the order list later shows as "季卡".
        list.performItemClick(null, 1, 1);
        Intent[] payment = new Intent[1];
        // The assignment inside the condition stores the intent as soon as the purchase answer
        // starts the payment screen.
        await(() -> (payment[0] = shadowOf(packages).getNextStartedActivity()) != null);
        String url = payment[0].getStringExtra("url");
        WebActivity web = start(WebActivity.class, payment[0]);
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page(url).contains("未支付"));

        OrderListActivity orders = start(OrderListActivity.class);
        await(() -> rows(orders) == 1);
        // Adding 9, the length of "trade_no=", skips past that name. The rest of the URL is taken
        // as the trade number.
        String tradeNo = url.substring(url.indexOf("trade_no=") + 9);
        assertEquals("订单号:" + tradeNo, row(orders, 0, R.id.orderid_tx));
        assertEquals("未付款", row(orders, 0, R.id.ordersta_tx));
        assertEquals("季卡", row(orders, 0, R.id.package_name));
        assertEquals("¥48.00", row(orders, 0, R.id.old_price));
        // The order time is shown in the yyyy-MM-dd HH:mm:ss pattern.
        assertTrue(row(orders, 0, R.id.time_tx).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        backend.markPaid(tradeNo);
        OrderListActivity paid = start(OrderListActivity.class);
        await(() -> rows(paid) == 1);
        assertEquals("已完成", row(paid, 0, R.id.ordersta_tx));
        // The same payment URL now reports the order as paid.
        assertTrue(page(url).contains("已支付"));
    }

    @Test
    public void noOrdersShowsItsToast() throws Exception {
        fastLogin();
        start(OrderListActivity.class);
        awaitToast("暂无订单");
    }

    @Test
    public void aFailedOrderRequestShowsItsInfo() throws Exception {
        TaoCActivity packages = start(TaoCActivity.class);
        await(() -> rows(packages) == 3);
        ((ListView) packages.findViewById(R.id.formcustomspinner_list)).performItemClick(null, 0, 0);
        // Buying without logging in fails, and the backend's info text is shown as a toast.
        awaitToast("请先登录");
    }

    @Test
    public void orderTimesAreEpochSecondsFormattedByThePattern() {
        TimeZone zone = TimeZone.getDefault();
        // Fixing the default zone to UTC makes the results independent of the machine. The finally
        // block restores the previous zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 86401 seconds is one day plus one second, so the result is 1970-01-02 00:00:01 in
            // UTC.
            assertEquals("1970-01-02 00:00:01", TimeUtil.times("86401", "yyyy-MM-dd HH:mm:ss"));
            // 1709300000 seconds falls on 2024-03-01 in UTC, so the pattern yields "2024/03".
            assertEquals("2024/03", TimeUtil.times("1709300000", "yyyy/MM"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
